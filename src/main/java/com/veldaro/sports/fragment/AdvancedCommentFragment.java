/*
 * Shows the comment thread of one post item in a pinned-header list, pages it in from the server
 * and sends new comments or replies to it. newInstance stores the item id and mode in the
 * arguments. onCreate reads them, onCreateView builds the views, and onActivityCreated then builds
 * the adapter, reads pending text and a reply id from the host's intent extras, loads page 1 and
 * builds the row menu. loadInitData parses each page with Gson and passes the posts to
 * refreshPostData, which appends or prepends them; directCommentAction then uses up the pending
 * extras. curPost is shared by the row click, the menu and the send button, and a non-null value
 * turns a send into a reply. Inside GameDetailActivity that activity's own input replaces
 * hotCommView and receives the loading and reset calls.
 */
package com.veldaro.sports.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cengalabs.flatui.views.FlatButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veldaro.sports.Application;
import com.veldaro.sports.GameDetailActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.AdvancedReplyListAdapter;
import com.veldaro.sports.asyntask.RefreshCountAsyncTask;
import com.veldaro.sports.models.AdvancedComment;
import com.veldaro.sports.models.GameRichPost;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.OptionHelper;
import com.veldaro.sports.utils.RewardUtils;
import com.veldaro.sports.utils.SuboStringRequest;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbStringRequest;
import com.veldaro.sports.widgets.SimplePinnedHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Is its own listener for the swipe layout (reload of page 1) and for list scrolling (loading
 * older pages).
 */
public class AdvancedCommentFragment extends BaseV4Fragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener{

	private LinearLayout mainView;
	private View progressBarView;
	private View hotCommView;
	private SimplePinnedHeadersListView mListView;
	/**
	 * Created once and kept when the view is rebuilt; showEmptyView reads its count, and the send
	 * and load callbacks add rows to it.
	 */
	private AdvancedReplyListAdapter mAdapter;
	private AlertDialog replyMenuDialog;
	private TextView mFloorView;
	private EditText hotCommEdit;
	private FlatButton mSendBtn;
	protected static final String TAG = "CommentReplyFragment";
	private InputMethodManager mInputMethodManager;
	private TextView emptyTxtView;
	private String nickname;
	private Activity parent;
	/**
	 * The row last tapped in the list, or the one found by directCommentAction; while it is
	 * non-null the send button sends a reply to it, and a successful send resets it to null.
	 */
	private GameRichPost curPost;
	/**
	 * Pending values from the intent extras, each used up once by directCommentAction after a load
	 * succeeds.
	 */
	private String mEditedText;
	private String mReplyCommText;
	private int mReplyId;
	
	/**
	 * Last visible-row count from onScroll, used by onScrollStateChanged to detect the end of the
	 * list.
	 */
	private int mVisibleItemCount;

	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Menu rows are handled by index: 0 replies, 1 lights (likes) the comment, 2 copies its text;
	 * onItemClick rewrites the labels of rows 0 and 1 before each show.
	 */
	private DialogInterface.OnClickListener LIST_CLICK_LISTENER = new DialogInterface.OnClickListener() {
		
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Utils.printLog(TAG, "which >> "+which);
			if(which == 0){
				//回复
				if(hotCommView.isShown()){
					if(curPost !=null) {
						hotCommEdit.setText("");
						hotCommEdit.setHint("回复 "+curPost.getUserName()+":");
						hotCommEdit.requestFocus();
						mInputMethodManager.showSoftInput(hotCommEdit, 0);	
					}
				}else{
					Utils.printLog(TAG, "parent != null && parent instanceof GameDetailActivity >> "+((parent == null || !(parent instanceof GameDetailActivity))?false:true));
					if (parent != null && parent instanceof GameDetailActivity) {
						((GameDetailActivity)parent).setCommEditByUserReply(curPost.getUserName());
					}
				}
				
			}else if(which == 1) {
				// mFloorView is the count view of the row last clicked; its selected state marks a
				// comment that is already lit.
				if(mFloorView !=null) {
					if(mFloorView.isSelected()){
						Toast.makeText(parent, "已经亮过本评论了", Toast.LENGTH_SHORT).show();
					}else{
						// The server call needs the item id, but the lit flag and the count (for
						// example 12 to 13) are updated locally either way.
						if (postItemId != null) {
							String uri = Config.SUPPORT_COMM_URL + "?post=" + curPost.getId() + "&item=" + postItemId + "&jsonp=mobile_jsonp";
							new RefreshCountAsyncTask(parent).execute(uri);
						}
						curPost.setLight(true);
						curPost.setGood(curPost.getGood()+1);
						mAdapter.notifyDataSetChanged();
						showEmptyView();
					}
				}
			} else if (which == 2) {
				if (curPost != null) {
					Context mContext = parent.getApplicationContext();
					// Uses the content-package ClipboardManager, whose setText stores plain text.
					ClipboardManager clipboard = (ClipboardManager) parent.getSystemService(mContext.CLIPBOARD_SERVICE);
					clipboard.setText(curPost.getContent());
					Toast.makeText(parent, "已成功复制到剪切板", Toast.LENGTH_SHORT).show();
					Utils.printLog(TAG, "<copy cont>>>>"+curPost.getContent());
				}
			}
			dialog.dismiss();
		}
	};
	
	/**
	 * Replaced by the argument in onCreate; it forms part of every load URL and is sent as the
	 * "sid" field.
	 */
	private String postItemId = "";
	/**
	 * Number of times task has rescheduled itself; it is not reset here, so the 50 cap counts
	 * across all start and stop calls.
	 */
	private int count = 0;
	private Handler handler = new Handler();
	/**
	 * Read by task through isRun; false stops further rescheduling, but the run in progress still
	 * loads.
	 */
	private boolean run = true;
	private List<String> replyMenuList = new ArrayList<String>();
	private int mMode;
	/**
	 * PULL_UP appends rows and turns on the spinner; PULL_DOWN puts rows in front and leaves the
	 * spinner alone.
	 */
	private static final Integer TYPE_PULL_UP = 0;
	private static final Integer TYPE_PULL_DOWN = 1;
	
	private static final String ARG_MODE = "mode";
    private static final String ARG_POST_ITEM_ID = "postItemId";
    
    
	/**
     * @return A new instance of fragment AdvancedCommentFragment.
     */
    public static AdvancedCommentFragment newInstance(String postItemId, int mode) {
    	// Mode 0 loads page 1 in onActivityCreated and includes hot comments; any other mode
    	// starts with the main view shown and an empty list, and skips hot comments on every load.
    	Utils.printLog(TAG, "newInstance >> mode "+mode);
    	AdvancedCommentFragment f = new AdvancedCommentFragment();
        Bundle b  = new Bundle();
        b.putInt(ARG_MODE, mode);
        b.putString(ARG_POST_ITEM_ID, postItemId);
        f.setArguments(b);
        return f;
    }
	
    /**
     * Same as the two-argument factory with mode 0.
     */
    public static AdvancedCommentFragment newInstance(String postItemId) {
    	Utils.printLog(TAG, "newInstance >> mode  0");
    	AdvancedCommentFragment f = new AdvancedCommentFragment();
        Bundle b  = new Bundle();
        b.putInt(ARG_MODE, 0);
        b.putString(ARG_POST_ITEM_ID, postItemId);
        f.setArguments(b);
        return f;
    }

	public AdvancedCommentFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments mMode stays 0 and postItemId stays the empty string.
		Bundle args = getArguments();
		if (args != null) {
			Utils.printLog(TAG, "args.getInt(ARG_MODE) >> "+args.getInt(ARG_MODE));
			mMode = args.getInt(ARG_MODE);
			postItemId = args.getString(ARG_POST_ITEM_ID);
		}

	}
	
	/**
	 * First run after 10 s, then every 5 s; from a fresh count the runs go 0→50, so one start
	 * gives at most 51 loads.
	 */
	public void startScheduleTask(){
		handler.postDelayed(task, 10000);
	}
	
	public void stopScheduleTask() {
		// Only removes pending runs; a request already queued still delivers its response.
		handler.removeCallbacks(task);
	}
	
	// Periodically reloads the newest comments, rescheduling itself up to 50 times
	private Runnable task = new Runnable() {

		@Override
		public void run() {

			// Rescheduling comes before the load, so it does not depend on whether the load
			// succeeds.
			if(count < 50 && isRun()){
				handler.postDelayed(this, 5000);
				count++;
			}
			Utils.printLog(TAG, Config.POST_URL + "/itemsid/" + postItemId +"/limit/20");
			// Fetches the newest 20 without a page number and puts them in front of the list.
			loadInitData(Config.POST_URL + "/itemsid/" + postItemId +"/limit/20",TYPE_PULL_DOWN);
		}
		
	};
	public boolean isRun() {
		return run;
	}

	public void setRun(boolean run) {
		this.run = run;
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopLoadDataTask();
	}

	private void stopLoadDataTask() {
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// parent is the context for toasts, requests and dialogs, and the host check; onAttach
		// runs before onCreateView, so it is set by then.
		parent = activity;
	}
	
	public void showSendLoadingView() {
		// The enabled check keeps repeated calls from resetting the label; hideSendLoadingView
		// mirrors it.
		if(mSendBtn.isEnabled()){
			mSendBtn.setEnabled(false);
			mSendBtn.setText("发送中");
		}
	}
	
	public void hideSendLoadingView() {
		if(!mSendBtn.isEnabled()){
			mSendBtn.setEnabled(true);
			mSendBtn.setText("发送");
		}
	}
	
	public void replyCurComm(final String username,final String content,final Integer postId){
		
		Utils.printLog(TAG, "replyCurComm >> ");
		// The sending state goes to whichever input is in use: this fragment's or
		// GameDetailActivity's.
		if (hotCommView.isShown()) {
			showSendLoadingView();
		} else if (parent != null && parent instanceof GameDetailActivity) {
			((GameDetailActivity)parent).showSendLoadingView();
		}
		SuboStringRequest jsonObjReq = new SuboStringRequest(parent, Request.Method.POST,  Config.CREATE_POST_URL_V4, 
			new Response.Listener<String>(){
					
			@Override
			public void onResponse(String content) {
				Utils.printLog(TAG, "response >> "+content);
				if (hotCommView.isShown()) {
					hideSendLoadingView();
				} else if (parent != null && parent instanceof GameDetailActivity) {
					((GameDetailActivity)parent).hideSendLoadingView();
				}
				try{
					// A "status" of 0 means success, and any other value shows "msg"; "post" is
					// optional, and its quotes are reversed in the same way as loaded rows.
					JSONObject jsonRet = new JSONObject(content);
					Integer success = jsonRet.getInt("status");
					String msg = jsonRet.getString("msg");
					GameRichPost retPost = null;
					if (jsonRet.has("id")) {
						jsonRet.getString("id");
					}
					if (jsonRet.has("post")) {
						JSONObject post = jsonRet.getJSONObject("post");
						GsonBuilder gsonb = new GsonBuilder();
						Gson gson = gsonb.create();
						retPost = gson.fromJson(post.toString(), GameRichPost.class);
						Collections.reverse(retPost.getQuotes());
					}  
					 
					// On success the returned post is inserted, curPost is cleared so the next
					// send is a new comment, the input is reset, and a bonus of 2 is awarded.
					if(success == 0){
						Toast.makeText(parent, "评论发布成功", Toast.LENGTH_SHORT).show();
						updatePost(retPost);
						curPost = null;
						if (hotCommView.isShown()) {
							hotCommEdit.setText("");
							hotCommEdit.setHint("我来说两句..");
						} else if (parent != null && parent instanceof GameDetailActivity) {
							((GameDetailActivity)parent).resetHotCommEdit();
							((GameDetailActivity)parent).selectCommentTab();
						}
						//刷新“暂无评论”
						showEmptyView();
						RewardUtils.bonusForUser(parent, 2);
						return ;
					}
					Toast.makeText(parent, msg,
							Toast.LENGTH_SHORT).show();
					
				}catch(JSONException e){
					// A missing "status" or "msg" ends up here; the loading state was already
					// restored above.
					Toast.makeText(parent, "评论发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (hotCommView.isShown()) {
					hideSendLoadingView();
				} else if (parent != null && parent instanceof GameDetailActivity) {
					((GameDetailActivity)parent).hideSendLoadingView();
				}
				Toast.makeText(parent, "发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}){
			@Override
				protected Map<String,String> getParams() throws AuthFailureError {
					HashMap<String,String> hmap = new HashMap<String,String>();
					hmap.put("sid", postItemId);
					hmap.put("cnt", content);
					// postId must be non-null, since toString runs when Volley builds the form
					// body.
					hmap.put("replyId", postId.toString());
					return hmap;
				}
		};
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		parent.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mInputMethodManager = (InputMethodManager)parent.getSystemService(Context.INPUT_METHOD_SERVICE); 
		initAdapter();
		// getExtras() is dereferenced directly, so the host activity must be started with extras.
		Intent in = parent.getIntent();
		if (in.getExtras().containsKey("comm_text")) {
			mEditedText = in.getExtras().getString("comm_text");
		} else {
			mEditedText = "";
		}
		
		if (in.getExtras().containsKey("reply_id")) {
			mReplyId = in.getExtras().getInt("reply_id");
		} else {
			mReplyId = 0;
		}
		if (in.getExtras().containsKey("reply_comm_text")) {
			mReplyCommText = in.getExtras().getString("reply_comm_text");
		} else {
			mReplyCommText = "";
		}
		Utils.printLog(TAG, "mode >>"+mMode);
		// Page 1 is loaded as PULL_UP so rows are appended and the spinner shows while it loads.
		if (mMode == 0){
			loadInitData(Config.POST_URL + "/itemsid/" + postItemId + "/limit/20"+ "/curPage/1", TYPE_PULL_UP);
		} else {
			mainView.setVisibility(View.VISIBLE);
			progressBarView.setVisibility(View.GONE);
		}
		// Filled only once, so if this runs again on the same instance the rows are not
		// duplicated; onItemClick writes indexes 0 and 1 and the listener handles three rows.
		if (replyMenuList.size() == 0) {
			String[] replyMenu = getResources().getStringArray(R.array.advanced_reply_menu);
			for (int i = 0; i < replyMenu.length; i++){
				replyMenuList.add(replyMenu[i]);
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(parent);
		// The ArrayAdapter is given replyMenuList itself, and onItemClick rewrites entries of that
		// same list.
		builder.setAdapter(new ArrayAdapter<String>(parent, android.R.layout.simple_list_item_1, replyMenuList), LIST_CLICK_LISTENER);
		replyMenuDialog = builder.create();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_advanced_reply_list, null);
		progressBarView = v.findViewById(R.id.detail_progress);
		mainView = (LinearLayout) v.findViewById(R.id.layout_main);
		hotCommView = v.findViewById(R.id.hotcommentview);
		hotCommEdit = (EditText)v.findViewById(R.id.click_edite);
		mSendBtn = (FlatButton)v.findViewById(R.id.send_icon);
		emptyTxtView = (TextView) v.findViewById(R.id.empty_txt);
		mListView = (SimplePinnedHeadersListView) v.findViewById(R.id.comm_reply_list);
		mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.ab_background));
		// Sets where the refresh spinner settles: 24 dp, converted to pixels.
		mSwipeRefreshLayout.setProgressViewOffset(false, 0, 
	            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
	                24, getResources().getDisplayMetrics()));
		mSwipeRefreshLayout.setOnRefreshListener(this);
		
		// GameDetailActivity has its own comment input
		if (parent != null && parent instanceof GameDetailActivity) {
			hotCommView.setVisibility(View.GONE);
		} else {
			hotCommView.setVisibility(View.VISIBLE);
		}
		hotCommEdit.clearFocus();
		// The progress view stays until the first load answers, or is replaced in
		// onActivityCreated when the mode is not 0.
		mainView.setVisibility(View.GONE);
		progressBarView.setVisibility(View.VISIBLE);
		TextView txtView = new TextView(parent);
		txtView.setText("暂时没有评论，快来抢沙发吧!!");
		txtView.setGravity(Gravity.CENTER_HORIZONTAL);
		// This TextView is the list's empty view, while showEmptyView separately toggles
		// emptyTxtView.
		mListView.setEmptyView(txtView);
		mListView.setOnItemClickListener(onItemClickListener);
		mListView.setOnScrollListener(this);
		mSendBtn.setOnClickListener(sendBtnListener);
		
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	private void loadInitData(String url , final int typePull) {
		Utils.printLog(TAG, "url >> "+url);
		// Only pull-up turns the spinner on; the swipe gesture already shows it, and the timed
		// pull-down loads stay silent.
		if (typePull == TYPE_PULL_UP) {
			mSwipeRefreshLayout.setRefreshing(true);
		}
		ZbbStringRequest jsonObjReq = new ZbbStringRequest(parent, Request.Method.GET, url, 
			new Response.Listener<String>() { 
				@Override
				public void onResponse(String response) {
					try {
						GsonBuilder gsonb = new GsonBuilder();  
						Gson gson = gsonb.create();
						AdvancedComment adComm = gson.fromJson(response, AdvancedComment.class);
						mainView.setVisibility(View.VISIBLE);
						progressBarView.setVisibility(View.GONE);
						// A null parse result, as Gson gives for an empty body, only stops the
						// spinner.
						if (adComm == null ) {
							if (mSwipeRefreshLayout.isRefreshing()){
								mSwipeRefreshLayout.setRefreshing(false);
							}
							return ;
						}
						List<GameRichPost> postList = new ArrayList<GameRichPost>();
						//所有的内容都应该在refreshData中显示
						if (mMode == 0) {
							for (GameRichPost hot : adComm.hot) {
								hot.isHot = true;
								Collections.reverse(hot.getQuotes());
								postList.add(hot);
							}
						}
						for (GameRichPost item : adComm.list) {
							item.isHot = false;
							Collections.reverse(item.getQuotes());
							postList.add(item);
						}
						// An empty page leaves the adapter untouched but still runs
						// directCommentAction below.
						if (postList.size() > 0) {
							
							refreshPostData(postList, typePull);
						}
						if (mSwipeRefreshLayout.isRefreshing()) {
							mSwipeRefreshLayout.setRefreshing(false);
						}
						// This runs after every successful load, including the periodic ones.
						// mReplyId is cleared once used, so its scroll and focus branch runs at most once.
						directCommentAction();
					}catch (Exception ex) {
						// Any exception, including one from refreshPostData or
						// directCommentAction, ends here.
						mSwipeRefreshLayout.setRefreshing(false);
						Toast.makeText(parent, "服务器返回异常，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The main view is revealed on error too, so the progress view never stays up.
				mainView.setVisibility(View.VISIBLE);
				progressBarView.setVisibility(View.GONE);
				mSwipeRefreshLayout.setRefreshing(false);
				Toast.makeText(parent, "网络貌似不给力哦", Toast.LENGTH_SHORT).show();
			}
		});
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}

	/**
	 * Same flow as replyCurComm but without a replyId field; its toasts use the application
	 * context.
	 */
	public void pubNewComm(final String username,final String content){
		
		Utils.printLog(TAG, "pubNewComm >> ");
		if (hotCommView.isShown()) {
			showSendLoadingView();
		} else if (parent != null && parent instanceof GameDetailActivity) {
			((GameDetailActivity)parent).showSendLoadingView();
		}
		SuboStringRequest jsonObjReq = new SuboStringRequest(parent, Request.Method.POST,  Config.CREATE_POST_URL_V4, 
				new Response.Listener<String>(){
					
					@Override
					public void onResponse(String content) {
						Utils.printLog(TAG, "response >> "+content);
						if (hotCommView.isShown()) {
							hideSendLoadingView();
						} else if (parent != null && parent instanceof GameDetailActivity) {
							((GameDetailActivity)parent).hideSendLoadingView();
						}
				try{

					JSONObject jsonRet = new JSONObject(content);
					Integer success = jsonRet.getInt("status");
					String msg = jsonRet.getString("msg");
					GameRichPost retPost = null;
					if (jsonRet.has("id")) {
						jsonRet.getString("id");
					}
					if (jsonRet.has("post")) {
						JSONObject post = jsonRet.getJSONObject("post");
						GsonBuilder gsonb = new GsonBuilder();  
						Gson gson = gsonb.create();
						retPost = gson.fromJson(post.toString(), GameRichPost.class);
						Collections.reverse(retPost.getQuotes());
					}
					if(success == 0){
						Toast.makeText(Application.getLastInstance(), "评论发布成功", Toast.LENGTH_SHORT).show();
						updatePost(retPost);
						curPost = null;
						if (hotCommView.isShown()) {
							hotCommEdit.setText("");
							hotCommEdit.setHint("我来说两句..");
						} else if (parent != null && parent instanceof GameDetailActivity) {
							((GameDetailActivity)parent).resetHotCommEdit();
							((GameDetailActivity)parent).selectCommentTab();
						}
						//刷新“暂无评论”
						showEmptyView();
						
						RewardUtils.bonusForUser(parent, 2);

						return ;
					}
					Toast.makeText(Application.getLastInstance(), msg,
							Toast.LENGTH_SHORT).show();
					
				}catch(JSONException e){
					Toast.makeText(Application.getLastInstance(), "评论发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (hotCommView.isShown()) {
					hideSendLoadingView();
				} else if (parent != null && parent instanceof GameDetailActivity) {
					((GameDetailActivity)parent).hideSendLoadingView();
				}
				if (parent !=null) {
					Toast.makeText(parent, "发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		}){
			@Override
				protected Map<String,String> getParams() throws AuthFailureError {
					HashMap<String,String> hmap = new HashMap<String,String>();
					hmap.put("sid", postItemId);
					hmap.put("cnt", content);
					return hmap;
				}
		};
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}
	
	/**
	 * retPost is null when the response had no "post"; otherwise the post is inserted at the
	 * adapter's newest position and the list scrolls there.
	 */
	protected void updatePost(GameRichPost retPost) {
		
		if (retPost != null){
			mAdapter.addItem(retPost, mAdapter.getNewestPos());
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(mAdapter.getNewestPos());
		}
	}
		
	private void initAdapter() {
		if (mAdapter == null) {
			mAdapter = new AdvancedReplyListAdapter(getActivity());
		}
		// mPostList is handed over here, so setmPostList only reaches the adapter if it is called
		// before this.
		mAdapter.setPostList(mPostList);
		showEmptyView();
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Either emptyTxtView or the list is visible, depending on whether the adapter has rows.
	 */
	private void showEmptyView(){
		if (mAdapter.getCount() == 0) {
			emptyTxtView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.INVISIBLE);
		} else {
			emptyTxtView.setVisibility(View.INVISIBLE);
			mListView.setVisibility(View.VISIBLE);
		}
	}
	
	private AdapterView.OnItemClickListener onItemClickListener  = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			curPost = mAdapter.getItem(position);
			mFloorView = (TextView) view.findViewById(R.id.dig_num);
			if(curPost != null ){
				// Labels show the author and the current like count, for example "亮了(7)" for a
				// count of 7.
				replyMenuList.set(0, "回复 "+curPost.getUserName());
				replyMenuList.set(1, "亮了("+curPost.getGood()+")");
				replyMenuDialog.show();
			}
			//重新设置button上的文字，分别为 1.回复，2.亮了，3.复制
			//直接显示dialog，完成相应的操作
		}
		
	};
	
	private View.OnClickListener sendBtnListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Empty text only shows a toast; unverified users go to login and nothing is sent.
			if(!hotCommEdit.getText().toString().equals("")){
				if(Application.verified){
				nickname = OptionHelper.readString(parent, R.string.option_username, null);
				hotCommEdit.clearFocus();
				mInputMethodManager.hideSoftInputFromWindow(hotCommEdit.getWindowToken(),0);
				// A selected row makes this a reply; otherwise a new comment is posted.
				if(curPost != null) {
					replyCurComm(nickname,hotCommEdit.getText().toString(),curPost.getId());
				} else {
					pubNewComm(nickname,hotCommEdit.getText().toString());
				}
				}else{
					startLoginActivity();
				}
			}else{
				Toast.makeText(parent, "评论不能为空哦,亲！",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * A field initializer, so it exists before onActivityCreated passes it to the adapter.
	 */
	private List<GameRichPost> mPostList = new LinkedList<GameRichPost>(); //所有评论 通过adapter来显示

	@Override
	public int getTitleResourceId() {
		return R.string.title_comment;
	}

	public void setmPostList(List<GameRichPost> mPostList) {
		this.mPostList = mPostList;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mVisibleItemCount = visibleItemCount;
	}

	// Loads more comments once the end of the list is visible
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: first visible row 15 and 6 rows visible in a list of 21 gives 15 + 6 = 21 ≥ 21,
		// so older comments load; this can fire on every scroll state change at the bottom.
		int firstVisiblePos = mListView.getFirstVisiblePosition();
		int totalCount = mListView.getCount();
		if (mVisibleItemCount + firstVisiblePos >= totalCount) {
			pullUpToRefresh();
		}
	}

	private void pullUpToRefresh() {
		// The isRefreshing check blocks a second pull while one is loading, because loadInitData
		// turns the spinner on for PULL_UP.
		if (mAdapter != null && mAdapter.getCount() > 0 && !mSwipeRefreshLayout.isRefreshing()) {
			// The id of the last row is the cursor; a last id of 8812 requests
			// ".../limit/20/start/8812".
			Integer commId = (mAdapter.getItem(mAdapter.getCount() - 1)).getId();
			loadInitData(Config.POST_URL + "/itemsid/" + postItemId + "/limit/20"+ "/start/" + commId, TYPE_PULL_UP);
		}
		
	}
	
	private void refreshPostData(List<GameRichPost> param, int typePull) {
		for (GameRichPost grp : param) {
			// PULL_UP adds each post with addItem, and anything else adds it with addFirstItem, in
			// the order received.
			if (typePull == TYPE_PULL_UP) {
				mAdapter.addItem(grp);
			} else {
				mAdapter.addFirstItem(grp);
			}
		}
		showEmptyView();
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * nickname is only read in the send button listener, so here it may still be null. The pending
	 * texts are cleared after one use; mReplyId once its reply is sent or its comment shown.
	 */
	private void directCommentAction() {
		// Pending text from the extras is published as a new comment after the first successful
		// load.
		if (!(mEditedText.equals(""))) {
			pubNewComm(nickname,mEditedText.toString());
			mEditedText = "";
		}
		// curPost is looked up by id (it can be null if that row is not loaded), and the reply is
		// sent with the id itself.
		if (!(mReplyCommText.equals("")) && mReplyId >0) {
			curPost = mAdapter.findItemById(mReplyId);
			replyCurComm(nickname,mReplyCommText,mReplyId);
			mReplyCommText = "";
			mReplyId = 0;
		} else if (mReplyId > 0) {
			curPost = mAdapter.findItemById(mReplyId);
			Utils.printLog(TAG, "curPost == null  " + (curPost == null));
			// If the comment is not loaded yet, mReplyId stays set and later loads try again.
			if (curPost != null) {
				mListView.setSelection(mAdapter.getPosById(mReplyId));
				hotCommEdit.setText("");
				hotCommEdit.setHint("回复 "+curPost.getUserName()+":");
				hotCommEdit.requestFocus();
				mInputMethodManager.showSoftInput(hotCommEdit, 0);	
				mReplyId = 0;
			}
		}
	}

	public GameRichPost getCurPost(){
		return curPost;
	}

	/**
	 * The swipe reloads page 1 as PULL_DOWN, as the periodic refresh does: comments not yet shown
	 * go in front, so the last one, the next page's cursor, stays the oldest.
	 */
	@Override
	public void onRefresh() {
		Utils.printLog(TAG, "onRefreshStarted");
		loadInitData(Config.POST_URL + "/itemsid/" + postItemId +"/limit/20" + "/curPage/1", TYPE_PULL_DOWN);
	}
}
