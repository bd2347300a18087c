/*
 * Shows recommended column collections for one category in a RecyclerView and opens
 * RecommendSubsetActivity for a tapped item. The path starts as "all" and is replaced by the
 * "path" argument when arguments exist. onCreateView sets a linear layout manager oriented by the
 * current screen orientation. onActivityCreated creates a fresh adapter, attaches a touch-based
 * click listener and loads the data. The JSON response is parsed by Gson into ColumnCollection
 * items, which are appended to the adapter.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.veldaro.sports.Application;
import com.veldaro.sports.R;
import com.veldaro.sports.RecommendSubsetActivity;
import com.veldaro.sports.adapters.ColumnAdapter;
import com.veldaro.sports.interfaces.RecyclerItemClickListener;
import com.veldaro.sports.models.ColumnCollection;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.EncodingUtil;
import com.veldaro.sports.utils.ZbbStringRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ColumnFragment extends BaseFragment {
    private static final String ARG_PATH = "path";

    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private ColumnAdapter adapter;
    /**
     * "all" survives only when the fragment has no arguments. If the arguments lack a path, it
     * becomes an empty string.
     */
    private String mPath = "all";
    private Activity pActivity;
    /**
     * Only path is put into the arguments; the type parameter is not stored.
     */
    public static ColumnFragment newInstance(int type, String path) {
        ColumnFragment f = new ColumnFragment();
        Bundle b = new Bundle();
        b.putString(ARG_PATH, path);
        f.setArguments(b);
        return f;
    }

    @Override
    public int getTitleResourceId() {
        return 0;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        pActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mPath = args.getString(ARG_PATH);
            if (mPath == null) {
                mPath = "";
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

        // The base-class helper turns the current screen orientation into the list's orientation.
        int orientation = getLayoutManagerOrientation(getResources()
                .getConfiguration().orientation);

        // The third argument turns off reversed layout, so items run from the start edge.
        layoutManager = new LinearLayoutManager(pActivity, orientation, false);

        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setVisibility(View.VISIBLE);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new adapter is made on every onActivityCreated, so items from an earlier view are not
        // carried over.
        adapter = new ColumnAdapter(pActivity);
        mRecyclerView.setAdapter(adapter);

        // Set touch listener
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(pActivity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ColumnCollection columnCollection = adapter.getItem(position);
                Intent intent = new Intent(pActivity,
                        RecommendSubsetActivity.class);
                // The collection's sid is what RecommendSubsetActivity receives as "extraSid".
                intent.putExtra("extraSid", columnCollection.sid);
                startActivity(intent);
            }
        }));

        // Loads immediately once the adapter is attached.
        loadInitData();

    }

    @Override
    public void loadInitData() {
        // The path is URL-encoded so spaces and non-ASCII names stay in one path segment, with
        // UTF-8 and spaces sent as "%20".
        ZbbStringRequest jsonObjReq = new ZbbStringRequest(pActivity,
                Request.Method.GET, Config.RECOMMEND_COLLECTION_LIST_URL + "/category/" + EncodingUtil.encodeURIComponent(mPath), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    GsonBuilder gsonb = new GsonBuilder();
                    Gson gson = gsonb.create();
                    final Type listType = new TypeToken<ArrayList<ColumnCollection>>() {
                    }.getType();
                    List<ColumnCollection> mGrpList = gson.fromJson(response, listType);
                    // Appends to whatever the adapter already holds; nothing is cleared first.
                    for (ColumnCollection columnCollection : mGrpList) {
                        adapter.add(columnCollection);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // Parse failures are only printed, and the list keeps its current items.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors leave the list unchanged and show nothing to the user.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });


        // Adding request to request queue
        Application.getLastInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Creates the adapter only if there is none yet, then attaches it to the RecyclerView.
     */
    private void initListAdapter() {

        if (adapter == null) {
            adapter = new ColumnAdapter(pActivity);
        }
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void setmPath(String mPath) {
        // Only stores the path; the next loadInitData call uses it, encoded.
        this.mPath = mPath;
    }
}
