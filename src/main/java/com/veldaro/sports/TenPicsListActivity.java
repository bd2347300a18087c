/*
 * Shows a TenPicsFragment built from the launch extras and shares items to Weibo when the fragment
 * calls sinaShare. The share API is created lazily on the first share. sinaShare checks the
 * environment, and sendMessage then picks a multi-part or single-part request based on the
 * installed client's API level. Weibo returns its results through onNewIntent, which hands them to
 * onResponse, and onResponse shows a toast for each known result code.
 */
package com.veldaro.sports;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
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
import com.sina.weibo.sdk.utils.Utility;
import com.veldaro.sports.fragment.TenPicsFragment;
import com.veldaro.sports.utils.Utils;

public class TenPicsListActivity extends BaseActivity implements IWeiboHandler.Response {

	/**
	 * Null until the first sinaShare call. onNewIntent checks for null, so responses that arrive
	 * before any share are ignored.
	 */
	private IWeiboShareAPI mWeiboShareAPI;
	/**
	 * Used only for the blocking thumbnail load in getVideoObj.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("十幅图");
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.fragment_main);
		TenPicsFragment fragmentPic = TenPicsFragment.newInstance(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_main, fragmentPic).commitAllowingStateLoss();
	}

	@Override
	public int getTitleResourceId() {
		return 0;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			super.onBackPressed();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (mWeiboShareAPI != null) {
			mWeiboShareAPI.handleWeiboResponse(intent, this);
		}
	}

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
			Toast.makeText(this, getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg, Toast.LENGTH_LONG)
					.show();
			break;
		}
	}

	/**
	 * Runs in a fixed order: create and register the API if needed, check the environment, then
	 * send. checkEnvironment(true) can throw WeiboShareException, which is shown as a toast
	 * instead of being sent.
	 */
	public void sinaShare(String name, String image, String url) {
		try {
			if (mWeiboShareAPI == null) {
				initWeiboShare();
			}
			if (mWeiboShareAPI.checkEnvironment(true)) {
				sendMessage(name, image, url);
			}
		} catch (WeiboShareException e) {
			e.printStackTrace();
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Registers the app before any request. The download listener is attached only when the client
	 * is missing, so cancelling the client download shows a short toast.
	 */
	public void initWeiboShare() {
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();

		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
				@Override
				public void onCancel() {
					Toast.makeText(TenPicsListActivity.this, "取消下载", Toast.LENGTH_SHORT).show();
				}
			});
		}

		// Passes the launch intent in case it already carries a Weibo response.
		mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
	}

	/**
	 * Clients that don't report API support get only a toast, and no request is built.
	 */
	private void sendMessage(String name, String image, String url) {
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			// Newer Weibo clients accept multi-part messages
			if(supportApi >= 10351){
				sendMultiMessage(name, image, url);
			}else {
				sendSingleMessage(name, image, url);
			}
		} else {
			Toast.makeText(this, "微博版本不支持分享", Toast.LENGTH_SHORT).show();
		}
		
	}

	private void sendSingleMessage(String name, String image, String url) {

		Utils.printLog(TAG,"sendSingleMessage");
		WeiboMessage weiboMessage = new WeiboMessage();
		weiboMessage.mediaObject = getTextObj(name, image, url);
		weiboMessage.mediaObject = getVideoObj(name, image, url);

		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// The transaction id is the current time in milliseconds as a string, which tells one
		// request apart from the next.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		mWeiboShareAPI.sendRequest(request);		
	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 */
	private void sendMultiMessage(String name, String image, String url) {
		Utils.printLog(TAG,"sendMultiMessage");
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = getTextObj(name, image, url);
		weiboMessage.mediaObject = getVideoObj(name, image, url);

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		mWeiboShareAPI.sendRequest(request);
	}
	

	/**
	 * loadImageSync blocks the calling thread until the image loads or fails. If it fails, the
	 * object goes out without a thumbnail. A loaded image is scaled to exactly 300×200 whatever
	 * its shape, so a 600×600 source is stretched to 3:2.
	 */
	private VideoObject getVideoObj(String name, String image, String url) {
		VideoObject videoObject = new VideoObject();
		videoObject.identify = Utility.generateGUID();
		videoObject.title = name;
		videoObject.description = "";
		
		Bitmap src = imageLoader.loadImageSync(image);
		if (src != null) {
			Bitmap thumb = Bitmap.createScaledBitmap (src, 300, 200, true);
			videoObject.setThumbImage(thumb);
		}
		videoObject.actionUrl = url;
		videoObject.dataUrl = "www.weibo.com";
		videoObject.dataHdUrl = "www.weibo.com";
		videoObject.duration = 10;
		videoObject.defaultText = "Vedio 默认文案";
		return videoObject;
	}

	/**
	 * The image argument is not used. With name "Derby" and url "u", the text becomes "[十幅图]Derby
	 * u".
	 */
	private TextObject getTextObj(String name, String image, String url) {
		TextObject textObject = new TextObject();
		textObject.text = "[十幅图]"+ name+ " " + url;
		return textObject;
	}

}
