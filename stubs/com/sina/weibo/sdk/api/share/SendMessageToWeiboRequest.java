/* Stand-in for the Sina Weibo SDK's request to share a single-part message: a plain value holder; written for this project. */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest {
	public String transaction;
	public WeiboMessage message;
}
