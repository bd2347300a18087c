/*
 * Lets the user pick favourite teams in two stages, chosen by mType. In mode 0 the fragment
 * fetches a list of leagues from FAV_TEAM_SELECT_URL. Tapping a league replaces this fragment with
 * a mode-1 instance holding that league's teams. In mode 1, each row's check button adds or
 * removes the team in a greenDAO TeamFav table in the "team-favs-db" database, opened in
 * onActivityCreated and closed in onDestroy. Rows can be reordered by dragging a handle, which
 * moves items within the adapter.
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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.veldaro.sports.Application;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.TeamFavAdapter;
import com.veldaro.sports.dao.DaoMaster;
import com.veldaro.sports.dao.DaoSession;
import com.veldaro.sports.dao.TeamFav;
import com.veldaro.sports.dao.TeamFavDao;
import com.veldaro.sports.models.LeagueTeamData;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.ZbbStringRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TeamChooseFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private Activity pActivity;

	private DragSortListView mListView;
	/**
	 * Replaced wholesale by each league-list response.
	 */
	private List<LeagueTeamData> mLeagues = new ArrayList<LeagueTeamData>();
	/**
	 * In mode 1 this list comes from the fragment arguments, and the check-button handler indexes
	 * into it by row position.
	 */
	private ArrayList<TeamFav> mTeams = new ArrayList<TeamFav>();
	private TeamFavAdapter mAdapter;
	private DragSortController mController;
	private static final String ARG_TEAMS = "teams";
	/**
	 * 0 is the league list and 1 is the team list of one league. loadInitData, onItemClick and the
	 * check-button handler each branch on it.
	 */
	private int mType = 0;
	private static final String ARG_TYPE = "type";
	
	private SQLiteDatabase db;
    private DaoMaster daoMaster;  
    private DaoSession daoSession;  
    private TeamFavDao teamFavDao;  
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        pActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drag_list, null, false);  

        mListView = (DragSortListView) view.findViewById(android.R.id.list);
        // The controller acts as both the float-view manager and the touch listener, so a drag
        // that starts on R.id.drag_handle moves the row.
        mController = buildController(mListView);
        mListView.setFloatViewManager(mController);
        mListView.setOnTouchListener(mController);
        mListView.setDragEnabled(true);
        mListView.setDropListener(onDrop);
        return  view;  
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	if (db != null && db.isOpen()) {
    		db.close();
    	}
    }

    public DragSortController buildController( DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv);
        controller.setDragHandleId(R.id.drag_handle);  // 设置拖拽的ID，不同的任务并不需要下面的全部设置
        controller.setRemoveEnabled( false);             // 设置是否可以删除
        controller.setSortEnabled( true);                // 设置是否可以拖放排序
        controller.setDragInitMode( 1);                  // 设定滑动的事件
        return controller;
    }

    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop( int from, int to) {
            // For example, [A,B,C] dropped from 2 to 0 removes C, then inserts it at 0, giving
            // [C,A,B]. This listener writes nothing to the database.
            if (from != to) {  
            	Object item = mAdapter.getItem(from);       //获取当前项
                mAdapter.remove(item);                      //移除该项
                mAdapter.insert(item, to);                  //插入该项
            }
        }
    };

    public static TeamChooseFragment newInstance(int type, ArrayList<TeamFav> tfArrayList) {
    	TeamChooseFragment frag = new TeamChooseFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_TYPE, type);
        // The team list travels through the Bundle as a Serializable.
        b.putSerializable(ARG_TEAMS, tfArrayList);
        frag.setArguments(b);
        return frag;
    }
    
    public static TeamChooseFragment newInstance(int type) {
    	TeamChooseFragment frag = new TeamChooseFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_TYPE, type);
        frag.setArguments(b);
        return frag;
    }
    
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mType = args.getInt(ARG_TYPE);
			// When the one-argument newInstance was used the key is absent, so mTeams becomes
			// null.
			mTeams = (ArrayList<TeamFav>) args.getSerializable(ARG_TEAMS);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The database and DAO are created once and reused while the connection is still open.
		if (db == null || !db.isOpen()) {
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(pActivity, "team-favs-db", null);
        db = helper.getWritableDatabase();  
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        teamFavDao = daoSession.getTeamFavDao();
		}
        // The same adapter class is built over leagues or teams depending on the mode.
        if (mType == 0) {
        	mAdapter = new TeamFavAdapter<LeagueTeamData>(pActivity, mLeagues, false, onCheckBtnListener);
        } else {
        	mAdapter = new TeamFavAdapter<TeamFav>(pActivity, mTeams, false, onCheckBtnListener);
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        loadInitData();
	}
	
	private View.OnClickListener onCheckBtnListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ImageView checkBtn = (ImageView) v;
			// The view's tag holds the row index used to look up the team in mTeams.
			Integer position = (Integer) v.getTag();
			
			if (mType == 1) {
				TeamFav team = mTeams.get(position);
				// A selected button means the team is stored, so deselecting deletes the row whose
				// sid matches.
				if (checkBtn.isSelected()) {
					TeamFav teamFav = teamFavDao.queryBuilder()  
				            .where(TeamFavDao.Properties.Sid.eq(team.getSid()))  
				            .unique();
					if (teamFav != null) {
						teamFavDao.delete(teamFav);
					}
					checkBtn.setSelected(false);
				} else {
					// place the new favourite after the currently highest-ranked one
					TeamFav maxRank = teamFavDao.queryBuilder()  
				            .orderDesc(TeamFavDao.Properties.Rank)  
				            .limit(1)  
				            .unique();
					if (maxRank != null) {
						// For example, if the highest stored rank is 10, the new favourite gets
						// rank 15. With an empty table the team keeps the rank it already carries.
						team.setRank(maxRank.getRank() + 5);
					}
					teamFavDao.insert(team);
					checkBtn.setSelected(true);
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
		// Only the league list is fetched. Mode 1 shows the teams passed in the arguments.
		if (mType == 0) {
			String url = Config.FAV_TEAM_SELECT_URL;
			ZbbStringRequest jsonObjReq = new ZbbStringRequest(
					pActivity, Request.Method.GET, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							GsonBuilder gsonb = new GsonBuilder();
							Gson gson = gsonb.create();
							Type listType = new TypeToken<ArrayList<LeagueTeamData>>() {
							}.getType();
							// TypeToken keeps the generic list type for Gson. setmTeams then hands
							// the new list to the adapter, which still holds the old one.
							mLeagues = gson.fromJson(response, listType);
							mAdapter.setmTeams(mLeagues);
							mAdapter.notifyDataSetChanged();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(
									pActivity,
									"网络貌似不给力哦",
									Toast.LENGTH_SHORT).show();
						}
					});

			// Adding request to request queue
			Application.getLastInstance().addToRequestQueue(jsonObjReq);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mType == 0) {
			// This list has no header, so the click position indexes mLeagues directly.
			LeagueTeamData tFav = mLeagues.get(position);
			// Adding the transaction to the back stack lets Back return to the league list.
			getFragmentManager().beginTransaction().replace(R.id.fragment_main, TeamChooseFragment.newInstance(1, tFav.teams))
			.addToBackStack(null).commit();
		}
	}
}
