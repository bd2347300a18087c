/*
 * Feeds a sticky-header list of TV channels, where each row shows a channel name and, when the
 * channel has a logo id, a logo fetched through the shared image loader. The caller passes the
 * channel list together with mGroups (section titles) and mSectionIndices (first row of each
 * section), and the three must line up. getPositionForSection, getSectionForPosition and
 * getHeaderId all read mSectionIndices, so the fast-scroll index and the sticky headers agree on
 * where each section starts.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.R;
import com.veldaro.sports.models.GameChannel;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ChannelTvListAdapter extends BaseAdapter implements StickyListHeadersAdapter,SectionIndexer{

	
	private final Context mContext;
	
	private LayoutInflater mInflater;
	
	private List<GameChannel> mChannels;
	private String[] mGroups;
	/**
	 * Ascending start rows, one per section. For example, with {0,3,7}, rows 0-2 are section 0,
	 * rows 3-6 are section 1, and row 7 onward is section 2.
	 */
	private int[] mSectionIndices;
	
	private ImageLoader imageLoader=ImageLoader.getInstance();
	
	public ChannelTvListAdapter(Context context,List<GameChannel> communities,String[] groups, int[] sectionIndices){
		
		mContext=context;
		mInflater=LayoutInflater.from(mContext);
		this.mChannels = communities;
		this.mGroups = groups;
        this.mSectionIndices = sectionIndices;
		
	}
	
	@Override
	public int getCount() {
		return mChannels.size();
	}

	@Override
	public Object getItem(int position) {
		return mChannels.get(position);
	}

	@Override
	public long getItemId(int position) { 
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		
		String channelname;
		String channelLogoId;
		if(convertView==null){
			
			mHolder=new ViewHolder();
			convertView=mInflater.inflate(R.layout.tv_view_item_stickylist, parent, false);
			mHolder.text=(TextView) convertView.findViewById(R.id.timeline_channel_name);
			mHolder.logo=(ImageView) convertView.findViewById(R.id.rl_image);
			convertView.setTag(mHolder);
		}else{
			
			mHolder=(ViewHolder) convertView.getTag();
		}
		
		if(mChannels.size()>0){
			
			
			channelname=mChannels.get(position).getName();
			
			channelLogoId=mChannels.get(position).getLogoId();
			
			mHolder.text.setText(channelname);
			// An empty logo id hides the image. Both branches set visibility because a recycled
			// row may still carry the other state.
			if(channelLogoId.equals("")){
				mHolder.logo.setVisibility(View.GONE);
			}else{
				mHolder.logo.setVisibility(View.VISIBLE);
				String playlogoUrl=ZbbUtils.getCatLogoUrlByImgId(channelLogoId);
				imageLoader.displayImage(playlogoUrl, mHolder.logo);
			}
		}
		
		
		
		return convertView;
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections are clamped to the nearest valid one. For {0,3,7}, section 5
		// becomes 2 and returns row 7.
		if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
		Utils.printLog("getPositionForSection", "mSectionIndices[section] >>> "+mSectionIndices[section] );
		return mSectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Finds the first section start beyond position, and the section before it holds the row.
		// For {0,3,7}, position 5 stops at i=2 and returns 1, while position 8 matches nothing and
		// falls through to section 2.
		for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
            	Log.v("getSectionForPosition", "return >>> "+(i - 1));
                return i - 1;
            }
        }
		Utils.printLog("getSectionForPosition", "return >>> "+(mSectionIndices.length-1));
        return mSectionIndices.length - 1;
	}

	@Override
	public Object[] getSections() {
		return mGroups;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder mHeaderViewHolder;
		// The header layout is inflated once per recycled view, and nothing is bound to it per
		// position.
		if(convertView==null){
			mHeaderViewHolder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.sticky_list_header, parent, false);
			convertView.setTag(mHeaderViewHolder);
		}else{
			mHeaderViewHolder=(HeaderViewHolder)convertView.getTag();
		}
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// 说明需要更新Header
		for (int i = 0; i < mSectionIndices.length; i++) {
			// Uses the same search as getSectionForPosition, so rows in one section share a header
			// id and the header changes exactly at each section start.
			if(mSectionIndices[i] > position){
				return i - 1;
			}
		}
		return mSectionIndices.length-1;
	}
	
	class HeaderViewHolder {
		
	}
	
	class ViewHolder {
		TextView text;
		ImageView logo;
	}
	
}
