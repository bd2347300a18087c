/* Stand-in for the Sina Weibo SDK's multi-part share message: a plain value holder; written for this project. */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public BaseMediaObject mediaObject;
}
