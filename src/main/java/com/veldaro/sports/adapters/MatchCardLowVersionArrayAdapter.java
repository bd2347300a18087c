/*
 * Adapts a list of SimpleGame matches into rows for a sticky-header list, where adjacent games
 * with equal ymd values are grouped under one date header. getHeaderId returns that ymd, and
 * getHeaderView parses it as yyyyMMdd to show the month, the day and a week title. Each row shows
 * the match name, vote count, time, source and league. It also carries an alarm button whose tag
 * holds the game's data, so the alarm listener supplied by the caller can act on the right game.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veldaro.sports.R;
import com.veldaro.sports.models.CustomTag;
import com.veldaro.sports.models.SimpleGame;
import com.veldaro.sports.utils.ZbbUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MatchCardLowVersionArrayAdapter extends BaseAdapter
        implements StickyListHeadersAdapter {
    private final Context mContext;
    protected List<SimpleGame> mGameList = new ArrayList<SimpleGame>();
    /**
     * Public, and attached to each row's alarm button in getView, so one listener serves every
     * row.
     */
    public View.OnClickListener onAlarmClickListener;
    private LayoutInflater mInflater;
    private View.OnClickListener OnItemClickListener;

    public MatchCardLowVersionArrayAdapter(Context context, List<SimpleGame> games, View.OnClickListener onAlarmClickListener, View.OnClickListener onItemClickListener) {

        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mGameList = games;

        this.onAlarmClickListener = onAlarmClickListener;
        this.OnItemClickListener = onItemClickListener;
    }


    /**
     * Replaces the list by reference without refreshing the view; the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setmGameList(List<SimpleGame> list) {
        mGameList = list;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup viewGroup) {
        // Inflates a new header on each call without reusing convertView; with a null parent the
        // layout's root layout parameters are not applied.
        View header = mInflater.inflate(R.layout.match_list_sticky_header, null);
        TextView date_title = (TextView) header.findViewById(R.id.date_title);
        int ymd = ((SimpleGame) getItem(position)).getYmd();
        Date tradeDate = null;
        try {
            // The integer ymd is turned into text and read as yyyyMMdd, then written back out as
            // month and day followed by the week title.
            tradeDate = new SimpleDateFormat("yyyyMMdd").parse(String.valueOf(ymd));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String dateText = new SimpleDateFormat("MM月dd日").format(tradeDate);
        date_title.setText(dateText + " " + ZbbUtils.getWeekTitleStringByDate(tradeDate));
        return header;
    }

    @Override
    public long getHeaderId(int position) {
        // The sticky list groups adjacent rows whose header ids are equal, so consecutive games
        // with the same ymd share one header.
        int type = ((SimpleGame) getItem(position)).getYmd();
        return type;
    }


    @Override
    public int getCount() {
        return mGameList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.zbb_lower_match_inner_content, parent, false);

            holder.voteNum = (TextView) convertView.findViewById(R.id.vote_num);
            holder.vstime = (TextView) convertView.findViewById(R.id.tv_match_time);
            holder.tvs = (TextView) convertView.findViewById(R.id.tv_new_tvs);
            holder.type = (TextView) convertView.findViewById(R.id.tv_new_type);
            holder.vs = (TextView) convertView.findViewById(R.id.tv_new_vs);
            holder.alarm = (ImageButton) convertView.findViewById(R.id.alarm_inner_button);
            holder.alarmLoading = convertView.findViewById(R.id.alarm_loading);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SimpleGame mGame = mGameList.get(position);
        // Records which position this recycled holder currently shows, and the holder can be
        // reached through the row's tag.
        holder.position = Integer.valueOf(position);
        holder.vs.setText(mGame.getName());
        holder.voteNum.setText(mGame.getDig().toString());
        holder.vstime.setText(mGame.getTimeName());
        holder.tvs.setText(mGame.getSource());
        holder.type.setText(mGame.getLeagueDesc());

        // Only a time name exactly equal to this live-marker string gets the live background;
        // every other time name gets the normal one.
        if (mGame.getTimeName().equals("正直播")) {
            holder.vstime.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.text_match_time_color_live));
        } else {
            holder.vstime.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.text_match_time_color_normal));
        }
        // An important game uses its own title color, which must be a string Color.parseColor
        // accepts, such as "#RRGGBB", or it throws IllegalArgumentException.
        if (mGame.getIsImportant()) {
            holder.vs.setTextColor(
                    Color.parseColor(mGame.getTitleColor()));
        } else {
            holder.vs.setTextColor(
                    mContext.getResources().getColor(R.color.text_color_black));
        }
        // Reset on every bind so a recycled row never keeps another game's alarm button or
        // loading-view visibility.
        holder.alarm.setVisibility(View.VISIBLE);
        holder.alarmLoading.setVisibility(View.INVISIBLE);
        if (mGame.isAlarm) {
            holder.alarm.setSelected(true);
        } else {
            holder.alarm.setSelected(false);
        }
        // The tag snapshots the game's id, alarm flag, time, names and team ids, so the shared
        // listener can tell which game's button was tapped.
        holder.alarm
                .setTag(new CustomTag(mGame.getId(), mGame.isAlarm, mGame
                        .getTime(), mGame.getName(), mGame.getSid(), mGame
                        .getHomeSid(), mGame.getHomeName(), mGame.getAwaySid(),
                        mGame.getAwayName()));
        holder.alarm.setOnClickListener(onAlarmClickListener);
        // One row click listener is shared by all rows.
        convertView.setOnClickListener(OnItemClickListener);
        return convertView;
    }

    /**
     * Caches the row's child views; it is stored as the row's tag so reused rows skip the
     * findViewById lookups.
     */
    public class ViewHolder {
        public Integer position;
        TextView vstime;
        TextView voteNum;
        TextView vs;
        ImageButton alarm;
        TextView tvs;
        TextView type;
        View alarmLoading;
    }

}
