/* Stand-in for the Umeng social SDK's share settings: keeps nothing, since nothing is shared; written for this project. */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	public void setSsoHandler(UMSsoHandler handler) {
	}

	public void setPlatformOrder(SHARE_MEDIA... platforms) {
	}

	/** No sign-in activity is ever started, so no handler waits for a result. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
