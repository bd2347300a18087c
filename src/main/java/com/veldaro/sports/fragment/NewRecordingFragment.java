/*
 * Shows a paged list of game recordings for one category path in a sticky-header list wrapped in a
 * swipe-refresh layout. The first load and every swipe refresh run GetPullViewRefreshDataTask on
 * RECORDING_URL/category/path with TYPE_PULL_UP, which empties the adapter before adding rows.
 * Scrolling to the end runs the task on a date URL built from the last row's ymd with
 * TYPE_PULL_DOWN, which appends. This class is the task's listener: onPreAction turns the spinner
 * on, onDataLoaded parses the URL with RecordingJsonParser, and onPostAction applies the rows and
 * clears the loading flag. Tapping a row opens NewRecordingDetailActivity.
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

import com.veldaro.sports.NewRecordingDetailActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.RecordingAdapter;
import com.veldaro.sports.asyntask.GetPullViewRefreshDataTask;
import com.veldaro.sports.models.GameRecording;
import com.veldaro.sports.models.GameRecordingList;
import com.veldaro.sports.parser.RecordingJsonParser;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.widgets.StickyHeadersListView;

import java.util.List;

public class NewRecordingFragment extends BaseFragment implements
        GetPullViewRefreshDataTask.OnDataLoadListener<GameRecordingList>,
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener
{
    private static final String ARG_PATH = "path";
    /**
     * The category segment of every request URL; it is kept non-null so "null" never ends up in a
     * URL.
     */
    private String mPath = "";
    private RecordingAdapter mAdapter;
    private StickyHeadersListView mListView;
    
    /**
     * Set by onScrollStateChanged before a load-more and cleared in onPostAction, so a second
     * load-more cannot start while one is pending.
     */
    private boolean isDataLoading = false;
    /**
     * Written by onScroll and read by onScrollStateChanged to tell whether the last row is on
     * screen.
     */
    private int mVisibleItemCount;

    protected static final String TAG = "RecordingFragment";
    /**
     * Holds only the most recently started task, which is the one onDestroy cancels.
     */
    private GetPullViewRefreshDataTask<GameRecordingList> initDataTask;
    /**
     * TYPE_PULL_UP marks a full reload that empties the adapter first; TYPE_PULL_DOWN marks a
     * load-more that appends.
     */
    protected static final Integer TYPE_PULL_UP = 0;
    protected static final Integer TYPE_PULL_DOWN = 1;
    private Activity pActivity;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mEmptyView;
    private ProgressBar progressBar;
    
    public static NewRecordingFragment newInstance(String path) {
        NewRecordingFragment f = new NewRecordingFragment();
        Bundle b = new Bundle();
        b.putString(ARG_PATH, path);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mPath = args.getString(ARG_PATH);
            if (mPath == null) {
                mPath = "";
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The progress bar is created once and used as the list's empty view, so it shows whenever
        // the adapter has no rows.
        if (progressBar == null) {
            progressBar = new ProgressBar(getActivity());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            progressBar.setLayoutParams(params);
            progressBar.setIndeterminate(true);
        }
        
        mListView.setEmptyView(progressBar);
        
        // The adapter is kept across view recreation and built on the application context, not the
        // activity.
        if (mAdapter == null) {
          mAdapter = new RecordingAdapter(getActivity().getApplicationContext());
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                GameRecording rec = mAdapter.getItem(position);
                Bundle bundle = new Bundle();
                // The numeric id is sent as a string, next to the sid, the name and the int item
                // type.
                bundle.putString("game_id", String.valueOf(rec.getId()));
                bundle.putString("game_sid", rec.getSid());
                bundle.putString("game_name", rec.getName());
                bundle.putInt("item_type", rec.getType());
                Intent in = new Intent(getActivity().getApplicationContext(),
                        NewRecordingDetailActivity.class);
                in.putExtras(bundle);
                startActivity(in);
            }
        });
        // Reloads from the category URL each time the activity is created, which replaces any rows
        // already held.
        loadInitData();
    }

    @Override
    public void setmPath(String mPath) {
        this.mPath = mPath;
    }
    
    @Override
    public void loadInitData() {
        // With mPath "12", this requests RECORDING_URL + "/category/12"; the cast is needed
        // because execute returns the base AsyncTask type.
        initDataTask = (GetPullViewRefreshDataTask<GameRecordingList>) new GetPullViewRefreshDataTask<GameRecordingList>(
                this, pActivity, TYPE_PULL_UP)
                .execute(Config.RECORDING_URL + "/category/" + mPath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) also asks the task's worker thread to be interrupted.
        stopAsyncTask();
    }

    public void stopAsyncTask() {
        if(initDataTask!=null){
        	initDataTask.cancel(true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Utils.printLog(TAG, "[onAttach]");
        this.pActivity = activity;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Utils.printLog(TAG, "[onCreateView]");
        View v = inflater.inflate(R.layout.fragment_recording, container, false);
        mListView = (StickyHeadersListView)v.findViewById(R.id.pullListView);
        mEmptyView = v.findViewById(R.id.fail_loaded);
        mListView.setOnScrollListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.ab_background));
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,24, getResources().getDisplayMetrics()));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Same effect as setmPath; neither call starts a reload.
     */
    public void setPath(String path) {
        this.mPath = path;
    }
    
    @Override
    public List<GameRecordingList> onDataLoaded(String url) {
        // The URL itself is handed to the parser together with the application context, and the
        // parser's recording list is returned as the result.
        RecordingJsonParser rjp = new RecordingJsonParser();
        rjp.parse(url,pActivity.getApplicationContext());
        return rjp.getRecList();
    }

    @Override
    public void onPostAction(List<GameRecordingList> params, int typePull) {
        // A null result means the load failed. isDataLoading is still cleared, so the next scroll
        // to the end tries again.
        if (params == null) {
            if (mSwipeRefreshLayout.isRefreshing()) {
            	mSwipeRefreshLayout.setRefreshing(false);
            }
            isDataLoading = false;
        } else {
            // A non-null but empty result leaves the adapter untouched, even on a refresh that
            // would otherwise clear it.
            if (params.size() > 0) {
                refreshRecordingData(params, typePull);
            }
            if (mSwipeRefreshLayout.isRefreshing()) {
            	mSwipeRefreshLayout.setRefreshing(false);
            }
            isDataLoading = false;
        }
    }
    private void refreshRecordingData(List<GameRecordingList> params,
            int typePull) {
        // typePull is compared with the Integer constant by unboxing, so 0 means a full reload.
        if (typePull == TYPE_PULL_UP) {
            mAdapter.emptyNoRefresh();
        }
        // Each GameRecordingList contributes its recordings in order, and all of them are appended
        // to one flat adapter list.
        for (GameRecordingList p : params) {
            List<GameRecording> grs = p.getRecordings();
            for (GameRecording g : grs) {
                mAdapter.addItem(g);
            }
        }
        mAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onPreAction(int typePull) {
    	// The spinner is turned on for every load, including a load-more started by scrolling.
    	mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        /*
         * 滚动到底部时,触发加载更多请求
         */
        int m = mListView.getFirstVisiblePosition();
        int n = mListView.getCount();
        // Example: first visible row 20, 8 visible rows and 28 in total gives 28 >= 28, so a
        // load-more starts; this check runs on every scroll-state change, including the change to
        // idle.
        if ((mVisibleItemCount + m >= n) && (!isDataLoading)) {
            isDataLoading = true;
            pullUpToRefresh();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        mVisibleItemCount = visibleItemCount;
    }
    
    private void pullUpToRefresh() {
        // The next page is keyed by the last row's ymd, so there must be at least one row before
        // it can be requested.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            String ymd = mAdapter.getItem(mAdapter.getCount() -1 ).getYmd();
            // Requests RECORDING_URL/date/<ymd>/category/<path> in append mode.
            initDataTask = (GetPullViewRefreshDataTask<GameRecordingList>) new GetPullViewRefreshDataTask<GameRecordingList>(
                    this, pActivity, TYPE_PULL_DOWN)
                    .execute(Config.RECORDING_URL + "/date/" + ymd + "/category/"
                            + mPath);
        }
    }
    
	@Override
	public int getTitleResourceId() {
		return 0;
	}
	@Override
	public void onRefresh() {
		// A swipe refresh repeats the first-load URL in clearing mode, so the list restarts from
		// the first page.
		initDataTask = (GetPullViewRefreshDataTask<GameRecordingList>) new GetPullViewRefreshDataTask<GameRecordingList>(
                this, pActivity, TYPE_PULL_UP)
                .execute(Config.RECORDING_URL + "/category/" + mPath);
	}
}
