/*
 * Shows GameReport items as title-and-description rows from item_news in a ListView, and reuses
 * recycled rows through the ListItemView holder stored as each row's tag.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldaro.sports.R;
import com.veldaro.sports.models.GameReport;

import java.util.ArrayList;

public class GameReportListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ArrayList<GameReport> listReports = new ArrayList<GameReport>();
	
	/**
	 * Appends without notifying, so the caller must call notifyDataSetChanged before the new item
	 * appears.
	 */
	public void addItem(GameReport item) {
		listReports.add(item);
	}
	
	@Override
	public int getCount() {
		return listReports.size();
	}

	@Override
	public Object getItem(int position) {
		return listReports.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes whenever items are inserted
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		
		System.out.println("getView " + position + " "
				+ convertView);
		if (convertView == null) {
			listItemView = new ListItemView();
			// The inflater is created lazily from the parent's context on first use and then kept
			// for later rows.
			if (mLayoutInflater == null) {
				mLayoutInflater = LayoutInflater.from(parent.getContext());
			}
			convertView = mLayoutInflater.inflate(R.layout.item_news,
					null);

			listItemView.txtTitle = (TextView) convertView
					.findViewById(R.id.txt_title);
			listItemView.txtContent = (TextView) convertView
					.findViewById(R.id.txt_content);
			

			// 设置控件集到convertView
			convertView.setTag(listItemView);

		} else {
			// A recycled row already carries the holder set as its tag when it was first inflated,
			// so no view lookups are repeated.
			listItemView = (ListItemView) convertView.getTag();
		}

		listItemView.txtTitle.setText(listReports.get(position).getName());
		listItemView.txtContent.setText(listReports.get(position).getDesc());

		return convertView;
	}

    public final class ListItemView {
        public TextView txtTitle;
        public TextView txtContent;
    }
	
}
