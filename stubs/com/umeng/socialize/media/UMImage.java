/* Stand-in for the Umeng social SDK's image to share, given by its URL: a plain value holder; written for this project. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends UMediaObject {
	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}
}
