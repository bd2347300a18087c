package com.veldaro.sports.fragment;

import android.app.Activity;
import android.support.v4.app.ListFragment;

import com.veldaro.sports.utils.Utils;

/**
 * Base of the list screens built on a ListFragment; like BaseFragment, each supplies its title.
 */
public abstract class BaseListFragment extends ListFragment {

	protected final String TAG = getClass().getSimpleName();

	public abstract int getTitleResourceId();

	@Override
	public void onAttach(Activity activity) {
		Utils.printLog(TAG, "onAttach");
		super.onAttach(activity);
	}
}
