/*
 * Collects a nickname, plus email and password for email sign-up, and registers the account with
 * the server. onCreate reads the open id and bind type from the intent extras. For QQ it fetches
 * the profile through the QQ SDK and relays the JSON to mHandler. For Weibo it reads the saved
 * token and asks UsersAPI for the user. For email it shows the email and password fields. The QQ
 * and Weibo paths fill the nickname and avatar views and mAvatarUrl, which requestRegisterUser
 * later reads. The finish menu action posts either the email form or the third-party binding form;
 * on success it sets RESULT_OK and finishes.
 */
package com.veldaro.sports;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;
import com.sina.weibo.sdk.utils.LogUtil;
import com.veldaro.sports.utils.AccessTokenKeeper;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.RewardUtils;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbStringRequest;
import com.veldaro.sports.utils.ZbbUtils;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A registration screen for email accounts or accounts bound via QQ or Weibo.
 */
public class RegisterActivity extends BaseActivity {

	/**
	 * Intent extra keys read in onCreate; EXTRA_BIND_TYPE carries one of the BIND_*_TYPE values
	 * below.
	 */
	public static final String EXTRA_BIND_TYPE = "extraBindType";
	public static final String EXTRA_OPENID = "extraOpenId";

	public static final String BIND_QQ_TYPE = "qq";
	public static final String BIND_EMAIL_TYPE = "email";
	public static final String BIND_WEIBO_TYPE = "weibo";

	private QQAuth mQQAuth;

	private Oauth2AccessToken mAccessToken;

	/** 用于获取用户信息的接口 */
	private UsersAPI mUsersAPI;

	private EditText emailView;
	private EditText passwordView;
	private DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private TextView nicknameView;
	private ImageView avatarView;
	private ProgressDialog loading;
	private String mOpenId;
	private String mBindType;
	private UserInfo mInfo;
	/**
	 * Avatar URL taken from the QQ or Weibo profile; stays null for email sign-up, and
	 * requestRegisterUser then sends an empty string.
	 */
	protected String mAvatarUrl;

	/**
	 * Created during activity construction on the main thread, so messages posted from QQ callback
	 * threads update views there. what 0 carries the profile JSON for the nickname; what 1 carries
	 * the same JSON, and the avatar URL is read from figureurl_qq_2.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject response = (JSONObject) msg.obj;
			if (msg.what == 0) {
				if (response.has("nickname")) {
					try {
						Utils.printLog(TAG, "response.getString(nickname) >> " + response.getString("nickname"));

						Utils.printLog(TAG, "response user " + response.toString());

						nicknameView.setText(response.getString("nickname"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (msg.what == 1) {
				try {
					// Stored as well as displayed, so requestRegisterUser can send it as the
					// avatar parameter.
					mAvatarUrl = response.getString("figureurl_qq_2");
					imageLoader.displayImage(response.getString("figureurl_qq_2"), avatarView, options, null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Handles the Weibo user lookup. A parsed User fills the nickname and avatar, a body that does
	 * not parse is shown raw in a toast, and an empty body is ignored.
	 */
	private RequestListener mListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				Utils.printLog(TAG, "response > " + response);
				LogUtil.i(TAG, response);
				// 调用 User#parse 将JSON串解析成User对象
				User user = User.parse(response);
				if (user != null) {
					nicknameView.setText(user.screen_name);
					imageLoader.displayImage(user.avatar_large, avatarView, options, null);

					mAvatarUrl = user.avatar_large;

					Utils.printLog(TAG, "user >> " + user.avatar_large);
				} else {
					Toast.makeText(RegisterActivity.this, response, Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			LogUtil.e(TAG, e.getMessage());
			// The exception message is parsed as a Weibo error payload so its fields can be shown.
			ErrorInfo info = ErrorInfo.parse(e.getMessage());
			Toast.makeText(RegisterActivity.this, info.toString(), Toast.LENGTH_LONG).show();
		}
	};

	@Override
	public int getTitleResourceId() {
		return 0;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.register_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.action_finish:
				// Any bind type other than email, including weibo, posts to the QQ bind URL.
				if (mBindType.equals(BIND_EMAIL_TYPE)) {
					requestRegisterEmail();
				} else {
					requestRegisterUser(Config.REGISTER_QQBIND_URL);
				}
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Checks email, password and nickname in that order and stops at the first empty one with a
	 * toast. The trimmed values are what get sent.
	 */
	private void requestRegisterEmail() {
		if (TextUtils.isEmpty(emailView.getText().toString().trim())) {
			Toast.makeText(RegisterActivity.this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(passwordView.getText().toString().trim())) {
			Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(nicknameView.getText().toString().trim())) {
			Toast.makeText(RegisterActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// Cancelable, so the user can close it while the request runs; both listeners dismiss
			// it when the request ends.
			loading = ProgressDialog.show(RegisterActivity.this, "", "正在注册...", true);
			loading.setCancelable(true);

			ZbbStringRequest jsonObjReq = new ZbbStringRequest(this, Method.POST, Config.REGISTER_ANDROID_URL,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Utils.printLog(TAG, "requestRegisterEmail >> " + response);

							loading.dismiss();

							try {
								JSONObject jsonRet = new JSONObject(response);
								// Status 0 means success; any other status shows the server's msg
								// in a dialog. A missing status or a non-JSON body lands in the
								// catch and shows a failure toast.
								if (jsonRet.getInt("status") == 0) {
									Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();

									Intent in = new Intent();
									// The email is returned to the caller under the username
									// extra.
									in.putExtra("username", emailView.getText().toString().trim());
									setResult(RESULT_OK, in);
									finish();
								} else {
									alertDialog(jsonRet.getString("msg"));
								}
							} catch (JSONException e) {
								Toast.makeText(RegisterActivity.this, "注册失败，请稍后再试", Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							loading.dismiss();
							Toast.makeText(RegisterActivity.this, "网络貌似不给力哦", Toast.LENGTH_SHORT).show();
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					HashMap<String, String> hmap = new HashMap<String, String>();
					hmap.put("nickname", nicknameView.getText().toString().trim());
					hmap.put("password", passwordView.getText().toString().trim());
					hmap.put("username", emailView.getText().toString().trim());

					return hmap;
				}
			};

			// Adding request to request queue
			Application.getLastInstance().addToRequestQueue(jsonObjReq);
		}
	}

	private void requestRegisterUser(String url) {
		// Unlike the email path, no progress dialog is shown while this request runs.
		StringRequest jsonObjReq = new StringRequest(Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String jsonStr) {
				Utils.printLog(TAG, "jsonStr >> onResponse " + jsonStr);
				try {
					JSONObject json = new JSONObject(jsonStr);
					Utils.printLog(TAG, "json >> onResponse " + json.toString());

					if (json.getBoolean("success")) {
						GsonBuilder gsonb = new GsonBuilder();

						Gson gson = gsonb.create();
						com.veldaro.sports.models.User user = gson.fromJson(json.getJSONObject("data")
								.getJSONObject("user").toString(), com.veldaro.sports.models.User.class);

						// An empty id counts as a failed binding even when success is true, and
						// the server's msg is shown.
						if (user.id.equals("")) {
							Toast.makeText(RegisterActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
						} else {

							Application.updateAccountInfo(RegisterActivity.this, user, false, null);

							firstLoginBonus();

							Intent intent = new Intent();

							setResult(RESULT_OK, intent);
							finish();
						}
					} else {
						Toast.makeText(RegisterActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(RegisterActivity.this, "注册失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				NetworkResponse response = error.networkResponse;
				// Only a 500 response with a body is reported, by toasting its JSON message field.
				// Other status codes, and errors with no response, show nothing.
				if (response != null && response.data != null) {
					switch (response.statusCode) {
						case 500:
							String json = new String(response.data);
							json = trimMessage(json, "message");
							if (json != null)
								displayMessage(json);
							break;
						default:
							break;
					}
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> hmap = new HashMap<String, String>();

				// The device id is sent as mid and the third-party open id as oid; nname is sent
				// untrimmed, unlike the email form.
				String deviceUniqueId = ZbbUtils.getUniqueDeviceId(RegisterActivity.this);

				Utils.printLog(TAG, "mOpenId >> " + mOpenId);
				Utils.printLog(TAG, "deviceUniqueId >> " + deviceUniqueId);
				Utils.printLog(TAG, "nicknameView.getText().toString() >> " + nicknameView.getText().toString());
				Utils.printLog(TAG, "mBindType >> " + mBindType);
				Utils.printLog(TAG, "avatar >> " + mAvatarUrl);

				hmap.put("oid", mOpenId);
				hmap.put("mid", deviceUniqueId);
				hmap.put("nname", nicknameView.getText().toString());
				hmap.put("avatar", mAvatarUrl == null ? "" : mAvatarUrl);
				hmap.put("type", mBindType);

				return hmap;
			}
		};

		// Adding request to request queue
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}

	/**
	 * Grants 10 through RewardUtils only when Application.verified is true and first_bonus is
	 * still true or unset. It then stores false, so later calls here skip the bonus.
	 */
	private void firstLoginBonus() {
		if (Application.verified) {
			SharedPreferences defaultShareSetting = PreferenceManager.getDefaultSharedPreferences(this);
			Boolean isFirstBonus = defaultShareSetting.getBoolean("first_bonus", true);

			Utils.printLog(TAG, "isFirstBonus >> " + isFirstBonus);
			if (isFirstBonus) {
				RewardUtils.bonusForUser(RegisterActivity.this, 10);
				SharedPreferences.Editor editor = defaultShareSetting.edit();
				editor.putBoolean("first_bonus", false);
				// commit writes synchronously, so the flag is stored before the activity finishes.
				editor.commit();
			}
		}
	}

	// Volley Response Message Processing
	public String trimMessage(String json, String key) {
		// Returns the string under key, or null when the body is not JSON or lacks the key; for
		// example, a 500 body {"message":"x"} with key message yields x.
		String trimmedString = null;

		try {
			Utils.printLog(TAG, "json >> " + json);
			JSONObject obj = new JSONObject(json);
			trimmedString = obj.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return trimmedString;
	}

	// Pop up the Toast with message according to the message passed
	public void displayMessage(String toastString) {
		Toast.makeText(this, toastString, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		setTitle("注册");

		// The layout must be inflated before the findViewById calls below.
		setContentView(R.layout.activity_register);

		nicknameView = (TextView) findViewById(R.id.registration_step1_nickname_edittxt);
		avatarView = (ImageView) findViewById(R.id.registration_step1_icon_imagebutton);

		emailView = (EditText) findViewById(R.id.email);
		passwordView = (EditText) findViewById(R.id.password);

		// 获取第三方获得的Open ID
		mOpenId = getIntent().getExtras().getString(EXTRA_OPENID);
		// getExtras is used without a null check, so this activity must be started with an extras
		// bundle.
		mBindType = getIntent().getExtras().getString(EXTRA_BIND_TYPE);

		// Empty or failed avatar loads fall back to the default avatar; images are cached on disk
		// and drawn with a corner radius of 150 pixels.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.public_default_avatar)
				.showImageOnFail(R.drawable.public_default_avatar).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(150)).build();

		// A null bind type leaves the views as inflated and fetches no profile.
		if (mBindType != null) {
			if (mBindType.equals(BIND_QQ_TYPE)) {
				emailView.setVisibility(View.GONE);
				passwordView.setVisibility(View.GONE);

				mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

				// Only a valid QQ session triggers the profile fetch; otherwise the nickname and
				// avatar stay empty.
				if (mQQAuth != null && mQQAuth.isSessionValid()) {

					IUiListener listener = new IUiListener() {

						@Override
						public void onError(UiError e) {
						}

						@Override
						public void onComplete(final Object response) {
							Utils.printLog(TAG, "((JSONObject) response) >> " + ((JSONObject) response).toString());

							// The profile goes to the handler with what 0 so the nickname is set
							// on the main thread.
							Message msg = new Message();
							msg.obj = response;
							msg.what = 0;
							mHandler.sendMessage(msg);

							// A second message with what 1 is sent from a new thread only when the
							// response has figureurl; the handler then reads figureurl_qq_2 for
							// the avatar.
							new Thread() {

								@Override
								public void run() {
									if (((JSONObject) response).has("figureurl")) {
										Message msg = new Message();
										msg.obj = response;
										msg.what = 1;
										mHandler.sendMessage(msg);
									}

								}

							}.start();
						}

						@Override
						public void onCancel() {
						}
					};
					mInfo = new UserInfo(RegisterActivity.this, mQQAuth.getQQToken());
					mInfo.getUserInfo(listener);
				}
			} else if (mBindType.equals(BIND_WEIBO_TYPE)) {

				emailView.setVisibility(View.GONE);
				passwordView.setVisibility(View.GONE);

				mAccessToken = AccessTokenKeeper.readAccessToken(RegisterActivity.this);

				// UsersAPI is built even if no token was stored; it is only called once the
				// session is valid.
				mUsersAPI = new UsersAPI(mAccessToken);

				if (mAccessToken != null && mAccessToken.isSessionValid()) {
					// The stored uid is parsed as a decimal long; a non-numeric value throws here.
					long uid = Long.parseLong(mAccessToken.getUid());
					Utils.printLog(TAG, "uid > " + uid);
					mUsersAPI.show(uid, mListener);
				}

			} else { // email
				emailView.setVisibility(View.VISIBLE);
				passwordView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void alertDialog(String text) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(text);
		alertDialog.setButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The button only closes the dialog, leaving the form for the user to correct.
				return;
			}
		});
		alertDialog.show();
	}
}
