/*
 * Lets a signed-in user give a player a star rating and a comment for one match, posts them to the
 * server, and mirrors them in a local DAO table. onCreate reads the player id, name, type and
 * match id from the launching intent and opens the local database. It then fills the rating bar
 * and comment from any stored row matching those three keys. The button sends a POST through the
 * shared request queue; on a success reply the row is updated or inserted, RESULT_OK is set and
 * the screen finishes. onDestroy closes the database that onCreate opened.
 */
package com.veldaro.sports;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.beardedhen.androidbootstrap.BootstrapEditText;
import com.veldaro.sports.dao.DaoMaster;
import com.veldaro.sports.dao.DaoSession;
import com.veldaro.sports.dao.PlayerRating;
import com.veldaro.sports.dao.PlayerRatingDao;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.SuboStringRequest;
import com.veldaro.sports.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchPlayerRateActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener, View.OnClickListener {

    /**
     * Intent extra keys, all read in onCreate through getExtras(); a missing int extra reads as 0
     * and a missing string extra as null.
     */
    public static final String ARG_PLAYER_ID = "argPlayerId";
    public static final String ARG_PLAYER_NAME = "argPlayerName";
    public static final String ARG_PLAYER_TYPE = "argPlayerType";
    public static final String ARG_MATCH_ID = "argMatchId";
    private String playerName;
    private int playerId;
    /**
     * Holds the value passed under ARG_MATCH_ID; it is sent as "programId" and stored as the row's
     * program id.
     */
    private int programId;
    private String playerType;
    private BootstrapButton commBtn;
    private BootstrapEditText commEdit;
    private TextView rateDesc;
    private RatingBar ratingBar;
    private ActionBar actionbar;

    private ProgressDialog loadingDialog;

    /**
     * Kept as fields so the success callback can reuse the DAO and onDestroy can close db.
     */
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SQLiteDatabase db;
    private PlayerRatingDao ratingDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_player_rate);
        actionbar = getSupportActionBar();
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle("评分");

        rateDesc = (TextView) findViewById(R.id.rate_desc);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        commEdit = (BootstrapEditText) findViewById(R.id.comment);
        commBtn = (BootstrapButton) findViewById(R.id.commbtn);

        playerName = getIntent().getExtras().getString(ARG_PLAYER_NAME);

        playerId = getIntent().getExtras().getInt(ARG_PLAYER_ID);

        playerType = getIntent().getExtras().getString(ARG_PLAYER_TYPE);

        programId = getIntent().getExtras().getInt(ARG_MATCH_ID);

        // Opens or creates the database named "player-rating-db"; getWritableDatabase runs on the
        // main thread here.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "player-rating-db", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        ratingDao = daoSession.getPlayerRatingDao();

        // restore a rating previously saved locally for this player and match
        PlayerRating rating = ratingDao
                .queryBuilder()
                .where(PlayerRatingDao.Properties.Player_id.eq(playerId), PlayerRatingDao.Properties.Program_id.eq(programId),
                        PlayerRatingDao.Properties.Player_type.eq(playerType)).unique();

        // unique() yields null when no row matches. The bar is then left at its layout value while
        // the text shows 5.0.
        if (rating != null) {
            commEdit.setText(rating.getPost());
            ratingBar.setRating(rating.getRate());
            // Text is the rate_for format filled with the player name, then the float rating, then
            // the unit suffix; for example, a stored 3.5 appends "3.5".
            rateDesc.setText(String.format(getResources().getString(R.string.rate_for), playerName) + rating.getRate() + "分");
        } else {
            rateDesc.setText(String.format(getResources().getString(R.string.rate_for), playerName) + "5.0" + "分");
        }

        // Listeners are attached after the prefill, so the setRating call above does not reach
        // onRatingChanged; the description was set by hand instead.
        ratingBar.setOnRatingBarChangeListener(this);
        commBtn.setOnClickListener(this);
    }

    @Override
    public int getTitleResourceId() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        if (db != null) {
            db.close();
        }
        super.onDestroy();
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Runs for user drags and programmatic changes alike, since fromUser is not checked; a
        // rating of 4 is appended as "4.0".
        rateDesc.setText(String.format(getResources().getString(R.string.rate_for), playerName) + rating + "分");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The action bar Up button behaves exactly like Back.
            case android.R.id.home:
                super.onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        ratingForPlayer();
    }

    @Override
    protected void startLoginActivity(boolean isToast) {
        // The toast is optional, but LoginActivity is always started; this screen stays underneath
        // it on the back stack.
        if (isToast) {
            Toast.makeText(MatchPlayerRateActivity.this, "请先登录再进行操作", Toast.LENGTH_SHORT).show();
        }
        Intent in = new Intent(MatchPlayerRateActivity.this, LoginActivity.class);
        startActivity(in);
    }

    private void ratingForPlayer() {
        // Nothing is sent until Application.verified is true.
        if (!Application.verified) {
            startLoginActivity(true);
        } else {

            // The dialog is created once and reused on later taps; showing it only when hidden
            // keeps repeated taps from stacking dialogs.
            if (loadingDialog == null)
                loadingDialog = ProgressDialog.show(this, "", "正在为球员评分...", true);

            if (!loadingDialog.isShowing())
                loadingDialog.show();

            // POSTs to Config.PLAYER_RATE_URL with the form fields from getParams below; both
            // listeners run when the reply or error arrives.
            SuboStringRequest jsonObjReq = new SuboStringRequest(this,
                    Method.POST, Config.PLAYER_RATE_URL,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(final String content) {
                            // Dismissed before parsing, so the dialog is hidden whichever branch
                            // follows, including a JSONException.
                            loadingDialog.dismiss();
                            Utils.printLog(TAG, "content >> " + content);
                            try {
                                JSONObject ret = new JSONObject(content);
                                // The reply must carry a boolean "success"; on false, its "msg"
                                // string is toasted and the screen stays open. A missing key
                                // throws into the catch below.
                                if (ret.getBoolean("success")) {
                                    Toast.makeText(MatchPlayerRateActivity.this, "评分成功", Toast.LENGTH_SHORT).show();
                                    // Looked up again at response time, because a row may have
                                    // been written since onCreate. Skipped once the screen's
                                    // database has been closed in onDestroy.
                                    if (db.isOpen()) {
                                    PlayerRating rating = ratingDao
                                            .queryBuilder()
                                            .where(PlayerRatingDao.Properties.Player_id.eq(playerId),
                                                    PlayerRatingDao.Properties.Program_id.eq(programId),
                                                    PlayerRatingDao.Properties.Player_type.eq(playerType)).unique();

                                    // An update keeps the existing row's key; an insert passes a
                                    // null id so the DAO assigns one.
                                    if (rating != null) {
                                        rating.setRate(ratingBar.getRating());
                                        rating.setPost(commEdit.getText().toString());
                                        ratingDao.update(rating);
                                    } else {

                                        // Argument order is id, program id, player id, type, rate,
                                        // post; the ids are stored as strings, so program 12
                                        // becomes "12".
                                        rating = new PlayerRating(null, String.valueOf(programId), String.valueOf(playerId), playerType, ratingBar.getRating(), commEdit.getText().toString());

                                        ratingDao.insert(rating);
                                    }
                                    }
                                    // MatchPlayerStatActivity reloads its data when it sees
                                    // RESULT_OK.
                                    setResult(RESULT_OK);
                                    finish();

                                } else {
                                    Toast.makeText(MatchPlayerRateActivity.this, ret.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network failure the response body is logged when present, then a
                    // generic toast appears; the form stays filled so the user can retry.
                    loadingDialog.dismiss();
                    NetworkResponse response = error.networkResponse;
                    if (response != null && response.data != null) {
                        String content = new String(response.data);
                        Utils.printLog(TAG, "volley error >>" + content);
                    }
                    Toast.makeText(MatchPlayerRateActivity.this, "发送失败，请稍后再试", Toast.LENGTH_SHORT).show();

                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> hmap = new HashMap<String, String>();
                    hmap.put("programId", String.valueOf(programId));
                    hmap.put("playerId", String.valueOf(playerId));
                    hmap.put("rate", String.valueOf(ratingBar.getRating()));
                    hmap.put("post", commEdit.getText().toString());
                    hmap.put("type", playerType);
                    Utils.printLog(TAG, "programId >> " + String.valueOf(programId));
                    Utils.printLog(TAG, "playerId >> " + String.valueOf(playerId));
                    Utils.printLog(TAG, "type >> " + playerType);
                    Utils.printLog(TAG, "rate >> " + String.valueOf(ratingBar.getRating()));
                    return hmap;
                }
            };
            // Queued on the application-wide queue; Volley delivers both callbacks on the main
            // thread, where they touch views directly.
            Application.getLastInstance().addToRequestQueue(jsonObjReq);
        }
    }

}
