/*
 * Shows a pull-to-refresh list of match cards for one category path: finished matches when the
 * type is 0, and upcoming matches otherwise. From each card the user can open the game detail
 * screen or toggle a start reminder. Arguments from newInstance are read in onCreate, and
 * onActivityCreated binds the adapter and starts the first load. Every load runs through
 * GetPullViewRefreshDataTask, which calls back onPreAction, onDataLoaded and onPostAction.
 * TYPE_PULL_UP results replace the list, while TYPE_PULL_DOWN results from scroll-to-end paging
 * are appended. Reminder requests go through FocusOnAsyncTask into onAlarmSuccess, which adds or
 * removes a push tag.
 */
package com.veldaro.sports.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.LayoutParams;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.veldaro.sports.GameDetailActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.FinishedMatchCardArrayAdapter;
import com.veldaro.sports.adapters.MatchBaseCardArrayAdapter;
import com.veldaro.sports.adapters.MatchCardArrayAdapter;
import com.veldaro.sports.adapters.RecommColPagerAdapter;
import com.veldaro.sports.adapters.SubRecommItemAdapter;
import com.veldaro.sports.asyntask.FocusOnAsyncTask;
import com.veldaro.sports.asyntask.FocusOnAsyncTask.OnAlarmSuccessListener;
import com.veldaro.sports.asyntask.GetPullViewRefreshDataTask;
import com.veldaro.sports.asyntask.GetPullViewRefreshDataTask.OnDataLoadListener;
import com.veldaro.sports.asyntask.RefreshCountAsyncTask;
import com.veldaro.sports.cards.BaseMatchCard;
import com.veldaro.sports.cards.FinishedMatchCard;
import com.veldaro.sports.cards.GdriveGridCard;
import com.veldaro.sports.cards.MatchCard;
import com.veldaro.sports.cards.NoTeamFinishedMatchCard;
import com.veldaro.sports.interfaces.OnVideoPlayListener;
import com.veldaro.sports.models.CustomTag;
import com.veldaro.sports.models.RecommendColumn;
import com.veldaro.sports.models.RecommendSubset;
import com.veldaro.sports.models.SimpleGame;
import com.veldaro.sports.models.SimpleProgram;
import com.veldaro.sports.models.Target;
import com.veldaro.sports.parser.ProgramJsonParser;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;
import com.veldaro.sports.widgets.PinnedListHeadersListView;
import com.viewpagerindicator.CirclePageIndicator;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.Card.OnCardClickListener;
import it.gmariotti.cardslib.library.internal.CardGridArrayAdapter;
import it.gmariotti.cardslib.library.view.CardGridView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import android.view.LayoutInflater;
import android.app.Activity;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.Toast;
import org.holoeverywhere.widget.ViewPager;
import com.veldaro.sports.services.MatchStartAlarmReceiver;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * The fragment is its own listener for refresh gestures, data-load callbacks, card clicks, list
 * scrolling, reminder-button clicks, reminder results and video play requests.
 */
public class ZbbMatchFragment extends VideoBaseFragment implements
		OnRefreshListener, OnDataLoadListener<SimpleProgram>, OnCardClickListener,
		OnScrollListener, OnClickListener, OnAlarmSuccessListener, OnVideoPlayListener {

	/**
	 * Bundle keys written by both newInstance overloads and read back in onCreate.
	 */
	private static final String ARG_PATH = "path";
	private static final String ARG_TYPE = "type";
	private static final String ARG_IMPORTANT = "important";

	/**
	 * Load mode for the first load and for the pull gesture; refreshMatchData clears matchCards
	 * before adding cards when it sees this value, and only this mode shows the empty message.
	 */
	private static final Integer TYPE_PULL_UP = 0;
	/**
	 * Load mode for scroll-to-end paging; its cards are appended, and both recommendation refresh
	 * methods skip their work for it.
	 */
	private static final Integer TYPE_PULL_DOWN = 1;

	/**
	 * 0 selects the finished-match adapter, the finished card classes and the "/action/older"
	 * URLs; other values select upcoming matches.
	 */
	private int mType;
	/**
	 * Last visibleItemCount reported by onScroll, kept so onScrollStateChanged can tell whether
	 * the list end is on screen.
	 */
	private int mVisibleItemCount;
	/**
	 * When true, upcoming-match URLs get an "/important/1" segment.
	 */
	private boolean mImportant;

	private Toast mToast;
	/**
	 * Appended to Config.CATEGORY_URL in every load URL; onCreate turns a null argument into "" so
	 * the URL never contains the text "null".
	 */
	private String mPath;

	/**
	 * Built in onViewCreated, which runs before onActivityCreated starts the first load, so it is
	 * set before FinishedMatchCard receives it.
	 */
	private DisplayImageOptions options;// 网络图片显示设置

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Stored in onAttach and used as the Context for tasks, adapters, preferences and alarms.
	 */
	private Activity pActivity;
	/**
	 * Backing list of mAdapter; refreshMatchData clears and fills this same list so the adapter
	 * sees the change on notifyDataSetChanged.
	 */
	private List<Card> matchCards;
	private MatchBaseCardArrayAdapter mAdapter;

	private TextView mEmptyView;
	private PinnedListHeadersListView mListView;
	private PullToRefreshLayout mPullToRefreshLayout;
	private ProgressBar progressBar;

	/**
	 * Holds only the most recently started load, so stopLoadDataTask cancels that one and no
	 * earlier task.
	 */
	private GetPullViewRefreshDataTask<SimpleProgram> initDataTask;

	@Override
	public int getTitleResourceId() {
		return R.string.app_name;
	}

	/**
	 * Creates a non-important instance: path and type go into the arguments, and important is
	 * stored as false.
	 */
	public static ZbbMatchFragment newInstance(int type, String path) {
		ZbbMatchFragment f = new ZbbMatchFragment();
		Bundle b = new Bundle();
		b.putString(ARG_PATH, path);
		b.putInt(ARG_TYPE, type);
		b.putBoolean(ARG_IMPORTANT, false);
		f.setArguments(b);
		return f;
	}

	/**
	 * Same as the two-argument factory, but with the important flag taken from the caller.
	 */
	public static ZbbMatchFragment newInstance(int type, String path,
			boolean isImportant) {
		ZbbMatchFragment f = new ZbbMatchFragment();
		Bundle b = new Bundle();
		b.putString(ARG_PATH, path);
		b.putInt(ARG_TYPE, type);
		b.putBoolean(ARG_IMPORTANT, isImportant);
		f.setArguments(b);
		return f;
	}

	public String getmPath() {
		return mPath;
	}

	@Override
	public void setmPath(String mPath) {
		this.mPath = mPath;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps the activity for later use as a Context.
		try {
			pActivity = activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are absent when the fragment is built without a factory; then mPath stays null
		// and mType stays 0.
		Bundle args = getArguments();
		if (args != null) {
			mPath = args.getString(ARG_PATH);
			mType = args.getInt(ARG_TYPE);
			mImportant = args.getBoolean(ARG_IMPORTANT);
			if (mPath == null) {
				mPath = "";
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Uses reflection to null the child fragment manager field declared on Fragment, so
			// the base class no longer keeps the manager it created for this attachment; a missing
			// field is only logged, while an access failure is rethrown unchecked.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the last load here means its callbacks do not run against a destroyed
		// fragment.
		stopLoadDataTask();
	}

	/**
	 * Public so a host can stop the current load; it does nothing when no load has started.
	 */
	public void stopLoadDataTask() {
		if (initDataTask != null) {
			initDataTask.cancel(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_zbb_match, container,
				false);
		mPullToRefreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.pull_layout);
		mListView = (PinnedListHeadersListView) view
				.findViewById(R.id.match_list);
		mEmptyView = (TextView) view.findViewById(R.id.empty_txt);
		// Scroll events drive paging through onScroll and onScrollStateChanged.
		mListView.setOnScrollListener(this);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Sets up the pull gesture, which must reach 0.4 of the view height before it triggers;
		// the custom list class gets its own view delegate, and onRefreshStarted is the listener.
		ActionBarPullToRefresh
				.from(getActivity())
				.options(Options.create().scrollDistance(0.4f).build())
				.useViewDelegate(PinnedListHeadersListView.class, mListView)
				.theseChildrenArePullable(mListView, mListView.getEmptyView())
				.listener(this).setup(mPullToRefreshLayout);

		// Team logos show the default team icon while loading, when the URL is empty and when
		// loading fails; images are cached in memory and on disk and drawn with rounded corners of
		// radius 20.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_team)
				.showImageForEmptyUri(R.drawable.ic_default_team)
				.showImageOnFail(R.drawable.ic_default_team).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Done here because both views exist only after onCreateView.
		mListView.setEmptyView(mEmptyView);

		// The order matters: dbHandler must exist before refreshMatchData uses it, and the adapter
		// and matchCards must exist before the load reports results.
		initDbHandler();

		initListAdapter();

		loadInitData();
	}

	/**
	 * 初始化ListView的Header控件
	 */
	private void initHeaderContainerView() {
		// Vertical container whose AbsListView layout params let it sit inside the list as a
		// header; initSubRecommendCardViews adds to it, so this must run first.
		mHeaderContainerView = new LinearLayout(mListView.getContext());
		mHeaderContainerView.setOrientation(LinearLayout.VERTICAL);
		mHeaderContainerView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 初始化ListAdatper
	 */
	private void initListAdapter() {
		// The adapter and its list are created once and survive view recreation; each call only
		// rebinds the adapter to the current list view.
		if (mAdapter == null) {
			matchCards = new ArrayList<Card>();
			// Type 0 uses the finished-match adapter, and any other type uses the upcoming-match
			// adapter.
			if (mType == 0) {
				mAdapter = new FinishedMatchCardArrayAdapter(pActivity,
						matchCards);
			} else {
				mAdapter = new MatchCardArrayAdapter(pActivity, matchCards);
			}
		}
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void loadInitData() {
		// 过去的比赛
		if (mType == 0) {
			// Picks one of three first-page URLs; for example, with path "abc" a finished list
			// loads CATEGORY_URL + "abc/action/older" and an important upcoming list loads
			// CATEGORY_URL + "abc/important/1".
			initDataTask = (GetPullViewRefreshDataTask<SimpleProgram>) new GetPullViewRefreshDataTask<SimpleProgram>(
					this, pActivity, TYPE_PULL_UP).execute(Config.CATEGORY_URL
					+ mPath + "/action/older");
		} else if (mImportant) {
			initDataTask = (GetPullViewRefreshDataTask<SimpleProgram>) new GetPullViewRefreshDataTask<SimpleProgram>(
					this, pActivity, TYPE_PULL_UP).execute(Config.CATEGORY_URL
					+ mPath + "/important/1");
		} else {
			initDataTask = (GetPullViewRefreshDataTask<SimpleProgram>) new GetPullViewRefreshDataTask<SimpleProgram>(
					this, pActivity, TYPE_PULL_UP).execute(Config.CATEGORY_URL
					+ mPath);
		}
	}

	private LinearLayout mHeaderContainerView;
	private ViewPager mRecommColPager;
	private View recommendLayout;
	private RecommColPagerAdapter mRecommColAdapter;
	private CirclePageIndicator mRecommColIndicator;
	private CardGridView mSubRecommCardViews;
	private SubRecommItemAdapter subRecommAdapter;

	private ViewPager mSubRecommColPager;
	private CardGridArrayAdapter mSubRecommCardArrayAdapter;

	private void initSubRecommendCardViews() {
		// Inflated with a null root and added to mHeaderContainerView, which must already exist.
		mSubRecommCardViews = (CardGridView) LayoutInflater.from(pActivity)
				.inflate(R.layout.sub_recomm_gridview, null);

		ArrayList<Card> cards = new ArrayList<Card>();
		// The grid adapter is created once and reused on later calls.
		if (mSubRecommCardArrayAdapter == null) {
			mSubRecommCardArrayAdapter = new CardGridArrayAdapter(
					getActivity(), cards);
		}
		CardGridView gridView = (CardGridView) mSubRecommCardViews
				.findViewById(R.id.sub_recomm_grid);
		// The adapter is bound only when the inflated layout contains the sub_recomm_grid id.
		if (gridView != null) {
			gridView.setAdapter(mSubRecommCardArrayAdapter);
		}
		mHeaderContainerView.addView(mSubRecommCardViews);
	}

	private void initSubRecommendViews() {
		// The adapter is created once, on the activity's support fragment manager, and reused on
		// later calls.
		if (subRecommAdapter == null) {
			subRecommAdapter = new SubRecommItemAdapter(getActivity()
					.getSupportFragmentManager());
		}
		// FIXME 添加数据源
		List<RecommendColumn> rnList = new ArrayList<RecommendColumn>();
		// Fills the pager from a fixed list of three columns, not from loaded data.
		rnList.add(new RecommendColumn(
				"http://img.sportsfeed.example/img/show/sid/zc-SNjHo5Ov/w/130/h/130/t/1/show.jpg",
				"数据汇-76人单月战绩史上第二烂 格里芬连续18场20+", "zc-SNjHo5Ov"));
		rnList.add(new RecommendColumn(
				"http://img.sportsfeed.example/img/show/sid/O4EcMp8QwYw/w/130/h/130/t/1/show.jpg",
				"小布：一开始我是拒绝被交易的", "O4EcMp8QwYw"));
		rnList.add(new RecommendColumn(
				"http://img.sportsfeed.example/img/show/sid/TUpWrYyeWhn/w/130/h/130/t/1/show.jpg",
				"神经大条？魔兽输球仍喜笑颜开", "TUpWrYyeWhn"));
		subRecommAdapter.initData(rnList);

		// The pager is built in code and given a resource id, which a ViewPager needs to save and
		// restore its state.
		mSubRecommColPager = new ViewPager(getActivity());
		mSubRecommColPager.setId(R.id.news_recomm_vpager);
		// Width wraps its content, height comes from the topic item dimension, top, bottom and
		// left margins are small, and pages are separated by the medium margin.
		LinearLayout.LayoutParams mNewsRecommLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				getResources().getDimensionPixelSize(
						R.dimen.hot_item_height_topics));
		mNewsRecommLayoutParams.topMargin = getResources()
				.getDimensionPixelSize(R.dimen.margin_small);
		mNewsRecommLayoutParams.bottomMargin = getResources()
				.getDimensionPixelSize(R.dimen.margin_small);
		mNewsRecommLayoutParams.leftMargin = getResources()
				.getDimensionPixelSize(R.dimen.margin_small);
		mSubRecommColPager.setLayoutParams(mNewsRecommLayoutParams);
		mSubRecommColPager.setPageMargin(getResources()
				.getDimensionPixelSize(R.dimen.margin_medium));
		mSubRecommColPager.setAdapter(subRecommAdapter);
		mHeaderContainerView.addView(mSubRecommColPager);
	}

	/**
	 * Reloads the first page with the same three URL choices as loadInitData, in TYPE_PULL_UP mode
	 * so the fresh results replace the list; here any type of 0 or less counts as finished.
	 */
	@Override
	public void onRefreshStarted(View view) {		
		//下拉获取数据
		if(mType <= 0){
			//过去的比赛
			initDataTask = (GetPullViewRefreshDataTask<SimpleProgram>) new GetPullViewRefreshDataTask<SimpleProgram>(
					this, pActivity, ZbbMatchFragment.TYPE_PULL_UP).execute(
					Config.CATEGORY_URL + mPath + "/action/older");
		}else{
			if(mImportant){
				//重要比赛
				initDataTask = (GetPullViewRefreshDataTask<SimpleProgram>) new GetPullViewRefreshDataTask<SimpleProgram>(
						this, pActivity, ZbbMatchFragment.TYPE_PULL_UP).execute(
						Config.CATEGORY_URL + mPath + "/important/1");
			}else{
				//普通比赛数据				
				initDataTask = (GetPullViewRefreshDataTask<SimpleProgram>) new GetPullViewRefreshDataTask<SimpleProgram>(
						this, pActivity, ZbbMatchFragment.TYPE_PULL_UP).execute(
						Config.CATEGORY_URL
								+ mPath);
			}
		}
	}

	// 主推荐专栏数据列表
	private List<RecommendColumn> recommendColumnList = new ArrayList<RecommendColumn>();

	// 底部专栏条数据列表
	private List<RecommendColumn> subRecommendColumnList = new ArrayList<RecommendColumn>();

	
	/**
	 * Called by the load task with the request URL; besides returning the programs, it replaces
	 * both recommendation lists as a side effect, and the click handlers index into those lists.
	 */
	@Override
	public List<SimpleProgram> onDataLoaded(String url) {
		ProgramJsonParser programParser = new ProgramJsonParser();
		programParser.parse(url, pActivity.getApplicationContext());

		recommendColumnList = programParser.getRecommendColumns();
		subRecommendColumnList = programParser.getSubRecommendColumns();
		return programParser.getPrograms();
	}

	/**
	 * A null list means the load failed: the spinner stops and the error text is shown. An empty
	 * list hides the list only for a first-page load, so an empty extra page leaves the loaded
	 * cards in place. Every path clears isDataLoading so paging can fire again.
	 */
	@Override
	public void onPostAction(List<SimpleProgram> params, int typePull) {
		if (params == null) {
			if (mPullToRefreshLayout.isRefreshing()) {
				mPullToRefreshLayout.setRefreshComplete();
			}
			mEmptyView.setText(R.string.zbb_match_error);
			isDataLoading = false;
		} else {
			if (params.size() > 0) {
				mEmptyView.setVisibility(View.INVISIBLE);
				refreshMatchData(params, typePull);
			} else {
				Utils.printLog(TAG, "params empty");
				if (typePull == TYPE_PULL_UP) {
					mListView.setVisibility(View.INVISIBLE);
					mEmptyView.setVisibility(View.VISIBLE);
					mEmptyView.setText(R.string.zbb_match_empty);
				}
			}

			if (mPullToRefreshLayout.isRefreshing()) {
				mPullToRefreshLayout.setRefreshComplete();
			}
			isDataLoading = false;
		}
	}

	/**
	 * Turns every game of every program into one card; for example, programs with 3 and 2 games
	 * give 5 cards. The cards go through dbHandler.getAllSubScriByBaseCards, and the cards it
	 * returns are appended to matchCards.
	 */
	private void refreshMatchData(List<SimpleProgram> params,int typePull) {
		if (typePull == TYPE_PULL_UP) {
			matchCards.clear();
		}
		List<BaseMatchCard> baseCards = new ArrayList<BaseMatchCard>();

		for (SimpleProgram simpleProgram : params) {
			for (SimpleGame simpleGame : simpleProgram.getGames()) {
				if (mType == 0) {
					// Finished games with an empty home team name get the card that shows no
					// teams.
					if (simpleGame.getHomeName().equals("")) {
						NoTeamFinishedMatchCard card = new NoTeamFinishedMatchCard(
								getActivity(), this);
						card.mGame = simpleGame;
						card.setShadow(true);
						baseCards.add(card);
					} else {
						FinishedMatchCard card = new FinishedMatchCard(
								getActivity(), this, options);
						card.mGame = simpleGame;
						card.setShadow(true);
						baseCards.add(card);
					}
				} else {
					MatchCard card = new MatchCard(getActivity(), this, this);
					card.mGame = simpleGame;
					card.setShadow(true);
					baseCards.add(card);
				}
			}
		}

		for (BaseMatchCard card : dbHandler.getAllSubScriByBaseCards(baseCards)) {
			matchCards.add(card);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Paging loads leave the top recommendations alone. An empty list hides the layout, the pager
	 * and the indicator. When the adapter already has pages, it updates the views already on those
	 * pages by their tags ("mainRecommTitle" + i and "mainRecommImage" + i) as well as notifying
	 * the adapter. The layout, the pager, the indicator and the adapter must all be set up before
	 * this runs.
	 */
	private void refreshTopRecommColumn(List<RecommendColumn> rcList,
			int typePull) {
		if (typePull != TYPE_PULL_DOWN) {
			if (rcList.size() == 0) {
				recommendLayout.setVisibility(View.GONE);
				mRecommColPager.setVisibility(View.GONE);
				mRecommColIndicator.setVisibility(View.GONE);
				recommendLayout.invalidate();
				mRecommColPager.invalidate();
				mRecommColIndicator.invalidate();
			} else {
				recommendLayout.setVisibility(View.VISIBLE);
				mRecommColPager.setVisibility(View.VISIBLE);
				mRecommColIndicator.setVisibility(View.VISIBLE);

				if (mRecommColAdapter.getCount() != 0) {
					mRecommColAdapter.refreshListViews(rcList);
					for (int i = 0; i < rcList.size(); i++) {
						ImageView mainRecommImage = (ImageView) mRecommColPager
								.findViewWithTag("mainRecommImage" + i);
						TextView mainRecommText = (TextView) mRecommColPager
								.findViewWithTag("mainRecommTitle" + i);
						if (mainRecommText != null) {
							mainRecommText.setText((rcList.get(i).getTitle()));
						}
						if (mainRecommImage != null) {
							imageLoader
									.displayImage(Utils.getThumbUrlBySid(rcList
											.get(i).getThumbId()),
											mainRecommImage);
						}
					}
					mRecommColAdapter.notifyDataSetChanged();
				} else {
					mRecommColAdapter.refreshListViews(rcList);
					mRecommColAdapter.notifyDataSetChanged();
				}
				recommendLayout.invalidate();
				mRecommColPager.invalidate();
			}
		}
	}

	/**
	 * Shows at most the first three sub-recommendations as grid cards; for example, 5 columns give
	 * 3 cards, 2 give 2, and 0 just empties the grid. Paging loads leave the grid as it is.
	 */
	private void refreshSubRecommColumn(List<RecommendColumn> rcList,
			int typePull) {
		if (typePull != TYPE_PULL_DOWN) {
			ArrayList<Card> cards = new ArrayList<Card>();
			// FIXME 控制展示头几个推荐小条目
			Utils.printLog(TAG, "rcList.size >>" + rcList.size());
			int min = Math.min(3, rcList.size());
			Utils.printLog(TAG, "min >>" + min);

			GdriveGridCard card;
			for (int i = 0; i < min; i++) {
				card = new GdriveGridCard(getActivity(),
						onSubRecommClickListenner, rcList.get(i));
				cards.add(card);
			}

			mSubRecommCardArrayAdapter.clear();
			mSubRecommCardArrayAdapter.addAll(cards);
			mSubRecommCardArrayAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 底部推荐汇点击事件
	 * 
	 */
	private OnCardClickListener onSubRecommClickListenner = new OnCardClickListener() {

		@Override
		public void onClick(Card card, View view) {
			if (mType > 0) {
				GdriveGridCard gcard = (GdriveGridCard) card;
				RecommendColumn recomm = gcard.recommCol;

				ZbbUtils.performRecommendColumnClick(recomm, pActivity,
						ZbbMatchFragment.this);
			}
		}
	};

	/**
	 * The card view is disabled while the click is handled. The handler sends a like-count request
	 * for the game's sid, then starts the detail screen through the activity with request code
	 * 101, so the activity receives the result. Type above 0 expects a MatchCard and other types
	 * expect a FinishedMatchCard.
	 */
	@Override
	public void onClick(Card card, View view) {
		card.getCardView().setEnabled(false);
		SimpleGame game;
		if (mType > 0) {
			MatchCard mcard = (MatchCard) card;
			game = mcard.mGame;
		} else {
			FinishedMatchCard mcard = (FinishedMatchCard) card;
			game = mcard.mGame;
		}

		new RefreshCountAsyncTask(pActivity)
				.execute(Config.PROGRAM_LIKE_URL + game.getSid());

		Bundle bundle = new Bundle();

		bundle.putString("game_id", String.valueOf(game.getId()));
		bundle.putString("game_sid", game.getSid());
		bundle.putString("game_name", game.getName());
		Intent in = new Intent(getActivity().getApplicationContext(),
				GameDetailActivity.class);
		in.putExtras(bundle);
		pActivity.startActivityForResult(in, 101);
		card.getCardView().setEnabled(true);
	}

	/**
	 * Set when paging starts and cleared in onPostAction, so only one page request runs per reach
	 * of the list end.
	 */
	private boolean isDataLoading = false; // 是否正在加载数据

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mVisibleItemCount = visibleItemCount;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging fires on any scroll state change once the last item is on screen; for example,
		// first visible 15 plus 5 visible items against a count of 20 gives 20 >= 20, so the next
		// page loads.
		int m = mListView.getFirstVisiblePosition();
		int n = mListView.getCount();
		if (m + mVisibleItemCount >= n && !isDataLoading) {
			isDataLoading = true;
			pullUpToRefresh();
		}
	}

	/**
	 * Uses the ymd of the last loaded card as the cursor: upcoming lists ask for
	 * "/action/newer/date/<ymd>" (plus "/important/1" when important), and finished lists ask for
	 * "/action/older/date/<ymd>". An empty adapter starts no request.
	 */
	private void pullUpToRefresh() {
		if (mAdapter != null && mAdapter.getCount() > 0) {
			if (mType > 0) {
				String ymd = ((MatchCard)mAdapter.getItem(mAdapter.getCount()-1)).mGame.getYmd().toString();
				if (mImportant) {					
					initDataTask = (GetPullViewRefreshDataTask<SimpleProgram>) new GetPullViewRefreshDataTask<SimpleProgram>(
							this, pActivity, TYPE_PULL_DOWN).execute(
							Config.CATEGORY_URL + mPath + "/action/newer/date/"+ymd+"/important/1");
				}else{
					initDataTask = (GetPullViewRefreshDataTask<SimpleProgram>) new GetPullViewRefreshDataTask<SimpleProgram>(
							this, pActivity, TYPE_PULL_DOWN).execute(
							Config.CATEGORY_URL + mPath + "/action/newer/date/"+ymd);					
				}
			} else {
				String ymd = ((FinishedMatchCard)mAdapter.getItem(mAdapter.getCount()-1)).mGame.getYmd().toString();
				initDataTask = (GetPullViewRefreshDataTask<SimpleProgram>) new GetPullViewRefreshDataTask<SimpleProgram>(
						this, pActivity, TYPE_PULL_DOWN).execute(
						Config.CATEGORY_URL + mPath + "/action/older/date/"+ymd);
			}
		}
	}

	/**
	 * State for mSuppressInterceptListener: the peak horizontal speed and the start and end x of
	 * the current gesture.
	 */
	private float maxVelocity = 0;
	private float startX = 0;
	private float endX = 0;
	/**
	 * 主推荐卡点击监听
	 */
	private OnClickListener onRecommColumnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// The bounds check keeps a click on a page beyond the loaded recommendation list from
			// being handled.
			if (recommendColumnList.size() > mRecommColPager.getCurrentItem()) {
				RecommendColumn curRecommColumn = recommendColumnList
						.get(mRecommColPager.getCurrentItem());

				ZbbUtils.performRecommendColumnClick(curRecommColumn,
						pActivity, ZbbMatchFragment.this);
			}
		}
	};

	/**
	 * 阻止父控件拦截触摸事件，短距离慢速抬起时视为点击主推荐
	 */
	private View.OnTouchListener mSuppressInterceptListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP
					&& v instanceof ViewGroup && (int) maxVelocity < 1000) {
				endX = event.getX();
				if (Math.abs(endX - startX) < 100.0f) {
					RecommendColumn curRecommColumn = recommendColumnList
							.get(mRecommColPager.getCurrentItem());
					ZbbUtils.performRecommendColumnClick(curRecommColumn,
							pActivity, ZbbMatchFragment.this);
				}
			}
			// The reset comes after the tap check so that check still sees this gesture's peak.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				maxVelocity = 0;
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				VelocityTracker velocity = VelocityTracker.obtain();
				velocity.addMovement(event);
				velocity.computeCurrentVelocity(1000);
				Utils.printLog(TAG, "velocity.getXVelocity()>>>"
						+ velocity.getXVelocity());
				if (Math.abs(velocity.getXVelocity()) > maxVelocity) {
					maxVelocity = Math.abs(velocity.getXVelocity());
				}
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN
					&& v instanceof ViewGroup) {
				startX = event.getX();
				((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
			}
			// Returning false leaves the event unconsumed, so the pager still scrolls.
			return false;
		}
	};

	
	/**
	 * Reminder toggle handler; the view's tag must be a CustomTag. An unselected button for a
	 * program without a reminder starts a subscribe request (type 0). A selected button for a
	 * program with a reminder starts a cancel request (type 1), unless the home or away team is a
	 * favourite, in which case it only shows a toast. Other combinations do nothing.
	 */
	@Override
	public void onClick(View view) {
		ViewGroup parent = (ViewGroup) view.getParent();
		CustomTag cTag = (CustomTag) view.getTag();
		Integer progId = cTag.id;
		Boolean isAlarm = cTag.isAlarm;
		Integer time = cTag.time;
		String sid = cTag.sid;
		String proName = cTag.name;
		
		String homeSid = cTag.homeSid;
		String awaySid = cTag.awaySid;
		String homeName = cTag.homeName;
		String awayName = cTag.awayName;
		
		// 点击开始提醒
		if (!view.isSelected()) {
			if (!isAlarm) {
				// While the request runs, the button is replaced by its sibling spinner; with no
				// parent, the spinner step is skipped.
				if (parent != null) {
					View loadingView = parent
							.findViewById(R.id.alarm_loading);
					loadingView.setVisibility(View.VISIBLE);
					view.setVisibility(View.INVISIBLE);
				}
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(pActivity);
				// Device id saved under "bd_user_id"; when none is stored, the request is sent
				// with an empty device_id.
				String clientId = sp.getString("bd_user_id", "");

				String subscriUrl = Config.PROGRAM_SUBSCRIBE_URL
						+ "?device_id=" + clientId + "&program_id="
						+ String.valueOf(progId);
				Utils.printLog(TAG, "subscriUrl >>" + subscriUrl);

				FocusOnAsyncTask asyncTask = new FocusOnAsyncTask(pActivity,
						0, progId, time, sid, proName,
						this);
				asyncTask.execute(subscriUrl);
			}
		}
		// 点击取消提醒
		else {
			if (isAlarm) {
				if (dbHandler.isFavTeamExist(homeSid)) {
					Toast.makeText(pActivity, "取消" + homeName + "的比赛订阅请到'我的主场'取消球队关注", Toast.LENGTH_SHORT).show();
				} else if (dbHandler.isFavTeamExist(awaySid)) {
					Toast.makeText(pActivity, "取消" + awayName + "的比赛订阅请到'我的主场'取消球队关注", Toast.LENGTH_SHORT).show();
				}else{
					if (parent != null) {
						View loadingView = parent
								.findViewById(R.id.alarm_loading);
						loadingView.setVisibility(View.VISIBLE);
						view.setVisibility(View.INVISIBLE);
					}
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(pActivity);
					String clientId = sp.getString("bd_user_id", "");
					
					String cancelSubscriUrl = Config.PROGRAM_CANCELSUBSCRIBE_URL
							+ "?device_id=" + clientId + "&program_id="
							+ String.valueOf(progId);
					FocusOnAsyncTask asyncTask = new FocusOnAsyncTask(pActivity,1, progId, time, sid, proName, this);
					asyncTask.execute(cancelSubscriUrl);
				}
			}
		}
	}

	/**
	 * Type above 0 means a cancel request. On success it removes or adds the push tag "t_" +
	 * programId (for example "t_42"); on failure it shows a toast. The database update and the
	 * success toast are in notifyDataChanged(int, String).
	 */
	@Override
	public void onAlarmSuccess(Integer type, Integer programId, Integer time,
			String sid, String name, Boolean result) {
		if (result) {
			if (type.intValue() > 0) {
				//取消订阅成功
				List<String> tags = new ArrayList<String>();
				tags.add("t_"+programId);
				PushManager.delTags(pActivity, tags);
			} else {
				//订阅成功
				List<String> tags = new ArrayList<String>();
				tags.add("t_"+programId);
				Utils.printLog(TAG, "setTags >> t_"+programId);
				PushManager.setTags(pActivity, tags);
			}
		} else {
			if (type.intValue() > 0) {
				Toast.makeText(pActivity,
						"取消提醒失败",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(pActivity,
						"设置提醒失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 数据刷新
	 */
	public void notifyDataChanged() {
		// Re-applies subscription state to the current cards through dbHandler and redraws the
		// list.
		matchCards = dbHandler.getAllSubScriByMatchCards(matchCards);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 数据刷新
	 * 
	 * @param programId
	 * @param action
	 */
	public void notifyDataChanged(int programId, String action) {
		// A positive id with action "onDelTags" or "onSetTags" updates the stored subscription and
		// redraws the list; other actions are ignored. Otherwise a failure toast is chosen by
		// action, and a null action shows nothing.
		if (programId > 0 && action != null) {
			if (action.equals("onDelTags")) {
				dbHandler.deleteSubScInfo(programId);
				matchCards = dbHandler.getAllSubScriByMatchCards(matchCards);
				mAdapter.notifyDataSetChanged();
				Toast.makeText(pActivity,
						"取消提醒成功",
						Toast.LENGTH_SHORT).show();
			} else if (action.equals("onSetTags")) {
				dbHandler.addSubScInfo(programId);
				matchCards = dbHandler.getAllSubScriByMatchCards(matchCards);
				mAdapter.notifyDataSetChanged();
				Toast.makeText(pActivity,
						"设置提醒成功",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			if ("onDelTags".equals(action)) {
				Toast.makeText(pActivity,
						"取消提醒失败",
						Toast.LENGTH_SHORT).show();
			} else if ("onSetTags".equals(action)) {
				Toast.makeText(pActivity,
						"设置提醒失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 通知提醒服务
	 * 
	 * @param timeStamp
	 *            开始时间
	 * @param programId
	 *            节目id
	 * @param sid
	 *            节目sid
	 * @param name
	 *            节目名
	 */
	private void alarmStartNotify(int timeStamp, int programId, String sid,
			String name) {
		// The request code is programId, so every program has its own PendingIntent;
		// cancelAlarmStartNotify matches it by the same receiver class and code, since extras play
		// no part in matching.
		Intent intent = new Intent(pActivity, MatchStartAlarmReceiver.class);
		intent.putExtra("program_sid", sid);
		intent.putExtra("program_name", name);
		intent.putExtra("program_id", programId);
		PendingIntent sender = PendingIntent.getBroadcast(pActivity,
				programId, intent, 0);

		// 设置闹钟
		Calendar calendar = Calendar.getInstance();
		// timeStamp is in seconds; multiplying by 1000L makes the product a long, because seconds
		// near 2,000,000,000 times 1000 would overflow an int.
		calendar.setTimeInMillis(timeStamp * 1000L);

		AlarmManager am = (AlarmManager) pActivity
				.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP fires at wall-clock time and wakes the device; the stored subscription is
		// then added through notifyDataChanged.
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
		notifyDataChanged(programId, "onSetTags");
	}

	/**
	 * 取消通知提醒
	 * 
	 * @param programId
	 */
	protected void cancelAlarmStartNotify(int programId) {
		// Rebuilds a matching PendingIntent to cancel the alarm, then removes the stored
		// subscription through notifyDataChanged.
		AlarmManager am = (AlarmManager) pActivity
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(pActivity, MatchStartAlarmReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(pActivity,
				programId, intent, 0);
		am.cancel(sender);
		notifyDataChanged(programId, "onDelTags");
	}

	@Override
	public void onPreAction(int typePull) {
		// Shows the spinner and brings back the list if an earlier empty result had hidden it.
		mPullToRefreshLayout.setRefreshing(true);
		mListView.setVisibility(PinnedListHeadersListView.VISIBLE);
	}

	@Override
	public void onVideoPlay(RecommendColumn curRecommColumn) {
		// Hands the column's data URL, title, detail sid and thumbnail to the base class's
		// playVideo.
		playVideo(curRecommColumn.getTouchEvent().getDataUrl(), curRecommColumn.getTitle(), curRecommColumn.getTouchEvent().getDetailSid(), curRecommColumn.getThumbUrl());		
	}
	
	@Override
	public void onVideoPlay(Target target) {
		
	}

	@Override
	public void onVideoPlay(RecommendSubset recommSubset) {
		
	}

}
