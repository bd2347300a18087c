/*
 * Binds a list of CircleItem posts to ListView rows and reuses row views through a ViewHolder
 * stored in each row's tag. getView fills in the avatar, username, HTML-rendered content, publish
 * time, comment and like counts, and source label. It then rebuilds the thumbnail area: hidden for
 * no images, one sized ImageView for a single image, or an inflated layout with four slots for
 * more. Avatar and thumbnail loads all go through the shared ImageLoader singleton, using the two
 * option sets built in the constructor. The list is held by reference, so callers that change it
 * or call setCircleList must notify the adapter themselves.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.veldaro.sports.R;
import com.veldaro.sports.models.CircleItem;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserCircleItemAdapter extends BaseAdapter {
	private static final String TAG="CircleItemAdapter";
	/**
	 * Held by reference, not copied: the constructor and setCircleList overwrite it, and getCount
	 * and getView read it directly.
	 */
	private List<CircleItem> circleList=new ArrayList<CircleItem>();
	private LayoutInflater mLayoutInflater;
	private Context context;
	
	/** images loader */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Thumbnail options: item_list_header shows while loading, for an empty URI and on failure;
	 * images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
	 * pixel.
	 */
	private DisplayImageOptions options;
	/**
	 * Avatar options: same caching and decoding, but the default avatar is the fallback in every
	 * case.
	 */
	private DisplayImageOptions avatarOptions;
	
	/**
	 * Builds both option sets once, so every getView call reuses them instead of building them per
	 * row.
	 */
	public UserCircleItemAdapter(Context context,List<CircleItem> circleList){
		super();
		this.context=context;
		this.mLayoutInflater=LayoutInflater.from(context);
		this.circleList=circleList;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.item_list_header)
				.showImageForEmptyUri(R.drawable.item_list_header)
				.showImageOnFail(R.drawable.item_list_header)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.avatarOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.public_default_avatar)
		.showImageForEmptyUri(R.drawable.public_default_avatar)
		.showImageOnFail(R.drawable.public_default_avatar)
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	@Override
	public int getCount() {
		return this.circleList.size();
	}

	@Override
	public CircleItem getItem(int position) {
		return circleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so ids do not follow items when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row. Inflate one, look up each child once
		// and cache them in a ViewHolder on the tag; recycled rows skip the findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			// attachToRoot is false, so the row gets the parent's layout params without being
			// added to it; the ListView adds it.
			convertView = mLayoutInflater.inflate(R.layout.item_user_circle_list,
					parent, false);
			holder.avatar=(ImageView) convertView.findViewById(R.id.avatar);
			holder.from=(TextView) convertView.findViewById(R.id.from);
			holder.username=(TextView) convertView.findViewById(R.id.username);
			holder.content=(TextView) convertView.findViewById(R.id.content);
			holder.pubtime=(TextView) convertView.findViewById(R.id.pubtime);
			holder.comminfo=(TextView) convertView.findViewById(R.id.comminfo);
			holder.showHidden=(TextView) convertView.findViewById(R.id.show_hidden);
			holder.thumbList=(RelativeLayout) convertView.findViewById(R.id.thumb_list);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CircleItem ci=circleList.get(position);
		Utils.printLog(TAG, "holder == null >> "+(holder == null));
		Utils.printLog(TAG, "holder.avatar == null >> "+(holder.avatar == null));
		Utils.printLog(TAG, "options == null >> "+(options== null));
		
		// The null listener means no completion callback; avatarOptions supplies the default
		// avatar while loading, for an empty URI and on failure.
		imageLoader.displayImage(ci.getAvatar(), holder.avatar,this.avatarOptions,null);
		holder.username.setText(ci.getUsername());
		// Content is rendered as HTML, so tags in it become styled text rather than literal
		// characters.
		holder.content.setText(Html.fromHtml(ci.getContent()));
		holder.pubtime.setText(ci.getPubtime());
		Utils.printLog(TAG, "holder.content.getLineCount() >> " + holder.content.getLineCount());
		
		// The toggle depends on the raw content string, markup included. An 81-character string
		// with tags shows it even if its rendered text is shorter. Both branches set visibility
		// because a recycled row may carry the other state.
		if(ci.getContent().length()<=80){
			holder.showHidden.setVisibility(View.GONE);
		}else{
			holder.showHidden.setVisibility(View.VISIBLE);
		}
		
		// Joins the two counts with fixed labels; for example, 3 comments and 5 likes give
		// "3个评论，5个赞".
		holder.comminfo.setText(ci.getCommnum()+"个评论，"+ci.getLikenum()+"个赞");
		
		//thumb list
		holder.thumbList.removeAllViews();
		
		// removeAllViews above clears thumbnails left from the item this recycled row showed
		// before. Each branch below starts from an empty container.
		if(ci.getImgList().size()==1){
			holder.thumbList.setVisibility(View.VISIBLE);
			ImageView thumb=new ImageView(context);
			// The view is added before its params are read: addView without params gives it
			// default RelativeLayout.LayoutParams from the parent, and the cast below relies on
			// that. Before adding, getLayoutParams returns null.
			holder.thumbList.addView(thumb);

			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) thumb.getLayoutParams();
			// getDimension returns pixels as a float and the cast truncates, so 120.75 becomes
			// 120.
			params.width=(int) context.getResources().getDimension(R.dimen.circle_one_thumb_width);
			params.height=(int) context.getResources().getDimension(R.dimen.circle_one_thumb_height);
			thumb.setLayoutParams(params);
			thumb.setScaleType(ImageView.ScaleType.FIT_START);
			
			// When isLoadingThumbImg is true, the thumbnail loads normally. Otherwise it is
			// displayed only if a file for its URL is already in the disk cache, and the
			// placeholder is set directly, so nothing is fetched.
			if (ZbbUtils.isLoadingThumbImg(context)) {
				imageLoader.displayImage(ZbbUtils.getCircleThumbUrlByImgId(ci.getImgList()
						.get(0).getSid()), thumb,options,null);
			} else {
				File thumbFile = DiskCacheUtils.findInCache(
						ZbbUtils.getCircleThumbUrlByImgId(ci.getImgList()
								.get(0).getSid()), imageLoader.getDiskCache());

				Utils.printLog(TAG,"thumb != null >> " + (thumb != null));

				if (thumbFile != null) {
					imageLoader.displayImage(ZbbUtils.getCircleThumbUrlByImgId(ci.getImgList()
							.get(0).getSid()), thumb,options,null);
				} else {
					thumb.setImageResource(R.drawable.item_list_header);
				}
			}
		}else if(ci.getImgList().size()==0){
			// With no images the area is hidden, and it is already empty after removeAllViews.
			holder.thumbList.setVisibility(View.GONE);
		}else {
			holder.thumbList.setVisibility(View.VISIBLE);
			// A null root means the layout's own root layout attributes are dropped, and the
			// container supplies default params on addView.
			View thumbListLayout=mLayoutInflater.inflate(R.layout.circle_thumb_list, null);
			holder.thumbList.addView(thumbListLayout);
			
			ImageView thumb1=(ImageView) thumbListLayout.findViewById(R.id.thumb1);
			ImageView thumb2=(ImageView) thumbListLayout.findViewById(R.id.thumb2);
			ImageView thumb3=(ImageView) thumbListLayout.findViewById(R.id.thumb3);
			ImageView thumb4=(ImageView) thumbListLayout.findViewById(R.id.thumb4);
			// Only indexes 0 to 3 have a case, so a fifth or later image gets no slot. With two
			// images, only thumb1 and thumb2 are filled and made visible. Each case applies the
			// same load-or-cache rule as the single-image branch.
			for(int i=0;i<ci.getImgList().size();i++){
				switch(i){
				case 0:
					if (ZbbUtils.isLoadingThumbImg(context)) {
						imageLoader.displayImage(ZbbUtils.getCircleThumbUrlByImgId(ci.getImgList()
								.get(i).getSid()), thumb1,options,null);
					} else {
						File thumbFile = DiskCacheUtils.findInCache(
								ZbbUtils.getCircleThumbUrlByImgId(ci.getImgList()
										.get(i).getSid()), imageLoader.getDiskCache());

						Utils.printLog(TAG,"thumb != null >> " + (thumb1 != null));

						if (thumbFile != null) {
							imageLoader.displayImage(ZbbUtils.getCircleThumbUrlByImgId(ci.getImgList()
									.get(i).getSid()), thumb1,options,null);
						} else {
							thumb1.setImageResource(R.drawable.item_list_header);
						}
					}
					// A slot is made visible only when it is filled; slots without an image keep
					// the visibility the inflated layout gives them.
					thumb1.setVisibility(View.VISIBLE);
					break;
				case 1:
					if (ZbbUtils.isLoadingThumbImg(context)) {
						imageLoader.displayImage(ZbbUtils.getCircleThumbUrlByImgId(ci.getImgList()
								.get(i).getSid()), thumb2,options,null);
					} else {
						File thumbFile = DiskCacheUtils.findInCache(
								ZbbUtils.getCircleThumbUrlByImgId(ci.getImgList()
										.get(i).getSid()), imageLoader.getDiskCache());

						Utils.printLog(TAG,"thumb != null >> " + (thumb2!= null));

						if (thumbFile != null) {
							imageLoader.displayImage(ZbbUtils.getCircleThumbUrlByImgId(ci.getImgList()
									.get(i).getSid()), thumb2,options,null);
						} else {
							thumb2.setImageResource(R.drawable.item_list_header);
						}
					}
					thumb2.setVisibility(View.VISIBLE);
					break;
				case 2:
					if (ZbbUtils.isLoadingThumbImg(context)) {
						imageLoader.displayImage(ZbbUtils.getCircleThumbUrlByImgId(ci.getImgList()
								.get(i).getSid()), thumb3,options,null);
					} else {
						File thumbFile = DiskCacheUtils.findInCache(
								ZbbUtils.getCircleThumbUrlByImgId(ci.getImgList()
										.get(i).getSid()), imageLoader.getDiskCache());

						Utils.printLog(TAG,"thumb != null >> " + (thumb3!= null));

						if (thumbFile != null) {
							imageLoader.displayImage(ZbbUtils.getCircleThumbUrlByImgId(ci.getImgList()
									.get(i).getSid()), thumb3,options,null);
						} else {
							thumb3.setImageResource(R.drawable.item_list_header);
						}
					}
					thumb3.setVisibility(View.VISIBLE);
					break;
				case 3:
					if (ZbbUtils.isLoadingThumbImg(context)) {
						imageLoader.displayImage(ZbbUtils.getCircleThumbUrlByImgId(ci.getImgList()
								.get(i).getSid()), thumb4,options,null);
					} else {
						File thumbFile = DiskCacheUtils.findInCache(
								ZbbUtils.getCircleThumbUrlByImgId(ci.getImgList()
										.get(i).getSid()), imageLoader.getDiskCache());

						Utils.printLog(TAG,"thumb != null >> " + (thumb4!= null));

						if (thumbFile != null) {
							imageLoader.displayImage(ZbbUtils.getCircleThumbUrlByImgId(ci.getImgList()
									.get(i).getSid()), thumb4,options,null);
						} else {
							thumb4.setImageResource(R.drawable.item_list_header);
						}
					}
					thumb4.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
		// Prefixes the item's source with a fixed label.
		holder.from.setText("发表于"+ci.getFrom());
		
		return convertView;
	}

	public List<CircleItem> getCircleList() {
		return circleList;
	}
	/**
	 * Swaps the list reference without calling notifyDataSetChanged; the caller must notify for
	 * the ListView to redraw.
	 */
	public void setCircleList(List<CircleItem> circleList) {
		this.circleList = circleList;
	}



	/**
	 * Child views of one row, looked up once at inflation and reused when the row is recycled.
	 */
	class ViewHolder {
		public ImageView avatar;
		public RelativeLayout thumbList;
		public TextView from;
		public TextView username;
		public TextView content;
		public TextView pubtime;
		public TextView comminfo;
		public TextView showHidden;
	}
}
