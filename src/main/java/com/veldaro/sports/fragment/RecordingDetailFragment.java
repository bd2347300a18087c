/*
 * Shows the video groups of one recording as a sectioned list. refreshList empties the adapter,
 * then for each GameVideoGroup adds its source as a separator row followed by that group's videos.
 * Clicking a video row opens its detail page through gotoVideoDetailPage, while clicks on
 * separator rows do nothing.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.veldaro.sports.R;
import com.veldaro.sports.adapters.RecordingDetailAdapter;
import com.veldaro.sports.models.GameVideoGroup;
import com.veldaro.sports.models.NewVideo;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RecordingDetailFragment extends VideoBaseListFragment {
	private static final String TAG = "RecordingDetailFragment";
	private RecordingDetailAdapter recordingDetailAdapter;
	private Activity pActivity ;
	private ArrayList<GameVideoGroup> gameVideoList = new ArrayList<GameVideoGroup>();
	

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		pActivity = activity;
	}
	
	@Override
	public int getTitleResourceId() {
		return 0;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_listview, null);
		return view;		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps the existing adapter when the view is recreated, so rows already added survive.
		if (recordingDetailAdapter == null) {
			initAdapter();
		}
	}
	
	private void initAdapter() {
		recordingDetailAdapter = new RecordingDetailAdapter(pActivity);
		setListAdapter(recordingDetailAdapter);		
	}
	
	/**
	 * Must run after onActivityCreated, because the adapter is created there and is null before
	 * that.
	 */
	public void refreshList(List<GameVideoGroup> result) {
		
		recordingDetailAdapter.empty();
		for(GameVideoGroup p : result) {
			// gameVideoList keeps every group passed to every call. It is not cleared when the
			// adapter is emptied.
			gameVideoList.add(p);
			Utils.printLog(TAG, ">>>>>>>>resc add");
			String source = p.source;
			recordingDetailAdapter.addSeparatorItem(source);
			for(NewVideo g : p.videos) {
				recordingDetailAdapter.addItem(g);	
			}	
		}	

		recordingDetailAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position,
			long id) {
		super.onListItemClick(l, v, position, id);
		Object ob = recordingDetailAdapter.getItem(position);
		// Separator rows are String items, so only video rows open a detail page. For those, the
		// name, sid and mobile image URL are passed on.
		if(!(ob instanceof String)) {
			NewVideo gv = (NewVideo) ob;
			String videoName = gv.name;
			String videoSid = gv.sid;
			String thumbUrl = gv.mobileImgUrl; 
			gotoVideoDetailPage("", videoName, videoSid, thumbUrl);
		}
		
	}
	
}
