/*
 * Lets the user type a comment or reply and forwards it. The launching intent supplies an item id,
 * an optional reply id and the replied-to user and text, which onCreate stores in fields. Pressing
 * the Send action hands those values plus the typed text to CommentReplyActivity, or starts the
 * login flow when Application.verified is false. When the screen was opened from a notification,
 * back and up lead to MainActivity instead of the previous screen.
 */
package com.veldaro.sports;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;

import com.veldaro.sports.utils.OptionHelper;
import com.veldaro.sports.utils.Utils;

public class CommentActivity extends BaseActivity {

    private static final String TAG = "CommentActivity";
    private ActionBar actionbar;
    private EditText mMsgEt;
    private String mCommSid;
    private String mReplyId;
    private String mReplyUser;
    private String mReplyCont;
    /**
     * Set from the is_notification extra; it stays false when that extra is absent.
     */
    private boolean isNotification = false;
    /**
     * The Send item created in onPrepareOptionsMenu, kept so later calls can tell it is already in
     * the menu.
     */
    private MenuItem completeMenuItem;

    @Override
    public int getTitleResourceId() {
        return R.string.title_comment;
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is prepared again each time it is invalidated or shown, so the item is added
        // only when it is not already present; without this check every preparation would add
        // another Send button.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i) == completeMenuItem) {
                return true;
            }
        }
        // menu.add(title) gives the item no id of its own, so onOptionsItemSelected recognises it
        // by its title, which must read "Send" in both places.
        completeMenuItem = menu.add("Send").setIcon(R.drawable.send_icon);
        completeMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back on a notification-launched screen starts MainActivity and finishes this one rather
        // than returning to whatever lies behind it.
        if (isNotification) {
            Intent in = new Intent(CommentActivity.this, MainActivity.class);
            startActivity(in);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utils.printLog(TAG, String.valueOf(item.getItemId()));
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        // This check sits after the switch rather than in it because the Send item has no id to
        // switch on; the home item also reaches this check after onBackPressed.
        if (item.getTitle().equals("Send")) {
            if (Application.verified) {
                OptionHelper.readString(this, R.string.option_username, null);
                Intent in = new Intent(CommentActivity.this, CommentReplyActivity.class);
                in.putExtra("abs_title", "评论");
                Utils.printLog(TAG, "mReplyId >> " + mReplyId);
                Utils.printLog(TAG, "mCommSid >> " + mCommSid);
                in.putExtra("post_item_id", mCommSid);
                in.putExtra("reply_comm_text", mMsgEt.getText().toString());
                // Integer.parseInt throws NumberFormatException unless mReplyId holds a decimal
                // integer, so callers that pass "replyId" must pass it as digits.
                if (!mReplyId.isEmpty()) {
                    in.putExtra("reply_id", Integer.parseInt(mReplyId));
                }
                startActivity(in);
            } else {
                startLoginActivity(true);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        actionbar = getSupportActionBar();
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle(R.string.comment_edit);
        mMsgEt = (EditText) findViewById(R.id.edt_msg);
        mMsgEt.requestFocus();
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);//弹出软键盘
        // Each optional extra falls back to an empty string, so the isEmpty checks here and in
        // onOptionsItemSelected have a value to test.
        Bundle bundle = getIntent().getExtras();

        if (bundle.containsKey("commSid")) {
            mCommSid = bundle.getString("commSid");
        } else {
            mCommSid = "";
        }
        if (bundle.containsKey("replyId")) {
            mReplyId = bundle.getString("replyId");
        } else {
            mReplyId = "";
        }

        if (bundle.containsKey("replyUser")) {
            mReplyUser = bundle.getString("replyUser");
        } else {
            mReplyUser = "";
        }
        if (bundle.containsKey("replyCont")) {
            mReplyCont = bundle.getString("replyCont");
        } else {
            mReplyCont = "";
        }
        //是否是推送的通知
        if (bundle.containsKey("is_notification")) {
            isNotification = bundle.getBoolean("is_notification");
        }
        // The hint quoting the replied-to user and text appears only when both are non-empty.
        if (!mReplyUser.isEmpty() && !mReplyCont.isEmpty())
            mMsgEt.setHint("回复 //@" + mReplyUser + " " + mReplyCont);

    }
}
