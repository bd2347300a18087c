/*
 * Stand-in for the Umeng social SDK's share service: shares nothing and uses no network. No one is
 * signed in to any platform, so postShare reports code -101 (not authorized); written for this project.
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.CallbackConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
	}

	public void setShareMedia(UMediaObject media) {
	}

	public void registerListener(CallbackConfig.ICallbackListener listener) {
	}

	public void unregisterListener(CallbackConfig.ICallbackListener listener) {
	}

	public void postShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		listener.onComplete(platform, -101, null);
	}
}
