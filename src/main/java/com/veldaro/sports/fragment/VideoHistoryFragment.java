/*
 * Lists video records from the local database in a RecyclerView and plays one when it is tapped.
 * onActivityCreated creates the database handler and adapter after onCreateView has built the
 * views. initCards then queries records of type mType and either fills the adapter or shows the
 * empty-state text. onResume clears the adapter and repeats the query, so the list picks up
 * changes made while the fragment was paused. A menu item titled Delete asks for confirmation,
 * removes all history rows and refreshes the list the same way.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.veldaro.sports.R;
import com.veldaro.sports.adapters.FavVideoAdapter;
import com.veldaro.sports.dbHandler.GameDbHandler;
import com.veldaro.sports.interfaces.RecyclerItemClickListener;
import com.veldaro.sports.models.VideoHistory;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class VideoHistoryFragment extends VideoBaseFragment
{
	private RecyclerView mRecyclerView;
	private LinearLayoutManager							layoutManager;
	private FavVideoAdapter mAdapter;
	private final static String	ARG_POSITION = "position";
	private	GameDbHandler					dbHandler;
	private Activity pActivity;
	/**
	 * Record type passed to the database query. The constructor sets it to 1, so every instance
	 * queries with 1 rather than the initializer's 0.
	 */
	private Integer	mType = 0;
	private List<VideoHistory>		videoHistorys = new ArrayList<VideoHistory>();
	private TextView				tv_empty;
	/**
	 * Text shown in tv_empty when the query returns no records.
	 */
	private String tip = "收藏您喜爱的视频";
	
	public static VideoHistoryFragment newInstance(int position, String path) {
		VideoHistoryFragment f = new VideoHistoryFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}
	
	
	public VideoHistoryFragment(){
		super();
		mType = 1;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		videoHistorys = dbHandler.getVideoHistList(mType);
		// The adapter is cleared here because initCards only appends; without this step each
		// resume would duplicate every row.
		mAdapter.clear();
		initCards();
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
		View view = inflater.inflate(R.layout.fragment_recycler_view, null);
		tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
		int orientation = getLayoutManagerOrientation(
				getResources().getConfiguration().orientation);
		layoutManager = new LinearLayoutManager(pActivity, 
				orientation, false);
		mRecyclerView.setLayoutManager( layoutManager );
		
		// A tap looks up the item by adapter position and hands its source, title, sid and
		// thumbnail to playVideo from VideoBaseFragment.
		mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(pActivity, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override 
                    public void onItemClick(View view, int position) {
                    	VideoHistory history = mAdapter.getItem(position);
                    	playVideo(history.getSource(), 
    	        				history.getTitle(), 
    	        				history.getSid(), 
    	        				history.getThumbUrl());
                    }
                    
                })
        );
		
		return view;
	}
	
	/**
	 * Does not clear the adapter itself, so callers that reload must clear it first. An empty
	 * result hides the list and shows the tip instead.
	 */
	private void initCards(){
		videoHistorys = dbHandler.getVideoHistList(mType);
		if(videoHistorys.size() == 0){
			mRecyclerView.setVisibility(View.GONE);
			tv_empty.setText(tip);
			tv_empty.setVisibility(View.VISIBLE);
		} else {
			mRecyclerView.setVisibility(View.VISIBLE);
			tv_empty.setVisibility(View.GONE);
			for (int i = 0; i < videoHistorys.size(); i++) {
				VideoHistory history = videoHistorys.get(i);
				mAdapter.add(history);
			}
			mAdapter.notifyDataSetChanged();
		}

	}
	
		
	private void initAdapter() {
		// Kept across view re-creation; only the RecyclerView reference changes, so the existing
		// adapter is attached to the new view.
		if(mAdapter == null){
			mAdapter = new FavVideoAdapter();	
		}
		mRecyclerView.setAdapter(mAdapter);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Utils.printLog(TAG, "onActivityCreated");
		// Registers the fragment for options-menu callbacks so that onOptionsItemSelected receives
		// the home and Delete items.
		setHasOptionsMenu(true);
		// Created here because initCards needs it on the next line and onResume, which runs after
		// this method, needs it too.
		if(dbHandler == null){
			dbHandler = new GameDbHandler(getActivity());
		}
		initAdapter();	
		initCards();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
	    case android.R.id.home:
	    	pActivity.onBackPressed();
	        break;
	    	
		}
	// Matches on the item's title text, not its id, so a menu item must be titled exactly Delete
	// to open the confirmation.
	if (item != null && item.getTitle() != null
			&& item.getTitle().equals("Delete")) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				pActivity);
		builder.setMessage(R.string.del_all_hist)
				.setCancelable(false)
				.setNegativeButton(R.string.delete_download,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								 dbHandler.deleteAllVideoHistory();
								 mAdapter.clear();
								 mAdapter.notifyDataSetChanged();
								 // After the rows are deleted, initCards finds no records and
								 // switches to the empty-state text.
								 initCards();
								
								if(mType == 0){
						
								}
							}
						})
				.setPositiveButton(R.string.cancel_running_download,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
	// Every item is reported as handled, including items that neither branch recognises.
	return true;
	}
	
	

	@Override
	public int getTitleResourceId() {
		return R.string.app_name;
	}
	
}
