package com.veldaro.sports.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veldaro.sports.fragment.SubRecommFragment;
import com.veldaro.sports.models.RecommendColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter with one SubRecommFragment per RecommendColumn.
 */
public class SubRecommItemAdapter extends FragmentPagerAdapter {
	
	private List<RecommendColumn> mRecomms = new ArrayList<RecommendColumn>();
	
	public SubRecommItemAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int pos) {
		RecommendColumn rn = mRecomms.get(pos);
		return SubRecommFragment.newInstance(rn);
	}

	/**
	 * Copies into its own list, so later changes to recommNews do not alter the page count.
	 */
	public void initData(List<RecommendColumn> recommNews) {
		mRecomms.clear();
		mRecomms.addAll(recommNews);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mRecomms.size();
	}
	
	@Override
	public float getPageWidth(int position) {
		// Each page takes 60% of the pager width, so the next page is partly visible.
		return 0.6f;
	}
}
