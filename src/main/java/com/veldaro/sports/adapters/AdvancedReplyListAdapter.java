/*
 * Feeds a sticky-header list of reply posts, where each post's isHot flag decides which of two
 * header groups its row falls under. Rows live in one ordered list, and two id lists, one for hot
 * and one for other posts, let the add methods skip an id already present in the same group, so
 * one id may still appear once as hot and once as newest. getHeaderId gives hot rows 1 and the
 * rest 2, and the header library groups consecutive rows by that value, while getHeaderView picks
 * the label text. setPostList notifies the list itself; the addItem and addFirstItem variants do
 * not, so callers must call notifyDataSetChanged after them.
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

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AdvancedReplyListAdapter extends BaseAdapter implements StickyListHeadersAdapter{
	private static final String TAG = "AdvancedReplyListAdapter";
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Rows in display order; setPostList swaps in the caller's list object, so later add calls
	 * modify that same list.
	 */
	private List<GameRichPost> postList = new LinkedList<GameRichPost>();
	/**
	 * Ids of non-hot posts only, consulted by the add methods to reject duplicates in the newest
	 * group.
	 */
	private List<Integer> postIdList = new LinkedList<Integer>();
	/**
	 * Ids of hot posts only, the duplicate check for the hot group, kept apart so a post can sit
	 * in both groups.
	 */
	private List<Integer> hotIdList = new LinkedList<Integer>();
	
	private DisplayImageOptions options;
	
	public AdvancedReplyListAdapter(Context context){
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
        // Every avatar state (loading, empty URI, failure) falls back to the default avatar
        // drawable, and RGB_565 stores 2 bytes per pixel instead of 4, halving avatar bitmap
        // memory.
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

	@Override
	public GameRichPost getItem(int position) {
		return postList.get(position);
	}
	
	/**
	 * Returns null when no non-hot post has this id; hot posts are never found here, because
	 * getPosById skips them.
	 */
	public GameRichPost findItemById(int id){
		Utils.printLog(TAG,"postIdList.indexOf(id)"+postIdList.indexOf(id));
		int pos = getPosById(id);
		return pos>=0?postList.get(pos):null;
	}
	
	/**
	 * Linear scan that ignores hot rows, so for rows [hot id 5, new id 5] a search for 5 returns
	 * 1, not 0; -1 means not found.
	 */
	public int getPosById(int id){
		for(int i=0; i<postList.size(); i++){
			if(!postList.get(i).isHot && postList.get(i).getId()==id){
				return i;
			}
		}
		return -1;
	}

	/**
	 * Index where the newest group starts when hot posts lead the list, e.g. [hot, hot, new] gives
	 * 2; it also returns 0 when the list is empty or all hot.
	 */
	public int getNewestPos(){
		int newestPos = 0;
		for(int i=0; i<postList.size(); i++){
			if(!postList.get(i).isHot){
				newestPos = i;
				break;
			}
		}
		return newestPos;
	}
	
	@Override
	public long getItemId(int position) {
		// A post present in both groups yields two rows with the same id.
		return postList.get(position).getId();
	}
	
	/**
	 * Each id is filed into the hot or newest id list by its flag before the list is refreshed.
	 */
	public void setPostList(List<GameRichPost> result){
		this.postList = result;
		for(GameRichPost grp : result){
			if(grp.isHot){
				hotIdList.add(grp.getId());
			}else{
				postIdList.add(grp.getId());
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if(convertView == null){             
			convertView = mLayoutInflater.inflate(R.layout.comment_list_item, null);             
		}
		// Views are looked up on every call; the holder is not stored as the view's tag.
		holder = new ViewHolder();
		holder.itemAvatar = (ImageView)convertView.findViewById(R.id.last_floor_avater);             
		holder.itemDate = (TextView)convertView.findViewById(R.id.last_floor_date);    
		holder.itemUsername = (TextView)convertView.findViewById(R.id.last_floor_username); 
		holder.itemContent = (TextView)convertView.findViewById(R.id.last_floor_content);    
		holder.itemDig = (TextView)convertView.findViewById(R.id.dig_num);
		holder.itemFloorView = (FloorView)convertView.findViewById(R.id.last_floor_reply);

		GameRichPost post = postList.get(position);
		holder.itemDate.setText(post.getTime());
		holder.itemUsername.setText(post.getUserName());
		// Content is parsed as HTML, so markup in a post renders as styled text rather than raw
		// tags.
		holder.itemContent.setText(Html.fromHtml(post.getContent()));
		holder.itemFloorView.setGrPost(post);
		holder.itemDig.setText(post.getGood().toString());
		Application.getImageLoader().displayImage(post.getAvatar(), holder.itemAvatar, options);

		// Runs after setGrPost, so on API level 11 and up any child views in the floor view are
		// removed and it is redrawn; on older levels they stay.
		if(Build.VERSION.SDK_INT>=11){
			holder.itemFloorView.removeAllViews();
			holder.itemFloorView.invalidate();
		}
		// Both branches set the state so a recycled row does not keep the previous post's
		// selection.
		if(post.isLight()){
			holder.itemDig.setSelected(true);
		}else{
			holder.itemDig.setSelected(false);
		}

		return convertView;         
		
	}
	
	public final class ViewHolder{
		public ImageView itemAvatar;
		public TextView itemDate;
		public TextView itemUsername;
		public TextView itemContent;
		public TextView itemDig;
		public FloorView itemFloorView;
	}
	
	/**
	 * Appends only when the id is new within its group; no refresh is triggered.
	 */
	public void addItem(GameRichPost grp) {
		if(grp.isHot){
			if(!hotIdList.contains(grp.getId())){
				hotIdList.add(grp.getId());
				postList.add(grp);
			}
		}else{
			if(!postIdList.contains(grp.getId())){
				postIdList.add(grp.getId());
				postList.add(grp) ;
			}
		}
	}
	
	/**
	 * index must lie between 0 and the current size, otherwise LinkedList.add throws
	 * IndexOutOfBoundsException.
	 */
	public void addItem(GameRichPost grp,int index) {
		if(grp.isHot){
			if(!hotIdList.contains(grp.getId())){
				hotIdList.add(grp.getId());
				postList.add(index,grp);
			}
		}else{
			if(!postIdList.contains(grp.getId())){
				postIdList.add(grp.getId());
				postList.add(index,grp) ;
			}
		}
	}
	
	/**
	 * Prepends, so a newest post added here lands above any hot rows and splits the header groups.
	 */
	public void addFirstItem(GameRichPost grp){
		if(grp.isHot){
			if(!hotIdList.contains(grp.getId())){
				hotIdList.add(grp.getId());
				postList.add(0, grp) ;
			}
		}else{
			if(!postIdList.contains(grp.getId())){
				postIdList.add(grp.getId());
				postList.add(0, grp) ;
			}
		}
	}
	
	@Override
	public void notifyDataSetChanged(){
		super.notifyDataSetChanged();
	}

	/**
	 * A header is inflated fresh on each call; the label depends only on the isHot flag of the row
	 * at position.
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		convertView = mLayoutInflater.inflate(R.layout.layout_comment_tag, null);
		TextView txt = (TextView)convertView.findViewById(R.id.top_label);
		Utils.printLog(TAG, "position >> position"+(position));
		if(postList.get(position).isHot){
			txt.setText("最热评论");//最热评论
		}else{
			txt.setText("最新评论");//最新评论
		}
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		return postList.get(position).isHot?1:2;
	}
}
