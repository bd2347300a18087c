/*
 * Shows one player's profile for a match, with three tabs filled from a single GET keyed by player
 * id and match id. onCreate hides the main layout behind a progress bar, wires the ViewPager and
 * tab indicator, then calls loadPlayerDetailData. That method parses the reply with Gson into
 * mPlayerStat, fills the header views, and pushes the data into whichever tab fragments already
 * exist. The adapter records each tab's fragment in activity fields, and getItem hands mPlayerStat
 * to fragments it creates. Tabs therefore get data whether they appear before or after the reply.
 * The rate button opens MatchPlayerRateActivity, and a RESULT_OK return triggers a reload.
 */
package com.veldaro.sports;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.fragment.BaseFragment;
import com.veldaro.sports.fragment.MatchPlayerStatFragment;
import com.veldaro.sports.fragment.UserRatingFragment;
import com.veldaro.sports.models.MatchPlayerStat;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;
import com.viewpagerindicator.TabPageIndicator;

public class MatchPlayerStatActivity extends BaseActivity implements View.OnClickListener{

	  public static final String ARG_PLAYER_ID = "argPlayerId";
	    public static final String ARG_MATCH_ID = "argMatchId";
	    /**
	     * Request code for the rating screen; onActivityResult checks only resultCode, not this
	     * value.
	     */
	    public static final int RET_CODE_PLAYER_RATE = 0x65;

	    private int matchId;
	    private int playerId;
	    private ProgressBar loading;
	    private TextView mRateInfo;
	    private BootstrapButton mRateBtn;
	    private TextView mPlayerName;

	    private TextView mPlayerEname;
	    private ImageView mPlayerPhoto;
	    private TextView mPlayerBaseInfo1;
	    private TextView mPlayerBaseInfo2;
	    private TextView mPlayerTeamInfo;

	    private TabPageIndicator mIndicator;
	    private ViewPager mPager;

	    private PlayerStatViewPagerAdapter mFPAdapter;

	    /**
	     * Null until the first reply parses; onClick relies on this to ignore taps made before
	     * loading finishes.
	     */
	    private MatchPlayerStat mPlayerStat;
	    private ImageLoader imageLoader = ImageLoader.getInstance();

	    private UserRatingFragment userRatingFragment;

	    private View mainView;

	    private ActionBar actionbar;

	    /**
	     * Array order fixes tab positions: 0 is this match's stats, 1 is user ratings, 2 is season
	     * stats. getCount returns its length, and any position past 1 goes to the season branch of
	     * getItem.
	     */
	    private final String[] TAB_TITLES = new String[] { "本场数据", "网友评分", "赛季数据" };
	    /**
	     * Public, set by the adapter, and null until the pager has created or restored each
	     * fragment.
	     */
	    public MatchPlayerStatFragment statFragment;
	    public MatchPlayerStatFragment seasonStatFragment;

	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.fragment_player_stat);
	        mPlayerName = (TextView) findViewById(R.id.player_name);
	        mPlayerEname = (TextView) findViewById(R.id.player_ename);
	        mPlayerPhoto = (ImageView) findViewById(R.id.player_photo);
	        mPlayerBaseInfo1 = (TextView) findViewById(R.id.player_base_info_1);
	        mPlayerBaseInfo2 = (TextView) findViewById(R.id.player_base_info_2);
	        mPlayerTeamInfo = (TextView) findViewById(R.id.player_team_info);
	        mRateInfo = (TextView) findViewById(R.id.rate_info);
	        mRateBtn = (BootstrapButton) findViewById(R.id.ratebtn);
	        mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
	        loading = (ProgressBar) findViewById(R.id.loading);
	        mainView = findViewById(R.id.player_info_layout);
	        mPager = (ViewPager) findViewById(R.id.pager);

	        // Only the success path of the response handler reverses these two visibilities.
	        mainView.setVisibility(View.INVISIBLE);
	        loading.setVisibility(View.VISIBLE);

	        actionbar = getSupportActionBar();
	        actionbar.setDisplayShowHomeEnabled(false);
	        actionbar.setDisplayHomeAsUpEnabled(true);
	        actionbar.setTitle("球员统计");

	        playerId = getIntent().getExtras().getInt(ARG_PLAYER_ID);
	        matchId = getIntent().getExtras().getInt(ARG_MATCH_ID);

	        mRateBtn.setOnClickListener(this);

	        if (mFPAdapter == null) {
	            mFPAdapter = new PlayerStatViewPagerAdapter(getSupportFragmentManager());
	        }

	        mPager.setAdapter(mFPAdapter);

	        // Set after the adapter so the indicator can read the tab titles from getPageTitle.
	        mIndicator.setViewPager(mPager);
	        loadPlayerDetailData();

	    }

	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // reload after the user has submitted a rating
	        if (resultCode == RESULT_OK) {
	            loadPlayerDetailData();
	        }
	        Utils.printLog(TAG, "requestCode >> " + requestCode);
	        Utils.printLog(TAG, "resultCode >> " + resultCode);
	    }

	    private void loadPlayerDetailData() {
	        Utils.printLog(TAG, "url >>>" + Config.PLAYER_STAT_URL + "/playerId/" + String.valueOf(playerId) + "/matchId/"
	                + String.valueOf(matchId));
	        // Ids are appended as path segments; player 7 in match 30 requests PLAYER_STAT_URL +
	        // "/playerId/7/matchId/30".
	        StringRequest jsonObjReq = new StringRequest(Method.GET, Config.PLAYER_STAT_URL + "/playerId/"
	                + String.valueOf(playerId) + "/matchId/" + String.valueOf(matchId), new Response.Listener<String>() {

	            @Override
	            public void onResponse(String response) {
	                Utils.printLog(TAG, "response >> " + response);
	                try {
	                    GsonBuilder gsonb = new GsonBuilder();
	                    Gson gson = gsonb.create();
	                    // Gson maps JSON fields by name. Any exception from here to the reveal,
	                    // whether from parsing or a null field access, goes to the catch. Views
	                    // already set keep their new text, and the layout stays hidden.
	                    mPlayerStat = gson.fromJson(response, MatchPlayerStat.class);
	                    if (mPlayerStat.player != null) {
	                        mPlayerName.setText(mPlayerStat.player.name);
	                        mPlayerEname.setText(mPlayerStat.player.ename);
	                        imageLoader.displayImage(mPlayerStat.player.photo, mPlayerPhoto);
	                        // Fields are concatenated as-is, so a null value prints as "null"
	                        // inside the line.
	                        mPlayerTeamInfo.setText(mPlayerStat.player.team + " / " + mPlayerStat.player.position + " / "
	                                + "号码:" + mPlayerStat.player.number);

	                        mPlayerBaseInfo1.setText(mPlayerStat.player.nation + " / " + mPlayerStat.player.age + "岁" + " / "
	                                + mPlayerStat.player.birthday);
	                        mPlayerBaseInfo2.setText("惯用脚:" + mPlayerStat.player.foot + " / " + mPlayerStat.player.height + "cm / "
	                                + mPlayerStat.player.weight + "kg");
	                    }

	                    Utils.printLog(TAG, "seasonStatFragment == null >> " + (seasonStatFragment == null));
	                    // These fields are null until the pager has instantiated the fragment.
	                    if (statFragment != null) {
	                        statFragment.setPlayerStat(mPlayerStat);
	                        statFragment.loadMatchPlayerData();
	                    }
	                    if (seasonStatFragment != null) {
	                        seasonStatFragment.setPlayerStat(mPlayerStat);
	                        Utils.printLog(TAG, "seasonStatFragment loadMatchPlayerData >> ");
	                        seasonStatFragment.loadMatchPlayerData();
	                    }
	                    if (userRatingFragment != null) {
	                        userRatingFragment.setPlayerStat(mPlayerStat);
	                        userRatingFragment.loadMatchPlayerData();
	                    }
	                    // The player's aggregate rating followed by the unit suffix; this runs on
	                    // every reload, including after a rating is submitted.
	                    mRateInfo.setText(mPlayerStat.player.rating + "分");

	                    // Revealed only after all header and tab updates above succeed.
	                    mainView.setVisibility(View.VISIBLE);
	                    loading.setVisibility(View.INVISIBLE);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                    Toast.makeText(MatchPlayerStatActivity.this, "体育通小编们正在紧张的调试，请稍后再试", Toast.LENGTH_SHORT).show();
	                }
	            }
	        }, new Response.ErrorListener() {

	            @Override
	            public void onErrorResponse(VolleyError error) {
	                Toast.makeText(MatchPlayerStatActivity.this, "网络貌似不给力哦", Toast.LENGTH_SHORT).show();
	            }
	        });
	        Application.getLastInstance().addToRequestQueue(jsonObjReq);

	    }

	    /**
	     * FragmentPagerAdapter keeps created fragments in the FragmentManager and reattaches them
	     * rather than rebuilding them.
	     */
	    private class PlayerStatViewPagerAdapter extends FragmentPagerAdapter {

	        public PlayerStatViewPagerAdapter(FragmentManager fm) {
	            super(fm);
	        }

	        @Override
	        public Fragment getItem(int position) {
	            // FragmentPagerAdapter calls this only for positions with no fragment in the
	            // FragmentManager. Fragments restored after recreation are reused without passing
	            // through here; instantiateItem keeps the fields above pointing at them.
	            BaseFragment fragment = null;
	            Utils.printLog(TAG, "MatchPlayerStatFragment.newInstance >> " + position);
	            if (position == 0) {
	                Utils.printLog(TAG, "MatchPlayerStatFragment.newInstance");
	                // The same fragment class serves positions 0 and 2; the position passed to
	                // newInstance is all that separates the two instances.
	                statFragment = MatchPlayerStatFragment.newInstance(position);
	                // If the reply arrived before this tab was created, the fragment gets the data
	                // now; otherwise the response handler pushes it later.
	                if (mPlayerStat != null)
	                    statFragment.setPlayerStat(mPlayerStat);
	                fragment = statFragment;
	            } else if (position == 1) {
	                userRatingFragment = UserRatingFragment.newInstance(position);
	                if (mPlayerStat != null)
	                    userRatingFragment.setPlayerStat(mPlayerStat);
	                fragment = userRatingFragment;
	            } else {
	                Utils.printLog(TAG, "MatchPlayerStatFragment.newInstance");
	                seasonStatFragment = MatchPlayerStatFragment.newInstance(position);
	                if (mPlayerStat != null)
	                    seasonStatFragment.setPlayerStat(mPlayerStat);
	                fragment = seasonStatFragment;
	            }
	            return fragment;
	        }

	        @Override
	        public Object instantiateItem(ViewGroup container, int position) {
	            // The casts depend on the tab order in TAB_TITLES; a class at another position
	            // would throw ClassCastException here.
	            Object item = super.instantiateItem(container, position);
	            if (position == 0) {
	                statFragment = (MatchPlayerStatFragment) item;
	            } else if (position == 1) {
	                userRatingFragment = (UserRatingFragment) item;
	            } else {
	                seasonStatFragment = (MatchPlayerStatFragment) item;
	            }
	            return item;
	        }

	        @Override
	        public CharSequence getPageTitle(int position) {
	            // Position indexes TAB_TITLES directly, so it must stay below getCount.
	            return TAB_TITLES[position];
	        }

	        @Override
	        public int getCount() {
	            return TAB_TITLES.length;
	        }
	    }

	    @Override
	    public int getTitleResourceId() {
	        return 0;
	    }

	    @Override
	    public void onClick(View v) {
	        // Taps before the first successful load do nothing. The type is always "soccer", which
	        // the rating screen uses both as a lookup key and in the POST.
	        if (mPlayerStat != null) {
	            Intent in = new Intent(this, MatchPlayerRateActivity.class);
	            in.putExtra(MatchPlayerRateActivity.ARG_PLAYER_ID, playerId);
	            in.putExtra(MatchPlayerRateActivity.ARG_PLAYER_NAME, mPlayerStat.player.name);
	            in.putExtra(MatchPlayerRateActivity.ARG_PLAYER_TYPE, "soccer");
	            in.putExtra(MatchPlayerRateActivity.ARG_MATCH_ID, matchId);
	            startActivityForResult(in, RET_CODE_PLAYER_RATE);
	        }
	    }

	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        boolean result = false;
	        switch (item.getItemId()) {
	        // The action bar Up button behaves exactly like Back.
	        case android.R.id.home:
	            super.onBackPressed();
	            result = true;
	            break;
	        default:
	            result = super.onOptionsItemSelected(item);
	            break;
	        }
	        return result;
	    }

	  }
