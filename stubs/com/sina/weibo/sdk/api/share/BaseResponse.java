/* Stand-in for the Sina Weibo SDK's share reply (code 0 done, 1 cancelled, 2 failed); written for this project. */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
