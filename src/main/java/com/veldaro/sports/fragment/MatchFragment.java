/*
 * Shows the upcoming matches for one category path in a RecyclerView with sticky headers, loading
 * pages from the server and letting the user toggle match reminders. loadInitData starts a full
 * reload when the activity is created, on swipe-to-refresh and on a tap of the retry icon.
 * Scrolling near the end calls pullUpToRefresh, which appends games after the last shown item's
 * ymd. The fragment is the loading task's listener: onDataLoaded parses a URL into programs, and
 * onPostAction either replaces or appends them. The loading flag is shared by the scroll listener
 * and onPostAction, and dbHandler must exist before any result is applied.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.eowise.recyclerview.stickyheaders.OnHeaderClickListener;
import com.eowise.recyclerview.stickyheaders.StickyHeadersBuilder;
import com.eowise.recyclerview.stickyheaders.StickyHeadersItemDecoration;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.veldaro.sports.GameDetailActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.MatchHeaderAdapter;
import com.veldaro.sports.adapters.UnFinishedMatchAdapter;
import com.veldaro.sports.asyntask.FocusOnAsyncTask;
import com.veldaro.sports.asyntask.GetPullViewRefreshDataTask;
import com.veldaro.sports.asyntask.RefreshCountAsyncTask;
import com.veldaro.sports.models.CustomTag;
import com.veldaro.sports.models.SimpleGame;
import com.veldaro.sports.models.SimpleProgram;
import com.veldaro.sports.parser.ProgramJsonParser;
import com.veldaro.sports.services.MatchPushService;
import com.veldaro.sports.utils.AndroidUtils;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.PingUtils;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for the generic loading task, the alarm task and sticky-header clicks; dbHandler, TAG
 * and initDbHandler are inherited from BaseFragment.
 */
public class MatchFragment extends BaseFragment
        implements GetPullViewRefreshDataTask.OnDataLoadListener<SimpleProgram>, FocusOnAsyncTask.OnAlarmSuccessListener, OnHeaderClickListener {
    private static final String ARG_PATH = "path";
    private static final String ARG_IMPORTANT = "important";
    /**
     * The default "all" holds only when no arguments were set; onCreate overwrites it from the
     * arguments and turns a missing path into "".
     */
    private String mPath = "all";
    // the layout manager
    private LinearLayoutManager layoutManager;
    /**
     * Holds whichever request was started last, either a full reload or an append.
     */
    private GetPullViewRefreshDataTask<SimpleProgram> initDataTask;
    // data collection
    private List<SimpleGame> mGames = new ArrayList<>();
    /**
     * When true, both the reload URL and the append URL end with "/important/1".
     */
    private boolean mImportant;
    private Activity pActivity;

    /**
     * TYPE_PULL_UP marks a full reload, so onPostAction clears both adapters first and hides the
     * list on an empty result; TYPE_PULL_DOWN marks the near-end append request.
     */
    private static final Integer TYPE_PULL_UP = 0;
    private static final Integer TYPE_PULL_DOWN = 1;

    private RecyclerView recyclerView;
    private UnFinishedMatchAdapter mAdapter;
    private MatchHeaderAdapter mHeaderAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Snapshot of the layout manager's counts, refreshed on every scroll event and used only by
     * the near-end check.
     */
    private int pastVisiblesItems, visibleItemCount, totalItemCount;

    private ProgressBar mProgressBar;
    private TextView mEmptyView;
    private ImageView mClickRefresh;
    /**
     * Gate for the near-end trigger: it is cleared when an append fires and set again only in
     * onPostAction, so scrolling starts at most one append before a result comes back.
     */
    private boolean loading = true;
    private String nogame = "最近7天暂无相关比赛";
    private StickyHeadersBuilder stickyHeaderBuilder;
    private StickyHeadersItemDecoration top;
    private DisplayImageOptions options;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Used as the Context for tasks, toasts, push tags and the adapter, so it must be set
        // before onActivityCreated builds them.
        pActivity = activity;
    }

    /**
     * The path and important flag travel in the arguments Bundle, so onCreate can restore them
     * after the system recreates the fragment.
     */
    public static MatchFragment newInstance(String path, boolean isImportant) {
        MatchFragment f = new MatchFragment();

        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putBoolean(ARG_IMPORTANT, isImportant);
        f.setArguments(args);

        return f;
    }
    @Override
    public void setmPath(String mPath){
        this.mPath = mPath;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_swipe_recycler_view, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mClickRefresh = (ImageView) view.findViewById(R.id.click_refresh);
        // The inherited getLayoutManagerOrientation maps the device orientation to the list's
        // scroll direction.
        int orientation = getLayoutManagerOrientation(getResources().getConfiguration().orientation);
        layoutManager = new LinearLayoutManager(pActivity, orientation, false);
        recyclerView.setLayoutManager(layoutManager);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mEmptyView = (TextView) view.findViewById(R.id.empty_txt);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.ab_background));

        // The user must drag 200 units before the swipe triggers a full reload.
        mSwipeRefreshLayout.setDistanceToTriggerSync(200);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadInitData();
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                if (loading) {
                    // Fires three rows before the end: with 10 children, first visible 37 and 50
                    // items, 10 + 37 = 47 >= 47, so an append starts.
                    if ((visibleItemCount + pastVisiblesItems) >= (totalItemCount - 3)) {
                        loading = false;
                        Utils.printLog(TAG, "pullUpToRefresh!!!!");
                        // If the adapter is empty, pullUpToRefresh sends nothing and loading stays
                        // false until some later onPostAction.
                        pullUpToRefresh();
                    }
                }
            }
        });
        recyclerView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mPath = args.getString(ARG_PATH);
            mImportant = args.getBoolean(ARG_IMPORTANT);
            if (mPath == null) {
                mPath = "";
            }
        }
    }

    /**
     * Appends start from the date of the last adapter item; with ymd 20150612 the URL ends
     * "/action/newer/date/20150612". Nothing is sent when the adapter is missing or empty.
     */
    private void pullUpToRefresh() {
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            String ymd = mAdapter.getItem(mAdapter.getItemCount() - 1).getYmd().toString();
            if (mImportant) {
                initDataTask = (GetPullViewRefreshDataTask<SimpleProgram>) new GetPullViewRefreshDataTask<SimpleProgram>(this, pActivity, TYPE_PULL_DOWN).execute(Config.CATEGORY_URL + mPath + "/action/newer/date/" + ymd + "/important/1");
            } else {
                initDataTask = (GetPullViewRefreshDataTask<SimpleProgram>) new GetPullViewRefreshDataTask<SimpleProgram>(this, pActivity, TYPE_PULL_DOWN).execute(Config.CATEGORY_URL + mPath + "/action/newer/date/" + ymd);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
         // Builds the image options: a fallback team drawable is shown while loading, for a
         // missing URI and on failure, with caching and corners rounded at radius 20.
         options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_team) // 图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_default_team) // 图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_default_team) // 图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 是否緩存都內存中
                .cacheOnDisc(true) // 是否緩存到sd卡上
                .considerExifParams(true) // 是否考慮JPEG图像EXIF参数（旋转，翻转）
                .displayer(new RoundedBitmapDisplayer(20))// 设置成圆角图片
                .build();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public List<SimpleProgram> onDataLoaded(String url) {
        // 解析json
        ProgramJsonParser programParser = new ProgramJsonParser();
        // The application context is passed so the parser does not hold the activity.
        programParser.parse(url, pActivity.getApplicationContext());

        return programParser.getPrograms();
    }

    @Override
    public void onPostAction(List<SimpleProgram> params, int typePull) {
        // Stops the spinner that onPreAction started, whether the result failed, was empty or had
        // rows.
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        // A null list means the load failed. The retry icon appears only when nothing is shown
        // yet, the error text is set, and loading is re-armed so scrolling can try again.
        if (params == null) {
            if (mAdapter != null && mAdapter.getItemCount() == 0) {
                mClickRefresh.setVisibility(View.VISIBLE);
            }
            mEmptyView.setText(R.string.zbb_match_error);
            PingUtils.setPing(pActivity);
            loading = true;
        } else {
            // Rows are merged into the adapters; an empty result shows the empty text only when no
            // games are present.
            if (params.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.INVISIBLE);
                refreshMatchData(params, typePull);
            } else {
                Utils.printLog(TAG, "params empty");
                if (mAdapter.getItems().size() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setText(R.string.zbb_match_empty);
                }
                // On a full reload with no programs the list itself is hidden, leaving the empty
                // text visible.
                if (typePull == TYPE_PULL_UP) {
                    recyclerView.setVisibility(View.GONE);
                    if (params.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Re-arms the near-end scroll trigger, whether the result had rows or was empty.
            loading = true;
        }

    }

    private void refreshMatchData(List<SimpleProgram> params, int typePull) {
        // A full reload clears both adapters and scrolls back to the top if rows are on screen; an
        // append keeps the existing rows.
        if (typePull == TYPE_PULL_UP) {
            mAdapter.clear();
            mHeaderAdapter.clear();
            if (recyclerView != null && recyclerView.getChildCount() > 0) {
                recyclerView.smoothScrollToPosition(0);
            }
        }
        // Programs are flattened into their games, and each game goes to both adapters in the same
        // order so the sticky headers line up with the rows.
        for(SimpleProgram simpleProgram : params){
            for(SimpleGame simpleGame : simpleProgram.getGames()){
                mAdapter.add(simpleGame);
                mHeaderAdapter.add(simpleGame);
            }
        }
        // Passes the current items to dbHandler's subscription lookup before rebinding, so the
        // alarm icons match stored reminders.
        dbHandler.getAllSubScriByGames(mAdapter.getItems());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPreAction(int typePull) {
        // Shows the spinner and hides the retry icon for both reload and append requests.
        mSwipeRefreshLayout.setRefreshing(true);
        mClickRefresh.setVisibility(View.GONE);
    }

    private View.OnClickListener onAlarmClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            ViewGroup parent = (ViewGroup) view.getParent();
            CustomTag cTag = (CustomTag) view.getTag();
            Integer progId = cTag.id;
            Boolean isAlarm = cTag.isAlarm;
            Integer time = cTag.time;
            String sid = cTag.sid;
            String proName = cTag.name;

            String homeSid = cTag.homeSid;
            String awaySid = cTag.awaySid;
            String homeName = cTag.homeName;
            String awayName = cTag.awayName;

            // Only the name, id, sid and time reach setRemind; the time is passed as text and
            // parsed back to a number there.
            setRemind(proName, progId, sid, "" + time, view);

        }
    };

    @Override
    public void onAlarmSuccess(Integer type, Integer programId, Integer time, String sid, String name, Boolean result) {
        // type > 0 means a cancel: on success the push tag "t_" + programId (for example "t_7") is
        // removed, otherwise it is added; a failed result shows a cancel or set failure toast.
        if (result) {
            if (type > 0) {
                List<String> tags = new ArrayList<>();
                tags.add("t_" + programId);
                PushManager.delTags(pActivity, tags);
            } else {
                List<String> tags = new ArrayList<>();
                tags.add("t_" + programId);
                Utils.printLog(TAG, "setTags >> t_" + programId);
                PushManager.setTags(pActivity, tags);
            }
        } else {
            if (type > 0) {
                Toast.makeText(pActivity, "取消提醒失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(pActivity, "设置提醒失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Reloads reminder state for the shown games and rebinds, without changing the list contents.
     */
    public void notifyDataChanged() {
        // 跟新提醒数据
        Utils.printLog(TAG, "mAdapter.getItems() >> " + mAdapter.getItems().size());
        dbHandler.getAllSubScriByGames(mAdapter.getItems());
        mAdapter.notifyDataSetChanged();

    }

    public void notifyDataChanged(int programId, String action) {
        // A positive id with a known action updates the stored subscription, refreshes every row's
        // reminder state and confirms with a toast; any other action string does nothing.
        if (programId > 0 && action != null) {
            if (action.equals("onDelTags")) {
                dbHandler.deleteSubScInfo(programId);
                dbHandler.getAllSubScriByGames(mAdapter.getItems());
                mAdapter.notifyDataSetChanged();
                Toast.makeText(pActivity, "取消提醒成功", Toast.LENGTH_SHORT).show();
            } else if (action.equals("onSetTags")) {
                dbHandler.addSubScInfo(programId);
                dbHandler.getAllSubScriByGames(mAdapter.getItems());
                mAdapter.notifyDataSetChanged();
                Toast.makeText(pActivity, "设置提醒成功", Toast.LENGTH_SHORT).show();
            }
        } else if ("onDelTags".equals(action)) {
            Toast.makeText(pActivity, "取消提醒失败", Toast.LENGTH_SHORT).show();
        } else if ("onSetTags".equals(action)) {
            Toast.makeText(pActivity, "设置提醒失败", Toast.LENGTH_SHORT).show();
        }

    }

    private View.OnClickListener onCardClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Utils.printLog(TAG, "onCardClickListener");
            // The card's tag holds its adapter position, so the game is read from the adapter
            // rather than from the view.
            Integer position = (Integer) v.getTag();
            SimpleGame game = mAdapter.getItem(position);

            // Sends a count request for this game's sid before opening the detail screen.
            new RefreshCountAsyncTask(pActivity).execute(
                    Config.PROGRAM_LIKE_URL + game.getSid());

            Bundle bundle = new Bundle();
            bundle.putString("game_id", String.valueOf(game.getId()));
            bundle.putString("game_sid", game.getSid());
            bundle.putString("game_name", game.getName());
            Intent in = new Intent(getActivity()
                    .getApplicationContext(), GameDetailActivity.class);
            in.putExtras(bundle);
            // Started from the host activity with request code 101, so the result goes to the
            // activity's onActivityResult, not this fragment's.
            pActivity.startActivityForResult(in, 101);
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // dbHandler must be created before any load result reaches refreshMatchData, which queries
        // it.
        initDbHandler();
        mAdapter = new UnFinishedMatchAdapter(pActivity, onAlarmClickListener, onCardClickListener);
        mAdapter.addAll(mGames);

        recyclerView.setAdapter(mAdapter);

        // The header adapter shares the starting games list with the row adapter, and
        // refreshMatchData then feeds both adapters the same games.
        mHeaderAdapter = new MatchHeaderAdapter(mGames);
        stickyHeaderBuilder = new StickyHeadersBuilder()
                .setAdapter(mAdapter)
                .setRecyclerView(recyclerView)
                .setStickyHeadersAdapter(mHeaderAdapter)
                .setOnHeaderClickListener(this);
        // Before Jelly Bean, headers are drawn inline instead of pinned to the top.
        if (!AndroidUtils.hasJellyBean())
            stickyHeaderBuilder.setSticky(false);
        top = stickyHeaderBuilder.build();
        recyclerView.addItemDecoration(top);

        mClickRefresh.setOnClickListener(onRefreshLoadingListener);
        // The first load runs only after the adapters exist, since onPostAction writes into them.
        loadInitData();
    }

    @Override
    public void loadInitData() {
        // Full reload URL is the category base plus the path, for example base + "football" or
        // base + "football/important/1".
        if (mImportant) {
            initDataTask = (GetPullViewRefreshDataTask<SimpleProgram>) new GetPullViewRefreshDataTask<SimpleProgram>(this, pActivity, TYPE_PULL_UP).execute(Config.CATEGORY_URL + mPath + "/important/1");
        } else {
            initDataTask = (GetPullViewRefreshDataTask<SimpleProgram>) new GetPullViewRefreshDataTask<SimpleProgram>(this, pActivity, TYPE_PULL_UP).execute(Config.CATEGORY_URL + mPath);
        }
    }

    private void initListAdapter() {
    }

    @Override
    public int getTitleResourceId() {
        return 0;
    }

    private String[] getDummyDataSet() {
        return getResources().getStringArray(R.array.animals);
    }

    private View.OnClickListener onRefreshLoadingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadInitData();
        }
    };

    @Override
    public void onHeaderClick(View view, long headerId) {

    }
    /**
     * Toggles a reminder stored as a comma-terminated list of JSON-like entries under
     * "match_notifi", updates the icon's selected state, then starts MatchPushService.
     */
    public void setRemind(String pName, int id, String sid, String rmindTime, View icon) {
        Boolean isRemind = false;
        // 读取已存储的提醒比赛
        SharedPreferences pushSettings = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // The entry text must be rebuilt the same way each time, because removal only takes out an
        // exact copy of it.
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"id\":" + id + ",");
        builder.append("\"sid\":" + sid + ",");
        // The time is multiplied by 1000 before storing: "1500" becomes 1500000.
        builder.append("\"time\":" + Long.parseLong(rmindTime) * 1000 + ",");
        builder.append("\"title\":" + "\"" + pName + "\"");
        builder.append("}");


        String notifi = pushSettings.getString("match_notifi", "");

        try {
            SharedPreferences.Editor editor = pushSettings.edit();

            // A reminder counts as present when the stored text has "\"id\":" + id + ","; with id
            // 42 that is "\"id\":42,".
            if (notifi.contains("\"id\":" + id + ",")) {
                isRemind = true;
            }
            if (isRemind) {
                // Removes the rebuilt entry plus its trailing comma, which is how each entry was
                // appended in the other branch.
                editor.putString("match_notifi", notifi.replace(builder.toString() + ",", ""));
                Toast.makeText(getActivity(), "已取消提醒", Toast.LENGTH_SHORT).show();
                icon.setSelected(false);
            } else {
                editor.putString("match_notifi", notifi + builder.toString() + ",");
                Toast.makeText(getActivity(), "已加入提醒", Toast.LENGTH_SHORT).show();
                icon.setSelected(true);
            }
            // commit writes synchronously, so the preference is saved before the service starts.
            editor.commit();

            // 设置了提醒需要开启比赛状态监听的服务
            Intent intent2 = new Intent(getActivity(), MatchPushService.class);
            // The service is started after both adding and cancelling a reminder.
            getActivity().getApplicationContext().startService(intent2);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
