/*
 * Shows the user's favourite teams as a pull-to-refresh list of cards. After the activity is
 * created it opens the local team-favs database, reads the saved favourites by rank, joins their
 * names into one request URL and runs GetPullViewRefreshDataTask. That task calls onDataLoaded to
 * parse UserPrograms and then onPostAction, which rebuilds every card: an optional live section, a
 * header, one TeamCard per program and a closing ModifyCard. A pull gesture reruns the same load,
 * the database closes in onDestroyView, and a running task is cancelled in onDestroy.
 */
package com.veldaro.sports.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.veldaro.sports.FavTeamSelectActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.asyntask.GetPullViewRefreshDataTask;
import com.veldaro.sports.cards.ColorCard;
import com.veldaro.sports.cards.LiveGameCard;
import com.veldaro.sports.cards.ModifyCard;
import com.veldaro.sports.cards.TeamCard;
import com.veldaro.sports.models.SimpleGame;
import com.veldaro.sports.models.UserProgram;
import com.veldaro.sports.parser.UserProgramJsonParser;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.Card.OnCardClickListener;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import android.view.LayoutInflater;
import android.app.Activity;
import com.veldaro.sports.dao.DaoMaster;
import com.veldaro.sports.dao.DaoSession;
import com.veldaro.sports.dao.TeamFav;
import com.veldaro.sports.dao.TeamFavDao;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class MyTeamFragment extends BaseFragment implements AbsListView.OnScrollListener,
		GetPullViewRefreshDataTask.OnDataLoadListener<UserProgram>, OnRefreshListener, Card.OnCardClickListener {

	private Cursor cursor;
	private static final String ARG_TYPE = "type";
	private static final String ARG_PATH = "path";
	private static final String ARG_POSITION = "position";
	private String mPath;
	/**
	 * The last load task started, kept so onDestroy can cancel it.
	 */
	private GetPullViewRefreshDataTask<UserProgram> initDataTask;

	// Pull direction: 0 means pull up data and 1 means pull down data
	private static final Integer TYPE_PULL_UP = 0;
	private static final Integer TYPE_PULL_DOWN = 1;

	/**
	 * Set in onCreateView; onActivityCreated and onScrollStateChanged use it, so they rely on the
	 * view having been created first.
	 */
	private CardListView mListView;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private TeamFavDao teamFavDao;
	/**
	 * The writable database is opened in onActivityCreated and closed and nulled in onDestroyView.
	 */
	private SQLiteDatabase db;
	private int mType;

	private Activity pActivity;
	private ProgressBar progressBar;
	private CardArrayAdapter mCardArrayAdapter;
	private PullToRefreshLayout mPullToRefreshLayout;

	/**
	 * Visible row count from the latest onScroll, read by onScrollStateChanged to detect the end
	 * of the list.
	 */
	private int mVisibleItemCount;

	/**
	 * Parallel lists rebuilt on each refresh: the games for the live section, and their ids, which
	 * are used to skip duplicates.
	 */
	private List<SimpleGame> mLiveAndJustFinishedGame = new ArrayList<SimpleGame>();
	private List<Integer> mLiveAndJustFinishedGameIds = new ArrayList<Integer>();

	public static MyTeamFragment newInstance(int position, String path) {
		// The position is stored under the type key and read back into mType by onCreate.
		MyTeamFragment f = new MyTeamFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_TYPE, position);
		b.putString(ARG_PATH, path);
		f.setArguments(b);
		return f;
	}

	
	@Override
	public int getTitleResourceId() {
		return 0;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, mType falls back to 0 and mPath to an empty string.
		mType = getArguments() != null ? getArguments().getInt(ARG_TYPE) : 0;
		mPath = getArguments() != null ? getArguments().getString(ARG_PATH) : "";
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			pActivity = activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// 注意："mChildFragmentManager"是Fragment源码中的字段名字，如果字段被改成了别的名字，修复就可能出现异常。
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The null check and reset make a second call a no-op.
		if (db != null) {
			db.close();
			db = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopLoadDataTask();
	}

	public void stopLoadDataTask() {
		// Cancelling with true may interrupt the task's background work; a task that has already
		// finished is unaffected.
		if (initDataTask != null) {
			initDataTask.cancel(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_team, container, false);
		mListView = (CardListView) view.findViewById(R.id.match_list);
		mListView.setOnScrollListener(this);
		return view;
	}

	/**
	 * 初始化刷新效果
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewGroup viewGroup = (ViewGroup) view;
		// A new PullToRefreshLayout is inserted into the fragment's root view with the scroll
		// distance option set to 0.4. Only the card list and the empty view respond to the pull,
		// and a completed pull calls onRefreshStarted.
		mPullToRefreshLayout = new PullToRefreshLayout(viewGroup.getContext());

		// We can now setup the PullToRefreshLayout
		ActionBarPullToRefresh.from(getActivity())
		// We need to insert the PullToRefreshLayout into the Fragment's
		// ViewGroup
				.options(Options.create().scrollDistance(0.4F).build()).insertLayoutInto(viewGroup)
				// Here we mark just the ListView and it's Empty View as
				// pullable
				.theseChildrenArePullable(R.id.match_list, android.R.id.empty)
				.listener(this).setup(mPullToRefreshLayout);
	}

	/**
	 * 初始化其他效果
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The indeterminate progress bar is the list's empty view, so it shows until the first
		// cards are added.
		progressBar = new ProgressBar(getActivity());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		progressBar.setLayoutParams(params);
		progressBar.setIndeterminate(true);
		mListView.setEmptyView(progressBar);

		// initialize dao

		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(pActivity, "team-favs-db", null);
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		teamFavDao = daoSession.getTeamFavDao();
		// initCard must run before loadInitData so the adapter exists when onPostAction fills it.
		initCard();
		loadInitData();
	}

	@Override
	public void loadInitData() {

		// Favourites are read in ascending rank order, so their names reach the request in that
		// order.
		List<TeamFav> favTeams = teamFavDao.queryBuilder().orderAsc(TeamFavDao.Properties.Rank).list();
		String teamParam = "";
		for (int i = 0; i < favTeams.size(); i++) {
			Utils.printLog(TAG, "favTeams.get(i).getId() >> " + favTeams.get(i).getId());
			// Names are joined with commas and no trailing comma, so favourites A, B and C give
			// A,B,C. With no favourites the parameter stays empty and the base URL is requested
			// alone.
			teamParam += favTeams.get(i).getName();
			if (i < favTeams.size() - 1)
				teamParam += ",";
		}
		Utils.printLog(TAG, "teamParam >> " + teamParam);
		Utils.printLog(TAG, "loadInitData >> " + Config.TEAM_FAV_URL + teamParam);
		// refresh data
		initDataTask = new GetPullViewRefreshDataTask<UserProgram>(this, pActivity, TYPE_PULL_UP);
		initDataTask.execute(new String[] { Config.TEAM_FAV_URL + teamParam });
	}

    private OnCardClickListener onCardClickListener = new OnCardClickListener() {
		
		@Override
		public void onClick(Card card, View view) {
		}
	};
	
    private OnCardClickListener onModifyCardClickListener = new OnCardClickListener() {
		
		@Override
		public void onClick(Card card, View view) {
			// The activity, not this fragment, starts the selection screen with request code 6, so
			// the result is delivered to the activity's onActivityResult.
			Intent in = new Intent(pActivity, FavTeamSelectActivity.class);
			pActivity.startActivityForResult(in, 6);
		}
	};
	
	private void initCard() {
        ArrayList<Card> cards = new ArrayList<Card>();
        // The adapter starts empty; refreshTeamData later clears and refills it.
        mCardArrayAdapter = new CardArrayAdapter(getActivity(),cards);
        if (mListView!=null){
            mListView.setAdapter(mCardArrayAdapter);
        }
    }

	private void initHeaderView(){
		

	}
	
	/**
	 * @see AbsListView.OnScrollListener
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		mVisibleItemCount = visibleItemCount;

	}

	/**
	 * scroll to bottom,load more data
	 * 
	 * @see AbsListView.OnScrollListener
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The list is at its end when the first visible position plus the visible count reaches
		// the row count. For example, first 5, 4 visible and 9 rows gives 9 >= 9, so
		// pullUpToRefresh is called. This is checked on every scroll state change, including the
		// start of a scroll.
		int m = mListView.getFirstVisiblePosition();
		int n = mListView.getCount();

		if ((m + mVisibleItemCount) >= n) {
			pullUpToRefresh();
		}

	}

	private void pullUpToRefresh() {

	}

	@Override
	public void onRefreshStarted(View view) {

		// A pull-down refresh reloads everything from the favourites, exactly like the first load.
		loadInitData();
	}


	@Override
	public List<UserProgram> onDataLoaded(String path) {

		// path is the string the task was executed with; whatever list the parser collected is
		// returned and later handed to onPostAction.
		UserProgramJsonParser programParser = new UserProgramJsonParser();
		programParser.parse(path, pActivity.getApplicationContext());
		
		return programParser.getPrograms();
	}

	@Override
	public void onPostAction(List<UserProgram> params, int typePull) {

		// A null list leaves the current cards as they are and only stops the refresh indicator.
		// Otherwise the cards are rebuilt before the indicator stops.
		if (null == params) {
			if (mPullToRefreshLayout.isRefreshing())
				mPullToRefreshLayout.setRefreshComplete();
		} else {
			refreshTeamData(params,typePull);
			
			if (mPullToRefreshLayout.isRefreshing())
				mPullToRefreshLayout.setRefreshComplete();
		}
	}

	@Override
	public void onPreAction(int typePull) {

	}

	/**
	 * Adds each live game once by id, and each finished game once it passes the helper's 11-hour
	 * check. The lists are cleared first, so only games from the latest refresh are in the live
	 * section.
	 */
	private void collectLiveAndJustFinishedGames(List<UserProgram> params){
		mLiveAndJustFinishedGame.clear();
		mLiveAndJustFinishedGameIds.clear();
		for (UserProgram uProg : params) {
			for (SimpleGame game : uProg.getGames()) {
				if (game.getTimeName().equals("正直播")) {
					// A game between two favourite teams appears in both programs; the id check
					// adds it only once.
					if (!mLiveAndJustFinishedGameIds.contains(game.getId())) {
						mLiveAndJustFinishedGame.add(game);
						mLiveAndJustFinishedGameIds.add(game.getId());
					}
				} else if (game.getTimeName().equals("已结束")) {
					// Finished games go through the same id check, so a game is listed once
					// whether it is found live or finished.
					if (ZbbUtils.isGivenTimeIsPastSpecHours(game.getTime().toString(),11) &&!mLiveAndJustFinishedGameIds.contains(game.getId())){
						mLiveAndJustFinishedGame.add(game);
						mLiveAndJustFinishedGameIds.add(game.getId());
					}
				}
			}
		}
	}
	
@Override
	public void onClick(Card card, View view) {
	}

	private void refreshTeamData(List<UserProgram> params, int typePull) {
		Utils.printLog(TAG, "refreshTeamData");
		ArrayList<Card> cards = new ArrayList<Card>();
		
		collectLiveAndJustFinishedGames(params);

		// The LIVE header and the single LiveGameCard holding all collected games appear only when
		// at least one game qualified.
		if (mLiveAndJustFinishedGame.size() > 0) {
			ColorCard headerCard = new ColorCard(pActivity, "#eb6100", R.drawable.ico_favor_live, onCardClickListener);
			headerCard.setTitle("LIVE");
            cards.add(headerCard);

			LiveGameCard card = new LiveGameCard(pActivity, mLiveAndJustFinishedGame, this);
			cards.add(card);
		}
		
		ColorCard headerCard = new ColorCard(pActivity, "#0077d9", R.drawable.man_team_white, onCardClickListener);
		headerCard.setTitle("我的球队");
		cards.add(headerCard);
		
			for (int i = 0; i < params.size(); i++) {
				
				// One TeamCard is made per program, in the order the parser returned them, and
				// each is given this fragment as its card click listener.
				TeamCard card = new TeamCard(pActivity,params.get(i),this);
				cards.add(card);
			}
        // The adapter is cleared and refilled in full, so each refresh replaces every card. With
        // two programs and one live game the list becomes LIVE header, live card, team header, two
        // TeamCards and the ModifyCard, six cards in all.
        mCardArrayAdapter.clear();
        for(Card card : cards) {
        	mCardArrayAdapter.add(card);
        }		
        ModifyCard modifyCard = new ModifyCard(pActivity,  this.onModifyCardClickListener);
        // With no programs the ModifyCard shows its tips, and the team header and ModifyCard are
        // the only cards.
        if (params.size()==0) {
        	modifyCard.setShowTips(true);
		} else {
			modifyCard.setShowTips(false);
		}

        mCardArrayAdapter.add(modifyCard);
        mCardArrayAdapter.notifyDataSetChanged();
	}
}
