/*
 * Shows a list of labels, each with an icon, from two parallel arrays matched by position. The
 * base ArrayAdapter gets simple_list_item_1 and the labels, so it supplies the count, but each row
 * is inflated from item_list_share with its own text1 and share_ico views.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaro.sports.R;

import java.util.Arrays;
import java.util.List;

//小图标展示类
public class ArrayAdapterWithIcon extends ArrayAdapter<String> {
	 
	 private List<Integer> images;
	 private List<String> items;
	 private LayoutInflater mLayoutInflater;
	 
	    /**
	     * images needs at least as many entries as items, or getView throws
	     * IndexOutOfBoundsException at the later positions.
	     */
	    public ArrayAdapterWithIcon(Context context, String[] items, Integer[] images) {
	        super(context, android.R.layout.simple_list_item_1, items);
	        this.images = Arrays.asList(images);
	        this.items = Arrays.asList(items);
	        mLayoutInflater = LayoutInflater.from(context);         
	    }
	 
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        // Each row is inflated anew on every call, so convertView is never reused.
	        View view = mLayoutInflater.inflate(R.layout.item_list_share, null);
	        TextView textView = (TextView) view.findViewById(android.R.id.text1);
	        ImageView icoView = (ImageView) view.findViewById(R.id.share_ico);
	        icoView.setImageResource(images.get(position));
	        textView.setText(items.get(position));
	        return view;
	    }
}
