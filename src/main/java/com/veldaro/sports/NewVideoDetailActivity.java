package com.veldaro.sports;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.veldaro.providers.DownloadManager;
import com.veldaro.sports.adapters.DownloadDialogListAdapter;
import com.veldaro.sports.adapters.VideoDetailAdapter;
import com.veldaro.sports.models.DownloadLink;
import com.veldaro.sports.models.VideoDetailModel;
import com.veldaro.sports.services.DownloadTools;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.ZbbStringRequest;

import java.util.ArrayList;

/**
 * A video's page: its cover with the play button above VideoDetailAdapter's rows (brief with
 * share, download and favourite, resolutions, recommendations, comments). Opened with the extras
 * "video_name", "video_sid", "screen_mode" and "thumb_url", and from a push with
 * "is_notification". A resolution or a recommendation loads that video in its place.
 */
public class NewVideoDetailActivity extends VideoBaseSherlockActivity implements
		VideoDetailAdapter.VideoDetailInterface, VideoDetailAdapter.OnDigSuccessListener,
		DownloadDialogListAdapter.OnDownloadDialogLoadListener {

	private static final int REQUEST_PLAY = 1;
	private static final int REQUEST_DOWNLOAD = 2;

	private String mSid;
	private String mName;
	private String mThumbUrl;
	private boolean isNotification;
	private VideoDetailModel mDetail;
	private VideoDetailAdapter mAdapter;
	private ImageView mCover;
	private DownloadManager mDownloadManager;
	/** The source name of the download whose address VideoWebpageActivity is looking for. */
	private String mDownloadSource;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_video_detail);
		Bundle bundle = getIntent().getExtras();
		mSid = bundle.getString("video_sid");
		mName = bundle.getString("video_name");
		mThumbUrl = bundle.getString("thumb_url", "");
		isNotification = bundle.getBoolean("is_notification");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(mName);
		initDbHandler();
		mDownloadManager = new DownloadManager(getContentResolver(), getPackageName());

		mCover = (ImageView) findViewById(R.id.video_cover);
		Application.getImageLoader().displayImage(mThumbUrl, mCover);
		findViewById(R.id.play_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play();
			}
		});
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new VideoDetailAdapter(this, mVideoClickListener, mVideoClickListener,
				mShareClickListener, this, mDownloadClickListener, this, recyclerView);
		recyclerView.setAdapter(mAdapter);
		loadDetail(mSid);
	}

	private void loadDetail(String sid) {
		ZbbStringRequest req = new ZbbStringRequest(this, Request.Method.GET,
				Config.VIDEO_DETAIL_URL + sid, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mDetail = new Gson().fromJson(response, VideoDetailModel.class);
						mDetail.isFavorite = dbHandler.isFavorBySid(mDetail.sid);
						mSid = mDetail.sid;
						mName = mDetail.name;
						setTitle(mName);
						if (mDetail.coverInfo != null) {
							mThumbUrl = mDetail.getMobileImgUrl();
							Application.getImageLoader().displayImage(mThumbUrl, mCover);
						}
						mAdapter.clear();
						mAdapter.setVideoDetail(mDetail);
						mAdapter.addAll(mDetail.comments.list);
						mAdapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(NewVideoDetailActivity.this, "网络貌似不给力哦", Toast.LENGTH_SHORT).show();
					}
				});
		Application.getLastInstance().addToRequestQueue(req);
	}

	/** Plays the default player's stream; a web player first goes through VideoWebpageActivity. */
	private void play() {
		if (mDetail == null || mDetail.defaultPlayer == null) {
			// the address the list handed over, if any
			if (getIntent().getData() != null) {
				playVideo(getIntent().getData().toString(), mName, mSid, mThumbUrl,
						new ArrayList<String>(), new ArrayList<String>(), 0);
			}
			return;
		}
		if ("webview".equals(mDetail.defaultPlayer.type) || "javascript".equals(mDetail.defaultPlayer.type)) {
			Intent in = new Intent(this, VideoWebpageActivity.class);
			in.putExtra("url", mDetail.defaultPlayer.url);
			in.putExtra("vname", mName);
			in.putExtra("half_mode", true);
			startActivityForResult(in, REQUEST_PLAY);
		} else {
			playVideo(mDetail.defaultPlayer.url, mName, mSid, mThumbUrl,
					new ArrayList<String>(), new ArrayList<String>(), 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		String url = data.hasExtra("download_link") ? data.getStringExtra("download_link") : data.getStringExtra("vUrl");
		if (requestCode == REQUEST_PLAY) {
			playVideoAdRet(url, mName, mSid, mThumbUrl, null, null, 0, null, mDetail.defaultPlayer.url);
		} else if (requestCode == REQUEST_DOWNLOAD) {
			startDownload(url, mDownloadSource);
		}
	}

	/** A resolution or a recommendation: its tag is the video's sid. */
	private View.OnClickListener mVideoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			loadDetail((String) v.getTag());
		}
	};

	private View.OnClickListener mShareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mDetail != null && mDetail.info.shareInfo != null) {
				Intent in = new Intent(Intent.ACTION_SEND);
				in.setType("text/plain");
				in.putExtra(Intent.EXTRA_SUBJECT, mDetail.info.shareInfo.name);
				in.putExtra(Intent.EXTRA_TEXT, mDetail.info.shareInfo.name + " " + mDetail.info.shareInfo.link);
				startActivity(Intent.createChooser(in, "分享到"));
			}
		}
	};

	/** Lists the download links; a chosen one starts downloading. */
	private View.OnClickListener mDownloadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mDetail == null || mDetail.downloadLink.isEmpty()) {
				Toast.makeText(NewVideoDetailActivity.this, "该视频暂不支持下载", Toast.LENGTH_SHORT).show();
				return;
			}
			final DownloadDialogListAdapter adapter = new DownloadDialogListAdapter(
					NewVideoDetailActivity.this, NewVideoDetailActivity.this);
			adapter.setSourceList(mDetail.downloadLink);
			new AlertDialog.Builder(NewVideoDetailActivity.this).setTitle("选择下载源")
					.setAdapter(adapter, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							download(adapter.getItem(which));
						}
					}).show();
		}
	};

	/** A "link" is the file itself; another link is a page VideoWebpageActivity finds it in. */
	private void download(DownloadLink dlink) {
		if ("link".equals(dlink.type)) {
			startDownload(dlink.url, dlink.getName());
		} else {
			mDownloadSource = dlink.getName();
			Intent in = new Intent(this, VideoWebpageActivity.class);
			in.putExtra("url", dlink.url);
			in.putExtra("vname", mName);
			in.putExtra("pattern", dlink.pattern);
			in.putExtra("is_download", true);
			startActivityForResult(in, REQUEST_DOWNLOAD);
		}
	}

	private void startDownload(String url, String source) {
		new DownloadTools(this).download(mDownloadManager, dbHandler, url, source, mSid, mName, mThumbUrl);
	}

	@Override
	public boolean onDownloadDialogLoaded(DownloadLink dlink) {
		return new DownloadTools(this).isExistDownloadSourceBySidAndSource(mDownloadManager, mSid, dlink.getName());
	}

	@Override
	public void showInputEditText() {
		gotoCommentPage(mSid);
	}

	@Override
	public void showInputEditText(String userName) {
		gotoCommentPage(mSid);
	}

	// dig and bury are counted on the page only
	@Override
	public void onDigSuccess(String sid) {
	}

	@Override
	public void onBurySuccess(String sid) {
	}

	@Override
	public void onFavSuccess(String sid) {
		String source = mDetail.defaultPlayer != null ? mDetail.defaultPlayer.url : "";
		dbHandler.addAndUpdateFavorVideoInfo(sid, mName, mThumbUrl, source);
	}

	@Override
	public void onCancelFavSuccess(String sid) {
		dbHandler.clearFavorVideoInfo(sid);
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
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public int getTitleResourceId() {
		return 0;
	}
}
