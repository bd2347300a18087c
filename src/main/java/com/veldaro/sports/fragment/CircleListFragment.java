/*
 * Lists the circle groups in one category and opens CircleActivity for a tapped group. The
 * category path comes from the fragment arguments, defaulting to "all" when the argument is
 * absent. It is appended to CIRCLE_GROUP_LIST_URL after "/category/". A ZbbStringRequest is queued
 * on the application's Volley queue, and its response is parsed by Gson into GroupInfo objects
 * that replace the adapter's list. Hosts can change the path with setmPath and then reload through
 * loadInitData.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.veldaro.sports.Application;
import com.veldaro.sports.CircleActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.CircleGroupItemAdapter;
import com.veldaro.sports.models.GroupInfo;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbStringRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CircleListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private String mPath;
    private ListView mListView;
    private static final String ARG_PATH = "path";
    private CircleGroupItemAdapter mAdapter;
    private Activity pActivity;

    /**
     * Android recreates fragments through a public no-argument constructor, so configuration goes
     * through newInstance and the arguments instead.
     */
    public CircleListFragment() {
    }

    @Override
    public int getTitleResourceId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_listview, null);
        mListView = (ListView) view.findViewById(android.R.id.list);
        return view;
    }

    /**
     * Stores the path in the arguments Bundle so it survives the fragment being recreated.
     */
    public static CircleListFragment newInstance(String path) {
        CircleListFragment f = new CircleListFragment();
        Bundle b = new Bundle();
        b.putString(ARG_PATH, path);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mPath = args.getString(ARG_PATH);
            // A missing path argument falls back to the "all" category. When there are no
            // arguments at all, mPath is left unchanged.
            if (mPath == null) {
                mPath = "all";
            }
            Utils.printLog(TAG, "mPath >> " + mPath);
        }


    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            pActivity = activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created once with an empty list and kept in the field. Each new view is
        // still given the adapter, because the ListView is rebuilt with the view.
        if (mAdapter == null) {
            mAdapter = new CircleGroupItemAdapter(pActivity, new ArrayList<GroupInfo>());
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        loadInitDataByUrl(Config.CIRCLE_GROUP_LIST_URL + "/category/" + mPath);
    }

    @Override
    public void loadInitData() {
        // Builds the same URL as the first load, so it reflects any path set through setmPath.
        loadInitDataByUrl(Config.CIRCLE_GROUP_LIST_URL + "/category/" + mPath);
    }

    @Override
    public void setmPath(String mPath) {
        // Only stores the path; nothing is fetched until loadInitData runs.
        this.mPath = mPath;
    }

    private void loadInitDataByUrl(String url) {
        Utils.printLog(TAG, "url >> " + url);

        ZbbStringRequest jsonObjReq = new ZbbStringRequest(pActivity,
                Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    GsonBuilder gsonb = new GsonBuilder();
                    Gson gson = gsonb.create();
                    // The anonymous TypeToken subclass captures the generic type
                    // ArrayList<GroupInfo>, so Gson builds GroupInfo elements rather than maps.
                    final Type listType = new TypeToken<ArrayList<GroupInfo>>() {
                    }.getType();
                    List<GroupInfo> mGrpList = gson.fromJson(response, listType);
                    // Replaces the adapter's list instead of appending, so a reload shows only the
                    // latest response.
                    mAdapter.setGrpList(mGrpList);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // Any parse or update failure shows a short server-busy toast instead of
                    // crashing.
                    Toast.makeText(pActivity, "服务器有点累了。。休息一会儿吧", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors, such as a failed connection, show a network toast.
                Toast.makeText(pActivity, "网络貌似不给力哦", Toast.LENGTH_SHORT).show();
            }
        });


        // Adding request to request queue
        Application.getLastInstance().addToRequestQueue(jsonObjReq);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent in = new Intent(pActivity, CircleActivity.class);
        // Passes the tapped group's sid to CircleActivity under "extraGroupSid".
        in.putExtra("extraGroupSid", mAdapter.getItem(position).getSid());
        startActivity(in);
    }
}
