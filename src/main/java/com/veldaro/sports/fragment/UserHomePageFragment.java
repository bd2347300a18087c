/*
 * Shows one user's recent comments in a list and lets the reader act on a tapped item through a
 * pop-up menu. The user id travels from newInstance through the argument bundle into mUserId. Once
 * the adapter and menu dialog exist, onActivityCreated uses that id to build the request URL.
 * loadInitData sends a GET through the application's request queue, and its listener parses the
 * JSON with Gson and hands the posts to refreshPostData. onItemClick stores the tapped post in
 * curPost and relabels the shared menu list before showing the dialog, whose listener then acts on
 * curPost.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veldaro.sports.Application;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.CircleCommentListAdapter;
import com.veldaro.sports.models.AdvancedUserComment;
import com.veldaro.sports.models.GameRichPost;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.SuboStringRequest;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class UserHomePageFragment extends BaseFragment
implements AdapterView.OnItemClickListener{
	/**
	 * Bundle key under which newInstance stores the user id and onCreate reads it back.
	 */
	private static final String ARG_USER_ID = "argUserId";

	private String mUserId;
	private ListView mListView;
	private View	mLoading;
	private CircleCommentListAdapter	mAdapter;
	private Activity pActivity;
	private AlertDialog		replyMenuDialog;
	private List<String> replyMenuList = new ArrayList<String>();
	/**
	 * Post last tapped in the list. onItemClick sets it and the menu listener reads it, so it
	 * stays null until the first tap.
	 */
	private GameRichPost	curPost;
	
	@Override
	public int getTitleResourceId() {
		return 0;
	}
	
	public static UserHomePageFragment newInstance(String userId) {
		UserHomePageFragment f = new UserHomePageFragment();
		Bundle b = new Bundle();
		b.putString(ARG_USER_ID, userId);
		f.setArguments(b);
		return f;
	}

	public UserHomePageFragment() {
		// Required empty public constructor
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		pActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mUserId = args.getString(ARG_USER_ID);
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v =  inflater.inflate(R.layout.layout_msg_manage, null);
		mListView = (ListView) v.findViewById(android.R.id.list);
		mLoading = v.findViewById(R.id.loading);
		mListView.setDivider(null);
		mListView.setOnItemClickListener(this);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The adapter outlives view re-creation, so only the first call builds it; the new
		// ListView is attached to the existing adapter each time.
		if(mAdapter == null){
			mAdapter = new CircleCommentListAdapter(pActivity);
		}
		mListView.setAdapter(mAdapter);
	
		String[] replyMenu = getResources().getStringArray(R.array.comm_menu);
		// Cleared first so that a repeat call does not append a second copy of the menu entries.
		replyMenuList.clear();
		for(int i = 0; i < replyMenu.length; i++){
			replyMenuList.add(replyMenu[i]);
		}
		
		AlertDialog.Builder		builder = new  AlertDialog.Builder(pActivity);
		// The ArrayAdapter wraps replyMenuList itself, which is why onItemClick can relabel
		// entries in place before each show.
		builder.setAdapter(new ArrayAdapter<String>(
          		pActivity, android.R.layout.simple_list_item_1, replyMenuList), 
          		onReplyMenuListener);
          replyMenuDialog = builder.create();
          // TYPE_PULL_DOWN makes refreshPostData replace the adapter's list instead of appending
          // to it.
          loadInitData(Config.USER_RECENT_URL + "/uid/" + mUserId, TYPE_PULL_DOWN);
	}
	 
    private DialogInterface.OnClickListener onReplyMenuListener =
        	new DialogInterface.OnClickListener() {
    	  
    	  @Override
    	  public void onClick(DialogInterface dialog, int which) {
    		  
    		  switch(which){
    		  case 0:
    			  
    			  break;
    		  // A like only changes the local post: it marks the post lit, adds one to its count
    		  // (for example 5 becomes 6) and redraws the list. A second like on the same post
    		  // only shows a toast, and no request is sent here.
    		  case 1://点赞
    			  if(curPost != null){
    				  if(curPost.isLight()){
    					  Toast.makeText(pActivity, "您已经赞过该评论了", Toast.LENGTH_SHORT).show();
    				  }else {
    					  curPost.setLight(true);
    					  curPost.setGood(curPost.getGood() + 1);
    					  mAdapter.notifyDataSetChanged();
    				  }
    			  }
    			  break;
    		  case 2: //举报
    			  Toast.makeText(pActivity, "已经举报该帖子", Toast.LENGTH_SHORT).show();
    			  break;
    		  }
    	  }
      };
      
	private  void loadInitData(String url, int type) {
		Utils.printLog(TAG, "url >> " + url);
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String content) {
				// The loading view is hidden on both the success path and the error path.
				mLoading.setVisibility(View.GONE);
				Utils.printLog(TAG, "content >> " + content);
				// Malformed JSON or a response without a list throws inside this block and lands
				// in the catch, which shows a toast instead of crashing.
				try {
					GsonBuilder gsonb = new GsonBuilder();
					Gson gson = gsonb.create();
					
					AdvancedUserComment adComm = gson.fromJson(content, AdvancedUserComment.class);
					Utils.printLog(TAG, "parser.getPostList() >>" + adComm.list.size());
					if(adComm.list.size() == 0){
						  
					} else {
					 	 refreshPostData(adComm.list, type);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(pActivity, "赛事汇小编们正在紧张的调试，请稍后再试", Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoading.setVisibility(View.GONE);
				Toast.makeText(pActivity, "网络貌似不给力哦", Toast.LENGTH_SHORT).show();
				NetworkResponse response = error.networkResponse;
				if (response != null && response.data != null) {
					String errorStr = new String(response.data);
				}
			}
		};

		SuboStringRequest jsonObjReq = new SuboStringRequest(pActivity,
				Request.Method.GET, url, listener, errorListener);

		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}
	
	

	protected void refreshPostData(List<GameRichPost> postList, int type){
		// A pull-down replaces the whole list; any other type appends each post to the existing
		// items.
		if (type == TYPE_PULL_DOWN) {
			mAdapter.setPostList(postList);
		} else {

			for(GameRichPost grp: postList){
				mAdapter.addItem(grp);
			}

		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 curPost = mAdapter.getItem(position);
		 // Entries 0 and 1 are overwritten, so the comm_menu array must hold at least two items.
		 // The like entry shows the post's current count, for example 5.
		 replyMenuList.set(0, "回复 " + curPost.getUserName());
		 replyMenuList.set(1, ("赞(" + curPost.getGood() + ")"));
		 replyMenuDialog.show();
	}
}
