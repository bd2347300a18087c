/*
 * Binds a list of formation slots to lineup rows, one player per row, using a ViewHolder cached in
 * each row's tag. getView picks the row layout from the homeOrAway flag, then fills in name, shirt
 * number, position, substitution minute, event flags, rating and photo. The photo is loaded
 * through the shared Universal Image Loader instance. Callers supply data through setSlotList and
 * then must refresh the list themselves, since the setter only swaps the reference.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.R;
import com.veldaro.sports.models.SoccerFormationSlot;

import java.util.ArrayList;
import java.util.List;

/*
 * 球员阵容列表的适配器类
 */
public class LineupPlayerItemAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount is 0 until setSlotList is called. The adapter holds the caller's
	 * list directly rather than a copy.
	 */
	private List<SoccerFormationSlot> slotList = new ArrayList<SoccerFormationSlot>();
	private LayoutInflater mLayoutInflater;
	private Context context;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options; // 配置图片加载及显示选项

	// 是否是主队阵容，是true,否 false
	private boolean homeOrAway;

	@Override
	public int getCount() {
		return slotList.size();
	}

	@Override
	public SoccerFormationSlot getItem(int position) {
		return slotList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every visible field is set on each call, either to a value or to a hidden state, so a
	 * recycled row never keeps flags or text from the player it showed before.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The context and inflater are taken from the parent on each call because no constructor
		// supplies them. Later resource lookups depend on this context.
		context = parent.getContext();
		mLayoutInflater = LayoutInflater.from(context);
		// The child views are looked up only when a row is first inflated. After that the holder
		// stored with setTag gives direct access to them.
		if (convertView == null) {
			holder = new ViewHolder();

			if (homeOrAway) {
				convertView = mLayoutInflater.inflate(
						R.layout.formation_group_item, parent, false);
			} else {
				convertView = mLayoutInflater.inflate(
						R.layout.list_guest_lineup_player_item, parent, false);
			}

			holder.photo = (ImageView) convertView
					.findViewById(R.id.player_photo);
			holder.number = (TextView) convertView
					.findViewById(R.id.player_number);
			holder.name = (TextView) convertView.findViewById(R.id.player_name);
			holder.postion = (TextView) convertView
					.findViewById(R.id.player_position);
			holder.rating = (TextView) convertView
					.findViewById(R.id.player_rating);
			holder.subInfo = (TextView) convertView.findViewById(R.id.sub_info);
			holder.subFlag = (ImageView) convertView
					.findViewById(R.id.sub_flag);
			holder.goalFlag = (ImageView) convertView
					.findViewById(R.id.goal_flag);
			holder.ogFlag = (ImageView) convertView.findViewById(R.id.og_flag);
			holder.yelFlag = (ImageView) convertView.findViewById(R.id.yel_flag);
			holder.yelRedFlag = (ImageView) convertView
					.findViewById(R.id.yel_red_flag);
			holder.redFlag = (ImageView) convertView.findViewById(R.id.red_flag);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SoccerFormationSlot slot = slotList.get(position);

		// The number is shown only when it is positive. For example, 10 becomes "10号", while 0
		// makes the view INVISIBLE so it still takes up its space.
		if (slot.number > 0) {
			holder.name.setText(slot.player_name);
			holder.number.setText(String.valueOf(slot.number) + "号");
			holder.number.setVisibility(View.VISIBLE);
		} else {
			holder.name.setText(slot.player_name);
			holder.number.setVisibility(View.INVISIBLE);
		}

		holder.postion.setText(slot.player_position);

		// 如果有上场时间或下场时间，就显示，没有则隐藏
		if (slot.sub_on_time > 0) {
			holder.subInfo.setText(String.valueOf(slot.sub_on_time) + "'");
			holder.subFlag.setImageResource(R.drawable.ic_match_event_substitution_in);
			holder.subInfo.setVisibility(View.VISIBLE);
			holder.subInfo.setTextColor(context.getResources().getColor(R.color.sub_on_green));
			holder.subFlag.setVisibility(View.VISIBLE);
		} else if (slot.sub_off_time > 0) {
			holder.subInfo.setText(String.valueOf(slot.sub_off_time) + "'");
			holder.subFlag.setImageResource(R.drawable.ic_match_event_substitution_out);
			holder.subInfo.setVisibility(View.VISIBLE);
			holder.subInfo.setTextColor(context.getResources().getColor(R.color.sub_off_red));
			holder.subFlag.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so a player without a substitution has no empty gap left
			// in the row.
			holder.subInfo.setVisibility(View.GONE);
			holder.subFlag.setVisibility(View.GONE);
		}

		// 进球，乌龙球，黄牌，红牌的标志如果没有就隐藏，有的话就显示
		if (slot.is_goal) {
			holder.goalFlag.setVisibility(View.VISIBLE);
		} else {
			holder.goalFlag.setVisibility(View.GONE);
		}
		if (slot.is_own_goal) {
			holder.ogFlag.setVisibility(View.VISIBLE);
		} else {
			holder.ogFlag.setVisibility(View.GONE);
		}
		if (slot.is_yellow) {
			holder.yelFlag.setVisibility(View.VISIBLE);
		} else {
			holder.yelFlag.setVisibility(View.GONE);
		}

		if (slot.is_second_yel) {
			holder.yelRedFlag.setVisibility(View.VISIBLE);
		} else {
			holder.yelRedFlag.setVisibility(View.GONE);
		}
		if (slot.is_red) {
			holder.redFlag.setVisibility(View.VISIBLE);
		} else {
			holder.redFlag.setVisibility(View.GONE);
		}

		holder.rating.setText(String.valueOf(slot.rating));

		// Null is passed as the loading listener. The options field is passed as it stands to
		// control how the image is loaded and shown.
		imageLoader.displayImage(slot.player_photo, holder.photo, options, null);

		// 如果有球员有评分，就显示，没有评分将隐藏View
		if (slot.rating > 0) {
			holder.rating.setText(String.valueOf(slot.rating));
			holder.rating.setVisibility(View.VISIBLE);
		} else {
			holder.rating.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	public List<SoccerFormationSlot> getSlotList() {
		return slotList;
	}

	public void setSlotList(List<SoccerFormationSlot> slotList) {
		this.slotList = slotList;
	}

	class ViewHolder {
		public ImageView photo; // 头像
		public TextView number; // 号码
		public TextView name; // 姓名
		public TextView postion; // 位置
		public TextView rating; // 评分

		public TextView subInfo; // 上下场信息
		public ImageView subFlag; // 换人
		public ImageView goalFlag; // 进球
		public ImageView ogFlag; // 乌龙球
		public ImageView yelFlag; // 黄牌
		public ImageView yelRedFlag; // 第二张黄牌 -> 红牌
		public ImageView redFlag; // 红牌
	}

}
