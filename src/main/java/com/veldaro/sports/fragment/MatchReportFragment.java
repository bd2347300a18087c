/*
 * Lists the match reports for a game and opens the news detail screen for the one tapped. The
 * reports are passed in through setGameReportsList, and onActivityCreated builds the adapter from
 * them once. A tap sends the item's sid, original URL and comment count to the detail activity.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.veldaro.sports.NativeNewsDetailActivity;
import com.veldaro.sports.NewsDetailActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.MatchReportListAdapter;
import com.veldaro.sports.models.GameNews;
import com.veldaro.sports.utils.AndroidUtils;

import java.util.ArrayList;

public class MatchReportFragment extends ListFragment {
	private Activity pActivity;
	private MatchReportListAdapter mAdapter;
	private ArrayList<GameNews> gameReportsList = new ArrayList<GameNews>();

	private void initAdapter() {
		mAdapter = new MatchReportListAdapter(getActivity());
		mAdapter.setGameVideos(gameReportsList);
		this.setListAdapter(mAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_listview, container,
				false);

		return view;
	}

	@Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        GameNews gn = mAdapter.getItem(position);
        Intent intent;
		// Honeycomb and later open the native detail screen; older versions open
		// NewsDetailActivity.
		if (AndroidUtils.hasHoneycomb()) {
            intent = new Intent(getActivity(), NativeNewsDetailActivity.class);
		} else {
            intent = new Intent(getActivity(), NewsDetailActivity.class);
		}
		intent.putExtra("news_sid", gn.getSid());
		intent.putExtra("news_origin_url", gn.getOriginUrl());
		intent.putExtra("news_comm_count", gn.getCommCount());
		startActivity(intent);
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (pActivity == null) {
			pActivity = this.getActivity();
		}
		// The adapter is built only once, so a list set after this point does not reach it.
		if (mAdapter == null) {
			initAdapter();
		}

	}

	/**
	 * Only stores the list, so it has to be called before onActivityCreated to be shown.
	 */
	public void setGameReportsList(ArrayList<GameNews> gameReportsList) {
		this.gameReportsList = gameReportsList;
	}

}
