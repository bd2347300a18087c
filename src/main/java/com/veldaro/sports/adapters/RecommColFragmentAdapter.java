/*
 * Pages one RecommendColumnFragment per recommended column and uses each column's title as its
 * page title. FragmentPagerAdapter calls getItem only when it has no fragment yet for a position,
 * so pages that already exist are not rebuilt by a new list. The setter does not notify, so
 * callers must refresh the pager after replacing the list.
 */
package com.veldaro.sports.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veldaro.sports.fragment.RecommendColumnFragment;
import com.veldaro.sports.models.RecommendColumn;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecommColFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    private List<RecommendColumn> recommendColumnList = new ArrayList<RecommendColumn>();

    public RecommColFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public List<RecommendColumn> getRecommendColumnList() {
        return recommendColumnList;
    }

    /**
     * The given list becomes the backing list itself, and no refresh happens here.
     */
    public void setRecommendColumnList(List<RecommendColumn> recommendColumnList) {
        this.recommendColumnList = recommendColumnList;
    }

    @Override
    public Fragment getItem(int position) {
        return RecommendColumnFragment.newInstance(recommendColumnList.get(position));
    }

    @Override
    public int getCount() {
        return recommendColumnList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return recommendColumnList.get(position).getTitle();
    }

    @Override
    public int getIconResId(int index) {
        // Returns 0 for every index.
        return 0;
    }

}
