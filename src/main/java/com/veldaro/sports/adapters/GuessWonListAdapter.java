/*
 * Lists a user's GuessHistory bet records in rows built from circle_comment_list_item, each
 * showing avatar, date, name, optional HTML content and a line describing the bet. The bet line
 * comes from resultDesc when it is present; otherwise it is built from the guess type with the
 * picked outcome or score. Rows reuse the comment layout, so the reply FloorView is emptied, the
 * result block and the dig count are hidden, and the gold block is shown. setGuessHistList and
 * empty notify the view, while emptyNoRefresh, addItem and addFirstItem leave notifying to the
 * caller.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.veldaro.sports.Application;
import com.veldaro.sports.R;
import com.veldaro.sports.dao.GuessRecord;
import com.veldaro.sports.models.GuessHistory;
import com.veldaro.sports.widgets.FloorView;

import java.util.ArrayList;
import java.util.List;

public class GuessWonListAdapter extends BaseAdapter{
	
	public final class ViewHolder {
		public ImageView itemAvatar;
		public TextView itemDate;
		public TextView itemUsername;
		public TextView itemContent;
		public TextView goldBet;
		public RelativeLayout goldLayout;
		public TextView itemDig;
		public RelativeLayout resLayout;
		public TextView digNum;
		public FloorView itemFloorView;
	}
	
	private static final String TAG = "GuessWonListAdapter";
	
	private Context mContext;
	private GuessWonListAdapter mAdapter;
	
	private List<GuessHistory> postList = new ArrayList<GuessHistory>();
	private LayoutInflater mLayoutInflater;
	private DisplayImageOptions options;
	private boolean isNeedRedrawFloorView = false;

	public GuessWonListAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		// Avatar options show the default avatar while loading, for empty URIs and on failure.
		// Bitmaps are cached in memory and on disk and decoded as RGB_565, which takes two bytes
		// per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.comm_avater_default)
				// resource or
				// drawable
				.showImageForEmptyUri(R.drawable.comm_avater_default)
				// resource
				// or
				// drawable
				.showImageOnFail(R.drawable.comm_avater_default)
				// resource or
				// drawable
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return postList.size();
	}

	@Override
	public GuessHistory getItem(int position) {
		return postList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setGuessHistList(List<GuessHistory> result) {
		postList = result;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			// Inflated without a parent, so the row is not attached here; the list attaches the
			// returned view.
			view = mLayoutInflater.inflate(
					R.layout.circle_comment_list_item, null);
		} else {
			view = convertView;
		}
		// A new holder is built and every view is looked up again on each call, including recycled
		// rows, because the holder is not stored as a tag.
		final GuessWonListAdapter.ViewHolder viewHolder = new GuessWonListAdapter.ViewHolder();
		viewHolder.itemAvatar = (ImageView) view
				.findViewById(R.id.last_floor_avater);
		viewHolder.itemDate = (TextView) view
				.findViewById(R.id.last_floor_date);

		viewHolder.itemUsername = (TextView) view
				.findViewById(R.id.last_floor_username);
		viewHolder.itemContent = (TextView) view
				.findViewById(R.id.last_floor_content);
		// itemDig and digNum both look up the same dig_num view.
		viewHolder.itemDig = (TextView) view.findViewById(R.id.dig_num);
		viewHolder.itemFloorView = (FloorView) view
				.findViewById(R.id.last_floor_reply);
		viewHolder.resLayout = (RelativeLayout)view.findViewById(R.id.res_layout);
		viewHolder.goldLayout = (RelativeLayout)view.findViewById(R.id.gold_layout);
		viewHolder.goldBet = (TextView)view.findViewById(R.id.gold_bet);
		viewHolder.digNum = (TextView)view.findViewById(R.id.dig_num);
		
		final GuessHistory post = postList.get(position);

		viewHolder.itemDate.setText(post.time);
		viewHolder.itemUsername.setText(post.name);

		// Missing or empty content hides the text view; otherwise the content is parsed as HTML.
		if (post.content == null || TextUtils.isEmpty(post.content)) {
			viewHolder.itemContent.setVisibility(View.GONE);
		} else {
			viewHolder.itemContent.setVisibility(View.VISIBLE);
			viewHolder.itemContent.setText(Html.fromHtml(post.content));
		}
		
		// Without resultDesc, the bet line is built from gtype. A win/loss guess shows the picked
		// outcome: result 1 is home win, 2 is draw, 3 is home loss, and any other value gives
		// empty parentheses. A score guess shows the home and away scores, such as (2:1). Any
		// other type shows only the stake in coins.
		if (post.resultDesc == null || TextUtils.isEmpty(post.resultDesc)) {
			String playRes = "";
			if (post.gtype == GuessRecord.TYPE_GAME_WON) {
				if (post.result == 1) {
					playRes = "主胜";
				} else if (post.result == 2) {
					playRes = "平";
				} else if (post.result == 3) {
					playRes = "主负";
				}
				viewHolder.goldBet.setText("猜胜负(" + playRes + ") " + post.bet + "金币");
			} else if (post.gtype == GuessRecord.TYPE_GAME_SCORE) {
				viewHolder.goldBet.setText("猜比分(" + post.hScore + ":" + post.gScore + ") " + post.bet + "金币");
			} else {
				viewHolder.goldBet.setText("我猜：" + post.bet + "金币");
			}
		} else {
			// With resultDesc, the type picks a title for a win/loss, score or quiz guess. Any
			// other type leaves the title empty, so the line starts with the parenthesised
			// description.
			String title = "";
			if (post.gtype == GuessRecord.TYPE_GAME_WON) {
				title = "猜胜负";
			} else if (post.gtype == GuessRecord.TYPE_GAME_SCORE) {
				title = "猜比分";
			} else if (post.gtype == GuessRecord.TYPE_VOTE) {
				title = "答题竞猜";
			}
			viewHolder.goldBet.setText(title + "(" + post.resultDesc + ") " + post.bet + "金币");
		}

		// On API 11 and later the FloorView's children are removed, so a recycled row shows no
		// replies left from an earlier item.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			viewHolder.itemFloorView.removeAllViews();
			viewHolder.itemFloorView.invalidate();
		}

		Application.getImageLoader().displayImage(post.avatar_url, viewHolder.itemAvatar, options);

		// Fixed visibility for every row: bet rows never show the result block or the dig count.
		viewHolder.resLayout.setVisibility(View.GONE);
		viewHolder.goldLayout.setVisibility(View.VISIBLE);
		viewHolder.digNum.setVisibility(View.INVISIBLE);
		return view;
	}
	
	
	/**
	 * Clears the held list in place, which is also the caller's list if one was passed to
	 * setGuessHistList.
	 */
	public void empty() {
		postList.clear();
		this.notifyDataSetChanged();
	}
	
	public void addFirstItem(GuessHistory grp) {
		postList.add(0, grp);
	}
	
	/**
	 * Every notification sets isNeedRedrawFloorView before the base class refreshes the list.
	 */
	@Override
	public void notifyDataSetChanged() {
		isNeedRedrawFloorView = true;
		super.notifyDataSetChanged();
	}
	
	public void emptyNoRefresh() {
		postList.clear();
	}
	
	public void addItem(GuessHistory grp) {
		postList.add(grp);
	}
}
