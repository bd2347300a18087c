/*
 * Binds a list of upcoming or live SimpleGame items to RecyclerView rows, one layout per row with
 * either a match view or an ad area. The two click listeners passed in are attached to each row's
 * alarm button and card when the holder is created. The alarm button's selected state comes from a
 * JSON-like string saved in the default SharedPreferences. The button carries the match details in
 * a CustomTag for the alarm listener.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldaro.sports.R;
import com.veldaro.sports.models.CustomTag;
import com.veldaro.sports.models.SimpleGame;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

public class UnFinishedMatchAdapter extends RecyclerArrayAdapter<SimpleGame, UnFinishedMatchAdapter.ViewHolder> {
	
	private final Context mContext;
	
	public UnFinishedMatchAdapter(Context context, View.OnClickListener onAlarmClickListener,View.OnClickListener onCardClickListener) {
		mContext = context;
		this.onAlarmClickListener = onAlarmClickListener;
		this.onCardClickListener = onCardClickListener;
		// Read again on every bind, so alarm changes saved elsewhere show up the next time a row
		// is bound.
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		setHasStableIds(true);
	}
	
	public View.OnClickListener onAlarmClickListener;
	public View.OnClickListener onCardClickListener;
	private SharedPreferences sp;
	
	public class ViewHolder extends RecyclerView.ViewHolder{
		
		public TextView program;
		public TextView league;
		public TextView tvs;
		public TextView voteNum;
		public TextView time;
		public ImageView important;
		public ImageButton alarmBtn;
		public ProgressBar alarmLoading;
		public RelativeLayout normalLayout,adLayout;

		public ViewHolder(View itemView) {
			super(itemView);
			this.program = (TextView)itemView.findViewById(R.id.program);
			this.league = (TextView)itemView.findViewById(R.id.league);
			this.tvs = (TextView)itemView.findViewById(R.id.tvs);
			this.voteNum = (TextView)itemView.findViewById(R.id.vote_num);
			this.time = (TextView)itemView.findViewById(R.id.time);
			this.important = (ImageView)itemView.findViewById(R.id.important_label);
			this.alarmBtn = (ImageButton)itemView.findViewById(R.id.alarm_inner_button);
			normalLayout = (RelativeLayout)itemView.findViewById(R.id.normal_item);
			adLayout = (RelativeLayout)itemView.findViewById(R.id.bd_layout);
			alarmLoading = (ProgressBar)itemView.findViewById(R.id.alarm_loading);
			// Listeners are fixed when the holder is created and shared by all rows; the listeners
			// tell rows apart through the view tags set in onBindViewHolder.
			alarmBtn.setOnClickListener(onAlarmClickListener);
			itemView.setOnClickListener(onCardClickListener);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unfinished_match, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		SimpleGame sg = getItem(position);
		// A game named "ad" shows only the ad area and skips all match binding, including the tags
		// that the click listeners read.
		if(sg.getName().equals("ad")){
			holder.normalLayout.setVisibility(View.GONE);
			holder.adLayout.setVisibility(View.VISIBLE);
		}else{
			holder.normalLayout.setVisibility(View.VISIBLE);
			holder.adLayout.setVisibility(View.GONE);
			// The card listener reads this tag to find the adapter position of the clicked row.
			holder.itemView.setTag(position);
			holder.program.setText(sg.getName());
			holder.voteNum.setText(ZbbUtils.getDigDesc(sg.getDig()));
			holder.time.setText(sg.getTimeName());
			holder.tvs.setText(sg.getSource());
			holder.league.setText(sg.getLeagueDesc());
			// The live label switches the time tag to red styling; any other label uses blue, and
			// both branches are needed because holders are recycled.
			if(sg.getTimeName().equals("正直播")){
				holder.time.setTextColor(mContext.getResources().getColor(R.color.flag_bg_red));
				holder.time.setBackgroundResource(R.drawable.list_item_tag_bg);
			}
			else{
				holder.time.setTextColor(mContext.getResources().getColor(R.color.flag_bg_blue));
				holder.time.setBackgroundResource(R.drawable.list_item_tag_blue_bg);
			}
			if(sg.getIsImportant()) {
				holder.important.setVisibility(View.VISIBLE);
				// For important games, getTitleColor must be a string Color.parseColor accepts,
				// such as "#RRGGBB", or binding throws IllegalArgumentException.
				holder.program.setTextColor(Color.parseColor(sg.getTitleColor()));
			}
			else {
				holder.important.setVisibility(View.INVISIBLE);
				holder.program.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
			}
			// No alarm is offered for the daily-welfare item or for a game already shown as live.
			if(sg.getName().contains("每日福利") || sg.getTimeName().equals("正直播")){
				holder.alarmBtn.setVisibility(View.INVISIBLE);
			}else{
				holder.alarmBtn.setVisibility(View.VISIBLE);
			}
		
			// Resets any spinner left over from a recycled row that was mid-request.
			holder.alarmLoading.setVisibility(View.INVISIBLE);
			String notifi = sp.getString("match_notifi", "");
			// Plain substring test: for id 1024 it looks for "id":1024, so an entry for 10245 does
			// not match, because 5 follows the digits instead of a comma.
			if(notifi.contains("\"id\":"+sg.getId()+",")){
				holder.alarmBtn.setSelected(true);
			}else{
				holder.alarmBtn.setSelected(false);
			}
		
			// Packs everything the alarm listener needs to set or cancel a reminder into the
			// button itself, replacing the tag left over from a recycled row.
			holder.alarmBtn.setTag(new CustomTag(sg.getId().intValue(), sg.isAlarm, sg.getTime().intValue(), sg.getName(), sg.getSid(),
					sg.getHomeSid(), sg.getHomeName(), sg.getAwaySid(), sg.getAwayName()));
		}
		Utils.printLog("HX","比赛item====>"+sg.getName());
	}
}
