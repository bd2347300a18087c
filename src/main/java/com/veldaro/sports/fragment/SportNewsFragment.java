/*
 * Shows one news category in a swipe-to-refresh ListView and loads it in pages through
 * GetPullViewRefreshDataTask. The category path comes from the arguments or from setmPath, and
 * every request URL includes it. loadInitData and onRefresh request the first page with
 * TYPE_PULL_UP, so refreshNewsData replaces the rows. Reaching the end of the list calls
 * pullUpToRefresh, which requests a TYPE_PULL_DOWN page keyed by the last row's add time and
 * appends it. The fragment is the task's listener: onDataLoaded parses the response text and
 * onPostAction merges the list. isDataLoading stops scroll-triggered page requests from
 * overlapping.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.veldaro.sports.NativeNewsDetailActivity;
import com.veldaro.sports.NewsDetailActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.NewsListAdapter;
import com.veldaro.sports.asyntask.GetPullViewRefreshDataTask;
import com.veldaro.sports.models.GameNews;
import com.veldaro.sports.parser.ArticleJsonParser;
import com.veldaro.sports.utils.AndroidUtils;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;

import java.util.List;

public class SportNewsFragment extends VideoBaseFragment implements
		SwipeRefreshLayout.OnRefreshListener,
		GetPullViewRefreshDataTask.OnDataLoadListener<GameNews>,
		AbsListView.OnScrollListener {
	private static final String ARG_POSITION = "position";
	private static final String ARG_PATH = "path";
	/**
	 * The task is given this value as typePull and hands it back to onPostAction. 0 makes
	 * refreshNewsData clear the adapter before adding rows, and 1 appends after the existing rows.
	 */
	private static final Integer TYPE_PULL_UP = 0;
	private static final Integer TYPE_PULL_DOWN = 1;

	private String keyword = "";
	private int offset = 0;
	/**
	 * Stays "all" when the fragment has no arguments. onCreate turns a missing path argument into
	 * an empty string.
	 */
	private String mPath = "all";
	private Activity pActivity;

	private GetPullViewRefreshDataTask<GameNews> initDataTask;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	private ListView mListView;

	private NewsListAdapter mAdapter;

	/**
	 * Set in onScrollStateChanged before a page request. Cleared in pullUpToRefresh when there is
	 * no row to page from, or in onPostAction.
	 */
	private boolean isDataLoading = false;
	/**
	 * Holds the latest visible row count from onScroll, which onScrollStateChanged reads later.
	 */
	private int mVisibleItemCount;

	public SportNewsFragment() {
		Utils.printLog(TAG, "Constructor");
	}

	/**
	 * Stores position and path in the arguments so that onCreate can read them back.
	 */
	public static SportNewsFragment newInstance(int position, String path) {
		SportNewsFragment fragment = new SportNewsFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		args.putString(ARG_PATH, path);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			// getString gives null when the key is absent. The check below turns that into an
			// empty string, so the URL gets "category/" with nothing after it.
			mPath = args.getString(ARG_PATH);
			if (mPath == null) {
				mPath = "";
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for the task constructor and for the application context that onDataLoaded passes
		// to the parser.
		pActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Utils.printLog(TAG, "onCreateView");
		View rootView = inflater.inflate(R.layout.layout_swipe_listview,
				container, false);
		mListView = (ListView) rootView.findViewById(android.R.id.list);
		mListView.setOnScrollListener(this);

		mSwipeRefreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(
				R.color.ab_background));
		mSwipeRefreshLayout.setDistanceToTriggerSync(200);
		mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
						getResources().getDisplayMetrics()));
		mSwipeRefreshLayout.setOnRefreshListener(this);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ProgressBar progressBar = new ProgressBar(getActivity());

		progressBar.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		progressBar.setIndeterminate(true);
		// The ListView shows this spinner in place of the list while the adapter has no rows,
		// which is the case before the first page arrives.
		mListView.setEmptyView(progressBar);

		// The adapter must be set before loadInitData, because onPostAction adds the loaded rows
		// to it.
		initListAdapter();
		loadInitData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		stopAsyncTask();
	}

	public void stopAsyncTask() {
		if (initDataTask != null) {
			// Only the latest request is cancelled, because each load overwrites initDataTask.
			initDataTask.cancel(true);
		}
	}

	@Override
	public void setmPath(String path) {
		this.mPath = path;
	}

	@Override
	public void loadInitData() {
		// With mPath "all" the URL is NEWS_INDEX_URL + "category/all". TYPE_PULL_UP makes the
		// result replace any rows already shown.
		initDataTask = (GetPullViewRefreshDataTask<GameNews>) new GetPullViewRefreshDataTask<GameNews>(
				this, pActivity, TYPE_PULL_UP)
				.execute(Config.NEWS_INDEX_URL + "category/" + mPath);
	}

	private void initListAdapter() {
		// Adapter initialization
		if (mAdapter == null) {
			// An existing adapter is kept, so its rows survive when the view is rebuilt.
			mAdapter = new NewsListAdapter(getActivity());
		}

		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GameNews gn = mAdapter.getItem(position);
				Intent intent = null;
				// When AndroidUtils.hasHoneycomb() is true the native detail screen opens,
				// otherwise NewsDetailActivity does. Both get the same sid, origin URL and
				// comment-count extras.
				if (AndroidUtils.hasHoneycomb()) {
					intent = new Intent(getActivity(),
							NativeNewsDetailActivity.class);
				} else {
					intent = new Intent(getActivity(), NewsDetailActivity.class);
				}
				intent.putExtra("news_sid", gn.getSid());
				intent.putExtra("news_origin_url", gn.getOriginUrl());
				intent.putExtra("news_comm_count", gn.getCommCount());
				startActivity(intent);
			}
		});
	}

	@Override
	public int getTitleResourceId() {
		return R.string.title_news;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mVisibleItemCount = visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// This is the first visible position. Example: first position 12 with 8 rows visible and
		// 20 rows in total gives 8 + 12 >= 20, so the next page is requested.
		int lastViewedItem = mListView.getFirstVisiblePosition();
		int itemCount = mListView.getCount();

		// load the next page once the end of the list is visible
		if (mVisibleItemCount + lastViewedItem >= itemCount && !isDataLoading) {
			// Allows one page request at a time. The flag is cleared in onPostAction, or at once
			// when there is no row to page from.
			isDataLoading = true;
			pullUpToRefresh();
		}
	}

	private void pullUpToRefresh() {
		if (mAdapter != null && mAdapter.getCount() > 0) {
			// The last row's add time, as text, is the page cursor. Example: NEWS_INDEX_URL +
			// "?category=all&modtime=<text>&on=0".
			String modtime = mAdapter.getItem(mAdapter.getCount() - 1)
					.getAddtime().toString();
			initDataTask = (GetPullViewRefreshDataTask<GameNews>) new GetPullViewRefreshDataTask<GameNews>(
					this, pActivity, TYPE_PULL_DOWN).execute(
					Config.NEWS_INDEX_URL + "?category=" + mPath + "&modtime="
							+ modtime + "&on=0");
		} else {
			isDataLoading = false;
		}

	}

	@Override
	public List<GameNews> onDataLoaded(String result) {
		// Any parser exception is swallowed and null is returned, and onPostAction handles that
		// like a failed load.
		List<GameNews> list = null;
		try {
			ArticleJsonParser ajp = new ArticleJsonParser();
			ajp.parse(result, pActivity.getApplicationContext());
			list = ajp.getNewslist();
		} catch (Exception e) {
		}
		return list;

	}

	@Override
	public void onPostAction(List<GameNews> result, int typePull) {
		// A null result stops the spinner. A non-empty list is merged in, and every result
		// clears isDataLoading, even a null or empty one.
		if (result == null) {
			if (mSwipeRefreshLayout.isRefreshing())
				mSwipeRefreshLayout.setRefreshing(false);
			isDataLoading = false;
		} else {
			if (result != null && result.size() > 0)
				refreshNewsData(result, typePull);
			if (mSwipeRefreshLayout.isRefreshing())
				mSwipeRefreshLayout.setRefreshing(false);
			isDataLoading = false;
		}
	}

	/**
	 * refresh the listview adapter
	 */
	private void refreshNewsData(List<GameNews> result, int typePull) {
		// A first-page or swipe refresh (TYPE_PULL_UP) drops the existing rows first. A scroll
		// page (TYPE_PULL_DOWN) is appended after them.
		if (typePull == TYPE_PULL_UP) {
			mAdapter.emptyNoRefresh();
		}
		for (GameNews sp : result) {
			mAdapter.addItem(sp);
		}

		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPreAction(int typePull) {
		// Shows the refresh spinner for every request, scroll pages included. onPostAction hides
		// it again.
		mSwipeRefreshLayout.setRefreshing(true);
	}

	@Override
	public void onRefresh() {
		// Sends the same request as loadInitData, so a swipe replaces the whole list with a fresh
		// first page. It does not check isDataLoading.
		initDataTask = (GetPullViewRefreshDataTask<GameNews>) new GetPullViewRefreshDataTask<GameNews>(
				this, pActivity, TYPE_PULL_UP)
				.execute(Config.NEWS_INDEX_URL + "category/" + mPath);
	}

}
