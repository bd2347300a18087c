/*
 * Binds album items, held by the RecyclerArrayAdapter base class, into card views showing the
 * album name, its comment count with a suffix, and a thumbnail. A ZbbUtils setting, read on every
 * bind, decides whether the thumbnail is fetched from its thumb URL or a fixed placeholder is
 * shown. The image options use that same placeholder while loading, for an empty URI and on
 * failure, and cache results in memory and on disk.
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
import com.veldaro.sports.models.SportAlbum;
import com.veldaro.sports.utils.ZbbUtils;

public class AlbumListAdapter extends RecyclerArrayAdapter<SportAlbum,AlbumListAdapter.ViewHolder> {
	private ImageLoader imageLoader;
	private final Context mContext;
	private DisplayImageOptions options;

	public AlbumListAdapter(Context context) {
		imageLoader = ImageLoader.getInstance();
		mContext = context;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.item_list_header)
				.showImageForEmptyUri(R.drawable.item_list_header)
				.showImageOnFail(R.drawable.item_list_header)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.build();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing parent with false applies the parent's layout params without attaching the view,
		// which RecyclerView does itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.card_album_view, parent, false);
		return new ViewHolder(view);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView photo;
		public TextView title;
		public TextView comm;
		public ViewHolder(View itemView) {
			super(itemView);
			photo = (ImageView) itemView.findViewById(R.id.photo);
			title = (TextView) itemView.findViewById(R.id.title);
			comm = (TextView) itemView.findViewById(R.id.comm);
		}
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		SportAlbum mAlbum = getItem(position);
		holder.title.setText(mAlbum.getName());
		// Suffix follows the count directly, e.g. 12 renders as the number 12 followed by the
		// comment label.
		holder.comm.setText(mAlbum.getCommCount()+"评论");

		// The else branch resets the photo so a recycled holder never keeps a previous album's
		// thumbnail.
		if(ZbbUtils.isLoadingThumbImg(mContext)){
			imageLoader.displayImage(ZbbUtils.getPhotoThumbUrlByImgId(mAlbum.getThumbSid()),holder.photo,options);
		}else{
			holder.photo.setImageResource(R.drawable.item_list_header);
		}
	}

}
