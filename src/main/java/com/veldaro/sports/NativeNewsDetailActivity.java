package com.veldaro.sports;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.veldaro.sports.dao.DaoMaster;
import com.veldaro.sports.dao.NewsInfo;
import com.veldaro.sports.models.HotComment;
import com.veldaro.sports.models.MediaContent;
import com.veldaro.sports.models.NativeNewsDetail;
import com.veldaro.sports.models.VoteOp;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.ZbbStringRequest;
import com.veldaro.sports.utils.ZbbUtils;

/**
 * The article of the "news_sid" extra, read from Config.NEWS_DETAIL_URL: title, source and time (a tap
 * opens "news_origin_url"), the body from contentJson in its order (text, images that open the
 * zoomable ImageViewActivity, videos, votes) or else the plain content, and the hot comments. The
 * bottom button opens the article's comments; the menu saves it to the collected news ("news-db").
 */
public class NativeNewsDetailActivity extends BaseActivity {

	private static final int MENU_FAVOR = 1;

	private String mSid;
	private String mOriginUrl;
	private int mCommCount;
	private boolean isNotification = false;
	private NativeNewsDetail mDetail;
	private TextView mTitleView;
	private TextView mInfoView;
	private ImageView mCoverView;
	private LinearLayout mContentView;
	private LinearLayout mHotCommView;
	private TextView mCommBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Bundle bundle = getIntent().getExtras();
		mSid = bundle.getString("news_sid");
		mOriginUrl = bundle.getString("news_origin_url");
		mCommCount = bundle.getInt("news_comm_count", 0);
		isNotification = bundle.getBoolean("is_notification", false);

		mTitleView = (TextView) findViewById(R.id.news_title);
		mInfoView = (TextView) findViewById(R.id.news_info);
		mCoverView = (ImageView) findViewById(R.id.news_cover);
		mContentView = (LinearLayout) findViewById(R.id.news_content);
		mHotCommView = (LinearLayout) findViewById(R.id.hot_comments);
		mCommBtn = (TextView) findViewById(R.id.comm_btn);
		mCommBtn.setText(String.format(getString(R.string.ba_comm_btn), mCommCount));
		mCommBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(NativeNewsDetailActivity.this, CommentReplyActivity.class);
				in.putExtra("abs_title", String.format("共%d人评论", mCommCount));
				in.putExtra("post_item_id", "news_" + mSid);
				startActivity(in);
			}
		});
		if (!TextUtils.isEmpty(mOriginUrl)) {
			mInfoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ZbbUtils.gotoInnerWebView(NativeNewsDetailActivity.this, mOriginUrl);
				}
			});
		}

		Application.getLastInstance().addToRequestQueue(new ZbbStringRequest(this, Method.GET,
				Config.NEWS_DETAIL_URL + mSid, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							showDetail(new Gson().fromJson(response, NativeNewsDetail.class));
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(NativeNewsDetailActivity.this, "加载失败，请稍后再试",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(NativeNewsDetailActivity.this, "网络貌似不给力哦",
								Toast.LENGTH_SHORT).show();
					}
				}));
	}

	private void showDetail(NativeNewsDetail detail) {
		mDetail = detail;
		mTitleView.setText(detail.title);
		mInfoView.setText(detail.source + "  " + detail.pubtime);
		if (detail.commCount != null) {
			mCommCount = detail.commCount;
			mCommBtn.setText(String.format(getString(R.string.ba_comm_btn), mCommCount));
		}
		// cover_hide 1 keeps the cover out of the page.
		if (!TextUtils.isEmpty(detail.imgsid) && !Integer.valueOf(1).equals(detail.cover_hide)) {
			mCoverView.setVisibility(View.VISIBLE);
			Application.getImageLoader().displayImage(ZbbUtils.getImageViewUrlByImgId(detail.imgsid), mCoverView);
		}
		if (detail.contentJson == null || detail.contentJson.isEmpty()) {
			addText(mContentView, detail.content);
		} else {
			for (MediaContent media : detail.contentJson) {
				addMedia(media);
			}
		}
		if (detail.hotComments != null && !detail.hotComments.isEmpty()) {
			addText(mHotCommView, "<b>热门评论</b>");
			for (HotComment comment : detail.hotComments) {
				addText(mHotCommView, "<b>" + comment.name + "</b>：" + comment.content);
			}
		}
	}

	/**
	 * One piece of the body: "text" (its title holds the paragraph), "img" or "gif" (opens the
	 * image viewer), "video" (its thumbnail plays it) or "vote" (the question and each option's
	 * share). A caption follows an image or a video.
	 */
	private void addMedia(final MediaContent media) {
		if ("text".equals(media.type)) {
			addText(mContentView, media.title);
		} else if ("img".equals(media.type) || "gif".equals(media.type) || "video".equals(media.type)) {
			ImageView image = new ImageView(this);
			image.setAdjustViewBounds(true);
			image.setPadding(0, 8, 0, 8);
			mContentView.addView(image);
			if ("video".equals(media.type)) {
				Application.getImageLoader().displayImage(ZbbUtils.getImageViewUrlByImgId(media.thumbSid), image);
			} else {
				Application.getImageLoader().displayImage(
						ZbbUtils.getNativeNewsImgRes(media.sid, media.extension), image);
			}
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("video".equals(media.type)) {
						ZbbUtils.playInnerVideo(NativeNewsDetailActivity.this, media.title, media.sid);
						return;
					}
					Intent in = new Intent(NativeNewsDetailActivity.this, ImageViewActivity.class);
					in.putExtra(ImageViewActivity.EXTRA_IMG_SID, media.sid);
					in.putExtra(ImageViewActivity.EXTRA_IMG_URL,
							ZbbUtils.getNativeNewsImgRes(media.sid, media.extension));
					startActivity(in);
				}
			});
			if (!TextUtils.isEmpty(media.title)) {
				addText(mContentView, "<small>" + ("video".equals(media.type) ? "▶ " : "") + media.title + "</small>");
			}
		} else if ("vote".equals(media.type) && media.data != null) {
			StringBuilder vote = new StringBuilder("<b>" + media.data.name + "</b>");
			if (media.data.ops != null) {
				for (VoteOp op : media.data.ops) {
					vote.append("<br/>").append(op.name).append("  ").append(Math.round(op.percent)).append('%');
				}
			}
			addText(mContentView, vote.toString());
		}
	}

	private void addText(LinearLayout parent, String html) {
		if (TextUtils.isEmpty(html)) {
			return;
		}
		TextView text = new TextView(this);
		text.setTextSize(16);
		text.setTextColor(0xFF333333);
		text.setPadding(0, 6, 0, 6);
		text.setText(Html.fromHtml(html));
		parent.addView(text);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_FAVOR, 0, R.string.menu_favor).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		} else if (item.getItemId() == MENU_FAVOR) {
			if (mDetail != null) {
				SQLiteDatabase db = new DaoMaster.DevOpenHelper(this, "news-db", null).getWritableDatabase();
				new DaoMaster(db).newSession().getNewsInfoDao()
						.insertOrReplace(new NewsInfo(mSid, mDetail.title, mDetail.imgsid));
				Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (isNotification) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public int getTitleResourceId() {
		return R.string.title_news;
	}
}
