/*
 * Lists game recordings for one category path in a sticky-header list with swipe refresh, loading
 * pages through GetPullViewRefreshDataTask. The task calls back onPreAction to show the spinner,
 * onDataLoaded to parse the URL with RecordingJsonParser, and onPostAction with the result. A
 * TYPE_PULL_UP result replaces the adapter's rows and a TYPE_PULL_DOWN result is appended.
 * Scrolling to the end requests the page dated by the last row's ymd, guarded by isDataLoading,
 * and tapping a row opens RecordingDetailActivity. The latest task is kept in initDataTask so that
 * onDestroy can cancel it.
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
import android.widget.ProgressBar;

import com.veldaro.sports.R;
import com.veldaro.sports.RecordingDetailActivity;
import com.veldaro.sports.adapters.RecordingAdapter;
import com.veldaro.sports.asyntask.GetPullViewRefreshDataTask;
import com.veldaro.sports.models.GameRecording;
import com.veldaro.sports.models.GameRecordingList;
import com.veldaro.sports.parser.RecordingJsonParser;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.widgets.StickyHeadersListView;

import java.util.List;

public class RecordingFragment extends BaseFragment implements
	GetPullViewRefreshDataTask.OnDataLoadListener<GameRecordingList>,  
	SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

	private static final String ARG_PATH = "path";
	
	protected static final String TAG = "RecordingFragment";
	
	/**
	 * Load type for the first page and for swipe refresh; its result replaces the rows.
	 */
	protected static final Integer TYPE_PULL_UP = 0;
	
	/**
	 * Load type for the next page on scroll; its result is added after the existing rows.
	 */
	protected static final Integer TYPE_PULL_DOWN = 1;
	
	/**
	 * Category segment of request URLs. It is empty unless set by the arguments, setmPath or
	 * setPath.
	 */
	private String mPath = "";
	
	private StickyHeadersListView mListView;

	private View mEmptyView;
	
	private RecordingAdapter mAdapter;
	
	private ProgressBar progressBar;
	
	/**
	 * Holds only the most recently started task, so stopAsyncTask cancels that one.
	 */
	private GetPullViewRefreshDataTask<GameRecordingList> initDataTask;
	
	private Activity pActivity;
	
	private SwipeRefreshLayout mSwipeRefreshLayout;
	
	private int mVisibleItemCount;
	
	private boolean isDataLoading = false;
			
	public static RecordingFragment newInstance(String path) {
		RecordingFragment f = new RecordingFragment();	
		Bundle b = new Bundle();
		b.putString(ARG_PATH, path);
		f.setArguments(b);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if(args != null){
			mPath = args.getString(ARG_PATH);
			if(mPath == null) 
				mPath = "";
		}
	}
	

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The spinner view is created once and reused. As the list's empty view, it shows while
		// the adapter has no rows.
		if(progressBar == null) {
			progressBar = new ProgressBar(getActivity());
			progressBar.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER));
			progressBar.setIndeterminate(true);
		}

		mListView.setEmptyView(progressBar);
		if(mAdapter == null) {
			// Created once and kept, so rows survive view recreation.
			mAdapter = new RecordingAdapter(getActivity().getApplicationContext());
		}
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GameRecording rec = mAdapter.getItem(position);
				
				Bundle bundle = new Bundle();
				// The numeric id is passed as a string under game_id, while item_type stays an
				// int.
				bundle.putString("game_id", String.valueOf(rec.getId()));
				bundle.putString("game_sid", rec.getSid());		
				bundle.putString("game_name", rec.getName());	
				bundle.putInt("item_type", rec.getType());			
				Intent in = new Intent(getActivity().getApplicationContext(), RecordingDetailActivity.class);
				in.putExtras(bundle);
				startActivity(in);		
				
			}

			
		});
		loadInitData();
		
	}

	@Override
	public void setmPath(String mPath) {
		this.mPath = mPath;
	}		
	
	@Override
	public void loadInitData() {
		// Example: with mPath "football" the URL is RECORDING_URL followed by
		// /recording/1/category/football.
		initDataTask = (GetPullViewRefreshDataTask<GameRecordingList>) new GetPullViewRefreshDataTask<GameRecordingList>(
				this, pActivity, TYPE_PULL_UP).execute(Config.RECORDING_URL+"/recording/1/category/"+mPath);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passing true asks that a running load be interrupted.
		stopAsyncTask();
	}
	
	/**
	 * 停止异步任务
	 */
	public void stopAsyncTask() {
		if (initDataTask != null)
			initDataTask.cancel(true);		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Utils.printLog(TAG, "[onAttach]");
		
		pActivity = activity;
	}	
	
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Utils.printLog(TAG, "[onCreateView]");	
		// Passing the container with false applies its layout params without attaching the view
		// yet.
		View v = inflater.inflate(R.layout.fragment_recording, container, false);
		mListView = (StickyHeadersListView) v.findViewById(R.id.pullListView);
		mEmptyView = v.findViewById(R.id.fail_loaded);
		mListView.setOnScrollListener(this);
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.ab_background));
		mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
						.getDisplayMetrics()));
		mSwipeRefreshLayout.setOnRefreshListener(this);		

		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	/**
	 * Does the same as setmPath; neither method reloads the list.
	 */
	public void setPath(String path) {
		mPath = path;		
	}	
	
	/**
	 * Hands the request URL and the application context to RecordingJsonParser, then returns the
	 * grouped recordings it collected.
	 */
	@Override
	public List<GameRecordingList> onDataLoaded(String url) {
		RecordingJsonParser rjp = new RecordingJsonParser();
		rjp.parse(url, pActivity.getApplicationContext());
		return rjp.getRecList();
	}
	
	@Override
	public void onPostAction(List<GameRecordingList> params, final int typePull) {
		
		// A null result only stops the spinner, clears isDataLoading and returns.
		if (null == params) {
						
			if (mSwipeRefreshLayout.isRefreshing()) {
				mSwipeRefreshLayout.setRefreshing(false);
			}			
			isDataLoading = false;
			return;
		} 
			
		
		// An empty result leaves the rows unchanged, even for TYPE_PULL_UP, so a refresh that
		// returns nothing keeps the old rows.
		if (params.size() > 0) {
			refreshRecordingData(params, typePull);
		}
		
		if (mSwipeRefreshLayout.isRefreshing()) {
			mSwipeRefreshLayout.setRefreshing(false);
		}
		
		isDataLoading = false;
	}
	
	private void refreshRecordingData(List<GameRecordingList> params, final int typePull) {
		if(typePull == TYPE_PULL_UP) {
			// Only a TYPE_PULL_UP load calls emptyNoRefresh before adding; a TYPE_PULL_DOWN load
			// goes straight to adding.
			mAdapter.emptyNoRefresh();
		} 
		for(GameRecordingList p : params) {
			// Flattens the groups into one run of rows, group by group, in the order the parser
			// returned them.
			for(GameRecording g : p.getRecordings()) {
				mAdapter.addItem(g);	
			}	
		}
		mAdapter.notifyDataSetChanged();
	}
	
	
	@Override
	public void onPreAction(int typePull) {
		// Shows the spinner before each load, whether it is the first page, a refresh or the next
		// page.
		mSwipeRefreshLayout.setRefreshing(true);
	}
	
	@Override
	public int getTitleResourceId() {
		return 0;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int m = mListView.getFirstVisiblePosition();
		int n = mListView.getCount();
		
		// Example: 6 visible rows starting at position 14 of 20 gives 20 >= 20, so the next dated
		// page is requested, unless a load is already pending.
		if ((mVisibleItemCount + m) >= n) {
			if (!isDataLoading) {
				isDataLoading = true;
				pullUpToRefresh();
			}
		}		
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mVisibleItemCount = visibleItemCount;
	}
	
	private void pullUpToRefresh() {		
		if (mAdapter != null && mAdapter.getCount() > 0) {
			// The last row's ymd becomes the /date/ segment of the next request. An empty adapter
			// requests nothing.
			String ymd = mAdapter.getItem(mAdapter.getCount() - 1).getYmd();
			initDataTask = (GetPullViewRefreshDataTask<GameRecordingList>) new GetPullViewRefreshDataTask<GameRecordingList>(
					this, pActivity, TYPE_PULL_DOWN).execute(Config.RECORDING_URL+"/date/"+ymd+"/recording/1/category/"+mPath);
		}
	}
	@Override
	public void onRefresh() {
		// Uses the same URL as loadInitData with TYPE_PULL_UP, so a swipe replaces all rows.
		initDataTask = (GetPullViewRefreshDataTask<GameRecordingList>) new GetPullViewRefreshDataTask<GameRecordingList>(
				this, pActivity, TYPE_PULL_UP).execute(Config.RECORDING_URL+"/recording/1/category/"+mPath);		
	}
}
