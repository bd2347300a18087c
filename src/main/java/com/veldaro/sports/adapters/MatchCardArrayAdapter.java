/*
 * Groups upcoming-match cards under sticky date headers. getHeaderId uses the game's ymd value, so
 * consecutive cards of one day share a header, and getHeaderView renders that value as a month-day
 * title followed by a weekday label. Every item must be a MatchCard, because both methods cast to
 * it.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldaro.sports.R;
import com.veldaro.sports.cards.MatchCard;
import com.veldaro.sports.utils.ZbbUtils;

import it.gmariotti.cardslib.library.internal.Card;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.holoeverywhere.widget.TextView;

public class MatchCardArrayAdapter extends MatchBaseCardArrayAdapter {
	
	public MatchCardArrayAdapter(Context context, List<Card> cards) {
		super(context, cards);
	}
	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// A new header view is inflated on each call and convertView is ignored.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.match_list_sticky_header, null);
		TextView title = (TextView) v.findViewById(R.id.date_title);
		int d = ((MatchCard)getItem(position)).mGame.getYmd();
		Date date = null;
		try {
			// The ymd int is turned into its decimal string and parsed as yyyyMMdd, so it must be
			// an eight-digit year-month-day value.
			date = new SimpleDateFormat("yyyyMMdd").parse(String.valueOf(d));
		} catch (ParseException e) {
			e.printStackTrace();
		}		
		String s = new SimpleDateFormat("MM月dd日").format(date);
		// The weekday label is whatever ZbbUtils.getWeekTitleStringByDate returns for the parsed
		// date, appended after a space.
		title.setText(s + " " + ZbbUtils.getWeekTitleStringByDate(date));
		return v;
	}

	@Override
	public long getHeaderId(int position) {
		return ((MatchCard)getItem(position)).mGame.getYmd();
	}
}
