/*
 * Builds the signed-in user's profile screen: it shows the user's details, navigation rows,
 * third-party account binding and nickname editing. onAttach keeps the host activity, onCreateView
 * inflates and wires every row, and onActivityCreated builds the avatar image options, opens the
 * black-list database and calls refreshLoginState. refreshLoginState picks the logged-in or
 * logged-out layout from Application.verified. In the logged-in layout, values cached through
 * OptionHelper are drawn first, and a Volley request then refreshes the counts and balance. QQ and
 * Weibo binding go through each SDK's login, then bindThirdAccount posts the returned open id. All
 * binding and nickname flows share the one `loading` progress dialog field, which the callback
 * ending each flow dismisses.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.cengalabs.flatui.views.FlatButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.veldaro.sports.Application;
import com.veldaro.sports.BaseActivity;
import com.veldaro.sports.BlackListActivity;
import com.veldaro.sports.ChannelActivity;
import com.veldaro.sports.DownloadListActivity;
import com.veldaro.sports.GuessDetailActivity;
import com.veldaro.sports.LoginActivity;
import com.veldaro.sports.MainActivity;
import com.veldaro.sports.MessageManageActivity;
import com.veldaro.sports.MyCircleActivity;
import com.veldaro.sports.ProfileEditActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.SettingActivity;
import com.veldaro.sports.VideoHistoryActivity;
import com.veldaro.sports.WebViewActivity;
import com.veldaro.sports.dao.BlackListDao;
import com.veldaro.sports.dao.DaoMaster;
import com.veldaro.sports.dao.DaoSession;
import com.veldaro.sports.models.UserRelCount;
import com.veldaro.sports.utils.AccessTokenKeeper;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.OptionHelper;
import com.veldaro.sports.utils.SuboStringRequest;
import com.veldaro.sports.utils.UserUtils;
import com.veldaro.sports.utils.Utils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TAG, used in the log calls below, is not declared in this class and is inherited.
 */
public class ProfileFragment extends  BaseFragment{
	/**
	 * Argument key. When the arguments hold true for it, the unread dot is shown in
	 * onActivityCreated and again when loadUserInfoData sees the reply count rise.
	 */
	public final static String IS_UNREAD_REPLY = "is_unread_reply";
	/**
	 * Reply count from the last successful loadUserInfoData response, or 0 before one arrives. It
	 * is passed to MessageManageActivity when the replies tab is opened.
	 */
	protected int mReplyCount =0;
	/**
	 * Host activity saved in onAttach. It is the Context for every intent, toast, preference read
	 * and SDK call here, and it is checked against MainActivity or BaseActivity before calling
	 * back into the host.
	 */
	private Activity pActivity;

	@Override
	public int getTitleResourceId(){
		return 0;
	}
	private ImageView avatarView;
	private EditText nickNameView;
	private TextView labelView;
	private ImageView unreadPt;
	private TextView topicNum;
	private TextView replyNum;
	private TextView commNum;
	private TextView rewardView;
	/**
	 * Built in onActivityCreated, before refreshLoginState first calls displayImage with it.
	 */
	private DisplayImageOptions options;
	private View peopleBind;
	private View peopleWeiboBind;
	private View peopleBlackList;
	private LinearLayout profileLayout;
	private RelativeLayout loginArea;
	private LinearLayout userNameArea;
	private LinearLayout userCommentArea;
	private View userInnerDivider;
	private View guessDivider;
	private View lotteryDivider;
	private FlatButton loginBtn;
	private RelativeLayout goldView;
	private ImageView bindIco;
	private ImageView bindWeiboIco;
	private ImageView bindBlackIco;
	private TextView bindTxt;
	private TextView bindWeiboTxt;
	private TextView bindBlackTxt;
	/**
	 * Shared by the QQ bind, Weibo bind and nickname flows. Each flow replaces the reference, so a
	 * callback dismisses whichever dialog was shown last.
	 */
	private ProgressDialog loading ;
	
    private View peopleGuess;
    private View peopleLottery;

	/**
	 * Open ids from the most recent successful QQ or Weibo login. They are sent as the "oid"
	 * parameter of the bind request.
	 */
	public  String mQqOpenId;
	public  String  mSinaOpenId;
    /**
     * Read from preferences in renderUserInfo. It decides, through UserUtils.isAdmin, whether the
     * label view is shown.
     */
    private int userLevel;

    private SsoHandler mSsoHandler;
	/**
	 * Flipped by each press of the edit button: true means the nickname field has just been
	 * enabled for typing.
	 */
	private boolean isEdit =false;
	/**
	 * Only ever set to true, in loadUserInfoData when the reply count has grown.
	 */
	protected boolean isUnreadReply =false;
    /**
     * The DAO chain is built in onActivityCreated. db is closed in onDestroyView.
     */
    private BlackListDao blackListDao;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SQLiteDatabase db;
    /**
     * Created only when refreshLoginState runs in the logged-in state. The Weibo bind row hands it
     * to SsoHandler.
     */
    private WeiboAuth mWeiboAuth;
	/**
	 * Created by initQQLoginInstance, and only on a logged-in refresh. The QQ bind row calls login
	 * on it.
	 */
	protected Tencent mTencent;
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		try {
			pActivity = activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Default preferences, assigned in onCreateView. The lottery row's visibility and target URL
	 * both come from these preferences.
	 */
	private SharedPreferences sp;
	

	/**
	 * Launches the login screen through the activity's startActivityForResult with request code
	 * 101, so the result reaches the host activity and not this fragment. With isToast true, a
	 * short prompt is shown first.
	 */
	protected void startLoginActivity(boolean isToast) {
		if(isToast){
			Toast.makeText(pActivity, "请先登录再进行操作", Toast.LENGTH_SHORT).show();
		}
		Intent in = new Intent(pActivity,LoginActivity.class);
		pActivity.startActivityForResult(in, 101);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.activity_people_page,null);
		avatarView = (ImageView) view.findViewById(R.id.item_drawerlayout_icon_imagebutton);
		goldView = (RelativeLayout) view.findViewById(R.id.user_reward_rel_layout);
		loginArea = (RelativeLayout) view.findViewById(R.id.login_area);
		userNameArea = (LinearLayout) view.findViewById(R.id.username_area);
		userInnerDivider = view.findViewById(R.id.user_inner_divider);
		userCommentArea = (LinearLayout) view.findViewById(R.id.user_comment_area);
		rewardView = (TextView) view.findViewById(R.id.user_reward);
		loginBtn = (FlatButton) view.findViewById(R.id.login_btn);
		// The login button is only visible in the logged-out layout, because renderNoLoginUi shows
		// loginArea.
		loginBtn.setOnClickListener(onLoginClickListener);
		goldView.setOnClickListener(onGoldClickListener);
		
		
		ImageView topImageView = (ImageView) view.findViewById(R.id.item_drawerlayout_top_imageview);

		nickNameView = (EditText) view.findViewById(R.id.item_drawerlayout_name_textview);
		labelView = (TextView) view.findViewById(R.id.label);
		view.findViewById(R.id.edit_btn).setOnClickListener(onEditBtnClickListener);
		// Whether the avatar opens the editor is controlled by renderLoginUi and renderNoLoginUi
		// through setClickable.
		avatarView.setOnClickListener(onAvatarClickListener);

		RelativeLayout peopleTopics = (RelativeLayout) view.findViewById(R.id.home_tapbar_people_layout1);
		topicNum = (TextView) view.findViewById(R.id.home_topbar_topic_textview);
		peopleTopics.setOnClickListener(onPeopleTopicClickListener);

		RelativeLayout peopleReplys = (RelativeLayout) view.findViewById(R.id.home_tapbar_people_layout2);
		replyNum = (TextView) view.findViewById(R.id.home_topbar_reply_textview);
		peopleReplys.setOnClickListener(onPeopleReplyClickListener);

		RelativeLayout peopleComms = (RelativeLayout) view.findViewById(R.id.home_tapbar_people_layout3);
		commNum = (TextView) view.findViewById(R.id.home_topbar_comment_textview);
		peopleComms.setOnClickListener(onPeopleCommClickListener);

		unreadPt = (ImageView) view.findViewById(R.id.unread_pt);
		
		// Every menu row is the same item layout. The icon and title are found inside each row by
		// shared ids and then filled in here.
		View peopleFav =  view.findViewById(R.id.people_fav_layout);
		ImageView favIco = (ImageView) peopleFav.findViewById(R.id.people_page_item_icon_imageview);
		TextView favTxt = (TextView) peopleFav.findViewById(R.id.people_page_item_title_textview);
		favIco.setImageResource(R.drawable.ico_profile_fav);
		favTxt.setText("收藏");
		// The favourites, guess, lottery, channel, setting, feedback and download rows share
		// onMenuClickListener, which tells them apart by the row's view id.
		peopleFav.setOnClickListener(onMenuClickListener);
		
		guessDivider= view.findViewById(R.id.guess_divider); 
		peopleGuess =view.findViewById(R.id.people_guess_layout);
		ImageView guessIco = (ImageView) peopleGuess.findViewById(R.id.people_page_item_icon_imageview);
		TextView guessTxt  = (TextView) peopleGuess.findViewById(R.id.people_page_item_title_textview);
		guessIco.setImageResource(R.drawable.ico_profile_guess);
		guessTxt.setText("竞猜");
		peopleGuess.setOnClickListener(onMenuClickListener);
		
		lotteryDivider= view.findViewById(R.id.lottery_divider); 
		peopleLottery =view.findViewById(R.id.people_lottery_layout);
		ImageView lotteryIco = (ImageView) peopleLottery.findViewById(R.id.people_page_item_icon_imageview);
		TextView lotteryTxt  = (TextView) peopleLottery.findViewById(R.id.people_page_item_title_textview);
		lotteryIco.setImageResource(R.drawable.ico_profile_lottery);
		lotteryTxt.setText("彩票");
		peopleLottery.setOnClickListener(onMenuClickListener);
		
		View peopleTvs =  view.findViewById(R.id.people_tvs_layout);
		ImageView tvsIco = (ImageView) peopleTvs.findViewById(R.id.people_page_item_icon_imageview);
		TextView tvsTxt = (TextView) peopleTvs.findViewById(R.id.people_page_item_title_textview);
		tvsIco.setImageResource(R.drawable.ico_profile_tvs);
		tvsTxt.setText("电台");
		peopleTvs.setOnClickListener(onMenuClickListener);

		View settingLayout =  view.findViewById(R.id.setting_layout);
		ImageView settingIco = (ImageView) settingLayout.findViewById(R.id.people_page_item_icon_imageview);
		TextView settingTxt = (TextView) settingLayout.findViewById(R.id.people_page_item_title_textview);
		settingIco.setImageResource(R.drawable.ico_profile_setting);
		settingTxt.setText("设置");
		settingLayout.setOnClickListener(onMenuClickListener);

		View feedbackLayout =  view.findViewById(R.id.feedback_layout);
		ImageView feedbackIco = (ImageView) feedbackLayout.findViewById(R.id.people_page_item_icon_imageview);
		TextView feedbackTxt = (TextView) feedbackLayout.findViewById(R.id.people_page_item_title_textview);
		feedbackIco.setImageResource(R.drawable.ico_profile_feedback);
		feedbackTxt.setText("反馈");
		feedbackLayout.setOnClickListener(onMenuClickListener);
		
		View peopleDownload =  view.findViewById(R.id.people_download_layout);
		ImageView downIco = (ImageView) peopleDownload.findViewById(R.id.people_page_item_icon_imageview);
		TextView downTxt = (TextView) peopleDownload.findViewById(R.id.people_page_item_title_textview);
		downIco.setImageResource(R.drawable.ico_profile_download);
		downTxt.setText("下载");
		peopleDownload.setOnClickListener(onMenuClickListener);

		// The label and colour set here for the bind rows are overwritten by renderUserInfo, based
		// on the stored bind values.
		peopleBind =  view.findViewById(R.id.people_qq_bind_layout);
		bindIco = (ImageView) peopleBind.findViewById(R.id.people_page_item_icon_imageview);
		bindTxt = (TextView) peopleBind.findViewById(R.id.people_page_item_title_textview);
		bindIco.setImageResource(R.drawable.ico_profile_qq);
		bindTxt.setText("已绑定QQ");
		peopleBind.setOnClickListener(onQqBindListener);

		profileLayout =  (LinearLayout) view.findViewById(R.id.profile_main_layout);
		
		View peopleLogout =  view.findViewById(R.id.people_logout_layout);
		ImageView logoutIco = (ImageView) peopleLogout.findViewById(R.id.people_page_item_icon_imageview);
		TextView logoutTxt = (TextView) peopleLogout.findViewById(R.id.people_page_item_title_textview);
		logoutIco.setImageResource(R.drawable.ico_profile_logout);
		logoutTxt.setText("登出");
		peopleLogout.setOnClickListener(onLogoutClickListener);
		
		peopleWeiboBind =  view.findViewById(R.id.people_weibo_bind_layout);
		bindWeiboIco = (ImageView) peopleWeiboBind.findViewById(R.id.people_page_item_icon_imageview);
		bindWeiboTxt = (TextView) peopleWeiboBind.findViewById(R.id.people_page_item_title_textview);
		bindWeiboIco.setImageResource(R.drawable.ico_profile_weibo);
		bindWeiboTxt.setText("已绑定微博");
		peopleWeiboBind.setOnClickListener(onSinaBindListener);
		
		peopleBlackList =  view.findViewById(R.id.people_blacklist_layout);
		bindBlackIco = (ImageView) peopleBlackList.findViewById(R.id.people_page_item_icon_imageview);
		bindBlackTxt = (TextView) peopleBlackList.findViewById(R.id.people_page_item_title_textview);
		bindBlackIco.setImageResource(R.drawable.ico_profile_blacklist);
		bindBlackTxt.setText("黑名单");
		peopleBlackList.setOnClickListener(onBlackListListener);
		
		// Must be assigned before onActivityCreated calls refreshLoginState, because both render
		// methods read the lottery flag from it.
		sp = PreferenceManager.getDefaultSharedPreferences(pActivity);
		return view;
	}
    private OnClickListener onBlackListListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent in = new Intent(pActivity,BlackListActivity.class);
			startActivity(in);
		}
	};
    
	/**
	 * The QQ SDK calls BaseUiListener.onComplete, which casts the response and hands it here. The
	 * "openid" field is posted to the bind endpoint with type "qq". If that field is missing, a
	 * JSONException is thrown, and the dialog is dismissed with a failure toast.
	 */
	protected IUiListener qqLoginListener = new BaseUiListener(){  
	        @Override  
	        protected void doComplete(JSONObject values) {  
	        	try {
	        		
	        		mQqOpenId =values.getString("openid");
	    			Map<String,String> params = new HashMap<String,String>();
	    			params.put("oid", mQqOpenId);
	    			params.put("type", "qq");
	    			bindThirdAccount(Config.BIND_THIRD_ACCOUNT_URL,params);
	    			
				} catch (JSONException e) {
					loading.dismiss();
					Toast.makeText(pActivity, "登录失败", Toast.LENGTH_SHORT).show();
				}
	            	     
	        }  
	  
	    };
	    
		/**
		 * Shows the progress dialog and starts the QQ login. qqLoginListener or BaseUiListener
		 * dismisses the dialog on completion, error or cancel.
		 */
		private OnClickListener onQqBindListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Made cancelable so the user can back out while the QQ client is open. The Weibo
				// dialog below is not made cancelable.
				loading = ProgressDialog.show(pActivity, "", "正在绑定...", true);
				loading.setCancelable(true);
				
				mTencent.login(pActivity, "all", qqLoginListener);
				
			}
		};

		private OnClickListener onSinaBindListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				loading = ProgressDialog.show(pActivity, "", "正在绑定...", true);
				// A new SsoHandler is built on each click and kept in a field. Its result is
				// delivered to a new AuthListener.
				mSsoHandler = new SsoHandler(pActivity, mWeiboAuth);
				mSsoHandler.authorize(new AuthListener());

			}
		};
		
		private OnClickListener onPeopleTopicClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(pActivity,MyCircleActivity.class);
				startActivity(in);
			}
		};

		private OnClickListener onPeopleReplyClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(pActivity,MessageManageActivity.class);
				// Mode 1 opens the replies view with the current count; mode 2, used for the
				// comments row, passes no count.
				in.putExtra("extraReplyMode",  1);
				in.putExtra("extraReplyCount", mReplyCount);
				startActivity(in);
				// Opening replies clears the fragment's unread dot and also the host's dot when
				// the host is MainActivity.
				unreadPt.setVisibility(View.INVISIBLE);
				if(pActivity != null && pActivity instanceof MainActivity){
					((MainActivity)pActivity).setUnReadPt(false);
				} 
			}
		};
		private OnClickListener onPeopleCommClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(pActivity,MessageManageActivity.class);
				in.putExtra("extraReplyMode", 2);
				startActivity(in);
			}
		};
		private OnClickListener onLogoutClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout clears the stored account and redraws the logged-out layout without any
				// network request. It then deletes every black-list row and sets the "first_bonus"
				// preference back to true.
				Application.removeAccountInfo(pActivity);
				refreshLoginState(false);
				// The DAO exists only after onActivityCreated, so the null check covers a click
				// before that point.
				if(null != blackListDao){
					blackListDao.deleteAll();
				}
				
				SharedPreferences defaultShareSetting = PreferenceManager.getDefaultSharedPreferences(pActivity);
				SharedPreferences.Editor editor = defaultShareSetting.edit();
				editor.putBoolean("first_bonus", true);
				editor.commit();
			}
		};
		private OnClickListener onEditBtnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.printLog(TAG, "onEditBtnClickListener");
				// The first press enables the field and focuses it. The next press submits the
				// text. commitNicknameChanged disables the field again only when the name is
				// unchanged or the server accepts it.
				isEdit =!isEdit;
				if(isEdit){
					nickNameView.setEnabled(true);
					nickNameView.requestFocus();	
				}else{
					commitNicknameChanged(nickNameView.getText().toString());
				}
			}
		};
		
		private OnClickListener onAvatarClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(pActivity,ProfileEditActivity.class);
				// Uses the fragment's own startActivityForResult, unlike startLoginActivity, which
				// goes through the activity. The result therefore targets this fragment.
				startActivityForResult(in, 101);
			}
		};
		private OnClickListener onGoldClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(pActivity,GuessDetailActivity.class);
				startActivity(in);
			}
		};
		
		private OnClickListener onLoginClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoginActivity(false);				
			}
		};
		private OnClickListener onMenuClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.people_guess_layout:
						Intent in0 = new Intent(pActivity,GuessDetailActivity.class);
						startActivity(in0);
						break;
					case R.id.people_lottery_layout:
						// The lottery row opens a web page only when "show_guess_isshow" is true.
						// The URL comes from "show_guess_url" and defaults to an empty string.
						if(sp.getBoolean("show_guess_isshow", false)){
							Intent in = new Intent(pActivity,WebViewActivity.class);
							in.putExtra("url", sp.getString("show_guess_url", ""));
							in.putExtra("title", "彩票");
							pActivity.startActivityForResult(in, 101);
						}
						break;
					case R.id.people_tvs_layout:
						Intent in3 = new Intent(pActivity,ChannelActivity.class);
						startActivity(in3);
						break;
					case R.id.people_fav_layout:
						Intent in2 = new Intent(pActivity,VideoHistoryActivity.class);
						startActivity(in2);
						break;
					case R.id.setting_layout:
						Intent in4 = new Intent(pActivity,SettingActivity.class);
						startActivity(in4);
						break;
					case R.id.feedback_layout:
						// Feedback is delegated to MainActivity.startFbActivity. With any other
						// host, the click does nothing.
						if(pActivity != null && pActivity instanceof MainActivity){
							((MainActivity)pActivity).startFbActivity();
						} 
						break;
					case R.id.people_download_layout:
						Intent in5 = new Intent(pActivity,DownloadListActivity.class);
						startActivity(in5);
						break;
					default:
						break;
				}
			}
		};
		   
	    @SuppressWarnings("deprecation")
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        // A null or empty avatar URL, or a failed load, shows the default avatar. Loaded
	        // images are cached in memory and on disk and drawn with rounded corners of radius
	        // 150.
	        options = new DisplayImageOptions.Builder()
		        .showImageForEmptyUri(R.drawable.public_default_avatar)
		        .showImageOnFail(R.drawable.public_default_avatar)
		        .cacheOnDisk(true)
		        .cacheInMemory(true)		        
		        .displayer(new RoundedBitmapDisplayer(150)).build();
	        
	        // The fragment must have been given an arguments Bundle. The dot appears only when the
	        // key is present and set to true.
	        if(this.getArguments().containsKey(IS_UNREAD_REPLY)  && this.getArguments().getBoolean(IS_UNREAD_REPLY)){
	        	unreadPt.setVisibility(View.VISIBLE);
	        }
	        
			// Opens or creates the "black-lists-db" database through greenDAO. The writable handle
			// is kept so onDestroyView can close it.
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(pActivity, "black-lists-db", null);
			db = helper.getWritableDatabase();
	        daoMaster = new DaoMaster(db);
	        daoSession = daoMaster.newSession();
	        blackListDao = daoSession.getBlackListDao();

			// Passing true asks refreshLoginState to also fetch fresh user data from the server.
			refreshLoginState(true);

		}
	    @Override
		public void onResume() {
	        super.onResume();
	    }

	    @Override
		public void onDestroyView() {
	        super.onDestroyView();
	        // Closes the database opened in onActivityCreated, which matches the view lifecycle,
	        // since the DAO is rebuilt each time the activity is created.
	        if(db != null){
	        	db.close();
	        }
	    }
	    

	    /**
	     * Logged in: shows the full layout, draws cached user info, optionally requests server
	     * data, builds the Weibo and QQ SDK objects, and invalidates the host's options menu.
	     * Logged out: shows the login layout and only invalidates the menu.
	     */
	    public void refreshLoginState(boolean isRequestUserInfo){
			if(Application.verified){
				renderLoginUi();
		        renderUserInfo();
				// renderUserInfo already ends by calling loadUserInfoData, so with true here the
				// user-info GET is queued twice.
				if(isRequestUserInfo){
			        loadUserInfoData();
					loadUnreadReplyCount();
				}
				// Weibo auth is built from the app key, the redirect URL and a comma-separated
				// scope list. The Weibo bind row passes it to SsoHandler.
				mWeiboAuth = new WeiboAuth(pActivity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
						"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");
				initQQLoginInstance();
				// Invalidating the menu lets the host rebuild its menu for the new login state.
				if(pActivity != null && pActivity instanceof BaseActivity){
					((BaseActivity)pActivity).supportInvalidateOptionsMenu();
				} 
			}else{
				renderNoLoginUi();
				if(pActivity != null && pActivity instanceof BaseActivity){
					((BaseActivity)pActivity).supportInvalidateOptionsMenu();
				} 
			}

	    }
	    
	    public void loadUnreadReplyCount() {
			
		}
	    
	    /**
	     * Redraws only the avatar from the stored URL. A null URL falls back to the default avatar
	     * through showImageForEmptyUri.
	     */
	    public void refreshAvatar(){
			String avatarUrl = OptionHelper.readString(pActivity,
					R.string.option_profile_image, null);
			Application.getImageLoader().displayImage(avatarUrl, avatarView, options, null);
	    }
	    
	    /**
	     * Shows the profile, name, comment and guess sections and hides the login area.
	     */
	    private void renderLoginUi(){
			profileLayout.setVisibility(View.VISIBLE);
			loginArea.setVisibility(View.GONE);
			userNameArea.setVisibility(View.VISIBLE);
			userCommentArea.setVisibility(View.VISIBLE);
			userInnerDivider.setVisibility(View.VISIBLE);
			avatarView.setClickable(true);
			peopleGuess.setVisibility(View.VISIBLE);
			guessDivider.setVisibility(View.VISIBLE);
			// Lottery visibility depends only on the preference, and it is applied the same way in
			// both the logged-in and logged-out layouts.
			if(!sp.getBoolean("show_guess_isshow", false)){
				peopleLottery.setVisibility(View.GONE);
				lotteryDivider.setVisibility(View.GONE);
			}else{
				peopleLottery.setVisibility(View.VISIBLE);
				lotteryDivider.setVisibility(View.VISIBLE);
			}
	    }
	    private void renderNoLoginUi(){
			profileLayout.setVisibility(View.GONE);
			loginArea.setVisibility(View.VISIBLE);
			userNameArea.setVisibility(View.GONE);
			userCommentArea.setVisibility(View.GONE);
			userInnerDivider.setVisibility(View.GONE);
			peopleGuess.setVisibility(View.GONE);
			guessDivider.setVisibility(View.GONE);
			// Resets the avatar to the default and makes it unclickable, so the editor cannot be
			// opened while logged out.
			avatarView.setImageResource(R.drawable.public_default_avatar);
			avatarView.setClickable(false);
			if(!sp.getBoolean("show_guess_isshow", false)){
				peopleLottery.setVisibility(View.GONE);
				lotteryDivider.setVisibility(View.GONE);
			}else{
				peopleLottery.setVisibility(View.VISIBLE);
				lotteryDivider.setVisibility(View.VISIBLE);
			}
	    }
	    
		/**
		 * Posts the params as form fields through the getParams override. On success it stores
		 * data.type and data.openid through OptionHelper and redraws the bind rows. A server
		 * rejection shows its "msg"; a JSON parse error or a network error shows a failure toast.
		 */
		private void bindThirdAccount( String url,final Map<String, String> params ){
			SuboStringRequest jsonObjReq = new SuboStringRequest(pActivity,Method.POST, url, new Listener<String>() {
				@Override
				public void onResponse(String response) {
					Utils.printLog(TAG, "response >> " + response);
					// Dismissed before parsing, so the dialog closes whether the body is accepted,
					// rejected or unparseable.
					loading.dismiss();
					try {
						JSONObject ret = new JSONObject(response);
						if(ret.getBoolean("success")){
							Toast.makeText(pActivity, "绑定成功" , Toast.LENGTH_SHORT).show();
							// For example, {"success":true,"data":{"type":"qq","openid":"x"}}
							// stores the QQ bind. renderUserInfo then greys that row and makes it
							// unclickable.
							OptionHelper.updateAccountOpenId(pActivity, ret.getJSONObject("data").getString("type"), ret.getJSONObject("data").getString("openid"));
							renderUserInfo();
						}else{
							Toast.makeText(pActivity, ret.getString("msg") , Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(pActivity, "绑定失败", Toast.LENGTH_SHORT).show();
					}
				}
			},new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
		    		loading.dismiss();
					Toast.makeText(pActivity, "网络貌似不给力哦", Toast.LENGTH_SHORT).show();
				}
			}){
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					return params;
				}
				
			};
			// Queued on the application-wide Volley queue. The callbacks run later, on the main
			// thread.
			Application.getLastInstance().addToRequestQueue(jsonObjReq);

		}
		
		/**
		 * Receives the Weibo SSO result. Every failure path dismisses the dialog and shows a
		 * toast.
		 */
		private class AuthListener implements WeiboAuthListener {
	        
	        @Override
	        public void onComplete(Bundle values) {
        		Utils.printLog(TAG,"onComplete >> ");
	            // 从 Bundle 中解析 Token
	            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
	            // With a valid token, the uid becomes the open id and the bind request is queued.
	            // The token is then saved through AccessTokenKeeper before the bind result
	            // arrives.
	            if (accessToken != null && accessToken.isSessionValid()) {
		            mSinaOpenId =accessToken.getUid();
					Utils.printLog(TAG,"mSinaOpenId >> " + mSinaOpenId);
					Map<String,String> params = new HashMap<String,String>();
					params.put("oid", mSinaOpenId);
					params.put("type", "weibo");
					bindThirdAccount(Config.BIND_THIRD_ACCOUNT_URL,params);
	                // 保存 Token
	                AccessTokenKeeper.writeAccessToken(pActivity, accessToken);
	            } else {
	                // With an invalid token, the toast shows the auth-failed message, plus the
	                // returned "code" when one is present.
	                String code = values.getString("code");
	                String message = getString(R.string.weibosdk_demo_toast_auth_failed);
	                if (!TextUtils.isEmpty(code)) {
	                    message = message + "\nObtained the code: " + code;
	                }
	                loading.dismiss();
	                Toast.makeText(pActivity, message, Toast.LENGTH_LONG).show();
	            }
	        }

	        @Override
	        public void onWeiboException(WeiboException e) {
	            loading.dismiss();
	            Toast.makeText(pActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
	        }

	        @Override
	        public void onCancel() {
	            loading.dismiss();
	            Toast.makeText(pActivity,R.string.weibosdk_demo_toast_auth_canceled, 
	                Toast.LENGTH_SHORT).show();
	        }
	    }
		/**
		 * Draws the cached profile: avatar, name, reward and admin label. Each bind row is shown
		 * greyed and unclickable when its stored value is non-empty, and clickable otherwise. It
		 * ends by requesting fresh server data.
		 */
		public void renderUserInfo(){
			String avatarUrl = OptionHelper.readString(pActivity,
					R.string.option_profile_image, null);
			String username = OptionHelper.readString(pActivity,
					R.string.option_username, null);
			String bWeibo = OptionHelper.readString(pActivity,
					R.string.option_bind_weibo, null);
			String bQq = OptionHelper.readString(pActivity,
					R.string.option_bind_qq, null);
			Integer reward = OptionHelper.readInt(pActivity,
					R.string.option_reward, 0);
			userLevel = OptionHelper.readInt(pActivity,
					R.string.option_userlevel, 0);
			Utils.printLog(TAG, "bWeibo >> " + bWeibo);
			if(!TextUtils.isEmpty(bWeibo)){
				bindWeiboTxt.setTextColor(getResources().getColor(R.color.text_color_gray));
				bindWeiboTxt.setText("已绑定新浪微博");
				peopleWeiboBind.setClickable(false);
			}else{
				bindWeiboTxt.setText("绑定新浪微博");
				// The black-list row's text colours are never changed, so copying them restores
				// the default colour after a row was greyed.
				bindWeiboTxt.setTextColor(bindBlackTxt.getTextColors());
				peopleWeiboBind.setClickable(true);
			}
			if(!TextUtils.isEmpty(bQq)){
				bindTxt.setTextColor(getResources().getColor(R.color.text_color_gray));
				bindTxt.setText("已绑定腾讯QQ");
				peopleBind.setClickable(false);
			}else{
				bindTxt.setText("绑定腾讯QQ");
				bindTxt.setTextColor(bindBlackTxt.getTextColors());
				peopleBind.setClickable(true);
			}
		
			Application.getImageLoader().displayImage(avatarUrl, avatarView, options, null);
			nickNameView.setText(username);
			// The name is shown read-only until the edit button enables the field.
			nickNameView.setEnabled(false);
			if(UserUtils.isAdmin(userLevel)){
				labelView.setVisibility(View.VISIBLE);
			}else{
				labelView.setVisibility(View.GONE);
			}
			// The cached reward is shown until loadUserInfoData replaces it with the server
			// balance.
			rewardView.setText(reward.toString());
			loadUserInfoData();
		}
		
		/**
		 * GETs the user's counts, parses them with Gson into UserRelCount, and fills in the topic,
		 * comment and reply counts and the balance. It stores the level (0 when absent) and, when
		 * present, the IDs of users who blacklisted this one. It then compares the reply count
		 * with the last stored count.
		 */
		public void loadUserInfoData(){
			Utils.printLog("HX", "loadUserInfoData ");
			SuboStringRequest jsonObjReq = new SuboStringRequest(pActivity, Method.GET,
					Config.USER_INFO_URL, new Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								GsonBuilder gsonb = new GsonBuilder();
								Gson gson = gsonb.create();
								UserRelCount userRelCount = gson.fromJson(response, UserRelCount.class);
								topicNum.setText(String.valueOf(userRelCount.topicCount));
								commNum.setText(String.valueOf(userRelCount.commCount));
								replyNum.setText(String.valueOf(userRelCount.replyCount));
								// Kept so the replies screen receives the latest count.
								mReplyCount  = userRelCount.replyCount;
								rewardView.setText(String.valueOf(userRelCount.balance));
							
								if(userRelCount.level  !=null ){
									OptionHelper.updateLevel(pActivity, userRelCount.level);
								}else{
									OptionHelper.updateLevel(pActivity, 0);
								}
								if(userRelCount.beBlackedIds  !=null ){
									OptionHelper.updateBeBlackedIds(pActivity, userRelCount.beBlackedIds);
								}								
								int lastReplyCount = OptionHelper.readInt(pActivity,R.string.option_lastreplycount,0);
								
								try {
									// The dot is set only when the stored last count is positive
									// and the new count is larger. For example, last 5 and new 8
									// gives 3 > 0, so the dot is set; a stored 0 never sets it.
									if(lastReplyCount >0 && userRelCount.replyCount - lastReplyCount>0){
										if(pActivity != null && pActivity instanceof MainActivity){
											((MainActivity)pActivity).setUnReadPt(true);
										} 
										// The fragment's own dot also requires the IS_UNREAD_REPLY
										// argument. Otherwise only the host's dot changes.
										if(ProfileFragment.this.getArguments().containsKey(IS_UNREAD_REPLY)  && ProfileFragment.this.getArguments().getBoolean(IS_UNREAD_REPLY)){
								        	unreadPt.setVisibility(View.VISIBLE);
								        }
										isUnreadReply =true;
									}else{
										if(pActivity != null && pActivity instanceof MainActivity){
											((MainActivity)pActivity).setUnReadPt(false);
										} 
									}
								} catch (NumberFormatException e) {
								}
								
								
							} catch (Exception e) {
								// Any parse or view error is printed and skipped, and the views
								// keep their previous values.
								e.printStackTrace();
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A network failure only shows a toast; the cached values stay on
							// screen.
							Toast.makeText(pActivity, "网络貌似不给力哦",
									Toast.LENGTH_SHORT).show();
						}
					});
			Application.getLastInstance().addToRequestQueue(jsonObjReq);
		}
		
		/**
		 * Runs only when logged in. If the typed name equals the stored one, the field is simply
		 * disabled. Otherwise it POSTs the name for validation. On success the field is disabled
		 * and the stored name is updated; on rejection the server's "msg" is shown and the field
		 * stays enabled.
		 */
		private void commitNicknameChanged(final String uname){
			if(Application.verified){
				String username = OptionHelper.readString(pActivity,
						R.string.option_username, null);
				// The stored username must be non-null, since equals is called on it.
				if(!username.equals(uname)){
					loading = ProgressDialog.show(pActivity, "", "正在验证昵称...", true);
					Utils.printLog(TAG,"url >> " + Config.USERNAME_VALIDATE_URL);
					SuboStringRequest jsonObjReq = new SuboStringRequest(pActivity,Method.POST, Config.USERNAME_VALIDATE_URL, new Listener<String>() {
						@Override
						public void onResponse(String content) {
							Utils.printLog(TAG, "response >> " + content);
							loading.dismiss();
							try {
								JSONObject jo = new JSONObject(content);
								if (jo.getBoolean("success")) {
									nickNameView.setEnabled(false);
									OptionHelper.updateAccountUname(pActivity, uname);
									
									Toast.makeText(pActivity, "更改昵称成功",
											Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(pActivity, jo.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
				    		// A network error only closes the dialog, so the field stays enabled
				    		// with the typed text.
				    		loading.dismiss();
						}
					}){
						@Override
						protected Map<String, String> getParams() {
							HashMap<String, String> hmap = new HashMap<String, String>();
							// The new name is sent as the "name" form field.
							hmap.put("name", uname);
							return hmap;
						}
					};
					Application.getLastInstance().addToRequestQueue(jsonObjReq);
				}else{
					nickNameView.setEnabled(false);
				}
			}
		}
		
		/**
		 * Builds a new Tencent instance on each logged-in refresh, replacing any earlier one. The
		 * QQ bind row needs it to exist.
		 */
		protected void initQQLoginInstance() {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", pActivity);
		}

		/**
		 * Base listener for the QQ SDK. onComplete casts the response to JSONObject, logs it, and
		 * hands it to doComplete. onError and onCancel only dismiss the shared dialog, with no
		 * toast.
		 */
		private class BaseUiListener implements IUiListener {

			@Override
			public void onComplete(Object response) {
				Utils.printLog(TAG, "response >> " + ((JSONObject)response).toString());
				doComplete((JSONObject)response);
			}

			/**
			 * Does nothing by default. qqLoginListener overrides it to start the bind request.
			 */
			protected void doComplete(JSONObject values) {

			}

			@Override
			public void onError(UiError e) {
				loading.dismiss();
			}

			@Override
			public void onCancel() {
				loading.dismiss();
			}
		}
}
