/*
 * Shows a list of sport data entries loaded from Config.LEAGUE_DATA_URL as a JSON array and opens
 * the tapped entry in WebViewActivity. onCreateView builds the RecyclerView and its layout
 * manager. onActivityCreated then attaches the adapter and the tap handler and starts the first
 * load, and loadInitData can load again later. Each successful reply replaces the adapter's
 * contents, while a parse error or a network error leaves them as they are.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.veldaro.sports.Application;
import com.veldaro.sports.R;
import com.veldaro.sports.WebViewActivity;
import com.veldaro.sports.adapters.SportDataAdapter;
import com.veldaro.sports.interfaces.RecyclerItemClickListener;
import com.veldaro.sports.models.SportData;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbStringRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SportDataFragment extends VideoBaseFragment {

	private static final String ARG_POSITION = "position";

	private Activity pActivity;
	private RecyclerView mListView;
	private SportDataAdapter mAdapter;
	private TextView mEmptyView;
	private LinearLayoutManager layoutManager;
	private Integer mType = 0;
	private String mPath = "all";
	/**
	 * The constructor body runs after the field initializer, so mType is 1 right after
	 * construction.
	 */
	public SportDataFragment() {
		mType = 1;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {
		Utils.printLog(TAG, "onAttach");
		super.onAttach(activity);
		pActivity = activity;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent, so the root view's own layout parameters from the
		// XML are not applied here.
		View view = inflater.inflate(R.layout.fragment_recycler_view, null, false);
		mListView = (RecyclerView) view.findViewById(R.id.recyclerview);

		// The list direction comes from the base class, based on the device's current orientation.
		final int orientation = getLayoutManagerOrientation(getResources().getConfiguration().orientation);
		layoutManager = new LinearLayoutManager(pActivity, orientation, false);
		mListView.setLayoutManager(layoutManager);	

		return view;
	}

	@Override
	public void loadInitData() {
		// Requests the same URL as the first load, replacing whatever the list shows.
		initCards(Config.LEAGUE_DATA_URL);
	}

	private void initCards(String url) {
		ZbbStringRequest jsonObjReq = new ZbbStringRequest(pActivity, Request.Method.GET,
				url,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Utils.printLog(TAG, "response >> " + response);

				GsonBuilder gsonb = new GsonBuilder();
				Gson gson = gsonb.create();
				Type listType = new TypeToken<ArrayList<SportData>>(){}.getType();
				List<SportData> mDataList;
				try {
					// A malformed reply or a null result returns early, and the current items
					// stay.
					mDataList = gson.fromJson(response, listType);
				} catch (JsonParseException e) {
					return;
				}
				if (mDataList == null) {
					return;
				}

				// Clearing first means a reload replaces the list instead of adding to it; five
				// old items and three new ones leave three.
				if (mAdapter.getItemCount() > 0) {
					mAdapter.clear();
				}
				for(int i = 0; i < mDataList.size(); i++) {
					mAdapter.add(mDataList.get(i));
				}
				// Notified once, after every item has been added.
				mAdapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(pActivity, "网络貌似不给力哦", Toast.LENGTH_SHORT).show();
			}
		});
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}

	private void initAdapter(){
		// The adapter is created only once and set on each new RecyclerView, so its items carry
		// over when the view is rebuilt.
		if (mAdapter == null) {
			mAdapter = new SportDataAdapter();
		}
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Utils.printLog(TAG, "onActivityCreated");

		// Needed for this fragment's onOptionsItemSelected to receive menu clicks such as home.
		setHasOptionsMenu(true);
		initAdapter();	
		mListView.addOnItemTouchListener(new RecyclerItemClickListener(pActivity, new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				SportData data = mAdapter.getItem(position);
				Intent in = new Intent(pActivity, WebViewActivity.class);
				in.putExtra("url", data.url);
				in.putExtra("title", data.name);
				startActivity(in);
			}
		}));
		// This must come after initAdapter, because onResponse reads mAdapter without a null
		// check.
		initCards(Config.LEAGUE_DATA_URL);
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home acts as the back key, and the item is still passed to super afterwards.
			pActivity.onBackPressed();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public int getTitleResourceId() {
		return R.string.app_name;
	}

	@Override
	public void setmPath(String mPath) {
		this.mPath = mPath;
	}

}
