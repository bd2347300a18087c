/*
 * Lists resolution names for a player menu and marks the one at mResolIdx as current with a
 * visible indicator and pink text. There is no constructor taking a Context: the first getView
 * call takes it from the parent view and builds the inflater then. The setters swap the name list
 * or the index without notifying the view, so callers call notifyDataSetChanged to redraw.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaro.sports.R;

import java.util.ArrayList;

public final class ResolListAdapter extends BaseAdapter {
    private ArrayList<String> mResolNames = new ArrayList<String>();
    /**
     * Index of the current resolution; defaults to 0, so the first entry is marked until it is
     * set.
     */
    private Integer mResolIdx = 0;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    @Override
    public int getCount() {
        return mResolNames.size();
    }

    @Override
    public String getItem(int position) {
        return mResolNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Always 0; rows have no stable id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (mContext == null) {
            mContext = parent.getContext();
            mLayoutInflater = LayoutInflater.from(mContext);
        }
        final ViewHolder viewHolder = new ViewHolder();
        // Inflates only when there is no view to reuse; child views are looked up again either
        // way.
        if (convertView == null) {
            vi = mLayoutInflater.inflate(R.layout.player_resolution_list_item, null);
        }
        viewHolder.resolIndicator = (ImageView) vi.findViewById(R.id.resolution_playing_image);
        viewHolder.resolName = (TextView) vi.findViewById(R.id.resolution_type);
        viewHolder.resolName.setText(mResolNames.get(position));
        // The Integer is unboxed for the comparison, so a null index throws here.
        if (mResolIdx == position) {
            viewHolder.resolIndicator.setVisibility(View.VISIBLE);
            viewHolder.resolName.setTextColor(mContext.getResources().getColor(R.color._text__pink));
        } else {
            // Other rows reset the colour and hide the indicator so a recycled row that was
            // current does not keep the mark.
            viewHolder.resolName.setTextColor(mContext.getResources().getColor(R.color.resolutionlist_text_color));
            viewHolder.resolIndicator.setVisibility(View.INVISIBLE);
        }
        return vi;
    }

    public final class ViewHolder {
        public ImageView resolIndicator;
        public TextView resolName;
    }

    public ArrayList<String> getmResolNames() {
        return mResolNames;
    }

    public void setmResolNames(ArrayList<String> mResolNames) {
        this.mResolNames = mResolNames;
    }

    public Integer getmResolIdx() {
        return mResolIdx;
    }

    public void setmResolIdx(Integer mResolIdx) {
        this.mResolIdx = mResolIdx;
    }
}
