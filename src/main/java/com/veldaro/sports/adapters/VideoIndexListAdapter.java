/*
 * Binds GameVideo entries to list rows showing the title, time description, duration, thumbnail
 * and, in rank mode, a position number. Rows are built once and reused through a ViewHolder on
 * each row's tag. Items arrive in bulk through setVideoHighData or one at a time through addItem,
 * which skips any video whose id string is already in videoIds. empty clears both lists and
 * redraws; emptyNoRefresh clears them without redrawing. Thumbnails load normally when
 * isLoadingThumbImg is true; otherwise only disk-cached images are shown.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.veldaro.sports.R;
import com.veldaro.sports.models.GameVideo;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VideoIndexListAdapter extends BaseAdapter {
    private static final String TAG="VideoIndexListAdapter";
    private List<GameVideo> gList=new LinkedList<GameVideo>();
    private Context mContext;
    /**
     * String forms of the ids added through addItem, kept beside gList for duplicate checks;
     * ArrayList.contains makes each check a linear scan.
     */
    private ArrayList<String> videoIds=new ArrayList<String>();
    private int lastIdx=0;
    /** images loader */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private LayoutInflater mLayoutInflater;
    /**
     * Fixed at construction; true turns on the numbered rank label in getView.
     */
    private boolean isRank;
    
    public VideoIndexListAdapter(Context context){
        mContext=context;
        mLayoutInflater = LayoutInflater.from(mContext);
        isRank=false;
        init();
    }
    
    public VideoIndexListAdapter(Context context,boolean isRank){
    	 mContext=context;
         mLayoutInflater = LayoutInflater.from(mContext);
         this.isRank=isRank;
         init();
    }
    
    /**
     * Shared by both constructors; unlike the circle adapter's thumbnail options, this set keeps
     * the default bitmap config.
     */
    private void init(){
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.item_list_header)
        .showImageForEmptyUri(R.drawable.item_list_header)
        .showImageOnFail(R.drawable.item_list_header)
        .cacheInMemory(true).cacheOnDisk(true)
        .considerExifParams(true).build();
    }
    
    public void empty(){
    	gList.clear();
    	videoIds.clear();
    	this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gList.size();
    }

    @Override
    public GameVideo getItem(int pos) {
        return gList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The id comes from the video, not the position: intValue narrows it to int before
        // widening to long, and a non-null id is required.
        return gList.get(pos).getId().intValue();
    }
    
    /**
     * Takes the caller's list by reference and redraws, so later changes to that list appear after
     * the next notify.
     */
    public void setVideoHighData(List<GameVideo> result){
        gList=result;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            convertView=mLayoutInflater.inflate(R.layout.item_list_video,parent,false);
            holder.itemTitle=(TextView) convertView.findViewById(R.id.infor_item_title);
            holder.itemDuration=(TextView) convertView.findViewById(R.id.duration);
            holder.itemComment=(TextView) convertView.findViewById(R.id.infor_item_comment);
            holder.itemImg = (ImageView) convertView.findViewById(R.id.infor_item_img);
            holder.itemRank=(TextView) convertView.findViewById(R.id.ic_mark_rank_txt);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
       
        GameVideo gameVideo=gList.get(position);
        
        holder.itemTitle.setText(gameVideo.getName());
        // A null color uses the default black. A string Color.parseColor cannot read, such as an
        // unknown name or an empty string, also falls back to black instead of crashing the bind.
        // The color is set in every case so recycled rows lose the old one.
        if(gameVideo.getTitleColor()!=null){
        	try{
        		holder.itemTitle.setTextColor(Color.parseColor(gameVideo.getTitleColor()));
        	}catch(IllegalArgumentException | StringIndexOutOfBoundsException e){
        		holder.itemTitle.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
        	}
        }else{
        	holder.itemTitle.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
        }
		// A null typeface with a style picks the default family in that style; both branches run
		// so recycled rows lose stale bolding.
		if(gameVideo.getIsTitleBold()){
			holder.itemTitle.setTypeface(null, Typeface.BOLD);
		}else{
			holder.itemTitle.setTypeface(null, Typeface.NORMAL);
		}
        holder.itemComment.setText(gameVideo.modtimeDesc);
        // A null or empty duration hides the label; otherwise it is shown again, in case a
        // recycled row had it hidden.
        if(TextUtils.isEmpty(gameVideo.getBlength())){
        	holder.itemDuration.setVisibility(View.GONE);
        }else{
        	holder.itemDuration.setVisibility(View.VISIBLE);
            holder.itemDuration.setText(gameVideo.getBlength());
        }
        
        // When loading is off, only a disk-cached thumbnail is shown; otherwise the placeholder is
        // set directly and nothing is fetched.
        if(ZbbUtils.isLoadingThumbImg(mContext)){
        	imageLoader.displayImage(gameVideo.getThumbUrl(), holder.itemImg, options);
        }else{
        	File thumb = DiskCacheUtils.findInCache(gameVideo.getThumbUrl(), imageLoader.getDiskCache());
        	Utils.printLog(TAG,"thumb != null >> "+(thumb != null));
			if(thumb!=null){
				imageLoader.displayImage(gameVideo.getThumbUrl(), holder.itemImg, options);
			}else{
				holder.itemImg.setImageResource(R.drawable.item_list_header);
			}
        }
        
        //Rank
        if(isRank){
            //设置标号
            if(position<3){
            	// Positions 0 to 2, shown as ranks 1 to 3, use the highlight color; position 3
            	// shows "4" in gray.
            	holder.itemRank.setTextColor(mContext.getResources().getColor(R.color.text_color_blue_light));
            }else{
            	holder.itemRank.setTextColor(mContext.getResources().getColor(R.color.text_color_gray));
            }
            holder.itemRank.setVisibility(View.VISIBLE);
            holder.itemRank.setText(String.valueOf(position+1));
        }else{
        	holder.itemRank.setVisibility(View.GONE);
        }
        
        return convertView;
    }
    
    public void addItem(GameVideo gv){
    	// Duplicates are matched on the id's string form, so adding the same video twice keeps
    	// only the first copy. There is no notify, so callers redraw after a batch.
    	if(!videoIds.contains(String.valueOf(gv.getId()))){
    		gList.add(gv);
    		videoIds.add(String.valueOf(gv.getId()));
    	}
    }
    
    /**
     * Clears both lists without notifying, so the adapter can be refilled through addItem before a
     * single notifyDataSetChanged.
     */
    public void emptyNoRefresh(){
    	gList.clear();
    	videoIds.clear();
    }

    public final class ViewHolder {
        public TextView itemTitle;
        public TextView itemDuration;
        public TextView itemComment;
        public ImageView itemImg;
        public TextView itemRank;
    }
}
