/* Stand-in for the Sina Weibo SDK's listener of an open API call, implemented by the app; written for this project. */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
