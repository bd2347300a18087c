/*
 * Stand-in for the Sina Weibo SDK's share entry point: shares nothing. Here no Weibo app is
 * installed, so the environment check fails with a message and no request is sent or answered;
 * written for this project.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.exception.WeiboShareException;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override public boolean registerApp() { return false; }

			@Override public boolean isWeiboAppInstalled() { return false; }

			@Override public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {}

			@Override public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) { return false; }

			@Override public boolean checkEnvironment(boolean showDownloadDialog) throws WeiboShareException {
				throw new WeiboShareException("未安装微博客户端");
			}

			@Override public boolean isWeiboAppSupportAPI() { return false; }

			@Override public int getWeiboAppSupportAPI() { return 0; }

			@Override public boolean sendRequest(SendMessageToWeiboRequest request) { return false; }

			@Override public boolean sendRequest(SendMultiMessageToWeiboRequest request) { return false; }
		};
	}
}
