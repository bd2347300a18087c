/* Stand-in for the Baidu mobads SDK's splash ad: shows no ad and reports that none came; written for this project. */
package com.baidu.mobads;

import android.content.Context;
import android.view.ViewGroup;

public class SplashAd {

	public SplashAd(Context context, ViewGroup container, SplashAdListener listener, String adPlaceId, boolean canClick) {
		listener.onAdFailed("no ad");
	}
}
