package com.veldaro.sports;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldaro.sports.adapters.UserCircleItemAdapter;
import com.veldaro.sports.models.CircleItem;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.SuboStringRequest;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's own topics (from "我的"). A tap opens the topic; swipe refresh reloads.
 */
public class MyCircleActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	private ListView mListView;

	private TextView mEmptyView;

	private SwipeRefreshLayout mSwipeRefreshLayout;

	private UserCircleItemAdapter mAdapter;

	@Override
	public int getTitleResourceId() {
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_topic);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		setTitle("我的帖子");

		mListView = (ListView) findViewById(android.R.id.list);
		mEmptyView = (TextView) findViewById(android.R.id.empty);
		mListView.setEmptyView(mEmptyView);
		mAdapter = new UserCircleItemAdapter(this, new ArrayList<CircleItem>());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.ab_background));
		mSwipeRefreshLayout.setOnRefreshListener(this);

		onRefresh();
	}

	@Override
	public void onRefresh() {
		mSwipeRefreshLayout.setRefreshing(true);
		SuboStringRequest jsonObjReq = new SuboStringRequest(this, Method.GET, Config.USER_TOPIC_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mSwipeRefreshLayout.setRefreshing(false);
						Utils.printLog(TAG, "onResponse >> " + response);
						try {
							List<CircleItem> ciList = new Gson().fromJson(response,
									new TypeToken<ArrayList<CircleItem>>() {
									}.getType());
							if (ciList == null || ciList.size() == 0) {
								mEmptyView.setText(R.string.no_circle_data);
								mEmptyView.setVisibility(View.VISIBLE);
							} else {
								mAdapter.setCircleList(ciList);
								mAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							Toast.makeText(MyCircleActivity.this, "服务器有点累了。。休息一会儿吧",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mSwipeRefreshLayout.setRefreshing(false);
						Toast.makeText(MyCircleActivity.this, "网络貌似不给力哦", Toast.LENGTH_SHORT).show();
					}
				});
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent in = new Intent(this, CircleDetailActivity.class);
		in.putExtra("extraCircleDetailSid", mAdapter.getItem(position).getSid());
		in.putExtra("extraCircleReply", false);
		startActivity(in);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
