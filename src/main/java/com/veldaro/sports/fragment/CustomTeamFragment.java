/*
 * Shows programs for the user's favourite teams in a pull-to-refresh RecyclerView.
 * onActivityCreated opens the local "team-favs-db" database, builds the adapter and then calls
 * loadInitData. loadInitData must run after that, because it reads the TeamFav rows through
 * teamFavDao. It joins the favourite team names into one URL and runs a
 * GetPullViewRefreshDataTask. The task calls onDataLoaded to parse the response and onPostAction
 * to refill the adapter. Swiping down repeats loadInitData, and onDestroyView closes the database.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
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

import com.veldaro.sports.R;
import com.veldaro.sports.adapters.CustomTeamAdapter;
import com.veldaro.sports.asyntask.GetPullViewRefreshDataTask;
import com.veldaro.sports.dao.DaoMaster;
import com.veldaro.sports.dao.DaoSession;
import com.veldaro.sports.dao.TeamFav;
import com.veldaro.sports.dao.TeamFavDao;
import com.veldaro.sports.models.SimpleGame;
import com.veldaro.sports.models.UserProgram;
import com.veldaro.sports.parser.UserProgramJsonParser;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CustomTeamFragment extends BaseFragment implements GetPullViewRefreshDataTask.OnDataLoadListener<UserProgram> {

    private static final String ARG_PATH = "path";
    private static final String ARG_TYPE = "type";
    /**
     * Passed to each task and handed back in onPostAction, where it means the list is replaced
     * rather than extended.
     */
    private static final Integer TYPE_PULL_UP = 0;

    /**
     * Stays empty here and only seeds the adapter when it is created.
     */
    private List<UserProgram> mGames = new ArrayList<UserProgram>();
    private List<SimpleGame> mLiveAndJustFinishedGame = new ArrayList<>();
    private List<Integer> mLiveAndJustFinishedGameIds = new ArrayList<>();
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private TeamFavDao teamFavDao;
    /**
     * Opened in onActivityCreated and closed, then nulled, in onDestroyView.
     */
    private SQLiteDatabase db;

    private ProgressBar mProgressBar;
    private TextView mEmptyView;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private CustomTeamAdapter mAdapter;
    private GetPullViewRefreshDataTask<UserProgram> initDataTask;
    private Activity pActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        pActivity = activity;
    }

    public static CustomTeamFragment newInstance() {
        CustomTeamFragment f = new CustomTeamFragment();
        Bundle args = new Bundle();
        // Sets an empty arguments Bundle, so getArguments is non-null even though no options are
        // passed.
        f.setArguments(args);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_swipe_recycler_view, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        int orientation = getLayoutManagerOrientation(getResources()
                .getConfiguration().orientation);
        mLayoutManager = new LinearLayoutManager(pActivity, orientation, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mEmptyView = (TextView) view.findViewById(R.id.empty_txt);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.ab_background));

        // Converts 24dp to pixels for the refresh indicator's end offset; at a density of 2.0 that
        // is 48 pixels.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe re-runs the full load; onPostAction stops the spinner when the task
                // finishes.
                loadInitData();

            }
        });

        mRecyclerView.setVisibility(View.VISIBLE);

        // The progress bar is hidden from the start, and loading is shown only by the swipe
        // indicator.
        mProgressBar.setVisibility(View.GONE);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The helper opens the database file named "team-favs-db", or creates it if absent. The
        // DAO session built on it supplies teamFavDao.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(pActivity, "team-favs-db", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        teamFavDao = daoSession.getTeamFavDao();

        mAdapter = new CustomTeamAdapter(pActivity);
        mAdapter.addAll(mGames);

        mRecyclerView.setAdapter(mAdapter);

        loadInitData();

    }

    @Override
    public void loadInitData() {
        // Favourites are read in ascending Rank order, so the URL lists teams in the user's
        // ranking.
        List<TeamFav> favTeams = teamFavDao.queryBuilder().orderAsc(TeamFavDao.Properties.Rank).list();
        // Comma-separated list of favourite team names, in rank order
        String teamParam = "";
        for (int i = 0; i < favTeams.size(); i++) {
            Utils.printLog(TAG, "favTeams.get(i).getId() >> " + favTeams.get(i).getId());
            // Each name is encoded on its own, and Uri.encode also escapes commas inside names.
            // The separators added below therefore stay unambiguous; for example "A B" and "C"
            // become "A%20B,C".
            teamParam += Uri.encode(favTeams.get(i).getName());
            // No comma follows the last name. With no favourites, teamParam stays empty and the
            // bare TEAM_FAV_URL is requested.
            if (i < favTeams.size() - 1) {
                teamParam += ",";
            }
        }

        Utils.printLog(TAG, "teamParam >> " + teamParam);

        Utils.printLog(TAG, "loadInitData >> " + Config.TEAM_FAV_URL + teamParam);
        // A new task is made for every load, including each swipe refresh.
        initDataTask = new GetPullViewRefreshDataTask<UserProgram>(this, pActivity, TYPE_PULL_UP);

        // Team names are URL-encoded before being appended to the URL.
        initDataTask.execute(Config.TEAM_FAV_URL + teamParam);

    }

    @Override
    public void onDestroyView() {
        // The null check stops a second close when the view is destroyed again without a new
        // onActivityCreated.
        if (db != null) {
            db.close();
            db = null;
        }
        super.onDestroyView();
    }

    @Override
    public int getTitleResourceId() {
        return 0;
    }

    /**
     * Called by the task with the URL given to execute; the parser fetches and parses it and
     * returns its program list.
     */
    @Override
    public List<UserProgram> onDataLoaded(String url) {
        UserProgramJsonParser programParser = new UserProgramJsonParser();

        programParser.parse(url, pActivity.getApplicationContext());
        return programParser.getPrograms();
    }

    @Override
    public void onPreAction(int typePull) {

    }

    @Override
    public void onPostAction(List<UserProgram> param, int typePull) {
        // Stops the swipe spinner whether or not data arrived.
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        // A null result leaves the current list unchanged.
        if (param == null) {
            return;
        }

        refreshTeamData(param, typePull);
    }


    private void refreshTeamData(List<UserProgram> params, int typePull) {
        // Only a pull-up load clears first; any other pull type appends to the existing items.
        if (typePull == TYPE_PULL_UP) {
            mAdapter.clear();
        }

        for (UserProgram userProg : params) {
            mAdapter.add(userProg);
        }

        // Uses the adapter's own notifyAllDataSetChanged to redraw after the batch of adds.
        mAdapter.notifyAllDataSetChanged();
    }

}
