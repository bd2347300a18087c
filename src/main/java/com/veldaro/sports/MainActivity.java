package com.veldaro.sports;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import com.umeng.fb.FeedbackAgent;
import com.veldaro.sports.fragment.CustomTeamFragment;
import com.veldaro.sports.fragment.MatchFragment;
import com.veldaro.sports.fragment.ProfileFragment;
import com.veldaro.sports.fragment.TitlePageIndicatorFragment;

/**
 * The main screen. Its first four bottom tabs each hold a TitlePageIndicatorFragment over the
 * pages of one TitleIndicatorPagerAdapter type; the fifth, "我的", holds ProfileFragment and the
 * unread dot. The menu opens the category pickers, whose choice (name, path) every content tab
 * then loads.
 */
public class MainActivity extends FragmentTabActivity {

	private static final int REQUEST_CATEGORY = 1;
	/** CustomTeamAdapter opens the favourite-team picker with this code. */
	private static final int REQUEST_FAV_TEAMS = 6;
	private static final int MENU_SEARCH = 1;
	private static final int MENU_CATEGORY = 2;

	private static final String[] TAB_TYPES = { "index", "match", "video", "circle" };
	private final String[] mTabTitles = new String[TAB_TYPES.length];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTabTitles[0] = getString(R.string.drawer_menu_index);
		mTabTitles[1] = "比赛";
		mTabTitles[2] = getString(R.string.drawer_menu_video);
		mTabTitles[3] = getString(R.string.drawer_menu_circle);
		for (int i = 0; i < TAB_TYPES.length; i++) {
			Bundle args = new Bundle();
			args.putString(TitlePageIndicatorFragment.TAG_TYPE, TAB_TYPES[i]);
			addTab(mTabTitles[i], 0, TitlePageIndicatorFragment.class, args);
		}
		// Fifth, as setUnReadPt looks for the dot in the fifth tab view.
		addTab("我的", 0, ProfileFragment.class, new Bundle());

		// The guide shows its next tip on each later launch; the launch that ran the wizard
		// (is_update) has none.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		if (savedInstanceState == null && !getIntent().getBooleanExtra("is_update", false)
				&& sp.getInt("pop_subo_guide_num", 0) <= 8) {
			startActivity(new Intent(this, GuideActivity.class));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_SEARCH, Menu.NONE, R.string.title_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(Menu.NONE, MENU_CATEGORY, Menu.NONE, "更多分类");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_SEARCH:
				startActivityForResult(new Intent(this, UnitedSearchActivity.class), REQUEST_CATEGORY);
				return true;
			case MENU_CATEGORY:
				startActivityForResult(new Intent(this, LeagueTeamSelectActivity.class), REQUEST_CATEGORY);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101: back from the login (started here for "我的") or from the profile editor (started by
		// "我的" itself); the page shows the account as it now stands.
		ProfileFragment profile = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("我的");
		if ((requestCode & 0xffff) == 101 && profile != null) {
			profile.refreshLoginState(true);
		}
		if (requestCode == REQUEST_CATEGORY && resultCode == RESULT_OK && data != null) {
			String path = data.getStringExtra("path");
			// A picker left without a choice answers the path "null".
			if (!TextUtils.isEmpty(path) && !path.equals("null")) {
				for (String tag : mTabTitles) {
					setNeedRefresh(tag, path);
				}
			}
		}
		// 6: back from the favourite-team picker; the 关注 pages load the teams as they now stand.
		if (requestCode == REQUEST_FAV_TEAMS) {
			for (Fragment page : pages()) {
				if (page instanceof CustomTeamFragment) {
					((CustomTeamFragment) page).loadInitData();
				}
			}
		}
	}

	/** The pages the tabs' pagers hold. */
	private List<Fragment> pages() {
		List<Fragment> pages = new ArrayList<Fragment>();
		for (Fragment tab : getSupportFragmentManager().getFragments()) {
			if (tab != null && tab.isAdded() && tab.getChildFragmentManager().getFragments() != null) {
				pages.addAll(tab.getChildFragmentManager().getFragments());
			}
		}
		return pages;
	}

	/**
	 * A result of the push service's tag calls (a match reminder set or removed), sent here when
	 * the match screen isn't on top: the match lists of the match tab take it.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String action = intent.getStringExtra("action");
		if (action == null) {
			return;
		}
		int programId = intent.getIntExtra("errorCode", -1) == 0 ? intent.getIntExtra("programId", 0) : 0;
		for (Fragment page : pages()) {
			if (page instanceof MatchFragment) {
				((MatchFragment) page).notifyDataChanged(programId, action);
			}
		}
	}

	public void startFbActivity() {
		if (mAgent == null) {
			mAgent = new FeedbackAgent(this);
		}
		mAgent.sync();
		mAgent.startFeedbackActivity();
	}
}
