package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

/*
 * Stand-in for ActionBar-PullToRefresh's OnRefreshListener: told when a pull starts a refresh.
 * Written for this project; not the library's code.
 */
public interface OnRefreshListener {
	void onRefreshStarted(View view);
}
