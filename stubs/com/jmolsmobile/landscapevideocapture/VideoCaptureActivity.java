package com.jmolsmobile.landscapevideocapture;

import android.app.Activity;
import android.os.Bundle;

/*
 * Stand-in for LandscapeVideoCamera's VideoCaptureActivity: a camera is a device, so this records
 * nothing and finishes at once with RESULT_CANCELED and no file.
 * Written for this project; not the library's code.
 */
public class VideoCaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
