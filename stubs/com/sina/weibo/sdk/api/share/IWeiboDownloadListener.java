/* Stand-in for the Sina Weibo SDK's listener told when fetching the Weibo app is cancelled; written for this project. */
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {
	void onCancel();
}
