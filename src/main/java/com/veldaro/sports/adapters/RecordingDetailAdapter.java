/*
 * Builds a flat list that mixes date header rows with video rows. Callers append headers with
 * addSeparatorItem and videos with addItem in display order, and both go into one list, allRecs.
 * getView picks the row layout by checking whether the entry is a String (header) or a NewVideo.
 * Side lists of seen ids and seen header texts drop repeats. Neither add method notifies the view,
 * so callers call notifyDataSetChanged after adding; empty() clears everything and notifies.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.R;
import com.veldaro.sports.models.NewVideo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.TreeSet;

public class RecordingDetailAdapter extends BaseAdapter {

	private final static int TYPE_MAX_COUNT = 2;
	private final static int TYPE_SEPARATOR = 1;

	/**
	 * Holds String headers and NewVideo items in display order; getView tells them apart with
	 * instanceof.
	 */
	private LinkedList allRecs = new LinkedList();
	/**
	 * Ids already added, kept as strings, so a video with the same id is appended only once.
	 */
	private ArrayList<String> allProgramIds = new ArrayList<String>();
	private ArrayList<String> allDateSecs = new ArrayList<String>();
	/**
	 * Index in allRecs of each header, recorded as the header is appended.
	 */
	private TreeSet mSeparatorsSet = new TreeSet();
	private LayoutInflater mLayoutInflater;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	public RecordingDetailAdapter(Context mContext) {
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	public void empty() {
		allRecs.clear();
		allProgramIds.clear();
		allDateSecs.clear();
		mSeparatorsSet.clear();
		this.notifyDataSetChanged();
	}

	public void addItem(final NewVideo item) {
		if (!allProgramIds.contains(String.valueOf(item.id))) {
			allRecs.add(item);
			allProgramIds.add(String.valueOf(item.id));
		}
	}

	public void addSeparatorItem(final String item) {
		// A header text already present is skipped, so the same date appears once even if added
		// again.
		if (!allDateSecs.contains(item)) {
			allDateSecs.add(item);
			allRecs.add(item);
			// The header was just appended, so size()-1 is its index; with three entries already
			// in the list it records 3.
			mSeparatorsSet.add(allRecs.size() - 1);
		}
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getCount() {
		return allRecs.size();
	}

	@Override
	public Object getItem(int position) {
		return allRecs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view;
		// Inflates a fresh row on every call and does not use convertView; a String entry gets the
		// header layout, any other entry is cast to NewVideo.
		if (allRecs.get(position) instanceof String) {
			final ViewHolder holder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.recomm_subset_header, null);
			holder.weekTitle = (TextView) view.findViewById(R.id.title);
			String dateTitle = (String) allRecs.get(position);
			holder.weekTitle.setText(dateTitle);
		} else {
			final ViewHolder holder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.item_simple_list_video, null);
			holder.itemTitle = (TextView) view
					.findViewById(R.id.infor_item_title);
			holder.itemComment = (TextView) view
					.findViewById(R.id.infor_item_comment);
			holder.itemRank = (TextView) view.findViewById(R.id.ic_mark_rank_txt);
			
			NewVideo rec = (NewVideo) allRecs.get(position);
			holder.itemTitle.setText(rec.name);
			holder.itemComment.setText("时长：" + rec.length);
			// The rank badge is part of the shared video row layout and is hidden here.
			holder.itemRank.setVisibility(View.GONE);
		}
		return view;
	}

	public final class ViewHolder {
		public TextView itemTitle, itemComment, itemRank;
		public TextView weekTitle;
	}

}
