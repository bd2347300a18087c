/* Stand-in for the Sina Weibo SDK's text of a share message: a plain value holder; written for this project. */
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
	public String text;
}
