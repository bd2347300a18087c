/*
 * Shows match rows with the home and away team names, a status or date label, scores, kick-off
 * time, source, league and a favourite button. Each row is drawn in one of three states chosen
 * from the match's time-name label: finished, live, or upcoming. Finished and live rows compare
 * the two scores to grey out the losing side, while upcoming rows show dashes. One click listener
 * supplied by the caller is shared by every favourite button, and it tells rows apart through a
 * CustomTag attached to the button.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaro.sports.R;
import com.veldaro.sports.models.SimpleGame;
import com.veldaro.sports.utils.ZbbUtils;

import java.util.List;

/**
 * 
 *  球队row的适配器
 *
 */
public class ListTeamAdapter extends ArrayAdapter<SimpleGame> {
	
	/**
	 * This is the same context the ArrayAdapter holds. It is kept so that colour lookups in
	 * getView can use it directly.
	 */
	private Context context;
	private View.OnClickListener onFavBtnClickListener;
	
	public ListTeamAdapter(Context context, List<SimpleGame> objects, View.OnClickListener onFavBtnClickListener) {
		super(context, 0, objects);
		this.context = context;
		this.onFavBtnClickListener = onFavBtnClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SimpleGame item = getItem(position);
		View view = convertView;

		// Rows are inflated once and then reused. Because of this, every branch below resets all
		// text colours so that no colour from an earlier row is left behind.
		if (view == null) {
			LayoutInflater li = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = li.inflate(R.layout.zbb_user_match_item_results, parent, false);
		}

		final TextView textLeft = (TextView) view.findViewById(R.id.team_home_name);
		TextView matchDay = (TextView) view.findViewById(R.id.match_day);
		TextView matchTime = (TextView) view.findViewById(R.id.time);
		TextView hScoreView = (TextView) view.findViewById(R.id.home_score);
		TextView aScoreView = (TextView) view.findViewById(R.id.away_score);
		final TextView textRight = (TextView) view.findViewById(R.id.team_away_name);
		TextView sourceView = (TextView) view.findViewById(R.id.source);
		TextView leagueView = (TextView) view.findViewById(R.id.league_desc);
		final ImageView favBtn = (ImageView) view.findViewById(R.id.fav_btn);
		View divider = view.findViewById(R.id.divider);
		
		textLeft.setText(item.getHomeName());
		textRight.setText(item.getAwayName());
		
		// The divider is hidden only under the last row. For example, with 5 items, position 4
		// gets INVISIBLE.
		if(position != getCount() - 1)
			divider.setVisibility(View.VISIBLE);
		else
			divider.setVisibility(View.INVISIBLE);
		
		// The finished-status label selects the finished state. Both scores are shown, and the
		// colours follow which side scored more.
		if(item.getTimeName().equals("已结束")){
			//top名称
			matchDay.setText(item.getTimeName());
			matchDay.setTextColor(getContext().getResources().getColor(R.color.text_match_time_color_normal));
			//比分
			hScoreView.setText(item.getHomeScore());
			aScoreView.setText(item.getAwayScore());
			// The scores are strings and are parsed for the comparison. For example, home "2" and
			// away "1" leaves the home name and score in the primary colour and greys out the away
			// side. If either score is not a number, the NumberFormatException is caught and the
			// colours stay as they were.
			try{
				if(Integer.parseInt(item.getHomeScore()) > Integer.parseInt(item.getAwayScore())){
					textLeft.setTextColor(context.getResources().getColor(R.color.primary_text_default_material_light));
					textRight.setTextColor(context.getResources().getColor(R.color.text_color_gray));
					hScoreView.setTextColor(context.getResources().getColor(R.color.primary_text_default_material_light));
					aScoreView.setTextColor(context.getResources().getColor(R.color.text_color_gray));
				} else if (Integer.parseInt(item.getHomeScore()) < Integer.parseInt(item.getAwayScore())){
					textLeft.setTextColor(context.getResources().getColor(R.color.text_color_gray));
					textRight.setTextColor(context.getResources().getColor(R.color.primary_text_default_material_light));
					hScoreView.setTextColor(context.getResources().getColor(R.color.text_color_gray));
					aScoreView.setTextColor(context.getResources().getColor(R.color.primary_text_default_material_light));
				} else {
					textLeft.setTextColor(context.getResources().getColor(R.color.primary_text_default_material_light));
					textRight.setTextColor(context.getResources().getColor(R.color.primary_text_default_material_light));
					hScoreView.setTextColor(context.getResources().getColor(R.color.primary_text_default_material_light));
					aScoreView.setTextColor(context.getResources().getColor(R.color.primary_text_default_material_light));
				}
			} catch (Exception e){}
		}
		else if(item.getTimeName().equals("正直播")){
			//top名称
			matchDay.setText(item.getTimeName());
			matchDay.setTextColor(getContext().getResources().getColor(R.color.text_match_time_color_live));
			//比分
			hScoreView.setText(item.getHomeScore());
			aScoreView.setText(item.getAwayScore());
			
			try{
				if(Integer.parseInt(item.getHomeScore()) > Integer.parseInt(item.getAwayScore())){
					textLeft.setTextColor(context.getResources().getColor(R.color.primary_text_default_material_light));
					textRight.setTextColor(context.getResources().getColor(R.color.text_color_gray));
					hScoreView.setTextColor(context.getResources().getColor(R.color.primary_text_default_material_light));
					aScoreView.setTextColor(context.getResources().getColor(R.color.text_color_gray));
				} else if (Integer.parseInt(item.getHomeScore()) < Integer.parseInt(item.getAwayScore())){
					textLeft.setTextColor(context.getResources().getColor(R.color.text_color_gray));
					textRight.setTextColor(context.getResources().getColor(R.color.primary_text_default_material_light));
					hScoreView.setTextColor(context.getResources().getColor(R.color.text_color_gray));
					aScoreView.setTextColor(context.getResources().getColor(R.color.primary_text_default_material_light));
				} else {
					textLeft.setTextColor(context.getResources().getColor(R.color.primary_text_default_material_light));
					textRight.setTextColor(context.getResources().getColor(R.color.primary_text_default_material_light));
					hScoreView.setTextColor(context.getResources().getColor(R.color.primary_text_default_material_light));
					aScoreView.setTextColor(context.getResources().getColor(R.color.primary_text_default_material_light));
				}
			} catch (Exception e){}
		}
		else {
			// For upcoming matches, ZbbUtils decides from the time string and the value 12 whether
			// to show the time-name label or a date title built from the same time.
			if(ZbbUtils.isGivenTimeIsInSpecHours(item.getTime().toString(), 12)){
				matchDay.setText(item.getTimeName());
			}
			else{
				matchDay.setText(ZbbUtils.getDateTitleString(item.getTime().toString()));
			}
			matchDay.setTextColor(getContext().getResources().getColor(R.color.text_color_gray_deep));
			// No score exists yet, so dashes replace any scores left over from a recycled row, and
			// both sides use the primary colour.
			hScoreView.setText("-");
			aScoreView.setText("-");
			textLeft.setTextColor(context.getResources().getColor(R.color.primary_text_default_material_light));
			textRight.setTextColor(context.getResources().getColor(R.color.primary_text_default_material_light));
			hScoreView.setTextColor(context.getResources().getColor(R.color.primary_text_default_material_light));
			aScoreView.setTextColor(context.getResources().getColor(R.color.primary_text_default_material_light));
		}
		

		matchTime.setText(ZbbUtils.getFormatTimeStringForUserProg(item.getTime()));
		sourceView.setText(item.getSource());
		leagueView.setText(item.getLeagueDesc());
		// A new tag is set on every bind, so the shared listener reads the id, time, sid and name
		// of the row the button now belongs to and not of an earlier one.
		favBtn.setTag(new CustomTag(item.getId(), item.getTime(), item.getSid(), item.getName()));
		favBtn.setOnClickListener(onFavBtnClickListener);

		return view;
	}

	/**
	 * All rows use one layout, so any recycled convertView can be rebound to any position.
	 */
	@Override
	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * Carries the identifiers of a row's match through the favourite button's tag to the caller's
	 * click listener.
	 */
	public class CustomTag {
		public Integer progId;
		public Integer time;
		public String sid;
		public String proName;
		
		public CustomTag(Integer progId, Integer time, String sid, String proName){
			this.progId = progId;
			this.time = time;
			this.sid = sid;
			this.proName = proName;
		}
	}
}
