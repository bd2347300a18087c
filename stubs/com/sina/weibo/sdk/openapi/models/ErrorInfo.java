/* Stand-in for the Sina Weibo SDK's error description, holding the error's text; written for this project. */
package com.sina.weibo.sdk.openapi.models;

public class ErrorInfo {
	public String error;

	public static ErrorInfo parse(String text) {
		ErrorInfo info = new ErrorInfo();
		info.error = text;
		return info;
	}

	@Override
	public String toString() {
		return error;
	}
}
