/*
 * Feeds a two-level ExpandableListView of game categories: groupList holds the top-level
 * categories and childList holds each group's sub-categories at the same index. Group rows show
 * the category name and a logo whose URL ZbbUtils builds from the image id, loaded by the image
 * loader. An extra corner image appears only when the group has children. Child rows show only the
 * sub-category name.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.R;
import com.veldaro.sports.models.GameCategory;
import com.veldaro.sports.utils.ZbbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 专门用于初始化主界面左边ExpandableListView控件的适配器
 * 
 */
public class MainExpandableListAdapter extends BaseExpandableListAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private Context mContext;
	/**
	 * Index i holds the children of groupList element i. The two lists need matching sizes, or the
	 * child lookups for a group throw IndexOutOfBoundsException.
	 */
	private List<List<GameCategory>> childList = new ArrayList<List<GameCategory>>();
	private List<GameCategory> groupList = new ArrayList<GameCategory>();

	/**
	 * Built once in the constructor from the given context and reused by both view methods.
	 */
	public LayoutInflater mLayoutInflater;

	public MainExpandableListAdapter(Context context,
			List<List<GameCategory>> chList, List<GameCategory> grList) {
		mContext = context;
		childList = chList;
		groupList = grList;

		mLayoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Returns the element itself, not a copy. Positions index straight into the nested lists, so
	 * an out-of-range pair throws.
	 */
	@Override
	public Object getChild(int groupPos, int childPos) {
		return childList.get(groupPos).get(childPos);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPos, int childPos, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// A new holder is created on each call and never stored in a tag, so it only gives names
		// to the views looked up during this bind.
		ChildViewHolder viewholder = new ChildViewHolder();
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.item_leagues, null);
		}

		viewholder.itemText = (TextView) convertView.findViewById(R.id.name);

		GameCategory childElem = childList.get(groupPos).get(childPos);
		// A null child entry leaves the recycled row's earlier text on screen.
		if (childElem != null) {
			viewholder.itemText.setText(childElem.getCategory());
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// 返回每一个二级列表的个数
		return childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// 返回一级列表的个数
		return groupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPos, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder viewholder = new GroupViewHolder();
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.item_main_cat_list, null);
		}

		viewholder.itemText = (TextView) convertView.findViewById(R.id.cat_name);
		viewholder.iconView = (ImageView) convertView.findViewById(R.id.img);
		viewholder.cornerView = (ImageView) convertView.findViewById(R.id.img2);
		
		viewholder.itemText.setText(groupList.get(groupPos).getCategory());
		
		// The logo URL comes from the group's image id. The image loader then fetches it and shows
		// it in the icon view.
		String logoUrl = ZbbUtils.getCatLogoUrlByImgId(groupList.get(groupPos).getImgId());
		imageLoader.displayImage(logoUrl, viewholder.iconView);
		
		// The corner image is shown only for groups with at least one child. For example, a group
		// whose child list is empty gets GONE.
		if(childList.get(groupPos).size() == 0){
			viewholder.cornerView.setVisibility(View.GONE);
		}else{
			viewholder.cornerView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Reports stable ids, although the ids returned are only the group and child positions.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class GroupViewHolder {
		public TextView itemText;
		public ImageView iconView;
		public ImageView cornerView;
	}

	private class ChildViewHolder {
		public TextView itemText;
	}

}
