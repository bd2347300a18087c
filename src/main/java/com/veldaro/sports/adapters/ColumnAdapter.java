/*
 * Binds ColumnCollection items to cards in a RecyclerView, showing title, brief, last-update text
 * and a cover image. Items come from RecyclerArrayAdapter through getItem. onCreateViewHolder
 * inflates a card whose ViewHolder looks up its views once, and onBindViewHolder fills them for
 * each position.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.R;
import com.veldaro.sports.models.ColumnCollection;
import com.veldaro.sports.utils.ZbbUtils;

public class ColumnAdapter extends
		RecyclerArrayAdapter<ColumnCollection, ColumnAdapter.ViewHolder> {
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public TextView tv_title;
		public TextView tv_digest;
		public TextView tv_lastUpdate;
		public ImageView img_coverImg;

		public ViewHolder(View v) {
			super(v);
			tv_title = (TextView) v.findViewById(R.id.title);
			tv_digest = (TextView) v.findViewById(R.id.digest);
			tv_lastUpdate = (TextView) v.findViewById(R.id.lastUpdate);
			img_coverImg = (ImageView) v.findViewById(R.id.cover_img);
		}
	}

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private final Context mContext;
	private DisplayImageOptions options;

	public ColumnAdapter(Context cxt) {
		mContext = cxt;
		// The list header drawable is shown while loading, for an empty URI and on failure, and
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.item_list_header)
				.showImageForEmptyUri(R.drawable.item_list_header)
				.showImageOnFail(R.drawable.item_list_header)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.build();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.card_column_view, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		ColumnCollection columnCollection = getItem(position);
		viewHolder.tv_title.setText(columnCollection.title);
		viewHolder.tv_digest.setText(columnCollection.brief);
		viewHolder.tv_lastUpdate.setText(columnCollection.lastUpdate);
		// When ZbbUtils.isLoadingThumbImg is false, no image is fetched and the placeholder is set
		// directly. This also replaces whatever a recycled holder was showing.
		if (ZbbUtils.isLoadingThumbImg(mContext))
			imageLoader.displayImage(
					ZbbUtils.getColumnThumbUrlByImgId(columnCollection.coverImgSid),
					viewHolder.img_coverImg, options);
		else
			viewHolder.img_coverImg.setImageResource(R.drawable.item_list_header);
	}

}
