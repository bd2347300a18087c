/*
 * Shows another user's profile page: it reads a user id from the launching intent, fetches that
 * user's profile with a GET request, then fills in the name, rounded avatar, location and follow
 * button, and hosts three tabs in a ViewPager. The follow button sends either a follow or an
 * unfollow POST, chosen by the loaded mUser.isFocus, and each successful response flips that flag
 * and the button label. mUser stays null until the profile request succeeds. The pager adapter
 * builds the tab fragments on demand from the same userId.
 */
package com.veldaro.sports;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cengalabs.flatui.views.FlatButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.veldaro.sports.fragment.BaseFragment;
import com.veldaro.sports.fragment.UserFollowFragment;
import com.veldaro.sports.fragment.UserHomePageFragment;
import com.veldaro.sports.models.User;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.SuboStringRequest;
import com.veldaro.sports.utils.Utils;
import com.viewpagerindicator.TabPageIndicator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户主页
 *
 */
public class UserIndexActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key holding the int id of the user whose page is shown; onCreate reads it with
	 * getInt, so a missing key yields 0.
	 */
	public static final String EXTRA_USERID = "userid";
	
	private ViewPager       mPager;
    private TabPageIndicator mIndicator;
    
    /** TextView instance of user's name */
	private TextView userName;
	/** ImageView instance of user's avatar */
	private ImageView userAvatar;
    /** TextView instance of user's location */
	private TextView fromInfo;
	/** FlatButton instance of focus button */
	private FlatButton focusBtn;

	/** instance of ActionBar */
	private ActionBar actionbar; 
	
	private ImageLoader imageLoader = Application.getImageLoader();
	private DisplayImageOptions options;
	
	/**
	 * 用户信息
	 */
	private User mUser;
	/**
	 * Id taken from EXTRA_USERID; it goes into the profile URL and, as a string, into every tab
	 * fragment.
	 */
	private int userId;
	
	/**
	 * Tab titles; their length (3) is the page count, and indexes 0, 1 and 2 match the fragments
	 * that getItem builds.
	 */
	private final String[] TAB_TITLES = new String[]{"动态", "关注", "粉丝"};
	
	private UserHomeViewPagerAdapter mFPAdapter;
	/**
	 * Reassigned each time getItem builds the position-0 page.
	 */
	private UserHomePageFragment userHomePageFragment;
	
	@Override
	public int getTitleResourceId() {
		return 0;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionbar = getSupportActionBar();
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setDisplayHomeAsUpEnabled(true);
		setTitle("TA的主页");
		
		setContentView(R.layout.activity_user_index);
		
		// Read before the adapter and the profile request are set up, since both depend on it.
		userId = getIntent().getExtras().getInt(EXTRA_USERID);
		
		userName = (TextView)findViewById(R.id.username);
		userAvatar = (ImageView)findViewById(R.id.user_avatar);
		fromInfo = (TextView)findViewById(R.id.from_info);
		focusBtn = (FlatButton)findViewById(R.id.focus);
		mIndicator = (TabPageIndicator)findViewById(R.id.indicator);
		mPager = (ViewPager)findViewById(R.id.pager);
		
		focusBtn.setOnClickListener(this);
		
		//头像图片初始化
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.public_default_avatar)
		.showImageOnFail(R.drawable.public_default_avatar)
		.cacheOnDisk(true)
		.cacheInMemory(true)
		.displayer(new RoundedBitmapDisplayer(150))
		.build();
		
		if (mFPAdapter == null) {
			mFPAdapter = new UserHomeViewPagerAdapter(getSupportFragmentManager());
		}
		
		mPager.setAdapter(mFPAdapter);
		// Bound after the pager has its adapter so the indicator can read the page titles.
		mIndicator.setViewPager(mPager);
		
		// Called last, once every view is found, because the response callback writes into those
		// views.
		loadUserData(userId);
	}
	
	private void loadUserData(int userId) {
		// GET to OTHER_USER_PROFILE_URL + "/uid/" + id, so id 42 gives ".../uid/42"; the body
		// arrives as a string and is parsed by hand.
		SuboStringRequest jsonObjReq = new SuboStringRequest(this,
				Method.GET,
				Config.OTHER_USER_PROFILE_URL+"/uid/"+userId, 
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Utils.printLog(TAG, "response >> " + response);
						
						try{
							JSONObject jo = new JSONObject(response);
							// The response is expected as an object with success, data and msg;
							// only when success is true is data mapped to a User, otherwise msg is
							// shown in a toast.
							if (jo.getBoolean("success")) {
								GsonBuilder gsonb = new GsonBuilder();
								Gson gson = gsonb.create(); 
								
								mUser = gson.fromJson(jo.getJSONObject("data").toString(), User.class);
								
								userName.setText(mUser.screenName);
								imageLoader.displayImage(mUser.profileImageUrl, userAvatar, options, null);
								
								// Both null, or both empty, gives the fixed fallback text;
								// otherwise province and city are joined by a space with a null
								// part turned into "", e.g. province "A" and city null give the
								// prefix plus "A ".
								if (mUser.city == null && mUser.province == null) {
									fromInfo.setText("来自火星");
								} else {
									if (TextUtils.isEmpty(mUser.city) && TextUtils.isEmpty(mUser.province)) {
										fromInfo.setText("来自火星");
									} else {
										fromInfo.setText("来自"+(mUser.province == null ? "" : mUser.province) + " " + (mUser.city == null ? "" : mUser.city));
									}
								}
								
								// The label mirrors isFocus; onClick reads the same flag to pick
								// follow or unfollow.
								if (mUser.isFocus) {
									focusBtn.setText("取消关注");
								} else {
									focusBtn.setText("+关注");
								}
							} else {
								Toast.makeText(UserIndexActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						}catch(Exception e){
							// A parse error or missing field is only printed, so the views keep
							// their layout defaults.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

		// Queued on the app-wide request queue; the callbacks run later, after onCreate has
		// returned.
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}
	
	
	private class UserHomeViewPagerAdapter extends FragmentPagerAdapter {

		public UserHomeViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;	
			// Position 0 is the user's home page; 1 and 2 both use UserFollowFragment, with mode 0
			// and 1 in tab order; any position other than 0 or 1 also gets mode 1.
			if (position == 0) {
				userHomePageFragment = UserHomePageFragment.newInstance(String.valueOf(userId));
        		fragment = userHomePageFragment;
        	} else if (position == 1) {
        		fragment = UserFollowFragment.newInstance(String.valueOf(userId), 0);
        	} else {
          		fragment = UserFollowFragment.newInstance(String.valueOf(userId), 1);
          	}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Indexes TAB_TITLES directly, so positions must stay below getCount.
			return (CharSequence)TAB_TITLES[position];
		}

		@Override
		public int getCount() {
			return TAB_TITLES.length;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.focus:
			// Taps before the profile has loaded are ignored because mUser is still null.
			if (mUser != null) {
				if (mUser.isFocus) {
					unFocusUser(mUser.id);
				} else {
					focusUser(mUser.id);
				}
			}
			break;
		}
	}
	
	/** function to make request to follow the user */
	private void focusUser(final String uid) {
		Utils.printLog(TAG, "uid >> " + uid);
		
		// POSTs the form field follow = uid to the follow URL; on success the flag and label
		// switch to followed without reloading the profile.
		SuboStringRequest jsonObjReq = new SuboStringRequest(UserIndexActivity.this, Method.POST, 
				Config.USER_FOLLOW_URL, 
				new Response.Listener<String>() {
				
					@Override
					public void onResponse(String content) {
						Utils.printLog(TAG, "content >> "+content);
						// Any successful response counts; the body is only logged, not checked.
						mUser.isFocus = true;
						focusBtn.setText("取消关注");
					
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure isFocus and the label are left as they were, so the button
						// keeps its last state.
						Toast.makeText(UserIndexActivity.this, "网络貌似不给力哦", Toast.LENGTH_SHORT).show();
					}
				}) {
			
		        /**
		         * Passing the user id as a POST parameter
		         * */
		       @Override
		       protected Map<String, String> getParams() throws AuthFailureError {
		    	   HashMap<String, String> params = new HashMap<String, String>();
		    	   params.put("follow", uid);
		           return params;
		       }
		       
		};

		// Adding request to request queue
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}

	/** function to make request to unfollow the user */
	private void unFocusUser(final String uid) {
		Utils.printLog(TAG, "uid >> " + uid);
		
		// Same request shape as focusUser, with the same follow field but sent to the unfollow
		// URL; success switches the state back.
		SuboStringRequest jsonObjReq = new SuboStringRequest(UserIndexActivity.this, Method.POST, 
				Config.USER_UNFOLLOW_URL, 
				new Response.Listener<String>() {
			
					@Override
					public void onResponse(String content) {
						Utils.printLog(TAG, "content >> "+content);
						mUser.isFocus = false;
						focusBtn.setText("+关注");
					
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(UserIndexActivity.this, "网络貌似不给力哦", Toast.LENGTH_SHORT).show();
					}
				}) {
			
		        /**
		         * Passing the user id as a POST parameter
		         * */
		       @Override
		       protected Map<String, String> getParams() throws AuthFailureError {
		    	   HashMap<String, String> params = new HashMap<String, String>();
		    	   params.put("follow", uid);
		           return params;
		       }
		       
		};

		// Adding request to request queue
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}
	
}
