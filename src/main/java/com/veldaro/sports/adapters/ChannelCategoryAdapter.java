/*
 * Shows category names and highlights the selected ones, using a boolean array matched to the
 * category list by position. Selected rows get white text on a pink background and a pressed icon;
 * unselected rows get gray text on white and a normal icon. Icons are attached only to three
 * categories, matched against string resources. setmSelected swaps in a new array, but the caller
 * must call notifyDataSetChanged for it to show.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldaro.sports.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelCategoryAdapter extends BaseAdapter{
	
	private List<String> mCategories = new ArrayList<String>();
	/**
	 * Must have at least as many entries as mCategories, since getView indexes it by position.
	 */
	private boolean[] mSelected;
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	public ChannelCategoryAdapter(Context context,List<String> categories,boolean[] selected){
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mCategories = categories;
		mSelected = selected;
	}

	/**
	 * Replaces the reference only; rows update on the next getView.
	 */
	public void setmSelected(boolean[] mSelected) {
		this.mSelected = mSelected;
	}

	@Override
	public int getCount() {
		return mCategories.size();
	}

	@Override
	public Object getItem(int position) {
		return mCategories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Prints every call, with position and convertView, to standard output.
		System.out.println("getView " + position + " " + convertView);
		ListItemView listItemView = new ListItemView();  
	    if(convertView == null){  
	        convertView = mLayoutInflater.inflate(R.layout.tv_item_category_list, null);  
	        listItemView.txtTitle = (TextView) convertView.findViewById(R.id.tv_content); 
	        // The tag lets a recycled view reuse its title lookup.
	        convertView.setTag(listItemView);
	    }else{
	    	listItemView = (ListItemView) convertView.getTag();
	    }
	   
	    listItemView.txtTitle.setText(mCategories.get(position));
	    // Clears any icon first so a recycled row whose category has none doesn't keep the
	    // previous icon.
	    listItemView.txtTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	    if(mSelected[position]){
	    	listItemView.txtTitle.setTextColor(mContext.getResources().getColor(R.color.white));
	    	// The colour goes on the whole row, while the text colour applies only to the title.
	    	convertView.setBackgroundColor(mContext.getResources().getColor(R.color._text__pink));
	    	// Matching uses the string resources, so it follows whatever text those resources
	    	// hold.
	    	if(mCategories.get(position).equals(mContext.getResources().getString(R.string.tv_sport))){
	    		Drawable img = mContext.getResources().getDrawable(R.drawable.tv_icon_sport_press);
	    		 listItemView.txtTitle.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
	    	}else if(mCategories.get(position).equals(mContext.getResources().getString(R.string.tv_weishi))){
	    		Drawable img = mContext.getResources().getDrawable(R.drawable.tv_icon_weishi_pressed);
	    		 listItemView.txtTitle.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
	    	}else if(mCategories.get(position).equals(mContext.getResources().getString(R.string.tv_yangshi))){
	    		Drawable img = mContext.getResources().getDrawable(R.drawable.tv_icon_yangshi_pressed);
	    		 listItemView.txtTitle.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
	    	}
	    }else{
	    	// A fixed gray literal, unlike the resource colours used elsewhere.
	    	listItemView.txtTitle.setTextColor(Color.parseColor("#ff6a7989"));
	    	convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
	    	if(mCategories.get(position).equals(mContext.getResources().getString(R.string.tv_sport))){
	    		Drawable img = mContext.getResources().getDrawable(R.drawable.tv_icon_sport_normal);
	    		 listItemView.txtTitle.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
	    	}else if(mCategories.get(position).equals(mContext.getResources().getString(R.string.tv_weishi))){
	    		Drawable img = mContext.getResources().getDrawable(R.drawable.tv_icon_weishi_normal);
	    		 listItemView.txtTitle.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
	    	}else if(mCategories.get(position).equals(mContext.getResources().getString(R.string.tv_yangshi))){
	    		Drawable img = mContext.getResources().getDrawable(R.drawable.tv_icon_yangshi_normal);
	    		 listItemView.txtTitle.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
	    	}
	    }

		return convertView;
	}

	public final class ListItemView {
		public TextView txtTitle;
	}

}
