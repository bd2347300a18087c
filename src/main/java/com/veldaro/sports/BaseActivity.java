/*
 * Base class for the app's action-bar screens. Each subclass supplies a title resource id and
 * inherits a database handler created on demand, analytics session calls tied to onResume and
 * onPause, a login redirect, QQ login setup and a toast helper. dbHandler and mTencent stay null
 * until initDbHandler or initQQLoginInstance is called.
 */
package com.veldaro.sports;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MenuItem;
import android.widget.Toast;

import com.veldaro.sports.dbHandler.GameDbHandler;
import com.veldaro.sports.utils.Utils;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

public abstract class BaseActivity extends ActionBarActivity {

    /**
     * Resolved from the runtime subclass, so log lines name the concrete screen rather than
     * BaseActivity.
     */
    protected final String TAG = getClass().getSimpleName();

    protected GameDbHandler dbHandler;

    protected FeedbackAgent mAgent;

    protected Tencent mTencent;

    public static final Integer TYPE_PULL_UP = 0;

    public static final Integer TYPE_PULL_DOWN = 1;

    public abstract int getTitleResourceId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    };

    /**
     * Builds the handler only once, so repeated calls keep the same instance.
     */
    protected void initDbHandler() {
        if (dbHandler == null) {
            dbHandler = new GameDbHandler(this);
        }
    }

    /**
     * Portrait gives a vertically scrolling list. Every other orientation value, including
     * landscape, gives a horizontal one.
     */
    protected int getLayoutManagerOrientation(int activityOrientation) {
        if (activityOrientation == Configuration.ORIENTATION_PORTRAIT) {
            return LinearLayoutManager.VERTICAL;
        } else {
            return LinearLayoutManager.HORIZONTAL;
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        Utils.printLog(TAG, "onPause");
        // Paired with MobclickAgent.onResume in onResume, so each visible period is bracketed for
        // the analytics agent.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * The optional toast asks the user to log in first. LoginActivity is started for a result with
     * request code 101, so the calling screen's onActivityResult receives the outcome under that
     * code.
     */
    protected void startLoginActivity(boolean isToast) {
        if (isToast) {
            Toast.makeText(this, "请先登录再进行操作", Toast.LENGTH_SHORT).show();
        }
        Intent in = new Intent(this, LoginActivity.class);
        startActivityForResult(in, 101);
    }

    protected void initQQLoginInstance() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
    }

    public void alertToast(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_LONG).show();
    }
}
