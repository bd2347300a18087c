/* Stand-in for the Tencent (QQ) open SDK's result listener, implemented by the app; written for this project. */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
