package com.veldaro.sports.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldaro.sports.R;
import com.veldaro.sports.models.SportData;

/**
 * RecyclerView adapter that shows each league data page with its name and description.
 */
public class SportDataAdapter extends
		RecyclerArrayAdapter<SportData, SportDataAdapter.ViewHolder> {
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public TextView title;
		public TextView desc;

		public ViewHolder(View v) {
			super(v);
			title = (TextView) v.findViewById(R.id.data_title);
			desc = (TextView) v.findViewById(R.id.data_desc);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.data_card_inner_content, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		SportData data = getItem(position);
		viewHolder.title.setText(data.name);
		viewHolder.desc.setText(data.desc);
	}

}
