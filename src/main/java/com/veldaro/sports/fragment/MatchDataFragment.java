/*
 * Shows a basketball game's box score as three tables: one match score table, plus a player-name
 * table and a stats table for each of the Hteam and Vteam. onCreateView inflates the table
 * holders. onActivityCreated stacks titles and tables into mPanel from bbStatis. Later data comes
 * through GetSingleModelDataTask: onDataLoaded parses the game URL into a BasketballStatistic, and
 * onPostAction passes it to the refresh methods, which update cells in place or rebuild. Loads
 * start from a pull-to-refresh gesture or from a Runnable that reposts itself every 30 seconds
 * once startScheduleTask is called.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.veldaro.sports.R;
import com.veldaro.sports.asyntask.GetSingleModelDataTask;
import com.veldaro.sports.models.BasketballStatistic;
import com.veldaro.sports.parser.GameDetailJsonParser;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the load listener for GetSingleModelDataTask and the swipe refresh listener, so
 * loads started by the gesture or by the timer report back to this same instance.
 */
public class  MatchDataFragment extends BaseFragment implements GetSingleModelDataTask.OnDataLoadListener<BasketballStatistic>,
        SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "MatchDataFragment";
    /**
     * Pull type given to every task this class starts; onPreAction compares it, unboxed, against
     * its int typePull argument.
     */
    private static final Integer TYPE_PULL_DOWN = 1;
    /**
     * The only pull type for which onPreAction turns the swipe spinner on.
     */
    private static final Integer TYPE_PULL_UP = 0;
    /**
     * Read as a String from the "bbboo_id" argument in onActivityCreated and appended to
     * Config.MOBILE_NBA_DATA_URL to form each load URL. It is null until then, so calling
     * startScheduleTask earlier throws NullPointerException.
     */
    private Object gameId;

    /**
     * Holds only the most recently started load task; each timer tick or refresh overwrites it, so
     * stopLoadDataTask can cancel just the latest one.
     */
    protected GetSingleModelDataTask<BasketballStatistic> initDataTask;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Activity pActivity;
    private TableLayout mMatchDataTable;
    /**
     * table1 of mVPlayerView holds the player-name column and table2 holds the stats columns; row
     * i + 1 of both tables belongs to the same player.
     */
    private TableLayout mVPlayerDataTable,mVPlayerDataTable2;
    /**
     * Same split as the Vteam pair, taken from a separate inflated copy of the same layout.
     */
    private TableLayout mHPlayerDataTable,mHPlayerDataTable2;
    private View mView;
    private View mVPlayerView;
    private View mHPlayerView;
    private ViewGroup mPanel;
    private ScrollView scrollview;
    private ProgressBar progressBar;
    /**
     * Running leaders for stats columns 1 (maxPtsView), 3 (maxAssView), 2 (maxRebView), 7
     * (maxStlView) and 8 (maxBlkView) while one team's stats table is filled. Each is highlighted
     * and reset to null at the end of that fill, so the two teams are ranked separately.
     */
    private TextView maxPtsView = null, maxAssView = null,maxRebView = null,maxStlView = null, maxBlkView = null;
    /**
     * Starts with empty lists and empty team names. In that case onActivityCreated adds the title
     * bars but no table rows, unless setBasketballStatis replaced this value first.
     */
    private BasketballStatistic bbStatis = new BasketballStatistic(new ArrayList<List<String>>(),new ArrayList<List<String>>(),
            new ArrayList<String>(),new ArrayList<List<String>>(),new ArrayList<String>(),"","");
    /**
     * Binds to the Looper of the thread that constructs the fragment; task is run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * One LayoutParams instance shared by every row added to the five tables.
     */
    private TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams();


    /**
     * Removes every pending post of task, which also breaks its self-repeating chain. A load that
     * has already started keeps running.
     */
    public void stopScheduleTask() {
        handler.removeCallbacks(task);
    }

    /**
     * Queues only the first tick, 30 seconds out; later ticks come from task itself. An empty
     * gameId skips scheduling. Two calls without stopScheduleTask in between queue two chains, and
     * each chain posts every 30 seconds.
     */
    public void startScheduleTask() {
        if (!gameId.equals(""))
            handler.postDelayed(task, 30000L);
    }

    /**
     * Reposts itself before it starts the load. Ticks therefore keep coming every 30 seconds,
     * whether or not a load finishes, until stopScheduleTask removes them.
     */
    private Runnable task = new Runnable() {
        public void run() {
            Utils.printLog(TAG,"url >> " + Config.MOBILE_NBA_DATA_URL + String.valueOf(gameId));
            handler.postDelayed(this, 30000L);
            // Each tick starts a new task and overwrites initDataTask without cancelling the
            // previous one. It passes TYPE_PULL_DOWN, so onPreAction does not turn the spinner on.
            initDataTask = (GetSingleModelDataTask<BasketballStatistic>) new GetSingleModelDataTask<BasketballStatistic>(MatchDataFragment.this,
                            pActivity,TYPE_PULL_DOWN)
                            .execute(Config.MOBILE_NBA_DATA_URL
                                    + String.valueOf(gameId));
        }
    };
    /**
     * Passes true to cancel. A null field means no load was ever started, so there is nothing to
     * cancel.
     */
    private void stopLoadDataTask() {
        if (initDataTask != null)
            initDataTask.cancel(true);
    }

    @Override
    public int getTitleResourceId() {
        return 0;
    }

    /**
     * Gives the shared row params a 1-pixel bottom margin, so every table row is followed by a 1
     * px gap.
     */
    public MatchDataFragment() {
        rowParams.bottomMargin = 1;
    }
    /**
     * Cancels only the latest load task; the timer chain stops only through stopScheduleTask.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLoadDataTask();
    }

    /**
     * Connects the swipe layout to onRefresh and inflates three separate copies of
     * widget_scroll_table: mView for the match table, and one each for the Hteam and Vteam player
     * tables. The copies stay detached until onActivityCreated adds them to mPanel.
     */
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_match_data, null);
        //初始化下拉刷新大小和颜色
        mSwipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.ab_background)
        );
        //Set the loading process start 24 dp from top.
        mSwipeRefreshLayout.setProgressViewOffset(
                false, 0,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                24.0F, getResources().getDisplayMetrics()
                        ));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mPanel =  (ViewGroup) fragmentView.findViewById(R.id.layout_table);

        progressBar = (ProgressBar) fragmentView.findViewById(R.id.progress);
        scrollview = (ScrollView) fragmentView.findViewById(R.id.scrollview);
        mView = inflater.inflate(R.layout.widget_scroll_table,null);
        mHPlayerView = inflater.inflate(R.layout.widget_scroll_table,null);
        mVPlayerView = inflater.inflate(R.layout.widget_scroll_table,null);

        // Only table1 is taken from mView, because match scores use a single table; the player
        // views use both table1 and table2.
        mMatchDataTable = (TableLayout) mView.findViewById(R.id.table1);
        // Hidden behind the progress bar until onActivityCreated has added the tables to mPanel.
        scrollview.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        mMatchDataTable.setStretchAllColumns(true);
        mHPlayerDataTable = (TableLayout) mHPlayerView.findViewById(R.id.table1);
        mHPlayerDataTable2 = (TableLayout) mHPlayerView.findViewById(R.id.table2);
        mVPlayerDataTable = (TableLayout) mVPlayerView.findViewById(R.id.table1);
        mVPlayerDataTable2 = (TableLayout) mVPlayerView.findViewById(R.id.table2);

        return fragmentView;
    }
    /**
     * Must run after onAttach and onCreateView, because addTableName needs pActivity and mPanel.
     * Adds to mPanel in this order: a match title, the match table, a title with the Hteam name,
     * the Hteam player view, a title with the Vteam name, and the Vteam player view. It then swaps
     * the progress bar for the scroll view.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)  {
        // Throws NullPointerException if the fragment has no arguments. A missing key leaves
        // gameId null.
        gameId = getArguments().getString("bbboo_id");
        addTableName("比赛统计");
        initMatchScoreData(bbStatis);
        mPanel.addView(mView);
        addTableName(bbStatis.getHteamName());
        initPlayScoreData(bbStatis,false);
        mPanel.addView(mHPlayerView);
        addTableName(bbStatis.getVteamName());
        // true selects the Vteam lists and tables; false, in the call above, selected the Hteam
        // ones.
        initPlayScoreData(bbStatis,true);
        mPanel.addView(mVPlayerView);

        scrollview.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        pActivity = activity;
    }

    /**
     * Expects at least three rows in matchData: row 0 holds column titles and rows 1 and 2 hold
     * the two team lines; otherwise get(1) or get(2) throws IndexOutOfBoundsException. When it
     * builds, it adds exactly three rows, which is the count refreshMatchScoreData checks before
     * updating in place. Empty data or a detached fragment adds nothing.
     */
    private void initMatchScoreData(BasketballStatistic bbs) {
        List<List<String>> matchData = bbs.getMatchData();
        if (!matchData.isEmpty() && getActivity() != null) {
            List<String> colName = matchData.get(0);
            TableRow tr = new TableRow(pActivity);
            tr.setBackgroundColor(getResources().getColor(R.color.stats_table_title_color));
            for (int i=0;i<colName.size();i++) {
                TextView colTxtView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.widget_table_textview,null);
                colTxtView.setText(colName.get(i));
                colTxtView.setTextColor(getResources().getColor(R.color.primary_text_default_material_dark));
                tr.addView(colTxtView);
            }
            mMatchDataTable.addView(tr,rowParams);
            // Team row i gets stripe index i - 1, so the first team row takes the even colour and
            // the second takes the odd one.
            for (int i=1;i<3;i++) {
                List<String> teamScore = matchData.get(i);
                TableRow tr1 = new TableRow(pActivity);
                setBackgroundColor(i-1, tr1);
                for (int j=0;j<teamScore.size();j++) {
                    TextView hpTxtView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.widget_table_textview,null);
                    hpTxtView.setText(teamScore.get(j));
                    tr1.addView(hpTxtView);
                }
                mMatchDataTable.addView(tr1,rowParams);
            }
        }

    }
    /**
     * Updates the existing rows cell by cell only when the table has exactly three. Any other
     * count, including zero after an empty first build, clears the table and rebuilds it through
     * initMatchScoreData. If the new data is wider than a row, extra cells are appended; cells
     * past a narrower row keep their old text. matchData must have at least three rows here too.
     */
    private void refreshMatchScoreData(BasketballStatistic bbs) {
        List<List<String>> matchData = bbs.getMatchData();
        Utils.printLog(TAG,"mMatchDataTable.getChildCount() >> " + mMatchDataTable.getChildCount());
        if (mMatchDataTable != null && mMatchDataTable.getChildCount() == 3 ) {
            for(int i=0;i<mMatchDataTable.getChildCount();i++) {
                TableRow tr = (TableRow) mMatchDataTable.getChildAt(i);
                if (i == 0) {
                    List<String> colName = matchData.get(0);
                    for (int j=0;j<colName.size();j++) {
                        if (tr.getChildCount() > j) {
                            TextView colTxtView = (TextView) tr.getChildAt(j);
                            colTxtView.setText(colName.get(j));
                        } else {
                            TextView colTxtView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.widget_table_textview,null);
                            colTxtView.setText(colName.get(j));
                            colTxtView.setTextColor(getResources().getColor(R.color.primary_text_default_material_dark));
                            tr.addView(colTxtView);
                        }
                    }
                } else {
                    List<String> teamScore = matchData.get(i);
                    for (int j=0;j<teamScore.size();j++) {
                        if (tr.getChildCount() > j) {
                            TextView colTxtView = (TextView) tr.getChildAt(j);
                            colTxtView.setText(teamScore.get(j));
                        } else {
                            TextView hpTxtView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.widget_table_textview,null);
                            hpTxtView.setText(teamScore.get(j));
                            tr.addView(hpTxtView);
                        }
                    }
                }
            }
        } else {
            mMatchDataTable.removeAllViews();
            initMatchScoreData(bbs);
        }

    }
    /**
     * hOrv selects the Vteam lists and tables when true and the Hteam ones when false, as in
     * initPlayScoreData.
     */
    private void refreshPlayScoreData(BasketballStatistic bbs,boolean hOrv) {
        TableLayout playerDataTable, playerDataTable2;
        List<String> playerArr;
        List<List<String>> playerDataArr;
        View fragmentView;

        if (hOrv) {
            bbStatis.getVteamName();
            playerArr = bbs.getVteamPlayer();
            playerDataArr = bbs.getVteamPlayerData();
            fragmentView = mVPlayerView;
            playerDataTable = mVPlayerDataTable;
            playerDataTable2 = mVPlayerDataTable2;
        } else {
            bbStatis.getHteamName();
            playerArr = bbs.getHteamPlayer();
            playerDataArr = bbs.getHteamPlayerData();
            fragmentView = mHPlayerView;
            playerDataTable = mHPlayerDataTable;
            playerDataTable2 = mHPlayerDataTable2;
        }
        // This updates in place only when both tables already have rows. Otherwise it clears both
        // and rebuilds them. Rows left over from a longer earlier player list are removed, but
        // cells beyond a shorter new data row keep their old text.
        if (playerDataTable != null && playerDataTable.getChildCount() > 0 && playerDataTable2 != null && playerDataTable2.getChildCount() > 0) {
            // An empty new player list changes nothing here, so the old rows stay on screen.
            if (!playerArr.isEmpty() && getActivity() != null) {

                    // row 0 of the player table is the header, player i sits in row i + 1
                    for (int i=0;i<playerArr.size();i++) {
                        String player = playerArr.get(i);
                        // An existing name row is reused by rewriting its first cell; a row is
                        // appended only when the list has grown.
                        if (playerDataTable.getChildCount() > i + 1) {
                            TableRow tr = (TableRow) playerDataTable.getChildAt(i + 1);
                            if (tr != null) {
                                TextView playerView = (TextView) tr.getChildAt(0);
                                playerView.setText(player);
                            }
                        } else {
                            // Appended name rows get stripe index i, the same index the matching
                            // stats row uses, so both tables stripe alike.
                            TableRow tr = new TableRow(pActivity);
                            setBackgroundColor(i ,tr);
                            TextView playerView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.widget_table_textview,null);
                            playerView.setGravity(Gravity.CENTER);
                            playerView.setText(player);
                            tr.addView(playerView);
                            playerDataTable.addView(tr,rowParams);
                        }
                    }
                    // Example: 12 rows (header plus 11 players) and a new list of 9 players give
                    // removeViews(10, 2), which drops the last two rows.
                    if (playerDataTable.getChildCount() > playerArr.size() + 1) {
                        playerDataTable.removeViews(playerArr.size() + 1, playerDataTable.getChildCount() - playerArr.size() - 1);
                    }
                    if (playerDataTable2.getChildCount() == 0) {
                        String[] colTitleName;
                        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                            colTitleName = GameDetailJsonParser.DATA_COL_NAME_V11;
                        } else {
                            colTitleName = GameDetailJsonParser.DATA_COL_NAME;
                        }
                        TableRow tr = new TableRow(pActivity);
                        tr.setBackgroundColor(getResources().getColor(R.color.stats_table_title_color));
                        for (int j=0;j<colTitleName.length;j++) {
                            TextView titleView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.widget_table_textview,null);
                            titleView.setGravity(Gravity.CENTER);
                            titleView.setText(colTitleName[j]);
                            titleView.setTextColor(getResources().getColor(R.color.primary_text_default_material_dark));
                            tr.addView(titleView);
                        }
                        playerDataTable2.addView(tr,rowParams);
                    }

                    // Stats row i sits in table row i + 1, after the header. Existing rows are
                    // reused; otherwise a row is appended with stripe index i.
                    for (int i=0;i<playerDataArr.size();i++) {
                        List<String> playerData = playerDataArr.get(i);
                        TableRow tr ;
                        if (playerDataTable2.getChildCount() > i + 1) {
                            tr = (TableRow) playerDataTable2.getChildAt(i + 1);
                        } else {
                            tr = new TableRow(pActivity);
                            setBackgroundColor(i ,tr);
                            playerDataTable2.addView(tr,rowParams);
                        }
                        for (int j=0;j<playerData.size();j++) {
                            String data = playerData.get(j);
                            TextView hpTxtView;
                            // A reused cell takes the text colours of its row's first cell. Column
                            // 0 is never highlighted, so this clears a highlight left by the
                            // previous refresh before the new leaders are chosen.
                            if (tr.getChildCount() > j) {
                                hpTxtView = (TextView) tr.getChildAt(j);
                                hpTxtView.setText(data);
                                hpTxtView.setTextColor(((TextView) tr.getChildAt(0)).getTextColors());
                            } else {
                                // Appended cells keep the layout's default text colour, which also
                                // means no highlight.
                                hpTxtView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.widget_table_textview,null);
                                hpTxtView.setText(data);
                                tr.addView(hpTxtView);
                            }

                            // Column 1 feeds maxPtsView. A cell counts only if it parses as an int
                            // above 0 and its row has a name in playerArr other than the two
                            // excluded labels. The leader's current text is parsed again for each
                            // comparison, and only a strictly larger value replaces it, so on a
                            // tie the earlier row keeps the highlight. Example: 18, 25, 25 marks
                            // the second row. Non-numeric text is skipped by the empty catch.
                            if (j == 1) {
                                try {
                                    Integer curPts = Integer.parseInt(data);
                                    // The playerArr.size() > i check skips stats rows that have no
                                    // matching name, and it keeps get(i) from throwing when the
                                    // stats list is longer than the name list.
                                    if (curPts > 0 && playerArr.size() > i && !playerArr.get(i).equals("总计")  && !playerArr.get(i).equals("命中率")) {
                                        if (maxPtsView == null) {
                                            maxPtsView = hpTxtView;
                                        } else {
                                            Integer curMaxPts = Integer.parseInt(maxPtsView.getText().toString());
                                            if (curPts > curMaxPts) {
                                                maxPtsView = hpTxtView;
                                            }
                                        }
                                    }
                                } catch (NumberFormatException e) {}
                            }
                            // Column 3 feeds maxAssView under the same rules as column 1.
                            if (j == 3) {
                                try {
                                    Integer curAssist = Integer.parseInt(data);
                                    if (curAssist > 0 && playerArr.size() > i && !playerArr.get(i).equals("总计") && !playerArr.get(i).equals("命中率")) {
                                        if (maxAssView == null) {
                                            maxAssView = hpTxtView;
                                        } else {
                                            Integer curMaxAss = Integer.parseInt(maxAssView.getText().toString());
                                            if (curAssist > curMaxAss) {
                                                maxAssView = hpTxtView;
                                            }
                                        }
                                    }
                                } catch (NumberFormatException e) {}
                            }
                            // Column 2 feeds maxRebView under the same rules as column 1.
                            if (j == 2) {
                                try {
                                    Integer curReb = Integer.parseInt(data);
                                    if (curReb > 0 && playerArr.size() > i && !playerArr.get(i).equals("总计") && !playerArr.get(i).equals("命中率")) {
                                        if (maxRebView == null) {
                                            maxRebView = hpTxtView;
                                        } else {
                                            Integer curMaxReb = Integer.parseInt(maxRebView.getText().toString());
                                            if (curReb > curMaxReb) {
                                                maxRebView = hpTxtView;
                                            }
                                        }
                                    }
                                } catch (NumberFormatException e) {}
                            }
                            // Column 7 feeds maxStlView under the same rules as column 1.
                            if (j == 7) {
                                try {
                                    Integer curStl = Integer.parseInt(data);
                                    if (curStl > 0 && playerArr.size() > i && !playerArr.get(i).equals("总计") && !playerArr.get(i).equals("命中率")) {
                                        if (maxStlView == null) {
                                            maxStlView = hpTxtView;
                                        } else {
                                            Integer curMaxStl = Integer.parseInt(maxStlView.getText().toString());
                                            if (curStl > curMaxStl) {
                                                maxStlView = hpTxtView;
                                            }
                                        }
                                    }
                                } catch (NumberFormatException e) {}
                            }
                            // Column 8 feeds maxBlkView under the same rules as column 1.
                            if (j == 8) {
                                try {
                                    Integer curBlk = Integer.parseInt(data);
                                    if (curBlk > 0 && playerArr.size() > i && !playerArr.get(i).equals("总计") && !playerArr.get(i).equals("命中率")) {
                                        if (maxBlkView == null) {
                                            maxBlkView = hpTxtView;
                                        } else {
                                            Integer curMaxBlk = Integer.parseInt(maxBlkView.getText().toString());
                                            if (curBlk > curMaxBlk) {
                                                maxBlkView = hpTxtView;
                                            }
                                        }
                                    }
                                } catch (NumberFormatException e) {}
                            }
                        }
                    }
                    // Drops stats rows beyond the new list, the same way as the name table above,
                    // so a shorter update leaves no stale player lines.
                    if (playerDataTable2.getChildCount() > playerDataArr.size() + 1) {
                        playerDataTable2.removeViews(playerDataArr.size() + 1, playerDataTable2.getChildCount() - playerDataArr.size() - 1);
                    }
                    // Each leader is recoloured and its field cleared, so the next call, for the
                    // other team or the next refresh, starts with no leader. A column gets a
                    // highlight only if some qualifying value was above 0.
                    if (maxPtsView != null) {
                        maxPtsView.setTextColor(getResources().getColor(R.color.highlight_data_color));
                        maxPtsView = null;
                    }
                    if (maxAssView != null) {
                        maxAssView.setTextColor(getResources().getColor(R.color.highlight_data_color));
                        maxAssView = null;
                    }
                    if (maxRebView != null) {
                        maxRebView.setTextColor(getResources().getColor(R.color.highlight_data_color));
                        maxRebView = null;
                    }
                    if (maxStlView != null) {
                        maxStlView.setTextColor(getResources().getColor(R.color.highlight_data_color));
                        maxStlView = null;
                    }
                    if (maxBlkView != null) {
                        maxBlkView.setTextColor(getResources().getColor(R.color.highlight_data_color));
                        maxBlkView = null;
                    }
            }
        }
        else {
            // This branch runs when either table is empty, as after a start with empty data. Both
            // tables are cleared so the rebuild does not append onto stray rows.
            playerDataTable.removeAllViews();
            playerDataTable2.removeAllViews();
            initPlayScoreData(bbs, hOrv);
        }
    }
    /**
     * Builds both tables for one team. playerDataTable gets a single-cell header plus one name row
     * per player; playerDataTable2 gets a column-title header plus one row per stats list. Nothing
     * is added when the player list is empty or the fragment is detached. It appends without
     * clearing, so callers must start from empty tables, as onActivityCreated and the rebuild in
     * refreshPlayScoreData do.
     */
    private void initPlayScoreData(BasketballStatistic bbs, boolean hOrv) {
        TableLayout playerDataTable, playerDataTable2;
        List<String> playerArr;
        List<List<String>> playerDataArr;

        if (hOrv) {
            bbStatis.getVteamName();
            playerArr = bbs.getVteamPlayer();
            playerDataArr = bbs.getVteamPlayerData();
            playerDataTable = mVPlayerDataTable;
            playerDataTable2 = mVPlayerDataTable2;
        } else {
            bbStatis.getHteamName();
            playerArr = bbs.getHteamPlayer();
            playerDataArr = bbs.getHteamPlayerData();
            playerDataTable = mHPlayerDataTable;
            playerDataTable2 = mHPlayerDataTable2;
        }

        if (!playerArr.isEmpty() && getActivity() != null) {

            String colName = GameDetailJsonParser.PLAYER_COL;
            TableRow tr = new TableRow(pActivity);
            tr.setBackgroundColor(getResources().getColor(R.color.stats_table_title_color));
            TextView colTextView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.widget_table_textview,null);
            colTextView.setText(colName);
            colTextView.setTextColor(getResources().getColor(R.color.primary_text_default_material_dark));
            tr.addView(colTextView);
            playerDataTable.addView(tr,rowParams);
            for (int i=0;i<playerArr.size();i++) {
                String player = playerArr.get(i);
                if (getActivity() != null) {
                    TableRow tr1 = new TableRow(pActivity);
                    setBackgroundColor(i,tr1);
                    TextView playerView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.widget_table_textview,null);
                    playerView.setGravity(Gravity.CENTER);
                    playerView.setText(player);
                    tr1.addView(playerView);
                    playerDataTable.addView(tr1,rowParams);
                }

            }
            String[] colTitleName;
            // Devices at API level 11 (HONEYCOMB) or below get the DATA_COL_NAME_V11 titles; newer
            // ones get DATA_COL_NAME.
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                colTitleName = GameDetailJsonParser.DATA_COL_NAME_V11;
            } else {
                colTitleName = GameDetailJsonParser.DATA_COL_NAME;
            }
            TableRow tr1 = new TableRow(pActivity);
            tr1.setBackgroundColor(getResources().getColor(R.color.stats_table_title_color));
            for (int i=0;i<colTitleName.length;i++) {
                TextView titleView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.widget_table_textview,null);
                titleView.setGravity(Gravity.CENTER);
                titleView.setText(colTitleName[i]);
                titleView.setTextColor(getResources().getColor(R.color.primary_text_default_material_dark));
                tr1.addView(titleView);
            }
            playerDataTable2.addView(tr1,rowParams);
            for (int i=0;i<playerDataArr.size();i++) {
                List<String> playerData = playerDataArr.get(i);
                TableRow tr2 = new TableRow(pActivity);
                // Stats row i uses stripe index i, just like name row i, so a player's two rows
                // share a colour: i = 0 gets the even colour and i = 1 the odd one.
                setBackgroundColor(i ,tr2);
                for (int j=0;j<playerData.size();j++) {
                    String data = playerData.get(j);
                    TextView hpTxtView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.widget_table_textview,null);
                    hpTxtView.setText(data);
                    tr2.addView(hpTxtView);

                    // Same leader tracking as in refreshPlayScoreData: column 1 feeds maxPtsView,
                    // 2 feeds maxRebView, 3 feeds maxAssView, 7 feeds maxStlView and 8 feeds
                    // maxBlkView. Only positive ints in rows with an accepted player name count.
                    if (j == 1) {
                        try {
                            Integer curPts = Integer.parseInt(data);
                            if (curPts > 0 && playerArr.size() > i && !playerArr.get(i).equals("总计") && !playerArr.get(i).equals("命中率")) {
                                if (maxPtsView == null) {
                                    maxPtsView = hpTxtView;
                                } else {
                                    Integer curMaxPts = Integer.parseInt(maxPtsView.getText().toString());
                                    if (curPts > curMaxPts) {
                                        maxPtsView = hpTxtView;
                                    }
                                }
                            }
                        } catch (NumberFormatException e) {}

                    }
                    if (j == 3) {
                        try {
                            Integer curAssist = Integer.parseInt(data);
                            if (curAssist > 0 && playerArr.size() > i && !playerArr.get(i).equals("总计") && !playerArr.get(i).equals("命中率")) {
                                if (maxAssView == null) {
                                    maxAssView = hpTxtView;
                                } else {
                                    Integer curMaxAss = Integer.parseInt(maxAssView.getText().toString());
                                    if (curAssist > curMaxAss) {
                                        maxAssView = hpTxtView;
                                    }
                                }
                            }
                        } catch (NumberFormatException e) {}
                    }
                    if (j == 2) {
                        try {
                            Integer curReb = Integer.parseInt(data);
                            if (curReb > 0 && playerArr.size() > i && !playerArr.get(i).equals("总计") && !playerArr.get(i).equals("命中率")) {
                                if (maxRebView == null) {
                                    maxRebView = hpTxtView;
                                } else {
                                    Integer curMaxReb = Integer.parseInt(maxRebView.getText().toString());
                                    if (curReb > curMaxReb) {
                                        maxRebView = hpTxtView;
                                    }
                                }
                            }
                        } catch (NumberFormatException e) {}
                    }
                    if (j == 7) {
                        try {
                            Integer curStl = Integer.parseInt(data);
                            if (curStl > 0 && playerArr.size() > i && !playerArr.get(i).equals("总计") && !playerArr.get(i).equals("命中率")) {
                                if (maxStlView == null) {
                                    maxStlView = hpTxtView;
                                } else {
                                    Integer curMaxStl = Integer.parseInt(maxStlView.getText().toString());
                                    if (curStl > curMaxStl) {
                                        maxStlView = hpTxtView;
                                    }
                                }
                            }
                        } catch (NumberFormatException e) {}

                    }
                    if (j == 8) {
                        try {
                            Integer curBlk = Integer.parseInt(data);
                            if (curBlk > 0 && playerArr.size() > i && !playerArr.get(i).equals("总计") && !playerArr.get(i).equals("命中率")) {
                                if (maxBlkView == null) {
                                    maxBlkView = hpTxtView;
                                } else {
                                    Integer curMaxBlk = Integer.parseInt(maxBlkView.getText().toString());
                                    if (curBlk > curMaxBlk) {
                                        maxBlkView = hpTxtView;
                                    }
                                }
                            }
                        } catch (NumberFormatException e) {}
                    }
                }
                playerDataTable2.addView(tr2,rowParams);
            }
            // Highlights the leaders found in this team's table, then clears the fields so the
            // other team's build starts fresh.
            if (maxPtsView != null) {
                maxPtsView.setTextColor(getResources().getColor(R.color.highlight_data_color));
                maxPtsView = null;
            }
            if (maxAssView != null) {
                maxAssView.setTextColor(getResources().getColor(R.color.highlight_data_color));
                maxAssView = null;
            }
            if (maxRebView != null) {
                maxRebView.setTextColor(getResources().getColor(R.color.highlight_data_color));
                maxRebView = null;
            }
            if (maxStlView != null) {
                maxStlView.setTextColor(getResources().getColor(R.color.highlight_data_color));
                maxStlView = null;
            }
            if (maxBlkView != null) {
                maxBlkView.setTextColor(getResources().getColor(R.color.highlight_data_color));
                maxBlkView = null;
            }
        }
    }
    /**
     * Appends a title bar to mPanel after whatever it already holds, so the order of calls in
     * onActivityCreated sets the order of titles and tables. pActivity and mPanel must already be
     * set.
     */
    public void addTableName(String tName){
        TextView tView = (TextView)LayoutInflater.from(pActivity).inflate(R.layout.stats_title_txt, null);
        tView.setText(tName);
        tView.setBackgroundColor(getResources().getColor(R.color.dark_gray_color));
        tView.setTextColor(getResources().getColor(R.color.primary_text_default_material_dark));
        mPanel.addView(tView);
    }
    /**
     * An even pos gets one colour and an odd pos the other: pos 0, 2 and 4 share the first colour,
     * and 1, 3 and 5 share the second.
     */
    public void setBackgroundColor(int pos, TableRow tView) {
        if (pos % 2 == 0) {
            tView.setBackgroundColor(getResources().getColor(R.color.background_floating_material_light));
        } else {
            tView.setBackgroundColor(getResources().getColor(R.color.stats_table_sub_color));
        }
    }

    /**
     * Only onActivityCreated builds tables from this field, so it must be set before that callback
     * to show initial data. Results handled by onPostAction are not stored here.
     */
    public void setBasketballStatis(BasketballStatistic bbStatic) {
        this.bbStatis = bbStatic;
    }

    /**
     * Creates a new parser on each call, parses the match box score from url using the application
     * context, and returns the parser's BasketballStatistic.
     */
    @Override
    public BasketballStatistic onDataLoaded(String url) {
        GameDetailJsonParser matchDataParser = new GameDetailJsonParser();
        matchDataParser.parseMatchBoxScore(url,pActivity.getApplicationContext());
        return matchDataParser.getBbStatic();
    }

    /**
     * A null result only stops the spinner. A result with empty match data also skips all table
     * updates, so the previous figures stay. Otherwise the match table is refreshed, then the
     * Hteam and Vteam player tables, and the spinner is turned off.
     */
    @Override
    public void onPostAction(BasketballStatistic matchData, int typePull) {
        if (matchData == null) {
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        } else {
            // refreshMatchScoreData reads rows 1 and 2 without a size check, so non-empty match
            // data with fewer than three rows throws here.
            if (!matchData.getMatchData().isEmpty()) {
                refreshMatchScoreData(matchData);
                refreshPlayScoreData(matchData,false);
                refreshPlayScoreData(matchData,true);
            }
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Turns the spinner on only for TYPE_PULL_UP. Every task started in this class passes
     * TYPE_PULL_DOWN, so only the gesture's own spinner appears, and timer loads show none.
     */
    @Override
    public void onPreAction(int typePull) {
        if (typePull == TYPE_PULL_UP)
            mSwipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Called by SwipeRefreshLayout when the user pulls down. Starts a load for the same URL the
     * timer uses and overwrites initDataTask; onPostAction later turns the spinner off.
     */
    @Override
    public void onRefresh() {
        initDataTask = (GetSingleModelDataTask<BasketballStatistic>)new GetSingleModelDataTask<BasketballStatistic>(this,
                pActivity,TYPE_PULL_DOWN).execute(Config.MOBILE_NBA_DATA_URL + gameId);
    }
}
