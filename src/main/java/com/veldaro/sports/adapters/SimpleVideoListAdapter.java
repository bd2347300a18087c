/*
 * Lists videos by name and length, and in rank mode numbers each row from 1, with the top three in
 * a highlight colour. add() appends a video only when its id has not been seen, tracking ids as
 * strings in videoIds. Rows are recycled through a ViewHolder kept in the view's tag. None of
 * clear, add or setVideoHighData notifies the view, so callers call notifyDataSetChanged.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.R;
import com.veldaro.sports.models.NewVideo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SimpleVideoListAdapter extends BaseAdapter {

	private final static String TAG = "SimpleVideoListAdapter";

	private LayoutInflater mLayoutInflater;
	private List<NewVideo> gList = new LinkedList<NewVideo>();
	private Context mContext;
	private DisplayImageOptions options;
	/**
	 * Ids added through add(), as strings; clear() empties it and setVideoHighData leaves it
	 * unchanged.
	 */
	private ArrayList<String> videoIds = new ArrayList<String>();
	private int lastIdx = 0;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean isRank;

	public SimpleVideoListAdapter(Context mContext) {
		this.mContext = mContext;
		mLayoutInflater = LayoutInflater.from(mContext);
		isRank = false;
		init();
	}
	
	public SimpleVideoListAdapter(Context mContext, boolean isRank) {
		this.mContext = mContext;
		mLayoutInflater = LayoutInflater.from(mContext);
		this.isRank = isRank;
		init();
	}

	private void init() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.item_list_header)
				.showImageForEmptyUri(R.drawable.item_list_header)
				.showImageOnFail(R.drawable.item_list_header)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}

	public void clear() {
		gList.clear();
		videoIds.clear();
	}

	@Override
	public int getCount() {
		return gList.size();
	}

	@Override
	public NewVideo getItem(int pos) {
		return gList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Returns the video's id rather than its position.
		return gList.get(pos).id;
	}

	/**
	 * Keeps the given list itself and does not rebuild videoIds, so add() checks only the ids it
	 * has recorded.
	 */
	public void setVideoHighData(List<NewVideo> result) {
		gList = result;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.item_simple_list_video, parent, false);
			holder.itemTitle = (TextView) convertView
					.findViewById(R.id.infor_item_title);
			holder.itemComment = (TextView) convertView
					.findViewById(R.id.infor_item_comment);
			holder.itemRank = (TextView) convertView.findViewById(R.id.ic_mark_rank_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewVideo gameVideo = gList.get(position);
		holder.itemTitle.setText(gameVideo.name);
		holder.itemComment.setText("时长："+gameVideo.length);
		if (isRank) {
			// Positions 0 to 2 get the highlight colour; for example, position 2 shows "3" in blue
			// and position 3 shows "4" in gray.
			if (position<3) {
				holder.itemRank.setTextColor(mContext.getResources().getColor(R.color.text_color_blue_light));
			} else 
				holder.itemRank.setTextColor(mContext.getResources().getColor(R.color.text_color_gray));
			holder.itemRank.setVisibility(View.VISIBLE);
			holder.itemRank.setText(String.valueOf(position+1));
		} else {
			// Outside rank mode the badge is hidden.
			holder.itemRank.setVisibility(View.GONE);
		}
		return convertView;
	}

	public final class ViewHolder {
		public TextView itemTitle, itemComment, itemRank;
	}

	public void add(NewVideo gv) {
		if (!videoIds.contains(String.valueOf(gv.id))) {
			gList.add(gv);
			videoIds.add(String.valueOf(gv.id));
		}
	}

}
