/*
 * Shows a pull-to-refresh list of BonusDetail entries from one of two server endpoints, chosen by
 * the type argument given to newInstance. onCreate reads the type, onCreateView wires up the list
 * and refresh layout, and onActivityCreated attaches the adapter and loads the first page, so the
 * loaders rely on the views and the attached activity already existing. Swiping down reloads from
 * start 0 and replaces the list, while scrolling to the bottom requests the next page using the
 * last item's time and appends it. The isDataLoading flag, set by the scroll handler and cleared
 * by both response callbacks, stops scroll-triggered loads from overlapping.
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

import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.veldaro.sports.Application;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.BonusDetailAdapter;
import com.veldaro.sports.models.BonusDetail;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.SuboStringRequest;
import com.veldaro.sports.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BonusDetailFragment extends BaseFragment  implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    public static final String ARG_TYPE = "type";
    /**
     * Values for ARG_TYPE; any value other than TYPE_BONUS_DETAIL, including a missing argument
     * that leaves mType at 0, loads from the guess detail endpoint.
     */
    public static final int TYPE_BONUS_DETAIL = 1;
    public static final int TYPE_GUESS_DETAIL = 2;

    /**
     * Saved in onAttach and passed to the adapter and the requests, so those calls need the
     * fragment to be attached already.
     */
    private Activity pActivity;
    private ListView mListView;
    private BonusDetailAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private int mType;
    private boolean isDataLoading = false;
    /**
     * The last visibleItemCount reported by onScroll, which onScrollStateChanged uses to tell
     * whether the bottom row is on screen.
     */
    private int mVisibleItemCount;
    
    @Override
    public int getTitleResourceId() {
        return 0;
    }
    
    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        pActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_swipe_listview, null, false);
        mListView = (ListView) view.findViewById(android.R.id.list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // The refresh spinner uses the app bar colour and stops 24 dp below the top;
        // applyDimension converts that to pixels, for example 48 px at density 2.0.
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(
                R.color.ab_background));
        mSwipeRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        24, getResources().getDisplayMetrics()));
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
        // The adapter must exist before the first load, because the response handler adds items to
        // it.
        initAdapter();

        if(mType == TYPE_BONUS_DETAIL) {
            initLoadBonusDetailData(0, TYPE_PULL_DOWN);
        } else {
            initLoadGuessDetailData(0, TYPE_PULL_DOWN);
        }
        
    }

    /**
     * Passing the type in the arguments rather than a field lets it survive when the system
     * recreates the fragment, since onCreate reads it back with getArguments.
     */
    public static BonusDetailFragment newInstance(int type) {
        BonusDetailFragment f = new BonusDetailFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_TYPE, type);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            mType = args.getInt(ARG_TYPE);
        }
    }



    private void initLoadGuessDetailData(Integer start, final Integer pullType) {
        // Shows the spinner before the request is sent; both callbacks hide it again.
        mSwipeRefreshLayout.setRefreshing(true);

        // Requests the page that begins at start: 0 for the first page, otherwise the time of the
        // last item shown, for example ".../start/1500".
        SuboStringRequest jsonObjReq = new SuboStringRequest(pActivity,
                Method.GET,
                Config.USER_GUESS_DETAIL_URL+"/start/"+start+"?debug",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(mSwipeRefreshLayout.isRefreshing()){
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        GsonBuilder gsonb = new GsonBuilder();
                        Gson gson = gsonb.create();
                        // The TypeToken keeps the generic ArrayList<BonusDetail> type so Gson
                        // builds BonusDetail objects from the JSON array instead of plain maps.
                        Type listType = new TypeToken<ArrayList<BonusDetail>>(){}.getType();
                        List<BonusDetail> bonusList = gson.fromJson(response, listType);
                        
                        // A pull-down reload clears the old rows before adding, while a pull-up
                        // keeps them and appends; one notifyDataSetChanged after the loop redraws
                        // the list once for the whole page.
                        if(pullType == TYPE_PULL_DOWN) {
                            mAdapter.emptyNoRefresh();
                        }
                        
                        for(BonusDetail db : bonusList) {
                            mAdapter.addItem(db);
                        }

                        mAdapter.notifyDataSetChanged();
                        // Cleared last, after the items are in place, so the next scroll to the
                        // bottom can start a new load.
                        isDataLoading = false;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The flag is cleared on failure too, so a later scroll can retry the same
                        // page.
                        isDataLoading = false;
                        if(mSwipeRefreshLayout.isRefreshing()){
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        // When the server sent an error body, its bytes are decoded with the
                        // platform default charset and logged; a failure without a response logs
                        // nothing.
                        NetworkResponse response = error.networkResponse;
                        if(response != null && response.data != null) {
                            String json = new String(response.data);
                            Utils.printLog(TAG, "volley error >>"+json);
                        }
                    }
                });
        // Adding request to request queue
        Application.getLastInstance().addToRequestQueue(jsonObjReq);
    }

    
    
    private void initLoadBonusDetailData(Integer start, final Integer pullType) {
        mSwipeRefreshLayout.setRefreshing(true);

        // Follows the same flow as the guess loader, but against the bonus detail endpoint.
        SuboStringRequest jsonObjReq = new SuboStringRequest(pActivity,
                Method.GET,
                Config.USER_BONUS_DETAIL_URL+"/start/"+start,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(mSwipeRefreshLayout.isRefreshing()){
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        GsonBuilder gsonb = new GsonBuilder();
                        Gson gson = gsonb.create();
                        Type listType = new TypeToken<ArrayList<BonusDetail>>(){}.getType();
                        List<BonusDetail> bonusList = gson.fromJson(response, listType);
                        
                        if(pullType == TYPE_PULL_DOWN) {
                            mAdapter.emptyNoRefresh();
                        }
                        
                        for(BonusDetail db : bonusList) {
                            mAdapter.addItem(db);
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

                        NetworkResponse response = error.networkResponse;
                        if(response != null && response.data != null) {
                            String json = new String(response.data);
                            Utils.printLog(TAG, "volley error >>"+json);
                        }
                    }
                });
        // Adding request to request queue
        Application.getLastInstance().addToRequestQueue(jsonObjReq);
    }
    
    
    private void initAdapter() {
        if(mAdapter == null) {
            // Created once per fragment instance and attached again to each new ListView, so the
            // rows survive when the view is rebuilt.
            mAdapter = new BonusDetailAdapter(pActivity, mType);
        }
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int m = mListView.getFirstVisiblePosition();
        int n = mListView.getCount();
        // True when the last row is on screen: with 20 rows, the first visible at 12 and 8
        // visible, 8 + 12 >= 20 starts a load. This runs on every scroll state change, so the
        // isDataLoading check stops a second request while one is pending.
        if (mVisibleItemCount + m >= n) {
            if (!isDataLoading){
                isDataLoading = true;
                pullUpToRefresh();
            }
        }
    }

    private void pullUpToRefresh() {
        // Nothing is requested while the list is empty, because there is no last item whose time
        // could mark the next page.
        if(mAdapter.getCount() > 0) {
            BonusDetail bDetail = mAdapter.getItem(mAdapter.getCount()-1);
            if(mType == TYPE_BONUS_DETAIL) {
                initLoadBonusDetailData(bDetail.time, TYPE_PULL_UP);
            } else {
                initLoadGuessDetailData(bDetail.time, TYPE_PULL_UP);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Only stored here; the decision to load waits for a scroll state change.
        mVisibleItemCount = visibleItemCount;
    }

    @Override
    public void onRefresh() {
        // A swipe reloads from start 0 in pull-down mode, so the response replaces the current
        // rows.
        if(mType == TYPE_BONUS_DETAIL) {
            initLoadBonusDetailData(0, TYPE_PULL_DOWN);
        } else {
            initLoadGuessDetailData(0, TYPE_PULL_DOWN);
        }
        
    }
}
