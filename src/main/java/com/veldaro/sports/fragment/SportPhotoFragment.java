/*
 * Shows one category's photo albums in a swipe-to-refresh RecyclerView and fetches them through
 * GetPullViewRefreshDataTask. loadInitData and onRefresh request the first page with TYPE_PULL_UP,
 * so refreshPhotoData clears the adapter before adding. When the list is within three items of its
 * end, the scroll listener calls pullUpToRefresh, which appends a TYPE_PULL_DOWN page keyed by the
 * last album's modtime. The fragment is the task's listener: onDataLoaded parses with
 * AlbumJsonParser and onPostAction merges the list. The loading flag gates scroll pages: the
 * listener clears it before a request and a non-null result sets it again. Tapping an album opens
 * GalleryActivity.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.veldaro.sports.GalleryActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.AlbumListAdapter;
import com.veldaro.sports.asyntask.GetPullViewRefreshDataTask;
import com.veldaro.sports.interfaces.RecyclerItemClickListener;
import com.veldaro.sports.models.SportAlbum;
import com.veldaro.sports.parser.AlbumJsonParser;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;

import java.lang.reflect.Field;
import java.util.List;

public class SportPhotoFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener,
		GetPullViewRefreshDataTask.OnDataLoadListener<SportAlbum> {
	private static final String ARG_TYPE = "type";
	private static final String ARG_PATH = "path";
	/**
	 * The task is given this value as typePull and hands it back to onPostAction. 0 makes
	 * refreshPhotoData clear the adapter first, and 1 appends.
	 */
	private static final Integer TYPE_PULL_UP = 0;
	private static final Integer TYPE_PULL_DOWN = 1;

	private String keyword = "";
	private int offset = 0;
	/**
	 * Category path taken from the path argument in onCreate or from setmPath, and added to each
	 * request URL.
	 */
	private String mPath;
	private Activity pActivity;
	private int visibleItemCount;
	private int totalItemCount;
	private int pastVisiblesItems;
	/**
	 * True while a scroll-triggered page may be requested. The scroll listener clears it just
	 * before pullUpToRefresh, and onPostAction sets it again when the result is not null.
	 */
	private boolean loading = true;

	private GetPullViewRefreshDataTask<SportAlbum> initDataTask;

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private RecyclerView mRecyclerView;
	private LinearLayoutManager layoutManager;

	private ProgressBar mProgressBar;

	private AlbumListAdapter mAdapter;

	/**
	 * The position is stored under "type" and the sport type under "path". onCreate reads back
	 * only the path.
	 */
	public static SportPhotoFragment newInstance(int position, String sportType) {
		SportPhotoFragment fragment = new SportPhotoFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PATH, sportType);
		args.putInt(ARG_TYPE, position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		pActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			mPath = args.getString(ARG_PATH);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_swipe_recycler_view, container, false);
		mRecyclerView = (RecyclerView) rootView
				.findViewById(R.id.recyclerview);
		// getLayoutManagerOrientation derives the list orientation from the current
		// configuration's orientation.
		int orientation = getLayoutManagerOrientation(getResources()
				.getConfiguration().orientation);
		layoutManager = new LinearLayoutManager(pActivity, orientation, false);
		mRecyclerView.setLayoutManager(layoutManager);

		mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

		mSwipeRefreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(
				R.color.ab_background));
		mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
						getResources().getDisplayMetrics()));
		mSwipeRefreshLayout.setOnRefreshListener(this);

		mRecyclerView
				.setOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx,
							int dy) {
						visibleItemCount = layoutManager.getChildCount();
						totalItemCount = layoutManager.getItemCount();
						pastVisiblesItems = layoutManager
								.findFirstVisibleItemPosition();

						// load the next page when close to the end of the list
						if (loading) {
							// Example: 5 children visible from position 12 with 20 items gives 5 +
							// 12 >= 20 - 3, so a page is requested. Clearing loading first keeps
							// later scroll events from sending more requests.
							if ((visibleItemCount + pastVisiblesItems) >= totalItemCount - 3) {
								loading = false;
								pullUpToRefresh();
							}
						}
					}
				});

		// The layout's own progress bar is hidden at once, and the list is shown straight away.
		mRecyclerView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ProgressBar progressBar = new ProgressBar(getActivity());

		progressBar.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		// A new adapter is made each time the activity is created, and loadInitData then fills it.
		mAdapter = new AlbumListAdapter(pActivity);
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView
				.addOnItemTouchListener(new RecyclerItemClickListener(
						pActivity,
						new RecyclerItemClickListener.OnItemClickListener() {

							@Override
							public void onItemClick(View view, int position) {
								// The touch listener reports an adapter position, which picks the
								// album whose sid and name go to GalleryActivity.
								SportAlbum album = mAdapter.getItem(position);
								Intent intent = new Intent(getActivity(),
										GalleryActivity.class);
								intent.putExtra("album_sid", album.getSid());
								intent.putExtra("album_name", album.getName());
								startActivity(intent);
							}

						}));

		loadInitData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopAsyncTask();
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// drop the child fragment manager so a re-attach does not reuse a stale one
		try {
			// A missing field is only logged. An access failure is rethrown as a RuntimeException.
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

	public void stopAsyncTask() {
		if (initDataTask != null) {
			// Only the latest request is cancelled, because each load overwrites initDataTask.
			initDataTask.cancel(true);
		}
	}

	@Override
	public void loadInitData() {
		// With mPath "football" the URL is PHOTO_INDEX_URL + "category/football". TYPE_PULL_UP
		// replaces the current albums.
		initDataTask = (GetPullViewRefreshDataTask<SportAlbum>) new GetPullViewRefreshDataTask<SportAlbum>(
				this, pActivity, TYPE_PULL_UP).execute(Config.PHOTO_INDEX_URL
				+ "category/" + mPath);
	}

	@Override
	public void setmPath(String path) {
		this.mPath = path;

	}

	@Override
	public int getTitleResourceId() {
		return R.string.title_photo;
	}

	private void pullUpToRefresh() {
		Utils.printLog(TAG, "pullUpToRefresh");
		// When there are no albums, no request is sent.
		if (mAdapter != null && mAdapter.getItemCount() > 0) {
			// The last album's modtime is the cursor in the page URL, e.g. PHOTO_INDEX_URL +
			// "?category=<path>&modtime=<text>&on=0".
			String modtime = mAdapter.getItem(mAdapter.getItemCount() - 1)
					.getModtime();
			initDataTask = (GetPullViewRefreshDataTask<SportAlbum>) new GetPullViewRefreshDataTask<SportAlbum>(
					this, pActivity, TYPE_PULL_DOWN).execute(
					Config.PHOTO_INDEX_URL + "?category=" + mPath + "&modtime="
							+ modtime + "&on=0");
		}
	}

	@Override
	public List<SportAlbum> onDataLoaded(String result) {
		List<SportAlbum> list = null;
		// Exceptions from the parser are not caught here.
		AlbumJsonParser pjp = new AlbumJsonParser();
		pjp.parse(result, pActivity.getApplicationContext());
		list = pjp.getPhotolist();
		return list;
	}

	@Override
	public void onPostAction(List<SportAlbum> result, int typePull) {
		// For a null result only the refresh spinner is stopped.
		if (result == null) {
			if (mSwipeRefreshLayout.isRefreshing())
				mSwipeRefreshLayout.setRefreshing(false);
		} else {
			if (result.size() > 0)
				refreshPhotoData(result, typePull);
			if (mSwipeRefreshLayout.isRefreshing())
				mSwipeRefreshLayout.setRefreshing(false);
			// Any non-null result re-enables scroll paging, even an empty one.
			loading = true;
		}
	}

	/**
	 * refresh the listview adapter
	 */
	private void refreshPhotoData(List<SportAlbum> result, int typePull) {
		// A first-page or swipe refresh (TYPE_PULL_UP) clears the albums first. A scroll page
		// (TYPE_PULL_DOWN) is appended.
		if (typePull == TYPE_PULL_UP) {
			mAdapter.clear();
		}
		for (SportAlbum sp : result) {
			mAdapter.add(sp);
		}

		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPreAction(int typePull) {
		// Shows the refresh spinner for every request, scroll pages included. onPostAction hides
		// it.
		mSwipeRefreshLayout.setRefreshing(true);
	}

	@Override
	public void onRefresh() {
		// Sends the same request as loadInitData, so a swipe replaces the whole list with a fresh
		// first page.
		initDataTask = (GetPullViewRefreshDataTask<SportAlbum>) new GetPullViewRefreshDataTask<SportAlbum>(
				this, pActivity, TYPE_PULL_UP)
				.execute(Config.PHOTO_INDEX_URL + "category/" + mPath);
	}

}
