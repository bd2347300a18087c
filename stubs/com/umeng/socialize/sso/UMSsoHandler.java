/* Stand-in for the Umeng social SDK's single sign-on for a platform: signs nobody in; written for this project. */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	public void addToSocialSDK() {
	}

	/** No sign-in activity is ever started, so there is no result to hand on. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
