package uk.co.senab.actionbarpulltorefresh.library.viewdelegates;

import android.view.View;

/*
 * Stand-in for ActionBar-PullToRefresh's ViewDelegate: says whether a pullable view is scrolled
 * to its top, so that a pull may start (x, y are relative to the view).
 * Written for this project; not the library's code.
 */
public interface ViewDelegate {
	boolean isReadyForPull(View view, float x, float y);
}
