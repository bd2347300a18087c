/*
 * Shows finished matches as a list grouped under sticky headers, loaded page by page from the
 * category URL built from mPath. onCreate reads the path, onCreateView builds the list, spinner
 * and empty text, and onActivityCreated creates both adapters and starts the first load. A swipe
 * refresh reloads the newest page with TYPE_PULL_UP, which replaces the list. Scrolling close to
 * the end asks for matches older than the last row with TYPE_PULL_DOWN, which appends. The results
 * of both kinds of load arrive in onPostAction, and the loading flag keeps the scroll path from
 * starting a request on every scroll event.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eowise.recyclerview.stickyheaders.OnHeaderClickListener;
import com.eowise.recyclerview.stickyheaders.StickyHeadersBuilder;
import com.eowise.recyclerview.stickyheaders.StickyHeadersItemDecoration;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.veldaro.sports.GameDetailActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.FinishedMatchAdapter;
import com.veldaro.sports.adapters.MatchHeaderAdapter;
import com.veldaro.sports.asyntask.GetPullViewRefreshDataTask;
import com.veldaro.sports.asyntask.RefreshCountAsyncTask;
import com.veldaro.sports.interfaces.RecyclerItemClickListener;
import com.veldaro.sports.models.SimpleGame;
import com.veldaro.sports.models.SimpleProgram;
import com.veldaro.sports.parser.ProgramJsonParser;
import com.veldaro.sports.utils.AndroidUtils;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FinishedMatchFragment extends BaseFragment implements GetPullViewRefreshDataTask.OnDataLoadListener<SimpleProgram>,
        OnHeaderClickListener {

    /**
     * Argument keys for the factory bundles. onCreate reads back only ARG_PATH, so the type and
     * important values stored by the three-argument factory are not used anywhere in this class.
     */
    private static final String ARG_TYPE = "type";
    private static final String ARG_PATH = "path";
    private static final String ARG_IMPORTANT = "important";
    /**
     * Category path appended to Config.CATEGORY_URL in every request. The "all" default survives
     * only when the fragment has no arguments at all. newInstance() attaches an empty bundle, the
     * path lookup on it returns null, and onCreate turns that into an empty string.
     */
    private String mPath = "all";
    private Activity pActivity;
    private GetPullViewRefreshDataTask<SimpleProgram> initDataTask;
    private TextView mEmptyView;
    // data
    private List<SimpleGame> mGames = new ArrayList<SimpleGame>();
    // view & control
    private FinishedMatchAdapter mAdapter;
    private MatchHeaderAdapter mHeaderAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private StickyHeadersItemDecoration top;
    private ProgressBar mProgressBar;
    private StickyHeadersBuilder stickyHeaderBuilder;
    private DisplayImageOptions options;

    // scroll state used to trigger loading of older matches
    private int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * Gate for scroll-triggered loads. It is cleared as soon as an older-page request is started
     * and set again in onPostAction when a non-null list arrives, so the stream of scroll
     * callbacks near the end does not start a request per event.
     */
    private boolean loading = true;

    public FinishedMatchFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for use as the Context and for starting the detail screen. It is set here, before
        // onCreateView and onActivityCreated read it.
        pActivity = activity;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment FinishedMatchFragment.
     */
    public static FinishedMatchFragment newInstance() {
        FinishedMatchFragment f = new FinishedMatchFragment();
        Bundle args = new Bundle();

        f.setArguments(args);
        return f;
    }

    /**
     * Factory for a category page: stores the path and marks the fragment as not important.
     */
    public static FinishedMatchFragment newInstance(String path) {
        FinishedMatchFragment f = new FinishedMatchFragment();
        Bundle b = new Bundle();
        b.putString(ARG_PATH, path);
        b.putBoolean(ARG_IMPORTANT, false);
        f.setArguments(b);

        return f;
    }

    @Override
    public void setmPath(String mPath) {
        this.mPath = mPath;
    }

    public static FinishedMatchFragment newInstance(int type, String path, boolean isImportant) {
        FinishedMatchFragment f = new FinishedMatchFragment();
        Bundle b = new Bundle();
        b.putString(ARG_PATH, path);
        b.putInt(ARG_TYPE, type);
        b.putBoolean(ARG_IMPORTANT, isImportant);
        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_swipe_recycler_view, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        final int orientation = getLayoutManagerOrientation(getResources().getConfiguration().orientation);
        layoutManager = new LinearLayoutManager(pActivity, orientation, false);
        recyclerView.setLayoutManager(layoutManager);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mEmptyView = (TextView) view.findViewById(R.id.empty_txt);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.ab_background));
        // 24 dp converted to pixels for the current screen (for example 48 px at density 2.0). The
        // refresh spinner travels from the top edge down to this offset.
        final int swipeTargetOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, swipeTargetOffset);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadInitData();
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                if (loading) {
                    // Fires when the last visible position is within three items of the end. With
                    // 20 items, 6 children shown and first visible position 12, 6 + 12 = 18 ≥ 17,
                    // so the next older page is requested. An empty list also passes, since the
                    // first visible position is then -1 (0 + -1 ≥ -3). pullUpToRefresh does
                    // nothing in that case, and the gate stays closed until the next non-null
                    // result.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount - 3) {
                        loading = false;
                        Utils.printLog(TAG, "pullUpToRefresh!!!!");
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
        // Reads the category path. A missing path key becomes an empty string rather than null,
        // because mPath is concatenated into request URLs.
        Bundle args = getArguments();
        if (args != null) {
            mPath = args.getString(ARG_PATH);
            if (mPath == null) {
                mPath = "";
            }
        }
    }

    /**
     * Requests the page of matches older than the last one shown, using the last adapter item's
     * ymd value as the date cursor after "/action/older/date/". The request is tagged
     * TYPE_PULL_DOWN, so refreshMatchData appends its games instead of clearing the list. It does
     * nothing before onActivityCreated has built the adapter, or while the list is empty.
     */
    private void pullUpToRefresh() {
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            String ymd = mAdapter.getItem(mAdapter.getItemCount() - 1).getYmd().toString();
            initDataTask = (GetPullViewRefreshDataTask<SimpleProgram>) new GetPullViewRefreshDataTask<SimpleProgram>(
                    this, pActivity, TYPE_PULL_DOWN)
                    .execute(Config.CATEGORY_URL + mPath
                            + "/action/older/date/" + ymd);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The default team icon is shown while loading, for empty URIs and on failure. Images are
        // cached in memory and on disk, and RoundedBitmapDisplayer rounds their corners with a 20
        // px radius.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_team)
                .showImageForEmptyUri(R.drawable.ic_default_team)
                .showImageOnFail(R.drawable.ic_default_team)
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                        // round icon
                .displayer(new RoundedBitmapDisplayer(20)).build();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public List<SimpleProgram> onDataLoaded(String url) {
        ProgramJsonParser programParser = new ProgramJsonParser();
        programParser.parse(url, pActivity.getApplicationContext());
        return programParser.getPrograms();
    }

    @Override
    public void onPostAction(List<SimpleProgram> params, int typePull) {
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        if (params == null) {
            mEmptyView.setText(R.string.zbb_match_error);
        } else {
            if (params.size() > 0) {
                mEmptyView.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                refreshMatchData(params, typePull);
            } else {
                Utils.printLog(TAG, "params empty");
                if (typePull == TYPE_PULL_UP) {
                    recyclerView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setText(R.string.zbb_match_empty);
                }
            }

            // Reopens the scroll gate for any non-null result, including an empty one.
            loading = true;
        }
    }

    /**
     * TYPE_PULL_UP results replace the whole list; any other type appends. Each game of each
     * program is added to both the row adapter and the header adapter in the same order, so both
     * hold one entry per game.
     */
    private void refreshMatchData(List<SimpleProgram> params, int typePull) {
        if (typePull == TYPE_PULL_UP) {
            mAdapter.clear();
            mHeaderAdapter.clear();
        }

        for (SimpleProgram simpleProgram : params) {
            for (SimpleGame simpleGame : simpleProgram.getGames()) {
                Utils.printLog(TAG, "simpleGame >> " + simpleGame.getName());
                mAdapter.add(simpleGame);
                mHeaderAdapter.add(simpleGame);
            }
        }

        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onPreAction(int typePull) {
        // Shows the swipe spinner for both initial and older-page loads; onPostAction turns it off
        // again.
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDbHandler();
        // The adapters must exist before loadInitData runs at the end of this method, because
        // refreshMatchData writes into them directly. The scroll path checks mAdapter for null for
        // the same reason.
        mAdapter = new FinishedMatchAdapter(pActivity);
        mAdapter.addAll(mGames);

        recyclerView.setAdapter(mAdapter);

        mHeaderAdapter = new MatchHeaderAdapter(mGames);
        stickyHeaderBuilder = new StickyHeadersBuilder()
                .setAdapter(mAdapter)
                .setRecyclerView(recyclerView)
                .setStickyHeadersAdapter(mHeaderAdapter)
                .setOnHeaderClickListener(this);

        // Headers are drawn non-sticky on devices below Jelly Bean, as reported by
        // AndroidUtils.hasJellyBean.
        if (!AndroidUtils.hasJellyBean()) {
            stickyHeaderBuilder.setSticky(false);
        }
        top = stickyHeaderBuilder.build();
        recyclerView.addItemDecoration(top);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(pActivity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A row tap first sends a request to the program like URL for the game's sid
                // through RefreshCountAsyncTask. It then opens GameDetailActivity with the game id
                // (as a string), the sid and the name.
                SimpleGame game = mAdapter.getItem(position);
                if (game != null) {
                    new RefreshCountAsyncTask(pActivity)
                            .execute(Config.PROGRAM_LIKE_URL + game.getSid());
                    /** Open the game detail page */
                    Bundle bundle = new Bundle();
                    //使用putExtras存放数据
                    bundle.putString("game_id", "" + game.getId());
                    bundle.putString("game_sid", game.getSid());
                    bundle.putString("game_name", game.getName());

                    Intent in = new Intent(getActivity()
                            .getApplicationContext(),
                            GameDetailActivity.class);
                    in.putExtras(bundle);
                    // Started through the host activity with request code 101, so the result goes
                    // to that activity's onActivityResult, not to this fragment.
                    pActivity.startActivityForResult(in, 101);
                }
            }
        }));

        loadInitData();

    }

    @Override
    public void onHeaderClick(View header, long headerId) {

    }

    @Override
    public void loadInitData() {
        initDataTask = (GetPullViewRefreshDataTask<SimpleProgram>) new GetPullViewRefreshDataTask<SimpleProgram>(
                this, pActivity, TYPE_PULL_UP)
                .execute(Config.CATEGORY_URL + mPath
                        + "/action/older");
    }

    @Override
    public int getTitleResourceId() {
        return 0;
    }

    private void initListAdapter() {

    }

}
