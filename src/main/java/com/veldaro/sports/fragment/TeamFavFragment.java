/*
 * Lists the user's favourite teams from a local database in rank order, lets them drag rows to
 * reorder priority, and lets them toggle each team's favourite state. onCreateView builds the
 * DragSortListView and its drag controller. onActivityCreated then opens the database, adds an
 * "add team" header row, loads the teams and attaches the adapter, so the list view must already
 * exist at that point. A drop rewrites the stored rank of every row to match list order, the check
 * button inserts or deletes the team's row, and tapping the header opens TeamChooseFragment. The
 * database handle opened here is closed in onDestroy.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.TeamFavAdapter;
import com.veldaro.sports.dao.DaoMaster;
import com.veldaro.sports.dao.DaoSession;
import com.veldaro.sports.dao.TeamFav;
import com.veldaro.sports.dao.TeamFavDao;
import com.veldaro.sports.utils.Utils;

import java.util.List;

/**
 * 球队收藏优先级Fragment
 */
public class TeamFavFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Set in onAttach and used as the Context for the database helper, the header inflater and the
     * adapter.
     */
    private Activity pActivity;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private TeamFavDao teamFavDao;
    /**
     * Opened in onActivityCreated and shared by the DAO objects above, so it must stay open while
     * the list is shown.
     */
    private SQLiteDatabase db;
    private TeamFavAdapter<TeamFav> mAdapter;

    /**
     * The same list object is handed to the adapter, and the check-button listener indexes into it
     * by the position stored in the button's tag.
     */
    private List<TeamFav> mTeams;

    private DragSortListView mListView;
    private DragSortController mController;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        pActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drag_list, null, false);
        mListView = (DragSortListView) view.findViewById(android.R.id.list);

        // The controller serves both as float-view manager and as touch listener, so the list
        // routes its touches through it to start drags.
        mController = buildController(mListView);
        mListView.setFloatViewManager(mController);
        mListView.setOnTouchListener(mController);
        mListView.setDragEnabled(true);

        mListView.setDropListener(onDrop);
        return view;
    }

    /**
     * Drags start only from the view with id drag_handle and only on a drag motion (ON_DRAG).
     * Removal is disabled, so a gesture can reorder rows but never delete them.
     */
    public DragSortController buildController(DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv);
        controller.setDragHandleId(R.id.drag_handle);
        controller.setRemoveEnabled(false);
        controller.setSortEnabled(true);
        controller.setDragInitMode(DragSortController.ON_DRAG);
        return controller;
    }


    public static TeamFavFragment newInstance() {
        TeamFavFragment frag = new TeamFavFragment();
        Bundle b = new Bundle();
        frag.setArguments(b);
        return frag;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Closing an already open handle before opening a new one keeps a second connection from
        // leaking if onActivityCreated runs again on this instance.
        if (db != null && db.isOpen()) {
            db.close();
        }
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(pActivity,
                "team-favs-db", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        teamFavDao = daoSession.getTeamFavDao();
        // The header is added before setAdapter, so it takes list position 0, which onItemClick
        // relies on.
        initHeaderView();
        // Sorting by ascending rank makes the initial row order match the stored priority that
        // onDrop maintains.
        mTeams = teamFavDao.queryBuilder().orderAsc(TeamFavDao.Properties.Rank).list();
        mAdapter = new TeamFavAdapter<>(pActivity, mTeams, true, onCheckBtnListener);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

    }

    private void initHeaderView() {
        View view = LayoutInflater.from(pActivity).inflate(R.layout.team_drag_sort_item, null, false);
        ImageView image = (ImageView) view.findViewById(R.id.team_logo_image);
        TextView name = (TextView) view.findViewById(R.id.team_name_text);
        TextView pinyin = (TextView) view.findViewById(R.id.team_name_pinyin);
        ImageView focus = (ImageView) view.findViewById(R.id.drag_focus_btn);
        ImageView drag = (ImageView) view.findViewById(R.id.drag_handle);
        image.setImageResource(R.drawable.ic_action_add_team_dark);
        name.setText("添加球队");
        focus.setVisibility(View.GONE);
        drag.setVisibility(View.GONE);
        mListView.addHeaderView(view);
    }

    private View.OnClickListener onCheckBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Utils.printLog(TAG, "onCheckBtnListener >> ");
            ImageView checkBtn = (ImageView) v;
            Integer position = (Integer) v.getTag();
            TeamFav team = mTeams.get(position);
            // A selected button means the team is stored. The delete path looks the row up again
            // by Sid and removes whatever unique row it finds, or nothing if there is none.
            if (checkBtn.isSelected()) {
                TeamFav teamFav = teamFavDao.queryBuilder().where(TeamFavDao.Properties.Sid.eq(team.getSid())).unique();
                if (teamFav != null) {
                    teamFavDao.delete(teamFav);
                }
                checkBtn.setSelected(false);
            } else {
                teamFavDao.insert(team);
                checkBtn.setSelected(true);
            }

        }
    };

    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            Utils.printLog(TAG, "from >>" + from);
            Utils.printLog(TAG, "to >>" + to);
            // The dragged item first gets a rank just past the target's. After the adapter is
            // reordered, every row is renumbered in list order so ranks stay distinct.
            if (from != to) {
                // Example: ranks are 0,1,2,3 and the row at 1 is dragged to 3. It first gets rank
                // 3+1=4, then moves to index 3, and the loop below renumbers all rows 0,1,2,3, so
                // the dragged row ends with rank 3.
                TeamFav item = mAdapter.getItem(from);
                TeamFav newItem = mAdapter.getItem(to);
                int oldRank = item.getRank();
                int newRank = newItem.getRank();
                if (to > from) {
                    item.setRank(newRank + 1);
                } else {
                    item.setRank(newRank - 1);
                }
                Utils.printLog(TAG, "oldRank >> " + oldRank);
                Utils.printLog(TAG, "newRank >> " + newRank);
                teamFavDao.update(item);
                mAdapter.remove(item);
                mAdapter.insert(item, to);
                // Each drop writes one update per row, so the stored ranks always equal adapter
                // indexes from 0 to count-1.
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    TeamFav t = mAdapter.getItem(i);
                    t.setRank(i);
                    teamFavDao.update(t);
                }
            }

        }
    };

    @Override
    public int getTitleResourceId() {
        return 0;
    }

    @Override
    public void loadInitData() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only position 0, the header added in initHeaderView, reacts. Taps on team rows are
        // ignored here.
        if (position == 0) {
            getFragmentManager().beginTransaction().replace(R.id.fragment_main, TeamChooseFragment.newInstance(0)).addToBackStack(null).commit();
        }
    }
}
