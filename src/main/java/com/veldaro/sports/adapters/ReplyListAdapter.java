/*
 * Backs a comment list with posts in postList and their ids in postIdList, kept in step at the
 * same indexes so an id's index is also its post's row. Each add method checks the id list first
 * and skips a post whose id is already present. None of the add methods notifies the view, so
 * callers call notifyDataSetChanged afterwards; setPostList replaces the whole list and notifies.
 * getView binds date, author, HTML content, like count, avatar and the nested FloorView for one
 * post.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.veldaro.sports.Application;
import com.veldaro.sports.R;
import com.veldaro.sports.models.GameRichPost;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.widgets.FloorView;

import java.util.LinkedList;
import java.util.List;

public class ReplyListAdapter  extends BaseAdapter {
	
	private static final String TAG = "ReplyListAdapter";
	
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Starts as a LinkedList; addFirstItem casts it to LinkedList, so a list given to setPostList
	 * must also be one for that method to work.
	 */
	private List<GameRichPost> postList = new LinkedList<GameRichPost>();
	private List<Integer> postIdList = new LinkedList<Integer>();
	private DisplayImageOptions options;

	public ReplyListAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		
		// Avatar options: the default avatar shows while loading, for an empty URL and on failure;
		// images are cached in memory and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.comm_avater_default)
		.showImageForEmptyUri(R.drawable.comm_avater_default)
		.showImageOnFail(R.drawable.comm_avater_default)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

	}

	@Override
	public int getCount() {
		return postList.size();
	}

	/**
	 * idx must lie in 0..getCount(). The id is inserted into postIdList at the same idx.
	 */
	public void addItem(GameRichPost grp, int idx) {
		// The position is only used when the id is new; a repeated id leaves both lists unchanged.
		if (!postIdList.contains(grp.getId())) {
			postIdList.add(idx, grp.getId());
			postList.add(idx, grp);
		}
	}
	
	@Override
	public GameRichPost getItem(int postion) {
		return postList.get(postion);
	}
	
	public GameRichPost findItemById(int id) {
		Utils.printLog(TAG, "postIdList.indexOf(id)" + postIdList.indexOf(id));
		// Returns null when the id is not held; otherwise returns the post at the id's index,
		// which matches because both lists share indexes.
		return postIdList.indexOf(id)>=0?postList.get(postIdList.indexOf(id)):null;
	}
	
	public int getPosById(int id) {
		// Gives -1 when the id is absent.
		return postIdList.indexOf(id);
	}

	@Override
	public long getItemId(int idx) {
		// Uses the post's own id, not the row index.
		return postList.get(idx).getId();
	}
	
	/**
	 * Keeps the passed list itself, so later changes the caller makes to it show up here. Ids
	 * replace those held in postIdList.
	 */
	public void setPostList(List<GameRichPost> result) {
		postList = result;
		postIdList.clear();
		for (GameRichPost post: result) {
			postIdList.add(post.getId());
		}
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view;
		// Reuses convertView when given, but the child views below are looked up again on every
		// call instead of being kept in a tag.
		if (convertView == null) {
			view = mLayoutInflater.inflate(R.layout.comment_list_item, null);
		} else
			view = convertView;

		final ViewHolder viewHolder = new ViewHolder();
		viewHolder.itemAvatar = (ImageView) view.findViewById(R.id.last_floor_avater);
		viewHolder.itemDate = (TextView) view.findViewById(R.id.last_floor_date);
		viewHolder.itemUsername = (TextView) view.findViewById(R.id.last_floor_username);
		viewHolder.itemContent = (TextView) view.findViewById(R.id.last_floor_content);
		viewHolder.itemDig = (TextView) view.findViewById(R.id.dig_num);
		viewHolder.itemFloorView = (FloorView) view.findViewById(R.id.last_floor_reply);
		
		GameRichPost post = postList.get(position);
		viewHolder.itemDate.setText(post.getTime());
		viewHolder.itemUsername.setText(post.getUserName());	
		// Content is parsed as HTML, so markup in it becomes styled text.
		viewHolder.itemContent.setText(Html.fromHtml(post.getContent()));
		viewHolder.itemFloorView.setGrPost(post);
		viewHolder.itemDig.setText(post.getGood().toString());
		Application.getImageLoader().displayImage(post.getAvatar(), viewHolder.itemAvatar, options);
		
		// On API 11 and above the floor view's children are removed after setGrPost and the view
		// is redrawn.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			viewHolder.itemFloorView.removeAllViews();
			viewHolder.itemFloorView.invalidate();
		}
		
		// Selected state of the like count shows whether the post is lit; it is set both ways so a
		// recycled row does not keep the previous post's state.
		if (post.isLight())
			viewHolder.itemDig.setSelected(true);
		else
			viewHolder.itemDig.setSelected(false);
		
		return view;
	}

	public final class ViewHolder {
		public ImageView itemAvatar;
		public TextView itemDate;
		public TextView itemUsername;
		public TextView itemContent;
		public TextView itemDig;
		public FloorView itemFloorView;
	}
	
	public void addItem(GameRichPost grp) {
		// Appends at the end of both lists so their indexes stay aligned.
		if (!postIdList.contains(grp.getId())) {
			postList.add(grp);
			postIdList.add(grp.getId());
		}
	}
	
	public void addFirstItem(GameRichPost grp) {
		if (!postIdList.contains(grp.getId())) {
			((LinkedList<GameRichPost>) postList).addFirst(grp);
			// Index 0 in the id list matches addFirst on the post list, keeping the two aligned.
			postIdList.add(0, grp.getId());
		}
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
    	
}
