/*
 * Feeds a RecyclerView for a video detail screen: a brief card at position 0, then optional rows
 * for highlight or recording selection and recommended videos, an optional hot-comment header
 * followed by the hot comments, a latest-comment header, and finally the comments held in the
 * inherited list. getItemViewType, getHeaderElemNum, getHotHeaderElemNum and getItem all walk the
 * same fixed order of header rows, built from the shared videoDetail model, so a change to that
 * order has to be made in all four. Video actions are passed outward to OnDigSuccessListener and
 * the click listeners given to the constructor. Tapping a comment stores it in curPost and
 * mDigView and opens a reply menu dialog whose listener then acts on those two fields.
 */
package com.veldaro.sports.adapters;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cengalabs.flatui.views.FlatButton;
import com.cengalabs.flatui.views.FlatEditText;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.Application;
import com.veldaro.sports.BaseActivity;
import com.veldaro.sports.LoginActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.asyntask.RefreshCountAsyncTask;
import com.veldaro.sports.models.GameRichPost;
import com.veldaro.sports.models.VideoDetailModel;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.widgets.FloorView;

import java.util.ArrayList;
import java.util.List;

/**
 * The inherited list holds only the normal comments; every adapter position is shifted by the
 * number of header rows in front of them.
 */
public class VideoDetailAdapter extends
		RecyclerArrayAdapter<GameRichPost, RecyclerView.ViewHolder> {

	private final static String TAG = "VideoDetailAdapter";

	/**
	 * View type ids returned by getItemViewType and switched on in onCreateViewHolder;
	 * TYPE_UNKNOWN and any unlisted id produce no holder there.
	 */
	private static final int TYPE_UNKNOWN = 0;

	private static final int TYPE_TOOLBAR = 1;

	private static final int TYPE_RESOL_SELECT = 2;

	private static final int TYPE_BRIEF = 3;

	private static final int TYPE_COMMENT = 4;

	private static final int TYPE_COMMENT_HEADER = 5;

	private static final int TYPE_RECOMMEND_HEADER = 6;

	private static final int TYPE_RECOMMEND = 7;
	
	private static final int TYPE_HOT_COMMENT_HEADER = 8;

	/**
	 * Used for inflation, resources, toasts and system services; startLoginActivity additionally
	 * needs it to be a BaseActivity.
	 */
	private final Context mContext;
	private final View parent;

	/**
	 * Comment row last tapped; set by the comment row click, read by the reply menu listener, and
	 * cleared by updatePost.
	 */
	public GameRichPost curPost;
	private View.OnClickListener onResolItemClickListener;
	private View.OnClickListener onRecommendItemClickListener;
	private OnDigSuccessListener onDigSuccessListener;
	private final DisplayImageOptions options;

	/**
	 * 分享按钮点击
	 */
	private final View.OnClickListener mShareClickListener;
	/**
	 * 下载按钮点击
	 */

	private final View.OnClickListener mDownloadClickListener;

	/**
	 * 赞踩的view, 之后用来改变数字
	 */
	private TextView mDigView;
	private VideoDetailInterface mCallback;

	/**
	 * Decides which header rows exist; while null, only the brief row is counted ahead of the
	 * comments, and most bind branches skip their work.
	 */
	public VideoDetailModel videoDetail;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Filled from R.array.advanced_reply_menu; the dialog listener treats index 0 as reply, 1 as
	 * like and 2 as copy, and the comment click rewrites entries 0 and 1, so the array needs at
	 * least two entries.
	 */
	private List<String> replyMenuList = new ArrayList<String>();
	private AlertDialog replyMenuDialog;

	private FlatButton popupSendBtn;
	private FlatEditText popupEditText;
	/**
	 * Created on the first showPopup call and reused after that.
	 */
	private PopupWindow popWindow;
	private InputMethodManager imm;

	/**
	 * Uses the Looper of the thread that builds the adapter, so posted runnables run on that
	 * thread.
	 */
	private Handler handler = new Handler();

	public VideoDetailAdapter(Context context,
			View.OnClickListener onResolItemClickListener,
			View.OnClickListener onRecommendItemClickListener,
			View.OnClickListener onShareListener,
			OnDigSuccessListener onDigSuccessListener,
			View.OnClickListener onDownloadListener,
			VideoDetailInterface callback, View v) {
		mContext = context;
		mCallback = callback;
		this.onResolItemClickListener = onResolItemClickListener;
		this.onRecommendItemClickListener = onRecommendItemClickListener;
		mShareClickListener = onShareListener;
		mDownloadClickListener = onDownloadListener;
		this.onDigSuccessListener = onDigSuccessListener;
		parent = v;
		// Placeholder avatar for loading, empty and failed URLs, applied to comment avatars only;
		// recommended thumbnails load without these options.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.comm_avater_default)
				.showImageForEmptyUri(R.drawable.comm_avater_default)
				.showImageOnFail(R.drawable.comm_avater_default)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.build();
		if (replyMenuList.size() == 0) {
			String[] replyMenu = mContext.getResources().getStringArray(
					R.array.advanced_reply_menu);
			for (int i = 0; i < replyMenu.length; i++) {
				replyMenuList.add(replyMenu[i]);
			}
		}
		// The dialog is built once, and its ArrayAdapter wraps replyMenuList itself, so the later
		// set() calls change the labels shown on the next show().
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1, replyMenuList);
		builder.setAdapter(adapter, LIST_CLICK_LISTENER);
		replyMenuDialog = builder.create();
		mInputMethodManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * which is the index of the tapped menu row, and it matches the order of replyMenuList.
	 */
	private DialogInterface.OnClickListener LIST_CLICK_LISTENER = new DialogInterface.OnClickListener() {

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Utils.printLog(TAG, "which >> " + which);
			if (which == 0) {
				// Opens the input prefilled for a reply to the author of the tapped comment.
				mCallback.showInputEditText(curPost.getUserName());
			} else if (which == 1) {
				// mDigView is the like counter of the tapped row; a selected counter means this
				// comment was already liked, so only a toast appears.
				if (mDigView != null) {
					if (mDigView.isSelected()) {
						Toast.makeText(mContext, "已经亮过本评论了", Toast.LENGTH_SHORT)
								.show();
					} else {
						// The request needs videoDetail for commentSid; without it nothing is
						// sent, but the counter is still updated below.
						if (videoDetail != null) {
							String url = Config.SUPPORT_COMM_URL + "?post="
									+ curPost.getId() + "&item="
									+ videoDetail.info.commentSid
									+ "&jsonp=mobile_jsonp";
							new RefreshCountAsyncTask(mContext).execute(url);
						}
						// The row shows getGood()+1, e.g. 5 becomes 6; curPost's own count is left
						// unchanged.
						mDigView.setSelected(true);
						mDigView.setText(String.valueOf(curPost.getGood() + 1));
					}
				}
			} else if (which == 2) {
				// Copies the raw content string, not the HTML-rendered text shown in the row.
				if (curPost != null) {
					ClipboardManager clipboard = (ClipboardManager) mContext
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(curPost.getContent());
					Toast.makeText(mContext, "已成功复制到剪切板",Toast.LENGTH_SHORT).show();
				}
			}
			// Reached on every branch, so the menu closes even when nothing was done.
			dialog.dismiss();
		}
	};
	/**
	 * Inserts at backing index 0, which getItem maps to position getHeaderElemNum(), the first row
	 * after the latest-comment header; curPost is cleared in either case.
	 */
	public void updatePost(GameRichPost retPost) {
		if (retPost != null) {
			 this.add(0, retPost);
			 this.notifyDataSetChanged();
		}
		curPost = null;
	}
	private final InputMethodManager mInputMethodManager;

	/**
	 * The cast fails with ClassCastException unless mContext is a BaseActivity; the result returns
	 * to that activity with request code 101.
	 */
	protected void startLoginActivity() {
		Intent in = new Intent(mContext, LoginActivity.class);
		((BaseActivity) mContext).startActivityForResult(in, 101);
	}

	/**
	 * Walks the header rows in order and advances preNum past each optional block. Example with a
	 * resolution row, recommendations and 2 hot comments: 0 brief, 1 resolution, 2 recommend
	 * header, 3 recommend row, 4 hot header, 5 to 6 hot comments, 7 latest header, 8 and beyond
	 * comments.
	 */
	@Override
	public int getItemViewType(int position) {
		// Default for every position after the latest header, and for every position above 0 while
		// videoDetail is null.
		int type = TYPE_COMMENT;
		if (position == 0) {
			type = TYPE_BRIEF;
		} else {
			if (videoDetail != null) {
				int preNum = 1;
				if (videoDetail.hasResol) {
					if (position == preNum) {
						type = TYPE_RESOL_SELECT;
						return type;
					} else {
						preNum++;
					}
				}
				if (videoDetail.hasRecommend) {
					if (position == preNum) {
						type = TYPE_RECOMMEND_HEADER;
						return type;
					} else if (position == preNum + 1) {
						type = TYPE_RECOMMEND;
						return type;
					}else {
						preNum += 2;
					}
				}
				
				// Hot comments take positions preNum+1 through preNum+size, and all of them use
				// the ordinary comment type.
				if (videoDetail.comments.hot.size() > 0) {
					if (position == preNum) {
						type = TYPE_HOT_COMMENT_HEADER;
						return type;
					}
					if (position > preNum && position <=(preNum + videoDetail.comments.hot.size())) {
						type = TYPE_COMMENT;
						return type;
					}else{
						preNum += (videoDetail.comments.hot.size() + 1);
					}
				}

				// Positions beyond this header fall through to TYPE_COMMENT.
				if (position == preNum) {
					type = TYPE_COMMENT_HEADER;
					return type;
				}
			}
		}
		return type;
	}

	/**
	 * 列表中位于普通评论之前的元素数量（含热门评论及其标题）
	 * 
	 * @return
	 */
	private int getHeaderElemNum() {
		int num = 1;
		if (videoDetail != null) {
			num++;
			if (videoDetail.hasResol) {
				num++;
			}
			if (videoDetail.hasRecommend) {
				num++;
				num++;
			}
			if(videoDetail.comments.hot.size() > 0 ){
				num += videoDetail.comments.hot.size();
				num++;
			}
		} 
		return num;
	}
	
	/**
	 * Same count without the hot block. Its extra +1 lines up with the hot header, so position
	 * minus this value is the hot-comment index: in the example it is 5, and position 5 maps to
	 * hot index 0.
	 */
	private int getHotHeaderElemNum() {
		int num = 1;
		if (videoDetail != null) {
			num++;
			if (videoDetail.hasResol) {
				num++;
			}
			if (videoDetail.hasRecommend) {
				num++;
				num++;
			}
		}
		return num;
	}
	
	/**
	 * Picks the header type that carries the comment input: the hot header when hot comments
	 * exist, otherwise the latest header.
	 */
	private int getCommentHeaderType(){
		if(videoDetail != null){
			if(videoDetail.comments.hot.size() > 0 ){
				return TYPE_HOT_COMMENT_HEADER;
			}
		}
		return TYPE_COMMENT_HEADER;
	}

	/**
	 * Header rows plus the normal comments in the backing list.
	 */
	public int getItemCount() {
		return getHeaderElemNum() + super.getItemCount();
	}

	/**
	 * Positions below the header count resolve to a hot comment when they fall inside the hot
	 * block, otherwise to null (brief, header and recommend rows). Later positions index the
	 * backing list, e.g. position 9 with 8 headers gives backing item 1.
	 */
	public GameRichPost getItem(int position) {
		Utils.printLog(TAG, "position() >> " + position);
		Utils.printLog(TAG, "getHeaderElemNum() >> " + getHeaderElemNum());
		Utils.printLog(TAG, "getHotHeaderElemNum() >> " + getHotHeaderElemNum());
		
		if(position - getHeaderElemNum() < 0){
			if (videoDetail != null) {
				if((position - getHotHeaderElemNum()) >= 0){
					return videoDetail.comments.hot
							.get(position - getHotHeaderElemNum());
				}
			}
			return null;
		}else{
			return super
					.getItem(position - getHeaderElemNum());
		}
	}

	// ViewHolder
	public class ViewHolderBrief extends RecyclerView.ViewHolder {

		public TextView title;
		public TextView rating;
		public TextView desc;
		public RelativeLayout share;
		public RelativeLayout download;
		public RelativeLayout fav;
		public ImageView favIco;
		public TextView favTxt;
		public TextView digTxt;
		public ImageView digIco;
		public TextView buryTxt;
		public ImageView buryIco;
		public TextView info;
		public TextView commentCount;

		public ViewHolderBrief(View itemView) {
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.title);
			rating = (TextView) itemView.findViewById(R.id.rating);
			desc = (TextView) itemView.findViewById(R.id.desc);

			share = (RelativeLayout) itemView.findViewById(R.id.share);
			download = (RelativeLayout) itemView.findViewById(R.id.download);
			fav = (RelativeLayout) itemView.findViewById(R.id.fav);
			favIco = (ImageView) itemView.findViewById(R.id.fav_ico);
			favTxt = (TextView) itemView.findViewById(R.id.fav_txt);
			digTxt = (TextView) itemView.findViewById(R.id.dig_txt);
			digIco = (ImageView) itemView.findViewById(R.id.dig_ico);
			buryTxt = (TextView) itemView.findViewById(R.id.bury_txt);
			buryIco = (ImageView) itemView.findViewById(R.id.bury_ico);
			info = (TextView) itemView.findViewById(R.id.info);
			commentCount = (TextView) itemView.findViewById(R.id.comm_count);

			// The fav icon's selected flag is the only state: pressing it toggles the flag and
			// label, then calls the cancel or add callback to match.
			fav.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (favIco != null && favTxt != null && videoDetail != null) {
						Utils.printLog(TAG, "favIco.isPressed() >> "
								+ favIco.isSelected());
						if (favIco.isSelected()) {
							favIco.setSelected(false);
							favTxt.setText("收藏");
							onDigSuccessListener.onCancelFavSuccess(videoDetail.sid);
						} else {
							favIco.setSelected(true);
							favTxt.setText("已收藏");
							onDigSuccessListener.onFavSuccess(videoDetail.sid);
						}
					}
				}
			});

			share.setOnClickListener(mShareClickListener);
			download.setOnClickListener(mDownloadClickListener);

			// Like adds one to the displayed count, e.g. "12" shows 13 and an empty label shows 1;
			// text that is not a whole number makes parseInt throw NumberFormatException. Bury is
			// disabled so a video cannot be both liked and buried, and a repeat press only shows a
			// toast.
			digIco.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (digIco != null && digTxt != null && videoDetail != null) {
						if (!digIco.isSelected()) {
							digIco.setSelected(true);
							Integer digNum = 0;
							if (!digTxt.getText().equals("")) {
								digNum = Integer.parseInt(digTxt.getText()
										.toString());
							}
							digNum++;
							digTxt.setText(digNum.toString());
							buryIco.setEnabled(false);
							onDigSuccessListener.onDigSuccess(videoDetail.sid);
						} else {
							Toast.makeText(mContext, "您已经赞过本视频啦",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			// Mirrors the like handler: it counts up the bury label and disables the like icon.
			buryIco.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (buryIco != null && buryTxt != null && videoDetail != null) {
						if (!buryIco.isSelected()) {
							buryIco.setSelected(true);
							Integer buryNum = 0 ;
							if (!buryTxt.getText().equals("")) {
								buryNum = Integer.parseInt(buryTxt.getText()
										.toString());
							}
							buryNum++;
							buryTxt.setText(buryNum.toString());
							digIco.setEnabled(false);
							onDigSuccessListener.onBurySuccess(videoDetail.sid);
						} else {
							Toast.makeText(mContext, "您已经踩过本视频啦",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		}
	}

	public class ViewHolderToolBar extends RecyclerView.ViewHolder {
		public TextView dig;
		public ImageView download;
		public ImageView share;

		public ViewHolderToolBar(View itemView) {
			super(itemView);
			dig = (TextView) itemView.findViewById(R.id.dig);
			download = (ImageView) itemView.findViewById(R.id.download);
			share = (ImageView) itemView.findViewById(R.id.share);
		}
	}

	public class ViewHolderResolSelector extends RecyclerView.ViewHolder {
		public LinearLayout resolSelector;
		public TextView expand;

		public ViewHolderResolSelector(View itemView) {
			super(itemView);
			resolSelector = (LinearLayout) itemView
					.findViewById(R.id.resol_selector);
			expand = (TextView) itemView.findViewById(R.id.expand_all);
			// Folding flips only when recording groups exist; notifyDataSetChanged rebinds the
			// row, and the recording branch of onBindViewHolder reads isFoldRecording.
			expand.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (videoDetail != null) {
						if (videoDetail.recording.size() > 0) {
							videoDetail.isFoldRecording = !videoDetail.isFoldRecording;
							notifyDataSetChanged();
						}
					}
				}
			});
		}
	}

	// ViewHolderRecommend
	public class ViewHolderRecommend extends RecyclerView.ViewHolder {
		public LinearLayout videoCont;

		public ViewHolderRecommend(View itemView) {
			super(itemView);
			videoCont = (LinearLayout) itemView.findViewById(R.id.video_cont);
		}
	}

	// ViewHolderRecommendHeader
	public class ViewHolderRecommendHeader extends RecyclerView.ViewHolder {
		public TextView label;
		public ImageView divider;

		public ViewHolderRecommendHeader(View itemView) {
			super(itemView);
			label = (TextView) itemView.findViewById(R.id.label);
			divider = (ImageView) itemView.findViewById(R.id.divider);
		}
	}

	// ViewHolderCommentHeader
	public class ViewHolderCommentHeader extends RecyclerView.ViewHolder {
		public TextView label;
		public TextView comment;

		public ViewHolderCommentHeader(View itemView) {
			super(itemView);
			label = (TextView) itemView.findViewById(R.id.label);
			comment = (TextView) itemView.findViewById(R.id.comment);
			comment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mCallback.showInputEditText();
				}
			});
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder holder = null;
		// The hot and latest headers share one layout, and the bind step sets their label and
		// input visibility.
		switch (viewType) {
		case TYPE_TOOLBAR:
			holder = new ViewHolderToolBar(LayoutInflater.from(
					parent.getContext()).inflate(R.layout.video_detail_toolbar,
					parent, false));
			break;

		case TYPE_RESOL_SELECT:
			holder = new ViewHolderResolSelector(LayoutInflater.from(
					parent.getContext()).inflate(
					R.layout.video_detail_resol_selector, parent, false));
			break;

		case TYPE_BRIEF:
			holder = new ViewHolderBrief(LayoutInflater.from(
					parent.getContext()).inflate(R.layout.card_video_info_view,
					parent, false));
			break;

		case TYPE_COMMENT:
			holder = new ViewHolderComment(LayoutInflater.from(
					parent.getContext()).inflate(R.layout.comment_list_item,
					parent, false));
			break;
		case TYPE_HOT_COMMENT_HEADER:
		case TYPE_COMMENT_HEADER:
			holder = new ViewHolderCommentHeader(LayoutInflater.from(
					parent.getContext()).inflate(
					R.layout.video_detail_comment_header, parent, false));
			break;

		case TYPE_RECOMMEND_HEADER:
			holder = new ViewHolderRecommendHeader(LayoutInflater.from(
					parent.getContext()).inflate(
					R.layout.video_detail_relative_header, parent, false));
			break;

		case TYPE_RECOMMEND:
			holder = new ViewHolderRecommend(LayoutInflater.from(
					parent.getContext()).inflate(
					R.layout.video_detail_recommend_video, parent, false));
			break;

		// Unknown types return a null holder.
		case TYPE_UNKNOWN:
		default:

			break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int listPosition) {
		if (holder instanceof ViewHolderToolBar
				&& getItemViewType(listPosition) == TYPE_TOOLBAR) {

		} else if (holder instanceof ViewHolderResolSelector
				&& getItemViewType(listPosition) == TYPE_RESOL_SELECT) {
			ViewHolderResolSelector resolHolder = (ViewHolderResolSelector) holder;
			if (videoDetail != null) {
				// Holders are recycled, so child views left from an earlier bind are removed
				// first; otherwise items would pile up.
				if (resolHolder.resolSelector.getChildCount() > 0) {
					resolHolder.resolSelector.removeAllViews();
				}
				// Hidden by default; only the recording path with more than one group shows it.
				resolHolder.expand.setVisibility(View.GONE);
				// Highlights take precedence, and recording groups are drawn only when there are
				// no highlights.
				if (videoDetail.highlights != null
						&& videoDetail.highlights.size() > 0) {
					resolHolder.resolSelector.setOrientation(LinearLayout.HORIZONTAL);
					for (int i = 0; i < videoDetail.highlights.size(); i++) {
						TextView resolItem = (TextView) LayoutInflater.from(
								mContext).inflate(
								R.layout.video_detail_resol_item, null);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.leftMargin = mContext
								.getResources()
								.getDimensionPixelOffset(
										R.dimen.video_detail_resol_item_left_margin);
						lp.rightMargin = mContext
								.getResources()
								.getDimensionPixelOffset(
										R.dimen.video_detail_resol_item_left_margin);
						lp.topMargin = mContext
								.getResources()
								.getDimensionPixelOffset(
										R.dimen.video_detail_resol_item_top_margin);
						lp.bottomMargin = mContext
								.getResources()
								.getDimensionPixelOffset(
										R.dimen.video_detail_resol_item_bottom_margin);
						// Weight 1 shares the row width equally among the highlight items.
						lp.weight = 1;
						if (videoDetail.highlights.get(i).current) {
							resolItem.setText(videoDetail.highlights.get(i).name);
							resolItem.setTextColor(mContext.getResources()
									.getColor(R.color.text_color_blue));
							resolItem.setSelected(true);
						} else {
							resolItem.setText(videoDetail.highlights.get(i).name);
							resolItem.setTextColor(mContext.getResources()
									.getColor(R.color.text_color_gray));
							resolItem.setSelected(false);
						}
						// onResolItemClickListener reads the target para from the tag to tell
						// which item was chosen.
						resolItem.setTag(videoDetail.highlights.get(i).target.para);
						resolItem.setOnClickListener(onResolItemClickListener);
						resolHolder.resolSelector.addView(resolItem, lp);
					}
				} else if (videoDetail.recording != null
						&& videoDetail.recording.size() > 0) {
					resolHolder.resolSelector.setOrientation(LinearLayout.VERTICAL);
					// The number of recording groups drawn. With 3 groups, folded draws 1 and
					// labels the toggle as view-all, and unfolded draws 3 and labels it hide; a
					// single group is always drawn in full with no toggle.
					int loopNum = 1;
					if (videoDetail.recording.size() > 1) {
						resolHolder.expand.setVisibility(View.VISIBLE);
						if (videoDetail.isFoldRecording) {
							loopNum = 1;
							resolHolder.expand.setText("查看全部");
						} else {
							loopNum = videoDetail.recording.size();
							resolHolder.expand.setText("隐藏");
						}
					} else {
						resolHolder.expand.setVisibility(View.GONE);
						loopNum = videoDetail.recording.size();
					}
					
					for (int i = 0; i < loopNum; i++) {
						RelativeLayout resolItem = (RelativeLayout) LayoutInflater
								.from(mContext).inflate(
										R.layout.video_detail_resol_recording_item,
										null);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.topMargin = mContext
								.getResources()
								.getDimensionPixelOffset(
										R.dimen.video_detail_resol_item_top_margin);
						lp.bottomMargin = mContext
								.getResources()
								.getDimensionPixelOffset(
										R.dimen.video_detail_resol_item_bottom_margin);

						TextView label = (TextView) resolItem
								.findViewById(R.id.label);
						LinearLayout recordingCont = (LinearLayout) resolItem
								.findViewById(R.id.recording_cont);

						// Each group's videos become equal-weight buttons, and the current one is
						// marked with blue text and background.
						for (int j = 0; j < videoDetail.recording.get(i).videos
								.size(); j++) {
							VideoDetailModel.RelativeVideo video = videoDetail.recording
									.get(i).videos.get(j);
							TextView oneResolItem = (TextView) LayoutInflater
									.from(mContext).inflate(
											R.layout.video_detail_resol_item,
											null);
							LinearLayout.LayoutParams oneLp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							oneLp.leftMargin = mContext
									.getResources()
									.getDimensionPixelOffset(
											R.dimen.video_detail_resol_item_left_margin);
							oneLp.rightMargin = mContext
									.getResources()
									.getDimensionPixelOffset(
											R.dimen.video_detail_resol_item_left_margin);
							oneLp.topMargin = mContext
									.getResources()
									.getDimensionPixelOffset(
											R.dimen.video_detail_resol_item_top_margin);
							oneLp.bottomMargin = mContext
									.getResources()
									.getDimensionPixelOffset(
											R.dimen.video_detail_resol_item_bottom_margin);
							oneLp.weight = 1;
							oneResolItem.setTag(video.target.para);
							oneResolItem
									.setOnClickListener(onResolItemClickListener);
							if (video.current) {
								oneResolItem.setText(video.name);
								oneResolItem.setTextColor(mContext
										.getResources().getColor(
												R.color.text_color_blue));
								oneResolItem
										.setBackgroundResource(R.drawable.biz_chat_vote_blue);
							} else {
								oneResolItem.setText(video.name);
								oneResolItem.setTextColor(mContext
										.getResources().getColor(
												R.color.text_color_gray));
								oneResolItem
										.setBackgroundResource(R.drawable.biz_chat_vote_gray);
							}

							recordingCont.addView(oneResolItem, oneLp);
						}
						label.setText(videoDetail.recording.get(i).name);
						resolHolder.resolSelector.addView(resolItem, lp);
					}
				}
			}
		} else if (holder instanceof ViewHolderCommentHeader &&  getItemViewType(listPosition) == TYPE_HOT_COMMENT_HEADER) {
			ViewHolderCommentHeader headerHolder = (ViewHolderCommentHeader) holder;
			headerHolder.label.setText("热门评论");
			if(videoDetail != null){
				if(videoDetail.comments.hot.size() > 0){
					headerHolder.comment.setVisibility(View.VISIBLE);
				}else{
					headerHolder.comment.setVisibility(View.GONE);
				}
			}else{
				headerHolder.comment.setVisibility(View.GONE);
			}
		} else if (holder instanceof ViewHolderCommentHeader &&  getItemViewType(listPosition) == TYPE_COMMENT_HEADER) {
			ViewHolderCommentHeader headerHolder = (ViewHolderCommentHeader) holder;
			headerHolder.label.setText("最新评论");
			if(videoDetail != null){
				// Only one of the two headers shows the input: this one only when there are no hot
				// comments.
				if(videoDetail.comments.hot.size() > 0){
					headerHolder.comment.setVisibility(View.GONE);
				}else{
					headerHolder.comment.setVisibility(View.VISIBLE);
				}
				// The hint depends on whether the normal comment list is empty.
				if (videoDetail.comments.list.size() == 0) {
					headerHolder.comment.setHint("暂时还没人评论，快来抢沙发...");
				} else {
					headerHolder.comment.setHint("我来说两句...");
				}				
			}else{
				headerHolder.comment.setVisibility(View.VISIBLE);
			}
		} else if (holder instanceof ViewHolderRecommend
				&& getItemViewType(listPosition) == TYPE_RECOMMEND) {
			ViewHolderRecommend recommHolder = (ViewHolderRecommend) holder;
			if (videoDetail != null) {
				if (recommHolder.videoCont.getChildCount() > 0) {
					recommHolder.videoCont.removeAllViews();
				}
				// At most four recommended videos are drawn, each at a fixed width with a left
				// margin.
				for (int i = 0; i < Math.min(
						videoDetail.recommendVideos.size(), 4); i++) {
					View columnView = LayoutInflater.from(mContext).inflate(
							R.layout.video_detail_column_video, null);
					ImageView thumb = (ImageView) columnView
							.findViewById(R.id.thumb);
					TextView title = (TextView) columnView
							.findViewById(R.id.title);
					TextView from = (TextView) columnView
							.findViewById(R.id.from);
					TextView length = (TextView) columnView
							.findViewById(R.id.length);
					title.setText(videoDetail.recommendVideos.get(i).name);
					from.setText(videoDetail.recommendVideos.get(i).from);
					length.setText(videoDetail.recommendVideos.get(i).length);
					// The click listener reads the target para from the tag to open that video.
					columnView.setTag(videoDetail.recommendVideos.get(i).target.para);
					columnView.setOnClickListener(onRecommendItemClickListener);

					imageLoader.displayImage(videoDetail.recommendVideos.get(i)
							.getThumbImgUrl(), thumb);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							mContext.getResources()
									.getDimensionPixelOffset(
											R.dimen.video_detail_recomm_video_width),
							LinearLayout.LayoutParams.MATCH_PARENT);
					lp.leftMargin = mContext
							.getResources()
							.getDimensionPixelOffset(
									R.dimen.base_listitem_padding_left_right);
					recommHolder.videoCont.addView(columnView, lp);
				}
			}
		} else if (holder instanceof ViewHolderRecommendHeader
				&& getItemViewType(listPosition) == TYPE_RECOMMEND_HEADER) {
			ViewHolderRecommendHeader headerHolder = (ViewHolderRecommendHeader) holder;
			headerHolder.label.setText("推荐视频");
			headerHolder.divider.setVisibility(View.GONE);
		} else if (holder instanceof ViewHolderComment
				&& getItemViewType(listPosition) == TYPE_COMMENT) {
			if (videoDetail != null) {
				final ViewHolderComment commentHolder = (ViewHolderComment) holder;
				// getItem resolves either a hot comment or a backing-list comment from the same
				// position.
				final GameRichPost post = getItem(listPosition);
				commentHolder.itemDate.setText(post.getTime());
				commentHolder.itemUsername.setText(post.getUserName());
				commentHolder.itemContent.setText(Html.fromHtml(post
						.getContent()));
				commentHolder.itemFloorView.setGrPost(post);
				commentHolder.itemDig.setText(post.getGood().toString());
				Application.getImageLoader().displayImage(post.getAvatar(),
						commentHolder.itemAvatar, options);

				// On Honeycomb and later the floor view's children are cleared and redrawn after
				// the post is set.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					commentHolder.itemFloorView.removeAllViews();
					commentHolder.itemFloorView.invalidate();
				}
				if (post.isLight()) {
					commentHolder.itemDig.setSelected(true);
				} else {
					commentHolder.itemDig.setSelected(false);
				}
								
				// Stores the post and its like view in shared fields before the dialog opens,
				// because the dialog listener has no other way to reach them.
				commentHolder.itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						curPost = post;
						mDigView = commentHolder.itemDig;
						if(curPost != null){
							// Rewrites the reply and like entries with this comment's author and
							// like count.
							replyMenuList.set(0, "回复 " + curPost.getUserName());
							replyMenuList.set(1, "亮了(" + curPost.getGood() + ")");
							replyMenuDialog.show();
						}
					}
				});
								
			}
		} else if(holder instanceof ViewHolderBrief && getItemViewType(listPosition) == TYPE_BRIEF){
			if (videoDetail != null) {
				ViewHolderBrief briefHolder = (ViewHolderBrief) holder;
				briefHolder.title.setText(videoDetail.name);
				// A description that is only whitespace hides the description line.
				if(TextUtils.isEmpty(videoDetail.info.description.trim())){
					briefHolder.desc.setVisibility(View.GONE);
				}else{
					briefHolder.desc.setVisibility(View.VISIBLE);
					briefHolder.desc.setText(videoDetail.info.description);
				}
				briefHolder.digTxt.setText(String.valueOf(videoDetail.info.dig));
				briefHolder.buryTxt.setText(String.valueOf(videoDetail.info.bury));
				if (videoDetail.copyRight != null) {
					briefHolder.info.setText("来源：" + videoDetail.copyRight.site);
				}
				Utils.printLog(TAG, "videoDetail.isFavorite >> " + videoDetail.isFavorite);
				if (videoDetail.isFavorite) {
					briefHolder.favIco.setSelected(true);
					briefHolder.favTxt.setText("已收藏");
				} else {
					briefHolder.favIco.setSelected(false);
					briefHolder.favTxt.setText("收藏");
				}
				// Like and bury are handled separately; each selected one disables the other icon,
				// so a video marked with one cannot take the other.
				if (videoDetail.isDig){
					briefHolder.digIco.setSelected(true);
					briefHolder.buryIco.setEnabled(false);
				} else {
					briefHolder.digIco.setSelected(false);
					briefHolder.buryIco.setEnabled(true);
				}
				if (videoDetail.isBury) {
					briefHolder.buryIco.setSelected(true);
					briefHolder.digIco.setEnabled(false);
				} else {
					briefHolder.buryIco.setSelected(false);
					briefHolder.digIco.setEnabled(true);
				}
				
				briefHolder.commentCount.setText(String.valueOf(videoDetail.comments.total) + "条评论");
			}
		}

	}
	
	public class ViewHolderComment extends RecyclerView.ViewHolder {
		public ImageView itemAvatar;
		public TextView itemDate;
		public TextView itemUsername;
		public TextView itemContent;
		public TextView itemDig;
		public FloorView itemFloorView;

		public ViewHolderComment(View itemView) {
			super(itemView);

			itemAvatar = (ImageView) itemView.findViewById(R.id.last_floor_avater);
			itemDate = (TextView) itemView.findViewById(R.id.last_floor_date);
			itemUsername = (TextView) itemView.findViewById(R.id.last_floor_username);
			itemContent = (TextView) itemView.findViewById(R.id.last_floor_content);
			itemDig = (TextView) itemView.findViewById(R.id.dig_num);
			itemFloorView = (FloorView) itemView.findViewById(R.id.last_floor_reply);
		}
	}

	public VideoDetailModel getVideoDetail() {
		return videoDetail;
	}

	/**
	 * Only assigns the model. Row count and types derive from it, so the list refreshes only after
	 * a notify call.
	 */
	public void setVideoDetail(VideoDetailModel videoDetail) {
		this.videoDetail = videoDetail;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showPopup(final View parent) {
		if (popWindow == null) {
			View view = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.popupwindow_edit, null);
			popupEditText = (FlatEditText) view
					.findViewById(R.id.edittext_pop);
			popupSendBtn = (FlatButton) view.findViewById(R.id.send_btn_pop);
			popupSendBtn.setOnClickListener(onPostSendListener);
			popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}
	
	/**
	 * A zero-delay post runs after the current message on the handler's thread; toggleSoftInput
	 * shows the keyboard if it is hidden and hides it if it is shown.
	 */
	private void popupInputMethodWindow() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 0);
	}

	private View.OnClickListener onPostSendListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Implemented by the host screen: the no-argument form is called from the comment header
	 * input, and the userName form from the reply menu entry.
	 */
	public interface VideoDetailInterface {
		public void showInputEditText();

		public void showInputEditText(String userName);

	}
	
	/**
	 * Each callback receives the video's sid after the brief card has already updated its own
	 * icons and counts.
	 */
	public interface OnDigSuccessListener {
		public void onDigSuccess(String sid);
		public void onBurySuccess(String sid);
		public void onFavSuccess(String sid);
		public void onCancelFavSuccess(String sid);
	}
}
