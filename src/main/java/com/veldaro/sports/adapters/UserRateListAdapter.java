/*
 * Shows user ratings in a list; each row has the post text, username, score with a unit suffix,
 * like count and avatar, and rows are reused through a ViewHolder. One click listener given to the
 * constructor is attached to every row's like counter, and the counter carries its row position as
 * a tag. setUserRatings, addItem and emptyNoRefresh change the data without notifying the adapter,
 * so callers must call notifyDataSetChanged afterwards.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.R;
import com.veldaro.sports.models.UserRating;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户点评列表
 */
public class UserRateListAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount returns 0 and addItem works before setUserRatings is called;
	 * setUserRatings replaces it by reference.
	 */
	private List<UserRating> userRatings = new ArrayList<UserRating>();
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private LayoutInflater mLayoutInflater;
	private View.OnClickListener onDigClickListener;

	public UserRateListAdapter(Context mContext,View.OnClickListener onDigClickListener) {
		this.onDigClickListener = onDigClickListener;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return userRatings.size();
	}

	@Override
	public UserRating getItem(int position) {
		return userRatings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {

			holder = new ViewHolder();

			convertView = mLayoutInflater.inflate(R.layout.user_rate_list_item,
					parent, false);

			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.username = (TextView) convertView
					.findViewById(R.id.username);
			holder.rating = (TextView) convertView.findViewById(R.id.rating);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.digNum=(TextView) convertView.findViewById(R.id.dig_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserRating rating = getItem(position);
		
		holder.content.setText(rating.post);
		holder.username.setText(rating.username);
		holder.rating.setText(String.valueOf(rating.rating) + "分");
		// The tag is set on every bind, not only at inflation, so a recycled row never reports the
		// position it had before; it is the only row data on the view the shared listener
		// receives.
		holder.digNum.setTag(Integer.valueOf(position));
		holder.digNum.setText(String.valueOf(rating.likeNum));
		// The like state picks the pressed or disabled icon. Both branches set it because recycled
		// rows keep the previous item's icon.
		if(rating.isDig){
			holder.digNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.host_dig_pressed, 0, 0, 0);
		}else{
			holder.digNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.host_dig_disable, 0, 0, 0);
		}
		holder.digNum.setOnClickListener(onDigClickListener);
		
		// No option set is passed, so the loader's default display options apply.
		imageLoader.displayImage(rating.userAvatar, holder.avatar);

		return convertView;
	}

	public void setUserRatings(List<UserRating> userRatings) {
		this.userRatings = userRatings;
	}

	public void emptyNoRefresh() {
		userRatings.clear();
	}

	public void addItem(UserRating rating) {
		userRatings.add(rating);
	}

	public class ViewHolder {
		public TextView content;
		public TextView username;
		public TextView rating;
		public ImageView avatar;
		public TextView digNum;
	}

}
