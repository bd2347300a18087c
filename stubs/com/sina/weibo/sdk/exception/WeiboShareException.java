/* Stand-in for the Sina Weibo SDK's share error; written for this project. */
package com.sina.weibo.sdk.exception;

public class WeiboShareException extends WeiboException {

	public WeiboShareException(String message) {
		super(message);
	}
}
