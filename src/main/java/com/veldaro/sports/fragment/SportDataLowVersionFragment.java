/*
 * Shows a list of league data entries fetched as a JSON array, and opens a web page when an entry
 * is tapped. onAttach keeps the host activity and onCreateView builds the ListView.
 * onActivityCreated binds the adapter before it sends the first request, so the response callback
 * finds mAdapter set. initCards sends a GET through the application-wide request queue, parses the
 * body with Gson and swaps the adapter's data; a parse or network failure ends in a short toast.
 * Taps arrive through the card click listener and start WebViewActivity with the entry's url and a
 * title built from its name.
 */
package com.veldaro.sports.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.veldaro.sports.Application;
import com.veldaro.sports.R;
import com.veldaro.sports.WebViewActivity;
import com.veldaro.sports.adapters.DataListAdapter;
import com.veldaro.sports.cards.SportDataCard;
import com.veldaro.sports.models.SportData;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbStringRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import android.view.LayoutInflater;
import android.app.Activity;

public class SportDataLowVersionFragment extends VideoBaseFragment implements
		SportDataCard.OnDataItemClickListener {
	/**
	 * Set by both constructors; the no-argument constructor, which newInstance uses, makes it 1.
	 */
	private Integer mType = 0;
	private static final String ARG_POSITION = "position";
	/**
	 * Host activity from onAttach; it is the context for requests, toasts, the adapter and the
	 * outgoing intent.
	 */
	private Activity pActivity;
	private ListView mListView;
	private DataListAdapter mAdapter;
	private String mPath="all";
	private ArrayList<SportData> mDatas = new ArrayList<>();

	public SportDataLowVersionFragment() {
		mType = 1;
	}

	public SportDataLowVersionFragment(int type) {
		mType = type;
	}

	public static SportDataLowVersionFragment newInstance(int position,
                                                          String path) {
		// Only the position goes into the arguments; mPath keeps its default until setmPath is
		// called.
		SportDataLowVersionFragment f = new SportDataLowVersionFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_listview, null);
		mListView = (ListView) view.findViewById(android.R.id.list);
		mListView.setVisibility(View.VISIBLE);
		// A null divider removes the separators between rows.
		mListView.setDivider(null);
		return view;
	}

	@Override
	public void loadInitData() {
		initCards(Config.LEAGUE_DATA_URL);
	}

	/**
	 * Sends a GET to dUrl and replaces the adapter's list with the parsed result. The TypeToken
	 * carries the generic ArrayList<SportData> type, which Gson cannot get from a class literal.
	 * Malformed JSON shows a toast and leaves the list as it was. A null parse result, which Gson
	 * returns for an empty body, returns silently. A network error only shows the toast.
	 */
	private void initCards(String dUrl) {
		ZbbStringRequest jsonObjReq = new ZbbStringRequest(pActivity,
				Request.Method.GET, dUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						GsonBuilder gsonb = new GsonBuilder();
						Gson gson = gsonb.create();
						Type listType = new TypeToken<ArrayList<SportData>>() {
						}.getType();
						List<SportData> mDataList;
						try {
							mDataList = gson.fromJson(response, listType);
						} catch (JsonSyntaxException e) {
							Toast.makeText(pActivity, "网络貌似不给力哦",
									Toast.LENGTH_SHORT).show();
							return;
						}
						if (mDataList == null) {
							return;
						}
						// Needs initAdapter to have run before the response arrives; otherwise
						// mAdapter is still null here.
						mAdapter.setDataList(mDataList);
						mAdapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(pActivity, "网络貌似不给力哦",
								Toast.LENGTH_SHORT).show();
					}
				});
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}

	private void initAdapter() {
		// Created once and reused, so a recreated view gets the same adapter and its data; only
		// the binding to the new ListView is redone.
		if (mAdapter == null)
			mAdapter = new DataListAdapter(pActivity, mDatas);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		// The adapter is bound before the request so that the callback can update it.
		initAdapter();
		initCards(Config.LEAGUE_DATA_URL);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up button acts like back; the event still goes on to the superclass.
			pActivity.onBackPressed();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Formats seconds as mm:ss and drops whole hours: 3725 gives mm = 125 / 60 = 2 and ss = 5, so
	 * "02:05".
	 */
	private String getVideoTimeBySec(int sec) {
		int mm = (sec % 3600) / 60;
		int ss = sec % 60;

		return String.format("%02d:%02d", mm, ss);
	}

	@Override
	public int getTitleResourceId() {
		return R.string.app_name;
	}

	@Override
	public void onItemClick(SportData sData) {
		// Opens the entry's url in WebViewActivity, with the entry's name plus a fixed suffix as
		// the title.
		Intent in = new Intent(pActivity, WebViewActivity.class);
		in.putExtra("url", sData.url);
		in.putExtra("title", sData.name + "积分榜");
		startActivity(in);
	}

	public String getmPath() {
		return mPath;
	}

	@Override
	public void setmPath(String mPath) {
		this.mPath = mPath;
	}
}
