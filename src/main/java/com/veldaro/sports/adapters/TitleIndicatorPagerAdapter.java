/*
 * Supplies the tabs of a ViewPager that lives inside a parent fragment, with the tab set picked by
 * the type string given to the constructor ("match", "index", "video", "rewardRank", "guessRank",
 * "guessWon", or anything else for the circle tabs). getCount and getPageTitle read the same title
 * array for a type, and getItem builds the fragment for each position, most of them loaded from
 * the shared mPath. Fragments that the pager instantiates are tracked by position in a map so
 * callers can reach the live page through getFragment. Because getItemPosition always answers
 * POSITION_NONE, a data-set change makes the pager rebuild every page through getItem.
 */
package com.veldaro.sports.adapters;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.veldaro.sports.fragment.BaseFragment;
import com.veldaro.sports.fragment.CircleListFragment;
import com.veldaro.sports.fragment.ColumnFragment;
import com.veldaro.sports.fragment.CustomTeamFragment;
import com.veldaro.sports.fragment.FinishedMatchFragment;
import com.veldaro.sports.fragment.GuessRankFragment;
import com.veldaro.sports.fragment.MainRecommendFragment;
import com.veldaro.sports.fragment.MatchFragment;
import com.veldaro.sports.fragment.MyTeamLowVersionFragment;
import com.veldaro.sports.fragment.NewRecordingFragment;
import com.veldaro.sports.fragment.RankRecommendFragment;
import com.veldaro.sports.fragment.RecommendTopicFragment;
import com.veldaro.sports.fragment.RecordingFragment;
import com.veldaro.sports.fragment.SportDataFragment;
import com.veldaro.sports.fragment.SportNewsFragment;
import com.veldaro.sports.fragment.SportPhotoFragment;
import com.veldaro.sports.fragment.SportVideoFragment;
import com.veldaro.sports.utils.AndroidUtils;
import com.veldaro.sports.utils.Utils;

import java.util.HashMap;

public class TitleIndicatorPagerAdapter extends FragmentStatePagerAdapter {
	
	private final static String TAG = "TitleIndicatorPagerAdapter";
	/**
	 * For each type, the array's length is its tab count and the index is the tab position, so
	 * getCount and getPageTitle stay in step only while they pick the same array.
	 */
	private final String[] INDEX_TITLES = {"推荐","新闻","专栏","热榜","图集"};
	private final String[] MATCH_TITLES = {"重要","未结束","已结束","关注","数据"};
	private final String[] LOW_MATCH_TITLES = {"重要","未结束","已结束"};
	private final String[] VIDEO_TITLES = {"精选","集锦","热榜","录像"};
	private final String[] CIRCLE_TITLES = {"圈子列表","推荐内容"};
	private final String[] REWARD_RANK_TITLES = {"日单场土豪榜","日富豪榜","周富豪榜","总富豪榜"};
	private final String[] GUESS_RANK_TITLES={"周懂球帝榜","月懂球帝榜","懂球帝榜"};
	private final String[] GUESS_WON_TITLES = {"猜胜负","猜比分"};
	
	/**
	 * Live pages keyed by position: filled in instantiateItem and getItem, and emptied in
	 * destroyItem, so it holds only pages the pager currently keeps.
	 */
	private HashMap<Integer, BaseFragment> mPageReferenceMap = new HashMap<Integer, BaseFragment>();

	private String mType;
	
	/**
	 * Passed to most fragments at creation time, so a change reaches only fragments built after
	 * it.
	 */
	private String mPath;
	
	public TitleIndicatorPagerAdapter(Fragment fragment, String type, String path) {
		super(fragment.getChildFragmentManager());
		Utils.printLog(TAG, "path >> " + path);
		Utils.printLog(TAG, "type >> " + type);
		mPath = path;
		mType = type;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// The type is tested in a fixed order, and any unmatched type falls through to the circle
		// titles; for "match", the Jelly Bean check picks between the five-tab and three-tab
		// arrays, so position 2 gives the third entry of either one.
		return mType.equals("match") ? (AndroidUtils.hasJellyBean() ? MATCH_TITLES[position] : LOW_MATCH_TITLES[position]) : 
			mType.equals("index") ? INDEX_TITLES[position] : mType.equals("rewardRank") ? REWARD_RANK_TITLES[position] : 
			mType.equals("guessRank") ? GUESS_RANK_TITLES[position] : mType.equals("video") ? VIDEO_TITLES[position] : 
			mType.equals("guessWon") ? GUESS_WON_TITLES[position] : CIRCLE_TITLES[position];
	}

	/**
	 * Does not touch pages that already exist; it only affects fragments that getItem creates
	 * later.
	 */
	public void setmPath(String mPath) {
		this.mPath = mPath;
	}

	@Override
	public int getCount() {
		// Uses the same type-to-array choice as getPageTitle; for example, "match" below Jelly
		// Bean gives LOW_MATCH_TITLES.length, which is 3 tabs.
		return mType.equals("match") ? (AndroidUtils.hasJellyBean() ? MATCH_TITLES.length : LOW_MATCH_TITLES.length) : 
			mType.equals("index") ? INDEX_TITLES.length : mType.equals("video") ? VIDEO_TITLES.length : 
			mType.equals("rewardRank") ? REWARD_RANK_TITLES.length : mType.equals("guessWon") ? 
			 GUESS_WON_TITLES.length:mType.equals("guessRank")? GUESS_RANK_TITLES.length 
			 : CIRCLE_TITLES.length;
	}

	@Override
	public Fragment getItem(int position) {
		Utils.printLog(TAG, "[getItem]position >> " + position);
		Utils.printLog(TAG, "[getItem]mPath >> " + mPath);
		// Each branch that fills this variable also sets its tab title from getPageTitle, and the
		// result is recorded in the map before it is returned.
		BaseFragment fragment = null;
		if (mType.equals("match")) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				if(position == 0){
					fragment = MatchFragment.newInstance(mPath,true);
					fragment.setTabTitle(getPageTitle(position).toString());
				}
				else if(position == 1){
					fragment = MatchFragment.newInstance(mPath,false);
					fragment.setTabTitle(getPageTitle(position).toString());
				}
				else if(position==2){
					fragment = FinishedMatchFragment.newInstance(mPath);
					fragment.setTabTitle(getPageTitle(position).toString());
				}else if(position==3){
				    // Returned early, so it gets no tab title and skips the map here;
				    // instantiateItem still records it once the pager adds it.
				    return CustomTeamFragment.newInstance();
				}else{
					fragment = new SportDataFragment();
					fragment.setTabTitle(getPageTitle(position).toString());
				}

			} else {
				if (position == 0) {
					fragment = MatchFragment.newInstance(mPath,true);
					fragment.setTabTitle(getPageTitle(position).toString());
				} else if (position == 1) {
					fragment = MatchFragment.newInstance(mPath,false);
					fragment.setTabTitle(getPageTitle(position).toString());
				} else if (position == 2) {
					fragment = FinishedMatchFragment.newInstance(mPath);
					fragment.setTabTitle(getPageTitle(position).toString());
				} else{
					return CustomTeamFragment.newInstance();
				}
			}
		} else if (mType.equals("index")) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				if (position == 0) {
					fragment = MainRecommendFragment.newInstance(position, mPath);
					fragment.setTabTitle(getPageTitle(position).toString());
				} else if (position == 1) {
					fragment = SportNewsFragment.newInstance(position, mPath);
					fragment.setTabTitle(getPageTitle(position).toString());
				} else if (position == 2) {
					fragment = ColumnFragment.newInstance(position, mPath);
					fragment.setTabTitle(getPageTitle(position).toString());
				} else if(position == 3){
					fragment = RankRecommendFragment.newInstance(position, mPath);
					fragment.setTabTitle(getPageTitle(position).toString());
				} else if(position == 4){
					fragment = SportPhotoFragment.newInstance(position, mPath);
					fragment.setTabTitle(getPageTitle(position).toString());
				}else{
					return CustomTeamFragment.newInstance();
					
				}
			} else {
				if (position == 0) {
					fragment = MainRecommendFragment.newInstance(position, mPath);
					fragment.setTabTitle(getPageTitle(position).toString());
				} else if (position == 1) {
					fragment = SportNewsFragment.newInstance(position, mPath);
					fragment.setTabTitle(getPageTitle(position).toString());
				} else if (position == 2) {
					fragment = ColumnFragment.newInstance(position, mPath);
					fragment.setTabTitle(getPageTitle(position).toString());
				} else if (position == 3) {
					fragment = RankRecommendFragment.newInstance(position, mPath);
					fragment.setTabTitle(getPageTitle(position).toString());
				}else if (position == 4) {
					fragment = SportPhotoFragment.newInstance(position, mPath);
					fragment.setTabTitle(getPageTitle(position).toString());
				}else if (position == 5) {
					fragment =new SportDataFragment();
					fragment.setTabTitle(getPageTitle(position).toString());
				}
				else{
					fragment = MyTeamLowVersionFragment.newInstance(position, mPath);
					fragment.setTabTitle(getPageTitle(position).toString());
				}
			}
		} else if(mType.equals("video")){
			if(position == 0){
				fragment = SportVideoFragment.newInstance(position, mPath, false);
				fragment.setTabTitle(getPageTitle(position).toString());
			} else if (position == 1) {
				fragment = NewRecordingFragment.newInstance(mPath);
				fragment.setTabTitle(getPageTitle(position).toString());
			} else if(position == 2){
				fragment = SportVideoFragment.newInstance(position, mPath, true);
				fragment.setTabTitle(getPageTitle(position).toString());
			} else{
				// Position 3, and any higher position, gives the recording list.
				fragment = RecordingFragment.newInstance(mPath);
				fragment.setTabTitle(getPageTitle(position).toString());
			}
		}else if(mType.equals("rewardRank")){
			// Each rank tab asks for its own period: the tab's position is sent as the guess type.
			return GuessRankFragment.newInstance(1,position);
		}else if(mType.equals("guessRank")){
			// Same fragment as rewardRank but with 2 as the first argument; like that branch, it
			// returns without a tab title or a map entry here.
			return GuessRankFragment.newInstance(2,position);
		}
		else {
			// Covers the circle type and any unrecognised type: position 0 is the circle list and
			// every other position is the recommended topics.
			if (position == 0) {
				fragment = CircleListFragment.newInstance(mPath);
				fragment.setTabTitle(getPageTitle(position).toString());
			} else {
				fragment = RecommendTopicFragment.newInstance(mPath);
				fragment.setTabTitle(getPageTitle(position).toString());
			}
		}
		// Also reached by the null-free branches above; instantiateItem overwrites this entry with
		// whatever fragment the pager actually uses.
		mPageReferenceMap.put(position, fragment);
		return fragment;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		Utils.printLog(TAG, "[destroyItem]position >> " + position);
		// Removed after the base class detaches the fragment, so getFragment returns null for
		// pages that are not alive.
		mPageReferenceMap.remove(position);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Utils.printLog(TAG, "[instantiateItem]position >> " + position);
		// The base class may hand back a fragment restored from saved state without calling
		// getItem, so this is where the map is filled reliably; the cast requires every page
		// fragment to extend BaseFragment.
		BaseFragment fragment = (BaseFragment)super.instantiateItem(container, position);
		mPageReferenceMap.put(position, fragment);
		return fragment;
	}
	
	public BaseFragment getFragment(int key){
		// Returns null for a position the pager has not instantiated or has already destroyed.
		return mPageReferenceMap.get(key);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Tells the pager that no existing page keeps its place, so notifyDataSetChanged destroys
		// and recreates all of them, for example after setmPath.
		return POSITION_NONE;
	}
	
	public int getItemId(int pos) {
		return pos;
	}

}
