/*
 * Pages through a list of SportPhoto items and creates one ImageFragment per page.
 * FragmentStatePagerAdapter saves and destroys off-screen fragments, so getItem is called again
 * whenever a page is recreated.
 */
package com.veldaro.sports.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.veldaro.sports.fragment.ImageFragment;
import com.veldaro.sports.models.SportPhoto;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ImageFragmentAdapter extends FragmentStatePagerAdapter{
	
	private static final String TAG = "ImageFragmentAdapter";
	
	private List<SportPhoto> photoList = new ArrayList<SportPhoto>();		

	public ImageFragmentAdapter(FragmentManager fm, List<SportPhoto> photos) {
		super(fm);
		setPhotoList(photos);
	}

	@Override
	public Fragment getItem(int position) {
		Utils.printLog(TAG, "[getItem]");
		// Indexing wraps with modulo, so position 7 over five photos shows photo 2. An empty list
		// yields null instead of a fragment.
		return (getPhotoList().size() > 0)?ImageFragment.newInstance(getPhotoList().get(position % getPhotoList().size())):null;
	}

	@Override
	public int getCount() {
		return getPhotoList().size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return getPhotoList().get(position % getPhotoList().size()).getId().toString();
	}

	public List<SportPhoto> getPhotoList() {
		return photoList;
	}

	/**
	 * Replaces only the reference, so the pager sees the change after notifyDataSetChanged is
	 * called.
	 */
	public void setPhotoList(List<SportPhoto> photoList) {
		this.photoList = photoList;
	}

}
