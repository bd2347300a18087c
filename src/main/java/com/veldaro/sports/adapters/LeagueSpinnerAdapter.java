/*
 * Supplies spinner rows showing league names taken from a string array. The constructor passes the
 * array to ArrayAdapter, which provides the row count, and keeps its own reference for text
 * lookup. The collapsed spinner and its drop-down list both inflate the light_spinner_item layout
 * and fill its text1 view with the name at the requested position.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.veldaro.sports.R;

/**
 * Spinner adapter that shows league names.
 */
public class LeagueSpinnerAdapter extends ArrayAdapter<String> implements SpinnerAdapter {
    /**
     * Same array handed to the superclass, so mLeagues[position] lines up with the positions
     * ArrayAdapter counts.
     */
    private String[] mLeagues = null;

    private LayoutInflater mLayoutInflater;

    /**
     * Constructor.
     *
     * @param context the hosting activity where the spinner lies on.
     */
    public LeagueSpinnerAdapter(Context context, String[] objects) {
        // The built-in layout id passed here is not used for drawing, because both view methods
        // below inflate light_spinner_item themselves.
        super(context, android.R.layout.simple_list_item_1, objects);
        mLayoutInflater = LayoutInflater.from(context);
        mLeagues = objects;
    }

    /**
     * Inflates the drop-down view
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is not reused, so no state from
        // an earlier row can carry over.
        View view = mLayoutInflater.inflate(R.layout.light_spinner_item, parent, false);
        TextView spinnerTitleTxtView = (TextView) view.findViewById(android.R.id.text1);
        spinnerTitleTxtView.setText(mLeagues[position]);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.light_spinner_item, parent, false);
        TextView spinnerTitleTxtView = (TextView) view.findViewById(android.R.id.text1);
        spinnerTitleTxtView.setText(mLeagues[position]);
        return view;
    }
}
