/* Stand-in for the Sina Weibo SDK's single-part share message: a plain value holder; written for this project. */
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public BaseMediaObject mediaObject;
}
