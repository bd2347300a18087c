package com.veldaro.sports.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.R;
import com.veldaro.sports.models.GroupInfo;
import com.veldaro.sports.utils.ZbbUtils;

import java.util.List;

/**
 * Rows of the circle list: each circle's logo, name and topic count. It keeps the list it is
 * given, not a copy.
 */
public class CircleGroupItemAdapter extends BaseAdapter {

	private List<GroupInfo> grpList;
	private LayoutInflater mLayoutInflater;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public CircleGroupItemAdapter(Activity activity, List<GroupInfo> grpList) {
		this.grpList = grpList;
		this.mLayoutInflater = LayoutInflater.from(activity);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_team)
				.showImageForEmptyUri(R.drawable.ic_default_team)
				.showImageOnFail(R.drawable.ic_default_team)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setGrpList(List<GroupInfo> grpList) {
		this.grpList = grpList;
	}

	@Override
	public int getCount() {
		return grpList.size();
	}

	@Override
	public GroupInfo getItem(int position) {
		return grpList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_circle_group, parent, false);
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.circle_logo);
			holder.name = (TextView) convertView.findViewById(R.id.circle_title);
			holder.brief = (TextView) convertView.findViewById(R.id.circle_brief);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupInfo grp = grpList.get(position);
		holder.name.setText(grp.getName());
		holder.brief.setText("共发表帖子" + grp.getTotaltopic() + "个");
		imageLoader.displayImage(ZbbUtils.getCatLogoUrlByImgId(grp.getLogo()), holder.logo, options);
		return convertView;
	}

	static class ViewHolder {
		ImageView logo;
		TextView name;
		TextView brief;
	}
}
