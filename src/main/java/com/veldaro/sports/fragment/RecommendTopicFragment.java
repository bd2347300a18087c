/*
 * Shows a swipe-refreshable list of recommended topics for one category path. The topics arrive as
 * JSON pages over Volley, and Gson parses them into CircleItem lists. onActivityCreated,
 * loadInitData and onRefresh each request the first page with TYPE_PULL_UP, and that page replaces
 * the adapter's rows. Scrolling to the end requests the next page with TYPE_PULL_DOWN, starting at
 * the last item's next value, and that page is appended. The isDataLoading flag is set in
 * onScrollStateChanged and cleared in the request callbacks, so a second scroll-triggered page
 * cannot start while one is pending. Tapping a row opens CircleDetailActivity for that item's sid.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.veldaro.sports.Application;
import com.veldaro.sports.CircleDetailActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.UserCircleItemAdapter;
import com.veldaro.sports.models.CircleItem;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbStringRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RecommendTopicFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

	/**
	 * Bundle key under which newInstance stores the category path that onCreate reads back.
	 */
	private static final String ARG_PATH = "path";

	private ListView mListView;

	private TextView mEmptyView;

	private UserCircleItemAdapter mAdapter;

	private Activity pActivity;

	/**
	 * Page size placed after /limit/ in every request URL.
	 */
	private Integer limit = 10;
	
	/**
	 * Category segment of every request URL. It stays "all" when the fragment has no arguments,
	 * and becomes an empty string when arguments exist but hold no path.
	 */
	private String mPath = "all";
	
	private SwipeRefreshLayout mSwipeRefreshLayout;	
	
	/**
	 * Latest visible row count reported by onScroll. onScrollStateChanged uses it to tell whether
	 * the end of the list is on screen.
	 */
	private int mVisibleItemCount;
	
	/**
	 * True while a scroll-triggered page request is pending, so no further scroll request is
	 * started.
	 */
	protected boolean isDataLoading;
	
	@Override
	public int getTitleResourceId() {
		return 0;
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
	
	
	/**
	 * Puts the path into the arguments Bundle so that onCreate can restore it as mPath, also when
	 * the system recreates the fragment.
	 */
	public static RecommendTopicFragment newInstance(String path) {
		RecommendTopicFragment f = new RecommendTopicFragment();	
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
	    // Inflating with a null parent means the root's XML layout params are not resolved against
	    // a container.
	    View view = inflater.inflate(R.layout.activity_user_topic, null);
		mListView = (ListView) view.findViewById(android.R.id.list);
		mEmptyView = (TextView) view.findViewById(android.R.id.empty);
		mListView.setOnScrollListener(this);
		// The list shows this view only while the adapter has no rows. refreshCircleData sets its
		// text and visibility.
		mListView.setEmptyView(mEmptyView);
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.ab_background));
		// Places the refresh spinner 24dp from the top, converted to pixels for the screen
		// density. At density 2.0 that is 48 pixels.
		mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
						.getDisplayMetrics()));
		mSwipeRefreshLayout.setOnRefreshListener(this);
		
		return view;
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ArrayList<CircleItem> tmpList = new ArrayList<CircleItem>();
		// The adapter is kept across view recreation, so a returning fragment reattaches its
		// existing rows instead of the empty list.
		if (null == mAdapter) {
			mAdapter = new UserCircleItemAdapter(pActivity, tmpList);
		}
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// With mPath "all" and limit 10, the URL ends in /category/all/limit/10. TYPE_PULL_UP
		// makes the result replace the list.
		loadInitDataByUrlAndType(Config.RECOMMEND_TOPIC_URL + "/category/"+mPath+"/limit/" + limit, TYPE_PULL_UP);
		
	}
	
	@Override
	public void loadInitData() {
		loadInitDataByUrlAndType(Config.RECOMMEND_TOPIC_URL + "/category/"+mPath+"/limit/" + limit, TYPE_PULL_UP);
	}
	
	/**
	 * The spinner is shown here, and both the response and error callbacks hide it. isDataLoading
	 * is cleared after a response parses or when the request fails.
	 */
	private void loadInitDataByUrlAndType(String url, final Integer type) {
		Utils.printLog(TAG, "url >> "+url);
		mSwipeRefreshLayout.setRefreshing(true);
		ZbbStringRequest jsonObjReq = new ZbbStringRequest(pActivity,
				Method.GET, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						if (mSwipeRefreshLayout.isRefreshing()) {
							mSwipeRefreshLayout.setRefreshing(false);
						}

						try {
							GsonBuilder gsonb = new GsonBuilder();
							Gson gson = gsonb.create();
							// The anonymous TypeToken subclass keeps the generic element type, so
							// Gson builds CircleItem objects rather than maps.
							Type listType = new TypeToken<ArrayList<CircleItem>>() {
							}.getType();
							List<CircleItem> mCiList = gson.fromJson(response,
									listType);

							// Gson returns null for an empty body, and in that case the rows stay
							// as they were.
							if (mCiList != null) {
								refreshCircleData(mCiList, type);
							}

							isDataLoading = false;

						} catch (Exception e) {
							e.printStackTrace();
							// Any exception from parsing or from updating the list ends here and
							// shows a short toast, and the list keeps its old rows.
							Toast.makeText(pActivity, "直播吧小编们正在紧张的调试，请稍后再试",
									Toast.LENGTH_SHORT).show();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						if (mSwipeRefreshLayout.isRefreshing()) {
							mSwipeRefreshLayout.setRefreshing(false);
						}

						isDataLoading = false;

						Toast.makeText(pActivity, "网络貌似不给力哦",
								Toast.LENGTH_SHORT).show();
					}
				});

		// Queues the request and returns at once. The listeners above run later, when the response
		// or error arrives.
		Application.getLastInstance().addToRequestQueue(jsonObjReq);

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the tapped topic's detail screen in non-reply mode.
		startCircleDetailActivity(mAdapter.getItem(position).getSid(), false);
	}
	
	private void startCircleDetailActivity(String sid, boolean isReply) {
		// CircleDetailActivity reads the topic sid and the reply flag from these two extras.
		Intent in = new Intent(pActivity, CircleDetailActivity.class);
		in.putExtra("extraCircleDetailSid", sid);
		in.putExtra("extraCircleReply", isReply);
		startActivity(in);
	}	
	
	/**
	 * TYPE_PULL_UP hands the new page to setCircleList. Any other type adds each item, in order,
	 * after the rows already in getCircleList.
	 */
	protected void refreshCircleData(List<CircleItem> cirItemList,
			final int type) {
		
		// An empty first page clears the adapter's list and sets the empty text.
		if (type == TYPE_PULL_UP) { // 下拉刷新
			if (cirItemList.size() == 0) {
				mEmptyView.setText(R.string.no_circle_data);
				mEmptyView.setVisibility(View.VISIBLE);
				mAdapter.setCircleList(cirItemList);
			} else {
				mEmptyView.setVisibility(View.INVISIBLE);
				mAdapter.setCircleList(cirItemList);
			}
		} else {
			for (CircleItem cItem : cirItemList) {
				mAdapter.getCircleList().add(cItem);
			}
		}

		// Runs after both a replace and an append, so the list redraws either way.
		mAdapter.notifyDataSetChanged();

	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int m = mListView.getFirstVisiblePosition();
		int n = mListView.getCount();

		// Example: 8 visible rows starting at position 12 of 20 gives 20 >= 20, so the next page
		// is requested. Starting at position 11 gives 19, and nothing happens.
		if ((mVisibleItemCount + m) >= n) {
			if (!isDataLoading) {
				isDataLoading = true;
				pullUpToRefresh();
			}
		}
	}
	
	
	private void pullUpToRefresh() {
		if (mAdapter != null && mAdapter.getCount() > 0) {
			// The last row's next value becomes the /start/ segment, so the request continues
			// after what is already shown. An empty adapter requests nothing.
			String next = mAdapter.getItem(mAdapter.getCount() - 1).next;
			loadInitDataByUrlAndType(Config.RECOMMEND_TOPIC_URL + "/category/"+mPath+"/limit/" + limit + "/start/" + next,
					TYPE_PULL_DOWN);
		}
	}	

	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mVisibleItemCount = visibleItemCount;
	}
	
	/**
	 * Changes the category only for later requests; rows already shown are not reloaded.
	 */
	@Override
	public void setmPath(String mPath) {
		this.mPath = mPath;
	}
	@Override
	public void onRefresh() {
		// A swipe reloads the first page and replaces all rows, whatever isDataLoading holds.
		loadInitDataByUrlAndType(Config.RECOMMEND_TOPIC_URL + "/category/"+mPath+"/limit/" + limit, TYPE_PULL_UP);
	}		
	

}
