/*
 * Shows SportData entries as rows with a title and a description, reusing row views through a
 * ViewHolder stored in each view's tag.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldaro.sports.R;
import com.veldaro.sports.models.SportData;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to show information in a list
 */
public class DataListAdapter extends BaseAdapter {

	private List<SportData> dataList = new ArrayList<SportData>();
	private LayoutInflater mLayoutInflater;

	/**
	 * Keeps the given list reference in place of the empty default list, so later changes to that
	 * list show on the next refresh.
	 */
	public DataListAdapter(Context context, ArrayList<SportData> mDatas) {

		mLayoutInflater = LayoutInflater.from(context);
        dataList = mDatas;
	}


	public int getCount() {
		return dataList.size();
	}

	public SportData getItem(int i) {
		return dataList.get(i);
	}

	/**
	 * The row id is simply the position.
	 */
	public long getItemId(int i) {
		return i;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

        // A row is inflated only when there is no view to recycle; its text views are looked up
        // once and kept in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_data_list, parent, false);
            viewHolder.title  = (TextView) convertView.findViewById(R.id.data_title);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.data_desc);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SportData sportData = dataList.get(position);
        viewHolder.title.setText(sportData.name);
        viewHolder.desc.setText(sportData.desc);

		return convertView;
	}

    public final class ViewHolder {
        public TextView title;
        public TextView desc;
    }

    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged for the rows to
     * update.
     */
    public void setDataList(List<SportData> dataList) {
        this.dataList = dataList;
    }
}
