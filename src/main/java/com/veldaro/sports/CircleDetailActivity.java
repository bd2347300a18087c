/*
 * Shows one circle topic with its comments in a RecyclerView, and lets the user post a new
 * comment, reply to a comment, like the topic or report it. onCreate reads the user level, wires
 * the views and fires loadDetailData, which fills CircleDetailAdapter with the first page. For
 * verified admins it also fires loadMajiaData, which fills the toolbar spinner. Scrolling near the
 * end calls pullUpToRefresh, which calls loadPostData, which calls refreshPostData, guarded by the
 * shared isDataLoading flag. The send button routes text to pubNewComm, replyCurComm or
 * replyByMajia, and each one inserts the returned post at the top through updatePost. Posts from
 * users in blackIds or beBlackedIds are dropped whenever a list is filled.
 */
package com.veldaro.sports;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.cengalabs.flatui.views.FlatButton;
import com.cengalabs.flatui.views.FlatEditText;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.adapters.CircleCommentListAdapter;
import com.veldaro.sports.adapters.CircleDetailAdapter;
import com.veldaro.sports.adapters.CircleSpinnerAdapter;
import com.veldaro.sports.dao.BlackList;
import com.veldaro.sports.dao.BlackListDao;
import com.veldaro.sports.dao.DaoMaster;
import com.veldaro.sports.dao.DaoSession;
import com.veldaro.sports.models.AdvancedComment;
import com.veldaro.sports.models.CircleDetail;
import com.veldaro.sports.models.CircleItem;
import com.veldaro.sports.models.GameRichPost;
import com.veldaro.sports.models.Majia;
import com.veldaro.sports.utils.CircleUtils;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.OptionHelper;
import com.veldaro.sports.utils.RewardUtils;
import com.veldaro.sports.utils.SuboStringRequest;
import com.veldaro.sports.utils.UserUtils;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;
import com.veldaro.sports.widgets.NestedListView;
import com.veldaro.sports.widgets.ResizableImageView;
import com.veldaro.sports.widgets.ScrollViewExt;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Implements onRefresh for the swipe layout, onScrollChanged for ScrollViewExt, and the
 * CircleDetailAdapter callbacks onCommEditPopup, refreshPostList, onTopicLike and gotoLoginUi, so
 * the adapter's header and rows can drive loading and the compose field.
 */
public class CircleDetailActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, ScrollViewExt.ScrollViewListener,
		CircleDetailAdapter.OnEditTextInterface {

	private Toolbar mToolbar;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ImageView mCircleLogo;
	private TextView mCircleTitle;
	private TextView mCircleDesc;
	private TextView mContent;
	private NestedListView commListView;
	private NestedListView hotListView;
	private TextView mLikeList;
	private BootstrapButton mLikeButton;
	private BootstrapButton mReportButton;
	private LinearLayout imgContainer;
	private TextView mEmptyView;
	private CircleDetail mCircleDetail;
	private RelativeLayout mCircleBar;
	private Spinner mFilter;
	private FlatEditText hotCommEdit;
	private FlatButton mSendBtn;

	private TextView hotTopLabel;
	private TextView mCommLabel;

	/**
	 * Opens the CircleActivity for the loaded topic's circle, passing its sid, and finishes this
	 * screen. Until loadDetailData has set mCircleDetail with a circleInfo, a click does nothing.
	 */
	private View.OnClickListener mGotoCircleClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mCircleDetail != null && mCircleDetail.circleInfo != null) {
				Intent in = new Intent(CircleDetailActivity.this,
						CircleActivity.class);
				in.putExtra("extraGroupSid", mCircleDetail.circleInfo
						.getSid());
				startActivity(in);
				finish();
			}
		}

	};

	private View.OnClickListener onThumbDeleteListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	private AlertDialog replyMenuDialog;

	/**
	 * The topic sid from the intent extra. Every server call sends it with the "topic_" prefix,
	 * except the detail URL, which uses it bare.
	 */
	private String mDetailSid;
	/**
	 * Sort order passed through to the post list URL. Only refreshPostList changes it, and
	 * pullUpToRefresh reuses it so that later pages keep the same order.
	 */
	private int mOrder = 0;
	
	/**
	 * Recomputed on every RecyclerView scroll event to decide whether the end of the list is near.
	 */
	private int pastVisiblesItems, visibleItemCount, totalItemCount;
	
	/**
	 * Page size, used both in the detail URL and as the "limit" segment of the post list URL.
	 */
	private int postNum = 15;

	private LinearLayoutManager mLayoutManager;
	private RecyclerView mRecyclerView;
	private CircleDetailAdapter mCircleDetailAdapter;
	/**
	 * Set true by loadPostData when a page comes back empty and false when a page has posts. Only
	 * onScrollChanged reads it; the RecyclerView scroll listener does not.
	 */
	protected boolean isFinish;

	private CircleCommentListAdapter mAdapter;
	private CircleCommentListAdapter mHotAdapter;
	private ProgressBar mLoading;
	private TextView mTitle;
	private TextView mPubtime;
	private ImageView mAvatar;
	private TextView mUsername;
	private TextView mBan;
	private ImageView mPopupMenu;

	private InputMethodManager mInputMethodManager;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private CircleSpinnerAdapter mSpinnerAdapter;

	/**
	 * Read from preferences only when Application.verified is true, so it stays 0 for unverified
	 * users. UserUtils.isAdmin decides the admin UI from it.
	 */
	private int userLevel;

	/**
	 * Returns 0. The title is set directly on the support action bar in onCreate and replaced with
	 * the comment count once the detail loads.
	 */
	@Override
	public int getTitleResourceId() {
		return 0;
	}

	/**
	 * Posts content as the majia account majiaId, as a reply to replyId when one is given. Unlike
	 * pubNewComm and replyCurComm, it grants no RewardUtils bonus. The send button is disabled
	 * here, and both the success and the error callbacks re-enable it.
	 */
	private void replyByMajia(final int majiaId, final String content,
			final Integer replyId) {
		showSendLoadingView();
		SuboStringRequest jsonObjReq = new SuboStringRequest(this,
				Request.Method.POST, Config.CREATE_POST_BY_MAJIA,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String content) {
						Utils.printLog(TAG, "response >> " + content);
						hideSendLoadingView();
						try {
							JSONObject jsonRet = new JSONObject(content);
							// The response must carry "status" and "msg"; if either is missing,
							// getInt or getString throws and the catch shows the generic failure
							// toast. A status of 0 means success.
							Integer success = jsonRet.getInt("status");
							String msg = jsonRet.getString("msg");
							String id = null;
							if (jsonRet.has("id")) {
								id = jsonRet.getString("id");
							}
							GameRichPost retPost = null;
							// Quotes are reversed once on arrival, just as refreshPostData and
							// loadDetailData do, so a post added here lists its quotes in the same
							// order as loaded ones.
							if (jsonRet.has("post")) {
								JSONObject post = jsonRet
										.getJSONObject("post");
								GsonBuilder gsonb = new GsonBuilder();
								Gson gson = gsonb.create();
								retPost = gson.fromJson(post.toString(),
										GameRichPost.class);
								Collections.reverse(retPost.getQuotes());
							}

							if (success == 0) {
								Toast.makeText(CircleDetailActivity.this,
										"评论发布成功", Toast.LENGTH_SHORT).show();
								updatePost(retPost);
								// Clears the activity's curPost, which the list item listeners
								// set, and restores the default hint so the next send starts a
								// fresh comment.
								curPost = null;
								hotCommEdit.setText("");
								hotCommEdit.setHint("我来说两句..");
							} else {
								Toast.makeText(CircleDetailActivity.this, msg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(CircleDetailActivity.this,
									"评论发送失败，请稍后再试", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideSendLoadingView();
						// networkResponse is null when no HTTP response arrived, for example on a
						// timeout, so the body is logged only when there is one.
						NetworkResponse response = error.networkResponse;
						if (response != null && response.data != null) {
							String json = new String(response.data);
							Utils.printLog(TAG, "volley error >>" + json);
						}
						Toast.makeText(CircleDetailActivity.this, "发送失败，请稍后再试",
								Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> hmap = new HashMap<String, String>();
				hmap.put("sid", "topic_" + mDetailSid);
				hmap.put("cnt", content);
				hmap.put("majiaId", String.valueOf(majiaId));
				// A null replyId leaves the key out, which makes the post a top-level comment.
				if (replyId != null) {
					Utils.printLog(TAG, "replyId >> " + String.valueOf(replyId));
					hmap.put("replyId", replyId.toString());
				}
				return hmap;
			}
		};
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}

	/**
	 * Stores the tapped comment in curPost and rewrites the dialog entries with the poster's name.
	 * The admin menu keeps ban at index 1 and reply at 2; the normal menu keeps reply at 0 and the
	 * like count at 1. For example, a user "Tom" with 5 likes turns entries 0 and 1 into "回复 Tom"
	 * and "赞(5)". The resource arrays loaded in onCreate must be long enough for these indices.
	 */
	private AdapterView.OnItemClickListener onCommListItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			curPost = mAdapter.getItem(position);
			if (UserUtils.isAdmin(userLevel)) {
				replyMenuList.set(1, "封禁 " + curPost.getUserName());
				replyMenuList.set(2, "回复 " + curPost.getUserName());
			} else {
				replyMenuList.set(0, "回复 " + curPost.getUserName());
				replyMenuList.set(1, "赞(" + curPost.getGood() + ")");
			}
			replyMenuDialog.show();
		}
	};
	/**
	 * Same as onCommListItemListener, but it reads the tapped post from the hot comment adapter.
	 */
	private AdapterView.OnItemClickListener onHotCommListItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			curPost = mHotAdapter.getItem(position);
			if (UserUtils.isAdmin(userLevel)) {
				replyMenuList.set(1, "封禁 " + curPost.getUserName());
				replyMenuList.set(2, "回复 " + curPost.getUserName());
			} else {
				replyMenuList.set(0, "回复 " + curPost.getUserName());
				replyMenuList.set(1, "赞(" + curPost.getGood() + ")");
			}
			replyMenuDialog.show();
		}
	};

	/**
	 * Set true just before either scroll path calls pullUpToRefresh, and cleared only by
	 * loadPostData's callbacks. If pullUpToRefresh sends no request, the flag stays set until some
	 * later loadPostData completes.
	 */
	private boolean isDataLoading = false;

	/**
	 * The intent must carry extras holding "extraCircleDetailSid"; getExtras() is dereferenced
	 * directly. userLevel is read before any view is built because the toolbar spinner, the reply
	 * menu and the majia load all depend on it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Application.verified) {
			userLevel = OptionHelper.readInt(this,
					R.string.option_userlevel, 0);
		}

		setContentView(R.layout.activity_new_circle_detail);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		hotCommEdit = (FlatEditText) findViewById(R.id.click_edite);
		mSendBtn = (FlatButton) findViewById(R.id.send_icon);
		mSendBtn.setOnClickListener(sendBtnListener);

		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle("评论");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		// The list's orientation comes from the current configuration orientation, through
		// getLayoutManagerOrientation.
		int orientation = getLayoutManagerOrientation(getResources()
				.getConfiguration().orientation);
		mLayoutManager = new LinearLayoutManager(this, orientation, false);
		if (mRecyclerView != null) {
			mRecyclerView.setLayoutManager(mLayoutManager);
		}
		// Loads the next page once the last visible row is within 3 of the end. For example, with
		// 20 items, the first visible at 12 and 5 visible, 12 + 5 = 17 ≥ 20 − 3, so it fires. This
		// path does not check isFinish.
		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				visibleItemCount = mLayoutManager.getChildCount();  
				totalItemCount = mLayoutManager.getItemCount();
				pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();  
		           
				if (!isDataLoading
						&& (visibleItemCount + pastVisiblesItems) >= totalItemCount - 3) {
					isDataLoading = true;
					Utils.printLog(TAG, "pullUpToRefresh!!!!");
					pullUpToRefresh();
				}
			}

		});
		mLoading = (ProgressBar) findViewById(R.id.loading);
		// The spinner is shown and the list hidden until loadDetailData's response swaps them.
		mLoading.setVisibility(View.VISIBLE);
		mRecyclerView.setVisibility(View.GONE);
		if (mRecyclerView != null) {
			mCircleDetailAdapter = new CircleDetailAdapter(this, this);
			mRecyclerView.setAdapter(mCircleDetailAdapter);
		}

		// Admins get a spinner in the toolbar in place of the title. It shares adapterData and
		// starts empty until loadMajiaData fills it. mFilter exists only in this branch.
		if (UserUtils.isAdmin(userLevel)) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			View spinnerContainer = LayoutInflater.from(this).inflate(
					R.layout.toolbar_spinner, mToolbar, false);
			ActionBar.LayoutParams ablp = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT);
			mToolbar.addView(spinnerContainer, ablp);

			if (mSpinnerAdapter == null) {
				mSpinnerAdapter = new CircleSpinnerAdapter(this, adapterData);
			}

			mFilter = (Spinner) spinnerContainer
					.findViewById(R.id.toolbar_spinner);
			mFilter.setAdapter(mSpinnerAdapter);
			mFilter.setOnItemSelectedListener(onAbsSpinnerItemSelection);
		}

		mDetailSid = getIntent().getExtras().getString(
				"extraCircleDetailSid");
		// When true, the compose field is focused and the keyboard is forced open further down.
		isReply = getIntent().getExtras().getBoolean("extraCircleReply");

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(
				R.color.ab_background));
		// The refresh circle ends 24dp from the top, converted to pixels for the current display
		// density.
		mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
						.getDisplayMetrics()));
		mSwipeRefreshLayout.setOnRefreshListener(this);

		mInputMethodManager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);

		// Admins and normal users get different menu arrays, and the item click listeners write to
		// fixed positions that depend on which one was loaded.
		String[] replyMenu;
		if (UserUtils.isAdmin(userLevel)) {
			replyMenu = getResources().getStringArray(R.array.admin_reply_menu);
		} else {
			replyMenu = getResources().getStringArray(R.array.reply_menu);
		}
		for (int i = 0; i < replyMenu.length; i++) {
			replyMenuList.add(replyMenu[i]);
		}

		loadDetailData(mDetailSid);
		if (Application.verified && UserUtils.isAdmin(userLevel)) {
			loadMajiaData();
		}

		// The keyboard is opened through the window's soft input mode, which acts when the window
		// gains focus, so it can be requested here before the screen is shown.
		if (isReply) {
			showSoftKeyboard(hotCommEdit);
		} else {
			hideSoftKeyboard();
		}
		
		// Only verified users get block filtering. blackIds holds ids from the local BlackList
		// table as Integers. beBlackedIds is split from a comma-separated preference string, so
		// "12,34" becomes ["12","34"], and it is matched as strings against a post's userId.
		if (Application.verified) {
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this,
					"black-lists-db", null);
			db = helper.getWritableDatabase();
			daoMaster = new DaoMaster(db);
			daoSession = daoMaster.newSession();
			blackListDao = daoSession.getBlackListDao();

			List<BlackList> blackList = blackListDao.queryBuilder().list();
			for (int i = 0; i < blackList.size(); i++) {
				blackIds.add(Integer.valueOf(blackList.get(i).getBlackid()));
			}
			String beBlackedIdStr = OptionHelper.readString(this,
					R.string.option_be_blacked_ids, null);
			if (beBlackedIdStr != null) {
				// Arrays.asList gives a fixed-size list, which works here because only contains is
				// called on beBlackedIds.
				beBlackedIds = Arrays.asList(beBlackedIdStr.split(","));
			}
		}
	}

	/**
	 * Fetches the majia accounts and rebuilds the spinner list. First come the fixed entries from
	 * the two resource arrays, then one entry per majia, with "name" for display and "type"
	 * holding the numeric id that sendBtnListener passes to replyByMajia. A response with success
	 * false leaves the spinner as it was.
	 */
	private void loadMajiaData() {
		SuboStringRequest jsonObjReq = new SuboStringRequest(this,
				com.android.volley.Request.Method.GET, Config.MAJIA_LIST_URL,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Utils.printLog(TAG, "loadMajiaData >> " + response);
						try {
							JSONObject jo = new JSONObject(response);
							if (jo.getBoolean("success")) {
								GsonBuilder gsonb = new GsonBuilder();
								Gson gson = gsonb.create();
								Type listType = new TypeToken<ArrayList<Majia>>() {
								}.getType();
								List<Majia> majiaList = gson.fromJson(jo
										.getJSONArray("data").toString(),
										listType);
								// Clears earlier entries so that a repeated load does not list the
								// same account twice.
								if (mSpinnerAdapter != null
										&& mSpinnerAdapter.getCount() > 0) {
									//already loaded
									mSpinnerAdapter.clear();
								}
								String[] fNames = getResources().getStringArray(
										R.array.circle_reply_names);
								String[] fTypes = getResources()
										.getStringArray(
												R.array.circle_reply_userids);
								// Names and ids are paired by index, so circle_reply_userids needs
								// at least as many items as circle_reply_names, or the loop throws
								// ArrayIndexOutOfBoundsException.
								for (int i = 0; i < fNames.length; i++) {
									HashMap<String, String> oneData = new HashMap<String, String>();
									oneData.put("name", fNames[i]);
									oneData.put("type", fTypes[i]);
									mSpinnerAdapter.add(oneData);
								}
								for (int i = 0; i < majiaList.size(); i++) {
									HashMap<String, String> oneData = new HashMap<String, String>();
									oneData.put("name",
											majiaList.get(i).name);
									oneData.put("type",
											String.valueOf(majiaList.get(i).id));
									mSpinnerAdapter.add(oneData);
								}
								mSpinnerAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Stops any running refresh indicator and shows an error toast.
						if (mSwipeRefreshLayout.isRefreshing()) {
							mSwipeRefreshLayout.setRefreshing(false);
						}
						Toast.makeText(CircleDetailActivity.this, "啊哦，服务器好像出问题了",
								Toast.LENGTH_SHORT).show();
					}
				}) {

		};
		Application.getLastInstance().addToRequestQueue(jsonObjReq);

	}
	
	/**
	 * greenDAO handles opened in onCreate, only for verified users. They stay null otherwise.
	 */
	private BlackListDao blackListDao;
	private DaoSession daoSession;
	private DaoMaster daoMaster;
	private SQLiteDatabase db;
	
	/**
	 * Ids of users this user blocked locally. refreshPostData and loadDetailData compare them with
	 * Integer.valueOf(post userId).
	 */
	private List<Integer> blackIds = new ArrayList<Integer>();
	private List<String> beBlackedIds = new ArrayList<String>();		// 其他用户屏蔽了本用户

	/**
	 * Filled from a string array resource in onCreate. The item listeners overwrite entries in
	 * place before showing replyMenuDialog.
	 */
	private List<String> replyMenuList = new ArrayList<String>();

	/**
	 * The comment last tapped in either list. It is cleared after each successful send.
	 */
	private GameRichPost curPost;

	/**
	 * Width in pixels for GIF views in renderDetailData. The height is this width times the
	 * image's height-to-width ratio.
	 */
	private int screenWidth;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Toggles GIF playback. It does nothing while the drawable is null, which happens before
	 * GifLoader finishes or when it fails.
	 */
	public void onGifClick(View v) {
		GifImageView gif = (GifImageView) v;
		GifDrawable gifDrawable = (GifDrawable) gif.getDrawable();
		if (gifDrawable != null) {
			if (gifDrawable.isPlaying()) {
				gifDrawable.pause();
			} else {
				gifDrawable.start();
			}
		}
	}

	/**
	 * Swipe refresh reloads the whole topic, and loadDetailData clears and refills the adapter.
	 */
	@Override
	public void onRefresh() {
		loadDetailData(mDetailSid);
	}

	/**
	 * Adapter callback that readies the field for a reply. The text is cleared, and a null
	 * userName keeps whatever hint was set before.
	 */
	@Override
	public void onCommEditPopup(String userName) {
		hotCommEdit.setText("");
		if (userName != null) {
			hotCommEdit.setHint("回复 " + userName + ":");
		}
		hotCommEdit.requestFocus();
		mInputMethodManager.showSoftInput(hotCommEdit, 0);
	}

	/**
	 * The first argument is not read. It always reloads from the first page ("0") with
	 * TYPE_PULL_DOWN, so refreshPostData clears the list before filling it in the new order.
	 */
	@Override
	public void refreshPostList(Integer typePullDown, int order) {
		mOrder = order;
		loadPostData(mDetailSid, "0", TYPE_PULL_DOWN, mOrder);
	}

	@Override
	public void onTopicLike(String sid) {
		CircleUtils.requestLikeTopic(this, sid);
	}

	@Override
	public void gotoLoginUi(boolean needLogin) {
		startLoginActivity(needLogin);
	}

	/**
	 * The home arrow acts as back. Every item returns true, so none reaches the superclass
	 * handler.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
		}
		return true;
	}

	/**
	 * Posts a new top-level comment under the signed-in account. The username argument is not
	 * sent. A success inserts the returned post at the top and grants the bonus through
	 * RewardUtils.bonusForUser with 2.
	 */
	protected void pubNewComm(final String username, final String content) {
		showSendLoadingView();
		SuboStringRequest jsonObjReq = new SuboStringRequest(this,
				Request.Method.POST, Config.CREATE_POST_URL_V4,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String content) {
						Utils.printLog(TAG, "response >> " + content);
						hideSendLoadingView();
						try {
							JSONObject jsonRet = new JSONObject(content);
							Integer success = jsonRet.getInt("status");
							String msg = jsonRet.getString("msg");
							String id = null;
							if (jsonRet.has("id")) {
								id = jsonRet.getString("id");
							}
							GameRichPost retPost = null;
							if (jsonRet.has("post")) {
								JSONObject post = jsonRet
										.getJSONObject("post");
								GsonBuilder gsonb = new GsonBuilder();
								Gson gson = gsonb.create();
								retPost = gson.fromJson(post.toString(),
										GameRichPost.class);
								Collections.reverse(retPost.getQuotes());
							}

							if (success == 0) {
								Toast.makeText(CircleDetailActivity.this,
										"评论发布成功", Toast.LENGTH_SHORT).show();
								updatePost(retPost);
								curPost = null;
								hotCommEdit.setText("");
								hotCommEdit.setHint("我来说两句..");

								RewardUtils.bonusForUser(
										CircleDetailActivity.this, 2);
							} else {
								Toast.makeText(CircleDetailActivity.this, msg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(CircleDetailActivity.this,
									"评论发送失败，请稍后再试", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideSendLoadingView();
						NetworkResponse response = error.networkResponse;
						if (response != null && response.data != null) {
							String json = new String(response.data);
							Utils.printLog(TAG, "volley error >>" + json);
						}
						Toast.makeText(CircleDetailActivity.this, "发送失败，请稍后再试",
								Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> hmap = new HashMap<String, String>();
				hmap.put("sid", "topic_" + mDetailSid);
				hmap.put("cnt", content);
				Utils.printLog(TAG, "content >> " + content);
				return hmap;
			}
		};
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}

	/**
	 * A null post, which comes from a response without "post", changes nothing. Otherwise the post
	 * goes to index 0 of the adapter, and the view scrolls to the position equal to the header row
	 * count so the new post comes into view.
	 */
	protected void updatePost(GameRichPost retPost) {
		if (retPost != null) {
			mCircleDetailAdapter.add(0, retPost);
			mCircleDetailAdapter.notifyDataSetChanged();
			mRecyclerView.scrollToPosition(mCircleDetailAdapter
					.getHeaderElemNum());
		}
	}

	/**
	 * Replies to the comment postId under the signed-in account. postId must not be null, because
	 * getParams calls toString on it. On success the empty view is hidden, since the topic now has
	 * at least one comment.
	 */
	protected void replyCurComm(final String username, final String content,
			final Integer postId) {
		showSendLoadingView();
		SuboStringRequest jsonObjReq = new SuboStringRequest(this,
				Request.Method.POST, Config.CREATE_POST_URL_V4,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String content) {
						Utils.printLog(TAG, "response >> " + content);
						hideSendLoadingView();
						try {
							JSONObject jsonRet = new JSONObject(content);
							Integer success = jsonRet.getInt("status");
							String msg = jsonRet.getString("msg");
							String id = null;
							if (jsonRet.has("id")) {
								id = jsonRet.getString("id");
							}
							GameRichPost retPost = null;
							if (jsonRet.has("post")) {
								JSONObject post = jsonRet
										.getJSONObject("post");
								GsonBuilder gsonb = new GsonBuilder();
								Gson gson = gsonb.create();
								retPost = gson.fromJson(post.toString(),
										GameRichPost.class);
								Collections.reverse(retPost.getQuotes());
							}

							if (success == 0) {
								Toast.makeText(CircleDetailActivity.this,
										"评论发布成功", Toast.LENGTH_SHORT).show();

								if (mEmptyView != null && mEmptyView.isShown()) {
									mEmptyView.setVisibility(View.GONE);
								}
								updatePost(retPost);
								curPost = null;
								hotCommEdit.setText("");
								hotCommEdit.setHint("我来说两句..");

								RewardUtils.bonusForUser(
										CircleDetailActivity.this, 2);
							} else {
								Toast.makeText(CircleDetailActivity.this, msg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(CircleDetailActivity.this,
									"评论发送失败，请稍后再试", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideSendLoadingView();
						Toast.makeText(CircleDetailActivity.this, "发送失败，请稍后再试",
								Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> hmap = new HashMap<String, String>();
				hmap.put("sid", "topic_" + mDetailSid);
				hmap.put("cnt", content);
				hmap.put("replyId", postId.toString());
				return hmap;
			}
		};
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}

	// 隐藏虚拟键盘
	public void hideSoftKeyboard() {
		if (getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		}
	}

	// 显示软件盘
	public void showSoftKeyboard(View view) {
		InputMethodManager systemService = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		view.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * Disabling the button blocks a second send while a request is in flight. The isEnabled checks
	 * make repeated calls to either method harmless.
	 */
	public void showSendLoadingView() {
		if (mSendBtn.isEnabled()) {
			mSendBtn.setEnabled(false);
			mSendBtn.setText("发送中");
		}
	}

	public void hideSendLoadingView() {
		if (!mSendBtn.isEnabled()) {
			mSendBtn.setEnabled(true);
			mSendBtn.setText("发送");
		}
	}

	/**
	 * Fetches one page of postNum posts starting after the post id in commId, with "0" meaning the
	 * first page. An empty page sets isFinish, which stops onScrollChanged from triggering further
	 * loads. isDataLoading is cleared after any response, including one that fails to parse, and
	 * after a failed request.
	 */
	private void loadPostData(final String sid, final String commId,
			final int type, final int order) {
		Utils.printLog(
				TAG,
				"url >> " + Config.POST_URL + "/itemsid/topic_" + sid
						+ "/limit/" + postNum
						+ "/start/" + commId + "/order/" + order);
		// The indicator is started here unless it is already running. Both callbacks stop it.
		if (!mSwipeRefreshLayout.isRefreshing()) {
			mSwipeRefreshLayout.setRefreshing(true);
		}
		// Example URL: for sid 88, commId "1234" and order 0, the path ends in
		// /itemsid/topic_88/limit/15/start/1234/order/0.
		StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
				Config.POST_URL + "/itemsid/topic_" + sid
						+ "/limit/" + postNum
						+ "/start/" + commId + "/order/" + order,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String content) {
						if (mSwipeRefreshLayout.isRefreshing()) {
							mSwipeRefreshLayout.setRefreshing(false);
						}
						try {
							GsonBuilder gsonb = new GsonBuilder();
							Gson gson = gsonb.create();
							AdvancedComment adComm = gson.fromJson(content,
									AdvancedComment.class);
							// A body that Gson cannot map, or one with no list, throws. The catch
							// shows the toast, and isDataLoading is still cleared below.
							if (adComm.list.size() == 0) {
								isFinish = true;
							} else {
								refreshPostData(adComm.list, type);
								isFinish = false;
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(CircleDetailActivity.this,
									"直播吧小编们正在紧张的调试，请稍后再试", Toast.LENGTH_SHORT).show();
						}
						isDataLoading = false;
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (mSwipeRefreshLayout.isRefreshing()) {
							mSwipeRefreshLayout.setRefreshing(false);
						}
						Toast.makeText(CircleDetailActivity.this, "网络貌似不给力哦",
								Toast.LENGTH_SHORT).show();
						isDataLoading = false;
					}
				}) {

		};
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}
	
	/**
	 * TYPE_PULL_DOWN replaces the list, and any other type appends to it. Quotes are reversed in
	 * place, so each post must pass through here only once. A non-numeric userId makes
	 * Integer.valueOf throw, which ends the loop with the posts added so far.
	 */
	protected void refreshPostData(List<GameRichPost> postList, int type) {
		if (type == TYPE_PULL_DOWN) {
			mCircleDetailAdapter.clear();
		}
		for (GameRichPost grp : postList) {
			if (grp.userId != null && (blackIds.contains(Integer.valueOf(grp.userId)) || beBlackedIds.contains(grp.userId))) {
				continue;
			}
			Collections.reverse(grp.getQuotes());
			mCircleDetailAdapter.add(grp);
		}
		mCircleDetailAdapter.notifyDataSetChanged();
	}

	/**
	 * Appends to the hot list without clearing it and without block filtering.
	 */
	protected void refreshHotPostData(List<GameRichPost> postList) {
		for (GameRichPost grp : postList) {
			Collections.reverse(grp.getQuotes());
			mHotAdapter.addItem(grp);
		}
		mHotAdapter.notifyDataSetChanged();
	}

	/**
	 * Loads the topic and its first page in one request. "info" becomes mCircleDetail and sets the
	 * comment count title. "postListV3" becomes the post list, which replaces the adapter's rows
	 * after block filtering. If the request fails, the initial spinner stays up and the list stays
	 * hidden.
	 */
	private void loadDetailData(String sid) {
		Utils.printLog(TAG, "loadDetailData >> " + Config.CIRCLE_DETAIL_URL
				+ sid + "/postnum/" + postNum);
		SuboStringRequest jsonObjReq = new SuboStringRequest(this,
				Request.Method.POST, Config.CIRCLE_DETAIL_URL + sid
						+ "/postnum/" + postNum,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String content) {
						// The views are swapped before parsing, so they switch even if the body
						// turns out to be malformed.
						mSwipeRefreshLayout.setVisibility(View.VISIBLE);
						mLoading.setVisibility(View.GONE);
						mRecyclerView.setVisibility(View.VISIBLE);
						if (mSwipeRefreshLayout.isRefreshing()) {
							mSwipeRefreshLayout.setRefreshing(false);
						}
						try {
							JSONObject jo = new JSONObject(content);

							GsonBuilder gsonb = new GsonBuilder();
							Gson gson = gsonb.create();

							mCircleDetail = gson.fromJson(
									jo.getJSONObject("info").toString(),
									CircleDetail.class);
							if (mCircleDetail != null) {
								getSupportActionBar().setTitle(
										"共" + mCircleDetail.getCommnum() + "个评论");
							}
							AdvancedComment adComm = gson.fromJson(jo
									.getJSONObject("postListV3").toString(),
									AdvancedComment.class);
							// The detail is handed over before the rows are added, so the
							// adapter's header has the topic when notifyDataSetChanged runs.
							mCircleDetailAdapter.setCircleDetail(mCircleDetail);
							mCircleDetailAdapter.clear();
							//取得topic的时候就验证屏蔽用户
							for (int i = 0; i < adComm.list.size();i++) {
								GameRichPost grp = adComm.list.get(i);
								Utils.printLog(TAG, "grp.userId >> " +grp.userId);
								// Same filter as refreshPostData. A non-numeric userId throws and
								// jumps to the catch, leaving the adapter with the posts added up
								// to that point.
								if (grp.userId != null && (blackIds.contains(Integer.valueOf(grp.userId)) || beBlackedIds.contains(grp.userId))) {
									continue;
								}
								Collections.reverse(grp.getQuotes());
								mCircleDetailAdapter.add(grp);
							}
							// Hands over the parsed AdvancedComment as received, not the filtered
							// rows that were added above.
							mCircleDetailAdapter.setPostList(adComm);
							mCircleDetailAdapter.notifyDataSetChanged();

						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(CircleDetailActivity.this,
									"直播吧小编们正在紧张的调试，请稍后再试", Toast.LENGTH_SHORT).show();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (mSwipeRefreshLayout.isRefreshing()) {
							mSwipeRefreshLayout.setRefreshing(false);
						}
						Toast.makeText(CircleDetailActivity.this, "啊哦，服务器好像出问题了",
								Toast.LENGTH_SHORT).show();
					}
				}) {

		};
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}

	/**
	 * diff is the last child's bottom minus the visible bottom edge. For example, a bottom of 2000
	 * with a height of 800 and a scrollY of 1200 gives 0, so the end is reached and the next page
	 * loads, unless a load is running or isFinish is set.
	 */
	@Override
	public void onScrollChanged(ScrollViewExt scrollView, int x, int y,
			int oldx, int oldy) {
		View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
		int diff = (view.getBottom() - (scrollView.getHeight() + scrollView
				.getScrollY()));
		if (diff <= 0 && !isDataLoading && !isFinish) {
			isDataLoading = true;
			pullUpToRefresh();
		}
	}

	/**
	 * Pages by cursor: the id of the last post in the adapter becomes the "start" of the next
	 * request. It only requests when the adapter holds more items than its header rows. A null last
	 * item (the empty view: no post yet) loads the first page in place, so that a first page the
	 * topic's detail brought meanwhile isn't shown twice.
	 */
	private void pullUpToRefresh() {
		Utils.printLog(TAG, "pullUpToRefresh");
		// The indicator starts even when the check below sends no request, and only loadPostData's
		// callbacks stop it.
		mSwipeRefreshLayout.setRefreshing(true);

		// getItemCount includes header rows, so this is true only when at least one post or empty
		// row follows the headers.
		if (mCircleDetailAdapter != null
				&& mCircleDetailAdapter.getItemCount() > mCircleDetailAdapter
						.getHeaderElemNum()) {
			if (mCircleDetailAdapter.getItem(mCircleDetailAdapter
					.getItemCount() - 1) != null) {
				loadPostData(
						mDetailSid,
						mCircleDetailAdapter
								.getItem(
										mCircleDetailAdapter.getItemCount() - 1)
								.getId().toString(), TYPE_PULL_UP, mOrder);
			} else {
				loadPostData(mDetailSid, "0", TYPE_PULL_DOWN, mOrder);
			}
		}
	}

	/**
	 * Sends the report and ignores the result; both callbacks are empty.
	 */
	protected void requestReportTopic(String sid) {
		SuboStringRequest jsonObjReq = new SuboStringRequest(
				CircleDetailActivity.this, com.android.volley.Request.Method.GET,
				Config.TOPIC_REPORT_URL + "/sid/" + sid,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String content) {
						
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				});
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}

	/**
	 * Empty text shows a toast, and an unverified user goes to login. Otherwise the keyboard is
	 * hidden and one of three senders is chosen. The username read here is passed on, but no
	 * sender puts it in the request.
	 */
	private View.OnClickListener sendBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!hotCommEdit.getText().toString().equals("")) {
				if (Application.verified) {
					String username = OptionHelper.readString(CircleDetailActivity.this, R.string.option_username, null);
					hotCommEdit.clearFocus();
					mInputMethodManager.hideSoftInputFromWindow(
							hotCommEdit.getWindowToken(), 0);

					// A non-null curPost on the adapter means the text replies to that post, and
					// null means a new top-level comment. Admins post through the Majia picked in
					// the spinner, or under their own name while it has none. That entry's "type"
					// must parse as an int, or Integer.valueOf throws NumberFormatException.
					if (mCircleDetailAdapter.curPost != null) {
						// isAdmin is tested first, so mFilter, which only admins have, is never
						// dereferenced for other users. A position of -1 means nothing is
						// selected.
						if (UserUtils.isAdmin(userLevel) && mFilter.getSelectedItemPosition() >= 0) {
							Utils.printLog(TAG,
									"mFilter.getSelectedItemPosition() >> "
											+ mFilter
													.getSelectedItemPosition());
							HashMap<String, String> majia = mSpinnerAdapter
									.getItem(mFilter.getSelectedItemPosition());
							Utils.printLog(TAG,
									"mCircleDetailAdapter.curPost.getId() >> "
											+ mCircleDetailAdapter.curPost
													.getId());
							// "type" is the value loadMajiaData stored, either an id from
							// circle_reply_userids or a majia id.
							String userId = majia.get("type");
							replyByMajia(Integer.valueOf(userId),
									hotCommEdit.getText().toString(),
									mCircleDetailAdapter.curPost.getId());
						} else {
							replyCurComm(username,
									hotCommEdit.getText().toString(),
									mCircleDetailAdapter.curPost.getId());
						}
					} else {
						if (UserUtils.isAdmin(userLevel) && mFilter.getSelectedItemPosition() >= 0) {
							Utils.printLog(TAG,
									"mFilter.getSelectedItemPosition() >> "
											+ mFilter
													.getSelectedItemPosition());
							HashMap<String, String> majia = mSpinnerAdapter
									.getItem(mFilter.getSelectedItemPosition());
							Utils.printLog(TAG, "majia.get(\"type\") >> "
									+ majia.get("type"));
							String userId = majia.get("type");
							replyByMajia(Integer.valueOf(userId),
									hotCommEdit.getText().toString(), null);
						} else {
							pubNewComm(username,
									hotCommEdit.getText().toString());
						}
					}
				} else {
					startLoginActivity(true);
				}
			} else {
				Toast.makeText(CircleDetailActivity.this, "评论不能为空哦,亲！",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private View.OnClickListener onPopUpClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			showPopupMenu(view);
		}
	};

	private View.OnClickListener onBanUserClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Toast.makeText(CircleDetailActivity.this, "Ban User!!!!",
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * The toast is shown before the request is sent, whatever the outcome.
	 */
	private View.OnClickListener onReportClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Toast.makeText(CircleDetailActivity.this, "已经举报该帖子",
					Toast.LENGTH_SHORT).show();
			requestReportTopic(mDetailSid);
		}
	};

	private boolean isReply = false;

	private DisplayImageOptions avatarOptions;

	private DisplayImageOptions options;

	/**
	 * Backing list shared with mSpinnerAdapter. loadMajiaData adds its entries through the
	 * adapter.
	 */
	private List<HashMap<String, String>> adapterData = new ArrayList<HashMap<String, String>>();

	private View.OnClickListener onGifClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onGifClick(v);
		}
	};

	/**
	 * The tag holds the image sid set in renderDetailData. ImageViewActivity receives it as
	 * "image_sid". Views without a tag are ignored.
	 */
	private View.OnClickListener onImgThumbClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				String sid = (String) v.getTag();
				Utils.printLog(TAG, "sid >> " + sid);
				Intent in = new Intent(CircleDetailActivity.this,
						ImageViewActivity.class);
				in.putExtra("image_sid", sid);
				startActivity(in);
			}
		}
	};

	/**
	 * Selection changes are not handled here. sendBtnListener reads the spinner position when the
	 * user sends.
	 */
	private AdapterView.OnItemSelectedListener onAbsSpinnerItemSelection = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private Button mLoadingMore;
	/**
	 * Opens the full comment list for this topic, using the same "topic_" form of the sid as the
	 * post requests.
	 */
	private View.OnClickListener onLoadingMoreClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent in = new Intent(CircleDetailActivity.this,
					CommentReplyActivity.class);
			in.putExtra("abs_title", "评论");
			in.putExtra("post_item_id", "topic_" + mDetailSid);
			startActivity(in);
		}
	};

	/**
	 * Fills the header views and both comment lists. detail may be null, but adComm may not,
	 * because its hot and list fields are read unconditionally. Admins get one thumbnail cell per
	 * image, with a tag button. Other users get a GifImageView for each "gif" image and a static
	 * image for the rest.
	 */
	protected void renderDetailData(CircleDetail detail, AdvancedComment adComm) {
		if (detail != null) {
			getSupportActionBar().setTitle(
					"共" + detail.getCommnum() + "个评论");
			imageLoader.displayImage(detail.getAvatar(), mAvatar, avatarOptions);
			mUsername.setText(detail.getUsername());
			mPubtime.setText(detail.getPubtime());
			// The title is rendered from HTML and hidden when it is null or empty.
			if (detail.title != null && !TextUtils.isEmpty(detail.title)) {
				mTitle.setVisibility(View.VISIBLE);
				mTitle.setText(Html.fromHtml(detail.title));
			} else {
				mTitle.setVisibility(View.GONE);
			}
			mContent.setText(Html.fromHtml(detail.getContent()));
			mCommLabel.setText("最新评论(" + detail.getCommnum() + ")");
			// The empty view is only shown here. replyCurComm hides it after the first reply
			// succeeds.
			if (detail.getCommnum() == 0) {
				mEmptyView.setVisibility(View.VISIBLE);
			}
			renderLikeList(detail);
			if (UserUtils.isAdmin(userLevel)) {
				// Each admin cell stores the image sid on both the thumbnail and the tag icon. A
				// thumbnail click opens the image, and a tag icon click goes to
				// onThumbDeleteListener.
				for (int i = 0; i < detail.getImgList().size(); i++) {
					View thumbCont = LayoutInflater.from(this).inflate(
							R.layout.item_admin_circle_thumb, null);
					ResizableImageView thumb = (ResizableImageView) thumbCont
							.findViewById(R.id.thumb);
					ImageView gifTag = (ImageView) thumbCont
							.findViewById(R.id.gif_tag);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.bottomMargin = getResources().getDimensionPixelSize(
							R.dimen.micro_wrapper_side_padding);
					lp.gravity = Gravity.CENTER_HORIZONTAL;
					imageLoader.displayImage(
							ZbbUtils.getCircleDetailThumbUrlByImgId(detail
									.getImgList().get(i).getSid()), thumb,
							options, null);
					imgContainer.addView(thumbCont, lp);
					thumb.setTag(detail.getImgList().get(i).getSid());
					thumb.setOnClickListener(onImgThumbClickListener);
					gifTag.setTag(detail.getImgList().get(i).getSid());
					gifTag.setOnClickListener(onThumbDeleteListener);
				}
			} else {
				for (int i = 0; i < detail.getImgList().size(); i++) {
					if (detail.getImgList().get(i).getType().equals("gif")) {
						GifImageView gifView = new GifImageView(this);
						// A zero width keeps the ratio at 1, which gives a square. For a 400×300
						// image at screenWidth 1080, the ratio is 0.75 and the height is 810.
						float ratio = 1;
						if (detail.getImgList().get(i).width > 0) {
							ratio = (float) detail.getImgList().get(i).height
									/ detail.getImgList().get(i).width;
						}
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								screenWidth, (int) (screenWidth * ratio));
						lp.bottomMargin = getResources().getDimensionPixelSize(
								R.dimen.micro_wrapper_side_padding);
						lp.gravity = Gravity.CENTER_HORIZONTAL;
						gifView.setMinimumHeight(getResources()
								.getDimensionPixelSize(
										R.dimen.circle_multi_detail_height));
						gifView.setOnClickListener(onGifClickListener);
						// Passing i keeps the cached file name unique for each image of the topic.
						new GifLoader(gifView, i)
								.execute(ZbbUtils
										.getCircleGifByImgId(detail
												.getImgList().get(i).getSid()));
						imgContainer.addView(gifView, lp);
					} else {
						ResizableImageView imgThumb = new ResizableImageView(
								this);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.bottomMargin = getResources().getDimensionPixelSize(
								R.dimen.micro_wrapper_side_padding);
						lp.gravity = Gravity.CENTER_HORIZONTAL;
						imageLoader.displayImage(
								ZbbUtils.getCircleDetailThumbUrlByImgId(detail
										.getImgList().get(i).getSid()),
								imgThumb, options, null);
						imgContainer.addView(imgThumb, lp);
						imgThumb.setTag(detail.getImgList().get(i).getSid());
						imgThumb.setOnClickListener(onImgThumbClickListener);
					}
				}
				if (UserUtils.isAdmin(userLevel)) {
					mPopupMenu.setVisibility(View.VISIBLE);
					mPubtime.setVisibility(View.GONE);
					mBan.setVisibility(View.VISIBLE);
				} else {
					mPopupMenu.setVisibility(View.GONE);
					mPubtime.setVisibility(View.VISIBLE);
					mBan.setVisibility(View.GONE);
				}
				// Underlines the whole ban label with one span over its full length.
				final SpannableString content = new SpannableString(getResources()
						.getString(R.string.ban_circle));
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				mBan.setText(content);
				mPopupMenu.setOnClickListener(onPopUpClickListener);
				mBan.setOnClickListener(onBanUserClickListener);
			}
		}
		// The hot section is hidden entirely when the topic has no hot comments.
		if (adComm.hot.size() == 0) {
			hotTopLabel.setVisibility(View.GONE);
			hotListView.setVisibility(View.GONE);
		} else {
			hotTopLabel.setVisibility(View.VISIBLE);
			hotListView.setVisibility(View.VISIBLE);
			refreshHotPostData(adComm.hot);
		}
		// Replaces the main list, and shows the "load more" button only when there is at least one
		// post.
		refreshPostData(adComm.list, TYPE_PULL_DOWN);
		if (adComm.list.size() > 0) {
			mLoadingMore.setVisibility(View.VISIBLE);
		} else {
			mLoadingMore.setVisibility(View.GONE);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Lists up to 10 liker names joined with a full-width comma, with none after the last, then
	 * "..." and the total like count. Three names A, B and C with likenum 3 give "A，B，C...3人赞过".
	 * An empty list shows the placeholder text instead.
	 */
	private void renderLikeList(CircleDetail detail) {
		String likelist = "";
		for (int i = 0; i < Math.min(detail.getLikeList().size(), 10); i++) {
			if (i == Math.min(detail.getLikeList().size(), 10) - 1) {
				likelist += detail.getLikeList().get(i);
			} else {
				likelist += detail.getLikeList().get(i) + "，";
			}
		}
		if (likelist.equals("")) {
			mLikeList.setText("还没有人赞过");
		} else {
			mLikeList.setText(likelist + "..." + detail.getLikenum() + "人赞过");
		}
	}

	/**
	 * Downloads one topic GIF in the background and shows it in its view. The file is cached in
	 * the public Pictures directory as GIF_<sid>_<idx>.gif and reused if it already exists. On
	 * failure gd stays null, so onPostExecute sets a null drawable and onGifClick ignores taps.
	 */
	private class GifLoader extends AsyncTask<String, Void, String> {

		private GifDrawable gd;
		private GifImageView gifView;
		private int idx;

		public GifLoader(GifImageView gifView, int idx) {
			this.gifView = gifView;
			this.idx = idx;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			try {
				File path = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				String fileName = "GIF_" + mDetailSid + "_" + idx + ".gif";
				File storage = new File(path, fileName);
				if (!storage.exists()) {
					URL gifURL = new URL(urls[0]);

					URLConnection connection = gifURL.openConnection();
					connection.connect();
					int fileLength = connection.getContentLength();

					// download the file
					InputStream input = new BufferedInputStream(gifURL.openStream());

					if (!path.exists()) {
						path.mkdirs();
					}
					// The download goes to a ".part" file and is renamed only when complete, so an
					// interrupted copy is never taken for a cached GIF.
					File part = new File(path, fileName + ".part");
					OutputStream output = null;
					try {
						output = new FileOutputStream(part);

						// Copies the stream in 1 KB chunks until read returns -1.
						byte data[] = new byte[1024];
						long total = 0;
						int count;
						while ((count = input.read(data)) != -1) {
							total += count;
							output.write(data, 0, count);
						}

						output.flush();
					} finally {
						if (output != null) {
							output.close();
						}
						input.close();
					}
					// If the rename fails, the partial file is removed and the IOException is
					// caught below, leaving gd null.
					if (!part.renameTo(storage)) {
						part.delete();
						throw new IOException("could not rename " + part);
					}
				}
				// Decoding happens on the background thread, and only setting the drawable happens
				// on the UI thread.
				gd = new GifDrawable(storage);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}


			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Scales the GIF to fill the view, whose size renderDetailData set from the image's
			// aspect ratio.
			gifView.setImageDrawable(gd);
			gifView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}

	/**
	 * Shows R.menu.popup anchored to the tapped view. A click on menu_remove is consumed by
	 * returning true, and any other item returns false.
	 */
	private void showPopupMenu(View view) {

		// get the tagged item
		CircleItem tag = (CircleItem) view.getTag();

		// inflate menu
		PopupMenu popup = new PopupMenu(CircleDetailActivity.this, view);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.popup, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				switch (menuItem.getItemId()) {
				case R.id.menu_remove:
					return true;
				default:
				}
				return false;
			}
		});
		popup.show();
	}

}
