/* Stand-in for the Baidu SSP SDK's banner view: an empty layout that shows no ad; written for this project. */
package com.baidu.ssp.mobile;

import android.content.Context;
import android.widget.FrameLayout;

public class AdBaiduLayout extends FrameLayout {

	public AdBaiduLayout(Context context, String adPlaceId) {
		super(context);
	}
}
