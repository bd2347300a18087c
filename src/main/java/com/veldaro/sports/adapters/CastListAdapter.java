/*
 * Renders live play-by-play entries, each row showing the time part of the entry, a team colour
 * marker and the event text. Entries are deduplicated by their number, kept as strings in
 * lcIdsList next to lcList; setAllItem rebuilds both, and the add methods skip numbers already
 * seen. An entry's team is matched by comparing lc.team with "nba_" plus the TEAM_DICT value for
 * the home or guest name given at construction, which selects a TEAM_COLOR_DICT colour and a
 * bracketed name prefix. None of the mutators refresh the list.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaro.sports.R;
import com.veldaro.sports.models.LiveCast;
import com.veldaro.sports.utils.NbaUtils;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CastListAdapter extends BaseAdapter{
	private static final String TAG = "CastListAdapter";
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private String gteamName = "";
	private String hteamName = "";
	
	public CastListAdapter(Context context,String hteamName,String gteamName){
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);  
		this.hteamName = hteamName;
		this.gteamName = gteamName;
	}
	
	/**
	 * Public, so outside changes to it bypass lcIdsList and its duplicate check.
	 */
	public List<LiveCast> lcList = new ArrayList<LiveCast>();
	private List<String> lcIdsList = new ArrayList<String>();
	
	/**
	 * Adopts the given list object and rebuilds the id list from its entries' numbers.
	 */
	public void setAllItem(List<LiveCast> gCastList){
		this.lcList = gCastList;
		getLcIdsList().clear();
		for (LiveCast gc : gCastList) {
			getLcIdsList().add(String.valueOf(gc.number));
		}
	}
	
	public List<String> getLcIdsList() {
		return lcIdsList;
	}

	@Override
	public int getCount() {
		return lcList.size();
	}

	@Override
	public LiveCast getItem(int position) {
		return lcList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return lcList.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 
		ViewHolder viewHolder = new ViewHolder();
		View vi = convertView;  
	    if(convertView == null){  
	        vi = mLayoutInflater.inflate(R.layout.item_live_msg, null); 
	    }
	    
	    viewHolder.pubText = (TextView)vi.findViewById(R.id.txt_time);
	    viewHolder.contentText = (TextView)vi.findViewById(R.id.txt_event);
	    viewHolder.icoView  = (ImageView) vi.findViewById(R.id.live_icon);
	    
	    LiveCast lc = lcList.get(position);
	    
	    // Shows the second space-separated token, e.g. "Q1 10:32" shows "10:32"; a value without a
	    // space is shown whole.
	    String[] timeArr = lc.time.split(" ");
	    if(timeArr.length>1){
	    	viewHolder.pubText.setText(timeArr[1]);
	    }else{
	    	viewHolder.pubText.setText(lc.time);
	    }
	    
	    Utils.printLog(TAG, "lc.team >> "+lc.team);
	    Utils.printLog(TAG, "nba_+hteamId >> "+"nba_"+hteamName);
	    // A null, empty or "0" team means an event with no team: the marker and time are hidden
	    // and the content shows without a prefix.
	    if(lc.team == null){
	    	viewHolder.icoView.setVisibility(View.GONE);
	    	viewHolder.pubText.setVisibility(View.GONE);
	    	viewHolder.contentText.setText(lc.content);
	    }else if(lc.team.equals("")||lc.team.equals("0")){
	    	viewHolder.icoView.setVisibility(View.GONE);
	    	viewHolder.pubText.setVisibility(View.GONE);
	    	viewHolder.contentText.setText(lc.content);
	    }else{
	    	
	    	// Both views are made visible again because a recycled row may have hidden them.
	    	viewHolder.icoView.setVisibility(View.VISIBLE);
	    	viewHolder.pubText.setVisibility(View.VISIBLE);
	    	
	    	// Both names must be TEAM_DICT keys; otherwise every entry gets the gray marker and no
	    	// prefix. For example, if the home name maps to "x", team "nba_x" gets the home colour
	    	// and "[home] content".
	    	if(NbaUtils.TEAM_DICT.containsKey(hteamName)&&NbaUtils.TEAM_DICT.containsKey(gteamName)){
	    		if(lc.team.equals(("nba_"+NbaUtils.TEAM_DICT.get(hteamName)))){
	    			viewHolder.icoView.setBackgroundColor(Color.parseColor(NbaUtils.TEAM_COLOR_DICT.get(hteamName)));
	    			viewHolder.contentText.setText("["+hteamName+"] "+lc.content);
	    		}else if(lc.team.equals(("nba_"+NbaUtils.TEAM_DICT.get(gteamName)))){
	    			viewHolder.icoView.setBackgroundColor(Color.parseColor(NbaUtils.TEAM_COLOR_DICT.get(gteamName)));
	    			viewHolder.contentText.setText("["+gteamName+"] "+lc.content);
	    		}else{
	    			viewHolder.icoView.setBackgroundColor(mContext.getResources().getColor(R.color.text_color_gray_light));
	    			viewHolder.contentText.setText(lc.content);
	    		}
	    	}else{
	    		viewHolder.icoView.setBackgroundColor(mContext.getResources().getColor(R.color.text_color_gray_light));
	    		viewHolder.contentText.setText(lc.content);
	    	}
	    	
	    }
	    
		return vi;
	}
	
	public final class ViewHolder{
		public TextView pubText;
		public TextView contentText;
		public ImageView icoView;
	}
	
	public void addItem(LiveCast lc) {
		if(!getLcIdsList().contains(String.valueOf(lc.number))){
			lcList.add(lc);
			getLcIdsList().add(String.valueOf(lc.number));
		}
	}
	
	/**
	 * Prepends to lcList but appends the id, so lcIdsList order does not follow row order; it
	 * serves only membership checks.
	 */
	public void addFirstItem(LiveCast lc) {
		if(!getLcIdsList().contains(String.valueOf(lc.number))){
			lcList.add(0, lc);
			getLcIdsList().add(String.valueOf(lc.number));
		}
	}
}
