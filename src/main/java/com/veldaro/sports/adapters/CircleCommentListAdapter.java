/*
 * Shows comment posts (GameRichPost) as list rows. Each row has an avatar, name, time, HTML
 * content, a getGood count whose icon reflects isLight, an optional linked-resource bar, an
 * optional coloured user label and a FloorView fed the post. postList and postIdList are kept in
 * step: setPostList replaces both and refreshes, while the two addItem overloads add only unseen
 * ids and leave refreshing to the caller. Taps on the resource bar read the row position stored in
 * the bar's tag and pass that post to ZbbUtils.performPostItemClick.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.veldaro.sports.Application;
import com.veldaro.sports.R;
import com.veldaro.sports.models.GameRichPost;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;
import com.veldaro.sports.widgets.FloorView;

import java.util.ArrayList;
import java.util.List;

public class CircleCommentListAdapter extends BaseAdapter {

    private static final String TAG = "ReplyListAdapter";
    private LayoutInflater mLayoutInflater;

    private List<GameRichPost> postList = new ArrayList<GameRichPost>();
    /**
     * Parallel to postList, this holds the ids of posts already added, which addItem uses to skip
     * duplicates.
     */
    private List<Integer> postIdList = new ArrayList<Integer>();
    private int floorOwnerId;
    private Context mContext;
	private DisplayImageOptions options;
    
    public final class ViewHolder {
        public ImageView itemAvatar;
        public TextView  itemDate;
        public TextView  itemUsername;
        public TextView  itemContent;
        public TextView  itemDig;
        public TextView  itemUserLabel;
        public FloorView itemFloorView;
        public RelativeLayout resLayout;//res_type,res_name first
        public View divider;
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
     * The row id is the post's own id, not its position.
     */
    @Override
	public long getItemId(int position) {
		return postList.get(position).getId();
	}

	public CircleCommentListAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		
		// The default avatar is shown while loading, for an empty URI and on failure. Images are
		// cached in memory and on disk and decoded as RGB_565, which uses fewer bytes per pixel
		// than ARGB_8888.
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
	
    /**
     * postIdList is rebuilt from the new list, so addItem skips only ids that are in it.
     */
    public void setPostList(List<GameRichPost> result) {
    	// Keeps the given list itself, so later addItem calls also change the caller's list.
    	postList = result;
    	postIdList.clear();
    	for(GameRichPost gameRichPost:result){
    		postIdList.add(gameRichPost.getId());
    	}
		this.notifyDataSetChanged();
	}
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null)
            convertView = mLayoutInflater.inflate(R.layout.circle_comment_list_item, null);

        // A fresh holder is built and every view is looked up on each call, since no holder is
        // kept in the tag.
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.itemAvatar   = (ImageView) convertView.findViewById(R.id.last_floor_avater);
        viewHolder.itemDate     = (TextView) convertView.findViewById(R.id.last_floor_date);
        viewHolder.itemUsername = (TextView) convertView.findViewById(R.id.last_floor_username);
        viewHolder.itemContent  = (TextView) convertView.findViewById(R.id.last_floor_content);
        viewHolder.itemDig      = (TextView) convertView.findViewById(R.id.dig_num);
        viewHolder.itemFloorView = (FloorView) convertView.findViewById(R.id.last_floor_reply);
        viewHolder.resLayout    = (RelativeLayout) convertView.findViewById(R.id.res_layout);
        viewHolder.divider      = convertView.findViewById(R.id.divider);
        viewHolder.itemUserLabel = (TextView) convertView.findViewById(R.id.last_user_label);
        
        GameRichPost rp = postList.get(position);
        
        viewHolder.itemDate.setText(rp.getTime());
        viewHolder.itemUsername.setText(rp.getUserName());
        viewHolder.itemContent.setText(Html.fromHtml(rp.getContent()));
        viewHolder.itemFloorView.setGrPost(rp);
        viewHolder.itemDig.setText(rp.getGood().toString());
		// On API 11 and later, the FloorView's child views are removed and it is redrawn after
		// setGrPost.
		if (Build.VERSION.SDK_INT >= 11) { 
			viewHolder.itemFloorView.removeAllViews();
			viewHolder.itemFloorView.invalidate();
		} 

        // Only the last row hides its divider. Setting VISIBLE on every other row resets a
        // recycled view that was last before.
        if (position == (getCount() -1))
        	viewHolder.divider.setVisibility(View.INVISIBLE);
        else
        	viewHolder.divider.setVisibility(View.VISIBLE);
        	          
        Application.getImageLoader().displayImage(rp.getAvatar(), viewHolder.itemAvatar, options);
        
        
        if ( rp.isLight() ) {
        	viewHolder.itemDig.setCompoundDrawablesWithIntrinsicBounds(R.drawable.host_dig_pressed, 0, 0, 0);
        }else{
        	viewHolder.itemDig.setCompoundDrawablesWithIntrinsicBounds(R.drawable.host_dig_disable, 0, 0, 0);
        }
        
        // The resource bar appears only when name, type and sid are all non-null and non-empty.
        // The type then picks a label text and a background colour, with "program" and "topic"
        // sharing light blue.
        if (rp.getResName() != null && rp.getResType() != null && rp.getResSid() != null) {
			
			if (rp.getResName().equals("") || rp.getResType().equals("") || rp.getResSid().equals("")) {
				viewHolder.resLayout.setVisibility(View.GONE);
			} else {
				viewHolder.resLayout.setVisibility(View.VISIBLE);

				TextView resType = (TextView) viewHolder.resLayout.findViewById(R.id.res_type);
				TextView resName = (TextView) viewHolder.resLayout.findViewById(R.id.res_name);

				if (rp.getResType().equals("program")) {
					resType.setText("比赛");
					resType.setBackgroundColor(mContext.getResources().getColor(R.color.bg_light_blue));
					resName.setText(Html.fromHtml(rp.getResName()));
				} else if (rp.getResType().equals("video")) {
					resType.setText("视频");
					resType.setBackgroundColor(mContext.getResources().getColor(R.color.bg_light_green));
					resName.setText(Html.fromHtml(rp.getResName()));
				} else if (rp.getResType().equals("article")) {
					resType.setText("新闻");
					resType.setBackgroundColor(mContext.getResources().getColor(R.color.bg_light_red));
					resName.setText(Html.fromHtml(rp.getResName()));
				} else if (rp.getResType().equals("photo")) {
					resType.setText("图集");
					resType.setBackgroundColor(mContext.getResources().getColor(R.color.bg_light_yellow));
					resName.setText(Html.fromHtml(rp.getResName()));
				} else if (rp.getResType().equals("topic")) {
					resType.setText("圈子");
					resType.setBackgroundColor(mContext.getResources().getColor(R.color.bg_light_blue));
					resName.setText(Html.fromHtml(rp.getResName()));
				}


				
				// The row position goes into the tag so the shared click listener can find the
				// post.
				viewHolder.resLayout.setTag(position);
				viewHolder.resLayout.setOnClickListener(onResClickListener);
			}
		}else {
			viewHolder.resLayout.setVisibility(View.GONE);
		}

		// The user label is set or hidden for every post.
		if ( rp.label != null && !TextUtils.isEmpty(rp.label) ) {
			Utils.printLog(TAG, "post.label >> "+ rp.label);
			viewHolder.itemUserLabel.setText(rp.label);
			viewHolder.itemUserLabel.setVisibility(View.VISIBLE);
			
			// "yellow" and "orange" share the orange style, and any other non-null colour gets the
			// red style.
			if ( rp.labelColor != null ) {
				if ( rp.labelColor.equals("green")) {
					viewHolder.itemUserLabel.setTextColor(mContext.getResources().getColor(R.color.flag_bg_green));
					viewHolder.itemUserLabel.setBackgroundResource(R.drawable.list_item_tag_green_bg);
				}else if(rp.labelColor.equals("yellow")) {
					viewHolder.itemUserLabel.setTextColor(mContext.getResources().getColor(R.color.flag_bg_orange));
					viewHolder.itemUserLabel.setBackgroundResource(R.drawable.list_item_tag_orange_bg);
				}else if(rp.labelColor.equals("blue")) {
					viewHolder.itemUserLabel.setTextColor(mContext.getResources().getColor(R.color.flag_bg_blue));
					viewHolder.itemUserLabel.setBackgroundResource(R.drawable.list_item_tag_blue_bg);
				}else if(rp.labelColor.equals("orange")) {
					viewHolder.itemUserLabel.setTextColor(mContext.getResources().getColor(R.color.flag_bg_orange));
					viewHolder.itemUserLabel.setBackgroundResource(R.drawable.list_item_tag_orange_bg);
				}else if(rp.labelColor.equals("gray")) {
					viewHolder.itemUserLabel.setTextColor(mContext.getResources().getColor(R.color.flag_bg_grey));
					viewHolder.itemUserLabel.setBackgroundResource(R.drawable.list_item_tag_gray_bg);
				}else{
					viewHolder.itemUserLabel.setTextColor(mContext.getResources().getColor(R.color.flag_bg_red));
					viewHolder.itemUserLabel.setBackgroundResource(R.drawable.list_item_tag_bg);
					
				}
			}
			
		}else{
			viewHolder.itemUserLabel.setVisibility(View.GONE);
		}
       
		
        
        return convertView;
	}

	public void addItem(GameRichPost grp) {
		// Appends only when the id is new, and does not call notifyDataSetChanged.
		if(!postIdList.contains(grp.getId())){
			postList.add(grp);
			postIdList.add(grp.getId());
		}
	}

	/**
	 * The id is appended to postIdList while the post goes to index. postList.add throws
	 * IndexOutOfBoundsException if index is below 0 or above the size.
	 */
	public void addItem(GameRichPost grp, int index) {
		if(!postIdList.contains(grp.getId())){
			postIdList.add(grp.getId());
			postList.add(index, grp);
		}
	}


	/**
	 * Returns the index of the first post whose isHot is false. For example, [hot, hot, normal]
	 * gives 2, and an empty or all-hot list gives 0.
	 */
	public int getNewestPos() {
		int c = 0;
		for (c = 0; c < postList.size(); c++) {
			GameRichPost grp = postList.get(c);
			if (grp.isHot == false) {
				return c;
			}
		}
		return 0;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	private View.OnClickListener onResClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			Integer pos = (Integer) view.getTag();
			// pos is the position that getView stored when the row was bound.
			ZbbUtils.performPostItemClick(mContext, postList.get(pos));
		}
	};
	

}
