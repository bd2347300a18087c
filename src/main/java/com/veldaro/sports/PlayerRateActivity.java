/*
 * Lists the players of one match for rating, merging a server list with ratings stored locally
 * through greenDAO. onCreate opens "player-rating-db" and then requests the list for the pid
 * extra. Each returned player is looked up in PlayerRating by player id, program id and type, and
 * marked rated with the stored rate when a row exists. Tapping a row opens
 * PlayerRatingDetailActivity; tapping a rate button opens MatchPlayerRateActivity. Both use
 * CODE_REFRESH, and a RESULT_OK return reloads the list and scrolls to the top. onDestroy closes
 * the database, and the response listener checks that it is still open before querying.
 */
package com.veldaro.sports;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veldaro.sports.adapters.RatingPlayerAdapter;
import com.veldaro.sports.dao.DaoMaster;
import com.veldaro.sports.dao.DaoSession;
import com.veldaro.sports.dao.PlayerRating;
import com.veldaro.sports.dao.PlayerRatingDao;
import com.veldaro.sports.models.MatchRatingPlayer;
import com.veldaro.sports.models.MatchRatingPlayerList;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PlayerRateActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private String pid = "";
    private ActionBar actionbar;
    /**
     * Request code for both child screens; onActivityResult checks only resultCode, not this code.
     */
    protected static final int CODE_REFRESH = 0x1;

    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SQLiteDatabase db;
    private PlayerRatingDao ratingDao;
    
    /** intent extra data start */
    public static final String EXTRA_PID = "extraPid";
    
    private ListView mListView;
    private RatingPlayerAdapter mAdapter;
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

    	boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;  
        }
        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_listview);

        mListView = (ListView) findViewById(android.R.id.list);
        
        actionbar = getSupportActionBar();
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle("评分");
        
        // The launching intent must carry extras, because getExtras() returning null makes this
        // throw.
        pid = getIntent().getExtras().getString(EXTRA_PID);
        
        //init ListView data 
        if(mAdapter == null){
        	// The field initializer for onRateBtnClickListener has already run before onCreate, so
        	// the adapter receives a non-null listener for its row buttons.
        	mAdapter = new RatingPlayerAdapter(this, onRateBtnClickListener);
        }
        
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        

        
        // init data
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "player-rating-db", null);
        // The database and DAO must be ready before loadInitData, since the response listener
        // queries ratingDao.
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        // The list URL is RATING_PLAYER_LIST_JSON, then "/", then pid.
        ratingDao = daoSession.getPlayerRatingDao();
        // render rating list
        loadInitData(Config.RATING_PLAYER_LIST_JSON + "/" + pid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (db != null) {
            // After close, the isOpen check in the response listener makes late replies return
            // early.
            db.close();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //refresh ui
        if(resultCode == RESULT_OK){
            loadInitData(Config.RATING_PLAYER_LIST_JSON + "/" + pid);
            // The reload is only queued at this point, so this scroll applies to the rows
            // currently shown.
            mListView.smoothScrollToPosition(0);
        }
    }
    
    @Override
    public int getTitleResourceId() {
    	return 0;
    }
    
    public void loadInitData(String url) {
        Utils.printLog(TAG, "url >> " + url);
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET, url, //
        		new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // A reply arriving after onDestroy has closed the database is
                                // dropped before any DAO query runs.
                                if (!db.isOpen()) {
                                    return;
                                }
                                GsonBuilder gsonb = new GsonBuilder();
                                Gson gson = gsonb.create();
                                
                                MatchRatingPlayerList ratingPlayerList = gson.fromJson(response, MatchRatingPlayerList.class);
                                List<MatchRatingPlayer> playerList = new ArrayList<MatchRatingPlayer>();
                                
                                for(MatchRatingPlayer player : ratingPlayerList.players){
                                	
                                	// All three properties must match. In greenDAO, unique()
                                	// returns null when no row matches and throws when several
                                	// rows do.
                                	PlayerRating rating = ratingDao.queryBuilder() //
                                            .where(PlayerRatingDao.Properties.Player_id.eq(player.id),
                                            		PlayerRatingDao.Properties.Program_id.eq(player.pid),
                                            		PlayerRatingDao.Properties.Player_type.eq(player.type) ).unique();
                                	if(rating != null){
                                		// A stored row both supplies the user's own rate and marks
                                		// the player as already rated.
                                		player.my_rating = rating.getRate();
                                		player.is_rating = true;
                                	}else{
                                		// not rated yet
                                		player.is_rating = false;
                                	}
                                	
                                	playerList.add(player);
                                }
                                
                                // A fresh list is built on every load and passed whole to setRows.
                                mAdapter.setRows(playerList);
                                mAdapter.notifyDataSetChanged();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            	Toast.makeText(PlayerRateActivity.this, "网络貌似不给力哦", Toast.LENGTH_SHORT).show();
                            }
                        });

        // Adding request to request queue
        Application.getLastInstance().addToRequestQueue(jsonObjReq);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MatchRatingPlayer ratingPlayer = mAdapter.getItem(position);
		
		Intent in = new Intent(this, PlayerRatingDetailActivity.class);
		// putExtra accepts an object only when it is Serializable or Parcelable, so
		// MatchRatingPlayer must be one of those for this call to compile.
		in.putExtra("extraRatingPlayer", ratingPlayer);
		startActivityForResult(in, CODE_REFRESH);
		
	}
	
	private View.OnClickListener onRateBtnClickListener   =  new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is attached by the adapter and carries the player name, player id, type and
			// match pid forwarded below.
			RatingPlayerAdapter.CustomTag tag = (RatingPlayerAdapter.CustomTag) v.getTag();
			Intent in = new Intent(PlayerRateActivity.this, MatchPlayerRateActivity.class);
            in.putExtra("argPlayerName", tag.pname);
            in.putExtra("argPlayerId", tag.playerId);
            in.putExtra("argPlayerType", tag.type);
            in.putExtra("argMatchId", tag.pid);
            startActivityForResult(in, CODE_REFRESH);
		}
	};

}
