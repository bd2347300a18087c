/*
 * Shows a recommendation feed for one category: a header with a swipeable pager of featured
 * columns and up to four match cards, then a paged list of items. Each load goes through
 * loadInitDataByUrlAndType, which queues a GET request and parses the JSON reply into columns,
 * items and games. A full reload replaces the list and rebuilds the header, while reaching the
 * list's end appends the page that starts at the last item's next cursor. A one-shot preference
 * flag can first trigger a version check dialog. The mPath category and the isDataLoading guard
 * are shared by every request and scroll callback.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.Application;
import com.veldaro.sports.GameDetailActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.MainRecommAdapter;
import com.veldaro.sports.adapters.RecommColPagerAdapter;
import com.veldaro.sports.asyntask.RefreshCountAsyncTask;
import com.veldaro.sports.interfaces.OnVideoPlayListener;
import com.veldaro.sports.models.GsonGame;
import com.veldaro.sports.models.RecommendColumn;
import com.veldaro.sports.models.RecommendIndexEntity;
import com.veldaro.sports.models.RecommendItem;
import com.veldaro.sports.models.RecommendSubset;
import com.veldaro.sports.models.Target;
import com.veldaro.sports.models.UpDateModel;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.EncodingUtil;
import com.veldaro.sports.utils.PingUtils;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbStringRequest;
import com.veldaro.sports.utils.ZbbUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MainRecommendFragment extends VideoBaseFragment implements AbsListView.OnScrollListener, OnVideoPlayListener, SwipeRefreshLayout.OnRefreshListener
{
	/**
	 * Page size sent as the limit segment of every list URL, for both the first page and later
	 * pages.
	 */
	public static int LIMIT = 20;
	/**
	 * Marks a full reload: the adapter is emptied, the list scrolls to the top, and the header
	 * pager and empty text are updated.
	 */
	public static final Integer TYPE_PULL_UP = 0;
	/**
	 * Marks a next-page load: items are appended and the header pager is left as it is.
	 */
	public static final Integer TYPE_PULL_DOWN = 1;
	/**
	 * Bundle keys written by newInstance; onCreate reads only ARG_PATH back.
	 */
	public static final String ARG_TYPE = "type";
	public static final String ARG_PATH = "path";

	private ListView mListView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ImageView mClickRefresh;
	private View recommendLayout;
	private MainRecommAdapter mAdapter;
	private LinearLayout mHeaderContainerView;
	private RecommColPagerAdapter mRecommColAdapter;
	/**
	 * Replaced by each parsed response; click handlers index it with the pager's current page, so
	 * it must stay in step with the pager adapter.
	 */
	private List<RecommendColumn> recommendColumnList = new ArrayList<RecommendColumn>();
	/**
	 * Holds the last parsed page; rows reach the list only through mAdapter.addItem in
	 * refreshRecommendData.
	 */
	private List<RecommendItem> mRecommendItemList = new ArrayList<RecommendItem>();

	private TextView mEmptyView;
	private ViewPager mRecommColPager;
	private CirclePageIndicator mRecommColIndicator;
	private Activity pActivity;
	/**
	 * Last visible row count reported by onScroll, read by onScrollStateChanged to detect the end
	 * of the list.
	 */
	private int mVisibleItemCount;

	private DisplayImageOptions options;
	private DisplayImageOptions gameOptions;

	/**
	 * Games from the last response; slot n of the game strip opens entry n, so a click only acts
	 * when the list has that many entries.
	 */
	private List<GsonGame> recommendGameList = new ArrayList<GsonGame>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Category path segment of every list and log URL; onCreate replaces it with the argument,
	 * using "" when the argument is null.
	 */
	private String mPath = "all";
	private View topGameLayout;
	private View topGame1;
	private View topGame2;
	private View topGame3;
	private View topGame4;
	/**
	 * Peak horizontal speed in pixels per second seen during the current pager touch, reset to 0
	 * on ACTION_UP.
	 */
	private float maxVelocity = 0;
	/**
	 * X of ACTION_DOWN and ACTION_UP; their distance decides whether a pager touch counts as a
	 * tap.
	 */
	private float startX = 0;
	private float endX = 0;
	private VelocityTracker mVelocityTracker;

	/**
	 * True while a next-page request may be in flight; set in onScrollStateChanged and cleared by
	 * the response handlers.
	 */
	private boolean isDataLoading = false;

	@Override
	public int getTitleResourceId()
	{
		return R.string.app_name;
	}

	/**
	 * Builds the fragment with its category path and type in the arguments bundle.
	 */
	public static MainRecommendFragment newInstance(int type, String path)
	{
		MainRecommendFragment f = new MainRecommendFragment();
		Bundle b = new Bundle();
		b.putString(ARG_PATH, path);
		b.putInt(ARG_TYPE, type);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			pActivity = activity;
		}
		catch (ClassCastException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null)
		{
			mPath = args.getString(ARG_PATH);
			if (mPath == null)
				mPath = "";
		}
	}

	@Override
	public void setmPath(String mPath)
	{
		this.mPath = mPath;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();

		// Make sure that the child fragment manager is removed properly in order to be removed from this fragment instance and replaced by
		// childFragmentManger
		try
		{
			// Clears the support Fragment's private child manager field by reflection. A missing
			// field is only logged; an access failure is rethrown as a RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		}
		catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_main_recommend, container, false);

		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		mClickRefresh = (ImageView) view.findViewById(R.id.click_refresh);
		// The spinner uses the action bar color, and a pull of 200 is needed before onRefresh
		// fires.
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.ab_background));
		mSwipeRefreshLayout.setDistanceToTriggerSync(200);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		// The retry image stays hidden until a request fails while the adapter is empty.
		mClickRefresh.setVisibility(View.GONE);
		mClickRefresh.setOnClickListener(onRefreshLoadingListener);
		mListView = (ListView) view.findViewById(android.R.id.list);
		mEmptyView = (TextView) view.findViewById(R.id.empty_txt);
		// Row clicks are offset by one in the listener because the header occupies position 0.
		mListView.setOnItemClickListener(onRecommendItemClickListener);

		mListView.setOnScrollListener(this);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		initPullToRefreshLayout();

		// Item and column images show the same header drawable while loading, for an empty URL and
		// on failure, and are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.item_list_header)
				.showImageForEmptyUri(R.drawable.item_list_header).showImageOnFail(R.drawable.item_list_header).cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).build();
		// Team logos fall back to the default team icon in the same three cases.
		gameOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_default_team)
				.showImageForEmptyUri(R.drawable.ic_default_team).showImageOnFail(R.drawable.ic_default_team).cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).build();

	}

	public void initPullToRefreshLayout()
	{
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// The empty view shows while the adapter has no rows; its text is set in the response
		// handler.
		mListView.setEmptyView(mEmptyView);
		initDbHandler();

		// add header view
		initHeaderContainerView();

		// Below API 14 the older header layout is used, which has no game strip; this is why the
		// response handler only fills games on API 14 and later.
		if (android.os.Build.VERSION.SDK_INT < 14)
		{
			initTopRecommendViewsV11();
		}
		else
		{
			initTopRecommendViews();
		}
		// The header must be added before setAdapter, which older ListView versions require.
		// Passing false for selectable keeps it from taking row clicks.
		mListView.addHeaderView(mHeaderContainerView, null, false);

		// initialize adapter
		initListAdapter();

		// The isUpDate flag is consumed once: it is reset to false before upDate runs the version
		// check and then loads the list. Otherwise the first page is loaded directly.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(pActivity);
		boolean isUpDate = settings.getBoolean("isUpDate", false);

		if (isUpDate)
		{
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("isUpDate", false);
			editor.commit();

			upDate();
		}
		else
		{
			// initial load
			onRefresh();
		}
	}

	private void initHeaderContainerView()
	{
		// Vertical container added as the single list header; the recommendation layout is
		// attached to it below.
		mHeaderContainerView = new LinearLayout(mListView.getContext());
		mHeaderContainerView.setOrientation(LinearLayout.VERTICAL);
		mHeaderContainerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void initListAdapter()
	{
		// The adapter is created once and reused when the view is recreated, so its rows survive.
		if (mAdapter == null)
		{
			mAdapter = new MainRecommAdapter(pActivity, mRecommendItemList, options, false);
		}
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void loadInitData()
	{
		// Builds the same first-page URL as onRefresh and loads it as a full reload; the retry
		// image calls this.
		Utils.printLog(TAG, Config.RECOMMEND_LIST_URL + "/limit/" + LIMIT + "/category/" + URLEncoder.encode(mPath));
		loadInitDataByUrlAndType(Config.RECOMMEND_LIST_URL + "/limit/" + LIMIT + "/category/" + EncodingUtil.encodeURIComponent(mPath), TYPE_PULL_UP);
	}

	/**
	 * Shared loader for first pages and next pages. type decides whether rows are replaced or
	 * appended, and whether the header pager and the empty text change.
	 */
	public void loadInitDataByUrlAndType(String url, final int type)
	{
		Utils.printLog(TAG, "loadInitDataByUrlAndType url >> " + url);
		mListView.setVisibility(View.VISIBLE);
		mClickRefresh.setVisibility(View.GONE);
		// The spinner is shown for every request, including next-page loads started by scrolling.
		mSwipeRefreshLayout.setRefreshing(true);
		ZbbStringRequest jsonObjReq = new ZbbStringRequest(pActivity, Method.GET, url, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				Utils.printLog(TAG, "response >> " + response);
				// The spinner is stopped before parsing so it also stops when parsing throws.
				if (mSwipeRefreshLayout.isRefreshing())
					mSwipeRefreshLayout.setRefreshing(false);

				try
				{
					GsonBuilder gsonb = new GsonBuilder();
					Gson gson = gsonb.create();

					// Malformed JSON, or a reply that makes the code below throw, ends in the
					// catch, which shows a toast and calls PingUtils; isDataLoading is not reset
					// there.
					RecommendIndexEntity mRecommEntity = gson.fromJson(response, RecommendIndexEntity.class);
					recommendColumnList = mRecommEntity.recommends;
					mRecommendItemList = mRecommEntity.items;
					if (mRecommendItemList != null)
					{
						for (int i = 0; i < mRecommendItemList.size(); i++)
						{
							Utils.printLog(TAG, "mRecommendItemList getTitle i >>  " + mRecommendItemList.get(i).getTitle());
						}
					}

					if (mRecommendItemList != null)
					{
						for (int i = 0; i < mRecommendItemList.size(); i++)
						{
							if (mRecommendItemList.get(i).getTarget().getSource().equals("ad"))
							{
							}
						}
					}

					// Replaced on every response, including next pages, and used by the game strip
					// and its click listener.
					recommendGameList = mRecommEntity.programs;

					// A reply without an items list shows the error text.
					if (mRecommendItemList == null)
					{
						mEmptyView.setText(R.string.zbb_recomm_error);
					}
					else
					{
						// A non-empty page updates the rows, the header pager when type is a full
						// reload, and the game strip on API 14 and later, for every page type.
						if (mRecommendItemList.size() > 0)
						{

							refreshRecommendData(mRecommendItemList, type);
							refreshTopRecommColumn(recommendColumnList, type);
							if (android.os.Build.VERSION.SDK_INT >= 14)
							{
								refreshTopRecommGames(recommendGameList);
							}

						}
						else
						{
							// An empty first page hides the list and shows the empty text; an
							// empty next page changes nothing, which marks the end of the data.
							if (type == TYPE_PULL_UP)
							{
								mListView.setVisibility(View.INVISIBLE);
								mEmptyView.setText(R.string.zbb_recomm_empty);
							}
						}
						isDataLoading = false;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					Toast.makeText(pActivity, "直播吧小编们正在紧张的调试，请稍后再试", Toast.LENGTH_SHORT).show();
					PingUtils.setPing(pActivity);
				}

			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				if (mSwipeRefreshLayout.isRefreshing())
					mSwipeRefreshLayout.setRefreshing(false);
				isDataLoading = false;

				// Retry only appears when no rows are shown; with rows present the toast alone
				// reports the failure.
				if (mAdapter != null && mAdapter.getCount() == 0)
				{
					mClickRefresh.setVisibility(View.VISIBLE);
				}
				Toast.makeText(pActivity, "网络貌似不给力哦", Toast.LENGTH_SHORT).show();

				PingUtils.setPing(pActivity);
			}
		});

		// Requests run on the application's shared Volley queue, and their callbacks touch this
		// fragment's views.
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}

	protected void refreshTopRecommGames(List<GsonGame> gameList)
	{
		// Shows the first n game slots for n from 0 to 4 and hides the rest; with 2 games, slots 1
		// and 2 are filled and visible, and 3 and 4 are gone. Five or more games match no branch,
		// so the strip keeps its previous state.
		Utils.printLog("HX", "gameSize=========>" + gameList.size());
		if (gameList.size() == 0)
		{
			topGameLayout.setVisibility(View.GONE);
		}
		else if (gameList.size() == 1)
		{
			topGameLayout.setVisibility(View.VISIBLE);
			GsonGame game = gameList.get(0);
			buildUpTopGame(topGame1, game);
			topGame4.setVisibility(View.GONE);
			topGame3.setVisibility(View.GONE);
			topGame2.setVisibility(View.GONE);
			topGame1.setVisibility(View.VISIBLE);
		}
		else if (gameList.size() == 2)
		{
			topGameLayout.setVisibility(View.VISIBLE);
			GsonGame game = gameList.get(0);
			buildUpTopGame(topGame1, game);
			GsonGame game1 = gameList.get(1);
			buildUpTopGame(topGame2, game1);
			topGame4.setVisibility(View.GONE);
			topGame3.setVisibility(View.GONE);
			topGame2.setVisibility(View.VISIBLE);
			topGame1.setVisibility(View.VISIBLE);
		}
		else if (gameList.size() == 3)
		{
			topGameLayout.setVisibility(View.VISIBLE);
			GsonGame game = gameList.get(0);
			buildUpTopGame(topGame1, game);
			GsonGame game1 = gameList.get(1);
			buildUpTopGame(topGame2, game1);
			GsonGame game2 = gameList.get(2);
			buildUpTopGame(topGame3, game2);
			topGame4.setVisibility(View.GONE);
			topGame3.setVisibility(View.VISIBLE);
			topGame2.setVisibility(View.VISIBLE);
			topGame1.setVisibility(View.VISIBLE);
		}
		else if (gameList.size() == 4)
		{
			topGameLayout.setVisibility(View.VISIBLE);
			GsonGame game = gameList.get(0);
			buildUpTopGame(topGame1, game);
			GsonGame game1 = gameList.get(1);
			buildUpTopGame(topGame2, game1);
			GsonGame game2 = gameList.get(2);
			buildUpTopGame(topGame3, game2);
			GsonGame game3 = gameList.get(3);
			buildUpTopGame(topGame4, game3);
			topGame4.setVisibility(View.VISIBLE);
			topGame3.setVisibility(View.VISIBLE);
			topGame2.setVisibility(View.VISIBLE);
			topGame1.setVisibility(View.VISIBLE);
		}

	}

	private void buildUpTopGame(View topGame, GsonGame game)
	{
		((TextView) topGame.findViewById(R.id.league_desc)).setText(game.leagueDesc);
		((TextView) topGame.findViewById(R.id.time)).setText(game.timeName);

		((TextView) topGame.findViewById(R.id.team_name_h)).setText(game.homeInfo.name);
		((TextView) topGame.findViewById(R.id.team_name_g)).setText(game.guestInfo.name);

		((TextView) topGame.findViewById(R.id.team_score_h)).setText(game.homeInfo.score);
		((TextView) topGame.findViewById(R.id.team_score_g)).setText(game.guestInfo.score);

		// Loads home and guest logos with gameOptions, so a missing or failed logo shows the
		// default team icon.
		imageLoader.displayImage(game.homeInfo.logo, (ImageView) topGame.findViewById(R.id.team_ico_h), gameOptions);
		imageLoader.displayImage(game.guestInfo.logo, (ImageView) topGame.findViewById(R.id.team_ico_g), gameOptions);

	}

	private void initTopRecommendViews()
	{
		// recommendLayout and the pager adapter are created once and kept across view recreation;
		// only the header container is new each time.
		if (recommendLayout == null)
			recommendLayout = LayoutInflater.from(getActivity()).inflate(R.layout.recommend_pic_layout, null);

		if (mRecommColAdapter == null)
		{
			// The adapter receives the current recommendColumnList, and later responses pass it
			// new data through refreshListViews.
			mRecommColAdapter = new RecommColPagerAdapter(getActivity(), recommendColumnList, onRecommColumnClickListener, options);
			mRecommColPager = (ViewPager) recommendLayout.findViewById(R.id.recommend_page);
			// Pager touches go through mSuppressInterceptListener, which both blocks the swipe
			// refresh and turns a short slow touch into a column click.
			mRecommColPager.setOnTouchListener(mSuppressInterceptListener);
			DisplayMetrics displaymetrics = new DisplayMetrics();
			pActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int recommColPagerWidth = displaymetrics.widthPixels;
			RelativeLayout.LayoutParams mRecommColPagerLayoutParam = (RelativeLayout.LayoutParams) mRecommColPager.getLayoutParams();
			// Height is three fifths of the screen width plus the title strip; on a
			// 1080-pixel-wide screen that is 648 plus the title height.
			mRecommColPagerLayoutParam.height = recommColPagerWidth * 3 / 5 + getResources().getDimensionPixelSize(R.dimen.recomm_column_title_height);
			mRecommColPager.setLayoutParams(mRecommColPagerLayoutParam);
			mRecommColPager.setAdapter(mRecommColAdapter);

			mRecommColIndicator = (CirclePageIndicator) recommendLayout.findViewById(R.id.recommend_indicator);
			mRecommColIndicator.setViewPager(mRecommColPager);

			// The four game slots exist only in this layout and all share one click listener that
			// tells them apart by id.
			topGameLayout = recommendLayout.findViewById(R.id.top_game_layout);
			topGame1 = recommendLayout.findViewById(R.id.top_game1);
			topGame2 = recommendLayout.findViewById(R.id.top_game2);
			topGame3 = recommendLayout.findViewById(R.id.top_game3);
			topGame4 = recommendLayout.findViewById(R.id.top_game4);
			topGame1.setOnClickListener(onTopGameClickListener);
			topGame2.setOnClickListener(onTopGameClickListener);
			topGame3.setOnClickListener(onTopGameClickListener);
			topGame4.setOnClickListener(onTopGameClickListener);

		}
		if (recommendLayout != null)
		{
			Utils.printLog(TAG, "recommendLayout.getParent() >>> " + (recommendLayout.getParent() == null));
			// A view may have only one parent, and recommendLayout survives view recreation.
			// It is detached from the old header first, since adding it while attached would throw.
			if (recommendLayout.getParent() != null)
			{
				((ViewGroup) recommendLayout.getParent()).removeView(recommendLayout);
			}
			mHeaderContainerView.addView(recommendLayout);
		}
	}

	private void initTopRecommendViewsV11()
	{
		// Header setup for API levels below 14, with a shorter pager and no game slots.
		if (recommendLayout == null)
			recommendLayout = LayoutInflater.from(getActivity()).inflate(R.layout.recommend_pic_layout_v11, null);

		if (mRecommColAdapter == null)
		{
			mRecommColAdapter = new RecommColPagerAdapter(getActivity(), recommendColumnList, onRecommColumnClickListener, options);
			mRecommColPager = (ViewPager) recommendLayout.findViewById(R.id.recommend_page);
			// Only called from onActivityCreated when SDK is below 14, so this branch always runs
			// here.
			if (android.os.Build.VERSION.SDK_INT < 14)
			{
				mRecommColPager.setOnTouchListener(mSuppressInterceptListener);
			}
			DisplayMetrics displaymetrics = new DisplayMetrics();
			pActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int recommColPagerWidth = displaymetrics.widthPixels;
			RelativeLayout.LayoutParams mRecommColPagerLayoutParam = (RelativeLayout.LayoutParams) mRecommColPager.getLayoutParams();
			// Height excludes the title strip here; a 480-pixel-wide screen gives 288.
			mRecommColPagerLayoutParam.height = recommColPagerWidth * 3 / 5;
			mRecommColPager.setLayoutParams(mRecommColPagerLayoutParam);
			mRecommColPager.setAdapter(mRecommColAdapter);

			mRecommColIndicator = (CirclePageIndicator) recommendLayout.findViewById(R.id.recommend_indicator);
			mRecommColIndicator.setViewPager(mRecommColPager);
		}
		if (recommendLayout != null)
		{
			Utils.printLog(TAG, "recommendLayout.getParent() >>> " + (recommendLayout.getParent() == null));
			if (recommendLayout.getParent() != null)
			{
				((ViewGroup) recommendLayout.getParent()).removeView(recommendLayout);
			}
			mHeaderContainerView.addView(recommendLayout);
		}
	}

	private AdapterView.OnItemClickListener onRecommendItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int pos, long id)
		{

			// Position 0 is the header, so list position 1 maps to adapter item 0.
			RecommendItem rItem = mAdapter.getItem(pos - 1);
			ZbbUtils.performRecommendItemClick(rItem.getTarget(), pActivity, rItem.getTitle(), MainRecommendFragment.this);

			// Log Servers Request
			if (ZbbUtils.isContainLogType(rItem.getTarget().getSource()))
			{
				// Logs the click as LOG_URL/i/<category>/<log type>/<sid>/l/<row index>, sent in
				// the background, only for sources that ZbbUtils has a log type for.
				Utils.printLog(TAG, "log request >> " + Config.LOG_URL + "/i/" + mPath + "/" + ZbbUtils.getLogType(rItem.getTarget().getSource()) + "/"
						+ rItem.getTarget().getSid() + "/l/" + (pos - 1));
				new RefreshCountAsyncTask(pActivity).execute(Config.LOG_URL + "/i/" + mPath + "/" + ZbbUtils.getLogType(rItem.getTarget().getSource()) + "/"
						+ rItem.getTarget().getSid() + "/l/" + (pos - 1));
			}

		}
	};

	private View.OnClickListener onRecommColumnClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// The pager page may be past the end of the list after a reply with fewer columns, so
			// the index is checked before use.
			if (recommendColumnList.size() > mRecommColPager.getCurrentItem())
			{
				RecommendColumn curRecommColumn = recommendColumnList.get(mRecommColPager.getCurrentItem());
				ZbbUtils.performRecommendColumnClick(curRecommColumn, pActivity,MainRecommendFragment.this);
				// Log Servers Request
				if (ZbbUtils.isContainLogType(curRecommColumn.getTouchEvent().getType()))
				{
					// Same log format as rows, using the column's detail sid, "s" and the pager
					// page.
					new RefreshCountAsyncTask(pActivity).execute(Config.LOG_URL + "/i/" + mPath + "/" + ZbbUtils.getLogType(curRecommColumn.getTouchEvent().getType())
							+ "/" + curRecommColumn.getTouchEvent().getDetailSid() + "/s/" + mRecommColPager.getCurrentItem());
				}
			}
		}

	};

	private View.OnClickListener onTopGameClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Slot n opens game n in GameDetailActivity with request code 101 on the host
			// activity, then logs it with the "program" log type, "g" and the slot index.
			if (v.getId() == R.id.top_game1)
			{
				// Guards against a tap on a slot left over from an earlier reply with more games.
				if (recommendGameList.size() > 0)
				{
					Intent in = new Intent(pActivity, GameDetailActivity.class);
					in.putExtra("game_sid", recommendGameList.get(0).sid);
					in.putExtra("game_name", recommendGameList.get(0).name);
					pActivity.startActivityForResult(in, 101);
					new RefreshCountAsyncTask(pActivity).execute(Config.LOG_URL + "/i/" + mPath + "/" + ZbbUtils.getLogType("program") + "/"
							+ recommendGameList.get(0).sid + "/g/" + "0");
				}
			}
			else if (v.getId() == R.id.top_game2)
			{
				if (recommendGameList.size() > 1)
				{
					Intent in = new Intent(pActivity, GameDetailActivity.class);
					in.putExtra("game_sid", recommendGameList.get(1).sid);
					in.putExtra("game_name", recommendGameList.get(1).name);
					pActivity.startActivityForResult(in, 101);
					new RefreshCountAsyncTask(pActivity).execute(Config.LOG_URL + "/i/" + mPath + "/" + ZbbUtils.getLogType("program") + "/"
							+ recommendGameList.get(1).sid + "/g/" + "1");
				}
			}
			else if (v.getId() == R.id.top_game3)
			{
				if (recommendGameList.size() > 2)
				{
					Intent in = new Intent(pActivity, GameDetailActivity.class);
					in.putExtra("game_sid", recommendGameList.get(2).sid);
					in.putExtra("game_name", recommendGameList.get(2).name);
					pActivity.startActivityForResult(in, 101);
					new RefreshCountAsyncTask(pActivity).execute(Config.LOG_URL + "/i/" + mPath + "/" + ZbbUtils.getLogType("program") + "/"
							+ recommendGameList.get(2).sid + "/g/" + "2");
				}
			}
			else if (v.getId() == R.id.top_game4)
			{
				if (recommendGameList.size() > 3)
				{
					Intent in = new Intent(pActivity, GameDetailActivity.class);
					in.putExtra("game_sid", recommendGameList.get(3).sid);
					in.putExtra("game_name", recommendGameList.get(3).name);
					pActivity.startActivityForResult(in, 101);
					new RefreshCountAsyncTask(pActivity).execute(Config.LOG_URL + "/i/" + mPath + "/" + ZbbUtils.getLogType("program") + "/"
							+ recommendGameList.get(3).sid + "/g/" + "3");
				}
			}
		}
	};

	private View.OnClickListener onRefreshLoadingListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{

			// Retry reloads the first page as a full reload.
			loadInitData();
		}

	};

	private void refreshRecommendData(List<RecommendItem> params, int typePull)
	{
		// A full reload empties the adapter and scrolls to the top before the new rows are added.
		if (typePull == TYPE_PULL_UP)
		{
			mAdapter.emptyNoRefresh();
			if (mListView != null && mListView.getChildCount() > 0)
			{
				mListView.smoothScrollToPosition(0);
			}
		}

		// Rows are added one by one, and a single notifyDataSetChanged refreshes the list once.
		for (RecommendItem item : params)
		{
			mAdapter.addItem(item);
		}
		mAdapter.notifyDataSetChanged();
	}

	private void refreshTopRecommColumn(List<RecommendColumn> rcList, int typePull)
	{
		// Only a full reload changes the pager, so next pages leave the featured columns in place.
		if (typePull != TYPE_PULL_DOWN)
		{
			Utils.printLog(TAG, "rcList.size() >>" + rcList.size());
			// With no columns the layout, pager and indicator are all hidden.
			if (rcList.size() == 0)
			{
				recommendLayout.setVisibility(View.GONE);
				mRecommColPager.setVisibility(View.GONE);
				mRecommColIndicator.setVisibility(View.GONE);

				recommendLayout.invalidate();
				mRecommColPager.invalidate();
				mRecommColIndicator.invalidate();
			}
			else
			{
				recommendLayout.setVisibility(View.VISIBLE);
				mRecommColPager.setVisibility(View.VISIBLE);
				mRecommColIndicator.setVisibility(View.VISIBLE);
				// An empty adapter is filled and notified. Otherwise the pages the pager already
				// holds are also patched in place, found by their "mainRecommImage" and
				// "mainRecommTitle" tags plus index; a page without a view returns null and is
				// skipped.
				if (mRecommColAdapter.getCount() == 0)
				{
					mRecommColAdapter.refreshListViews(rcList);
					mRecommColAdapter.notifyDataSetChanged();
				}
				else
				{
					mRecommColAdapter.refreshListViews(rcList);
					for (int i = 0; i < rcList.size(); i++)
					{
						ImageView mainRecommImage = (ImageView) mRecommColPager.findViewWithTag("mainRecommImage" + i);
						TextView mainRecommText = (TextView) mRecommColPager.findViewWithTag("mainRecommTitle" + i);
						if (mainRecommText != null)
						{
							mainRecommText.setText(rcList.get(i).getTitle());
						}
						if (mainRecommImage != null)
						{
							imageLoader.displayImage(Utils.getThumbUrlBySid(rcList.get(i).getThumbId()), mainRecommImage);
						}
					}
					mRecommColAdapter.notifyDataSetChanged();
				}
				// After new data the pager returns to the first page when it has any pages.
				if (mRecommColPager.getChildCount() > 0)
				{
					mRecommColPager.setCurrentItem(0);
				}
				mRecommColPager.invalidate();

			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		mVisibleItemCount = visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// The list count includes the header row.
		int m = mListView.getFirstVisiblePosition();
		int n = mListView.getCount();
		// Fires when the last visible row reaches the end of the list. isDataLoading blocks a
		// second page request. It is cleared on a network error or in the success handler after a
		// parse with a non-null item list, so until then no further page is requested.
		if ((mVisibleItemCount + m) >= n)
		{
			if (!isDataLoading)
			{
				isDataLoading = true;
				pullUpToRefresh();
			}

		}
	}

	private void pullUpToRefresh()
	{

		// The next page starts at the last row's next cursor, so nothing is requested while the
		// adapter is empty.
		if (mAdapter != null && mAdapter.getCount() > 0)
		{

			int next = mAdapter.getItem(mAdapter.getCount() - 1).getNext();
			Utils.printLog(TAG, "next >>" + next);
			// Next pages add a start segment before the limit and are loaded as TYPE_PULL_DOWN so
			// rows are appended.
			loadInitDataByUrlAndType(Config.RECOMMEND_LIST_URL + "/start/" + next + "/limit/" + LIMIT + "/category/" + EncodingUtil.encodeURIComponent(mPath),
					TYPE_PULL_DOWN);
		}
	}

	@Override
	public void onVideoPlay(RecommendColumn curRecommColumn)
	{
		// Plays the column's data URL with its title, detail sid and thumbnail through the base
		// class's playVideo.
		playVideo(curRecommColumn.getTouchEvent().getDataUrl(), curRecommColumn.getTitle(), curRecommColumn.getTouchEvent().getDetailSid(), curRecommColumn.getThumbUrl());
	}

	@Override
	public void onVideoPlay(RecommendSubset recommSubset)
	{
	}

	@Override
	public void onVideoPlay(Target target)
	{
		// A target supplies only its sid; URL, title and thumbnail are passed as empty strings.
		playVideo("", "", target.getSid(), "");
	}

	private View.OnTouchListener mSuppressInterceptListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Prevent the listview to intercept touch events when scrolling viewpager
			Utils.printLog(TAG, "mSwipeRefreshLayout.setEnabled(false)");
			// Swipe refresh is disabled on every pager event and enabled again only on ACTION_UP.
			mSwipeRefreshLayout.setEnabled(false);
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				if (v instanceof ViewGroup)
				{

					// A touch counts as a tap when the peak horizontal speed stays below 1000
					// pixels per second and the finger moves less than 100 pixels; moving 40
					// pixels at a peak of 600 clicks the current column.
					if ((int) maxVelocity < 1000)
					{
						endX = event.getX();
						if (Math.abs(endX - startX) < 100)
						{
							// click
							if (recommendColumnList.size() > mRecommColPager.getCurrentItem())
							{
								RecommendColumn curRecommColumn = recommendColumnList.get(mRecommColPager.getCurrentItem());
								ZbbUtils.performRecommendColumnClick(curRecommColumn, pActivity,MainRecommendFragment.this);
							}
						}
					}
				}
			}

			if (event.getAction() == MotionEvent.ACTION_UP)
			{

				// The tap check above must read maxVelocity and startX before they are reset here
				// for the next touch.
				maxVelocity = 0;
				if (mVelocityTracker != null)
				{
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				Utils.printLog(TAG, "mSwipeRefreshLayout.setEnabled(true)");
				mSwipeRefreshLayout.setEnabled(true);
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE)
			{
				if (mVelocityTracker == null)
					mVelocityTracker = VelocityTracker.obtain();
				VelocityTracker velocity = mVelocityTracker;
				velocity.addMovement(event);
				// Speeds are computed in pixels per second, matching the 1000 threshold used on
				// ACTION_UP.
				velocity.computeCurrentVelocity(1000);
				if (Math.abs(velocity.getXVelocity()) > maxVelocity)
				{
					maxVelocity = Math.abs(velocity.getXVelocity());
				}
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				if (v instanceof ViewGroup)
				{
					// The start point is recorded and parents, including the list, are told not to
					// intercept this gesture, so horizontal swipes stay with the pager.
					startX = event.getX();
					((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
				}
			}

			// Returning false lets the pager still handle every event itself.
			return false;
		}
	};

	@Override
	public void onRefresh()
	{
		// Pull-to-refresh and the initial load both reload the first page of the current category.
		loadInitDataByUrlAndType(Config.RECOMMEND_LIST_URL + "/limit/" + LIMIT + "/category/" + EncodingUtil.encodeURIComponent(mPath), TYPE_PULL_UP);
	}

	private void upDate()
	{
		// Sends the installed version name to CHECK_UPDATE, then loads the first page whatever the
		// outcome.
		PackageManager packageManager = pActivity.getPackageManager();
		// getPackageName()是当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = null;
		try
		{
			packInfo = packageManager.getPackageInfo(pActivity.getPackageName(), 0);
			String url = Config.CHECK_UPDATE + "?platform=android&version=" + packInfo.versionName;

			Utils.printLog("HX", "update_url====>" + url);

			StringRequest jsonObjReq = new StringRequest(Method.GET, url, new Response.Listener<String>()
			{
				@Override
				public void onResponse(String response)
				{
					Utils.printLog("HX", "update_response====>" + response);
					try
					{
						GsonBuilder gsonb = new GsonBuilder();
						Gson gson = gsonb.create();

						final UpDateModel update = gson.fromJson(response, UpDateModel.class);
						// Only status code 200 shows the dialog, which has the new version in its
						// title and the HTML change log as its message.
						if (update.status.code == 200)
						{
							AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(pActivity);
							AlertDialog alertDialog = dialogBuilder.setTitle("检查到新版本" + update.data.version).setMessage(Html.fromHtml(update.data.log))
									.setNegativeButton("下载", new DialogInterface.OnClickListener()
									{

										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											// The negative button opens the reply's address in an
											// ACTION_VIEW intent; the positive button just
											// dismisses the dialog.
											Uri uri = Uri.parse(update.data.address);
											Intent intent = new Intent(Intent.ACTION_VIEW, uri);

											startActivity(intent);
										}
									}).setPositiveButton("取消", new DialogInterface.OnClickListener()
									{

										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											dialog.dismiss();
										}
									}).create();
							alertDialog.show();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

			}, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					// A failed version check only shows a toast; the list load below is already
					// queued independently.
					Toast.makeText(pActivity, "网络貌似不给力哦", Toast.LENGTH_SHORT).show();

				}
			});
			Application.getLastInstance().addToRequestQueue(jsonObjReq);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		// Runs even when the package lookup fails, so the list always loads after the flag is
		// consumed.
		loadInitDataByUrlAndType(Config.RECOMMEND_LIST_URL + "/limit/" + LIMIT + "/category/" + EncodingUtil.encodeURIComponent(mPath), TYPE_PULL_UP);
	}
}
