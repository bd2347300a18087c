/*
 * Lets the user pick a team from leagues grouped in an expandable list. The data comes from
 * LEAGUE_SELECT_URL (the worldcup category when the type is 2) through GetPullViewRefreshDataTask,
 * is parsed by TeamOfLeagueJsonParser and is shown by TeamOfLeagueAdapter. Tapping a team with a
 * non-empty name and path returns name, path and img_id to the calling activity as RESULT_OK and
 * finishes it. Paths other than basketball, soccer, all and worldcup are stored once in the local
 * GameCategory table through a greenDAO session. That session is opened in onActivityCreated and
 * closed in onDestroyView.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.veldaro.sports.R;
import com.veldaro.sports.adapters.TeamOfLeagueAdapter;
import com.veldaro.sports.asyntask.GetPullViewRefreshDataTask;
import com.veldaro.sports.dao.DaoMaster;
import com.veldaro.sports.dao.DaoSession;
import com.veldaro.sports.dao.GameCategory;
import com.veldaro.sports.dao.GameCategoryDao;
import com.veldaro.sports.models.TeamOfLeague;
import com.veldaro.sports.parser.TeamOfLeagueJsonParser;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LeagueSelectFragment extends BaseFragment implements GetPullViewRefreshDataTask.OnDataLoadListener<TeamOfLeague>, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

    private Activity pActivity;

	private ExpandableListView mExpandableListView;
	private TeamOfLeagueAdapter mAdapter;
	/**
	 * Starts empty so the adapter has a list before the first load; onPostAction later swaps in
	 * the parsed data.
	 */
	private List<TeamOfLeague> teamsOfLeague = new ArrayList<>();
    private GameCategoryDao gcDao;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SQLiteDatabase db;
    /**
     * Only the value 2 changes behaviour: it adds the worldcup category to the request URL.
     */
    private static final String ARG_TYPE= "type";
    private int mType = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_league_select, null, false);
		return view;
	}
	
	public static LeagueSelectFragment newInstance(int type) {
        LeagueSelectFragment frag = new LeagueSelectFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        frag.setArguments(args);
        return frag;
	}

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        pActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arg = getArguments();
        if (arg != null) {
            mType = arg.getInt(ARG_TYPE);
        }

    }

    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The listeners and adapter are set up before loadInitData, so the result always has a
		// list to fill.
		mExpandableListView = (ExpandableListView)view.findViewById(android.R.id.list);
		mExpandableListView.setGroupIndicator(null);
		mExpandableListView.setOnChildClickListener(this);
        mExpandableListView.setOnGroupClickListener(this);
		mAdapter = new TeamOfLeagueAdapter(getActivity(), teamsOfLeague);
		mExpandableListView.setAdapter(mAdapter);
		loadInitData();
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDbHandler();
    }

    @Override
    public void onDestroyView() {
        // Closes the database opened in initDbHandler and nulls it, so a later view starts from a
        // fresh handle.
        if (db != null) {
            db.close();
            db = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void initDbHandler() {
        super.initDbHandler();
        // Opens the "game-categorys-db" database and builds the DAO chain; gcDao is needed by
        // onChildClick.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(pActivity, "game-categorys-db", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        gcDao = daoSession.getGameCategoryDao();
    }

    @Override
    public int getTitleResourceId() {
        return 0;
    }

    @Override
	public void loadInitData() {
        String url = Config.LEAGUE_SELECT_URL;
        // For type 2 the request becomes LEAGUE_SELECT_URL + "/category/worldcup"; every other
        // type uses the plain URL.
        if (mType == 2) url += "/category/worldcup";
		// The task is given this fragment as its listener, so it calls back onPreAction,
		// onDataLoaded and onPostAction.
		new GetPullViewRefreshDataTask<TeamOfLeague>(this, getActivity(), 0).execute(url);
	}


	@Override
	public List<TeamOfLeague> onDataLoaded(String url) {
		TeamOfLeagueJsonParser parser = new TeamOfLeagueJsonParser();
		parser.parse(url, getActivity());
		return parser.getmTeamOfLeague();
	}

	@Override
	public void onPostAction(List<TeamOfLeague> param, int typePull) {
		// Replaces the adapter's data with the new list rather than merging it.
		mAdapter.setmData(param);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onPreAction(int typePull) {
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		Utils.printLog(TAG, "onGroupClick  >> "  + groupPosition);
		// Returning false lets the list expand or collapse the group as usual.
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
        Utils.printLog(TAG, "onChildClick  >> "  + groupPosition + " >>> " + childPosition);
		// Looks up the tapped team by group and child position in the adapter's current data.
		String name = mAdapter.getmData().get(groupPosition).getTeams().get(childPosition).getName();
		String path = mAdapter.getmData().get(groupPosition).getTeams().get(childPosition).getIid();

        String imgId = mAdapter.getmData().get(groupPosition).getTeams().get(childPosition).getLogo();

        // Nothing is returned and the screen stays open unless both the path and the name are
        // non-empty.
        if (!path.equals("") && !name.equals("")) {
            Intent intent = new Intent();
            intent.putExtra("name", name);
            intent.putExtra("path", path);
            intent.putExtra("img_id", imgId);
            Utils.printLog(TAG, "imgId >> " + imgId);
            // The four built-in paths are never stored; any other path is inserted only when no
            // row has it yet, so tapping the same team twice gives one row.
            if (!path.equals("basketball") && !path.equals("soccer") && !path.equals("all") && !path.equals("worldcup")) {

                long count = gcDao.queryBuilder().where(GameCategoryDao.Properties.Path.eq(path)).count();
                if (count == 0)
                    gcDao.insert(new GameCategory(null, name, path, path,imgId));
            }
            // Hands the choice back to the caller and closes the screen.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
		return false;
	}
}
