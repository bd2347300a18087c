/* Stand-in for the Umeng feedback SDK: sends and fetches nothing and opens no feedback screen; written for this project. */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
	}
}
