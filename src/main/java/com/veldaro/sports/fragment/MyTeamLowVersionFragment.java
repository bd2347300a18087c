/*
 * A BaseFragment whose title resource id is 0 and whose factory returns null.
 */
package com.veldaro.sports.fragment;

public class MyTeamLowVersionFragment extends BaseFragment {

	@Override
	public int getTitleResourceId() {
		return 0;
	}
	public static MyTeamLowVersionFragment newInstance(int position, String mPath) {
	    return null;
	}	
}
