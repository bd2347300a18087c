/*
 * Backs a RecyclerView screen that shows one community topic: a header card with the topic body,
 * its images and GIFs, and who liked it, then an optional block of hot comments, then the main
 * comment list or an empty row. Row positions come from counting the header rows, so
 * getItemViewType, getHeaderElemNum, getItemCount and getItem must agree on the same layout.
 * Tapping the card or a comment opens list dialogs whose choices depend on the admin level read at
 * construction, and they call either the host through OnEditTextInterface or CircleUtils, which
 * reports back through the callback methods here. A local greenDAO table mirrors the server
 * blacklist and is read to label the comment menu and updated only after the server confirms a
 * change.
 */
package com.veldaro.sports.adapters;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.Application;
import com.veldaro.sports.BaseActivity;
import com.veldaro.sports.ImageViewActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.UserIndexActivity;
import com.veldaro.sports.dao.BlackList;
import com.veldaro.sports.dao.BlackListDao;
import com.veldaro.sports.dao.DaoMaster;
import com.veldaro.sports.dao.DaoSession;
import com.veldaro.sports.models.AdvancedComment;
import com.veldaro.sports.models.CircleDetail;
import com.veldaro.sports.models.CircleItem;
import com.veldaro.sports.models.GameRichPost;
import com.veldaro.sports.models.ImgInfo;
import com.veldaro.sports.utils.CircleUtils;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.OptionHelper;
import com.veldaro.sports.utils.SuboStringRequest;
import com.veldaro.sports.utils.UserUtils;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;
import com.veldaro.sports.widgets.FloorView;
import com.veldaro.sports.widgets.ResizableImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Implements CircleUtils.OnCircleUtilsCallback so that topic deletion, recommendation and user
 * bans started from the menus report their results to this adapter, which updates the model or
 * closes the screen.
 */
public class CircleDetailAdapter extends RecyclerArrayAdapter<GameRichPost, android.support.v7.widget.RecyclerView.ViewHolder> implements CircleUtils.OnCircleUtilsCallback {
    private final static String TAG = "CircleDetailAdapter";
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; only their
     * distinctness matters, so the gaps in the numbering carry no meaning.
     */
    private final static int TYPE_BRIEF = 3;
    private final static int TYPE_COMMENT = 4;
    private final static int TYPE_COMMENT_HEADER = 5;
    private final static int TYPE_HOT_COMMENT_HEADER = 8;
    private final static int TYPE_EMPTY = 9;
    private Context context;
    public CircleDetail mCircleDetail;
    private DisplayImageOptions options;
    private DisplayImageOptions avatarOptions;
    private OnEditTextInterface mCallback;
    /**
     * Kept from the most recent bind of row 0 so that renderLikeList and delTopicImg can change
     * the header card's views in place without a rebind; it stays null until that row has been
     * bound once.
     */
    private ViewHolderBrief briefHolder;
    private final int screenWidth;
    /**
     * The comment that was tapped last; the reply dialog's listener reads it after the dialog is
     * shown, so it must be set before replyMenuDialog opens.
     */
    public GameRichPost curPost;
    private TextView mDigView;
    private AlertDialog replyMenuDialog;
    /**
     * Backs the reply dialog's ArrayAdapter; entries 0, 1 and 3 are overwritten on every comment
     * tap to show that comment's user name and like count, so the string array it is filled from
     * needs at least four entries.
     */
    private List<String> replyMenuList = new ArrayList<String>();
    /**
     * Stays 0 for users who are not verified, and UserUtils.isAdmin on this value picks both the
     * menu contents and the header card layout.
     */
    private int userLevel = 0;
    private AlertDialog banTimeMenuDialog;
    private AlertDialog banReasonMenuDialog;
    private AlertDialog mainMenuDialog;
    /**
     * The blacklist database handle and its greenDAO session objects are opened once in the
     * constructor and used by the comment menu code for its lookups, inserts and deletes.
     */
    private final SQLiteDatabase db;
	private final DaoMaster daoMaster;
	private final DaoSession daoSession;
	private final BlackListDao blackListDao;
    
    /**
     * The context is cast to Activity for the display metrics and for finishing the screen, so it
     * must be an Activity or a ClassCastException follows. The reply menu, both image option sets
     * and the blacklist database are all prepared here, before any row is bound.
     */
    public CircleDetailAdapter(Context context, OnEditTextInterface callback) {
    	this.context = context;
    	mCallback = callback;
    	if (Application.verified)
    		userLevel = OptionHelper.readInt(context, R.string.option_userlevel, 0);
    	
        // Topic images use RGB_565, which takes two bytes per pixel instead of four and drops
        // alpha, and they are cached in memory and on disk; loading, empty-URI and failure all
        // show the same placeholder drawable.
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
        
        // The screen width in pixels sets the full width of each GIF row and, multiplied by the
        // image's aspect ratio, its height.
        DisplayMetrics  displaymetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        
        // The menu text comes from the admin array or the regular array according to userLevel, so
        // the indices used in LIST_CLICK_LISTENER mean different actions for the two groups.
        if (replyMenuList.size() == 0) {
        	String[] replyMenu;
        	if (UserUtils.isAdmin(userLevel)) {
        		replyMenu = context.getResources().getStringArray(R.array.admin_reply_menu);
        	} else {
        		replyMenu = context.getResources().getStringArray(R.array.advanced_reply_menu);
        	}
	        for (int i = 0; i < replyMenu.length; i++)
	        	replyMenuList.add(replyMenu[i]);
        }
        
        // The reply dialog is built once and reused; since its adapter holds replyMenuList, the
        // labels changed in the comment click handler show up the next time it opens.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, replyMenuList), LIST_CLICK_LISTENER);
        replyMenuDialog = builder.create();
        
        //blacklist
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "black-lists-db", null);
        // Opening the writable database here runs on the thread that constructs the adapter.
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        blackListDao = daoSession.getBlackListDao();
    }
    
    /**
     * Called by CircleUtils after a topic deletion succeeds; the screen closes with RESULT_OK so
     * the calling activity can tell that something changed.
     */
    @Override
    public void onTopicDelCallback() {
    	((Activity)context).setResult(Activity.RESULT_OK);
    	((Activity)context).finish();
    }
    
    /**
     * isDel true means a recommendation was just removed, so the flag is cleared; otherwise it is
     * set, and showPopupDialog reads it the next time to label the toggle entry.
     */
    @Override
    public void onTopicRecommCallback(boolean isDel) {
    	if (isDel) {
    		mCircleDetail.isRecommend = false;
    	} else {
    		mCircleDetail.isRecommend = true;
    	}
    }
    
    /**
     * A ban started from the topic card (isPost false) closes the screen with RESULT_OK, while a
     * ban started from a comment leaves the screen open.
     */
    @Override
    public void onBanUserCallback(boolean isPost) {
    	if (!isPost) {
	    	((Activity)context).setResult(Activity.RESULT_OK);
	    	((Activity)context).finish();
    	}
    }
    
    /**
     * Walks the fixed row layout with a running offset preNum. For example, with 3 hot comments
     * and 5 regular ones: 0 is the brief card, 1 the hot header, 2 to 4 hot comments, 5 the
     * newest-comments header and 6 onward regular comments. With no hot comments, row 1 is the
     * comment header and 2 onward are comments. When postList is null only row 0 is the brief card
     * and every other row falls back to TYPE_COMMENT.
     */
    @Override
    public int getItemViewType(int position) {
    	int preNum = 0;
    	int type = TYPE_COMMENT;
    	
    	if (position == preNum)
    		type = TYPE_BRIEF;
        
        preNum++;
        
        if (postList != null) {
	        if (postList.hot.size() > 0) {
	        	if (position == preNum) {
		    		type = TYPE_HOT_COMMENT_HEADER;
		    	} else if (position > preNum && position <= preNum + postList.hot.size()) {
		    		type = TYPE_COMMENT;
		    	}
	        	
	        	// Skips past the hot header and every hot comment so the next check finds the main
	        	// comment header; in the example above preNum goes from 1 to 5.
	        	preNum = preNum + postList.hot.size() + 1;
	        }
	    	
	    	if (position == preNum) {
	    		type = TYPE_COMMENT_HEADER;
	    	} else if (position > preNum) {
	    		// Any row past the comment header becomes the empty placeholder when the main list
	    		// is empty, which matches the single extra row added by getItemCount.
	    		if (postList.list.size() > 0)
	    			type = TYPE_COMMENT;
	    		else
	    			type = TYPE_EMPTY;
	    	}
        }
    	
    	return type;
    }
    
    /**
     * Counts the rows in front of the first regular comment: 1 for the brief card, plus 1 for the
     * comment header once mCircleDetail is set, plus the hot comments and their header when there
     * are any. With a detail and 3 hot comments the result is 1 + 1 + 4 = 6, which is the position
     * of the first regular comment.
     */
    public int getHeaderElemNum() {
    	int headerElems = 1;
    	if (mCircleDetail != null) {
    		headerElems++;
    		
    		if (postList != null) {
	    		if (postList.hot.size() > 0)
	    			headerElems = headerElems + postList.hot.size() + 1;
    		}
    	}
    	return headerElems;
    }

	/**
	 * With no regular comments, one extra row is reserved for the empty view so the header block
	 * is still followed by something; otherwise every stored comment follows the header rows.
	 */
	@Override
	public int getItemCount() {
		if (super.getItemCount() == 0)
			return getHeaderElemNum() + 1; //empty view
		else 
			return getHeaderElemNum() + super.getItemCount();
	}
    
    /**
     * The position of the first hot comment, which is 2 when a detail is set (brief card and hot
     * header before it); getItem subtracts it to index postList.hot.
     */
    private int getHotHeaderElemNum() {
    	int num = 1;
    	if (mCircleDetail != null)
			num++;
    	return num;
    }
    
    /**
     * Positions before the header count map to hot comments and positions after it map to the base
     * list. With detail set, 3 hot comments and header count 6: position 3 returns hot.get(3 - 2)
     * = hot.get(1), position 6 returns super.getItem(0), and positions 0 and 1 return null because
     * the subtraction is negative.
     */
    @Override
    public GameRichPost getItem(int position) {
    	Utils.printLog(TAG, "position() >> "+position);
		Utils.printLog(TAG, "getHeaderElemNum() >> "+getHeaderElemNum());
		Utils.printLog(TAG, "getHotHeaderElemNum() >> "+getHotHeaderElemNum());
    	GameRichPost item = null;
		if (position - getHeaderElemNum() < 0) {
			if (postList != null) {
				if (position - getHotHeaderElemNum() >= 0)
					item = postList.hot.get(position - getHotHeaderElemNum());
			}
		} else {
			if (super.getItemCount() > 0)
				item = super.getItem(position - getHeaderElemNum());
		}
		
		return item;
	}
    
    /**
     * Maps each view type to its layout and holder; an unknown type leaves vh null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	RecyclerView.ViewHolder vh = null;
    	switch(viewType) {
	    	case TYPE_EMPTY: {
				View v =  LayoutInflater.from(parent.getContext())
				.inflate(R.layout.circle_comment_empty_view, parent, false);
				vh = new ViewHolderCommentEmpty(v);
				break;
			}
	    	case TYPE_BRIEF: {
	    		View v =  LayoutInflater.from(parent.getContext())
				.inflate(R.layout.card_circle_info_view, parent, false);
				vh = new ViewHolderBrief(v);
				break;
			}
	    	case TYPE_COMMENT_HEADER: {
	    		View v =  LayoutInflater.from(parent.getContext())
				.inflate(R.layout.video_detail_comment_header, parent, false);
				vh = new ViewHolderCommentHeader(v);
				break;
			}
	    	// Both comment headers use the same layout and holder class, and onBindViewHolder
	    	// tells them apart by the view type of the position.
	    	case TYPE_HOT_COMMENT_HEADER: {
	    		View v =  LayoutInflater.from(parent.getContext())
				.inflate(R.layout.video_detail_comment_header, parent, false);
				vh = new ViewHolderCommentHeader(v);
				break;
			}
	    	case TYPE_COMMENT: {
	    		View v =  LayoutInflater.from(parent.getContext())
				.inflate(R.layout.circle_comment_list_item, parent, false);
				vh = new ViewHolderComment(v);
				break;
			}
    	}
		return vh;
    }
    
    /**
     * Each branch checks both the holder class and the view type at the position, since the two
     * comment header types share ViewHolderCommentHeader.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	if (holder instanceof ViewHolderBrief 
    			&& getItemViewType(position) == TYPE_BRIEF) {
    		// Saved so that later like-list updates and image deletions can reach this card's
    		// views directly.
    		briefHolder = (ViewHolderBrief)holder;
    		if (mCircleDetail != null) {
    			imageLoader.displayImage(mCircleDetail.getAvatar(), briefHolder.avatar, avatarOptions);
    			// The author's id is stored in the avatar's tag, where onAvatarClickListener reads
    			// it back as an Integer.
    			briefHolder.avatar.setTag(mCircleDetail.userid);
    			briefHolder.avatar.setOnClickListener(onAvatarClickListener);
    	    	briefHolder.username.setText(mCircleDetail.getUsername());
    	    	briefHolder.pubtime.setText(mCircleDetail.getPubtime());
    	    	
    	    	// The title row is hidden when there is no title, so a title-less topic shows no
    	    	// blank line.
    	    	if (mCircleDetail.title != null && !TextUtils.isEmpty(mCircleDetail.title)) {
    	    		briefHolder.title.setVisibility(View.VISIBLE);
    	    		briefHolder.title.setText(Html.fromHtml(mCircleDetail.title));
    	    	}  else {
    	    		briefHolder.title.setVisibility(View.GONE);
    	    	}
    	    	
    	    	briefHolder.content.setText(Html.fromHtml(mCircleDetail.getContent()));
    	    	
    	    	// Joins at most the first 10 names with a full-width comma and no trailing
    	    	// separator; for names a, b and c this gives "a，b，c", then adds "...", the total
    	    	// like count and a suffix. An empty list shows a fixed message instead.
    	    	// renderLikeList repeats this same logic.
    	    	String likelist = "";
    	    	for (int i = 0; i < Math.min(mCircleDetail.getLikeList().size(), 10); i++) {
    	    		if (i == Math.min(mCircleDetail.getLikeList().size(), 10) - 1)
    	    			likelist = likelist + mCircleDetail.getLikeList().get(i);
    	    		else
    	    			likelist = likelist + mCircleDetail.getLikeList().get(i) + "，";
    	    	}
    	    	
	    		if (likelist.equals(""))
	    			briefHolder.likeList.setText("还没有人赞过");
	    		else
	    			briefHolder.likeList.setText(likelist + "..." + mCircleDetail.getLikenum() + "人赞过");
	    		
	    		// Admins get small thumbnails, each with a delete tag; other users get full-size
	    		// images and playable GIFs.
	    		if (UserUtils.isAdmin(userLevel)) {
	    			// The container is cleared first because the holder can be rebound, and
	    			// otherwise images from earlier binds would stack up.
	    			if (briefHolder.imgContainer.getChildCount() > 0)
	    				briefHolder.imgContainer.removeAllViews();
	    			
	    			for (int i = 0; i < mCircleDetail.getImgList().size(); i++) {
	    				View thumbCont = LayoutInflater.from(context).inflate(R.layout.item_admin_circle_thumb, null);
	    				ResizableImageView thumb = (ResizableImageView)thumbCont.findViewById(R.id.thumb);
	    				ImageView gifTag = (ImageView)thumbCont.findViewById(R.id.gif_tag);
	    				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    				lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.micro_wrapper_side_padding);
    	    			lp.gravity = Gravity.CENTER_HORIZONTAL;
	    				
	    				imageLoader.displayImage(ZbbUtils.getCircleDetailThumbUrlByImgId(mCircleDetail.getImgList().get(i).getSid()), thumb, options, null);
	    				briefHolder.imgContainer.addView(thumbCont, lp);
	    				
	    				thumb.setTag(mCircleDetail.getImgList().get(i).getSid());
	            		thumb.setOnClickListener(onImgThumbClickListener);
	            		gifTag.setTag(mCircleDetail.getImgList().get(i).getSid());
	            		// In the admin layout the gif_tag view works as the delete button; it
	            		// holds the image sid that onThumbDeleteListener and delTopicImg later
	            		// match against.
	            		gifTag.setOnClickListener(onThumbDeleteListener);
	    			}
	    		} else {
		    		if (briefHolder.imgContainer.getChildCount() > 0)
		    			briefHolder.imgContainer.removeAllViews();
		    		
		    		for (int i = 0; i < mCircleDetail.getImgList().size(); i++) {
		    			// GIFs are downloaded to a file by GifLoader and played by a GifImageView,
		    			// since the image loader used for other images only yields still bitmaps.
		    			if (mCircleDetail.getImgList().get(i).getType().equals("gif")) {
		    				GifImageView gifView = new GifImageView(context);
		    				float ratio = 1f;
		    				// The aspect ratio defaults to 1 when the width is unknown. For a
		    				// 400x300 GIF on a 1080 pixel screen, the ratio is 0.75 and the row is
		    				// 1080 by 810 pixels.
		    				if (mCircleDetail.getImgList().get(i).width > 0)
		    					ratio = (float)mCircleDetail.getImgList().get(i).height / (float)mCircleDetail.getImgList().get(i).width;
		    				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, (int)(screenWidth * ratio));
		    				lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.micro_wrapper_side_padding);
		    				lp.gravity = Gravity.CENTER_HORIZONTAL;
		    				
		    				View pb = LayoutInflater.from(context).inflate(R.layout.view_gifloading, null);
		    				gifView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.circle_multi_detail_height));
		    				gifView.setOnClickListener(onGifClickListener);
		    				String gifUrl = ZbbUtils.getCircleGifByImgId(mCircleDetail.getImgList().get(i).getSid());
		    				// The GIF view stays hidden while the download runs, and GifLoader's
		    				// onPostExecute shows it and hides the loading view.
		    				gifView.setVisibility(View.GONE);
		    				new GifLoader(gifView, i, pb).execute(gifUrl);
		    				gifView.setTag(gifUrl);
		    				// The loading view uses the same layout params as the GIF and is added
		    				// just before it, so it fills the slot the GIF will take.
		    				briefHolder.imgContainer.addView(pb, lp);
		    				briefHolder.imgContainer.addView(gifView, lp);
		    			} else {
			    			// Static images load as thumbnails through the image loader; tapping
			    			// one opens the full image by its sid.
			    			ResizableImageView imgThumb = new ResizableImageView(context);
			    			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		    				lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.micro_wrapper_side_padding);
		    				lp.gravity = Gravity.CENTER_HORIZONTAL;
		    				
			    			imageLoader.displayImage(ZbbUtils.getCircleDetailThumbUrlByImgId(mCircleDetail.getImgList().get(i).getSid()), imgThumb, options, null);
			    			briefHolder.imgContainer.addView(imgThumb, lp);
			    			
			    			imgThumb.setTag(mCircleDetail.getImgList().get(i).getSid());
		            		imgThumb.setOnClickListener(onImgThumbClickListener);
		    			}
		    		}
	    		}
	    		
	    		// Only admins see the ban link on the topic card.
	    		if (UserUtils.isAdmin(userLevel)) {
	    			briefHolder.ban.setVisibility(View.VISIBLE);
	    		} else {
	    			briefHolder.ban.setVisibility(View.GONE);
	    		}
	    		// The underline span covers the whole string, from 0 to its length, so the text
	    		// looks like a link.
	    		SpannableString content = new SpannableString(context.getResources().getString(R.string.ban_circle));
	    		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
	    		briefHolder.ban.setText(content);
	    		briefHolder.ban.setOnClickListener(onBanUserClickListener);
    		}
    	} else if (holder instanceof ViewHolderCommentHeader 
    			&& getItemViewType(position) == TYPE_HOT_COMMENT_HEADER) {
    		// The hot comment header has no ordering control.
    		ViewHolderCommentHeader vh = (ViewHolderCommentHeader)holder;
    		vh.label.setText("热门评论");
    		vh.order.setVisibility(View.GONE);
    	} else if (holder instanceof ViewHolderCommentHeader 
    			&& getItemViewType(position) == TYPE_COMMENT_HEADER) {
    		// The order control's tag holds the order the next tap will request, and the label is
    		// chosen from that tag so a rebind shows the same text.
    		ViewHolderCommentHeader vh = (ViewHolderCommentHeader)holder;
    		vh.label.setText("最新评论");
    		if (vh.order.getTag() != null && (Integer)vh.order.getTag() == TYPE_ORDER_ASC) {
    			vh.order.setText("倒序查看");
    		} else {
    			vh.order.setText("正序查看");
    		}
    	} else if (holder instanceof ViewHolderComment
    			&& getItemViewType(position) == TYPE_COMMENT) {
    		final ViewHolderComment vh = (ViewHolderComment)holder;
    		// Comment rows are not filled in until comment data has been set.
    		if (postList == null) return;
    		// getItem turns the adapter position into either a hot comment or a regular comment,
    		// so both kinds bind through this branch.
    		final GameRichPost post = getItem(position);
    		
    		vh.itemDate.setText(post.getTime());
    		vh.itemUsername.setText(post.getUserName());
    		vh.itemContent.setText(Html.fromHtml(post.getContent()));
    		vh.itemFloorView.setGrPost(post);
    		vh.itemDig.setText(post.getGood().toString());
    		
    		Application.getImageLoader().displayImage(post.getAvatar(), vh.itemAvatar, avatarOptions);
    		
    		// The floor view holds quoted replies from an earlier bind; it is cleared and redrawn
    		// on API 11 and above so a reused row does not keep old content.
    		if (android.os.Build.VERSION.SDK_INT >= 11) {
				vh.itemFloorView.removeAllViews();
				vh.itemFloorView.invalidate();
			}
    		
    		// The like counter is drawn as selected when the current user has already liked this
    		// comment.
    		if (post.isLight())
    			vh.itemDig.setSelected(true);
    		else
    			vh.itemDig.setSelected(false);
    		
    		// Each tap records the comment and its like view, rewrites the per-comment menu
    		// labels, and opens the shared reply dialog.
    		vh.itemView.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				curPost = post;
    				mDigView = vh.itemDig;
    				if (curPost != null) {
    					if (UserUtils.isAdmin(userLevel)) {
    						// Index 0 is reply, 1 is like with the current count, and 3 is ban for
    						// admins; index 2 keeps its text from the string array.
    						replyMenuList.set(0, "回复 " + curPost.getUserName());
    						replyMenuList.set(1, "亮了(" + curPost.getGood() + ")");
    						replyMenuList.set(3, "封禁 " + curPost.getUserName());
    					} else {
    						// For regular users index 3 toggles between blacklisting and
    						// unblacklisting, decided by whether the local blacklist table already
    						// holds this user id.
    						replyMenuList.set(0, "回复 " + curPost.getUserName());
		    				replyMenuList.set(1, "亮了(" + curPost.getGood() + ")");
		    				//黑名单
		    				if (blackListDao.queryBuilder().where(BlackListDao.Properties.Blackid.eq(Integer.valueOf(curPost.userId))).count() == 0)
		    					replyMenuList.set(3, "拉黑 " + curPost.getUserName());
		    				else
		    					replyMenuList.set(3, "从黑名单移除 " + curPost.getUserName());
    					}
    					
    					// Showing the dialog hands control to LIST_CLICK_LISTENER, which acts on
    					// curPost as set above.
    					replyMenuDialog.show();
    				}
    			}
    		});
    		
    		// The badge appears only when the comment has a non-empty label, and it is hidden
    		// otherwise so a reused row does not keep an old badge.
    		if (post.label != null && !TextUtils.isEmpty(post.label)) {
    			Utils.printLog(TAG, "post.label >> "+post.label);
    			vh.itemUserLabel.setText(post.label);
    			vh.itemUserLabel.setVisibility(View.VISIBLE);
    			
    			if (post.labelColor != null) {
	    			// Maps color names from the server to a text color and background pair; yellow
	    			// and orange share the orange style.
	    			if (post.labelColor.equals("green")) {
	    				vh.itemUserLabel.setTextColor(context.getResources().getColor(R.color.flag_bg_green));
	    				vh.itemUserLabel.setBackgroundResource(R.drawable.list_item_tag_green_bg);
	    			} else if (post.labelColor.equals("yellow")) {
	    				vh.itemUserLabel.setTextColor(context.getResources().getColor(R.color.flag_bg_orange));
	    				vh.itemUserLabel.setBackgroundResource(R.drawable.list_item_tag_orange_bg);
	    			} else if (post.labelColor.equals("blue")) {
	    				vh.itemUserLabel.setTextColor(context.getResources().getColor(R.color.flag_bg_blue));
	    				vh.itemUserLabel.setBackgroundResource(R.drawable.list_item_tag_blue_bg);
	    			} else if (post.labelColor.equals("orange")) {
	    				vh.itemUserLabel.setTextColor(context.getResources().getColor(R.color.flag_bg_orange));
	    				vh.itemUserLabel.setBackgroundResource(R.drawable.list_item_tag_orange_bg);
	    			} else if (post.labelColor.equals("gray")) {
	    				vh.itemUserLabel.setTextColor(context.getResources().getColor(R.color.flag_bg_grey));
	    				vh.itemUserLabel.setBackgroundResource(R.drawable.list_item_tag_gray_bg);
	    			} else {
	    				// Any other color name, including one not listed here, falls back to the
	    				// red style.
	    				vh.itemUserLabel.setTextColor(context.getResources().getColor(R.color.flag_bg_red));
	    				vh.itemUserLabel.setBackgroundResource(R.drawable.list_item_tag_bg);
	    			}
	    		}
    		} else {
    			vh.itemUserLabel.setVisibility(View.GONE);
    		}
    		
    		// Sets the floor number text shown on each comment row.
    		vh.itemFloorInfo.setText(post.lou);
    	}
    }

    /**
     * Only stores the reference; the views change the next time row 0 is bound.
     */
    public void setCircleDetail(CircleDetail circleDetail) {
        mCircleDetail = circleDetail;
    }
    
    /**
     * Posts the topic sid and image sid to the image-delete endpoint, and on a success response
     * removes that image from the model and from the header card's container.
     */
    private void delTopicImg(final String sid, final String imgSid) {
    	SuboStringRequest jsonObjReq = new SuboStringRequest(context,
				Request.Method.POST, Config.DEL_TOPIC_IMG_URL,
    			new Response.Listener<String>() {

					@Override
					public void onResponse(String content) {
						Utils.printLog(TAG, "delTopicImg >> " + content);
						// Walks backwards so that removing an element does not shift the indices
						// still to be visited.
						for (int i = mCircleDetail.getImgList().size() - 1; i >= 0; i--) {
							if (imgSid.equals(mCircleDetail.getImgList().get(i).getSid()))
								mCircleDetail.getImgList().remove(i);
						}
						// Looks for the matching view through the gif_tag child that the admin
						// thumbnail layout provides, comparing its tag with the image sid.
						for (int i = 0; i < briefHolder.imgContainer.getChildCount(); i++) {
	    					View delView = briefHolder.imgContainer.getChildAt(i).findViewById(R.id.gif_tag);
	    					if (delView.getTag() != null && delView.getTag().toString().equals(imgSid)) {
	    						briefHolder.imgContainer.removeViewAt(i);
	    					}
	    				}
					}
    			}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Only the error body is logged, when Volley supplies one; no message is
						// shown to the user on this path.
						NetworkResponse networkResponse = error.networkResponse;
	    	    		if (networkResponse != null && networkResponse.data != null) {
	    	    			String json = new String(networkResponse.data);
	    	    			Utils.printLog(TAG, "volley error >>"+json);
	    	    		}
					}
    		}) {
    			@Override
    			protected Map<String, String> getParams() throws AuthFailureError {
    				// Volley sends these as form fields of the POST body.
    				HashMap<String, String> map = new HashMap<String, String>();
    				map.put("topsid", sid);
    				map.put("imgsid", imgSid);
    				return map;
    			}
    	};
    	
    	// The request runs asynchronously on the application-wide Volley queue, and the listeners
    	// above run on the main thread when it finishes.
    	Application.getLastInstance().addToRequestQueue(jsonObjReq);
    }
	
	/**
	 * Opens the author's profile, using the Integer user id stored in the avatar's tag.
	 */
	private View.OnClickListener onAvatarClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Integer userId = (Integer)v.getTag();
        	Intent in = new Intent(context, UserIndexActivity.class);
        	in.putExtra("userid", userId);
        	context.startActivity(in);
		}
    };
    
    /**
     * Opens the full-size viewer with the image sid stored in the tag; a view without a tag does
     * nothing.
     */
    private View.OnClickListener onImgThumbClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				String sid = (String)v.getTag();
				Utils.printLog(TAG, "sid >> "+sid);
				Intent in = new Intent(context, ImageViewActivity.class);
				in.putExtra("image_sid", sid);
				context.startActivity(in);
			}
		}

    };
    
    /**
     * Asks for confirmation before deleting a topic image; the negative button only closes the
     * dialog.
     */
    private View.OnClickListener onThumbDeleteListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			new AlertDialog.Builder(context)
			.setMessage(R.string.delete_topic_img)
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {}
				
			}).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The captured view's tag holds the sid of the image to delete.
					delTopicImg(mCircleDetail.getSid(), (String)v.getTag());
				}
				
			}).show();
		}

    };
    
    private View.OnClickListener onGifClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onGifClick(v);
		}

    };
    
    /**
     * The GIF view's tag holds the GIF's URL, set when the view is created, and the viewer
     * receives it under the "extraImgUrl" extra instead of an image sid.
     */
    public void onGifClick(View v) {
		GifImageView gif = (GifImageView)v;
		
		String url = gif.getTag().toString();
		Utils.printLog(TAG, "gif url >> "+url);
		Intent intent = new Intent(context, ImageViewActivity.class);
		intent.putExtra("extraImgUrl", url);
		context.startActivity(intent);
	}
    
    /**
     * Attached to the whole header card by ViewHolderBrief, so a tap anywhere on the card opens
     * the topic menu.
     */
    private View.OnClickListener onPopUpClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			showPopupDialog(view);
		}

    };
    
    /**
     * Chains two list dialogs, ban duration and then reason, and sends a ban for the topic's
     * author with the topic sid and no post id.
     */
    private View.OnClickListener onBanUserClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, context.getResources().getStringArray(R.array.ban_times)), new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				// Both choices are sent 1-based, so the first duration and the first reason
    				// each become 1.
    				final int banTime = which + 1;
    				AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, context.getResources().getStringArray(R.array.ban_reansons)), new DialogInterface.OnClickListener() {
            			@Override
            			public void onClick(DialogInterface dialog, int which) {
            				// isPost false marks a topic ban, so onBanUserCallback closes the
            				// screen when it completes.
            				CircleUtils.banUser(context, mCircleDetail.getSid(), null, mCircleDetail.userid, banTime, which + 1, false, CircleDetailAdapter.this);
            			}
            		});
                    banReasonMenuDialog = builder.create();
            		banReasonMenuDialog.show();
    			}
    		});
            banTimeMenuDialog = builder.create();
    		banTimeMenuDialog.show();
		}
    };
    
    /**
     * Handles the topic card menu. Admin entries are delete, recommend toggle, like and comment at
     * indices 0 to 3; regular entries are like and comment at 0 and 1, so each case first checks
     * the admin level.
     */
    private DialogInterface.OnClickListener MAIN_LIST_CLICK_LISTENER = new DialogInterface.OnClickListener() {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void onClick(DialogInterface dialog, int which) {
        	switch(which) {
	            // For admins index 0 deletes the topic after confirmation; for everyone else it is
	            // the like action.
	            case 0: {
	            	if (UserUtils.isAdmin(userLevel)) {
		            	//delete topic
	            		new AlertDialog.Builder(context)
	        			.setMessage(R.string.delete_topic)
	        			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	        				@Override
	        				public void onClick(DialogInterface dialog, int which) {
	        				}
	        			})
						.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								CircleUtils.deleteTopic(context, mCircleDetail.getSid(), CircleDetailAdapter.this);
							}
						})
						.show();
	            	} else {
	            		//support
	            		if (Application.verified) {
	    	            	// The user's own name is added to the like list at once and the card
	    	            	// is redrawn before the host sends the like, so the card updates
	    	            	// without waiting for the server.
	    	            	String nickname = OptionHelper.readString(context, R.string.option_username, null);
	    	            	mCircleDetail.getLikeList().add(nickname);
	    	            	renderLikeList();
	
	    	            	mCallback.onTopicLike(mCircleDetail.getSid());
	    	            	// Breaking here skips the login prompt, which is only reached when the
	    	            	// user is not verified.
	    	            	break;
	                    }
	            		
	            		mCallback.gotoLoginUi(true);
	            	}
	            	break;
	            }
	            // Index 1 is the recommend toggle for admins and opens the comment editor with no
	            // reply target for regular users.
	            case 1: {
	            	if (UserUtils.isAdmin(userLevel)) {
		            	// The boolean tells CircleUtils to remove the recommendation when the
		            	// topic is already recommended, and onTopicRecommCallback then updates the
		            	// flag.
		            	if (mCircleDetail != null && mCircleDetail.isRecommend) {
		            		//cancel recommend topic
		            		CircleUtils.recommendTopic(context, mCircleDetail.getSid(), true, CircleDetailAdapter.this);
		            	} else {
		            		//recommend topic
		            		CircleUtils.recommendTopic(context, mCircleDetail.getSid(), false, CircleDetailAdapter.this);
		            	}
	            	} else {
	            		mCallback.onCommEditPopup(null);
	            	}
					
					break;
	            }
        		// Index 2 is the like action for admins, with the same verified check and login
        		// fallback as index 0; regular menus have no index 2.
        		case 2: {
        			if (UserUtils.isAdmin(userLevel)) {
        				//support
        				if (Application.verified) {
	    	            	String nickname = OptionHelper.readString(context, R.string.option_username, null);
	    	            	mCircleDetail.getLikeList().add(nickname);
	    	            	renderLikeList();
	
	    	            	mCallback.onTopicLike(mCircleDetail.getSid());
	    	            	break;
	                    }
	            		
	            		mCallback.gotoLoginUi(true);
        			}
            		break; 
            	}
            	// Index 3 opens the comment editor for admins and does nothing for other users.
            	case 3: {
            		if (UserUtils.isAdmin(userLevel)) {
            			mCallback.onCommEditPopup(null);
            		}
            		break;
            	}
        	}
        }
    };
    
    /**
     * Handles the reply menu for curPost. Indices 0 and 1 are reply and like for everyone; at 2
     * admins delete the comment and others copy its text; at 3 admins ban the author and others
     * toggle the blacklist.
     */
    private DialogInterface.OnClickListener LIST_CLICK_LISTENER = new DialogInterface.OnClickListener() {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void onClick(DialogInterface dialog, int which) {
        	Utils.printLog(TAG, "which >> "+which);
        	switch(which) {
	            // Replying passes the author's user name to the host, which opens the editor for
	            // that target.
	            case 0: {
	            	if (curPost != null)
	            		mCallback.onCommEditPopup(curPost.getUserName());
	            	break;
	            }
	            // A second like only shows a message. The first marks the comment as liked and
	            // adds one to its count locally, then sends the request, so the row updates before
	            // the server answers.
	            case 1: {
	            	if (curPost != null) {
	            		if (curPost.isLight())
	            			Toast.makeText(context, "已经赞过啦", Toast.LENGTH_SHORT).show();
	            		else {
	            			curPost.setLight(true);
	            			curPost.setGood(curPost.getGood() + 1);
	            			notifyDataSetChanged();
	            			
	            			//respond to server
	            			CircleUtils.requestLikeComm(context, curPost);
	            		}
	            	}
	            	break;
	            }
	            // Admins delete after a confirm dialog; others copy the comment's text to the
	            // clipboard.
	            case 2: {
	            	if (UserUtils.isAdmin(userLevel)) {
	            		new AlertDialog.Builder(context)
	        			.setMessage(R.string.delete_post)
	        			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	        				@Override
	        				public void onClick(DialogInterface dialog, int which) {
	        				}
	        			})
	        			.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
	        				@Override
	        				public void onClick(DialogInterface dialog, int which) {
	        					// Uses curPost as it is when confirmed, and sends the comment id
	        					// as a string to delPost.
	        					delPost(curPost.getId().toString());
	        				}
	        			})
	        			.show();
	            	} else {
	            		if (curPost != null) {
			                // This is the older text-only clipboard API, which takes plain text
			                // directly.
			                ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
			                clipboard.setText(curPost.getContent());
			            	Toast.makeText(context, "已成功复制到剪切板", Toast.LENGTH_SHORT).show();
		            	}
	            	}
	            	break;
	            }
	            // Admins pick duration then reason, as on the topic card, but the ban carries the
	            // post id instead of the topic sid.
	            case 3: {
            		if (UserUtils.isAdmin(userLevel)) {
            			AlertDialog.Builder builder = new AlertDialog.Builder(context);
	                    builder.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, context.getResources().getStringArray(R.array.ban_times)), new DialogInterface.OnClickListener() {
	            			@Override
	            			public void onClick(DialogInterface dialog, int which) {
	            				final int banTime = which + 1;
	            				AlertDialog.Builder builder = new AlertDialog.Builder(context);
	                            builder.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, context.getResources().getStringArray(R.array.ban_reansons)), new DialogInterface.OnClickListener() {
	                    			@Override
	                    			public void onClick(DialogInterface dialog, int which) {
	                    				// isPost true leaves the screen open after the ban.
	                    				CircleUtils.banUser(context, null, curPost.getId().toString(), Integer.valueOf(curPost.userId), banTime, which + 1, true, CircleDetailAdapter.this);
	                    			}
	                    		});
	                            banReasonMenuDialog = builder.create();
	                    		banReasonMenuDialog.show();
	            			}
	            		});
	                    banTimeMenuDialog = builder.create();
	            		banTimeMenuDialog.show();
            		}else {
    					// The local table decides the direction: no row for this user id means
    					// add, otherwise remove, matching the label set in the comment click
    					// handler.
    					if (curPost != null && curPost.userId != null) {
    						// 黑名单
    						if (blackListDao.queryBuilder().where(BlackListDao.Properties.Blackid.eq(Integer.valueOf(curPost.userId))).count() == 0L) {
    							addToBlackList(curPost.userId, curPost.getUserName(), curPost.getAvatar());
    						} else {
    							removeFromBlackList(curPost.userId, curPost.getUserName(), curPost.getAvatar());
    						}
    					}

    				}
            		break;
            	}
        	}

            // Dismisses the reply menu after every choice, including choices that open another
            // dialog.
            dialog.dismiss();
        }
    };
	
	/**
	 * Builds the topic menu each time it opens so the recommend entry at index 1 shows the current
	 * state; for admins the resource text at that index is replaced by a recommend or un-recommend
	 * label.
	 */
	private void showPopupDialog(View view) {
    	List<String> mainMenuList = new ArrayList<String>();
    	if (UserUtils.isAdmin(userLevel)) {
    		String[] mainMenu = context.getResources().getStringArray(R.array.admin_cirlce_detail_menu);
    		for (int i = 0; i < mainMenu.length; i++) {
	        	if (i == 1) {
	        		if (mCircleDetail.isRecommend)
	        			mainMenuList.add("取消推荐");
	        		else
	        			mainMenuList.add("推荐");
	        	} else {
	        		mainMenuList.add(mainMenu[i]);
	        	}
	        }
    	} else {
	        String[] mainMenu = context.getResources().getStringArray(R.array.cirlce_detail_menu);
	        for (int i = 0; i < mainMenu.length; i++)
	        	mainMenuList.add(mainMenu[i]);
	    }
    	// The index of each entry in mainMenuList is what MAIN_LIST_CLICK_LISTENER receives as
    	// which.
    	new AlertDialog.Builder(context)
		.setAdapter(new ArrayAdapter<String>(
				context, android.R.layout.simple_list_item_1, mainMenuList), MAIN_LIST_CLICK_LISTENER)
		.create().show();
    }
    
    /**
     * Shows a popup menu anchored to the view, with the view's tag cast to CircleItem; its only
     * handled item returns true without further action.
     */
    private void showPopupMenu(View view) {
        CircleItem tag = (CircleItem) view.getTag();// 获取存储的对象

        // View当前PopupMenu显示的相对View的位置
        PopupMenu popup = new PopupMenu(context, view);
        // menu布局
        popup.getMenuInflater().inflate(R.menu.popup, popup.getMenu());
        // menu的item点击事件
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                // Returning true marks the remove item as handled, and any other item returns
                // false.
                case R.id.menu_remove:
                    return true;
                default:
                    return false;
                }
            }
        });
        popup.show();
    }
    
    /**
     * Recomputes the like-list text the same way onBindViewHolder does and writes it to the header
     * card held in briefHolder, so that card must have been bound first.
     */
    private void renderLikeList() {
    	String likelist = "";
    	for (int i = 0; i < Math.min(mCircleDetail.getLikeList().size(), 10); i++) {
    		if (i == Math.min(mCircleDetail.getLikeList().size(), 10) - 1)
    			likelist = likelist + mCircleDetail.getLikeList().get(i);
    		else
    			likelist = likelist + mCircleDetail.getLikeList().get(i) + "，";
    	}
    	
		if (likelist.equals(""))
			briefHolder.likeList.setText("还没有人赞过");
		else
			briefHolder.likeList.setText(likelist + "..." + mCircleDetail.getLikenum() + "人赞过");
    }
    
    /**
     * Posts the comment id to the delete endpoint; on a JSON success flag the host reloads the
     * comments with a pull-down refresh in descending order.
     */
    private void delPost(final String postId) {
    	SuboStringRequest jsonObjReq = new SuboStringRequest(context,
				Request.Method.POST, Config.DELETE_POST_URL,
    			new Response.Listener<String>() {

					@Override
					public void onResponse(String content) {
						Utils.printLog(TAG, "delPost >> " + content);
						
						try {
							// The server message is shown whether success is true or false.
							JSONObject jo = new JSONObject(content);
							if (jo.getBoolean("success"))
								mCallback.refreshPostList(BaseActivity.TYPE_PULL_DOWN, TYPE_ORDER_DESC);
							Toast.makeText(context, jo.getString("msg"), Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							// A body that is not valid JSON, or lacks the expected keys, shows the
							// generic failure message.
							e.printStackTrace();
							Toast.makeText(context, "删除失败，请联系技术人员", Toast.LENGTH_SHORT).show();
						}
					}
    			}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						NetworkResponse networkResponse = error.networkResponse;
	    	    		if (networkResponse != null && networkResponse.data != null) {
	    	    			String json = new String(networkResponse.data);
	    	    			Utils.printLog(TAG, "volley error >>"+json);
	    	    		}
	    	    		
	    	    		// On network or HTTP errors the error body is logged when present and the
	    	    		// failure message is shown.
	    	    		Toast.makeText(context, "删除失败，请联系技术人员", Toast.LENGTH_SHORT).show();
					}
    		}) {
    			@Override
    			protected Map<String, String> getParams() throws AuthFailureError {
    				HashMap<String, String> map = new HashMap<String, String>();
    				map.put("id", postId);
    				return map;
    			}
    	};
    	
    	Application.getLastInstance().addToRequestQueue(jsonObjReq);
    }
    
    /**
     * Asks the server to blacklist the user by id in the URL path, and only on a success flag adds
     * a local row so the comment menu shows the remove option.
     */
    private void addToBlackList(final String blackId, final String userName, final String avatar) {
    	SuboStringRequest jsonObjReq = new SuboStringRequest(context,
    			Request.Method.GET, Config.ADD_BLACK_URL + "/bUser/" + blackId,
    			new Response.Listener<String>(){

					@Override
					public void onResponse(String content) {
						try {
							JSONObject jo = new JSONObject(content);
							Utils.printLog(TAG, "addToBlackList > " + jo.getString("msg"));
							if (jo.getBoolean("success")) {
								// The count check keeps a repeat success from inserting a second
								// row for the same user.
								if (blackListDao.queryBuilder().where(BlackListDao.Properties.Blackid.eq(Integer.valueOf(blackId))).count() == 0) {
									BlackList blackUser = new BlackList(null, Integer.valueOf(blackId), userName, avatar);
									blackListDao.insert(blackUser);
								}
								Toast.makeText(context, jo.getString("msg"), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, jo.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
    	}, new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network or HTTP error only shows a message and leaves the local table
				// unchanged.
				Toast.makeText(context, "拉黑失败", Toast.LENGTH_SHORT).show();
			}
    	});
    	
    	Application.getLastInstance().addToRequestQueue(jsonObjReq);
    }
    
    /**
     * Asks the server to remove the user from the blacklist and, on success, deletes the matching
     * local row if one exists.
     */
    private void removeFromBlackList(final String blackId, final String userName, final String avatar) {
    	SuboStringRequest jsonObjReq = new SuboStringRequest(context,
    			Request.Method.GET, Config.DELETE_BLACK_URL + "/bUser/" + blackId,
    			new Response.Listener<String>(){

					@Override
					public void onResponse(String content) {
						try {
							JSONObject jo = new JSONObject(content);
							Utils.printLog(TAG, "addToBlackList > " + jo.getString("msg"));
							if (jo.getBoolean("success")) {
								// unique() fetches the single row for this user id, or null when
								// there is none.
								BlackList blackUser = blackListDao.queryBuilder().where(BlackListDao.Properties.Blackid.eq(Integer.valueOf(blackId))).unique();
								if (blackUser != null) {
									blackListDao.delete(blackUser);
								}
								Toast.makeText(context, jo.getString("msg"), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, jo.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
    	}, new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(context, "移除失败", Toast.LENGTH_SHORT).show();
			}
    	});
    	
    	Application.getLastInstance().addToRequestQueue(jsonObjReq);
    }
    
    /**
     * Downloads an MP4 into the app cache under a name built from the topic sid and returns its
     * path; an existing file is reused without a download, and any URL or IO error returns null.
     */
    private String downloadMp4File(String url) { 
		
		try {
			File path = new File(context.getCacheDir().getPath() + "/mp4files/");
			String fileName = "MVideo_" + mCircleDetail.getSid() + ".mp4";
			
			File storage = new File(path, fileName);
			
			// The file is fetched only once per topic, since the name depends only on the sid.
			if (!storage.exists()) {
				URL gifURL = new URL(url);
	            
	            URLConnection connection = gifURL.openConnection();
	            connection.connect();
	            connection.getContentLength();
	
	            // download the file
	            InputStream input = new BufferedInputStream(gifURL.openStream());
	            
	            // The directory is created just before the first write, in case the cache folder
	            // does not exist yet.
	            if (!path.exists()) {
	            	path.mkdirs();
	            }
	
	            OutputStream output = new FileOutputStream(storage);
	
	            byte data[] = new byte[1024];
	            long total = 0;
	            int count;
	            while ((count = input.read(data)) != -1) {
	                total += count;
	                output.write(data, 0, count);
	            }
	            
	            output.flush();
	            output.close();
	            input.close();
			}
			
            Utils.printLog(TAG, "storage.getPath >> "+storage.getPath());
            // Returns the path in both cases, whether the file was just downloaded or was already
            // there.
            return storage.getPath();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Reached only through the caught exceptions, so a null result means the download failed.
		return null;
	}
    
    /**
     * Downloads the video off the main thread through downloadMp4File, then swaps the thumbnail
     * for a VideoView that starts playing the file.
     */
    private class DownloadVideoTask extends AsyncTask<String, Void, String> {
    	private VideoView microVideo;
    	private ImageView thumbView;
    	
    	public DownloadVideoTask(VideoView vv, ImageView image) {
    		microVideo = vv;
    		thumbView = image;
    	}
    	
    	@Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

		@Override
		protected String doInBackground(String... urls) {
			return downloadMp4File(urls[0]);
		}
		
		@Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	        
	        // The video view and the thumbnail are both needed here; the thumbnail becomes
	        // INVISIBLE, so it keeps its space in the layout.
	        if (microVideo != null) {
		        thumbView.setVisibility(View.INVISIBLE);
		        microVideo.setVideoPath(result);
		        microVideo.start();
		        microVideo.setVisibility(View.VISIBLE);
	        }
	    }
    	
    }
    
    /**
     * Downloads one GIF per instance to a named file, reporting percent progress to the loading
     * view, then builds a GifDrawable from the file and shows it in place of the loading view. idx
     * keeps the file names of several GIFs in the same topic apart.
     */
    private class GifLoader extends AsyncTask<String, Integer, String> {
    	private GifDrawable gd;
    	private GifImageView gifView;
    	private TextView tv;
    	private int idx;
    	private View pb;
    	
    	public GifLoader(GifImageView gifView, int idx, View pb) {
    		this.gifView = gifView;
    		this.idx = idx;
    		this.pb = pb;
    		// The percent label is looked up inside the loading view and updated from
    		// onProgressUpdate.
    		tv = (TextView)pb.findViewById(R.id.percent);
    	}
    	
    	@Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    	
    	@Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the main thread with the value from publishProgress, for example "25%".
            tv.setText(values[0] + "%");
        }

		@Override
		protected String doInBackground(String... urls) {
			try {
				// Files go to the shared public pictures directory, named GIF_, then the topic
				// sid, then the image index, so a file that already exists is reused on later
				// visits.
				File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				String fileName = "GIF_" + mCircleDetail.getSid() + "_" + idx + ".gif";
				
				File storage = new File(path, fileName);
				
				if (!storage.exists()) {
					URL gifURL = new URL(urls[0]);
		            
		            // The connection is opened here only to read the content length used for the
		            // percentage.
		            URLConnection connection = gifURL.openConnection();
		            connection.connect();
		            // used to report the download progress in percent
		            int fileLength = connection.getContentLength();

		            // download the file
		            InputStream input = new BufferedInputStream(gifURL.openStream());
		            OutputStream output = null;
		            File temp = null;
		            try {
		            if (!path.exists()) {
		            	path.mkdirs();
		            }
		            
		            // Bytes are written to a temporary .part file and renamed only after a full
		            // write, so an interrupted download never leaves a partial file under the
		            // final name that the exists check would accept.
		            temp = File.createTempFile(fileName, ".part", path);
		            output = new FileOutputStream(temp);

		            byte data[] = new byte[1024];
		            long total = 0;
		            int count;
		            while ((count = input.read(data)) != -1) {
		                total += count;
		                // The percentage is bytes so far times 100 divided by the reported length;
		                // for example 512 of 2048 bytes gives 25.
		                publishProgress((int) (total * 100 / fileLength));
		                output.write(data, 0, count);
		            }
		            
		            output.flush();
		            output.close();
		            output = null;
		            // After a successful rename the temporary file is gone, so the cleanup below
		            // finds nothing to delete.
		            temp.renameTo(storage);
		            } finally {
		            	try {
		            		if (output != null)
		            			output.close();
		            	} finally {
		            		input.close();
		            		// Deletes the .part file if it is still there, that is, after an
		            		// exception or a failed rename.
		            		if (temp != null && temp.exists())
		            			temp.delete();
		            	}
		            }
				}
	        	
				// Decoding from the saved file also covers the case where the GIF was already on
				// disk and no download happened.
				gd = new GifDrawable(storage);
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// The result string is unused; the drawable goes to onPostExecute through the gd
			// field, which stays null if the download or decode failed.
			return null;
		}
		
		@Override
	    protected void onPostExecute(String result) {
	        // Runs on the main thread; the loading view is hidden and the GIF shown even when gd
	        // is null.
	        gifView.setImageDrawable(gd);
	        gifView.setScaleType(ImageView.ScaleType.FIT_XY);
	        pb.setVisibility(View.GONE);
	        gifView.setVisibility(View.VISIBLE);
	    }
    	
    }

    /**
     * Holds the header card's views; the image container is rebuilt on every bind, and the video
     * fields are used only by DownloadVideoTask.
     */
    public class ViewHolderBrief extends RecyclerView.ViewHolder {
    	public TextView title;
    	public TextView content;
    	public TextView username;
    	public TextView pubtime;
    	public TextView ban;
    	public ImageView avatar;
    	public ImageView popupMenu;
    	public LinearLayout imgContainer;
    	public TextView likeList;
    	public VideoView microVideo;
    	public ImageView thumbView;
    	
		public ViewHolderBrief(View v) {
			super(v);
			title = (TextView)v.findViewById(R.id.title);
			content = (TextView)v.findViewById(R.id.content);
			username = (TextView)v.findViewById(R.id.username);
			avatar = (ImageView)v.findViewById(R.id.avatar);
			
			popupMenu = (ImageView)v.findViewById(R.id.popup_menu);
			imgContainer = (LinearLayout)v.findViewById(R.id.img_container);
			ban = (TextView)v.findViewById(R.id.ban);
			pubtime = (TextView)v.findViewById(R.id.pubtime);
			likeList = (TextView)v.findViewById(R.id.like_list);
			microVideo = (VideoView)v.findViewById(R.id.microvideo_view);
			thumbView = (ImageView)v.findViewById(R.id.microvideo_thumb);
			
			// The whole card opens the topic menu, so taps on it that no child view handles lead
			// to showPopupDialog.
			v.setOnClickListener(onPopUpClickListener);
		}
    }
    
    /**
     * Used for both the hot and the newest comment headers; the order control is wired here and
     * hidden again in the hot header bind.
     */
    public class ViewHolderCommentHeader extends RecyclerView.ViewHolder {
    	public TextView label;
    	public TextView comment;
    	public TextView order;
    	
		public ViewHolderCommentHeader(View v) {
			super(v);
			label = (TextView)v.findViewById(R.id.label);
			comment = (TextView)v.findViewById(R.id.comment);
			order = (TextView)v.findViewById(R.id.order);
			comment.setVisibility(View.GONE);
			order.setVisibility(View.VISIBLE);
			order.setOnClickListener(OnCommentOrderChangedListener);
			// Starts with the ascending tag, so the first tap asks for ascending order and then
			// flips the tag to descending.
			order.setTag(new Integer(TYPE_ORDER_ASC));
		}
    }
    
    /**
     * Holds one comment row's views; the res layout is always hidden and the floor info always
     * shown for this screen.
     */
    public class ViewHolderComment extends RecyclerView.ViewHolder {
    	public ImageView itemAvatar;
        public TextView itemDate;
        public TextView itemUsername;
        public TextView itemContent;
        public TextView itemDig;
        public FloorView itemFloorView;
        public TextView itemUserLabel;
        public RelativeLayout resLayout;
        public TextView itemFloorInfo;
        
        public ViewHolderComment(View row) {
            super(row);
            itemAvatar = (ImageView) row.findViewById(R.id.last_floor_avater);
            itemDate = (TextView) row.findViewById(R.id.last_floor_date);
            itemUsername = (TextView) row.findViewById(R.id.last_floor_username);
            itemContent = (TextView) row.findViewById(R.id.last_floor_content);
            itemDig = (TextView) row.findViewById(R.id.dig_num);
            itemFloorView = (FloorView) row.findViewById(R.id.last_floor_reply);
            itemUserLabel = (TextView)row.findViewById(R.id.last_user_label);
            
            resLayout = (RelativeLayout)row.findViewById(R.id.res_layout);
            itemFloorInfo = (TextView)row.findViewById(R.id.last_floor_info);
            
            resLayout.setVisibility(View.GONE);
            itemFloorInfo.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Has no views to hold, since the empty layout is only displayed.
     */
    public class ViewHolderCommentEmpty extends RecyclerView.ViewHolder {
    	
		public ViewHolderCommentEmpty(View v) {
			super(v);
		}
    }
    
    /**
     * Implemented by the hosting screen: it opens the comment editor with an optional reply
     * target, sends a topic like, shows the login screen, and reloads comments with a given pull
     * type and order.
     */
    public interface OnEditTextInterface {
		void onCommEditPopup(String reply);
		void onTopicLike(String sid);
		void gotoLoginUi(boolean back);
		/**
		 * The order argument is TYPE_ORDER_DESC or TYPE_ORDER_ASC as defined below.
		 */
		void refreshPostList(Integer pullType, int order);
	}

	/**
	 * Values stored as Integer tags on the order control and passed to refreshPostList.
	 */
	public static final int TYPE_ORDER_DESC = 0;
	public static final int TYPE_ORDER_ASC = 1;
	/**
	 * Each tap asks the host to reload in the order named by the current tag, then stores the
	 * opposite order so the next tap reverses it; the label changes with it, matching what
	 * onBindViewHolder picks for each tag.
	 */
	private final View.OnClickListener OnCommentOrderChangedListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Integer type = (Integer)v.getTag();
			switch(type) {
			case TYPE_ORDER_DESC: {
				((TextView)v).setText("倒序查看");
				mCallback.refreshPostList(BaseActivity.TYPE_PULL_DOWN, TYPE_ORDER_DESC);
				// The tag flips only after the refresh request has been made with the old value.
				v.setTag(new Integer(TYPE_ORDER_ASC));
				break;
			}
			case TYPE_ORDER_ASC: {
				((TextView)v).setText("正序查看");
				mCallback.refreshPostList(BaseActivity.TYPE_PULL_DOWN, TYPE_ORDER_ASC);
				v.setTag(new Integer(TYPE_ORDER_DESC));
				break;
			}
			}
		}

	};
    
    /**
     * Holds the hot comments and the main comment list that the position math reads; while it is
     * null only row 0 is treated as the brief card.
     */
    public AdvancedComment postList;
    
    /**
     * The image loader's shared singleton, used for the header card's avatar and images.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Only stores the comment data; the row count and types change once the RecyclerView is told
	 * to refresh.
	 */
	public void setPostList(AdvancedComment postList) {
		this.postList = postList;
	}
}
