/* Stand-in for the Baidu mobads SDK's splash ad listener, implemented by the app; written for this project. */
package com.baidu.mobads;

public interface SplashAdListener {
	void onAdPresent();

	void onAdFailed(String reason);

	void onAdDismissed();

	void onAdClick();
}
