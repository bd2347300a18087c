/*
 * Shows the signed-in user's comment activity in one of two modes chosen by an intent extra:
 * replies addressed to the user, or comments the user wrote. onCreate builds the views and a
 * per-mode action dialog, then loadInitData fetches the first page and refreshPostData either
 * replaces or appends the adapter's items. Swipe-to-refresh reloads the first page, and scrolling
 * to the end requests the page after the last item's id. Tapping an item stores it in curPost,
 * which the dialog actions, the like request and the send button all read; a successful reply
 * resets it to null.
 */
package com.veldaro.sports;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cengalabs.flatui.views.FlatButton;
import com.cengalabs.flatui.views.FlatEditText;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veldaro.sports.adapters.CircleCommentListAdapter;
import com.veldaro.sports.models.AdvancedUserComment;
import com.veldaro.sports.models.GameRichPost;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.OptionHelper;
import com.veldaro.sports.utils.SuboStringRequest;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageManageActivity extends BaseLoadingActivity implements
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	
	/**
	 * TYPE_PULL_UP makes refreshPostData append the fetched page; TYPE_PULL_DOWN makes it replace
	 * the whole list.
	 */
	private static final int TYPE_PULL_UP = 0;
	private static final int TYPE_PULL_DOWN = 1;
	
	/**
	 * onCreate reads these extras through getExtras() without a null check, so the starting intent
	 * must carry extras.
	 */
	public static final String EXTRA_REPLY_MODE = "extraReplyMode";
	public static final String EXTRA_REPLY_COUNT = "extraReplyCount";

	/**
	 * Any mode value other than VALUE_MY_REPLY is handled as the "my comments" mode.
	 */
	public static final int VALUE_MY_REPLY = 1;
	public static final int VALUE_MY_COMM = 2;
	/**
	 * Preference key under which onDestroy saves mReplyCount.
	 */
	public static final String LAST_REPLY_COUNT = "last_reply_count";
	
	private CircleCommentListAdapter mAdapter;
	private ListView mListView;

	private View mEmptyView;
	private FlatButton mSendBtn;

	private InputMethodManager mInputMethodManager;

	private View hotCommView;
	private ActionBar actionbar;
	private FlatEditText hotCommEdit;
	/**
	 * Item tapped last; set in onItemClick, read by the dialog listener, requestLikeComm and
	 * sendBtnListener, and reset to null after a successful reply.
	 */
	private GameRichPost curPost;
	/**
	 * Written by onScroll and read by onScrollStateChanged to detect that the list end is visible.
	 */
	private int mVisibleItemCount;
	
	private AlertDialog replyMenuDialog;
	/**
	 * Positions depend on the mode: reply mode maps 0 to reply, 1 to like and 2 to report; comment
	 * mode maps 0 to opening the post and 1 to opening its comment thread. The order must match
	 * the string arrays loaded in onCreate and the labels overwritten in onItemClick.
	 */
	private DialogInterface.OnClickListener onReplyMenuListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (mMode == VALUE_MY_REPLY) {
				// reply
				if (which == 0) {
					// Reveals the input bar, clears any earlier text and puts the author's name in
					// the hint before raising the keyboard.
					hotCommView.setVisibility(View.VISIBLE);
					hotCommEdit.setText("");
					hotCommEdit.setHint("回复 " + curPost.getUserName() + ":");
					showSoftKeyboard(hotCommEdit);
				} else if (which == 1) {
					if (curPost != null) {
						if (curPost.isLight()) {
							Toast.makeText(MessageManageActivity.this,
									"您已经赞过该评论了", Toast.LENGTH_SHORT).show();
						} else {
							// The like is recorded locally and shown before the request is sent;
							// the request's callbacks are empty, so the local count stays raised
							// whatever the server returns.
							curPost.setLight(true);
							curPost.setGood(curPost.getGood() + 1);
							mAdapter.notifyDataSetChanged();
							requestLikeComm();
						}
					}
				} else if (which == 2) {
					Toast.makeText(MessageManageActivity.this, "已经举报该帖子",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (which == 0) {
					ZbbUtils.performPostItemClick(MessageManageActivity.this, curPost);
				} else if (which == 1) {
					Intent in = new Intent(MessageManageActivity.this, CommentReplyActivity.class);
					in.putExtra("abs_title", "评论");
					in.putExtra("post_item_id", curPost.getItemSid());
					startActivity(in);
				}
			}
		}

	};
	/**
	 * Backs the dialog's ArrayAdapter; because the adapter wraps this same list, the replacements
	 * made in onItemClick appear the next time the dialog is shown.
	 */
	private List<String> replyMenuList = new ArrayList<String>();
	private View mLoading;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Blocks a second pull-up load; set in onScrollStateChanged and cleared when the refresh
	 * spinner is stopped or when there is nothing to page from.
	 */
	private boolean isDataLoading;
	private int mMode;
	
	/**
	 * Sends a GET naming the comment id and item sid, with a jsonp parameter; the response and any
	 * error are ignored.
	 */
	protected void requestLikeComm() {

		if (curPost != null) {
			String url = Config.SUPPORT_COMM_URL + "?post=" + curPost.getId()
					+ "&item=" + curPost.getItemSid() + "&jsonp=mobile_jsonp";
			SuboStringRequest jsonObjReq = new SuboStringRequest(this,
					Method.GET, url, new Response.Listener<String>() {

						@Override
						public void onResponse(String content) {

						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

						}
					});

			// Adding request to request queue
			Application.getLastInstance().addToRequestQueue(jsonObjReq);

		}
	}

	/**
	 * Both methods check the enabled state first, so repeated calls do nothing; the disabled
	 * button keeps a second send from starting while one is pending.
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
	 * Posts the reply as form fields from getParams; the server answers with JSON whose status is
	 * 0 on success, and any other status shows the server's msg. On success the input bar is
	 * hidden, the thread is opened and curPost and the text are cleared.
	 */
	protected void replyCurComm(final String username, final String content,
			final Integer postId, final String itemSid) {
		showSendLoadingView();

		SuboStringRequest jsonObjReq = new SuboStringRequest(this, Method.POST,
				Config.CREATE_POST_URL_V4, new Response.Listener<String>() {

					@Override
					public void onResponse(String content) {
						Utils.printLog(TAG, "response >> " + content);
						hideSendLoadingView();
						try {
							JSONObject jsonRet = new JSONObject(content);

							// getInt and getString throw JSONException when a key is absent, which
							// lands in the catch and its failure toast.
							Integer success = jsonRet.getInt("status");
							String msg = jsonRet.getString("msg");
							if (jsonRet.has("id")) {
								jsonRet.getString("id");
							}
							
							GameRichPost retPost = null;

							if (jsonRet.has("post")) {
								JSONObject post = jsonRet.getJSONObject("post");
								GsonBuilder gsonb = new GsonBuilder();
								Gson gson = gsonb.create();
								retPost = gson.fromJson(post.toString(),
										GameRichPost.class);
								// The quotes list of the returned post is reversed in place after
								// Gson parsing.
								Collections.reverse(retPost.getQuotes());
							}
							
							if (success == 0) {
								Toast.makeText(MessageManageActivity.this, "评论发布成功",
										Toast.LENGTH_SHORT).show();
								
								if(mEmptyView.isShown()) {
									mEmptyView.setVisibility(View.GONE);
								}
								
								hotCommView.setVisibility(View.INVISIBLE);
								updatePost(retPost, itemSid);
								curPost = null;
								hotCommEdit.setText("");
								hotCommEdit.setHint("我来说两句..");
							} else {
								Toast.makeText(MessageManageActivity.this, msg,
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							Toast.makeText(MessageManageActivity.this,
									"评论发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						hideSendLoadingView();
						Toast.makeText(MessageManageActivity.this, "发送失败，请稍后再试",
								Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> hmap = new HashMap<String, String>();
				hmap.put("sid", itemSid);
				hmap.put("cnt", content);
				// postId comes from curPost.getId() as passed by sendBtnListener.
				hmap.put("replyId", postId.toString());
				return hmap;
			}
		};

		// Adding request to request queue
		Application.getLastInstance().addToRequestQueue(jsonObjReq);

	}

	/**
	 * Opens the comment thread for itemSid with the same extras as the comment-mode menu's second
	 * action.
	 */
	protected void updatePost(GameRichPost retPost, String itemSid) {
		Intent in = new Intent(MessageManageActivity.this, CommentReplyActivity.class);
		in.putExtra("abs_title", "评论");
		in.putExtra("post_item_id", itemSid);
		startActivity(in);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_msg_manage);
		// Mode is read before any view setup, since the title, the menu array and the first URL
		// all depend on it.
		mMode = getIntent().getExtras().getInt(EXTRA_REPLY_MODE);
		mEmptyView = findViewById(android.R.id.empty);
		mLoading = findViewById(R.id.loading);
		mInputMethodManager = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE); 
		hotCommView = findViewById(R.id.hotcommentview);
		hotCommEdit = (FlatEditText) findViewById(R.id.click_edite);
		mSendBtn = (FlatButton) findViewById(R.id.send_icon);
		
		hotCommEdit.clearFocus();
		hotCommView.setVisibility(View.INVISIBLE);
		mSendBtn.setOnClickListener(sendBtnListener);

		mLoading.setVisibility(View.VISIBLE);
		actionbar = getSupportActionBar();
		
		if (mMode == VALUE_MY_REPLY) {
			setTitle("回复我的");
			// Only reply mode reads the count; in the other mode mReplyCount stays 0.
			mReplyCount = getIntent().getExtras().getInt(EXTRA_REPLY_COUNT);
		} else {
			setTitle("我评论的");
		}
		
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setDisplayHomeAsUpEnabled(true);

		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.ab_background));
		// The spinner offset is 24dp converted to pixels, so at a density of 2.0 it ends 48 pixels
		// down.
		mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
						.getDisplayMetrics()));
		mSwipeRefreshLayout.setOnRefreshListener(this);

		if (mAdapter == null) {
			mAdapter = new CircleCommentListAdapter(this);
			mListView.setAdapter(mAdapter);
		}
		
		String[] replyMenu;
		if (mMode == VALUE_MY_REPLY) {
			replyMenu = getResources().getStringArray(R.array.reply_menu);
		} else {
			replyMenu = getResources().getStringArray(R.array.comm_menu);
		}
		
		// The entries are copied into the mutable ArrayList so that onItemClick can replace
		// positions 0 and 1.
		for (int i = 0; i < replyMenu.length; i++) {
			replyMenuList.add(replyMenu[i]);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, replyMenuList),
				onReplyMenuListener);
		replyMenuDialog = builder.create();
		
		if (mMode == VALUE_MY_REPLY) {
			// 回复
			loadInitData(Config.USER_REPLY_URL, TYPE_PULL_DOWN);
		} else {
			// 评论
			loadInitData(Config.USER_COMMENT_URL, TYPE_PULL_DOWN);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The count is saved only in reply mode and only when the list holds at least one item;
		// for example, opening with a count of 5 and loading items writes 5 under
		// LAST_REPLY_COUNT.
		if (mMode == VALUE_MY_REPLY && mAdapter.getCount() > 0) {
			SharedPreferences setting = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = setting.edit();
			editor.putInt(LAST_REPLY_COUNT, mReplyCount);
			editor.commit();
		}
	}
	
	/**
	 * Forces the soft keyboard visible for the whole window after focusing the field.
	 */
	public void showSoftKeyboard(View view) {
	    view.requestFocus();
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * Both callbacks hide the loading view and stop the spinner; isDataLoading is cleared only
	 * when the spinner was running, which is why pullUpToRefresh starts it. Any parsing failure,
	 * such as a missing list, is caught and shown as a toast.
	 */
	private void loadInitData(String url, final int type) {
		Utils.printLog(TAG, "url >> " + url);
		SuboStringRequest jsonObjReq = new SuboStringRequest(this, Method.GET,
				url, new Response.Listener<String>() {

					@Override
					public void onResponse(String content) {
						mLoading.setVisibility(View.INVISIBLE);
						Utils.printLog(TAG, "content >> " + content);
						
						if(mSwipeRefreshLayout.isRefreshing()) {
							mSwipeRefreshLayout.setRefreshing(false);
							isDataLoading = false;
						}
						
						try {
							GsonBuilder gsonb = new GsonBuilder();
							Gson gson = gsonb.create();
							
							AdvancedUserComment adComm = gson.fromJson(content,
									AdvancedUserComment.class);
							Utils.printLog(TAG, "parser.getPostList() >>" + adComm.list.size());

							// An empty page leaves the adapter unchanged, so a pull-down that
							// returns nothing keeps the old items.
							if (adComm.list.size() != 0) {
								refreshPostData(adComm.list, type);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(MessageManageActivity.this, "直播吧小编们正在紧张的调试，请稍后再试", Toast.LENGTH_SHORT).show();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoading.setVisibility(View.INVISIBLE);
						if(mSwipeRefreshLayout.isRefreshing()) {
							mSwipeRefreshLayout.setRefreshing(false);
							isDataLoading = false;
						}
						Toast.makeText(MessageManageActivity.this, "网络貌似不给力哦", Toast.LENGTH_SHORT).show();
						NetworkResponse response = error.networkResponse;
						if (response != null && response.data != null) {
							// The error body is decoded with the platform default charset and only
							// logged.
							String json = new String(response.data);
							Utils.printLog(TAG, "volley error >>" + json);
						}
					}
				});

		// Adding request to request queue
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}

	/**
	 * Pull-down replaces the adapter's list; pull-up appends each post in order. Either way the
	 * list is redrawn once.
	 */
	protected void refreshPostData(List<GameRichPost> postList, int type) {
		if(type == TYPE_PULL_DOWN) {
			mAdapter.setPostList(postList);
		} else {
			for(GameRichPost grp : postList) {
				mAdapter.addItem(grp);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up navigation acts like the back button.
			super.onBackPressed();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public int getTitleResourceId() {
		return R.string.title_my_msg;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the adapter directly, since no header views are added to this list.
		curPost = mAdapter.getItem(position);
		if (mMode == VALUE_MY_REPLY) {
			// Reply-mode labels carry the author's name and current like count; this needs
			// reply_menu to have at least two entries.
			replyMenuList.set(0, "回复 " + curPost.getUserName());
			replyMenuList.set(1, "赞(" + curPost.getGood() + ")");
		}
		replyMenuDialog.show();
	}
	
	/**
	 * Reply count received through EXTRA_REPLY_COUNT and saved in onDestroy.
	 */
	private int mReplyCount = 0;

	private View.OnClickListener sendBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only an empty string is rejected; whitespace-only text is still sent.
			if (!hotCommEdit.getText().toString().equals("")) {
				// Unverified users are sent to login and their typed text is kept.
				if (Application.verified) {
					String nickname = OptionHelper.readString(
							MessageManageActivity.this, R.string.option_username, null);
					hotCommEdit.clearFocus();
					mInputMethodManager.hideSoftInputFromWindow(hotCommEdit.getWindowToken(), 0); 
					// curPost is null when nothing has been tapped yet or after a successful
					// reply.
					if (curPost != null) {
						replyCurComm(nickname, hotCommEdit.getText()
								.toString(), curPost.getId(), curPost.getItemSid());
					} else {
						Toast.makeText(MessageManageActivity.this, "请选择一条评论回复",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					startLoginActivity(true);
				}
			} else {
				Toast.makeText(MessageManageActivity.this, "评论不能为空哦,亲！",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// End detection example: the first visible position is 15 and 5 rows are visible in a list
		// of 20, so 20 >= 20 starts a load. This runs on every scroll state change, including the
		// change to idle.
		int m = mListView.getFirstVisiblePosition();
		int n = mListView.getCount();
		if ((m + mVisibleItemCount) >= n && !isDataLoading) {
			isDataLoading = true;
			pullUpToRefresh();
		}
	}
	
	/**
	 * The id of the last loaded item is the cursor, appended as "/start/<id>" to the mode's URL;
	 * an empty list clears the flag so that a later scroll can try again.
	 */
	private void pullUpToRefresh() {
		String commId = "";
		if (mAdapter != null && mAdapter.getCount() > 0) {
			commId = mAdapter.getItem(mAdapter.getCount() - 1).getId().toString();
			if (mMode == VALUE_MY_REPLY) {
				loadInitData(Config.USER_REPLY_URL + "/start/" + commId,
						TYPE_PULL_UP);
			} else {
				loadInitData(Config.USER_COMMENT_URL + "/start/" + commId,
						TYPE_PULL_UP);
			}
			// Starting the spinner lets loadInitData's callback see isRefreshing and clear
			// isDataLoading; if it were not started here, pull-up loading would never run again.
			mSwipeRefreshLayout.setRefreshing(true);
		} else {
			isDataLoading = false;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only the visible count is kept; the end check itself happens in onScrollStateChanged.
		mVisibleItemCount = visibleItemCount;
	}

	@Override
	public void onRefresh() {
		// A swipe reloads the first page and replaces the list; the swipe has already started the
		// spinner, so the callback clears isDataLoading.
		if (mMode == VALUE_MY_REPLY) {
			// 回复
			loadInitData(Config.USER_REPLY_URL, TYPE_PULL_DOWN);
		} else {
			// 评论
			loadInitData(Config.USER_COMMENT_URL, TYPE_PULL_DOWN);
		}
	}
}
