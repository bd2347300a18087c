package com.veldaro.sports.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.veldaro.sports.R;

import java.util.HashMap;
import java.util.List;

/**
 * Toolbar spinner of the circle screens. Each entry is a map whose "name" is shown and whose
 * "type" the screen reads on selection (the list order, or the reply account). The caller's list
 * is kept, so add and clear change it too.
 */
public class CircleSpinnerAdapter extends ArrayAdapter<HashMap<String, String>> {

	private LayoutInflater mLayoutInflater;

	public CircleSpinnerAdapter(Activity activity, List<HashMap<String, String>> data) {
		super(activity, R.layout.light_spinner_item, data);
		mLayoutInflater = LayoutInflater.from(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : mLayoutInflater.inflate(
				R.layout.light_spinner_item, parent, false);
		((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).get("name"));
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}
}
