/*
 * Runs the login screen with three routes to an account: a typed username and password posted to
 * the login endpoint, or a Sina Weibo or Tencent QQ authorization whose open id is posted to the
 * bind endpoint. All routes share one loading dialog, and a successful reply goes through the same
 * steps: the parsed User is stored through Application.updateAccountInfo, its block list is merged
 * into a local database table, a one-time bonus is checked, and the screen closes. Unknown social
 * accounts are sent to RegisterActivity, and onActivityResult relays Weibo SSO results and closes
 * or refills the form when registration returns.
 */
package com.veldaro.sports;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.cengalabs.flatui.views.FlatButton;
import com.cengalabs.flatui.views.FlatEditText;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.veldaro.sports.dao.BlackList;
import com.veldaro.sports.dao.BlackListDao;
import com.veldaro.sports.dao.DaoMaster;
import com.veldaro.sports.dao.DaoSession;
import com.veldaro.sports.models.User;
import com.veldaro.sports.utils.AccessTokenKeeper;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.RewardUtils;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbStringRequest;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    /**
     * Request code for registration started from a social login; a RESULT_OK reply closes this
     * screen.
     */
    private static final int CODE_REGISTER = 100;
    /**
     * Request code for the email registration link; a RESULT_OK reply copies the returned username
     * into the form.
     */
    private static final int CODE_EMAIL_REGISTER = 101;

    private AlertDialog registerDialog;
    /**
     * Shared by every login route: each one shows a fresh dialog here, and the response handlers
     * and onActivityResult dismiss whichever one is current.
     */
    private ProgressDialog loading;

    private FlatButton mLoginBtn;
    private TextView mRegister;
    private ImageButton mForgetSn;
    private FlatEditText mUsername, mPassword;

    private SsoHandler mSsoHandler;
    private WeiboAuth mWeiboAuth;

    private RelativeLayout regWeiboBtn, regQqBtn;

    /**
     * Open id from the last QQ authorization, sent as oid to the bind endpoint.
     */
    public String mQqOpenId;
    /**
     * Uid from the last valid Weibo token, sent the same way.
     */
    public String mSinaOpenId;

    private DaoSession daoSession;
    private DaoMaster daoMaster;
    private SQLiteDatabase db;
    /**
     * Set in onCreate, which also wires the buttons, so it exists before any login response uses
     * it.
     */
    private BlackListDao blackListDao;

    private View.OnClickListener onWeiboRegActivityListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Cancelable, so the user can drop the spinner while waiting for the Weibo app or
            // page.
            loading = ProgressDialog.show(LoginActivity.this, "", "正在登陆...", true);
            loading.setCancelable(true);
            Utils.printLog(TAG, "onWeiboRegActivityListener");
            // A new SsoHandler is made per tap; once it is non-null, onActivityResult forwards
            // every result to it, which is how an SSO reply reaches AuthListener.
            mSsoHandler = new SsoHandler(LoginActivity.this, mWeiboAuth);
            mSsoHandler.authorize(new AuthListener());
        }
    };

    private View.OnClickListener onQqRegActivityListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            loading = ProgressDialog.show(LoginActivity.this, "", "正在登陆...", true);
            loading.setCancelable(true);
            // Scope "all"; the QQ result comes back through listener below.
            mTencent.login(LoginActivity.this, "all", listener);
        }
    };

    /**
     * 弹出框的登录api使用这里的BaseUiListener
     */
    private IUiListener listener = new BaseUiListener() {

        @Override
        protected void doComplete(JSONObject values) {
            // 返回值中包含 openid
            try {
                // getString throws JSONException when openid is absent, which lands in the catch
                // and shows a failure toast.
                mQqOpenId = values.getString("openid");
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("oid", mQqOpenId);
                params.put("type", "qq");
                // Bind type "qq" travels with the request so that an unknown account can be sent
                // to registration with the right type.
                requestLogin(Config.WEIBO_QQ_BIND_URL, params, mQqOpenId, "qq");
            } catch (JSONException e) {
                Toast.makeText(LoginActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Replaced in onCreate by the rows already stored; used only to skip blocked ids that are
     * already there.
     */
    private List<BlackList> blackList= new ArrayList<BlackList>();

    private View.OnClickListener onInputLoginClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both fields are checked after trim, so whitespace-only input is rejected, but the
            // untrimmed text is what gets sent.
            if (TextUtils.isEmpty(mUsername.getText().toString().trim())) {
                Toast.makeText(LoginActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mPassword.getText().toString().trim())) {
                Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
            } else {
                requestLogin(mUsername.getText().toString(), mPassword.getText().toString());
            }
        }
    };

    private View.OnClickListener onRegisterClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens registration in email mode and waits for its result under CODE_EMAIL_REGISTER.
            Intent in = new Intent(LoginActivity.this, RegisterActivity.class);
            in.putExtra("extraBindType", "email");
            startActivityForResult(in, CODE_EMAIL_REGISTER);
        }
    };

    private View.OnClickListener onForgetSnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Toast.makeText(LoginActivity.this, "忘记密码", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Posts the typed credentials to the login endpoint through the app-wide request queue.
     */
    private void requestLogin(final String username, final String password) {
        loading = ProgressDialog.show(this, "", "正在登陆...", true);
        loading.setCancelable(true);

        ZbbStringRequest jsonObjReq = new ZbbStringRequest(this, Method.POST,
                Config.LOGIN_URL, new Listener<String>() {

            @Override
            public void onResponse(String response) {
                Utils.printLog(TAG, "requestLogin >> " + response);
                // Dismissed before parsing, so every outcome, malformed JSON included, clears the
                // spinner.
                loading.dismiss();
                try {
                    JSONObject jsonRet = new JSONObject(response);
                    // Expected reply: a success flag, msg when false, and data.user when true; a
                    // missing key throws JSONException and shows the generic failure toast.
                    boolean ret = jsonRet.getBoolean("success");
                    if (ret) {
                        GsonBuilder gsonb = new GsonBuilder();
                        Gson gson = gsonb.create();
                        User user = gson.fromJson(jsonRet.getJSONObject("data")
                                .getJSONObject("user").toString(), User.class);
                        // A success reply with an empty user id changes nothing and leaves this
                        // screen open.
                        if (!user.id.equals("")) {
                            Application.updateAccountInfo(LoginActivity.this, user, false, null);
                            if (user.blackUsers != null) {
                                // Each blocked user from the server is inserted with a null key,
                                // so the database assigns one, unless its id compares equal (==)
                                // with a row loaded in onCreate; for example, stored ids 3 and 7
                                // and incoming 7 and 9 insert only 9.
                                for (int i = 0;i<user.blackUsers.size();i++) {
                                    BlackList bUser = user.blackUsers.get(i);
                                    boolean isExist = false;
                                    for (int j=0;j<blackList.size();j++) {
                                        if (blackList.get(j).getBlackid() == bUser.getBlackid()) {
                                            isExist = true;
                                        }
                                    }
                                    if (!isExist) {
                                        blackListDao.insert(new BlackList(null,bUser.getBlackid(),bUser.getBlackname(),bUser.getBlackavatar()));
                                    }
                                }
                            }
                            firstLoginBonus();
                            finish();
                        }
                    } else {
                        // Shows the server's msg text in a modal with a single confirm button.
                        alertDialog(jsonRet.getString("msg"));
                    }
                } catch (JSONException e) {
                    Toast.makeText(LoginActivity.this, "登录失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(LoginActivity.this , "网络貌似不给力哦", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hmap = new HashMap<String, String>();
                hmap.put("username", username);
                hmap.put("password", password);
                return hmap;
            }
        };
        // Queued on the shared instance; the activity stays open until the response arrives.
        Application.getLastInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * The button listener is empty, so tapping it only closes the dialog.
     */
    private void alertDialog(String text) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage(text);
        alertDialog.setButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();
    }

    @Override
    public int getTitleResourceId() {
        // Do not have a title
        return 0;
    }


    /**
     * Carries the open id and bind type so registration can link the new account to the social
     * identity; CODE_REGISTER makes a successful result close this screen.
     */
    protected void startRegisterActivity(final String openId, final String bindQqType) {
        Intent in = new Intent(LoginActivity.this, RegisterActivity.class);
        in.putExtra("extraOpenId", openId);
        in.putExtra("extraBindType", bindQqType);
        startActivityForResult(in, CODE_REGISTER);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is the up arrow enabled in onCreate and acts as back; every item is reported as
        // handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    /**
     * Same request code as startRegisterActivity, but without an open id or bind type.
     */
    protected void startRegActivity() {
        Intent in = new Intent(LoginActivity.this, RegisterActivity.class);
        startActivityForResult(in, CODE_REGISTER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Up arrow shown, app icon hidden; onOptionsItemSelected handles the tap.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        setTitle("登录");

        setContentView(R.layout.activity_login);

        mLoginBtn = (FlatButton) findViewById(R.id.login);
        mRegister = (TextView) findViewById(R.id.register);
        mForgetSn = (ImageButton) findViewById(R.id.login_forget_password_textview);

        mUsername = (FlatEditText) findViewById(R.id.username);
        mPassword = (FlatEditText) findViewById(R.id.password);

        mLoginBtn.setOnClickListener(onInputLoginClickListener);
        mRegister.setOnClickListener(onRegisterClickListener);
        mForgetSn.setOnClickListener(onForgetSnClickListener);

        regWeiboBtn = (RelativeLayout) findViewById(R.id.sina_weibo_login);
        regQqBtn = (RelativeLayout) findViewById(R.id.tencent_weibo_login);

        regWeiboBtn.setOnClickListener(onWeiboRegActivityListener);
        regQqBtn.setOnClickListener(onQqRegActivityListener);

        // 创建微博实例
        mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");
        // 创建数据库
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this,"black-lists-db", null);
        // Opening the writable database creates black-lists-db through the helper before the DAO
        // chain is built on it.
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        blackListDao = daoSession.getBlackListDao();
        // Loads every stored row once; later merges compare against this list only.
        blackList = blackListDao.queryBuilder().list();

        initQQLoginInstance();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every request code, the registration codes included, and forwards to
        // mSsoHandler whenever it exists.
        super.onActivityResult(requestCode, resultCode, data);
        Utils.printLog(TAG, "mSsoHandler != null " + (mSsoHandler != null));
        Utils.printLog(TAG, "requestCode " + requestCode);

        Utils.printLog(TAG, "onActivityResult ");

        if (mSsoHandler != null) {
            Utils.printLog(TAG, "requestCode >> " + requestCode);
            Utils.printLog(TAG, "resultCode >> " + resultCode);
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // Only successful results dismiss the spinner and act; any other result code leaves an
        // open loading dialog for the user to cancel.
        if (resultCode == RESULT_OK) {
            Utils.printLog(TAG, "onActivityResult >> " + requestCode);
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }

            switch (requestCode) {
                // Registration finished, so the login screen is no longer needed.
                case CODE_REGISTER:
                    finish();
                    break;
                case CODE_EMAIL_REGISTER:
                    // 邮箱注册后回填用户名
                    if (data != null) {
                        // Reads the username extra that RegisterActivity returns; the field is
                        // left alone when it is absent.
                        String username = data.getExtras().getString("username");
                        if (username != null) {
                            mUsername.setText(username);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 微博认证授权回调类。 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用 {@link
     * SsoHandler#authorizeCallBack(int, int, android.content.Intent)} 方法；
     * 2. 第三方应用需要通过此回调，判断登录是否成功，并获取用户的 uid，access_token 等信息。
     */
    private class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            Utils.printLog(TAG, "onComplete >> " );
            // 从 Bundle 中解析 Token
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            // A null or expired token falls to the else branch, which appends the SDK's code to
            // the message when one came back.
            if (accessToken != null && accessToken.isSessionValid()) {
                mSinaOpenId = accessToken.getUid();
                Utils.printLog(TAG, "mSinaOpenId >> " + mSinaOpenId);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("oid", mSinaOpenId);
                params.put("type", "weibo");
                // The token is saved after the request is queued; the request runs asynchronously,
                // so saving does not wait for the server.
                requestLogin(Config.WEIBO_QQ_BIND_URL, params, mSinaOpenId, "weibo");

                // 保存 Token
                AccessTokenKeeper.writeAccessToken(getApplicationContext(), accessToken);
            } else {
                // 授权失败，提示返回的 code
                String code = values.getString("code");
                String message = getString(R.string.weibosdk_demo_toast_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(LoginActivity.this,
                    R.string.weibosdk_demo_toast_auth_canceled,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared by QQ and Weibo: posts params (oid and type) to url and decides from the reply
     * whether to log in or to register.
     */
    private void requestLogin(String url, final HashMap<String, String> params, final String openId, final String bindType) {
        ZbbStringRequest jsonObjReq = new ZbbStringRequest(this, Method.POST,
                url, new Listener<String>() {

            @Override
            public void onResponse(String jsonStr) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    Utils.printLog(TAG, "requestLogin >> onResponse "
                            + json.getBoolean("success"));

                    // success false means no linked account, so registration opens with the open
                    // id and bindType; success with an empty user id opens plain registration;
                    // otherwise the same account, block-list and bonus steps as the password login
                    // run.
                    if (json.getBoolean("success")) {
                        GsonBuilder gsonb = new GsonBuilder();
                        Gson gson = gsonb.create();
                        User user = gson.fromJson(json.getJSONObject("data")
                                .getJSONObject("user").toString(), User.class);
                        if (user.id.equals("")) {
                            startRegActivity();
                        } else {
                            Application.updateAccountInfo(LoginActivity.this, user, false, null);
                            if (user.blackUsers != null) {
                                for (int i = 0;i<user.blackUsers.size();i++) {
                                    BlackList bUser = user.blackUsers.get(i);
                                    boolean isExist = false;
                                    for (int j=0;j<blackList.size();j++) {
                                        if (blackList.get(j).getBlackid() == bUser.getBlackid()) {
                                            isExist = true;
                                        }
                                    }
                                    if (!isExist) {
                                        blackListDao.insert(new BlackList(null,bUser.getBlackid(),bUser.getBlackname(),bUser.getBlackavatar()));
                                    }
                                }
                            }
                            firstLoginBonus();
                            // Here, unlike the password path, loading is dismissed only on this
                            // branch, in the catch and in the error handler; while a registration
                            // screen is open, onActivityResult dismisses it on RESULT_OK.
                            loading.dismiss();
                            finish();
                        }
                    } else {
                        startRegisterActivity(openId, bindType);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loading.dismiss();
                    Toast.makeText(LoginActivity.this, "登录失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                loading.dismiss();
                Toast.makeText(LoginActivity.this , "网络貌似不给力哦", Toast.LENGTH_SHORT).show();
                // Logs the raw error body when the server sent one, decoded with the platform
                // default charset.
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    String json = new String(response.data);
                    Utils.printLog(TAG, "volley error >>" + json);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns the caller's map itself as the POST form fields.
                return params;
            }
        };
        Application.getLastInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Adapter for the QQ SDK callbacks: onComplete casts the response to JSONObject and hands it
     * to doComplete, which listener above overrides.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            Utils.printLog(TAG, "Login success");
            Utils.printLog(TAG, "response >> " + ((JSONObject) response).toString());
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject response) {

        }

        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

        }

    }

    /**
     * Requires Application.verified; the first_bonus flag defaults to true, so the first
     * qualifying login on this install awards 10 through RewardUtils and stores false, and later
     * logins, by any account, award nothing.
     */
    private void firstLoginBonus(){
        if (Application.verified){
            SharedPreferences defaultShareSetting = PreferenceManager
                    .getDefaultSharedPreferences(this);
            Boolean isFirstBonus = defaultShareSetting.getBoolean("first_bonus",true);
            Utils.printLog(TAG, "isFirstBonus >> " + isFirstBonus);
            if(isFirstBonus){
                RewardUtils.bonusForUser(this,10);
                SharedPreferences.Editor editor = defaultShareSetting.edit();
                editor.putBoolean("first_bonus",false);
                // commit writes synchronously, so the flag is stored before the caller finishes
                // the activity.
                editor.commit();
            }
        }
    }
}
