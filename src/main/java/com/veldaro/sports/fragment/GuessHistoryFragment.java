/*
 * Shows a pull-to-refresh list of guess history records that are fetched from the server as JSON
 * pages and appended to a GuessWonListAdapter. The arguments pick the query: MODE_GUESS_HIST asks
 * by "gid" with the sid, and any other mode asks by "pid" with the sid and type. onActivityCreated
 * builds the adapter and loads the first page from start 0. A swipe down reloads from 0 and
 * replaces the rows, and scrolling to the end requests the next page using the last row's
 * timestamp as start. The isDataLoading flag is shared by the scroll listener and both response
 * handlers, and the scroll listener starts no new page while it is set.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.veldaro.sports.Application;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.GuessWonListAdapter;
import com.veldaro.sports.models.GuessHistory;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.SuboStringRequest;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbStringRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GuessHistoryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener{

    /**
     * Captured in onAttach and used as the adapter's context, which is safe to read in
     * initListAdapter because attach always precedes onActivityCreated.
     */
    private Activity pActivity;

	/**
	 * Argument keys read back in onCreate; ARG_SID is placed in the URL as either the pid or the
	 * gid, depending on the mode.
	 */
	public static final String ARG_TYPE = "argType";
    public static final String ARG_MODE = "argMode";
    public static final String ARG_SID = "argSid";

    /**
     * Only MODE_GUESS_HIST is tested; any other value, including the default 0 when no mode is
     * given, takes the game path.
     */
    public static final int MODE_PROGRAM_HIST = 1;
    public static final int MODE_GUESS_HIST = 2;

	private ListView mListView;
	private GuessWonListAdapter mAdapter;
	private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Stays 0 or null when the arguments lack a key, since the Bundle getters fall back to those
     * defaults.
     */
    private int mType = 0;
    private int mMode = 0;
    private String mSid;


	@Override
	public int getTitleResourceId() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_swipe_refresh, null, false);
		mListView = (ListView)view.findViewById(android.R.id.list);
		mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_container);
		// Tints the refresh spinner with the ab_background colour resource.
		mSwipeRefreshLayout.setColorSchemeColors(this.getResources().getColor(R.color.ab_background));

		// Moves the spinner's end position 24 dp down, converted to pixels with the screen
		// density, so at density 2.0 it rests 48 px below the top.
		mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
		mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView.setDivider(null);
        // The scroll callbacks drive paging: onScroll caches the visible row count and
        // onScrollStateChanged decides whether to fetch more.
        mListView.setOnScrollListener(this);
		
		return view;
	}
	
	/**
	 * The caller's bundle becomes the arguments as is, so it must already hold the ARG_* keys.
	 */
	public static GuessHistoryFragment newInstance(Bundle bundle) {
		GuessHistoryFragment mInstance = new GuessHistoryFragment();
		mInstance.setArguments(bundle);
		return mInstance;
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        pActivity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            mType = arg.getInt(ARG_TYPE);
            mMode = arg.getInt(ARG_MODE);
            mSid = arg.getString(ARG_SID);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
    };

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is attached before any request, so the response handlers always find
		// mAdapter set.
		initListAdapter();
        
        if (mMode == MODE_GUESS_HIST) loadInitDataByGuessId(mSid, 0 ,TYPE_PULL_DOWN);
        else loadInitDataByGameId(mType, mSid, 0 , TYPE_PULL_DOWN);
		
	}
	
	/**
	 * Builds base/pid/<sid>/type/<type>/start/<start>; for sid "abc", type 3 and start 0 that is
	 * .../pid/abc/type/3/start/0. The spinner is shown before the request is queued and is hidden
	 * by either callback.
	 */
	private void loadInitDataByGameId(int type, String gameSid, Integer start, final Integer pullType){
		mSwipeRefreshLayout.setRefreshing(true);
        Utils.printLog(TAG, "url >> " + Config.GUESS_HISTORY_LIST_JSON+"/pid/"+ gameSid +"/type/"+ type+"/start/"+start);
        SuboStringRequest jsonObjReq = new SuboStringRequest(
        		GuessHistoryFragment.this.getActivity(),
        		Method.GET, Config.GUESS_HISTORY_LIST_JSON+"/pid/"+ gameSid +"/type/"+ type+"/start/"+start,
        		new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        if(mSwipeRefreshLayout.isRefreshing()){
                        	mSwipeRefreshLayout.setRefreshing(false);
                        }
                        
                        GsonBuilder gsonb = new GsonBuilder();
                        Gson gson = gsonb.create();
                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds GuessHistory objects rather than untyped maps.
                        Type listType = new TypeToken<ArrayList<GuessHistory>>() {}.getType();
                        List<GuessHistory> histList =  gson.fromJson(response, listType);
                        
                      //refresh data from top
                        if (pullType == TYPE_PULL_DOWN) {
                            // A pull down drops the old rows without a redraw; the single
                            // notifyDataSetChanged after the new rows are added repaints the list
                            // once.
                            mAdapter.emptyNoRefresh();
                        }
                      //add the GuessHistory data to mListView.
                        for (GuessHistory gh: histList) {
                            mAdapter.addItem(gh);
                        }
                        mAdapter.notifyDataSetChanged();
                        // Clearing the flag only after the rows are in lets the next scroll to the
                        // bottom ask for the page after them.
                        isDataLoading = false;
                        
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The flag is also cleared on failure, so the next scroll to the bottom
                        // retries the page.
                        isDataLoading = false;
                       
                        if(mSwipeRefreshLayout.isRefreshing()){
                        	mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });

        // Adding request to request queue
        Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}

    /**
     * Same flow as loadInitDataByGameId, but the URL is keyed by gid with no type segment, and the
     * request is a ZbbStringRequest.
     */
    private void loadInitDataByGuessId(String guessSid, Integer start, final Integer pullType){
        mSwipeRefreshLayout.setRefreshing(true);
        Utils.printLog(TAG, "url >> " + Config.GUESS_HISTORY_LIST_JSON+"/gid/"+ guessSid +"/start/"+start);
        ZbbStringRequest jsonObjReq = new ZbbStringRequest(
                GuessHistoryFragment.this.getActivity(),
                Method.GET, Config.GUESS_HISTORY_LIST_JSON+"/gid/"+ guessSid +"/start/"+start,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        if(mSwipeRefreshLayout.isRefreshing()){
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        GsonBuilder gsonb = new GsonBuilder();
                        Gson gson = gsonb.create();
                        Type listType = new TypeToken<ArrayList<GuessHistory>>() {}.getType();
                        List<GuessHistory> histList =  gson.fromJson(response, listType);

                        //refresh data from top
                        if (pullType == TYPE_PULL_DOWN) {
                            mAdapter.emptyNoRefresh();
                        }
                        //add the GuessHistory data to mListView.
                        for (GuessHistory gh: histList) {
                            mAdapter.addItem(gh);
                        }
                        mAdapter.notifyDataSetChanged();
                        isDataLoading = false;

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                isDataLoading = false;

                if(mSwipeRefreshLayout.isRefreshing()){
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // Adding request to request queue
        Application.getLastInstance().addToRequestQueue(jsonObjReq);
    }
	
	/**
	 * init list adapter
	 */
	private void initListAdapter(){
		// An existing adapter is kept so its rows survive a new view; the list view is new each
		// time, so setAdapter always runs.
		if(mAdapter == null){
			mAdapter = new GuessWonListAdapter(pActivity);
		}
		mListView.setAdapter(mAdapter);
	}

    private boolean isDataLoading = false;
    private int mVisibleItemCount;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        int totalCount = mListView.getCount();

        // Fires when the last row is on screen: with first visible 10, 8 visible and 18 rows, 10 +
        // 8 >= 18 triggers a page. It is checked on every scroll state change, not just when
        // scrolling stops.
        if (mVisibleItemCount + firstVisiblePosition >= totalCount && !isDataLoading) {
            isDataLoading = true;
            pullUpToRefresh();
        }
    }

    private void pullUpToRefresh() {

        // With no rows there is no timestamp to page from, so no request is sent.
        // While a reload is in flight the rows are about to be replaced, so no page is requested.
        if (mAdapter.getCount() > 0 && !mSwipeRefreshLayout.isRefreshing()) {
            // The last row's timestamp is sent as the start value, and with TYPE_PULL_UP the
            // returned rows are appended rather than replacing the list.
            GuessHistory lastHist = mAdapter.getItem(mAdapter.getCount() - 1);
            if (mMode == MODE_GUESS_HIST) loadInitDataByGuessId(mSid, lastHist.timestamp ,TYPE_PULL_UP);
            else loadInitDataByGameId(mType, mSid, lastHist.timestamp ,TYPE_PULL_UP);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Cached here because onScrollStateChanged does not receive the visible count.
        this.mVisibleItemCount = visibleItemCount;
    }

    @Override
    public void onRefresh() {
        // A swipe restarts from start 0 with TYPE_PULL_DOWN, so the response replaces every row.
        if (mMode == MODE_GUESS_HIST) loadInitDataByGuessId(mSid ,0, TYPE_PULL_DOWN);
        else loadInitDataByGameId(mType, mSid, 0, TYPE_PULL_DOWN);
        
    }

  
}
