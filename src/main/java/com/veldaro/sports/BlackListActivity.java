/*
 * Shows the locally stored blacklist and lets the user remove entries. onCreate opens a greenDAO
 * SQLite database and loads every row into the list adapter. A tap on a delete view reaches
 * onClick with the entry as the view's tag. That sends a server request, and only a successful
 * reply deletes the matching local row and refreshes the list. onDestroy closes the database, so
 * the asynchronous reply first checks that it is still open.
 */
package com.veldaro.sports;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.veldaro.sports.adapters.BlackListAdapter;
import com.veldaro.sports.dao.BlackList;
import com.veldaro.sports.dao.BlackListDao;
import com.veldaro.sports.dao.BlackListDao.Properties;
import com.veldaro.sports.dao.DaoMaster;
import com.veldaro.sports.dao.DaoMaster.DevOpenHelper;
import com.veldaro.sports.dao.DaoSession;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.SuboStringRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BlackListActivity extends BaseActivity implements View.OnClickListener {

    private ListView mListView;

    private SQLiteDatabase db;

    private DaoMaster daoMaster;

    private DaoSession daoSession;

    private BlackListDao blackListDao;

    private List<BlackList> blackList;

    private BlackListAdapter mAdapter;

    @Override
    public int getTitleResourceId() {
        // No resource id is used; the title is set as a literal string in onCreate.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_listview);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        setTitle("黑名单");

        // Opens the database file "black-lists-db", creating it if needed. The handle is kept in
        // db so onDestroy can close it and the response handler can test it.
        DevOpenHelper helper = new DevOpenHelper(BlackListActivity.this, "black-lists-db", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        blackListDao = daoSession.getBlackListDao();

        mListView = (ListView) findViewById(android.R.id.list);
        // Loads all rows with no filter or ordering; the same full query runs again after each
        // deletion.
        blackList = blackListDao.queryBuilder().list();
        // The adapter is attached only if the layout has a view with android.R.id.list. Otherwise
        // mAdapter remains null.
        if (mListView != null) {
            mAdapter = new BlackListAdapter(BlackListActivity.this, blackList, this);
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.delete:
            // The tag is expected to hold the row's BlackList entry; a view with no tag is
            // ignored.
            BlackList bUser = (BlackList) v.getTag();
            if (bUser != null) {
                removeFromBlackList(String.valueOf(bUser.getBlackid()));
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // After this close, a reply still in flight sees db as not open and returns without
        // touching the DAO.
        db.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            break;
        default:
            break;
        }
        // Returns true for every item, so unmatched items are reported as consumed.
        return true;
    };

    private void removeFromBlackList(final String blackId) {
        // For example, blackId "42" requests Config.DELETE_BLACK_URL followed by "/bUser/42".
        SuboStringRequest jsonObjReq = new SuboStringRequest(this, Method.GET, new StringBuilder(Config.DELETE_BLACK_URL).append("/bUser/")
                .append(blackId).toString(), new Response.Listener<String>() {

            @Override
            public void onResponse(String content) {
                // The reply can arrive after the activity is destroyed, when the database is
                // already closed.
                if (!db.isOpen()) {
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(content);
                    // Both branches show the server's "msg" text. A missing "success" or "msg" key
                    // throws JSONException, which is only printed.
                    if (jo.getBoolean("success")) {
                        // blackId came from String.valueOf(getBlackid()), so it parses back to the
                        // same number. unique() yields null when no local row matches, and then
                        // the delete is skipped.
                        BlackList blackUser = blackListDao.queryBuilder().where(Properties.Blackid.eq(Integer.valueOf(blackId)))
                                .unique();
                        if (blackUser != null) {
                            blackListDao.delete(blackUser);
                        }
                        // Reloads the full table and pushes it to the adapter, so the list
                        // reflects the database rather than a local removal.
                        blackList = blackListDao.queryBuilder().list();
                        mAdapter.setBlackList(blackList);
                        mAdapter.notifyDataSetChanged();
                        Toast.makeText(BlackListActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BlackListActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // Queued on the app-wide request queue; the listeners above run later, once the response
        // is delivered.
        Application.getLastInstance().addToRequestQueue(jsonObjReq);
    }
}
