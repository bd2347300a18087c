/* Stand-in for the Tencent (QQ) open SDK's entry point: signs nobody in; login reports a cancel; written for this project. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		listener.onCancel();
	}
}
