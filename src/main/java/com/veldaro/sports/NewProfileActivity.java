/*
 * Shows the signed-in user's profile page: a header with avatar, nickname and reward balance,
 * counts of topics, replies and comments, and rows for downloads, QQ and Weibo binding and logout.
 * When Application.verified is set, onCreate first fills the page from values stored through
 * OptionHelper and then refreshes the counts and balance from the server with a Volley GET.
 * Nickname edits and account binding send Volley POSTs and write accepted values back through
 * OptionHelper, so renderUserInfo can redraw from storage. An avatar change runs from the image
 * picker through onActivityResult into GetSingleModelDataTask, whose listener callbacks upload the
 * picture as a multipart post. One shared loading dialog field serves the nickname, binding and
 * avatar flows; each flow replaces it before its request and dismisses it in its callbacks.
 */
package com.veldaro.sports;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.manuelpeinado.fadingactionbar.extras.actionbarcompat.FadingActionBarHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.veldaro.sports.asyntask.GetSingleModelDataTask;
import com.veldaro.sports.models.UserRelCount;
import com.veldaro.sports.utils.AccessTokenKeeper;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.OptionHelper;
import com.veldaro.sports.utils.SuboStringRequest;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class NewProfileActivity extends BaseActivity implements
        GetSingleModelDataTask.OnDataLoadListener<String> {

    /**
     * Intent extra key read in onCreate; a true value shows the unread dot on the replies tab.
     */
    public static final String IS_UNREAD_REPLY = "is_unread_reply";
    private RelativeLayout goldView;
    private TextView rewardView;
    private EditText nickNameView;
    private ImageView avatarView;
    private TextView topicNum;
    private TextView commNum;
    private TextView replyNum;
    private ImageView editBtn;
    private ProgressDialog loading;
    /**
     * Filesystem path of the picked image, set in onActivityResult and read by onDataLoaded when
     * the upload runs.
     */
    private String mCurrentPhotoPath;
    /**
     * Avatar display options, built in onCreate and reused by renderUserInfo and onPostAction so
     * every avatar draw is rounded and falls back to the default avatar.
     */
    private DisplayImageOptions options;
    private DisplayImageOptions bgOptions;
    private ImageView unreadPt;
    /**
     * Image id handed to ZbbUtils.getCircleBgUrlByImgId to build the header background URL.
     */
    private String bgSid = "O4EcMqvrMYw";
    private WeiboAuth mWeiboAuth;
    /**
     * Created on each Weibo bind click and kept so onActivityResult can forward activity results
     * to it.
     */
    private SsoHandler mSsoHandler;
    private View peopleBind;
    private TextView bindTxt;
    private ImageView bindIco;
    /**
     * Open ids from the last successful QQ or Weibo authorization, sent to the server as the "oid"
     * parameter.
     */
    public String  mQqOpenId;
    public String mSinaOpenId;

    private TextView bindWeiboTxt;
    private ImageView bindWeiboIco;
    private View peopleWeiboBind;

    /**
     * Posts a bind request and, when the JSON reply has success true, stores data.type and
     * data.openid through OptionHelper, then calls renderUserInfo so the matching row switches to
     * its bound, greyed, unclickable state. A reply with success false shows the server's "msg"; a
     * network error shows a generic toast. Both paths dismiss the loading dialog the bind click
     * listeners opened.
     */
    private void bindThirdAccount(String url, final Map<String, String> params) {
        SuboStringRequest jsonObjReq = new SuboStringRequest(this,
                Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Utils.printLog(TAG, "response >> " + response);
                        loading.dismiss();
                        JSONObject ret = null;
                        try {
                            // A reply that is not valid JSON, or lacks the expected keys, ends in
                            // the catch below with only a stack trace, after the dialog is already
                            // gone.
                            ret = new JSONObject(response);
                            if (ret.getBoolean("success")) {
                                Toast.makeText(NewProfileActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                                OptionHelper.updateAccountOpenId(NewProfileActivity.this,
                                        ret.getJSONObject("data").getString("type"),
                                        ret.getJSONObject("data").getString("openid"));
                                renderUserInfo();
                            } else {
                                Toast.makeText(NewProfileActivity.this, ret.getString("msg"), Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(NewProfileActivity.this, "网络貌似不给力哦", Toast.LENGTH_SHORT).show();
            }
        }) {

            // Volley reads the POST form fields from here, so the caller's map is sent as is, for
            // example oid and type.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

        };
        Application.getLastInstance().addToRequestQueue(jsonObjReq);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home is handled as back, but the call still falls through to super so the base
                // class sees the item too.
                onBackPressed();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("个人主页");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        // The circular header is an overlay for FadingActionBarHelper, so its child views are
        // looked up on this inflated view and not on the activity.
        View circleHeaderView = getLayoutInflater().inflate(R.layout.people_page_header, null, false);

        // An empty spacer of profile_header_height is the scrolling header the action bar
        // background fades against; the overlay sits on top of it.
        View headerView = new View(this);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.profile_header_height)));

        FadingActionBarHelper helper = (FadingActionBarHelper) new FadingActionBarHelper()
                .actionBarBackground(R.drawable.ab_background)
                .headerView(headerView)
                .headerOverlayView(circleHeaderView)
                .contentLayout(R.layout.activity_people_page);
        // Every findViewById on the activity below needs this content view to be set first.
        setContentView(helper.createView(this));


        avatarView = (ImageView) circleHeaderView.findViewById(R.id.item_drawerlayout_icon_imagebutton);

        goldView = (RelativeLayout) circleHeaderView.findViewById(R.id.user_reward_rel_layout);
        rewardView = (TextView) circleHeaderView.findViewById(R.id.user_reward);
        goldView.setOnClickListener(onGoldClickListener);

        ImageView bgView = (ImageView) circleHeaderView.findViewById(R.id.item_drawerlayout_top_imageview);
        nickNameView = (EditText) circleHeaderView.findViewById(R.id.item_drawerlayout_name_textview);

        editBtn = (ImageView) circleHeaderView.findViewById(R.id.edit_btn);

        avatarView.setOnClickListener(onAvatarClickListener);
        editBtn.setOnClickListener(onEditBtnClickListener);

        RelativeLayout peopleTopics = (RelativeLayout) findViewById(R.id.home_tapbar_people_layout1);
        topicNum = (TextView) findViewById(R.id.home_topbar_topic_textview);
        peopleTopics.setOnClickListener(onPeopleTopicClickListener);

        RelativeLayout peopleReplys = (RelativeLayout) findViewById(R.id.home_tapbar_people_layout2);
        replyNum = (TextView) findViewById(R.id.home_topbar_reply_textview);
        peopleReplys.setOnClickListener(onPeopleReplyClickListener);

        RelativeLayout peopleComms = (RelativeLayout) findViewById(R.id.home_tapbar_people_layout3);
        commNum = (TextView) findViewById(R.id.home_topbar_comment_textview);
        peopleComms.setOnClickListener(onPeopleCommClickListener);
        unreadPt = (ImageView) findViewById(R.id.unread_pt);
        // The extras bundle is read directly, so callers start this activity with an extras
        // bundle.
        boolean isUnreadReply = getIntent().getExtras().getBoolean(IS_UNREAD_REPLY);
        if (isUnreadReply) {
            unreadPt.setVisibility(View.VISIBLE);
        } else {
            unreadPt.setVisibility(View.INVISIBLE);
        }

        View peopleFav = findViewById(R.id.people_fav_layout);
        // All four list rows share one item layout, so the icon and title are found inside each
        // row's view and then given their own image and text.
        ImageView favIco = (ImageView) peopleFav.findViewById(R.id.people_page_item_icon_imageview);
        TextView favTxt = (TextView) peopleFav.findViewById(R.id.people_page_item_title_textview);
        favIco.setImageResource(R.drawable.ico_profile_fav);
        favTxt.setText("我的收藏");


        View peopleDownload = findViewById(R.id.people_download_layout);
        ImageView downIco = (ImageView) peopleDownload.findViewById(R.id.people_page_item_icon_imageview);
        TextView downTxt = (TextView) peopleDownload.findViewById(R.id.people_page_item_title_textview);
        downIco.setImageResource(R.drawable.ico_profile_download);
        downTxt.setText("我的下载");
        peopleDownload.setOnClickListener(onDownloadClickListener);

        peopleBind = findViewById(R.id.people_qq_bind_layout);
        bindIco = (ImageView) peopleBind.findViewById(R.id.people_page_item_icon_imageview);
        bindTxt = (TextView) peopleBind.findViewById(R.id.people_page_item_title_textview);
        bindIco.setImageResource(R.drawable.ico_profile_qq);
        // These bind labels are only placeholders; renderUserInfo overwrites them with bound or
        // unbound text when the user is verified.
        bindTxt.setText("已绑定QQ");
        peopleBind.setOnClickListener(onQqBindListener);


        View peopleLogout = findViewById(R.id.people_logout_layout);
        ImageView logoutIco = (ImageView) peopleLogout.findViewById(R.id.people_page_item_icon_imageview);
        TextView logoutTxt = (TextView) peopleLogout.findViewById(R.id.people_page_item_title_textview);
        logoutIco.setImageResource(R.drawable.ico_profile_logout);
        logoutTxt.setText("登出");
        peopleLogout.setOnClickListener(onLogoutClickListener);

        peopleWeiboBind = findViewById(R.id.people_weibo_bind_layout);
        bindWeiboIco = (ImageView) peopleWeiboBind.findViewById(R.id.people_page_item_icon_imageview);
        bindWeiboTxt = (TextView) peopleWeiboBind.findViewById(R.id.people_page_item_title_textview);
        bindWeiboIco.setImageResource(R.drawable.ico_profile_weibo);
        bindWeiboTxt.setText("已绑定微博");
        peopleWeiboBind.setOnClickListener(onSinaBindListener);


        // Caches on disc and in memory, and rounds corners with a 150-pixel radius; empty or
        // failed avatar URLs show the default avatar.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.public_default_avatar)
                .showImageOnFail(R.drawable.public_default_avatar)
                .cacheOnDisc(true).cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(150)).build();
        bgOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true).cacheInMemory(true).build();

        // Nothing below runs for an unverified user, so mWeiboAuth stays null and neither login
        // SDK is prepared.
        if (Application.verified) {
            // Stored values are shown first so the page fills at once; loadUserInfoData then
            // replaces the counts and balance once the server answers.
            renderUserInfo();
            Application.getImageLoader().displayImage(
                    ZbbUtils.getCircleBgUrlByImgId(bgSid), bgView, bgOptions);
            loadUserInfoData();

            mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");
            initQQLoginInstance();
        }

    }

    /**
     * Opens MyCircleActivity for the topics tab.
     */
    private View.OnClickListener onPeopleTopicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent in = new Intent(NewProfileActivity.this, MyCircleActivity.class);
            startActivity(in);

        }
    };
    /**
     * Opens MessageManageActivity in mode 1 with the reply count from the last info load, then
     * hides the unread dot as the replies are being viewed.
     */
    private View.OnClickListener onPeopleReplyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent in = new Intent(NewProfileActivity.this, MessageManageActivity.class);
            in.putExtra("extraReplyMode", 1);
            in.putExtra("extraReplyCount", mReplyCount);

            startActivity(in);
            unreadPt.setVisibility(View.INVISIBLE);

        }
    };

    /**
     * Opens the same activity in mode 2, with no count passed.
     */
    private View.OnClickListener onPeopleCommClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent in = new Intent(NewProfileActivity.this, MessageManageActivity.class);
            in.putExtra("extraReplyMode", 2);
            startActivity(in);

        }
    };
    /**
     * Tracks the nickname edit toggle: false means read-only, true means the field is open for
     * typing.
     */
    private boolean isEdit = false;
    /**
     * The first click enables the field and shows a done icon; the next click flips isEdit back to
     * false and commits the typed name. Failure paths in commitNicknameChanged set isEdit to true
     * again, so the following click retries the commit rather than reopening the field.
     */
    private View.OnClickListener onEditBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Utils.printLog(TAG, "onEditBtnClickListener");
            isEdit = !isEdit;
            if (isEdit) {
                nickNameView.setEnabled(true);
                nickNameView.requestFocus();
                editBtn.setImageResource(R.drawable.abs__ic_cab_done_holo_light);
            } else {
                commitNicknameChanged(nickNameView.getText().toString());
            }
        }
    };

    private View.OnClickListener onAvatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            // Request code 100 is matched in onActivityResult to start the avatar upload.
            startActivityForResult(photoPickerIntent, 100);

        }
    };

    private View.OnClickListener onDownloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent in = new Intent(NewProfileActivity.this, DownloadListActivity.class);
            startActivity(in);
        }
    };

    private View.OnClickListener onLogoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stored account data is removed before the page closes.
            Application.removeAccountInfo(NewProfileActivity.this);
            NewProfileActivity.this.finish();

        }
    };
    /**
     * Reply count from the most recent server refresh, 0 until loadUserInfoData succeeds;
     * forwarded to the replies screen.
     */
    protected int mReplyCount = 0;

    /**
     * Redraws the header and binding rows from values saved through OptionHelper alone, with no
     * network call. A non-empty stored Weibo or QQ value marks that row as bound: grey text, new
     * label and clicks disabled. An empty or missing value gives the unbound label. The nickname
     * is shown read-only and the reward defaults to 0 when nothing is stored.
     */
    public void renderUserInfo() {

        String avatarUrl = OptionHelper.readString(this, R.string.option_profile_image, null);
        String username = OptionHelper.readString(this, R.string.option_username, null);
        String bWeibo = OptionHelper.readString(this, R.string.option_bind_weibo, null);
        String bQq = OptionHelper.readString(this, R.string.option_bind_qq, null);
        Integer reward = OptionHelper.readInt(this, R.string.option_reward, 0);
        Utils.printLog(TAG, "bWeibo >> " + bWeibo);
        if ((!TextUtils.isEmpty(bWeibo))){
            bindWeiboTxt.setTextColor(getResources().getColor(R.color.text_color_gray));
            bindWeiboTxt.setText("已绑定新浪微博");
            peopleWeiboBind.setClickable(false);
        }else{
            bindWeiboTxt.setText("绑定新浪微博");
        }
        if ((!TextUtils.isEmpty(bQq))){
            bindTxt.setTextColor(getResources().getColor(R.color.text_color_gray));
            bindTxt.setText("已绑定腾讯QQ");
            peopleBind.setClickable(false);
        }else{
            bindTxt.setText("绑定腾讯QQ");
        }

        Application.getImageLoader().displayImage(avatarUrl,
                avatarView, options, null);
        nickNameView.setText(username);
        nickNameView.setEnabled(false);
        rewardView.setText(reward.toString());
    }

    @SuppressWarnings("deprecation")
    private void loadUserInfoData() {


        SuboStringRequest jsonObjReq = new SuboStringRequest(this,
                Request.Method.GET, Config.USER_INFO_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            GsonBuilder gsonb = new GsonBuilder();
                            Gson gson = gsonb.create();
                            UserRelCount userRelCount = gson.fromJson(response, UserRelCount.class);
                            topicNum.setText(String.valueOf(userRelCount.topicCount));
                            commNum.setText(String.valueOf(userRelCount.commCount));
                            replyNum.setText(String.valueOf(userRelCount.replyCount));
                            mReplyCount = userRelCount.replyCount;
                            rewardView.setText(String.valueOf(userRelCount.balance));
                            OptionHelper.updateAccountUReward(NewProfileActivity.this, userRelCount.balance);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(NewProfileActivity.this, "网络貌似不给力哦", Toast.LENGTH_SHORT).show();
            }
        });
        Application.getLastInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * Validates a new nickname with the server. When the typed name equals the stored one, no
     * request is sent and the field is just locked again. Otherwise a blocking dialog is shown,
     * the name is posted as "name", and a success reply locks the field, restores the edit icon
     * and saves the name. A refused name or network error leaves the field editable and sets
     * isEdit so the next button click resubmits.
     */
    private void commitNicknameChanged(final String uname) {

        if (Application.verified) {
            String username = OptionHelper.readString(this, R.string.option_username, null);
            // The stored username is the receiver of equals, so it is compared against the text
            // taken from the field.
            if (!username.equals(uname)) {
                loading = ProgressDialog.show(this, "", "正在验证昵称...",
                        true);
                Utils.printLog(TAG, "url >> " + Config.USERNAME_VALIDATE_URL);
                SuboStringRequest jsonObjReq = new SuboStringRequest(this,
                        Request.Method.POST, Config.USERNAME_VALIDATE_URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String content) {
                                Utils.printLog(TAG, "response >> " + content);
                                loading.dismiss();

                                try {
                                    JSONObject jo = new JSONObject(content);
                                    if (jo.getBoolean("success")) {
                                        nickNameView.setEnabled(false);
                                        editBtn.setImageResource(R.drawable.ic_action_edit);
                                        OptionHelper.updateAccountUname(NewProfileActivity.this, uname);
                                        Toast.makeText(NewProfileActivity.this, "更改昵称成功",
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        isEdit = true;
                                        Toast.makeText(NewProfileActivity.this, jo.getString("msg"),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        isEdit = true;
                        Toast.makeText(NewProfileActivity.this, "网络貌似不给力哦", Toast.LENGTH_SHORT).show();
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams()
                            throws AuthFailureError {
                        // A fresh map per call carries only the new name.
                        HashMap<String, String> hmap = new HashMap<String, String>();
                        hmap.put("name", uname);
                        return hmap;
                    }

                };
                Application.getLastInstance().addToRequestQueue(jsonObjReq);
            } else {
                nickNameView.setEnabled(false);
                editBtn.setImageResource(R.drawable.ic_action_edit);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Once a Weibo bind has been started, every activity result is handed to the SSO handler
        // first, including the picker result, before the request code switch below.
        if (mSsoHandler != null) {
            Utils.printLog(TAG, "requestCode >> " + requestCode);
            Utils.printLog(TAG, "resultCode >> " + resultCode);

            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case 100:

                // A cancelled pick returns no OK result and does nothing.
                if (resultCode == Activity.RESULT_OK) {
                    Uri photoUri = data.getData();
                    if (photoUri != null) {
                        try {
                            // Resolves the picked content URI to a file path through the
                            // MediaStore DATA column, since the uploader reads the picture from a
                            // file path.
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};

                            Cursor cursor = getContentResolver().query(
                                    photoUri, filePathColumn, null, null, null);
                            try {
                                cursor.moveToFirst();

                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                mCurrentPhotoPath = cursor.getString(columnIndex);
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                            // Request type 1 is passed to the task, and the upload URL is what
                            // onDataLoaded receives; the dialog comes from onPreAction and the
                            // result goes to onPostAction.
                            new GetSingleModelDataTask<String>(this, this, 1)
                                    .execute(Config.AVATAR_UPLOAD_URL);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(NewProfileActivity.this, "更改头像失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;

        }
    }

    @Override
    public int getTitleResourceId() {
        return 0;
    }


    /**
     * 选择图片上传头像
     */
    private String uploadAvatar(String uploadPath, String url) {
        String ret = "";
        Utils.printLog(TAG, "post");
        HttpClient httpclient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        HttpPost httppost = new HttpPost(url);
        String userId = OptionHelper.readString(this, R.string.option_userid, null);

        try {
            MultipartEntity entity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);
            httppost.setHeader("Cookie", "uid=" + userId);
            if (uploadPath == null) {
                return ret;
            }
            if (!uploadPath.equals("")) {
                File file = new File(uploadPath);
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(uploadPath);
                    if (bitmap == null) {
                        return ret;
                    }
                    // Pictures wider than 400 pixels are scaled to 400 wide with the aspect ratio
                    // kept: 800 by 600 gives scaleW 0.5 and a 400 by 300 result. Narrower pictures
                    // are re-encoded at full size.
                    if (bitmap.getWidth() > 400) {
                        float scaleW = (float) 400 / bitmap.getWidth();
                        Utils.printLog(TAG, "scaleW  " + scaleW);
                        Utils.printLog(TAG, "scaleW * bitmap.getHeight() " + (int) (scaleW * bitmap.getHeight()));
                        Bitmap bmpCompressed = Bitmap.createScaledBitmap(bitmap, 400, (int) (scaleW * bitmap.getHeight()),
                                true);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // Both branches re-encode as JPEG at quality 100 and send it under the
                        // part name "avatar" with file name avatar.jpg, whatever the source
                        // format.
                        bmpCompressed.compress(Bitmap.CompressFormat.JPEG,
                                100, bos);

                        byte[] data = bos.toByteArray();
                        entity.addPart("avatar", new ByteArrayBody(data,
                                "avatar.jpg"));
                    } else {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        byte[] data = bos.toByteArray();
                        entity.addPart("avatar", new ByteArrayBody(data,
                                "avatar.jpg"));
                    }
                }
            }

            httppost.setEntity(entity);

            // Making server call
            HttpResponse response = httpclient.execute(httppost, localContext);
            response.getEntity();

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(response.getEntity().getContent(),
                            "UTF-8"));
            String sResponse;
            StringBuilder s = new StringBuilder();

            // The body is read line by line with the line breaks dropped, which leaves a JSON
            // reply intact.
            while ((sResponse = reader.readLine()) != null) {
                s = s.append(sResponse);
            }
            reader.close();

            Log.d("test", "Response: " + s.toString());

            ret = s.toString();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return ret;
    }

    @Override
    public String onDataLoaded(String url) {
        return Application.verified ? uploadAvatar(mCurrentPhotoPath, url)
                : null;
    }

    @Override
    public void onPostAction(String json, int typePull) {
        loading.dismiss();
        if (json != null) {
            try {
                JSONObject jo = new JSONObject(json);
                if (jo.getBoolean("success")) {
                    Toast.makeText(NewProfileActivity.this, "更改头像成功",
                            Toast.LENGTH_SHORT).show();
                    Application.getImageLoader().displayImage(ZbbUtils.getCatLogoUrlByImgId(jo.getString("data")), avatarView, options);

                    OptionHelper.updateAccountUAvatar(NewProfileActivity.this, ZbbUtils.getCatLogoUrlByImgId(jo.getString("data")));
                } else {
                    Toast.makeText(NewProfileActivity.this, jo.getString("msg"),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(NewProfileActivity.this, "更改头像失败",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(NewProfileActivity.this, "更改头像失败，请稍后再试",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPreAction(int typePull) {
        loading = ProgressDialog.show(this, "", "正在上传头像...",
                true);
        loading.setCancelable(true);

    }

    /**
     * Completes a QQ login by taking the returned openid and posting it to the bind endpoint with
     * type "qq". A response without openid shows the login-failed toast instead.
     */
    protected IUiListener qqLoginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            try {
                mQqOpenId = values.getString("openid");
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("oid", mQqOpenId);
                params.put("type", "qq");
                bindThirdAccount(Config.BIND_THIRD_ACCOUNT_URL, params);

            } catch (JSONException e) {
                Toast.makeText(NewProfileActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Opens a cancelable dialog and starts the QQ login with scope "all"; the dialog is dismissed
     * by bindThirdAccount's callbacks after qqLoginListener fires.
     */
    private View.OnClickListener onQqBindListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            loading = ProgressDialog.show(NewProfileActivity.this, "", "正在绑定...", true);
            loading.setCancelable(true);
            mTencent.login(NewProfileActivity.this, "all", qqLoginListener);
        }
    };

    /**
     * Opens the dialog, then builds a new SsoHandler each click and keeps it in mSsoHandler so
     * onActivityResult can return the authorization result to it.
     */
    private View.OnClickListener onSinaBindListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            loading = ProgressDialog.show(NewProfileActivity.this, "", "正在绑定...", true);

            mSsoHandler = new SsoHandler(NewProfileActivity.this, mWeiboAuth);
            mSsoHandler.authorize(new AuthListener());
        }
    };

    /**
     * Receives the Weibo authorization result. A valid token supplies the user id that is posted
     * as the open id with type "weibo", and the token is saved with AccessTokenKeeper. Otherwise
     * the dialog is closed and a failure toast appears, with the returned "code" appended when one
     * is present. Errors and cancels also close the dialog with a toast.
     */
    private class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            Utils.printLog(TAG, "onComplete >> ");
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            if (accessToken != null && accessToken.isSessionValid()) {
                mSinaOpenId = accessToken.getUid();
                Utils.printLog(TAG, "mSinaOpenId >> " + mSinaOpenId);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("oid", mSinaOpenId);
                params.put("type", "weibo");
                bindThirdAccount(Config.BIND_THIRD_ACCOUNT_URL, params);
                AccessTokenKeeper.writeAccessToken(getApplicationContext(), accessToken);


            } else {
                if (loading != null) {
                    loading.dismiss();
                }
                String code = values.getString("code");
                String message = getString(R.string.weibosdk_demo_toast_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(NewProfileActivity.this, message, Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onWeiboException(WeiboException e) {
            if (loading != null) {
                loading.dismiss();
            }
            Toast.makeText(NewProfileActivity.this,
                    e.getMessage(),
                    Toast.LENGTH_SHORT
            ).show();
        }

        @Override
        public void onCancel() {
            if (loading != null) {
                loading.dismiss();
            }
            Toast.makeText(NewProfileActivity.this,
                    R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Bridges the QQ SDK listener to doComplete: a completed response is cast to JSONObject and
     * handed to the hook, which qqLoginListener overrides. Errors and cancels are ignored here.
     */
    private class BaseUiListener implements com.tencent.tauth.IUiListener {

        @Override
        public void onComplete(Object response) {
            Utils.printLog(TAG, "response >> " + ((JSONObject) response).toString());
            doComplete((JSONObject) response);
        }

        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

        }

        protected void doComplete(JSONObject values) {

        }
    }

    /**
     * A tap on the reward area opens GuessDetailActivity.
     */
    private View.OnClickListener onGoldClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent in = new Intent(NewProfileActivity.this, GuessDetailActivity.class);
            startActivity(in);
        }
    };
}
