/*
 * Shows the detail of one recording as a RecyclerView list loaded over Volley. onCreateView shows
 * a spinner and hides the list. onActivityCreated reads the pid argument, creates the adapter and
 * sends a GET to NEW_RECORDING_DETAIL_URL plus that pid. The JSON response is parsed with Gson
 * into NewRecordingDetail entries, which are flattened into one mixed list of rows for the
 * adapter: single entries give their info object, and group entries give their name followed by
 * each of their videos.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.veldaro.sports.Application;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.NewRecordingDetailAdapter;
import com.veldaro.sports.models.ImgInfo;
import com.veldaro.sports.models.NewRecordingDetail;
import com.veldaro.sports.models.VideoDetailModel;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.ZbbStringRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewRecordingDetailFragment extends BaseFragment {

	/**
	 * Holds the pid argument, which is appended directly to the detail URL.
	 */
	private String mSid;
	private Activity pActivity;
	private RecyclerView mRecyclerView;
	private LinearLayoutManager layoutManager;
	private NewRecordingDetailAdapter mAdapter;
	/**
	 * Replaced by the parsed list on each response; mockData appends sample entries of the same
	 * shape: two singles and two groups.
	 */
	private ArrayList<NewRecordingDetail> detailData = new ArrayList<NewRecordingDetail>();
	/**
	 * Flattened rows in display order, mixing RecordingInfo objects, group-name strings and
	 * RecommendVideo objects.
	 */
	private List<Object> adapterData = new ArrayList<Object>();
	private ProgressBar mLoading;
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        pActivity = activity;
    }
	@Override
	public int getTitleResourceId() {
		return 0;
	}
	
	public static NewRecordingDetailFragment newInstance(String pid) {
		NewRecordingDetailFragment f = new NewRecordingDetailFragment();
        Bundle b = new Bundle();
        b.putString("pid", pid);
        f.setArguments(b);
        return f;
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout_* attributes of the XML root are not applied
        // against a container.
        View view = inflater.inflate(R.layout.fragment_recycler_view, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mLoading = (ProgressBar) view.findViewById(R.id.loading);
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        // BaseFragment's getLayoutManagerOrientation picks the list orientation from the current
        // screen orientation.
        int orientation = this.getLayoutManagerOrientation(getResources().getConfiguration().orientation);
        layoutManager = new LinearLayoutManager(pActivity, orientation, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The spinner stays visible and the list stays hidden until either Volley callback runs.
        mLoading.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        return view;
    }
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Requires arguments created by newInstance; a fragment built another way has no bundle
		// here.
		mSid = getArguments().getString("pid");
		// The adapter must exist before the request is sent, because both callbacks use mAdapter.
		initAdapter();
		loadInitData();
	}
	
    private void initAdapter() {
    	mAdapter = new NewRecordingDetailAdapter(pActivity);
        mRecyclerView.setAdapter(mAdapter);
    }
	
	/**
	 * Builds example entries: two with type single, holding only info, and two with type group,
	 * holding a name and a list of videos, one of them with imgInfo left null.
	 */
	private void mockData(){
		NewRecordingDetail oneData = new NewRecordingDetail();
		oneData.type = "single";
		NewRecordingDetail.RecordingInfo info = new NewRecordingDetail.RecordingInfo();
		info.name = "全场集锦-辫帅破门本特纳绝杀 狼堡2-1双杀国米晋级";
		info.sid = "";
		info.length = "X分x秒";
		info.info = "新浪版/腾讯版/乐视版";
		oneData.info = info;
		detailData.add(oneData);
		
		NewRecordingDetail oneData11 = new NewRecordingDetail();
		oneData11.type = "single";
		NewRecordingDetail.RecordingInfo info1 = new NewRecordingDetail.RecordingInfo();
		info1.name = "录像-完整版";
		info1.sid = "";
		info1.length = "";
		info1.info = "新浪官方版/腾讯国语版/乐视版/优酷版";
		oneData11.info = info1;
		detailData.add(oneData11);
		
		NewRecordingDetail oneData1 = new NewRecordingDetail();
		oneData1.type = "group";
		NewRecordingDetail.RecordingGroup group = new NewRecordingDetail.RecordingGroup();
		group.groupName = "精华镜头";
		List<VideoDetailModel.RecommendVideo> rellist = new ArrayList<VideoDetailModel.RecommendVideo>();
		VideoDetailModel.RecommendVideo rel1 = new VideoDetailModel.RecommendVideo();
		rel1.name = "test1";
		rel1.sid = "sid1";
		rel1.length = "00:00";
		rel1.from = "sina";
		ImgInfo imgInfo = new ImgInfo();
		imgInfo.sid = "JmZAkgUHx8L";
		imgInfo.width = 640;
		imgInfo.height = 352;
		rel1.imgInfo = imgInfo;
		rellist.add(rel1);
		group.videos = rellist;
		oneData1.group = group;
		detailData.add(oneData1);
		
		NewRecordingDetail oneData12 = new NewRecordingDetail();
		oneData12.type = "group";
		NewRecordingDetail.RecordingGroup group1 = new NewRecordingDetail.RecordingGroup();
		group1.groupName = "全场镜头";
		List<VideoDetailModel.RecommendVideo> rellist1 = new ArrayList<VideoDetailModel.RecommendVideo>();
		VideoDetailModel.RecommendVideo rel12 = new VideoDetailModel.RecommendVideo();
		rel12.name = "test1";
		rel12.sid = "sid1";
		rel12.length = "00:00";
		rel12.from = "sina";
		rel12.imgInfo = null;
		rellist1.add(rel12);
		group1.videos = rellist1;
		oneData12.group = group1;
		detailData.add(oneData12);
	}

	@Override
	public void loadInitData() {
		ZbbStringRequest request = new ZbbStringRequest(pActivity,
				Request.Method.GET, Config.NEW_RECORDING_DETAIL_URL + mSid,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoading.setVisibility(View.GONE);
						mRecyclerView.setVisibility(View.VISIBLE);
						try {
							GsonBuilder gsonb = new GsonBuilder();
							Gson gson = gsonb.create();
							// The anonymous TypeToken subclass keeps the generic element type, so
							// Gson builds NewRecordingDetail objects instead of untyped maps.
							Type listType = new TypeToken<ArrayList<NewRecordingDetail>>(){}.getType();
							detailData = gson.fromJson(response, listType);
							adapterData.clear();
							// Flattening example: [single A, group G with videos v1 and v2]
							// becomes [A.info, "G", v1, v2].
							for(int i = 0 ; i < detailData.size() ; i ++){
								NewRecordingDetail oneDetail = detailData.get(i);
								// An entry whose type is neither single nor group adds no row; a
								// null type or a group with no videos throws, and the catch below
								// then stops the load before addAll.
								if(oneDetail.type.equals("single")){
									adapterData.add(oneDetail.info);
								} else if(oneDetail.type.equals("group")){
									adapterData.add(oneDetail.group.groupName);
									for(int j = 0 ; j < oneDetail.group.videos.size() ;j ++){
										adapterData.add(oneDetail.group.videos.get(j));
									}
								}
							}
							// adapterData is cleared before each load, so it holds only this
							// response's rows.
							mAdapter.addAll(adapterData);
							mAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On error the spinner is hidden and the list is shown. Only the
						// toast tells the user.
						mLoading.setVisibility(View.GONE);
						mRecyclerView.setVisibility(View.VISIBLE);
						Toast.makeText(pActivity, "网络貌似不给力哦", Toast.LENGTH_SHORT).show();
					}
				});
        // The request goes on the shared application queue, and the fragment's views are touched
        // only later, from the callbacks.
        Application.getLastInstance().addToRequestQueue(request);
	}
	
}
