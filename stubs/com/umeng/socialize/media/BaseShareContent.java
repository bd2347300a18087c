/* Stand-in for the Umeng social SDK's share text for one platform: a plain value holder; written for this project. */
package com.umeng.socialize.media;

public abstract class BaseShareContent extends UMediaObject {
	protected String title;
	protected String targetUrl;
	protected String shareContent;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}
}
