/*
 * Lists bonus detail rows in one of two layouts, chosen by the type given at construction. Type 1
 * shows a task record with its time, a bonus signed and coloured by its sign, and an optional
 * balance; any other type shows a guess record with its time, the guess and bet, and either the
 * win and correct answer or a not-yet-drawn label, depending on status. Rows are added with
 * addItem and cleared with emptyNoRefresh, and neither calls notifyDataSetChanged, so the caller
 * must refresh the list afterwards.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldaro.sports.R;
import com.veldaro.sports.models.BonusDetail;
import com.veldaro.sports.utils.ZbbUtils;

import java.util.ArrayList;
import java.util.List;

public class BonusDetailAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private Context context;
	private int mType;
	
	/**
	 * The type is fixed for the adapter's lifetime, so every recycled view comes from the same
	 * layout and its cached holder fields stay valid.
	 */
	public BonusDetailAdapter(Context context, int type) {
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
		mType = type;
	}

	@Override
	public int getCount() {
		return bonusList.size();
	}

	@Override
	public BonusDetail getItem(int position) {
		return bonusList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			if(mType==1){
				convertView = mLayoutInflater.inflate(R.layout.item_task_detail, parent, false);
			}else{
				convertView = mLayoutInflater.inflate(R.layout.item_my_guess_list, parent, false);
			}
			
			holder.desc = (TextView) convertView.findViewById(R.id.task_name);
			holder.timeDesc = (TextView) convertView.findViewById(R.id.time_desc);
			holder.time = (TextView) convertView.findViewById(R.id.bonus_desc);
			holder.result = (TextView) convertView.findViewById(R.id.result_desc);
			holder.bonus = (TextView) convertView.findViewById(R.id.finish_desc);
			holder.balance = (TextView) convertView.findViewById(R.id.balance_desc);
			// The holder is stored as the tag so recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		BonusDetail detail = bonusList.get(position);
		holder.desc.setText(detail.desc);

		// 竞猜竞猜显示时间+答案，任务显示时间
		if (mType == 1) {
			// Here time is dereferenced without the null check the other branch makes, so type-1
			// records need a time.
			holder.time.setText(ZbbUtils.getFormatTimeStringForDeadline(detail.time.toString()));
		} else {
			if(detail.time!=null){
				holder.timeDesc.setText(ZbbUtils.getFormatTimeStringForDeadline(detail.time.toString()));
			}else{
				holder.timeDesc.setText("");
			}
			// For example, answer A with a bet of 10 renders as the guess label, then A, then 10
			// coins in parentheses.
			holder.time.setText("我猜：" + detail.myAnswer+"("+detail.bet+"金币)");
		}

		if (mType == 1) {
			// A positive bonus gets a plus sign and red, e.g. 5 becomes "+5"; zero or a negative
			// value prints as is in green, e.g. -3 stays "-3".
			if(detail.bonus>0){
				holder.bonus.setText("+" + detail.bonus);
				holder.bonus.setTextColor(context.getResources().getColor(R.color.text_holo_red));
			}else{
				holder.bonus.setText(String.valueOf(detail.bonus));
				holder.bonus.setTextColor(context.getResources().getColor(R.color.text_holo_green));
			}
			
			// The balance line is hidden entirely when there is no balance, instead of showing an
			// empty label.
			if (detail.balance != null) {
				holder.balance.setVisibility(View.VISIBLE);
				holder.balance.setText("余额：" + detail.balance+"金币");
			} else {
				holder.balance.setVisibility(View.GONE);
			}
		} else {
			// Only status 2 reveals the correct answer; every other status hides it and shows the
			// not-yet-drawn label in dark gray.
			if (detail.status == 2) {
				if (detail.isAnswer) {
					holder.bonus.setText("赢(+" + detail.bonus + ")");
					holder.bonus.setTextColor(context.getResources().getColor(R.color.text_holo_red));
				}else{
					holder.bonus.setText("");
				}
				holder.result.setVisibility(View.VISIBLE);
				holder.result.setText("正确答案：" + detail.result);
			} else {
				holder.result.setVisibility(View.GONE);
				holder.bonus.setTextColor(context.getResources().getColor(R.color.text_color_gray_dark));
				holder.bonus.setText("未开奖");
			}
		}

		return convertView;
		
	}
	
	/**
	 * Clears without notifying, so the list keeps its old count until the caller refreshes.
	 */
	public void emptyNoRefresh() {
		bonusList.clear();
	}
	
	private List<BonusDetail> bonusList = new ArrayList<BonusDetail>();
	public void addItem(BonusDetail cDetail) {
		bonusList.add(cDetail);
	}
	
	class ViewHolder { 
		TextView desc;
		TextView time;
		TextView result;
		TextView bonus;
		public TextView timeDesc;
		public TextView balance;
	}
}
