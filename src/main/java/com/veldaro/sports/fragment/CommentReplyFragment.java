/*
 * Shows the replies under one post item and lets the user reply to them, light them or copy them.
 * Pages are fetched from the server with Volley GET requests and parsed by Gson, then added to a
 * ReplyListAdapter at the end when paging down or at the front when refreshing or polling. Tapping
 * a row stores that row's post in curPost and opens a menu dialog. Sending posts a new comment or,
 * while curPost is set, a reply. Inside GameDetailActivity the host's input bar and send button
 * are used instead of this fragment's own. The lifecycle order matters: onAttach sets parent,
 * onCreateView finds the views, and onActivityCreated builds the adapter, reads the intent extras
 * that directCommentAction acts on after a load, and starts the first load.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cengalabs.flatui.views.FlatButton;
import com.cengalabs.flatui.views.FlatEditText;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veldaro.sports.Application;
import com.veldaro.sports.GameDetailActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.ReplyListAdapter;
import com.veldaro.sports.asyntask.GetPullViewRefreshDataTask;
import com.veldaro.sports.asyntask.RefreshCountAsyncTask;
import com.veldaro.sports.models.AdvancedComment;
import com.veldaro.sports.models.GameRichPost;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.OptionHelper;
import com.veldaro.sports.utils.RewardUtils;
import com.veldaro.sports.utils.SuboStringRequest;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbStringRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * The SwipeRefreshLayout callback (onRefresh) and the scroll callbacks drive loading; the
 * pull-to-refresh library callback, onRefreshStarted, does nothing.
 */
public class CommentReplyFragment extends BaseV4Fragment implements OnRefreshListener,
        OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

    protected static final String TAG = "CommentReplyFragment";

    private ReplyListAdapter mAdapter;
    private ListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * JSON key of the created post object inside the create-comment response.
     */
    public static final String TAG_POST = "post";

    private GetPullViewRefreshDataTask<GameRichPost> initDataTask;

    private View progressBarView;
    private LinearLayout mainView;
    private FlatButton mSendBtn;
    private FlatEditText hotCommEdit;
    /**
     * The fragment's own input bar. Whether it is shown decides if the fragment or
     * GameDetailActivity handles the edit text and the sending indicator.
     */
    private View hotCommView;
    private TextView emptyTxtView;
    private Activity parent;
    private boolean toolbarShow = false;
    private int touchY = 0;

    private String postItemId = "";
    private Integer limit = 20;

    private static final String TAG_STATUS = "status";
    private static final String TAG_MSG = "msg";
    private static final String TAG_ID = "id";

    private InputMethodManager mInputMethodManager;

    private int widthInPx;

    /**
     * Pull-down prepends loaded items and pull-up appends them; comparing these Integers with the
     * int typePull unboxes them, so == compares values.
     */
    private static final Integer TYPE_PULL_DOWN = 1;
    private static final Integer TYPE_PULL_UP = 0;

    private static final String ARG_MODE = "mode";
    private static final String ARG_POST_ITEM_ID = "postItemId";

    /**
     * Intent extras read in onActivityCreated and acted on once by directCommentAction after a
     * successful load; each is reset after use.
     */
    private String mReplyCommText;
    private int mReplyId;
    private String mEditedText;

    /**
     * Polling state: count limits how many times task reschedules itself, and run can stop the
     * rescheduling.
     */
    private int count = 0;
    private Handler handler = new Handler();
    private boolean run = true;

    /**
     * The dig_num view of the row tapped last; its selected state tells whether the user has
     * already lit that comment.
     */
    private TextView mFloorView;
    private String nickname;
    private AlertDialog replyMenuDialog;
    /**
     * Holds the menu labels; items 0 and 1 are rewritten on every row tap, so the string array
     * must have at least two entries, and the copy action needs a third.
     */
    private List<String> replyMenuList = new ArrayList<String>();

    /**
     * Stores the arguments that onCreate reads back. Mode 0 makes onActivityCreated load the first
     * page; any other value shows the main view without loading.
     */
    public static CommentReplyFragment newInstance(String postItemId, int mode) {
        Utils.printLog(TAG, "newInstance >> mode " + mode);
        CommentReplyFragment f = new CommentReplyFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_MODE, mode);
        b.putString(ARG_POST_ITEM_ID, postItemId);
        f.setArguments(b);
        return f;
    }
    /**
     * Same as the two-argument factory with mode 0, so the first page is loaded.
     */
    public static CommentReplyFragment newInstance(String postItemId) {
        Utils.printLog(TAG, "newInstance >> mode  0");
        CommentReplyFragment f = new CommentReplyFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_MODE, 0);
        b.putString(ARG_POST_ITEM_ID, postItemId);
        f.setArguments(b);
        return f;
    }

    private int mMode;

    /**
     * which is the tapped position in replyMenuList: 0 reply, 1 light, 2 copy. Every branch acts
     * on curPost, which onItemClickListener set just before showing the dialog.
     */
    private DialogInterface.OnClickListener LIST_CLICK_LISTENER = new DialogInterface.OnClickListener() {

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void onClick(DialogInterface dialog, int which) {
            Utils.printLog(TAG, "which >> " + which);
            // Reply: with the own bar visible, clear it, set the "reply to" hint and open the
            // keyboard; otherwise the host activity's edit text gets the user name.
            if (which == 0) {
                if (hotCommView.isShown()) {
                    if (curPost != null) {
                        hotCommEdit.setText("");
                        hotCommEdit.setHint("回复 " + curPost.getUserName() + ":");
                        hotCommEdit.requestFocus();
                        mInputMethodManager.showSoftInput(hotCommEdit, 0);
                    }
                } else {
                    Utils.printLog(TAG, "parent != null && parent instanceof GameDetailActivity >> "
                            + ((parent != null && parent instanceof GameDetailActivity) ? true : false));
                    if (parent != null && parent instanceof GameDetailActivity) {
                        ((GameDetailActivity) parent).setCommEditByUserReply(curPost.getUserName());
                    } 
                }
            } else if (which == 1) {
                if (mFloorView != null) {
                    // A selected floor view means this comment was already lit, so only a toast is
                    // shown.
                    if (mFloorView.isSelected()) {
                        Toast.makeText(parent, "已经亮过本评论了", Toast.LENGTH_SHORT).show();
                    } else {
                        if (null != postItemId) {
                            String requestStr = Config.SUPPORT_COMM_URL + "?post="
                                    + curPost.getId() + "&item="
                                    + postItemId
                                    + "&jsonp=mobile_jsonp";
                            // The support request runs in its own AsyncTask and its result is not
                            // waited for.
                            new RefreshCountAsyncTask(parent).execute(requestStr);
                        }

                        // The like count is raised locally at once, whatever the request returns,
                        // and the list is redrawn with it.
                        curPost.setLight(true);
                        curPost.setGood(curPost.getGood() + 1);
                        mAdapter.notifyDataSetChanged();
                        showEmptyView();
                    }
                }
            } else if (which == 2) {
                if (curPost != null) {
                    parent.getApplicationContext();
                    // Copies the comment text to the clipboard through the Honeycomb
                    // ClipboardManager API.
                    ClipboardManager clipboard = (ClipboardManager) parent.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(curPost.getContent());
                    Toast.makeText(parent, "已成功复制到剪切板", Toast.LENGTH_SHORT).show();
                    Utils.printLog(TAG, "<copy cont>>>>" + curPost.getContent());
                }
            }
            // The dialog is dismissed on every choice, including an index outside 0 to 2.
            dialog.dismiss();
        }
    };

    public void startScheduleTask() {
        // The first poll runs 10 s after this call; task then reschedules itself every 5 s.
        handler.postDelayed(task, 1000 * 10);
    }

    public void stopScheduleTask() {
        // Removes only the pending callback; a run that has already started still sends its
        // request.
        handler.removeCallbacks(task);
    }

    // 定时连接服务器，获取回复评论
    private Runnable task = new Runnable() {
        public void run() {
            // Rescheduling comes before the load, so a failed load does not stop polling. Because
            // count is never reset, tracing it from 0: runs 1 to 50 each reschedule, and run 51
            // (at 10 + 50 × 5 = 260 s) sees count 50, loads once more and stops.
            if (count < 50 && isRun()) {
                handler.postDelayed(this, 5000);
                count++;
            }
            Utils.printLog(TAG, Config.POST_URL + "/itemsid/" + postItemId
                    + "/limit/" + 20);
            // Each poll fetches the newest 20 with TYPE_PULL_DOWN, so results are put in front of
            // the current list.
            loadInitData(Config.POST_URL + "/itemsid/" + postItemId
                    + "/limit/" + 20, TYPE_PULL_DOWN);
        }
    };

    public boolean isRun() {
        return run;
    }

    /**
     * Clearing run stops rescheduling at the next run but does not remove a callback that is
     * already posted.
     */
    public void setRun(boolean run) {
        this.run = run;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, mMode stays 0 and postItemId keeps its initial value.
        Bundle args = getArguments();
        if (args != null) {
            Utils.printLog(TAG, "args.getInt(ARG_MODE) >> " + args.getInt(ARG_MODE));
            mMode = args.getInt(ARG_MODE);
            postItemId = args.getString(ARG_POST_ITEM_ID);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Cancels the load task if one was set; the polling Handler callbacks are not touched
        // here.
        stopLoadDataTask();
    }

    private void stopLoadDataTask() {
        if (initDataTask != null)
            initDataTask.cancel(true);
    }

    private List<GameRichPost> mPostList = new LinkedList<GameRichPost>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // parent must be set before onCreateView, which uses it for the host check and to build
        // the empty-list TextView.
        parent = activity;
    }

    public void showSendLoadingView() {
        // Guarded by the enabled state, so repeated calls do not change the button again.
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
     * Posts sid, cnt and replyId to the create URL. On status 0 the returned post goes to the top
     * of the list and curPost is cleared, so the next send is a new comment again.
     */
    public void replyCurComm(final String username, final String content,
            final Integer postId) {
        // The sending indicator is chosen by the same visibility test that the response handlers
        // use to clear it.
        if (hotCommView.isShown()) {
            showSendLoadingView();
        } else {
            if (parent != null && parent instanceof GameDetailActivity) {
                ((GameDetailActivity) parent).showSendLoadingView();
            }
        }
        SuboStringRequest jsonObjReq = new SuboStringRequest(parent,
                Method.POST, Config.CREATE_POST_URL_V4,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String content) {
                        Utils.printLog(TAG, "response >> " + content);
                        // The loading state is cleared before parsing, so a malformed response
                        // still re-enables sending.
                        if (hotCommView.isShown()) {
                            hideSendLoadingView();
                        } else {
                            if (parent != null
                                    && parent instanceof GameDetailActivity) {
                                ((GameDetailActivity) parent).hideSendLoadingView();
                            }
                        }
                        try {
                            JSONObject jsonRet = new JSONObject(content);
                            Integer success = jsonRet
                                    .getInt(TAG_STATUS);
                            String msg = jsonRet.getString(TAG_MSG);
                            if(jsonRet.has("id")) {
                            	jsonRet.getString("id");
                            }
                            GameRichPost retPost = null;
                            if(jsonRet.has(TAG_POST)){
                            	JSONObject post = jsonRet.getJSONObject(TAG_POST);
                            	GsonBuilder gsonb = new GsonBuilder();
                            	Gson gson = gsonb.create();
                            	retPost = gson.fromJson(post.toString(), GameRichPost.class);
                            	// Quotes are reversed to match the order loadInitData gives loaded
                            	// posts.
                            	Collections.reverse(retPost.getQuotes());
                            }

                            // Status 0 means success; any other status shows the server's msg.
                            if (success == 0) {
                                Toast.makeText(parent, "评论发布成功", Toast.LENGTH_SHORT)
                                        .show();
                                updatePost(retPost);
                                // Clearing curPost makes the next send a new comment rather than
                                // another reply to the same one.
                                curPost = null;

                                if (hotCommView.isShown()) {
                                    hotCommEdit.setText("");
                                    hotCommEdit.setHint("我来说两句..");
                                } else {
                                    if (parent != null
                                            && parent instanceof GameDetailActivity) {
                                        ((GameDetailActivity) parent).resetHotCommEdit();
                                        ((GameDetailActivity) parent).selectCommentTab();
                                    } 
                                }
                                showEmptyView();
                                RewardUtils.bonusForUser(parent, 2);
                            } else {
                                Toast.makeText(parent, msg, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(parent, "评论发送失败，请稍后再试",
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (hotCommView.isShown()) {
                            hideSendLoadingView();
                        } else {
                            if (parent != null
                                    && parent instanceof GameDetailActivity) {
                                ((GameDetailActivity) parent).hideSendLoadingView();
                            }
                        }
                        Toast.makeText(parent, "发送失败，请稍后再试",
                                Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                final HashMap<String, String> hmap = new HashMap<String, String>();
                hmap.put("sid", postItemId);
                hmap.put("cnt", content);
                hmap.put("replyId", postId.toString());
                return hmap;
            }
        };
        // Adding request to request queue
        Application.getLastInstance().addToRequestQueue(jsonObjReq);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // widthInPx is taken from the display metrics of the host activity's window.
        DisplayMetrics dm = new DisplayMetrics(); // 获取屏幕信息
        parent.getWindowManager().getDefaultDisplay().getMetrics(dm);
        widthInPx = dm.widthPixels;

        mInputMethodManager = (InputMethodManager) parent.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs mListView, so it must run after onCreateView.
        initAdapter();

        Intent in = parent.getIntent();
        // getExtras() must return non-null here; the host intent is expected to carry extras.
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

        Utils.printLog(TAG, "mode >>" + mMode);
        // Mode 0 loads page 1 as a pull-up, which appends and turns the swipe spinner on until the
        // response arrives.
        if (mMode == 0) {
            loadInitData(Config.POST_URL + "/itemsid/"
                    + postItemId + "/limit/" + 20 + "/curPage/" + 1, TYPE_PULL_UP);
        } else {
            // Other modes skip the first load and show the content at once.
            mainView.setVisibility(View.VISIBLE);
            progressBarView.setVisibility(View.GONE);
        }
        
        String[] replyMenu = this.getResources().getStringArray(R.array.advanced_reply_menu);
        // The resource array is copied into a mutable list because onItemClickListener rewrites
        // its first two labels.
        replyMenuList.clear();
        for(int i = 0; i < replyMenu.length; i++) {
            replyMenuList.add(replyMenu[i]);
        }
        AlertDialog.Builder replyBuilder = new AlertDialog.Builder(parent);
        ListAdapter adapter = new ArrayAdapter<String>(parent, android.R.layout.simple_list_item_1, replyMenuList);
        
        // The dialog is built once and reused; the ArrayAdapter wraps the same list that row taps
        // update.
        replyBuilder.setAdapter(adapter, LIST_CLICK_LISTENER);
        replyMenuDialog = replyBuilder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so layout params on the root are not applied against a
        // container.
        View v = inflater.inflate(R.layout.fragment_reply_list, null);

        progressBarView = v.findViewById(R.id.detail_progress);
        mainView = (LinearLayout) v.findViewById(R.id.layout_main);
        hotCommView = v.findViewById(R.id.hotcommentview);
        hotCommEdit = (FlatEditText) v.findViewById(R.id.click_edite);
        mSendBtn = (FlatButton) v.findViewById(R.id.send_icon);
        emptyTxtView = (TextView) v.findViewById(R.id.empty_txt);
        mListView = (ListView) v.findViewById(R.id.comm_reply_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        // The refresh spinner uses the action bar color and is offset 24 dp from the top.
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.ab_background));
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        Utils.printLog(TAG, "mListView.getClassName >>" + mListView.getClass().getCanonicalName());

        // Inside GameDetailActivity, the host supplies the input bar, so the fragment's own bar is
        // hidden.
        if (parent != null && parent instanceof GameDetailActivity) {
            hotCommView.setVisibility(View.GONE);
        } else {
            hotCommView.setVisibility(View.VISIBLE);
        }
        hotCommEdit.clearFocus();

        // Content stays hidden behind the progress view until a load ends or a non-zero mode shows
        // it.
        mainView.setVisibility(View.GONE);
        progressBarView.setVisibility(View.VISIBLE);
        
        TextView txtView = new TextView(parent);
        txtView.setText("暂时没有评论，快来抢沙发吧!!");
        txtView.setGravity(Gravity.CENTER_HORIZONTAL);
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

    @SuppressWarnings("deprecation")
    private void loadInitData(String url, final int typePull) {

        // Only pull-up turns the spinner on; for pull-down the swipe gesture has already shown it.
        if (typePull == TYPE_PULL_UP) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        ZbbStringRequest jsonObjReq = new ZbbStringRequest(parent, Method.GET,
                url, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        GsonBuilder gsonb = new GsonBuilder();
                        Gson gson = gsonb.create();
                        // Gson returns null for an empty body, which is handled by only stopping
                        // the spinner.
                        AdvancedComment adComm = gson.fromJson(response, AdvancedComment.class);
                        mainView.setVisibility(View.VISIBLE);
                        progressBarView.setVisibility(View.GONE);
                        if (adComm == null) {
                            if (mSwipeRefreshLayout.isRefreshing()) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        } else {
                            List<GameRichPost> postList = new ArrayList<GameRichPost>();
                            // Each loaded post is marked not hot and its quotes reversed, the same
                            // as posts returned after sending.
                            for (GameRichPost item : adComm.list) {
                                item.isHot = false;
                                Collections.reverse(item.getQuotes());
                                postList.add(item);
                            }
                            // An empty page adds nothing and leaves the list unchanged.
                            if (postList.size() > 0) {

                                refreshPostData(postList, typePull);
                            }
                            if (mSwipeRefreshLayout.isRefreshing()) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                            // Runs after every successful load, including polls and later pages,
                            // so pending intent actions wait until there is data.
                            directCommentAction();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mainView.setVisibility(View.VISIBLE);
                        progressBarView.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(parent, "网络貌似不给力哦", Toast.LENGTH_SHORT)
                                .show();
                    }
                });

        Application.getLastInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Same copy action as menu item 2, for a click on a view.
     */
    private OnClickListener copyOnClickListener = new OnClickListener() {

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onClick(View v) {
            if (curPost != null) {
                parent.getApplicationContext();
                ClipboardManager clipboard = (ClipboardManager) parent.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(curPost.getContent());
                Toast.makeText(parent, "已成功复制到剪切板", Toast.LENGTH_SHORT).show();
                Utils.printLog(TAG, "<copy cont>>>>" + curPost.getContent());
            }
        }
    };

    /**
     * Same light action as menu item 1: a selected floor view only gives a toast; otherwise a
     * support request is sent and the count is raised locally.
     */
    private OnClickListener supportClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Utils.printLog(TAG, "[supportView]setOnClickListener");
            if (mFloorView != null) {
                if (mFloorView.isSelected()) {
                    Toast.makeText(parent, "已经亮过本评论了", Toast.LENGTH_SHORT).show();
                } else {
                    if (null != postItemId) {
                        String requestStr = Config.SUPPORT_COMM_URL + "?post="
                                + curPost.getId() + "&item="
                                + postItemId
                                + "&jsonp=mobile_jsonp";
                        new RefreshCountAsyncTask(parent).execute(requestStr);
                    }

                    curPost.setLight(true);
                    curPost.setGood(curPost.getGood() + 1);
                    mAdapter.notifyDataSetChanged();
                    showEmptyView();
                }
            }
        }
    };

    /**
     * Same reply action as menu item 0: it fills either the fragment's own bar or the host's edit
     * text.
     */
    private OnClickListener replyOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (hotCommView.isShown()) {
                if (curPost != null) {
                    hotCommEdit.setText("");
                    hotCommEdit.setHint("回复 " + curPost.getUserName() + ":");
                    hotCommEdit.requestFocus();
                    mInputMethodManager.showSoftInput(hotCommEdit, 0);
                }
            } else {
                Utils.printLog(TAG, "parent != null && parent instanceof GameDetailActivity >> "
                        + ((parent != null && parent instanceof GameDetailActivity) ? true : false));
                if (parent != null && parent instanceof GameDetailActivity) {
                    ((GameDetailActivity) parent).setCommEditByUserReply(curPost.getUserName());
                } 
            }
        }
    };

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, final View view,
                int position, long id) {
            // curPost and mFloorView are set before the dialog opens, so its actions work on this
            // row. curPost stays set after the dialog closes, so the next send becomes a reply.
            curPost = mAdapter.getItem(position);
            mFloorView = (TextView) view.findViewById(R.id.dig_num);
            if (curPost != null) {
                replyMenuList.set(0, "回复 " + curPost.getUserName());
                // For example, a comment with good = 3 gets the label "亮了(3)".
                replyMenuList.set(1, "亮了(" + curPost.getGood() + ")");
                replyMenuDialog.show();
            }
        }
    };

    private OnClickListener sendBtnListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Empty text only shows a toast; only a verified user sends; anyone else goes to
            // login.
            if (!hotCommEdit.getText().toString().equals("")) {
                if (Application.verified) {

                    // The nickname is read from stored options, with null when none is saved.
                    nickname = OptionHelper.readString(parent,
                            R.string.option_username, null);
                    hotCommEdit.clearFocus();
                    mInputMethodManager.hideSoftInputFromWindow(
                            hotCommEdit.getWindowToken(), 0);
                    
                    // A selected row makes the send a reply to that row; without one it is a new
                    // comment.
                    if (curPost != null) {
                        replyCurComm(nickname, hotCommEdit.getText().toString(),
                                curPost.getId());
                    } else {
                        pubNewComm(nickname, hotCommEdit.getText().toString());
                    }
                } else {
                    startLoginActivity();
                }
            } else {
                Toast.makeText(parent, "评论不能为空哦,亲！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Same flow as replyCurComm, but without replyId, so the server creates a top-level comment.
     */
    public void pubNewComm(final String username, final String content) {
        if (hotCommView.isShown()) {
            showSendLoadingView();
        } else {
            if (parent != null && parent instanceof GameDetailActivity) {
                ((GameDetailActivity) parent).showSendLoadingView();
            }
        }

        SuboStringRequest jsonObjReq = new SuboStringRequest(parent,
                Method.POST, Config.CREATE_POST_URL_V4,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String content) {
                        Utils.printLog(TAG, "response >> " + content);
                        if (hotCommView.isShown()) {
                            hideSendLoadingView();
                        } else {
                            if (parent != null
                                    && parent instanceof GameDetailActivity) {
                                ((GameDetailActivity) parent).hideSendLoadingView();
                            }
                        }
                        try {
                            JSONObject jsonRet = new JSONObject(content);
                            Integer success = jsonRet
                                    .getInt(TAG_STATUS);
                            String msg = jsonRet.getString(TAG_MSG);
                            if(jsonRet.has("id")) {
                            	jsonRet.getString("id");
                            }
                            GameRichPost retPost = null;
                            if(jsonRet.has(TAG_POST)){
                            	JSONObject post = jsonRet.getJSONObject(TAG_POST);
                            	GsonBuilder gsonb = new GsonBuilder();
                            	Gson gson = gsonb.create();
                            	retPost = gson.fromJson(post.toString(), GameRichPost.class);
                            	Collections.reverse(retPost.getQuotes());
                            }

                            if (success == 0) {
                                Toast.makeText(parent, "评论发布成功", Toast.LENGTH_SHORT).show();
                                updatePost(retPost);
                                curPost = null;
  
                                if (hotCommView.isShown()) {
                                    hotCommEdit.setText("");
                                    hotCommEdit.setHint("我来说两句..");
                                } else {
                                    if (parent != null
                                            && parent instanceof GameDetailActivity) {
                                        ((GameDetailActivity) parent).resetHotCommEdit();
                                        ((GameDetailActivity) parent).selectCommentTab();
                                    } 
                                }
                                showEmptyView();
                                RewardUtils.bonusForUser(parent, 2);
                            } else {
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "评论发送失败，请稍后再试",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (hotCommView.isShown()) {
                            hideSendLoadingView();
                        } else {
                            if (parent != null
                                    && parent instanceof GameDetailActivity) {
                                ((GameDetailActivity) parent).hideSendLoadingView();
                            }
                        }
                        // The toast is skipped when the fragment has no parent activity.
                        if (parent != null)
                            Toast.makeText(parent, "发送失败，请稍后再试",
                                    Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                final HashMap<String, String> hmap = new HashMap<String, String>();
                // Only sid and cnt are sent.
                hmap.put("sid", postItemId);
                hmap.put("cnt", content);
                return hmap;
            }
        };
        // add to request queue
        Application.getLastInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * A null post, when the response had no post object, changes nothing. Otherwise it goes to
     * index 0 and the list scrolls to the top.
     */
    protected void updatePost(GameRichPost retPost) {
    	if(retPost != null) {
       	   	mAdapter.addItem(retPost, 0);
       	   	mAdapter.notifyDataSetChanged();
       	   	mListView.setSelection(0);
    	}
    }

    private void initAdapter() {
        // Reuses an existing adapter and hands it mPostList; a list set later through setmPostList
        // reaches the adapter only if this runs again.
        if (mAdapter == null)
            mAdapter = new ReplyListAdapter(getActivity());

        mAdapter.setPostList(mPostList);
        showEmptyView();
        mListView.setAdapter(mAdapter);
    }

    private void showEmptyView() {
        // INVISIBLE rather than GONE keeps the layout space of whichever view is hidden.
        if (mAdapter.getCount() == 0) {
            emptyTxtView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.INVISIBLE);

        } else {
            emptyTxtView.setVisibility(View.INVISIBLE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    public void hideSoftKeyboard() {
        hotCommEdit.clearFocus();
        mInputMethodManager.hideSoftInputFromWindow(hotCommEdit.getWindowToken(),
                0);
    }

    public List<GameRichPost> getmPostList() {
        return mPostList;
    }

    public void setmPostList(List<GameRichPost> mPostList) {
        this.mPostList = mPostList;
    }

    @Override
    public int getTitleResourceId() {
        return R.string.title_comment;
    }

    @Override
    public void onRefreshStarted(View view) {

    }

    /**
     * Cached from onScroll because onScrollStateChanged does not receive the visible count.
     */
    private int mVisibleItemCount;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        mVisibleItemCount = visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When any scroll state change finds the last row visible, the next page is requested. For
        // example, first visible 15 plus 5 visible against 20 rows gives 20 >= 20.
        int m = mListView.getFirstVisiblePosition();

        int n = mListView.getCount();
        if (mVisibleItemCount + m >= n) {
            pullUpToRefresh();
        }
    }

    private void pullUpToRefresh() {
        // An empty list is skipped, since there is no last id to use as a cursor.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            Integer commId = mAdapter.getItem(mAdapter.getCount() - 1).getId();
            // The last row's id is the cursor; for id 1234 the path ends in /limit/20/start/1234.
            loadInitData(Config.POST_URL + "/itemsid/"
                    + postItemId + "/limit/"
                    + 20 + "/start/" + commId, TYPE_PULL_UP);
        }
    }

    private void refreshPostData(List<GameRichPost> param, int typePull) {
        // Pull-up appends each item in response order; any other type adds each item through
        // addFirstItem.
        for (GameRichPost grp : param) {
            if (typePull == TYPE_PULL_UP) {
                mAdapter.addItem(grp);
            } else {
                mAdapter.addFirstItem(grp);
            }
        }
        // The empty view is updated before the redraw so the list becomes visible when the first
        // items arrive.
        showEmptyView();
        mAdapter.notifyDataSetChanged();
    }

    private void directCommentAction() {
        // Text passed in the intent is published as a new comment once, then cleared so later
        // loads do not post it again.
        if (!mEditedText.equals("")) {
            pubNewComm(nickname, mEditedText.toString());
            mEditedText = "";
        }

        // With reply text and an id, the reply is sent with mReplyId even when the comment is not
        // in the loaded list, and curPost may then be null.
        if (!mReplyCommText.equals("") && mReplyId > 0) {
            curPost = mAdapter.findItemById(mReplyId);
            replyCurComm(nickname, mReplyCommText, mReplyId);
            mReplyCommText = "";
            mReplyId = 0;
        } else if (mReplyId > 0) {
            curPost = mAdapter.findItemById(mReplyId);
            Utils.printLog(TAG, "curPost == null  " + (curPost == null));
            if (curPost != null) {
                mListView.setSelection(mAdapter.getPosById(mReplyId));
                hotCommEdit.setText("");
                hotCommEdit.setHint("回复 " + curPost.getUserName() + ":");
                hotCommEdit.requestFocus();
                mInputMethodManager.showSoftInput(hotCommEdit, 0);
                mReplyId = 0;
            }
        }
    }
    
    private GameRichPost retGrp;

	/**
	 * Lets the host read or set the selection that decides between sending a reply and a new
	 * comment.
	 */
	public GameRichPost getCurPost() {
		return curPost;
	}

	public void setCurPost(GameRichPost curPost) {
		this.curPost = curPost;
	}
	
    private GameRichPost curPost;

	@Override
	public void onRefresh() {
		Utils.printLog(TAG, "onRefreshStarted");

		// Comments not yet shown go in front, as with the periodic refresh, so the last one stays
		// the next page's cursor.
		loadInitData(Config.POST_URL + "/itemsid/"
                + postItemId + "/limit/"
                + 20 + "/curPage/" + 1, TYPE_PULL_DOWN);
	}
    
}
