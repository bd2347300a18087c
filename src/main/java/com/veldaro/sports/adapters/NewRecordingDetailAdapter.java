/*
 * Shows a detail list mixing three kinds of item in one RecyclerView: String items become section
 * titles, NewRecordingDetail.RecordingInfo items become info rows, and
 * VideoDetailModel.RecommendVideo items become video rows with an optional thumbnail.
 * getItemViewType picks a type constant from the item's runtime class; onCreateViewHolder inflates
 * the layout for that type, and onBindViewHolder fills the matching holder. Clicks on either row
 * kind go to ZbbUtils.performNewTargetClick with this adapter as the listener, so onVideoPlay is
 * how such a click can end in playback.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.veldaro.sports.R;
import com.veldaro.sports.interfaces.OnNewTargetPlayListener;
import com.veldaro.sports.models.NewRecordingDetail;
import com.veldaro.sports.models.NewTarget;
import com.veldaro.sports.models.VideoDetailModel;
import com.veldaro.sports.utils.ZbbUtils;

import java.io.File;

public class NewRecordingDetailAdapter extends RecyclerArrayAdapter<Object,RecyclerView.ViewHolder>
		implements OnNewTargetPlayListener{
	
	private static final String TAG = "NewRecordingDetailAdapter";
	/**
	 * View type constants returned by getItemViewType and switched on in onCreateViewHolder; they
	 * only need to differ from each other.
	 */
	private static final int TYPE_TITLE = 1;
	private static final int TYPE_RECORDING_INFO = 2; 
	private static final int TYPE_RECORDING_GROUP = 3;
	
	private Context mContext;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shows the list-header drawable while loading, for an empty URI and on failure, and caches
	 * the thumbnails in memory and on disk.
	 */
	private final DisplayImageOptions options;
	
	public NewRecordingDetailAdapter(Context context) {
		super();
		mContext = context;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.item_list_header)
				.showImageForEmptyUri(R.drawable.item_list_header)
				.showImageOnFail(R.drawable.item_list_header)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true).build();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Stays null if viewType is not one of the three constants.
		RecyclerView.ViewHolder holder = null;
		switch(viewType){
		case TYPE_TITLE:
			View info = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_detail_relative_header,parent, false);
			holder = new ViewHolderTitle(info);
			break;
		case TYPE_RECORDING_INFO:
			View rInfo = LayoutInflater.from(parent.getContext()).inflate(R.layout.recording_detail_info_item,parent,false);
			holder = new ViewHolderRecordingInfo(rInfo);
			break;
		case TYPE_RECORDING_GROUP:
			View rGroup = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_recording_video,parent,false);
			holder = new ViewHolderRecordingGroup(rGroup);
			break;
		}
		return holder;
	}
	
	@Override
	public int getItemViewType(int position) {
		if(getItem(position) instanceof String){
			return TYPE_TITLE;
		}
		if (getItem(position) instanceof NewRecordingDetail.RecordingInfo) {
			return TYPE_RECORDING_INFO;
		}
		if (getItem(position) instanceof VideoDetailModel.RecommendVideo) {
			return TYPE_RECORDING_GROUP;
		}
		return super.getItemViewType(position);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Each branch checks both the holder class and the item type, so a holder is only cast
		// when it matches the item at this position.
		if(holder instanceof ViewHolderTitle && getItemViewType(position) == TYPE_TITLE){
			ViewHolderTitle vholder = (ViewHolderTitle) holder;
			vholder.label.setText((String)getItem(position));
		}else if(holder instanceof ViewHolderRecordingGroup && getItemViewType(position) == TYPE_RECORDING_GROUP){
			ViewHolderRecordingGroup vholder = (ViewHolderRecordingGroup) holder;
			final VideoDetailModel.RecommendVideo rVideo = (VideoDetailModel.RecommendVideo) getItem(position);
			vholder.itemTitle.setText(rVideo.name);
			// The comment line combines source and length: with both null it is hidden but keeps
			// its space, with one null the other is shown alone, and with from "A" and length
			// "12:30" it reads "A • 12:30".
			if(rVideo.from == null && rVideo.length == null){
				vholder.itemComment.setVisibility(View.INVISIBLE);
			}else{
				vholder.itemComment.setVisibility(View.VISIBLE);
				if(rVideo.from == null){
					vholder.itemComment.setText(rVideo.length);
				}else if(rVideo.length == null){
					vholder.itemComment.setText(rVideo.from);
				}else{
					vholder.itemComment.setText(rVideo.from + " • " + rVideo.length);
				}
			}
			vholder.itemDuration.setVisibility(View.GONE);
			if(rVideo.imgInfo == null){
				vholder.videoCont.setVisibility(View.GONE);
			}else{
				vholder.videoCont.setVisibility(View.VISIBLE);
				// When ZbbUtils.isLoadingThumbImg returns false, a thumbnail is shown only if it
				// is already in the disk cache; otherwise the placeholder is set directly and
				// nothing is fetched.
				if(ZbbUtils.isLoadingThumbImg(mContext)){
					imageLoader.displayImage(rVideo.getThumbImgUrl(), vholder.itemImg, options);
				}else{
					File thumb = DiskCacheUtils.findInCache(rVideo.getThumbImgUrl(), imageLoader.getDiskCache());
					if(thumb != null){
						imageLoader.displayImage(rVideo.getThumbImgUrl(), vholder.itemImg, options);
					}else{
						vholder.itemImg.setImageResource(R.drawable.item_list_header);
					}
				}
			}
			// A new listener is set on every bind, capturing this position's rVideo, so a recycled
			// row never keeps the previous item's target.
			vholder.itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ZbbUtils.performNewTargetClick(rVideo.target, mContext, "", NewRecordingDetailAdapter.this);
				}
			});
			vholder.itemRank.setVisibility(View.GONE);
		}else if(holder instanceof ViewHolderRecordingInfo && getItemViewType(position) == TYPE_RECORDING_INFO){
			ViewHolderRecordingInfo vholder = (ViewHolderRecordingInfo) holder;
			NewRecordingDetail.RecordingInfo rInfo = (NewRecordingDetail.RecordingInfo) getItem(position);
			vholder.itemTitle.setText(rInfo.name);
			vholder.itemLeft.setText(rInfo.info);
			vholder.itemRight.setText(rInfo.length);
			// The click listener fixed in ViewHolderRecordingInfo's constructor reads this tag, so
			// the tag must be refreshed on every bind for a recycled row to open the right target.
			vholder.itemView.setTag(rInfo.target);
		}
	}
	
	@Override
	public void onVideoPlay(NewTarget target) {
		ZbbUtils.playInnerVideo(mContext,"", target.para);
	}
	

	public class ViewHolderRecordingGroup extends RecyclerView.ViewHolder {
		
		public TextView itemTitle;
	    public RelativeLayout videoCont;
	    public TextView itemDuration;
	    public TextView itemComment;
	    public ImageView itemImg;
	    public TextView itemRank;
	    public ViewHolderRecordingGroup(View itemView) {
	    	super(itemView);
	    	itemTitle = (TextView) itemView.findViewById(R.id.infor_item_title);
	    	videoCont = (RelativeLayout) itemView.findViewById(R.id.infor_infor_item_img_layout);
	    	itemDuration = (TextView) itemView.findViewById(R.id.duration);
	    	itemComment = (TextView) itemView.findViewById(R.id.infor_item_comment);
	    	itemImg = (ImageView) itemView.findViewById(R.id.infor_item_img);
	    	itemRank = (TextView) itemView.findViewById(R.id.ic_mark_rank_txt);
	    }
	}
	
	public class ViewHolderRecordingInfo extends RecyclerView.ViewHolder{
		public TextView itemTitle;
		public TextView itemRight;
		public TextView itemLeft;
		public ViewHolderRecordingInfo(View itemView) {
			super(itemView);
			itemTitle = (TextView) itemView.findViewById(R.id.title);
			itemRight = (TextView) itemView.findViewById(R.id.info_right);
			itemLeft = (TextView) itemView.findViewById(R.id.info_left);
			// Registered once per holder rather than per bind; the target comes from the view's
			// tag, which onBindViewHolder sets.
			itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NewTarget target = (NewTarget) v.getTag();
					ZbbUtils.performNewTargetClick(target, mContext, "", NewRecordingDetailAdapter.this);
				}
			});
		}
	}
	
	public class ViewHolderTitle extends RecyclerView.ViewHolder{
		public TextView label;
		
		public ViewHolderTitle(View itemView) {
	        super(itemView);
	        label = (TextView) itemView.findViewById(R.id.label);
	    }
	}
	

}
