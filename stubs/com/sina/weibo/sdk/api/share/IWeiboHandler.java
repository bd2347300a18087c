/* Stand-in for the Sina Weibo SDK's handler types; an activity implements Response to get share replies; written for this project. */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse response);
	}
}
