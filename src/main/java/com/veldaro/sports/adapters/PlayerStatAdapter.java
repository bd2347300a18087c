package com.veldaro.sports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldaro.sports.R;
import com.veldaro.sports.models.PlayerDataRow;

import java.util.List;

/**
 * Rows of one stat group: each row shows a stat's name and its value.
 */
public class PlayerStatAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<PlayerDataRow> rows;

	public PlayerStatAdapter(Context mContext, List<PlayerDataRow> rows) {
		mLayoutInflater = LayoutInflater.from(mContext);
		this.rows = rows;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public PlayerDataRow getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_player_stat_row, parent, false);
		}
		PlayerDataRow row = getItem(position);
		((TextView) convertView.findViewById(R.id.desc)).setText(row.desc);
		((TextView) convertView.findViewById(R.id.value)).setText(row.value);
		return convertView;
	}
}
