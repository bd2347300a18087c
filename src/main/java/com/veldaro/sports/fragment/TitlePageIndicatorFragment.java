package com.veldaro.sports.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldaro.sports.R;
import com.veldaro.sports.adapters.TitleIndicatorPagerAdapter;
import com.veldaro.sports.utils.Utils;
import com.viewpagerindicator.TabPageIndicator;

/**
 * Content of one main-screen tab: a ViewPager over the pages TitleIndicatorPagerAdapter builds for
 * the "type" argument, with their titles in a TabPageIndicator. Every page loads the sport category
 * of the "path" argument, which the tab host changes through setSportPath and setAdapterSportPath.
 */
public class TitlePageIndicatorFragment extends BaseFragment {

	public static final String TAG_TYPE = "type";
	public static final String TAG_PATH = "path";

	private String mType, mSportPath;
	private TitleIndicatorPagerAdapter mAdapter;
	private TabPageIndicator mIndicator;
	private ViewPager mPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		mType = args.getString(TAG_TYPE);
		// Without a chosen category every page shows all sports.
		mSportPath = args.containsKey(TAG_PATH) ? args.getString(TAG_PATH) : "all";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_viewpager, container, false);
		mIndicator = (TabPageIndicator) view.findViewById(R.id.video_tabs);
		mPager = (ViewPager) view.findViewById(R.id.video_pager);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Utils.printLog(TAG, "type >> " + mType + " path >> " + mSportPath);
		mAdapter = new TitleIndicatorPagerAdapter(this, mType, mSportPath);
		mPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mPager);
	}

	/**
	 * Keeps the category for the pages this fragment builds from now on.
	 */
	public void setSportPath(String path) {
		mSportPath = path;
	}

	/**
	 * Rebuilds the pages already shown with the new category.
	 */
	public void setAdapterSportPath(String path) {
		if (mAdapter != null) {
			mAdapter.setmPath(path);
			mAdapter.notifyDataSetChanged();
			mIndicator.notifyDataSetChanged();
		}
	}

	@Override
	public int getTitleResourceId() {
		return 0;
	}
}
