/*
 * Shows two swipeable pages of DownloadListFragment, at positions 0 and 1, under a
 * TabPageIndicator whose labels come from the adapter's page titles. The action bar gets an up
 * arrow and a fixed title, and the options menu is inflated from download_all_select_menu.
 */
package com.veldaro.sports;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;

import com.veldaro.sports.fragment.DownloadListFragment;
import com.veldaro.sports.fragment.PagerSlidingTabFragment;
import com.viewpagerindicator.TabPageIndicator;

public class DownloadListActivity extends BaseActivity {
    private ActionBar actionbar;
    private ViewPager mPager;
    private TabPageIndicator mTabs;
    private DownloadPagerAdapter mAdapter;
    private PagerSlidingTabFragment fragment;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);
		actionbar = getSupportActionBar();
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle("我的下载");
		mTabs = (TabPageIndicator) findViewById(R.id.tabs);
		mPager = (ViewPager) findViewById(R.id.pager);
		mAdapter = new DownloadPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		mTabs.setViewPager(mPager);
	}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.download_all_select_menu, menu);
        return true;
    }
	@Override
	public int getTitleResourceId() {
		return 0;
	}
	private Fragment getCurViewPagerFragment() {

		// FragmentPagerAdapter tags each fragment it adds as "android:switcher:" + container id +
		// ":" + position. For page 1 this therefore finds the fragment the adapter built for the
		// second tab, or null if that fragment was never built.
		return getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + mPager.getCurrentItem());
	}
	
	public class DownloadPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Its length sets getCount, so the pager has exactly two pages and getPageTitle accepts
		 * only positions 0 and 1.
		 */
		private String[] mTitles = new String[] { "已下载","正在下载"};

		public DownloadPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public CharSequence getPageTitle(int position) {
			return mTitles[position];
		}

		public int getCount() {
			return mTitles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// The pager calls this only when no fragment with that page's tag exists yet, and the
			// position is passed to newInstance unchanged.
			return DownloadListFragment.newInstance(position);
		}
	}
}
