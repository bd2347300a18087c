/*
 * Builds each row of a list of circle topics and sends the row's buttons to popup menus and
 * dialogs that act on that topic through CircleUtils. getView fills a recycled ViewHolder from the
 * CircleItem at the row position. It picks a title layout, an owner delete link and one of four
 * thumbnail layouts, then tags the clickable views with either the item itself or its position,
 * which the shared listeners read back. Users whose level passes UserUtils.isAdmin also get a
 * moderation menu and a ban link. The adapter passes itself to CircleUtils as the callback, so a
 * finished delete reaches the OnCircleListInterface owner, which reloads the list.
 */
package com.veldaro.sports.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.veldaro.sports.Application;
import com.veldaro.sports.CircleActivity;
import com.veldaro.sports.CircleDetailActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.models.CircleItem;
import com.veldaro.sports.utils.CircleUtils;
import com.veldaro.sports.utils.UserUtils;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CircleItemAdapter extends BaseAdapter implements CircleUtils.OnCircleUtilsCallback {

	private static final String TAG = "CircleItemAdapter";
	
	private Context context;
	private LayoutInflater mLayoutInflater;
	/**
	 * Replaced by the constructor argument, so the adapter reads the caller's own list object and
	 * sees any changes made to it.
	 */
	private List<CircleItem> circleList = new ArrayList<CircleItem>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Options for post thumbnails; every loading, empty and failed state falls back to the
     * item_list_header drawable.
     */
    private DisplayImageOptions options;
    /**
     * Same caching and decoding as the thumbnail options, but with the default avatar as
     * placeholder.
     */
    private DisplayImageOptions avatarOptions;
    private View.OnClickListener onCommBtnClickListener;
    private OnCircleListInterface mCallback;
    
    /**
     * Fixed for the adapter's lifetime; getView checks it on every row to decide whether the admin
     * menu and ban link are shown.
     */
    private final int userLevel;

	public CircleItemAdapter(Context context, View.OnClickListener onCommBtnClick,
			List<CircleItem> circleList, int userLevel, OnCircleListInterface mCallback) {
		this.context = context;
		onCommBtnClickListener = onCommBtnClick;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.circleList = circleList;
		this.mCallback = mCallback;
		
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, so a 100x100 thumbnail
		// takes 20,000 bytes rather than 40,000, at the cost of alpha.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.item_list_header)
		.showImageForEmptyUri(R.drawable.item_list_header)
		.showImageOnFail(R.drawable.item_list_header)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		avatarOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.public_default_avatar)
		.showImageForEmptyUri(R.drawable.public_default_avatar)
		.showImageOnFail(R.drawable.public_default_avatar)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		this.userLevel = userLevel;
	}
	
	/**
	 * Caches the row's child views once per inflated row, so recycled rows skip findViewById;
	 * getView stores it as the row view's tag.
	 */
	class ViewHolder {
		public ImageView avatar;
		public ImageView commBtn;
		public TextView username;
		public TextView content;
		public TextView title;
		public TextView pubtime;
		public TextView showHidden;
		public ImageView popupMenu;
		public TextView comminfo;
		public TextView ban;
		public RelativeLayout thumbList;
	}
	
	/**
	 * Reads the CircleItem that getView stored as the popup_menu view's tag.
	 */
	private View.OnClickListener onPopUpClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	CircleItemAdapter.this.showPopupMenu(v);
        }
    };
	
    /**
     * Reads the Integer position that getView stored as the comment button's tag, not the item.
     */
    private View.OnClickListener onCommBtnPopupListener = new View.OnClickListener() {
        public void onClick(View v) {
        	CircleItemAdapter.this.showCommentPopupMenu(v);
        }
    };

    /**
     * The ban view's tag holds the CircleItem itself. Two chained list dialogs ask first for a
     * duration from ban_times and then for a reason from ban_reansons, and the ban request is only
     * sent from the second dialog.
     */
    private View.OnClickListener onBanUserClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	final CircleItem ci = (CircleItem)v.getTag();
        	AlertDialog.Builder builder = new AlertDialog.Builder(CircleItemAdapter.this.context);   
    		builder.setAdapter(new  ArrayAdapter<String>(CircleItemAdapter.this.context, android.R.layout.simple_list_item_1, 
     	               CircleItemAdapter.this.context.getResources().getStringArray(R.array.ban_times)), 
     				new DialogInterface.OnClickListener() {

     		               public void onClick(DialogInterface dialog, int which) {
     		            	 // List indexes start at 0, so the value sent is one-based: picking
     		            	 // the third duration (which = 2) sends 3. The reason index is shifted
     		            	 // the same way below.
     		            	 final int banTime = which + 1;
     		            	 AlertDialog.Builder ibuilder = new AlertDialog.Builder(CircleItemAdapter.this.context);   
     		     	        	ibuilder.setAdapter(new  ArrayAdapter<String>(CircleItemAdapter.this.context, android.R.layout.simple_list_item_1, 
     		     		               CircleItemAdapter.this.context.getResources().getStringArray(R.array.ban_reansons)), 
     		     			   			new DialogInterface.OnClickListener() {
     		     		               public void onClick(DialogInterface dialog, int which) {
     		     		            	  CircleUtils.banUser(context, ci.getSid(), null, ci.userid, banTime, which + 1, false, CircleItemAdapter.this);
     		     		               }
     		     		           }).create().show();
     		               }
     		           }).create().show();
            }
        };
        
    /**
     * Attached to the show_hidden view, which only stays clickable on rows the user owns.
     */
    private View.OnClickListener onDeleteOwnerListener = new View.OnClickListener() {
        public void onClick(View v) {
        	CircleItemAdapter.this.showDeleteDialog(v);
        }
    };
    
    /**
     * The view's tag is the row position as an Integer, and it is looked up in circleList only
     * when the user confirms. The confirm label is on the negative button, which sends the delete,
     * while the positive button labeled cancel does nothing.
     */
    private void showDeleteDialog(final View v) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setMessage(R.string.delete_topic);
		builder.setPositiveButton(R.string.cancel, 
			new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			    }
			});
		builder.setNegativeButton(R.string.confirm, 
			new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			    	Integer pos = (Integer) v.getTag();
			    	// Passing the adapter as callback makes CircleUtils report back through
			    	// onTopicDelCallback, which asks the owner to refresh the list.
			    	CircleUtils.deleteTopic(CircleItemAdapter.this.context, CircleItemAdapter.this.circleList.get(pos).getSid(), CircleItemAdapter.this);
			    }
		});
		builder.create();
		builder.show();
    }

    /**
     * Admin-only menu. The anchor view's tag must be a CircleItem, and every branch below acts on
     * that item's sid.
     */
    private void showPopupMenu(View view) {
        final CircleItem item = (CircleItem) view.getTag();
        PopupMenu popup = new PopupMenu(this.context, view);
        popup.getMenuInflater().inflate(R.menu.popup, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item2) {
                switch (item2.getItemId()) {
                case R.id.menu_like:
                	if (item != null) {
                		// Liking needs the global verified flag. Without it, only a short toast is
                		// shown and no request is sent.
                		if (Application.verified) {
                			CircleUtils.requestLikeTopic(CircleItemAdapter.this.context, item.getSid());
                		} else {
                			Toast.makeText(CircleItemAdapter.this.context, "请先登录", Toast.LENGTH_SHORT).show();
                		}
                	}
                    return true;
                case R.id.menu_reply:
                	Intent in = new Intent(CircleItemAdapter.this.context, CircleDetailActivity.class);
                	in.putExtra("extraCircleDetailSid", item.getSid());
                	in.putExtra("extraCircleReply", false);
                	((Activity)context).startActivityForResult(in, 103);
                	return true;
                case R.id.menu_recommend:
                	// The item's current isRecommend value is passed on unchanged, so CircleUtils
                	// receives true for an already recommended topic and false otherwise.
                	if (item.isRecommend) {
                		CircleUtils.recommendTopic(CircleItemAdapter.this.context, item.getSid(), true, CircleItemAdapter.this);
                	} else {
                		CircleUtils.recommendTopic(CircleItemAdapter.this.context, item.getSid(), false, CircleItemAdapter.this);
                	}
                	return true;
                // Same confirm dialog as showDeleteDialog, but it deletes the item taken from the
                // menu anchor's tag instead of looking up a position.
                case R.id.menu_remove:
                	AlertDialog.Builder builder = new AlertDialog.Builder(CircleItemAdapter.this.context);
            		builder.setMessage(R.string.delete_topic);
            		builder.setPositiveButton(R.string.cancel, 
            			new DialogInterface.OnClickListener() {
            			    public void onClick(DialogInterface dialog, int whichButton) {
            			    }
            			});
            		builder.setNegativeButton(R.string.confirm, 
            			new DialogInterface.OnClickListener() {
            			    public void onClick(DialogInterface dialog, int whichButton) {
            			    	CircleUtils.deleteTopic(CircleItemAdapter.this.context, item.getSid(), CircleItemAdapter.this);
            			    }
            		});
            		builder.create();
            		builder.show();
                	return true;
                default:
                    return false;
                }
            }
        });

        popup.show();
    }
    
    /**
     * The anchor's tag is a position, so the item is taken from circleList when the menu opens.
     * This menu is open to every user, and its like action sends the request without checking the
     * verified flag.
     */
    private void showCommentPopupMenu(View view) {
        final Integer pos = (Integer) view.getTag();
        final CircleItem item = circleList.get(pos.intValue());
       Utils.printLog(TAG, "item.getContent() >>> " + item.getContent());
        PopupMenu popup = new PopupMenu(this.context, view);
        popup.getMenuInflater().inflate(R.menu.comm_popup, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item2) {
                switch (item2.getItemId()) {
                case R.id.menu_like:
                	if (item != null) {
                		CircleUtils.requestLikeTopic(CircleItemAdapter.this.context, item.getSid());
                	}
                    return true;
                case R.id.menu_reply:
                	Intent in = new Intent(CircleItemAdapter.this.context, CircleDetailActivity.class);
                	in.putExtra("extraCircleDetailSid", item.getSid());
                	in.putExtra("extraCircleReply", false);
                	((Activity)context).startActivityForResult(in, 103);
                	return true;
                case R.id.menu_report:
                	((CircleActivity) context).requestReportTopic(item.getSid());
                    return true;
                default:
                    return false;
                }
            }
        });

        popup.show();
    }

	@Override
	public int getCount() {
		return circleList.size();
	}

	@Override
	public CircleItem getItem(int position) {
		return circleList.get(position-1);
	}

	/**
	 * The row position itself serves as the id, so ids change whenever items are inserted or
	 * removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * A recycled row keeps whatever state the previous item left, so every visibility, text and
	 * tag below is set on each call and nothing relies on layout defaults.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
		    convertView = mLayoutInflater.inflate(R.layout.item_circle_list, parent, false);
	        holder.avatar = (ImageView)convertView.findViewById(R.id.avatar);
	        holder.commBtn = (ImageView)convertView.findViewById(R.id.commbtn);
	        holder.username = (TextView)convertView.findViewById(R.id.username);
	        holder.content = (TextView)convertView.findViewById(R.id.content);
	        holder.title = (TextView)convertView.findViewById(R.id.title);
	        holder.pubtime = (TextView)convertView.findViewById(R.id.pubtime);
	        holder.popupMenu = (ImageView)convertView.findViewById(R.id.popup_menu);
	        holder.comminfo = (TextView)convertView.findViewById(R.id.comminfo);
	        holder.ban = (TextView)convertView.findViewById(R.id.ban);
	        holder.showHidden = (TextView)convertView.findViewById(R.id.show_hidden);
	        holder.thumbList = (RelativeLayout)convertView.findViewById(R.id.thumb_list);
	        convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// The underlined ban label is rebuilt on every call, although the string does not depend
		// on the row.
		SpannableString content = new SpannableString(context.getResources().getString(R.string.ban_circle));
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		holder.ban.setText(content);
		
		// Both moderation controls are toggled together, and set back to GONE explicitly so a
		// recycled admin row cannot leak them.
		if(UserUtils.isAdmin(userLevel)) {
			holder.popupMenu.setVisibility(View.VISIBLE);
			holder.ban.setVisibility(View.VISIBLE);
		} else {
			holder.popupMenu.setVisibility(View.GONE);
			holder.ban.setVisibility(View.GONE);
		}
		holder.popupMenu.setOnClickListener(onPopUpClickListener);
		CircleItem ci = circleList.get(position);
		// The ban link and the admin menu get the CircleItem as tag, while commBtn and showHidden
		// get the Integer position. Each listener casts to the matching type.
		holder.ban.setTag(ci);
		holder.ban.setOnClickListener(onBanUserClickListener);
		holder.popupMenu.setTag(ci);
        
		Utils.printLog(TAG, "holder == null >> " + (holder == null));
		Utils.printLog(TAG, "holder.avatar == null >> " + (holder.avatar == null));
		Utils.printLog(TAG, "options == null >> " + (options == null));
        imageLoader.displayImage(ci.getAvatar(), holder.avatar, avatarOptions, null);
        holder.username.setText(ci.getUsername());
		// A post with a title shows it on one line with the body below it. Without a title, the
		// body moves into the title view with up to 3 lines and the content view is hidden.
		if (ci.title != null && !TextUtils.isEmpty(ci.title)) {
			holder.title.setText(Html.fromHtml(ci.title));
			holder.title.setMaxLines(1);
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(Html.fromHtml(ci.getContent()));
		} else {
			holder.title.setText(Html.fromHtml(ci.getContent()));
			holder.title.setMaxLines(3);
			holder.content.setVisibility(View.GONE);
		}
        holder.pubtime.setText(ci.getPubtime());

				Utils.printLog(TAG, "holder.content.getLineCount() >> " + holder.content.getLineCount());
				holder.showHidden.setTag(new Integer(position));
                // setOnClickListener also makes the view clickable, so the setClickable calls
                // after it decide whether a tap on this row actually triggers a delete.
                holder.showHidden.setOnClickListener(onDeleteOwnerListener);
                
				Utils.printLog(TAG, "ci.isOwner >> " + ci.isOwner);
				// Owners see a delete link and up to 15 content lines. Other users see a
				// non-clickable show-hidden hint with 2 lines, shown only when the body is longer
				// than 80 characters: 81 characters shows it, 80 hides it.
				if (ci.isOwner) {
					holder.content.setMaxLines(15);
					holder.showHidden.setVisibility(View.VISIBLE);
					holder.showHidden.setText(Html.fromHtml(context.getResources().getString(R.string.delete_underline)));
					holder.showHidden.setClickable(true);
				} else {
					holder.content.setMaxLines(2);
					holder.showHidden.setText(context.getResources().getString(R.string.show_hidden));
					holder.showHidden.setClickable(false);
					if(ci.getContent().length() <= 80) {
						holder.showHidden.setVisibility(View.GONE);
					} else {
						holder.showHidden.setVisibility(View.VISIBLE);
					}
				}
        // Joins the comment and like counts into one label, for example 5 and 2 give "5个评论，2个赞".
        holder.comminfo.setText(ci.getCommnum()+"个评论，"+ci.getLikenum()+"个赞");
        // Old thumbnails from a recycled row are cleared first. Each branch then inflates fresh
        // thumbnail layouts, so no per-image state carries over between rows.
        holder.thumbList.removeAllViews();
        // A video thumbnail comes before images, so a post with both shows only the video frame
        // with the play marker.
        if (ci.microVideo != null && ci.microVideo.thumb != null) {
        	holder.thumbList.setVisibility(View.VISIBLE);
        	View thumbCont = mLayoutInflater.inflate(R.layout.item_circle_thumb, null);
        	ImageView thumb = (ImageView)thumbCont.findViewById(R.id.thumb);
        	ImageView gifTag = (ImageView)thumbCont.findViewById(R.id.gif_tag);
        	ImageView playTag = (ImageView)thumbCont.findViewById(R.id.play_tag);
        	playTag.setVisibility(View.VISIBLE);
        	gifTag.setVisibility(View.INVISIBLE);
        	
        	// The cast requires the thumb's parent in item_circle_thumb to be a RelativeLayout.
        	// The same params object is then passed to addView, so the container and the thumb
        	// share these dimensions.
        	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)thumb.getLayoutParams();
		    params.width = (int) context.getResources().getDimension(R.dimen.circle_video_thumb_width);
	        params.height = (int) context.getResources().getDimension(R.dimen.circle_video_thumb_height);
	        holder.thumbList.addView(thumbCont, params);
	        // When the check is true, the thumbnail is fetched normally. Otherwise an image is
	        // shown only if the disk cache already holds it, and the placeholder drawable is used
	        // instead.
	        if (ZbbUtils.isLoadingThumbImg(context)) {
	       	 imageLoader.displayImage(ZbbUtils.getVideoCircleThumbUrlByImgId(ci.microVideo.thumb), thumb, options, null);
	       } else {
	    		 File thumbFile = DiskCacheUtils.findInCache(ZbbUtils.getVideoCircleThumbUrlByImgId(ci.microVideo.thumb), imageLoader.getDiskCache());
	    	    if(thumbFile != null) {
	   	        	 imageLoader.displayImage(ZbbUtils.getVideoCircleThumbUrlByImgId(ci.microVideo.thumb), thumb, options, null);
	   	        } else {
	   	        	 thumb.setImageResource(R.drawable.item_list_header);
	   	        }
	       }
        	
        } else if (ci.getImgList().size() == 1) {
        	// A single image uses the single-thumb URL and its own larger dimensions, plus a gif
        	// marker taken from the image's dynamic flag.
        	holder.thumbList.setVisibility(View.VISIBLE);
        	View thumbCont = mLayoutInflater.inflate(R.layout.item_circle_thumb, null);
        	ImageView thumb = (ImageView)thumbCont.findViewById(R.id.thumb);
        	ImageView gifTag = (ImageView)thumbCont.findViewById(R.id.gif_tag);
        	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)thumb.getLayoutParams();
		    params.width = (int) context.getResources().getDimension(R.dimen.circle_one_thumb_width);
	        params.height = (int) context.getResources().getDimension(R.dimen.circle_one_thumb_height);
	        holder.thumbList.addView(thumbCont, params);
	        if (ZbbUtils.isLoadingThumbImg(context)) {
	        	 imageLoader.displayImage(ZbbUtils.getSingleCircleThumbUrlByImgId(ci.getImgList().get(0).getSid()), thumb, options, null);
	        } else {
	        	 File thumbFile = DiskCacheUtils.findInCache(ZbbUtils.getSingleCircleThumbUrlByImgId(ci.getImgList().get(0).getSid()), imageLoader.getDiskCache());
	        	 Utils.printLog(TAG, "thumb != null >> " + (thumb != null));
	        	 if(thumbFile != null) {
	 	        	 imageLoader.displayImage(ZbbUtils.getSingleCircleThumbUrlByImgId(ci.getImgList().get(0).getSid()), thumb, options, null);
	 	        } else {
	 	        	 thumb.setImageResource(R.drawable.item_list_header);
	 	        }
	        }
	        // Any dynamic value above zero counts as animated and shows the gif marker.
	        if (ci.getImgList().get(0).dynamic > 0) {
        		gifTag.setVisibility(View.VISIBLE);
        	} else {
        		gifTag.setVisibility(View.GONE);
        	}
        } else if(ci.getImgList().size() == 0) {
        	// With no video and no images, the thumbnail area collapses fully.
        	holder.thumbList.setVisibility(View.GONE);
        } else {
        	// Two or more images use a four-slot grid. Each slot container is made visible only
        	// when its index is reached, so with 2 images slots three and four keep their layout
        	// defaults.
        	holder.thumbList.setVisibility(View.VISIBLE);
        	View thumbListLayout = mLayoutInflater.inflate(R.layout.circle_thumb_list, null);
			holder.thumbList.addView(thumbListLayout);
			ImageView thumb1 = (ImageView)thumbListLayout.findViewById(R.id.thumb1);
			ImageView thumb2 = (ImageView)thumbListLayout.findViewById(R.id.thumb2);
			ImageView thumb3 = (ImageView)thumbListLayout.findViewById(R.id.thumb3);
			ImageView thumb4 = (ImageView)thumbListLayout.findViewById(R.id.thumb4);
			ImageView gif1Tag = (ImageView)thumbListLayout.findViewById(R.id.gif1_tag);
			ImageView gif2Tag = (ImageView)thumbListLayout.findViewById(R.id.gif2_tag);
			ImageView gif3Tag = (ImageView)thumbListLayout.findViewById(R.id.gif3_tag);
			ImageView gif4Tag = (ImageView)thumbListLayout.findViewById(R.id.gif4_tag);
			TextView morePics = (TextView)thumbListLayout.findViewById(R.id.more_pics);
			RelativeLayout thumb1Cont = (RelativeLayout)thumbListLayout.findViewById(R.id.thumb1_cont);
			RelativeLayout thumb2Cont = (RelativeLayout)thumbListLayout.findViewById(R.id.thumb2_cont);
			RelativeLayout thumb3Cont = (RelativeLayout)thumbListLayout.findViewById(R.id.thumb3_cont);
			RelativeLayout thumb4Cont = (RelativeLayout)thumbListLayout.findViewById(R.id.thumb4_cont);
			
			// The loop runs over every image, but the switch only handles indexes 0 to 3, so any
			// fifth or later image is counted but never drawn.
			for (int i = 0; i < ci.getImgList().size(); i++) {
				switch (i) {
				case 0:
					if (ZbbUtils.isLoadingThumbImg(context)) {
			        	 imageLoader.displayImage(ZbbUtils.getCircleThumbUrlByImgId(ci.getImgList().get(i).getSid()), thumb1, options, null);
			        } else {
			        	 File thumbFile = DiskCacheUtils.findInCache(ZbbUtils.getCircleThumbUrlByImgId(ci.getImgList().get(i).getSid()), imageLoader.getDiskCache());
			        	 if(thumbFile != null) {
				        	 imageLoader.displayImage(ZbbUtils.getCircleThumbUrlByImgId(ci.getImgList().get(i).getSid()), thumb1, options, null);
			        	 } else {
			        		 thumb1.setImageResource(R.drawable.item_list_header);
			        	 }
			        }
					if (ci.getImgList().get(i).dynamic > 0) {
						gif1Tag.setVisibility(View.VISIBLE);
					} else {
						gif1Tag.setVisibility(View.GONE);
					}
					thumb1Cont.setVisibility(View.VISIBLE);
					break;
				case 1:
					if (ZbbUtils.isLoadingThumbImg(context)) {
			        	 imageLoader.displayImage(ZbbUtils.getCircleThumbUrlByImgId(ci.getImgList().get(i).getSid()), thumb2, options, null);
			        } else {
			        	 File thumbFile = DiskCacheUtils.findInCache(ZbbUtils.getCircleThumbUrlByImgId(ci.getImgList().get(i).getSid()), imageLoader.getDiskCache());
			        	 Utils.printLog(TAG, "thumb != null >> " + (thumb2 != null));
			        	 if(thumbFile != null) {
				        	 imageLoader.displayImage(ZbbUtils.getCircleThumbUrlByImgId(ci.getImgList().get(i).getSid()), thumb2, options, null);
			        	 } else {
			        		 thumb2.setImageResource(R.drawable.item_list_header);
			        	 }
			        }
					if (ci.getImgList().get(i).dynamic > 0) {
						gif2Tag.setVisibility(View.VISIBLE);
					} else {
						gif2Tag.setVisibility(View.GONE);
					}
					thumb2Cont.setVisibility(View.VISIBLE);
					break;
				case 2:
					if (ZbbUtils.isLoadingThumbImg(context)) {
			        	 imageLoader.displayImage(ZbbUtils.getCircleThumbUrlByImgId(ci.getImgList().get(i).getSid()), thumb3, options, null);
			        } else {
			        	 File thumbFile = DiskCacheUtils.findInCache(ZbbUtils.getCircleThumbUrlByImgId(ci.getImgList().get(i).getSid()), imageLoader.getDiskCache());
			        	 Utils.printLog(TAG, "thumb != null >> " + (thumb3 != null));
			        	 if(thumbFile != null) {
				        	 imageLoader.displayImage(ZbbUtils.getCircleThumbUrlByImgId(ci.getImgList().get(i).getSid()), thumb3, options, null);
			        	 } else {
			        		 thumb3.setImageResource(R.drawable.item_list_header);
			        	 }
			        }
					if (ci.getImgList().get(i).dynamic > 0) {
						gif3Tag.setVisibility(View.VISIBLE);
					} else {
						gif3Tag.setVisibility(View.GONE);
					}
					thumb3Cont.setVisibility(View.VISIBLE);
					break;
				case 3:
					if (ZbbUtils.isLoadingThumbImg(context)) {
			        	 imageLoader.displayImage(ZbbUtils.getCircleThumbUrlByImgId(ci.getImgList().get(i).getSid()), thumb4, options, null);
			        } else {
			        	 File thumbFile = DiskCacheUtils.findInCache(ZbbUtils.getCircleThumbUrlByImgId(ci.getImgList().get(i).getSid()), imageLoader.getDiskCache());
			        	 Utils.printLog(TAG, "thumb != null >> " + (thumb4 != null));
			        	 if(thumbFile != null) {
				        	 imageLoader.displayImage(ZbbUtils.getCircleThumbUrlByImgId(ci.getImgList().get(i).getSid()), thumb4, options, null);
			        	 } else {
			        		 thumb4.setImageResource(R.drawable.item_list_header);
			        	 }
			        }
					if (ci.getImgList().get(i).dynamic > 0) {
						gif4Tag.setVisibility(View.VISIBLE);
					} else {
						gif4Tag.setVisibility(View.GONE);
					}
					// The fourth slot carries the total count when more images exist. For example,
					// 7 images show "7图" over the fourth thumbnail.
					if (ci.getImgList().size() > 4) {
						morePics.setVisibility(View.VISIBLE);
						morePics.setText(ci.getImgList().size()+"图");
					} else {
						morePics.setVisibility(View.GONE);
					}
					thumb4Cont.setVisibility(View.VISIBLE);
					break;
				}
			}
		}

        // The comment button's position tag is read back by showCommentPopupMenu, which indexes
        // circleList with it.
        holder.commBtn.setTag(new Integer(position));
        holder.commBtn.setOnClickListener(onCommBtnPopupListener);
		return convertView;
	}

	/**
	 * Called by CircleUtils after a delete started from either delete dialog; the owner is
	 * expected to reload and reset the list.
	 */
	@Override
	public void onTopicDelCallback() {
		mCallback.refreshCircleList();
	}

	@Override
	public void onTopicRecommCallback(boolean isDel) {
		
	}

	@Override
	public void onBanUserCallback(boolean isPost) {
		
	}
	
	public List<CircleItem> getCircleList() {
		return circleList;
	}

	/**
	 * Replaces only the reference; the list view is redrawn only when notifyDataSetChanged is
	 * called separately.
	 */
	public void setCircleList(List<CircleItem> circleList) {
		this.circleList = circleList;
	}
	
	/**
	 * Implemented by the screen that owns the list, so it can reload data after a topic is
	 * deleted.
	 */
	public interface OnCircleListInterface {
		void refreshCircleList();
	}
}
