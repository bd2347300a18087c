/*
 * Shows a pull-to-refresh list of match cards for one category path. It loads pages of programs
 * from the server and flattens their games into one list. After the activity is created, the
 * adapter is set up and a first load starts. A pull-down refresh or reaching the list bottom
 * starts a GetPullViewRefreshDataTask, whose parsed result comes back through onDataLoaded and
 * onPostAction. The position argument, kept in mType, chooses between "older" and "newer" request
 * paths, and the task's pull type decides whether results replace or extend matchGames. Tapping a
 * card opens the game detail screen, and the alarm button subscribes or unsubscribes the device
 * through FocusOnAsyncTask, then binds or unbinds a push tag.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.GameDetailActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.MatchCardLowVersionArrayAdapter;
import com.veldaro.sports.adapters.MatchCardLowVersionArrayAdapter.ViewHolder;
import com.veldaro.sports.adapters.RecommColPagerAdapter;
import com.veldaro.sports.adapters.SubRecommItemAdapter;
import com.veldaro.sports.adapters.SubRecommV11GridAdapter;
import com.veldaro.sports.asyntask.FocusOnAsyncTask;
import com.veldaro.sports.asyntask.FocusOnAsyncTask.OnAlarmSuccessListener;
import com.veldaro.sports.asyntask.GetPullViewRefreshDataTask;
import com.veldaro.sports.asyntask.GetPullViewRefreshDataTask.OnDataLoadListener;
import com.veldaro.sports.asyntask.RefreshCountAsyncTask;
import com.veldaro.sports.interfaces.OnVideoPlayListener;
import com.veldaro.sports.models.CustomTag;
import com.veldaro.sports.models.RecommendColumn;
import com.veldaro.sports.models.RecommendSubset;
import com.veldaro.sports.models.SimpleGame;
import com.veldaro.sports.models.SimpleProgram;
import com.veldaro.sports.models.Target;
import com.veldaro.sports.parser.ProgramJsonParser;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;
import com.veldaro.sports.widgets.SimplePinnedHeadersListView;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ZbbMatchLowVersionFragment extends VideoBaseFragment implements OnRefreshListener, 
    OnDataLoadListener<SimpleProgram>, OnScrollListener,
    OnClickListener, OnAlarmSuccessListener, OnItemClickListener, OnVideoPlayListener {
	private final static String TAG = "ZbbMatchLowVersionFragment";

	private static final String ARG_POSITION = "position";
	private static final String ARG_PATH = "path";
	/**
	 * Pull types handed to the load task and back to onPostAction. TYPE_PULL_UP makes
	 * refreshMatchData clear the list before adding, and TYPE_PULL_DOWN makes it append. First
	 * loads and pull-down refreshes pass TYPE_PULL_UP; bottom-of-list loads pass TYPE_PULL_DOWN.
	 */
	private static final Integer TYPE_PULL_UP = 0;
	private static final Integer TYPE_PULL_DOWN = 1;
	
	private String mPath;
	/**
	 * Host activity saved in onAttach and used as the context for tasks, toasts, preferences and
	 * starting activities.
	 */
	private Activity pActivity;
	private PullToRefreshLayout mPullToRefreshLayout;
    private SimplePinnedHeadersListView mListView;
    private MatchCardLowVersionArrayAdapter mAdapter;
    /**
     * Games shown by the list, in arrival order. refreshMatchData fills it, and the card click
     * listener indexes it by position.
     */
    private List<SimpleGame> matchGames;
    private View recommendLayout;
    private RelativeLayout mHeaderContainerView;
    private ProgressBar progressBar;

    // 推荐栏目
    private RecommColPagerAdapter mRecommColAdapter;
    private ViewPager mRecommColPager;
    private CirclePageIndicator mRecommColIndicator;
    private SubRecommItemAdapter subRecommAdapter;
    private SubRecommV11GridAdapter mSubRecommGridAdapter;
    private ViewPager mSubRecommColPager;
    private GridView mSubRecommGridView;
    /**
     * Replaced by each parse in onDataLoaded; it starts empty so the click listener's size check
     * works before any load.
     */
    private List<RecommendColumn> recommendColumnList = new ArrayList<RecommendColumn>();
    private List<RecommendColumn> subRecommendColumnList = new ArrayList<RecommendColumn>();

    // 点击当前推荐栏目
    private OnClickListener onRecommColumnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Acts only when the pager's current page has a matching column; for example, with 3
            // columns and page 3 nothing happens.
            if (recommendColumnList.size() > mRecommColPager.getCurrentItem()) {
                RecommendColumn curRecommColumn = recommendColumnList.get(mRecommColPager.getCurrentItem());
                ZbbUtils.performRecommendColumnClick(curRecommColumn, pActivity, ZbbMatchLowVersionFragment.this);
            }
        }
    };

    // Async
    private GetPullViewRefreshDataTask<SimpleProgram> initDataTask;
    
    private float maxVelocity = 0;
    /**
     * Last visible row count reported by onScroll, read by onScrollStateChanged to detect the list
     * bottom.
     */
    private int mVisibleItemCount;
    
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private float startX = 0;
    private float endX = 0;
    private int mType = 0;

    @Override
    public int getTitleResourceId() {
        return R.string.app_name;
    }

	@Override
	public void setmPath(String path) {
		this.mPath = path;
	}
	
	/**
	 * Stores the position and path as arguments so they survive fragment re-creation; onCreate
	 * reads the position into mType.
	 */
	public static ZbbMatchLowVersionFragment newInstance(int position, String path) {
		ZbbMatchLowVersionFragment fragment = new ZbbMatchLowVersionFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position );
        args.putString(ARG_PATH, path);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mPath = args.getString(ARG_PATH);
            mType = args.getInt(ARG_POSITION);
            Utils.printLog(TAG, "[onCreate] mType >>  " + mType);
            
            // A missing path becomes empty, so request URLs built by concatenation don't get the
            // text null appended.
            if (mPath == null) {
                // No path given
                mPath = "";
            }
        }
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
            // Sets Fragment's private child fragment manager field to null by reflection after
            // detaching. If the field doesn't exist the error is only printed, while an access
            // failure is rethrown.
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
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending load so it doesn't outlive the fragment.
        stopLoadDataTask();
    }

    public void stopLoadDataTask() {
        if (initDataTask != null)
            initDataTask.cancel(true);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment   	
        View view = inflater.inflate(R.layout.fragment_zbb_match_v11, container, false);
        
		mListView = (SimplePinnedHeadersListView) view.findViewById(R.id.simple_list);
		// The fragment watches scrolling itself so it can load more when the bottom is reached.
		mListView.setOnScrollListener(this);
		mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pull_layout);
		return view;
	}
	
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs mListView and mPullToRefreshLayout, so it must run after onCreateView has found
        // them.
        initPullToRefreshLayout();

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.item_list_header) // 缺省資源 default_image
                .showImageForEmptyUri(R.drawable.item_list_header) // 空網址顯示的圖片
                .showImageOnFail(R.drawable.item_list_header) // 錯誤顯示的圖片
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();
    }
	
	public void initPullToRefreshLayout() {
	    // Attaches pull-to-refresh to the layout and lets the list view decide when a pull may
	    // start. Refreshes are routed to onRefreshStarted.
	    ActionBarPullToRefresh.from(getActivity())
	            .options(Options.create()
	            .scrollDistance(.4f)
	            .build())
	            // Pull detection is delegated to the list view
	            .useViewDelegate(SimplePinnedHeadersListView.class, mListView)
	            // We can now allow the children to be pullable too... 
	            .allChildrenArePullable()
	            .listener(this)
	            .setup(mPullToRefreshLayout);
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        
        // A centered, indeterminate spinner set as the list's empty view, so it shows until the
        // first games arrive.
        progressBar = new ProgressBar(getActivity());
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.CENTER));
        progressBar.setIndeterminate(true);
        mListView.setEmptyView(progressBar);

        // The database helper is prepared before notifyDataChanged can run, since that method
        // reads subscription state through dbHandler.
        initDbHandler();
        if(mType == TYPE_PULL_DOWN) {
        }
        // The adapter must be in place before loadInitData, because refreshMatchData pushes
        // results into it.
        initListAdapter();

        loadInitData();
    }
    
    private void initListAdapter() {
        // Starts an empty game list; if an adapter already exists it is reused rather than
        // rebuilt.
        matchGames = new ArrayList<SimpleGame>();
        if (mAdapter == null) {
        	mAdapter = new MatchCardLowVersionArrayAdapter(pActivity, matchGames, this, mListOnItemClickListener);
        }
        mListView.setAdapter(mAdapter);
    }
    
    // 点击列表视图事件
    private OnClickListener mListOnItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each card view carries its ViewHolder as a tag, whose position indexes matchGames.
            ViewHolder holder = (ViewHolder) v.getTag();
            // The game's popularity request is fired without waiting. Then the detail screen opens
            // with the game's id (as a string), sid and name.
            SimpleGame game = matchGames.get(holder.position);

            // 请求热度
            new RefreshCountAsyncTask(pActivity).execute(new String[] { Config.PROGRAM_LIKE_URL + game.getSid() });
            Bundle bundle = new Bundle();
            bundle.putString("game_id",String.valueOf(game.getId()));
            bundle.putString("game_sid",game.getSid());
            bundle.putString("game_name",game.getName());
            Intent in = new Intent(getActivity().getApplicationContext(), GameDetailActivity.class);
            in.putExtras(bundle);
            pActivity.startActivity(in);
        }
    };

	@Override
	public void loadInitData() {
		Utils.printLog(TAG, "[loadInitData] mType >>  " + mType);
		// mType 0 requests the category's older listing, and any other value requests the base
		// category path. Both replace the list, since they pass TYPE_PULL_UP.
		if(mType == TYPE_PULL_UP) {
			initDataTask = (GetPullViewRefreshDataTask<SimpleProgram>) new GetPullViewRefreshDataTask<SimpleProgram>(this, pActivity, TYPE_PULL_UP).execute(Config.CATEGORY_URL + mPath + "/action/older");
		}
		else {
			initDataTask = (GetPullViewRefreshDataTask<SimpleProgram>) new GetPullViewRefreshDataTask<SimpleProgram>(this, pActivity, TYPE_PULL_UP).execute(Config.CATEGORY_URL + mPath);
		}
	}
	
	@Override
    public void onRefreshStarted(View view) {
        // Pull-down refresh reloads the base path for mType above 0 and the older listing for
        // mType 0. Both replace the list.
        if(mType > TYPE_PULL_UP) {
            initDataTask = (GetPullViewRefreshDataTask<SimpleProgram>) new GetPullViewRefreshDataTask<SimpleProgram>(this, pActivity, TYPE_PULL_UP).execute(Config.CATEGORY_URL + mPath);
        }
        else {
            initDataTask = (GetPullViewRefreshDataTask<SimpleProgram>) new GetPullViewRefreshDataTask<SimpleProgram>(this, pActivity, TYPE_PULL_UP).execute(Config.CATEGORY_URL + mPath + "/action/older");
        }
	}
	
    @Override
    public List<SimpleProgram> onDataLoaded(String jsonString) {
        Utils.printLog(TAG, "url >> " + jsonString);
        ProgramJsonParser programParser = new ProgramJsonParser();
        // Parsing also yields the recommendation columns, which are stored in fields; only the
        // programs are returned to the task.
        programParser.parse(jsonString,pActivity.getApplicationContext());
        // 推荐栏
        recommendColumnList = programParser.getRecommendColumns();
        Utils.printLog(TAG, "url >> " + recommendColumnList.size());
        // 子推荐栏
        subRecommendColumnList = programParser.getSubRecommendColumns();
        
        return programParser.getPrograms();
    }

    @Override
    public void onPreAction(int typePull) {
        // Shows the refresh indicator when the task reports it is starting, whether the load came
        // from a pull or from the list bottom.
        mPullToRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onPostAction(List<SimpleProgram> result, int typePull) {
        // A null result only stops the indicator, and an empty one keeps the current games. Only a
        // non-empty list reaches refreshMatchData.
        if (result == null) {
            if (mPullToRefreshLayout.isRefreshing()) {
                mPullToRefreshLayout.setRefreshComplete();
            }
        } else {
            if (result.size() > 0) {
                refreshMatchData(result,typePull);
            }

            if (mPullToRefreshLayout.isRefreshing()) {
                mPullToRefreshLayout.setRefreshComplete();
            }
        }
    }
    
    // Append datas
    private void refreshMatchData(List<SimpleProgram> simplePrograms, int typePull) {
    	// TYPE_PULL_UP replaces the list, while TYPE_PULL_DOWN keeps it and appends; for example,
    	// 20 shown games plus a page of 10 gives 30.
    	if(typePull == TYPE_PULL_UP) {
    		matchGames.clear();
    	}

        // Each program contributes all its games in order, so programs are flattened into one list
        // of cards.
        for (SimpleProgram simpleProgram : simplePrograms) {
            for (SimpleGame simpleGame : simpleProgram.getGames()) {
                if(mType == 0 ) {
                    if(simpleGame.getHomeName().equals("")) {
                        matchGames.add(simpleGame);
                        continue;
                    }
                    matchGames.add(simpleGame);
                }
                else {
                    matchGames.add(simpleGame);
                }
            }
        }

        // Hands the list to the adapter before redrawing, in case the adapter holds a different
        // list instance.
        mAdapter.setmGameList(matchGames);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    	mVisibleItemCount = visibleItemCount;
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动到列表底部时加载更多
        int firstVisibleItem = mListView.getFirstVisiblePosition();
        int totalItemCount = mListView.getCount();

        // Fires when the last row is visible; for example, first visible 10 plus 5 visible rows
        // reaches 15 items. It is checked on every scroll state change.
        if( (firstVisibleItem + mVisibleItemCount) >=  totalItemCount) {
        	pullUpToRefresh();
        }  
    }
    
    private void pullUpToRefresh() {
        // Skips when the list is empty, since the date comes from the last game. It also skips
        // while a previous load is still running, so bottom loads don't overlap.
        if((mAdapter != null) && (mAdapter.getCount() > 0)
                && (initDataTask == null || initDataTask.getStatus() == AsyncTask.Status.FINISHED)) {
            if(mType > 0) {
                // The next page is requested by the last shown game's ymd date: newer dates for
                // mType above 0, older dates for mType 0. Either way it is appended via
                // TYPE_PULL_DOWN.
                String ymd = ((SimpleGame)mAdapter.getItem(mAdapter.getCount() - 1)).getYmd().toString();
                initDataTask = (GetPullViewRefreshDataTask<SimpleProgram>) new GetPullViewRefreshDataTask<SimpleProgram>(this, pActivity, TYPE_PULL_DOWN).execute(Config.CATEGORY_URL + mPath + "/action/newer/date/" + ymd);
            }
            else {
                String ymd = ((SimpleGame)mAdapter.getItem(mAdapter.getCount() - 1)).getYmd().toString(); 
                initDataTask = (GetPullViewRefreshDataTask<SimpleProgram>) new GetPullViewRefreshDataTask<SimpleProgram>(this, pActivity, TYPE_PULL_DOWN).execute(Config.CATEGORY_URL + mPath + "/action/older/date/" + ymd);
            }
        }
    }
    
	// 关注按钮提醒
	@Override
    public void onClick(View v) {
        // Swaps the alarm button for the loading view found in the same parent while the request
        // runs.
        ViewGroup parent = (ViewGroup) v.getParent();
        if(parent != null) {
            parent.findViewById(R.id.alarm_loading).setVisibility(View.VISIBLE);
            v.setVisibility(View.INVISIBLE);
        }
        
        // CustomTag 订阅
        CustomTag cTag = (CustomTag)v.getTag();
        Integer progId = cTag.id;
        Boolean isAlarm = cTag.isAlarm;
        Integer time = cTag.time;
        String sid = cTag.sid;
        String name = cTag.name;
        // Unselected means subscribe and selected means cancel. Each acts only when the tag's
        // alarm flag agrees; otherwise no request is sent.
        if (!v.isSelected()) {  //订阅操作
            if(!isAlarm) {  //未订阅
                // The device id comes from the default preferences, and is empty if not saved yet.
                String clientId = PreferenceManager.getDefaultSharedPreferences(pActivity).getString("bd_user_id", "");

                // 提醒请求设置
                String subscriUrl = Config.PROGRAM_SUBSCRIBE_URL + "?device_id=" + clientId + "&program_id=" + progId;
                Utils.printLog(TAG, "subscriUrl >>" + subscriUrl);
                // Type 0 marks a subscribe request and type 1 a cancel; onAlarmSuccess uses it to
                // pick the tag action.
                new FocusOnAsyncTask(pActivity, 0, progId, time ,sid, name,  this).execute(subscriUrl);
            }
        } else {    //取消订阅
            if(isAlarm) {   //已经订阅
                String clientId = PreferenceManager.getDefaultSharedPreferences(pActivity).getString("bd_user_id", "");

                // 取消提醒请求设置
                String cancelSubscriUrl = Config.PROGRAM_CANCELSUBSCRIBE_URL + "?device_id=" + clientId + "&program_id=" + progId;
                new FocusOnAsyncTask(pActivity, 1, progId, time,  sid, name, this).execute(cancelSubscriUrl);
            }
        }
    }
	
    // 关注提醒结果 - 绑定或解绑推送标签
    @Override
    public void onAlarmSuccess(Integer type, Integer programId, Integer time, String sid, String name, Boolean isSucc) {
        // On success the push tag "t_" plus the program id is added for a subscribe (type 0) or
        // removed for a cancel (type above 0); for example, program 42 uses t_42. On failure a
        // toast matching the type is shown.
        if(isSucc) {
            if(type > 0) {
                // Unbind tag
                List<String> tags = new ArrayList<String>();
                tags.add("t_" + programId);
                PushManager.delTags(pActivity, tags);
            }
            else {
                // Bind tag
                List<String> tags = new ArrayList<String>();
                tags.add("t_" + programId);
                PushManager.setTags(pActivity, tags);
            }
        }
        else {
            if(type > 0) {
                Toast.makeText(pActivity, "取消提醒失败", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(pActivity, "设置提醒失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    // 更新设置订阅程序
    public void notifyDataChanged() {
        // Reloads the subscription state of the shown games from the local database and redraws
        // the list.
        matchGames = dbHandler.getAllSubScriByGames(matchGames);
        mAdapter.notifyDataSetChanged();
    }
    
    public void notifyDataChanged(int programId, String type) {
        // A positive program id counts as success: the local subscription record is removed for
        // onDelTags or added for onSetTags, then the list is refreshed and a success toast shown.
        // Otherwise only a failure toast for that type appears. Any other type string does
        // nothing.
        if(programId > 0) {
            if(type.equals("onDelTags")) {
                dbHandler.deleteSubScInfo(programId);
                matchGames = dbHandler.getAllSubScriByGames(matchGames);
                mAdapter.notifyDataSetChanged();
                Toast.makeText(pActivity, "取消提醒成功", Toast.LENGTH_SHORT).show();
            } else if(type.equals("onSetTags")) {
                dbHandler.addSubScInfo(programId);
                matchGames = dbHandler.getAllSubScriByGames(matchGames);
                mAdapter.notifyDataSetChanged();
                Toast.makeText(pActivity, "设置提醒成功", Toast.LENGTH_SHORT).show();
            }
        } else {
            if(type.equals("onDelTags")) {
                Toast.makeText(pActivity, "取消提醒失败", Toast.LENGTH_SHORT).show();
            } else if(type.equals("onSetTags")) {
                Toast.makeText(pActivity, "设置提醒失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Utils.printLog(TAG,"onItemClick");
        // Same flow as the card click listener, but the game comes from the adapter position.
        SimpleGame game = (SimpleGame) mAdapter.getItem(position);

        // 请求热度
        new RefreshCountAsyncTask(pActivity).execute(new String[] { Config.PROGRAM_LIKE_URL + game.getSid() });

        Bundle bundle = new Bundle();
        bundle.putString("game_id",String.valueOf(game.getId()));
        bundle.putString("game_sid",game.getSid());
        bundle.putString("game_name",game.getName());
        Intent in = new Intent(getActivity().getApplicationContext(), GameDetailActivity.class);
        in.putExtras(bundle);
        pActivity.startActivity(in);
    }

    @Override
    public void onVideoPlay(RecommendColumn recommendColumn) {
        // Plays the column's video using its touch event's data URL and detail sid, along with the
        // column's title and thumbnail.
        playVideo(recommendColumn.getTouchEvent().getDataUrl(), recommendColumn.getTitle(), recommendColumn.getTouchEvent().getDetailSid(), recommendColumn.getThumbUrl());
    }

    @Override
    public void onVideoPlay(Target target) {

    }

    @Override
    public void onVideoPlay(RecommendSubset recommSubset) {

    }
}
