package com.veldaro.sports.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.R;
import com.veldaro.sports.dao.BlackList;

import java.util.List;

/**
 * Rows of the blacklist: each blocked user's avatar, name and a delete button. The button carries
 * its BlackList row as tag and hands its clicks to the listener given (BlackListActivity).
 */
public class BlackListAdapter extends BaseAdapter {

	private List<BlackList> blackList;
	private LayoutInflater mLayoutInflater;
	private View.OnClickListener mListener;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public BlackListAdapter(Activity activity, List<BlackList> blackList, View.OnClickListener listener) {
		this.blackList = blackList;
		this.mListener = listener;
		this.mLayoutInflater = LayoutInflater.from(activity);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.public_default_avatar)
				.showImageForEmptyUri(R.drawable.public_default_avatar)
				.showImageOnFail(R.drawable.public_default_avatar)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	public void setBlackList(List<BlackList> blackList) {
		this.blackList = blackList;
	}

	@Override
	public int getCount() {
		return blackList.size();
	}

	@Override
	public BlackList getItem(int position) {
		return blackList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_black_list, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.user_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.username);
			holder.delete = convertView.findViewById(R.id.delete);
			holder.delete.setOnClickListener(mListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BlackList bUser = blackList.get(position);
		holder.name.setText(bUser.getBlackname());
		holder.delete.setTag(bUser);
		imageLoader.displayImage(bUser.getBlackavatar(), holder.avatar, options);
		return convertView;
	}

	static class ViewHolder {
		ImageView avatar;
		TextView name;
		View delete;
	}
}
