/*
 * Shows a mixed list in one row layout: channel entries (GameChannel) and video entries
 * (GameVideo). addItem appends any object without refreshing, while empty clears the list and
 * refreshes. A channel row is highlighted when its path equals curTvPath. A video row is
 * highlighted when its position equals selectPos, and it shows a running number. The setters for
 * curTvPath and selectPos do not refresh, so callers must notify afterwards.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldaro.sports.R;
import com.veldaro.sports.models.GameChannel;
import com.veldaro.sports.models.GameVideo;

import java.util.ArrayList;
import java.util.List;

public class PlayerChannelTvGroupAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    /**
     * Starts empty, so before setCurTvPath is called only a channel whose path is the empty string
     * would be highlighted.
     */
    private String curTvPath = "";
    private static final int TYPE_SEPARATOR = 1;
    /**
     * Equals 2 and is what getViewTypeCount reports.
     */
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

    private List<Object> channels = new ArrayList<Object>();
    private ArrayList<String> allChannelIds = new ArrayList<String>();

    private Context mContext;

    /**
     * -1 highlights no video, since list positions start at 0.
     */
    private int selectPos = -1;

    public final class ListItemView { // 自定义控件集合
        public TextView channelName;
        public TextView channelIdx;
    }

    public void empty() {
        channels.clear();
        allChannelIds.clear();

        notifyDataSetChanged();
    }

    public void addItem(final Object item) {
        channels.add(item);
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on every call, so the child views are looked up on each bind
        // instead of being cached in a tag.
        ListItemView listItemView = new ListItemView();
        if (mLayoutInflater == null) {
            mContext = parent.getContext();
            mLayoutInflater = LayoutInflater.from(mContext);
        }
        if (convertView == null) {
            // Inflated with a null parent, so layout parameters from the layout's root are not
            // applied.
            convertView = mLayoutInflater.inflate(R.layout.item_player_source_list, null);

        }

        listItemView.channelName = (TextView) convertView.findViewById(R.id.sourcename);
        listItemView.channelIdx = (TextView) convertView.findViewById(R.id.source_idx);

        // Channel rows use larger text and hide the number with INVISIBLE, so it still takes up
        // its space.
        if (channels.get(position) instanceof GameChannel) {

            GameChannel chann = (GameChannel) channels.get(position);
            listItemView.channelName.setText(chann.getName());
            listItemView.channelName.setTextSize(16.0f);

            if (chann.getPath().equals(curTvPath)) {
                listItemView.channelName.setTextColor(mContext.getResources().getColor(
                        R.color._text__pink));
            } else {
                listItemView.channelName.setTextColor(mContext.getResources().getColor(
                        R.color.player_source_name_normal));

            }
            listItemView.channelIdx.setVisibility(View.INVISIBLE);
        } else if (channels.get(position) instanceof GameVideo) {
            GameVideo gv = (GameVideo) channels.get(position);

            // Highlighting is by absolute list position, not by the video's index within its
            // channel.
            if (position == selectPos) {
                listItemView.channelName.setTextColor(mContext.getResources().getColor(
                        R.color._text__pink));
            } else {
                listItemView.channelName.setTextColor(mContext.getResources().getColor(
                        R.color.player_source_name_normal));

            }
            listItemView.channelName.setText(gv.getName());
            listItemView.channelName.setTextSize(14.0f);
            listItemView.channelIdx.setVisibility(View.VISIBLE);
            // The number is the whole-list position plus one, counting channel rows too. For
            // example, a video right after one channel entry sits at position 1 and shows "2".
            listItemView.channelIdx.setText(String.valueOf(position + 1));

        }
        return convertView;
    }

    public String getCurTvPath() {
        return curTvPath;
    }

    public void setCurTvPath(String curTvPath) {
        this.curTvPath = curTvPath;
    }

    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }

}
