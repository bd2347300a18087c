/*
 * Shows search keyword suggestions, each a map with a name and a count, turning the count into a
 * line naming how many videos or photo sets match. The list passed to the constructor is kept as
 * it is, so clear() and addAllItem() change the caller's list too. addAllItem does not notify the
 * view; clear does.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldaro.sports.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchKeywordListAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<HashMap<String, String>> keywordList = new ArrayList<HashMap<String, String>>();
	private Integer type;
	private Context mContext;
	
	public SearchKeywordListAdapter(Context mContext, List<HashMap<String, String>> keywordlist, Integer type) {
		this.mContext = mContext;
		mLayoutInflater = LayoutInflater.from(mContext);
		// The cast needs an ArrayList; any other List type throws ClassCastException here.
		keywordList = (ArrayList<HashMap<String, String>>) keywordlist;
		this.type = type;
	}

	public void clear() {
		keywordList.clear();
		this.notifyDataSetChanged();
	}

	public void addAllItem(List<HashMap<String, String>> item) {
		keywordList.addAll(item);
	}

	@Override
	public int getCount() {
		return keywordList.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return keywordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		// Holders are built once per inflated row and kept in the view's tag for reuse.
		if (convertView == null) {
			 listItemView = new ListItemView();
			 convertView = mLayoutInflater.inflate(R.layout.item_search_kw, null);
			 listItemView.txtView1 = (TextView) convertView.findViewById(R.id.show_hidden);
			 listItemView.txtView2 = (TextView)convertView.findViewById(R.id.textView2);
			 convertView.setTag(listItemView);
		}else{
			listItemView = (ListItemView)convertView.getTag();
		}
		listItemView.txtView1.setText(keywordList.get(position).get("name"));
		// A count of "-1" blanks the second line; any other value is shown in the sentence.
		if(!"-1".equals(keywordList.get(position).get("count"))){
			// Type 1 uses the video wording, any other value the photo-set wording; a null type
			// throws when unboxed.
			if(type == 1){
				listItemView.txtView2.setText("共有" + keywordList.get(position).get("count")+ "个视频");
			}else{
				listItemView.txtView2.setText("共有" + keywordList.get(position).get("count")+ "个图集");
			}
		}else{
			listItemView.txtView2.setText("");
		}
		
		return convertView;
	}

	public final class ListItemView {
		public TextView txtView1;
		public TextView txtView2;
	}
}
