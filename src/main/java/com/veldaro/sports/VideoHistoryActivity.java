package com.veldaro.sports;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import com.veldaro.sports.fragment.NewsCollectFragment;
import com.veldaro.sports.fragment.VideoHistoryFragment;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 我的收藏: the favourite videos (VideoHistoryFragment) and the saved news (NewsCollectFragment)
 * in two tabs.
 */
public class VideoHistoryActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle("我的收藏");
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new HistoryPagerAdapter(getSupportFragmentManager()));
		((TabPageIndicator) findViewById(R.id.tabs)).setViewPager(pager);
	}

	@Override
	public int getTitleResourceId() {
		return 0;
	}

	public class HistoryPagerAdapter extends FragmentPagerAdapter {
		private String[] mTitles = new String[] { "视频", "新闻" };

		public HistoryPagerAdapter(FragmentManager fm) {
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
			return position == 0 ? VideoHistoryFragment.newInstance(position, "")
					: NewsCollectFragment.getInstance();
		}
	}
}
