/*
 * Hosts a row of tabs over a ViewPager whose pages are child fragments chosen by a type string
 * from the arguments. onCreate reads the type, a path, tab titles and optional URLs, filling
 * defaults for any missing key. onActivityCreated builds the adapter from the titles and ties the
 * tab indicator to the pager. The adapter creates each page on demand, mapping type and position
 * to a specific fragment; for searches it maps the tab title instead. In both onDestroyView and
 * onDetach, the framework's child fragment manager field is cleared by reflection.
 */
package com.veldaro.sports.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldaro.sports.R;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;
import com.viewpagerindicator.TabPageIndicator;

public class PagerSlidingTabFragment extends BaseFragment {

	public static final String TAG_TYPE = "type";
	public static final String TAG_PATH = "path";
	public static final String TAG_TITLES = "titles";
	public static final String TAG_URLS = "urls";

	/**
	 * mSportPath is passed to every page that takes a path; it defaults to "all" when the
	 * arguments have no path key.
	 */
	private String mType, mSportPath;
	private String[] mTitles;
	/**
	 * Per-tab page addresses, used only by the "rank" type; an empty array when none are supplied.
	 */
	private String[] mUrls;
	private MyPagerAdapter adapter;
	private TabPageIndicator videoTabs;
	private ViewPager pager;
	private final String TAG = "PagerSlidingTabFragment";

	public static PagerSlidingTabFragment newInstance(String type, String path, String[] titles) {
		PagerSlidingTabFragment frag = new PagerSlidingTabFragment();
		Bundle b = new Bundle();
		b.putString(TAG_TYPE, type);
		b.putString(TAG_PATH, path);
		b.putStringArray(TAG_TITLES, titles);
		frag.setArguments(b);
		return frag;
	}

	public static PagerSlidingTabFragment newInstance(String type, String path, String[] titles, String[] urls) {
		PagerSlidingTabFragment frag = new PagerSlidingTabFragment();
		Bundle b = new Bundle();
		b.putString(TAG_TYPE, type);
		b.putString(TAG_PATH, path);
		b.putStringArray(TAG_TITLES, titles);
		b.putStringArray(TAG_URLS, urls);
		frag.setArguments(b);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments, the type, path, titles and URLs all stay null.
		if (args != null) {
			mType = args.getString(TAG_TYPE);
			if (args.containsKey(TAG_PATH)) {
				mSportPath = args.getString(TAG_PATH);
			} else
				mSportPath = "all";
			if (args.containsKey(TAG_TITLES))
				mTitles = args.getStringArray(TAG_TITLES);
			else {
				// The default titles give three tabs, matching the three positions the "video"
				// type maps in getItem.
				mTitles = new String[]{"精选视频", "本日最热", "本周最热"};
			}
			if (args.containsKey(TAG_URLS))
				mUrls = args.getStringArray(TAG_URLS);
			else {
				mUrls = new String[]{};
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Utils.printLog(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.fragment_viewpager, container, false);
		videoTabs = (TabPageIndicator) view.findViewById(R.id.video_tabs);
		pager = (ViewPager) view.findViewById(R.id.video_pager);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Utils.printLog(TAG, "onActivityCreated");

		adapter = new MyPagerAdapter(this, mSportPath, mTitles);
		// Converts 4 dp to pixels for the gap between pages, e.g. 8 px at density 2.0; the cast
		// drops any fraction.
		int pageMargin = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						4, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		pager.setAdapter(adapter);
		// The indicator reads titles through the pager's adapter, so the adapter has to be set
		// before this call.
		videoTabs.setViewPager(pager);
	}

	public class MyPagerAdapter extends FragmentPagerAdapter{

		/**
		 * Titles given at construction, used by getPageTitle and getCount; getSearchResultFrag
		 * reads the outer mTitles, which onActivityCreated passes in as this same array.
		 */
		private String[] mTitles;
		private String mPath;

		public MyPagerAdapter(Fragment fragment, String path, String[] titles){
			super(fragment.getChildFragmentManager());//从Fragment中Adapter的时候别忘了加.getChildFragmentManager()
			mPath = path;
			mTitles = titles;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles[position];
		}

		@Override
		public int getCount() {
			return mTitles.length;
		}

		@Override
		public Fragment getItem(int position) {
			Utils.printLog(TAG,"mType >>"+mType);
			// For "video", position 2 is the history page, position 1 is a SportVideoFragment with
			// the flag true, and any other position gets one with false.
			if ("video".equals(mType))//视频
				return position==2?VideoHistoryFragment.newInstance(position,mPath):position==1 ? SportVideoFragment.newInstance(position,mPath,true):SportVideoFragment.newInstance(position,mPath,false);
			else if ("news".equals(mType))
				return SportNewsFragment.newInstance(position,mPath);
			else if ("rank".equals(mType)) {

				// Uses the URL at the same index when one exists, otherwise the base HTML address;
				// e.g. two URLs with three titles gives position 2 the base address.
				return mUrls.length>position?WebViewFragment.newInstance(mUrls[position]):WebViewFragment.newInstance(Config.HTML_BASE_URL);
			} else if ("rewardRank".equals(mType)) {
				// Position 0 maps to first argument 1 and every other position to 2;
				// "rewardDetail" below splits the same way.
				return position == 0 ? GuessRankFragment.newInstance(1, 0) : GuessRankFragment.newInstance(2, 0);
			} else if ("rewardDetail".equals(mType)) {
				return position == 0 ? BonusDetailFragment.newInstance(1) : BonusDetailFragment.newInstance(2);
			} else if ("search".equals(mType)) {
				return getSearchResultFrag(position,mPath);

			} else {
				// Any other type, including a null type, falls through to a download list page for
				// that position.
				return DownloadListFragment.newInstance(position);
			}
		}
	}

	private Fragment getSearchResultFrag(int position,String path){
		// Search tabs are chosen by title text, not by position, so the title list decides which
		// result pages appear and in what order; an unmatched title gets the base HTML page.
		if(mTitles[position].equals("视频"))
			return SportVideoFragment.newInstance(101,path,false);
		else if(mTitles[position].equals("新闻"))
			return  SportNewsFragment.newInstance(0,path);
		else if(mTitles[position].equals("推荐"))
			return  MainRecommendFragment.newInstance(0, path);
		else if(mTitles[position].equals("赛事")){
			// API 16 and above get MatchFragment for both "赛事" and "比分"; below that the older
			// fragment is used, with first argument 2 here and 0 for "比分".
			return  Build.VERSION.SDK_INT >= 16 ? MatchFragment.newInstance(path,false) :ZbbMatchLowVersionFragment.newInstance(2, path);
		}else if(mTitles[position].equals("比分")){
			return Build.VERSION.SDK_INT >= 16 ? MatchFragment.newInstance(path,false) :
					ZbbMatchLowVersionFragment.newInstance(0, path);
		}else if(mTitles[position].equals("图集")){
			return SportPhotoFragment.newInstance(0, path);
		}else
			return WebViewFragment.newInstance(Config.HTML_BASE_URL);
	}

	@Override
	public int getTitleResourceId() {
		return R.string.app_name;
	}

	public ViewPager getPager(){
		return pager;
	}

	public MyPagerAdapter getAdapter(){
		return adapter;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// Sets the support Fragment's private mChildFragmentManager field to null by
			// reflection; if the field is absent the stack trace is printed and the method carries
			// on, while an access failure is rethrown as a RuntimeException.
			java.lang.reflect.Field childFragmentManager =
					Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException | IllegalAccessException e) {
			if (e instanceof NoSuchFieldException) {
				e.printStackTrace();
			} else {
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Repeats the clearing from onDestroyView on detach, so the field is null whichever of
			// the two callbacks runs last.
			java.lang.reflect.Field childFragmentManager =
					Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException | IllegalAccessException e) {
			if (e instanceof NoSuchFieldException) {
				e.printStackTrace();
			} else {
				throw new RuntimeException(e);
			}
		}
	}
}
