/*
 * Lists sources (GameTv) by name and highlights one selected row. setTvList replaces the list and
 * builds a flag array of the same size, setting only the flag at initPos. setSelectPos moves that
 * flag, and getSelectPos returns the first flagged index, or -1 if none is set. setTvList must be
 * called before getView or either selection method, because the flag array starts out null. None
 * of these methods refreshes the view.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldaro.sports.R;
import com.veldaro.sports.models.GameTv;

import java.util.LinkedList;
import java.util.List;

public class PlayerSourceAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<GameTv> tvList = new LinkedList<GameTv>();
    private boolean[] tvSelected;
    private Context mContext;

    public final class ViewHolder { // 自定义控件集合
        public TextView sourceTitle;
    }

    @Override
    public int getCount() {
        return tvList.size();
    }

    @Override
    public GameTv getItem(int position) {
        return tvList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every row, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameTv gameTv;
        ViewHolder viewHolder = new ViewHolder();

        // The context and inflater come from the parent the first time a row is drawn.
        if (mContext == null || mLayoutInflater == null) {
            mContext = parent.getContext();
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_player_source_list, null);

        }

        viewHolder.sourceTitle = (TextView) convertView.findViewById(R.id.sourcename);

        gameTv = tvList.get(position);

        viewHolder.sourceTitle.setText(gameTv.getName());

        // The length check means rows beyond the flag array, for example if the list grows after
        // setTvList, are drawn unselected.
        if (tvSelected.length > position && tvSelected[position]) {
            viewHolder.sourceTitle.setTextColor(mContext.getResources().getColor(
                    R.color._text__pink));
        } else {
            viewHolder.sourceTitle.setTextColor(mContext.getResources().getColor(
                    R.color.player_source_name_normal));
        }
        return convertView;
    }
    public List<GameTv> getTvList() {
        return tvList;
    }
    /**
     * An initPos outside the list, such as -1, leaves every flag false, so getSelectPos then
     * returns -1.
     */
    public void setTvList(List<GameTv> tvList, int initPos) {
        this.tvList = tvList;
        tvSelected = new boolean[tvList.size()];
        for (int i = 0; i < tvSelected.length; i++) {
            if (i == initPos) {
                tvSelected[i] = true;
            } else {
                tvSelected[i] = false;
            }
        }
    }

    public void setSelectPos(int pos) {
        for (int i = 0; i < tvSelected.length; i++) {
            tvSelected[i] = false;
        }
        // A pos at or past the end leaves every flag cleared.
        if (tvSelected.length > pos) {
            tvSelected[pos] = true;
        }
    }

    public int getSelectPos() {
        for (int i = 0; i < tvSelected.length; i++) {
            if (tvSelected[i]) {
                return i;
            }
        }

        return -1;
    }

}
