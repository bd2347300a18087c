/*
 * Shows a pull-to-refresh list of videos that pages in more items as the user scrolls to the end.
 * loadInitData picks one of three URL shapes: ranking, search or category. It sends a Volley GET
 * through loadInitDataByUrl, whose listener parses the JSON with Gson and fills VideoListAdapter.
 * A load tagged TYPE_PULL_UP replaces the list, and one tagged TYPE_PULL_DOWN appends to it. The
 * isDataLoading flag, shared between onScrollStateChanged and the response listeners, keeps only
 * one scroll-triggered page in flight. Tapping a row hands that video's name, sid and thumbnail to
 * playVideo.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veldaro.sports.Application;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.VideoListAdapter;
import com.veldaro.sports.asyntask.GetPullViewRefreshDataTask;
import com.veldaro.sports.models.GameVideo;
import com.veldaro.sports.models.NewVideo;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.EncodingUtil;
import com.veldaro.sports.utils.PingUtils;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbStringRequest;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;

public class SportVideoFragment extends VideoBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		AbsListView.OnScrollListener {
	private final String TAG = this.getClass().getSimpleName();
	
	private static final String ARG_PATH = "path";
	private static final String ARG_TYPE = "type";
	private static final String ARG_IS_RANK = "isRank";
	
	public static final int TYPE_SEARCH_VIDEO = 101;
	/**
	 * Despite the names, TYPE_PULL_UP marks a first-page load that clears the adapter, and
	 * TYPE_PULL_DOWN marks a next-page load that appends to it.
	 */
	private static final Integer TYPE_PULL_DOWN = 1;
	private static final Integer TYPE_PULL_UP = 0;
	
	private Activity pActivity;

	private GetPullViewRefreshDataTask<GameVideo> initDataTask;
	
	private SwipeRefreshLayout mSwipeRefreshLayout;
	
	private ListView mListView;
	private VideoListAdapter mAdapter;

	private String keyword = "";

	/**
	 * Only search mode advances this. It is reset to 0 when a page replaces the list and is sent
	 * as the /offset/ segment of the next search page.
	 */
	private int offset = 0;
	private int limit = 40;

	/**
	 * Holds the category name, or the search keyword in search mode, and is URL-encoded into every
	 * request.
	 */
	private String mPath = "all";
	private int mType;
	private boolean isRankVideo = false;
			
	private LinearLayout mHeaderContainerView;
	private int mVisibleItemCount;
	/**
	 * Returns a new instance of this fragment for the given type, path and rank flag.
	 */
	public static SportVideoFragment newInstance(int position,String path, boolean isRank) {
		// A null path falls back to "all" here, whereas onCreate turns a missing path into an
		// empty string.
		if (path == null) path = "all";
		SportVideoFragment f = new SportVideoFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_TYPE, position);
		b.putString(ARG_PATH, path);
		b.putBoolean(ARG_IS_RANK, isRank);
		f.setArguments(b);
		return f;
	}
	
	public SportVideoFragment() {

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mPath = args.getString(ARG_PATH);
			mType = args.getInt(ARG_TYPE);
			isRankVideo = args.getBoolean(ARG_IS_RANK);
			if (mPath == null) mPath = "";
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopAsyncTask();
	}

	public void stopAsyncTask() {
		if (initDataTask != null) initDataTask.cancel(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Utils.printLog(TAG, "onAttach");
		// Kept as the Context for requests, toasts and PingUtils, because the Volley callbacks run
		// after this method returns.
		pActivity = activity;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_swipe_listview, container, false);
		mListView = (ListView) rootView.findViewById(android.R.id.list);
		mListView.setOnScrollListener(this);
		mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.ab_background));
		// Pushes the refresh spinner 24dp down, converted to pixels for the current screen
		// density.
		mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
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
	    progressBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	    progressBar.setIndeterminate(true);
	    // The indeterminate spinner stands in for the list while the adapter has no items.
	    mListView.setEmptyView(progressBar);
	    
		initHeaderContainerView();
		// The header is added before initListAdapter calls setAdapter, which older ListView
		// versions require. Passing false makes the header unselectable, but it still takes list
		// position 0.
		mListView.addHeaderView(mHeaderContainerView, null, false);
		
		initListAdapter();
		loadInitData();
	}

	private void initHeaderContainerView() {
		mHeaderContainerView = new LinearLayout(mListView.getContext());
		mHeaderContainerView.setOrientation(LinearLayout.VERTICAL);
		mHeaderContainerView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT));
	}

	// init loading data
	@Override
	public void loadInitData() {
		// The ranking flag wins over search type. Search URLs ask for pages of 10 via the /limit/
		// segment.
		if (isRankVideo) {
			loadInitDataByUrl(Config.SPORT_VIDEO_RANK_URL + "category/"
					+  EncodingUtil.encodeURIComponent(mPath), TYPE_PULL_UP);
		} else if (mType == TYPE_SEARCH_VIDEO) {
			loadInitDataByUrl(Config.VIDEO_SEARCH_URL + "k/"
					+  EncodingUtil.encodeURIComponent(mPath) + "/limit/" + 10, TYPE_PULL_UP);
		} else {
			loadInitDataByUrl(Config.SPORT_VIDEO_URL + "category/"
					+  EncodingUtil.encodeURIComponent(mPath), TYPE_PULL_UP);
		}
	}

	public void loadInitDataByUrl(String url, final int typePull) {
		Utils.printLog(TAG, "loadInitDataByUrl url >> " + url);
		Utils.appendLog("loadInitDataByUrl url >> " + url);
		// The spinner is switched off again in both the success and the error listener.
		mSwipeRefreshLayout.setRefreshing(true);
		ZbbStringRequest jsonObjReq = new ZbbStringRequest(
				pActivity, Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Utils.appendLog("loadInitDataByUrl response >> " + response);
						if (mSwipeRefreshLayout.isRefreshing()) {
							mSwipeRefreshLayout.setRefreshing(false);
						}

						try {
							GsonBuilder gsonb = new GsonBuilder();
							Gson gson = gsonb.create();
							// A malformed body, or a missing videos field, throws inside this try
							// and ends in the catch block, which logs the stack trace and shows a
							// toast.
							NewVideo.RequestData rData = gson.fromJson(response,
									NewVideo.RequestData.class);

							// An empty page leaves the current list untouched, but isDataLoading
							// is still cleared below.
							if (rData.videos.size() > 0) {
								if (typePull == TYPE_PULL_UP) {
									offset = 0;
									mAdapter.clear();
								}

								for (int i = 0; i < rData.videos.size(); i++) {
									mAdapter.add(rData.videos.get(i));
								}
								if (mType == TYPE_SEARCH_VIDEO) {
									// For example, a first search page of 10 videos moves offset
									// from 0 to 10, so the next page requests /offset/10.
									offset += rData.videos.size();
								}

								mAdapter.notifyDataSetChanged();
							}
							// Clearing the flag lets the next scroll to the bottom request another
							// page.
							isDataLoading = false;
						} catch (Exception e) {
							isDataLoading = false;
							Utils.appendLog("loadInitDataByUrl response >> " + e.getMessage());
							StringWriter sw = new StringWriter();
							PrintWriter pw = new PrintWriter(sw);
							e.printStackTrace(pw);
							Utils.appendLog("loadInitDataByUrl printStackTrace >> " + sw.toString());
							Toast.makeText(
									pActivity,
									"直播吧小编们正在紧张的调试，请稍后再试",
									Toast.LENGTH_SHORT).show();
							PingUtils.setPing(pActivity);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (mSwipeRefreshLayout.isRefreshing()) {
							mSwipeRefreshLayout.setRefreshing(false);
						}
						isDataLoading = false;
						NetworkResponse response = error.networkResponse;
						if (response != null && response.data != null) {
							// The server's error body is logged only when Volley received one.
							Utils.appendLog("loadInitDataByUrl response.data >> " + new String(response.data));
						}
						Toast.makeText(
								pActivity,
								"网络貌似不给力哦",
								Toast.LENGTH_SHORT).show();
						PingUtils.setPing(pActivity);
					}
				});

		// Adding request to request queue
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}

	@Override
	public void setmPath(String mPath) {
		this.mPath = mPath;
	}

	private void initListAdapter() {
		// The adapter survives view recreation and is reattached to the new ListView. The
		// two-argument constructor is used for ranking lists.
		if (mAdapter == null) {
			if (isRankVideo) {
				mAdapter = new VideoListAdapter(
						getActivity(), true);
			} else {
				mAdapter = new VideoListAdapter(
						getActivity());
			}
		}
		mListView.setAdapter(mAdapter);
		
		mListView.setOnItemClickListener(onVideoListItemClickListener);
	}

	private AdapterView.OnItemClickListener onVideoListItemClickListener = new AdapterView.OnItemClickListener() {

		// Positions count the header row, so tapping the first video gives position 1 and reads
		// adapter item 0.
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// the list has a header view, so adapter positions are shifted by one
			NewVideo gv = mAdapter.getItem(position - 1);
			final String videoName = gv.name;
			final String videoSid = gv.sid;
			final String thumbUrl = gv.mobileImgUrl;
			playVideo("", videoName, videoSid, thumbUrl);
		}
	};

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public int getTitleResourceId() {
		return R.string.title_video;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Cached because onScrollStateChanged does not receive the visible count.
		mVisibleItemCount = visibleItemCount;
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		int m = mListView.getFirstVisiblePosition();
		int n = mListView.getCount();

		// getCount includes the header. With 40 videos the count is 41, so first visible 35 plus 6
		// visible rows reaches 41 and triggers a load. Ranking lists never page.
		if (this.mVisibleItemCount + m >= n && !isRankVideo) {
			if (!isDataLoading) {
				// The flag is set before the request starts, so further scroll-state changes
				// during the request do not send duplicates.
				isDataLoading = true;
				pullUpToRefresh();
			}
		}
	}
	private boolean isDataLoading = false;
	
	private void pullUpToRefresh() {
		if (mAdapter != null && mAdapter.getCount() > 0) {
			// The last item's modtimeSrc is the cursor for the next category page. Search pages
			// use offset instead.
			String modtime = mAdapter.getItem(mAdapter.getCount() - 1).modtimeSrc;
			
			if (mType == TYPE_SEARCH_VIDEO) {
				loadInitDataByUrl(Config.VIDEO_SEARCH_URL + "k/" + EncodingUtil.encodeURIComponent(mPath) + "/limit/" + 10 + "/offset/" + offset, TYPE_PULL_DOWN);
			} else {
				// Category paging sends query parameters encoded with URLEncoder, unlike the
				// path-segment form used for the first page.
				String url = Config.SPORT_VIDEO_URL + "?category=" + URLEncoder.encode(mPath)+ "&modtime=" + modtime + "&on=0";
				loadInitDataByUrl(url, TYPE_PULL_DOWN);
			}
			
		}
	}

	@Override
	public void onRefresh() {
		// A swipe reloads the first page, which replaces the list.
		loadInitData();
	}
}
