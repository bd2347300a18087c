/*
 * Shows one photo album in a swipeable pager and lets the user share the album, save the photo on
 * screen, or open its comments. onCreate reads the album id and name from the intent extras, wires
 * the buttons, and gives the share controller its text, link and per-platform content. It then
 * starts LoadPhotoUrlsAsyTask, whose onPostExecute fills the adapter, the counters and the first
 * photo's original URL. onPageSelected keeps photoOriginalUrl and curPos in step with the visible
 * page, and the download button hands both values to DownloadFile.
 */
package com.veldaro.sports;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.veldaro.sports.adapters.ArrayAdapterWithIcon;
import com.veldaro.sports.adapters.ImageFragmentAdapter;
import com.veldaro.sports.asyntask.RefreshCountAsyncTask;
import com.veldaro.sports.models.SportPhoto;
import com.veldaro.sports.parser.PhotoJsonParser;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;
import com.umeng.socialize.bean.CallbackConfig;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, IWeiboHandler.Response {
	private static final String TAG = "GalleryActivity";
	private String albumSid = "";
	private String albumName = "";
	/**
	 * Replaced as a whole when loading finishes. onPageSelected indexes into it, so it must be the
	 * same list the adapter shows.
	 */
	List<SportPhoto> photoList = new ArrayList<SportPhoto>();
	private ViewPager showPager;
	private TextView picSetText;
	private TextView picImgSum;
	private TextView picImgTitle;
	private View picInfoView;
	/**
	 * Denominator of the "n/total" counter; it stays 0 until loading completes.
	 */
	private int totalPhotoNum = 0;
	/**
	 * Whether the info panel and action bar are currently faded in; togglePicInfo flips it each
	 * time it starts a fade.
	 */
	private boolean mShowing = true;
	private ImageView backBtn, shareBtn, downloadBtn;
	private View baseBar;

	private ImageFragmentAdapter mFPAdapter;
	/**
	 * Original-size URL of the photo on screen. It stays empty until loading returns at least one
	 * photo, and the download button does nothing while it is empty.
	 */
	private String photoOriginalUrl = "";
	/**
	 * Zero-based index of the visible page, used in the saved file's name.
	 */
	private int curPos = 0;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	final UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);
	/**
	 * Registered on the controller in onCreate and removed in onDestroy. When a share succeeds
	 * (code 200), it reports the share to the server with the platform as the media parameter and
	 * type=photo.
	 */
	private CallbackConfig.ICallbackListener shareCallbackListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {
			if (eCode == 200) {
				new RefreshCountAsyncTask(GalleryActivity.this)
						.execute(Config.ANDROID_SHARE_URL + "?media="
								+ platform + "&type=photo");
			}
		}

	};
	private TextView commBtn;
	/**
	 * Opens the comment screen for this album. For album sid 42 the item id is photo_42, and the
	 * title carries albumCommCount, which is 0 until the load task finishes.
	 */
	private View.OnClickListener commBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent in = new Intent(GalleryActivity.this,
					CommentReplyActivity.class);
			in.putExtra("abs_title", String.format("共%d人评论", albumCommCount));
			in.putExtra("post_item_id", "photo_" + albumSid);
			startActivity(in);
		}
	};
	/**
	 * Written by loadJsonFormUrl on the background thread and read on the UI thread after loading
	 * completes.
	 */
	private Integer albumCommCount = 0;
	/**
	 * When true, onBackPressed goes to MainActivity instead of returning to the previous screen.
	 */
	private boolean isNotification = false;
	private UMWXHandler wxHandler;
	private UMWXHandler wxCircleHandler;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener registered in onCreate, so the controller no longer holds this
		// activity's callback.
		mController.unregisterListener(shareCallbackListener);
	}

	/*
	 * 分享到第三方
	 */
	private void postShare(SHARE_MEDIA media) {
		// Shares the content already set on mController to one platform. Only failures are
		// reported here, as a toast with the error code plus a fixed hint for -101. Successes are
		// reported by shareCallbackListener.
		mController.postShare(this, media, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				if (eCode != 200) {
					String eMsg = "";
					if (eCode == -101) {
						eMsg = "没有授权";
					}
					Toast.makeText(GalleryActivity.this, "分享失败[" + eCode + "] " + eMsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 微博分享
	public void initWeiboShare() {
		// The share dialog calls this only while mWeiboShareAPI is null, so the client is created
		// and registered once per activity instance.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
				"YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		// If the Weibo app is missing, this listener shows a toast when the user cancels the
		// download the SDK offers.
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			mWeiboShareAPI
					.registerWeiboDownloadListener(new IWeiboDownloadListener() {
						@Override
						public void onCancel() {
							Toast.makeText(GalleryActivity.this, "取消下载",
									Toast.LENGTH_SHORT).show();
						}
					});
		}
		// Handles a Weibo reply already carried by the launching intent; later replies arrive
		// through onNewIntent.
		mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView, so the inflated layout uses it.
		this.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
		setContentView(R.layout.zbb_gallery_layout);
		showPager = (ViewPager) findViewById(R.id.picture_show_pager);

		picSetText = (TextView) findViewById(R.id.text_setname);
		picImgSum = (TextView) findViewById(R.id.text_imgsum);
		picImgTitle = (TextView) findViewById(R.id.text_imgtitle);

		picInfoView = findViewById(R.id.picture_info);
		baseBar = findViewById(R.id.base_action_bar);
		backBtn = (ImageView) findViewById(R.id.base_action_bar_back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		shareBtn = (ImageView) findViewById(R.id.share_btn);
		downloadBtn = (ImageView) findViewById(R.id.download_btn);
		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Labels, icons and the switch cases below are matched by index, so all three must
				// be reordered together.
				String[] items = { "朋友圈", "微信", "微博", "QQ", "QQ空间" };
				Integer[] icons = { R.drawable.umeng_socialize_wxcircle,
						R.drawable.umeng_socialize_wechat,
						R.drawable.umeng_socialize_sina_on,
						R.drawable.umeng_socialize_qq_on,
						R.drawable.umeng_socialize_qzone_on };
				ListAdapter adapter = new ArrayAdapterWithIcon(
						GalleryActivity.this, items, icons);
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						GalleryActivity.this).setTitle("分享到").setAdapter(adapter,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int item) {
								switch (item) {
								case 0:
									postShare(SHARE_MEDIA.WEIXIN_CIRCLE);
									break;
								case 1:
									postShare(SHARE_MEDIA.WEIXIN);
									break;
								case 2:
									// Weibo goes through its own SDK rather than postShare. A
									// WeiboShareException from setup or checkEnvironment is shown
									// as a long toast.
									try {
										if (mWeiboShareAPI == null) {
											initWeiboShare();
										}
										if (mWeiboShareAPI
												.checkEnvironment(true)) {
											sendMessage();
										}
									} catch (WeiboShareException e) {
										e.printStackTrace();
										Toast.makeText(GalleryActivity.this,
												e.getMessage(),
												Toast.LENGTH_LONG).show();
									}
									break;
								case 3:
									postShare(SHARE_MEDIA.QQ);
									break;
								case 4:
									postShare(SHARE_MEDIA.QZONE);
									break;
								default:
									break;
								}
							}
						});
				dialog.show();
			}
		});

		downloadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.printLog(TAG, "[click]downloadBtn");
				Utils.printLog(TAG, "photoOriginalUrl >> " + photoOriginalUrl);

				// The position is passed as a string because the task takes only strings. It
				// becomes part of the file name.
				if (!photoOriginalUrl.equals("")) {
					new DownloadFile().execute(new String[] { photoOriginalUrl, String.valueOf(curPos) });
				}
			}
		});

		commBtn = (TextView) findViewById(R.id.base_action_comm_btn);
		commBtn.setOnClickListener(commBtnClickListener);
		// getExtras() must hold album_sid and album_name. is_notification is optional, and without
		// it the field stays false.
		Bundle bundle = getIntent().getExtras();
		albumSid = bundle.getString("album_sid");
		albumName = bundle.getString("album_name");
		if (bundle.containsKey("is_notification")) {
			isNotification = bundle.getBoolean("is_notification");
		}
		picSetText.setText(albumName);
		picImgSum.setText("...");
		picImgTitle.setText("");
		// The button's layout text is used as a format string and filled with the count, which is
		// still 0 here.
		CharSequence commStringformat = commBtn.getText();
		commBtn.setText(String.format(commStringformat.toString(), albumCommCount));
		picImgTitle.setText("");
		// The adapter starts with the empty list; the load task later hands it the real one.
		if (mFPAdapter == null) {
			mFPAdapter = new ImageFragmentAdapter(getSupportFragmentManager(),
					photoList);
		}

		showPager.setAdapter(mFPAdapter);
		showPager.setOnPageChangeListener(this);
		// For sid 42 the link is HTML_BASE_URL + /photo/show/42. getTextObj builds the same link
		// for Weibo.
		String contentUrl = Config.HTML_BASE_URL + "/photo/show/" + albumSid;
		mController.setShareContent("[图集]" + albumName + " " + contentUrl);
		// Both handlers use the same credentials; the second is switched to circle mode so WEIXIN
		// and WEIXIN_CIRCLE each have one.
		wxHandler = new UMWXHandler(this, "YOUR_WECHAT_APP_ID",
				"YOUR_WECHAT_APP_SECRET");
		wxHandler.addToSocialSDK();
		wxCircleHandler = new UMWXHandler(this, "YOUR_WECHAT_APP_ID",
				"YOUR_WECHAT_APP_SECRET");
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		QZoneSsoHandler qzoneSsoHandler = new QZoneSsoHandler(this,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qzoneSsoHandler.addToSocialSDK();
		// Sets the order in which the SDK lists platforms. The custom dialog above keeps its own
		// order.
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE, SHARE_MEDIA.TENCENT, SHARE_MEDIA.RENREN,
				SHARE_MEDIA.DOUBAN);
		// Any registration exception is swallowed, so onCreate continues.
		try {
			mController.registerListener(shareCallbackListener);
		} catch (UndeclaredThrowableException ue) {
		} catch (Exception e) {
		}

		// The QZone and QQ content objects leave the link out of their text and carry it only as
		// the target URL. The WeChat and circle objects include it in both.
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		CircleShareContent circleMedia = new CircleShareContent();
		QZoneShareContent qzone = new QZoneShareContent();
		weixinContent.setTitle(albumName);// 标题
		weixinContent.setTargetUrl(contentUrl);
		circleMedia.setTitle(albumName);// 标题
		circleMedia.setTargetUrl(contentUrl);
		qzone.setTitle(albumName);// 标题
		qzone.setTargetUrl(contentUrl);
		qzone.setShareContent("[图集]" + albumName);
		circleMedia.setShareContent("[图集]" + albumName + " " + contentUrl);
		weixinContent.setShareContent("[图集]" + albumName + " " + contentUrl);

		mController.setShareMedia(weixinContent);
		mController.setShareMedia(circleMedia);
		mController.setShareMedia(qzone);

		// qq
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setTitle("[图集]" + albumName);
		qqShareContent.setShareContent("[图集]" + albumName);
		qqShareContent.setTargetUrl(contentUrl);

		mController.setShareMedia(qqShareContent);

		// Started last, so the adapter, pager, text views and controller that onPostExecute
		// touches already exist.
		new LoadPhotoUrlsAsyTask().execute(new String[] { Config.PHOTO_SHOW_URL
				+ albumSid });
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Null until the user first picks Weibo in the share dialog.
		if (mWeiboShareAPI != null) {
			mWeiboShareAPI.handleWeiboResponse(intent, this);
		}
	}

	// 第三方应用发送请求消息到微博，唤起微博分享界面。
	private void sendMessage() {
		// Uses the multi-message request when the installed Weibo app reports a support level of
		// at least 10351, and the single-message form otherwise. Both carry the same text object.
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			if (supportApi >= 10351 ) {
				sendMultiMessage();
			} else {
				sendSingleMessage();
			}
		} else {
			Toast.makeText(this, "微博版本不支持分享", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 */
	private void sendSingleMessage() {
		Utils.printLog(TAG, "sendSingleMessage");
		WeiboMessage weiboMessage = new WeiboMessage();
		weiboMessage.mediaObject = getTextObj();

		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// The current time in milliseconds serves as the transaction id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		mWeiboShareAPI.sendRequest(request);
	}

	private void sendMultiMessage() {
		Utils.printLog(TAG, "sendMultiMessage");
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = getTextObj();
		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(request);
	}

	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		// For album name Final and sid 42 the text is "[图集]Final " followed by HTML_BASE_URL and
		// /photo/show/42.
		textObject.text = "[图集]" + albumName + " " + Config.HTML_BASE_URL
				+ "/photo/show/" + albumSid;
		return textObject;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes an SSO login result to the handler registered for this request code; codes with
		// no handler are ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onBackPressed() {
		if (isNotification) {
			Intent in = new Intent(this, MainActivity.class);
			startActivity(in);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Runs on the background thread. Besides returning the photo list, it overwrites
	 * albumCommCount and albumName with the parser's values, which onPostExecute then displays.
	 */
	public List<SportPhoto> loadJsonFormUrl(String url) {
		PhotoJsonParser parser = new PhotoJsonParser();
		parser.parse(url, getApplicationContext());
		albumCommCount = parser.getCommCount();
		albumName = parser.getAlbumName();

		return parser.getPhotolist();
	}

	private class LoadPhotoUrlsAsyTask extends
			AsyncTask<String, Void, List<SportPhoto>> {

		@Override
		protected List<SportPhoto> doInBackground(String... params) {
			return loadJsonFormUrl(params[0]);
		}

		@Override
		protected void onPostExecute(List<SportPhoto> result) {
			super.onPostExecute(result);
			// photoList and the adapter must both point at the new list, so onPageSelected reads
			// the pages actually shown.
			photoList = result;
			mFPAdapter.setPhotoList(result);
			Utils.printLog(TAG,"[notifyDataSetChanged]");
			mFPAdapter.notifyDataSetChanged();
			showPager.invalidate();
			totalPhotoNum = result.size();
			// The counter starts at 1, e.g. 1/12; an empty album shows 1/0.
			picImgSum.setText("1" + "/" + totalPhotoNum);
			commBtn.setText(String.format(getResources().getString(
					R.string.ba_comm_btn), albumCommCount));
			picSetText.setText(albumName);

			// Only a non-empty result sets the download URL and attaches the first photo as the
			// shared image. onPageSelected later changes the URL but not the shared image.
			if (result.size() > 0) {
				photoOriginalUrl = result.get(0).getOriginalUrl();

				mController.setShareMedia(new UMImage(GalleryActivity.this,
						photoOriginalUrl));
				Utils.printLog(
						TAG, "photoOriginalUrl >>> " + photoOriginalUrl);
			}

		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int pos) {
		// pos is zero-based, so the third of 12 pages shows 3/12. The description is HTML and is
		// rendered as styled text.
		picImgSum.setText(pos + 1 + "/" + totalPhotoNum);
		picImgTitle.setText(Html.fromHtml(photoList.get(pos).getDescription()));
		photoOriginalUrl = photoList.get(pos).getOriginalUrl();

		curPos = pos;
	}

	/**
	 * Fades the info panel and action bar out or in over one second. setFillAfter keeps the final
	 * alpha, so faded views stay invisible while their visibility flag is unchanged.
	 */
	public void togglePicInfo() {
		if (mShowing) {
			Animation animation = new AlphaAnimation(1.0f, 0.0f);
			animation.setFillAfter(true);
			animation.setDuration(1000L);
			picInfoView.startAnimation(animation);
			baseBar.startAnimation(animation);
		} else {
			Animation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setFillAfter(true);
			animation.setDuration(1000L);
			picInfoView.startAnimation(animation);
			baseBar.startAnimation(animation);
		}
		mShowing = !mShowing;
	}

	/**
	 * Takes the photo URL and the page position as strings and writes the image into the public
	 * Pictures directory. It then asks the media scanner to index the file and returns the file
	 * name, or null after any exception.
	 */
	private class DownloadFile extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... sUrl) {
			InputStream input = null;
			OutputStream output = null;
			try {
				Utils.printLog(TAG, "download Url<>>>>>>" + sUrl[0]);
				URL url = new URL(sUrl[0]);
				// The length is read from this connection, while the bytes come from
				// url.openStream(), a second connection to the same URL.
				URLConnection connection = url.openConnection();
				connection.connect();
				// this will be useful to display download percentage
				// might be -1: server did not report the length
				int fileLength = connection.getContentLength();

				// download the file
				input = new BufferedInputStream(url.openStream());

				File path = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				// The position is taken when the button was clicked, not when the task runs.
				String fileName = "IMG_" + albumSid + "_" + sUrl[1] + ".jpg";
				// Album 42 at position 3 gives IMG_42_3.jpg; FileOutputStream overwrites an
				// existing file of that name.
				File storage = new File(path, fileName);

				// The directory is created before the output stream opens the file inside it.
				if (!path.exists()) {
					path.mkdirs();
				}

				Utils.printLog(TAG, "file pos<>>>>>>" + storage);

				output = new FileOutputStream(storage);

				byte data[] = new byte[1024];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					publishProgress((int) (total * 100 / fileLength));
					output.write(data, 0, count);
				}
				// The streams are closed here on success and again in finally, where each close is
				// wrapped in its own try/catch.
				output.flush();
				output.close();
				input.close();

				// The scan is requested only after the file is fully written.
				galleryAddPic(storage);
				return fileName;

			} catch (Exception e) {
				// Any error is only printed. The task then returns null, and onPostExecute
				// runs in both cases.
				e.printStackTrace();
			} finally {
				try {
					if (output != null) {
						output.close();
					}
				} catch (Exception ignored) {
				}
				try {
					if (input != null) {
						input.close();
					}
				} catch (Exception ignored) {
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result means doInBackground caught an exception.
			if (result != null) {
				Toast.makeText(GalleryActivity.this, "成功保存到相册",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(GalleryActivity.this, "保存失败",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with the file's file URI so the media store
	 * indexes the new image. It is called from the download task's background thread.
	 */
	private void galleryAddPic(File file) {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		this.sendBroadcast(mediaScanIntent);
	}

    /**
     * Error codes other than 0, 1 and 2 show nothing.
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        // 0: success, 1: canceled, 2: failed
        switch (baseResp.errCode) {
        case 0:
            Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
            break;
        case 1:
            Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
            break;
        case 2:
            Toast.makeText(this, 
            		getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg, 
            		Toast.LENGTH_LONG).show();
            break;
        }
    }

	/**
	 * Created lazily by initWeiboShare.
	 */
	private IWeiboShareAPI mWeiboShareAPI;

	@Override
	public int getTitleResourceId() {
		return 0;
	}

}
