/*
 * Plain Activity with no content view or BaseActivity helpers and analytics calls.
 */
package com.veldaro.sports;

import android.app.Activity;
import android.os.Bundle;

public class CaptureResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
