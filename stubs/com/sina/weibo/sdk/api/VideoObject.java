/* Stand-in for the Sina Weibo SDK's video of a share message: a plain value holder; written for this project. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class VideoObject extends BaseMediaObject {
	public String identify;
	public String title;
	public String description;
	public String actionUrl;
	public String dataUrl;
	public String dataHdUrl;
	public int duration;
	public String defaultText;
	public Bitmap thumbImage;

	public void setThumbImage(Bitmap thumbImage) {
		this.thumbImage = thumbImage;
	}
}
