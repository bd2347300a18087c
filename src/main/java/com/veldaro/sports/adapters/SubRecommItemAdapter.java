/*
 * Pages recommendation columns as fragments, with each page taking 60% of the pager's width.
 */
package com.veldaro.sports.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veldaro.sports.fragment.SubRecommFragment;
import com.veldaro.sports.models.RecommendColumn;

import java.util.ArrayList;
import java.util.List;

public class SubRecommItemAdapter extends FragmentPagerAdapter {
	
	private List<RecommendColumn> mRecomms = new ArrayList<RecommendColumn>();
	private long mGeneration = 0;
	
	public SubRecommItemAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int pos) {
		RecommendColumn rn = mRecomms.get(pos);
		return SubRecommFragment.newInstance(rn);
	}

	@Override
	public long getItemId(int pos) {
		// The generation in the high 32 bits gives new ids after each initData, so
		// FragmentPagerAdapter, which tags fragments by id, builds fresh ones; generation 1,
		// position 2 gives 4294967298.
		return (mGeneration << 32) + pos;
	}

	@Override
	public int getItemPosition(Object object) {
		// Reports every page as gone, so the pager rebuilds all pages on notify.
		return POSITION_NONE;
	}

	public void initData(List<RecommendColumn> recommNews) {
		mRecomms.clear();
		mRecomms.addAll(recommNews);
		// Bumped before notifying so getItemId already returns the new ids when pages are rebuilt.
		mGeneration++;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mRecomms.size();
	}
	
	@Override
	public float getPageWidth(int position) {
		return 0.6f;
	}
}
