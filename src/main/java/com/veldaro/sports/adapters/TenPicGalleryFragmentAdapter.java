/*
 * Supplies gallery pages from two parallel lists, building a TenPicImageFragment for each position
 * from the image sid and extension at that index. The page count follows the sid list, and each
 * title is just the position as text, for example "0" for the first page.
 */
package com.veldaro.sports.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.veldaro.sports.fragment.TenPicImageFragment;
import com.veldaro.sports.utils.Utils;

import java.util.List;

public class TenPicGalleryFragmentAdapter extends FragmentStatePagerAdapter{

    private static final String TAG = "TenPicGalleryFragmentAdapter";
    
    private List<String> imgSidList;
    private List<String> imgExtList;
    
    public TenPicGalleryFragmentAdapter(FragmentManager fm, 
            List<String> imgSidList, List<String> imgExtList){
        super(fm);
        this.imgSidList = imgSidList;
        this.imgExtList = imgExtList;
    }
    
    /**
     * Builds a new fragment whenever the pager asks for a page; imgExtList must be at least as
     * long as imgSidList, or the get at this position fails.
     */
    @Override
    public Fragment getItem(int position){
        Utils.printLog(TAG, "[getItem]");
        return TenPicImageFragment.newInstance(imgSidList.get(position), imgExtList.get(position));
    }
    
    @Override
    public int getCount(){
        return imgSidList.size();
    }
    
    @Override
    public CharSequence getPageTitle(int position){
        return String.valueOf(position);
    }
}
