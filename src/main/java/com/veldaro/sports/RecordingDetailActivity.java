/*
 * Shows a game's recordings and highlights as swipeable tabs and fills both from one network
 * fetch. onCreate reads the game id, name and item type from the launching intent. It then builds
 * the tab list from the item type, attaches the pager adapter and tab indicator, and posts
 * loadInitData. The adapter creates or reuses the two list fragments and stores the instances the
 * pager actually attaches in recordingFragment and highlightFragment. The response handler pushes
 * parsed lists only into whichever of those fields is non-null, so a tab not yet instantiated when
 * the response arrives gets nothing from it.
 */
package com.veldaro.sports;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veldaro.sports.fragment.MatchVideoFragment;
import com.veldaro.sports.fragment.RecordingDetailFragment;
import com.veldaro.sports.models.GameVideo;
import com.veldaro.sports.models.GameVideoGroup;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbStringRequest;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordingDetailActivity extends BaseActivity {
	private static final String TAG = "RecordingDetailActivity";
	/**
	 * Maps each tab key used in mNavItems to the title drawn on its tab; wrapped unmodifiable so
	 * the table cannot change after class load.
	 */
	public final static Map<String, String> NAV_CH_DESC;

	static {
		Map<String, String> navs_ch = new HashMap<String, String>();
		navs_ch.put("recordings", " 录像 ");
		navs_ch.put("highlights", " 集锦 ");
		NAV_CH_DESC = Collections.unmodifiableMap(navs_ch);
	}

	private LinearLayout detailLayout;
	private ProgressBar detailProgress;

	private ActionBar actionbar;
	private ViewPager mVPager;
	private RecordingDetailViewPagerAdapter mFPAdapter;
	private TabPageIndicator mIndicator;

	private RelativeLayout mAdContainer;

	private String gameSid;
	private String gameName;
	private Integer itemType = 3; // 1: recordings only, 2: highlights only, otherwise both

	/**
	 * Set by getItem on first creation, then overwritten by instantiateItem with the instance the
	 * pager attaches, which may be one the FragmentManager restored instead.
	 */
	private MatchVideoFragment highlightFragment;
	private RecordingDetailFragment recordingFragment;

	private ArrayList<GameVideo> gameHighlights = new ArrayList<GameVideo>();

	/**
	 * Tab keys in page order; its size is the adapter's page count and its indexes are the pager
	 * positions.
	 */
	private List<String> mNavItems = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.related_video_list);

		mAdContainer = (RelativeLayout) this.findViewById(R.id.adcontainer); //横幅广告容器

		Bundle bundle = this.getIntent().getExtras();
		gameSid = bundle.getString("game_sid");
		gameName = bundle.getString("game_name");
		// Defaults to 3 when the extra is absent, which initNewNavItems turns into both tabs.
		itemType = bundle.getInt("item_type", 3);

		actionbar = getSupportActionBar();

		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setDisplayHomeAsUpEnabled(true);

		actionbar.setTitle(gameName);

		// Must run before the adapter is attached, since getCount, getItem and getPageTitle all
		// read mNavItems.
		initNewNavItems();

		mFPAdapter = new RecordingDetailViewPagerAdapter(getSupportFragmentManager());

		mVPager = (ViewPager) findViewById(R.id.pager);
		detailProgress = (ProgressBar) findViewById(R.id.detail_progress);
		detailLayout = (LinearLayout) findViewById(R.id.detail_layout);

		mVPager.setAdapter(mFPAdapter);

		mIndicator = (TabPageIndicator) findViewById(R.id.status_indicator);
		mIndicator.setViewPager(mVPager);

		// A single tab needs no indicator strip, so it is removed from layout.
		if (itemType == 1 || itemType == 2) {
			mIndicator.setVisibility(View.GONE);
		}

		// Posting runs loadInitData on a later pass of the main message loop instead of inside
		// onCreate.
		mVPager.post(new Runnable() {
			@Override
			public void run() {
				loadInitData();
			}
		});

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RecordingDetailActivity.this);
		Boolean enbledDuoMeng = settings.getBoolean("enable_duomeng", true);
		Boolean enbledAdChina = settings.getBoolean("enable_adchina", true);
	}

	private void loadInitData() {
		showProgressView();
		// One GET fetches both recordings and highlights, with gameSid appended directly to the
		// detail URL.
		ZbbStringRequest jsonObjReq = new ZbbStringRequest(this, Method.GET, (Config.RECORDING_DETAIL_URL + gameSid),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Hidden before parsing, so the progress view goes away even when parsing
						// fails.
						hideProgressView();
						try {
							GsonBuilder gsonb = new GsonBuilder();
							Gson gson = gsonb.create();
							// Any exception from parsing or from the fragment refreshes lands in
							// the catch below and shows a toast instead of propagating.
							GameVideoGroup.RequestData rData = gson.fromJson(response, GameVideoGroup.RequestData.class);

							if (recordingFragment != null) {
								recordingFragment.refreshList(rData.recordings);
							}

							if (highlightFragment != null) {
								Utils.printLog(TAG, "gameHighlights count >>>" + gameHighlights.size());
								highlightFragment.refreshMatchVideoList(rData.highlights);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(RecordingDetailActivity.this, "直播吧小编们正在紧张的调试，请稍后再试",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgressView();
						Toast.makeText(RecordingDetailActivity.this, "网络貌似不给力哦", Toast.LENGTH_SHORT).show();
					}
				});

		// Adding request to request queue
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}

	/**
	 * Content is made INVISIBLE rather than GONE, so it keeps its layout space while the spinner
	 * shows.
	 */
	private void showProgressView() {
		detailProgress.setVisibility(View.VISIBLE);
		detailLayout.setVisibility(View.INVISIBLE);
	}

	private void hideProgressView() {
		detailProgress.setVisibility(View.INVISIBLE);
		detailLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The action bar's up arrow behaves like the back button.
				super.onBackPressed();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Fills the list only when it is empty, so a second call adds no duplicate tabs. Example:
	 * item_type 1 gives [recordings] and item_type 2 gives [highlights], each one page; 3 or any
	 * other value gives [recordings, highlights].
	 */
	private void initNewNavItems() {
		if (mNavItems.isEmpty()) {
			if (itemType == 1) {
				mNavItems.add("recordings");
			} else if (itemType == 2) {
				mNavItems.add("highlights");
			} else {
				mNavItems.add("recordings");
				mNavItems.add("highlights");
			}
		}
	}

	/**
	 * Supplies one page per entry in mNavItems, reusing the activity's fragment fields so the
	 * network response can reach the same instances.
	 */
	class RecordingDetailViewPagerAdapter extends FragmentPagerAdapter {
		public RecordingDetailViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index in range; with two tabs, position 3 becomes 3 % 2 = 1,
			// the highlights title.
			return NAV_CH_DESC.get(mNavItems.get(position % mNavItems.size()));
		}

		@Override
		public Fragment getItem(int position) {
			ListFragment fragment = null;

			// Any key other than recordings falls through to the highlights branch.
			String navKeyword = mNavItems.get(position);

			Utils.printLog(TAG, ">>>>>>>>>>>getItem.GameDetailViewPagerAdapter: " + navKeyword);

			if (navKeyword.equals("recordings")) {
				if (recordingFragment == null) {
					recordingFragment = new RecordingDetailFragment();
					// Both fragments receive the activity's full intent extras, including game_sid
					// and item_type.
					recordingFragment.setArguments(getIntent().getExtras());
				}
				fragment = recordingFragment;
			} else {
				if (highlightFragment == null) {
					highlightFragment = MatchVideoFragment.newInstance(1);
					highlightFragment.setArguments(getIntent().getExtras());
				}
				fragment = highlightFragment;
			}

			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment the FragmentManager already holds for this
			// position, for example after recreation, and then getItem is not called. Storing the
			// result keeps the fields pointing at the attached instance.
			Object item = super.instantiateItem(container, position);
			if (mNavItems.get(position).equals("recordings")) {
				recordingFragment = (RecordingDetailFragment) item;
			} else {
				highlightFragment = (MatchVideoFragment) item;
			}
			return item;
		}

		@Override
		public int getCount() {
			return mNavItems.size();
		}
	}

	@Override
	public int getTitleResourceId() {
		// Returns 0; the visible title comes from gameName set on the action bar in onCreate.
		return 0;
	}
}
