/*
 * Shows one player's rating summary, passed in as a serialized extra, along with a paged list of
 * user ratings fetched from the server. onCreate fills the header and opens a local database to
 * find the user's own saved rating for the same player, program and type. It then loads the first
 * page. Scrolling to the end fetches the next page, keyed by the last item's id, and isDataLoading
 * keeps scroll events from starting overlapping requests. The rate button opens a rating screen
 * for a result; on success the header and own-rating label are rebuilt from the local record and
 * the list reloads from the start.
 */
package com.veldaro.sports;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.adapters.UserRateListAdapter;
import com.veldaro.sports.dao.DaoMaster;
import com.veldaro.sports.dao.DaoSession;
import com.veldaro.sports.dao.PlayerRating;
import com.veldaro.sports.dao.PlayerRatingDao;
import com.veldaro.sports.models.MatchRatingPlayer;
import com.veldaro.sports.models.UserRating;
import com.veldaro.sports.models.UserRatingDetail;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.OptionHelper;
import com.veldaro.sports.utils.SuboStringRequest;
import com.veldaro.sports.utils.Utils;

public class PlayerRatingDetailActivity extends
		BaseActivity implements View.OnClickListener , AbsListView.OnScrollListener , SwipeRefreshLayout.OnRefreshListener{
	
	/**
	 * Key under which the caller must put a serializable MatchRatingPlayer; onCreate reads it
	 * without a null check.
	 */
	public static final String EXTRA_RATING_PLAYER = "extraRatingPlayer";

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private TextView desc;
	private TextView ratingCnt;
	private TextView rating;
	private TextView name;
	private TextView subinfo;
	private ImageView photo;
	private TextView likeList;
	private TextView mEmpty;
	private BootstrapButton ratebtn;
	private ListView mListView;
	private MatchRatingPlayer matchRating;
	private UserRatingDetail userRatingDetail;
	private UserRateListAdapter mAdapter;
	/**
	 * Last visible-row count reported by onScroll, read by onScrollStateChanged to tell whether
	 * the list end is on screen.
	 */
	private int mVisibleItemCount;
	/**
	 * Set when a next-page load starts and cleared by the response callbacks, so a burst of scroll
	 * events starts one request at a time.
	 */
	private boolean isDataLoading;
	/**
	 * Request code for the rating screen; onActivityResult checks only resultCode, not this code.
	 */
	private static final int CODE_REFRESH = 1;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private PlayerRatingDao ratingDao;
	private SQLiteDatabase db;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_rating_detail);
        name = (TextView) findViewById(R.id.name);
        desc = (TextView) findViewById(R.id.desc);
        subinfo = (TextView) findViewById(R.id.subinfo);
        ratingCnt = (TextView) findViewById(R.id.rating_count);
        rating = (TextView) findViewById(R.id.rating);
        likeList = (TextView) findViewById(R.id.like_list);
        mEmpty = (TextView) findViewById(android.R.id.empty);
        photo = (ImageView) findViewById(R.id.photo);
        ratebtn = (BootstrapButton) findViewById(R.id.ratebtn);
        mListView = (ListView) findViewById(R.id.list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.ab_background));
        // Converts 24dp to pixels so the spinner's end offset is the same physical size on every
        // screen density.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("评分");
        mEmpty.setVisibility(View.INVISIBLE);
        mListView.setOnScrollListener(this);
        matchRating = (MatchRatingPlayer) getIntent().getExtras().getSerializable(PlayerRatingDetailActivity.EXTRA_RATING_PLAYER);
        name.setText(matchRating.name);
        desc.setText(matchRating.desc);
        subinfo.setText("("+matchRating.subinfo+")");
        // Zero participants would make the division below divide by zero, so a fixed zero score is
        // shown instead; otherwise the score is rating_sum divided by rating_count.
        if(matchRating.rating_count == 0){
        	rating.setText("★0.0分");
        	ratingCnt.setText("/"+matchRating.rating_count + "人参与");
        }else{
        	rating.setText("★"+String.valueOf(matchRating.rating_sum / matchRating.rating_count)+"分");
        	ratingCnt.setText("/"+matchRating.rating_count + "人参与");
        }
        imageLoader.displayImage(matchRating.photo, photo);
        ratebtn.setOnClickListener(this);
        if(mAdapter == null){
        	mAdapter = new UserRateListAdapter(this, onDigClickListener);
        }
        mListView.setAdapter(mAdapter);
        
        // The helper opens or creates the named database; the handle is kept in db so onDestroy
        // can close it.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "player-rating-db", null);
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		ratingDao = daoSession.getPlayerRatingDao();
		// Looks up the user's saved rating by player id, program id and type; unique() expects at
		// most one matching row, and null means the player is not yet rated.
		PlayerRating rating = ratingDao.queryBuilder().where(PlayerRatingDao.Properties.Player_id.eq(matchRating.id),
				PlayerRatingDao.Properties.Program_id.eq(matchRating.pid),
				PlayerRatingDao.Properties.Player_type.eq(matchRating.type)).unique();
		if(rating != null){
			ratebtn.setText("我的评分:" + rating.getRate());
		}else{
			ratebtn.setText("我要评分");
		}
		// TYPE_PULL_DOWN makes the response replace the list rather than append to it.
		loadInitData(Config.USER_RATINGS_LIST_URL+"/programId/"+matchRating.pid+"/playerId/"+matchRating.id+"/type/"+matchRating.type, TYPE_PULL_DOWN);
	}
	
	
	/**
	 * Each like view's tag must hold its Integer row position; the bounds check skips positions
	 * past the end of the list. Entries already liked are ignored, so a second tap adds nothing.
	 * The count is raised and the list redrawn before the request is sent.
	 */
	private View.OnClickListener onDigClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Integer pos = (Integer)v.getTag();
			if(mAdapter.getCount() > pos.intValue()){
				UserRating likeItem = mAdapter.getItem(pos);
				if(likeItem.isDig == false){
					likeItem.isDig = true;
					likeItem.likeNum = likeItem.likeNum+1;
					mAdapter.notifyDataSetChanged();
					requestLikeComm(likeItem.id);
				}
			}
		}
	};

	/**
	 * Sends a like for one rating entry and ignores the reply; both callbacks are empty, so the
	 * locally raised count stays whatever the server returns.
	 */
	protected void requestLikeComm(final Integer ratingHistId) {
		SuboStringRequest jsonObjReq = new SuboStringRequest(this, Request.Method.GET, Config.RATING_LIKE_URL+ "/id/" + ratingHistId,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

		// Adding request to request queue
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
		
	}
	/**
	 * Shared loader for the first page, reloads and next pages; pullType decides whether existing
	 * rows are cleared before the new ones are appended.
	 */
	private void loadInitData(String url , final Integer pullType){
		Utils.printLog(TAG, "url >>>" + url);
		mSwipeRefreshLayout.setRefreshing(true);
		StringRequest jsonObjReq = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Utils.printLog(TAG, "response >> " + response);
						try{
							// The spinner is stopped before parsing so it also stops when parsing
							// throws.
							if(mSwipeRefreshLayout.isRefreshing())mSwipeRefreshLayout.setRefreshing(false);
							GsonBuilder gsonb = new GsonBuilder();  
							Gson gson = gsonb.create();
							userRatingDetail = gson.fromJson(response,UserRatingDetail.class);
							if(TextUtils.isEmpty(userRatingDetail.likeDesc) == false){
								likeList.setText(userRatingDetail.likeDesc+"等已经评分过了");
							}else{
								likeList.setText("暂时没有人评分");
							}
							// Pull-down replaces the list; pull-up keeps the loaded rows and
							// appends the new page after them.
							if(pullType == TYPE_PULL_DOWN){
								mAdapter.emptyNoRefresh();
							}
							for(UserRating item : userRatingDetail.ratings){
								mAdapter.addItem(item);
							}
							mAdapter.notifyDataSetChanged();
							isDataLoading = false;
							// The empty view shows only when no rows exist after this load,
							// whether it replaced or appended.
							if(mAdapter.getCount() == 0){
								mEmpty.setVisibility(View.VISIBLE);
						        }else{
						        	mEmpty.setVisibility(View.INVISIBLE);
						        }
						 }catch(Exception e){
							 e.printStackTrace();
							 // Any parse or view failure in this callback ends here, including a
							 // response with no ratings array, and the user gets a toast.
							 Toast.makeText(PlayerRatingDetailActivity.this, "直播吧小编们正在紧张的调试，请稍后再试", Toast.LENGTH_SHORT).show();
						 }
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The error path also clears the loading flag so a later scroll can retry.
						if(mSwipeRefreshLayout.isRefreshing())mSwipeRefreshLayout.setRefreshing(false);
						isDataLoading = false;
						Toast.makeText(PlayerRatingDetailActivity.this, "网络貌似不给力哦", Toast.LENGTH_SHORT).show();
					}
				});

		// Adding request to request queue
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}

	@Override
	public int getTitleResourceId() {
		return 0;
	}

	@Override
	public void onClick(View v) {
		// Passes the player's name, id, type and program id; the outcome returns through
		// onActivityResult.
		Intent in = new Intent(PlayerRatingDetailActivity.this, MatchPlayerRateActivity.class);
		in.putExtra("argPlayerName", matchRating.name);
		in.putExtra("argPlayerId", matchRating.id);
		in.putExtra("argPlayerType", matchRating.type);
		in.putExtra("argMatchId", matchRating.pid);
		startActivityForResult(in, CODE_REFRESH);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	    super.onActivityResult(requestCode, resultCode, data);  
	    
	    if(resultCode == RESULT_OK){
	    	// Reads the saved rating again, since the rating screen may have written it to the
	    	// local database.
	    	PlayerRating rt = ratingDao.queryBuilder().where(PlayerRatingDao.Properties.Player_id.eq(matchRating.id),
					PlayerRatingDao.Properties.Program_id.eq(matchRating.pid),
					PlayerRatingDao.Properties.Player_type.eq(matchRating.type)).unique();
	    	if(rt != null){
				ratebtn.setText("我的评分:" + rt.getRate());
			}else{
				ratebtn.setText("我要评分");
			}
	    	if(rt != null){
	    	// Counts the user's rate as one more participant on top of the totals passed in at
	    	// start; example: sum 20, count 4, rate 5 gives (20+5)/(4+1) = 5 with 5 participants.
	    	rating.setText("★"+String.valueOf((matchRating.rating_sum + rt.getRate()) / (matchRating.rating_count+1))+"分");
        	ratingCnt.setText("/"+(matchRating.rating_count+1) + "人参与");
	    	}
	    	// Only a verified user gets their stored username put in front of the like text; if no
	    	// detail has loaded yet, the name stands alone.
	    	if(Application.verified){
		    	String username = OptionHelper.readString(this, R.string.option_username, null);
		    	if(userRatingDetail != null && TextUtils.isEmpty(userRatingDetail.likeDesc) == false){
		    		likeList.setText(username+"，"+userRatingDetail.likeDesc+"等已经评分过了");
		    	}else{
		    		likeList.setText(username+"等已经评分过了");
		    	}
	    	}
	    	loadInitData(Config.USER_RATINGS_LIST_URL+"/programId/"+matchRating.pid+"/playerId/"+matchRating.id+"/type/"+matchRating.type, TYPE_PULL_DOWN);
	    	// Passes RESULT_OK on so the screen that opened this one can refresh as well.
	    	setResult(RESULT_OK);
	    }

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Despite the name this is the first visible position; adding the visible count gives one
		// past the last visible row. Example: first 10, visible 5, total 15 gives 15 >= 15, so the
		// next page loads.
		int lastVisibleItem = mListView.getFirstVisiblePosition();
        int totalItemCount = mListView.getCount();
        if (lastVisibleItem + mVisibleItemCount >= totalItemCount && !isDataLoading ) {
            isDataLoading = true;
            pullUpToRefresh();
        }
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        case android.R.id.home:
        	// The Up arrow behaves like the back key.
        	super.onBackPressed();
            return true;
       }

       return super.onOptionsItemSelected(item);
	}


    /**
     * Requests the next page using the last loaded item's id as the cursor; with an empty list no
     * request is sent.
     */
    private void pullUpToRefresh() {
        if (mAdapter.getCount() > 0) {
        	UserRating lastRating = mAdapter.getItem(mAdapter.getCount()-1);
    		loadInitData(Config.USER_RATINGS_LIST_URL+"/programId/"+matchRating.pid+"/playerId/"+matchRating.id+"/type/"+matchRating.type+"/next/"+lastRating.id, TYPE_PULL_UP);
        }
    }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only the visible count is kept; onScrollStateChanged reads the other values from the
		// list itself.
		mVisibleItemCount = visibleItemCount;
	}
	@Override
	public void onRefresh() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate; ratingDao cannot be used after this.
		if(db != null) db.close();
	}
}
