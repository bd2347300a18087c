/* Stand-in for the Umeng social SDK's QZone sign-on: signs nobody in; written for this project. */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}
}
