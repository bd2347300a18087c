/*
 * Shows a live text commentary feed for one game, fetched with Volley and parsed by Gson into
 * LiveCast entries held by a CastListAdapter. Once startScheduleTask is called, a Handler task
 * fetches newer entries every 5 seconds, and a swipe refresh does the same fetch on demand.
 * Scrolling to the end of the list fetches older entries, anchored on the number of the last entry
 * shown. refreshCastData merges each page into the adapter, placing newer entries at the head and
 * everything else at the tail. The arguments must be set before onActivityCreated, which reads
 * them and builds the adapter; onDestroy stops polling.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veldaro.sports.Application;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.CastListAdapter;
import com.veldaro.sports.models.LiveCast;
import com.veldaro.sports.models.LiveCastList;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MatchCastFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    private ListView					mListView;
	private boolean 					run = true;
	private Integer 					limit = 15;
	private List<LiveCast>				initCasts = new ArrayList<LiveCast>();
	private String						gameId;
	private Handler 					handler = new Handler();
	private CastListAdapter             mAdapter;
	private ProgressBar 				progressBar;
	private SwipeRefreshLayout 			mSwipeRefreshLayout;
    private int mVisibleItemCount;
	private Activity pActivity;

	private int count = 0;

	private String gteamId = "";
	private String hteamId = "";

	/**
	 * Each run re-posts itself 5000 ms later while run is true and then fetches, so after
	 * setRun(false) one last fetch still happens and the chain ends.
	 */
	private Runnable task = new Runnable() {  
        @Override  
        public void run() {  
            Utils.printLog(TAG, "+++++++++++++++++++++cast Run!!!");  
            if (isRun()) {  
                handler.postDelayed(this, 5000);  
                count ++;  
            }
			loadInitData(Config.CAST_REFRESH_URL + "/limit/" + String.valueOf(limit)
					+ "/program/" + gameId + "/action/newer", TYPE_PULL_DOWN);  
        }  
    };  
  
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(com.veldaro.sports.R.layout.fragment_live, null);  
		mListView = (ListView) view.findViewById(android.R.id.list);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(com.veldaro.sports.R.id.swipe_container);
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(com.veldaro.sports.R.color.ab_background));
		mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mListView.setOnScrollListener(this);

		return view;
    }  
  
    @Override  
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }  
  
    @Override  
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The spinner is built once per fragment instance and serves as the list's empty view
        // until entries arrive or setListEmptyView replaces it.
        if (progressBar == null) {
			progressBar = new ProgressBar(getActivity());
			progressBar.setLayoutParams(new FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			progressBar.setIndeterminate(true);
		}

		mListView.setEmptyView(progressBar);

		Bundle bundle = getArguments();
		// A fragment created without an arguments bundle fails here with a NullPointerException.
		gameId = bundle.getString("game_id");

		// Team ids are read only when both keys are present; otherwise the adapter gets the
		// empty-string defaults.
		if (bundle.containsKey("hteamId") && bundle.containsKey("gteamId")) {
			hteamId = bundle.getString("hteamId");
			gteamId = bundle.getString("gteamId");
		}
		initAdapter();
    }  
  
  
    // 开启运行线程
    public void startScheduleTask() {
        // The first poll comes 5 s after this call; calling it twice without stopScheduleTask
        // queues two independent polling chains.
        handler.postDelayed(task, 5000);
    }  
  
    // 停掉运行线程
    public void stopScheduleTask() {  
        handler.removeCallbacks(task);  
    }  
  
    @Override  
    public void onDestroy() {
        super.onDestroy();
        stopScheduleTask();  
    }  
  
    private void initAdapter() {  
        // The adapter is built only once, around initCasts, so setGameCastList affects it only if
        // called before the first onActivityCreated.
        if (mAdapter == null) {
			mAdapter = new CastListAdapter(getActivity(), hteamId, gteamId);
            mAdapter.setAllItem(getGameCastList());  
        }  
        mListView.setAdapter(mAdapter);
    }  
  
    @Override  
    public void onAttach(Activity activity) {
        super.onAttach(activity);
		pActivity = activity;
    }  
  
    public boolean isRun() {  
        return run;  
    }  
  
    public void setRun(boolean run) {
        this.run = run;  
    }  
  
    public List<LiveCast> getGameCastList() {
        return initCasts;  
    }  
  
    public void setGameCastList(List<LiveCast> gameCastList) {
        this.initCasts = gameCastList;
    }

	@Override
	public int getTitleResourceId() {
		return R.string.title_cast;
	}

	private void setListEmptyView() {
		// A response can arrive after the fragment is detached, when getActivity() is null; the
		// empty view is then left unchanged.
		if (getActivity() != null) {
			TextView txtView = new TextView(getActivity());
			txtView.setText("暂时没有文字直播");
			txtView.setGravity(Gravity.CENTER_HORIZONTAL);
			mListView.setEmptyView(txtView);
		}
	}

	/**
	 * Pull-up pages are appended in their order; other pages are split around firstId, the number
	 * of the current head entry (0 when the list is empty).
	 */
	private void refreshCastData(List<LiveCast> param, int typePull) {
		if (typePull == TYPE_PULL_UP) {
			for (LiveCast lc: param) {
				mAdapter.addItem(lc);
			}
		} else {
			Integer firstId = 0;
			LinkedList<LiveCast> tmpList = new LinkedList<LiveCast>();

			if (mAdapter.lcList.size() > 0) {
				firstId = mAdapter.lcList.get(0).number;
			}

			// The page is walked from its end, so for a head number of 10 and page numbers
			// [13,12,11,10], addFirstItem gets 11, then 12, then 13 (so they end up 13,12,11 at
			// the head if each is placed there), and 10 goes to tmpList.
			for (int i = param.size() - 1; i >= 0; i --) {
				if (param.get(i).number > firstId) {
					mAdapter.addFirstItem(param.get(i));
				} else {
					// addFirst during the backward walk keeps the older entries in page order
					// before they are appended at the tail.
					tmpList.addFirst(param.get(i));
				}
			}

			for (LiveCast lc : tmpList) {
				mAdapter.addItem(lc);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mVisibleItemCount = visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		// The name notwithstanding, this is the first visible position; e.g. first 10 + 5 visible
		// >= 15 total means the end is visible, and any scroll-state change there requests older
		// entries.
		final int lastItem = mListView.getFirstVisiblePosition();
		int count = mListView.getCount();
		if (mVisibleItemCount + lastItem >= count) {
			pullUpToRefresh();
		}
	}

	private void pullUpToRefresh() {
		// Needs at least one entry, because the older page is anchored on the last entry's number.
		if (mAdapter != null && mAdapter.getCount() > 0) {
			Integer reportId = mAdapter.getItem(mAdapter.getCount() - 1).number;

			loadInitData(Config.CAST_REFRESH_URL + "/limit/" + limit
					+ "/program/" + gameId + "/number/" + reportId
					+ "/action/older", TYPE_PULL_UP);
		}
	}

	private void loadInitData(String url, final Integer pullType) {
		Utils.printLog(TAG, "url >>>" + url);
		// Only pull-up turns on the indicator; the swipe gesture shows its own, and polling runs
		// without one.
		if (pullType == TYPE_PULL_UP) {
			mSwipeRefreshLayout.setRefreshing(true);
		}
		StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Utils.printLog(TAG, "response >> " + response);
				if (mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
				try {
					GsonBuilder gsonb = new GsonBuilder();
					Gson gson = gsonb.create();
					LiveCastList castList = gson.fromJson(response, LiveCastList.class);
					// A null body or a missing live list throws inside the try and ends in the
					// same toast as malformed JSON; an empty pull-up page changes nothing.
					if (castList.live.size() > 0) {
						refreshCastData(castList.live, pullType);
					} else if (pullType != TYPE_PULL_UP) {
						// An empty newer page ends polling and swaps the spinner for the text empty
						// view. A parse failure leaves polling running.
						stopScheduleTask();
						setListEmptyView();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(pActivity, "直播吧小编们正在紧张的调试，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
				// A network error only shows a toast; a pending poll stays scheduled.
				Toast.makeText(pActivity, "网络貌似不给力哦", Toast.LENGTH_SHORT).show();
			}
		});
		// Adding request to request queue
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}

	@Override
	public void onRefresh() {
		loadInitData(Config.CAST_REFRESH_URL + "/limit/" + String.valueOf(limit)
				+ "/program/" + gameId + "/action/newer", TYPE_PULL_DOWN);
	}
}
