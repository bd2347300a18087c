/*
 * Touch listener that only logs each event's action code and returns false, so the touch is not
 * consumed and the view's other handling still runs.
 */
package com.veldaro.sports.listener;

import android.view.MotionEvent;
import android.view.View;

import com.veldaro.sports.utils.Utils;

public class OnRecommendClickListener implements View.OnTouchListener {

	private final static String TAG = "OnRecommendClickListener";

	public void onClick(MotionEvent motionEvent) {
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {
		Utils.printLog(TAG, "motionEvent : " + motionEvent.getAction());
		return false;
	}

}
