package com.beardedhen.androidbootstrap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/*
 * Stand-in for Android-Bootstrap 1.x's BootstrapEditText: a plain EditText.
 * Written for this project; not the library's code.
 */
public class BootstrapEditText extends EditText {

	public BootstrapEditText(Context context) {
		super(context);
	}

	public BootstrapEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BootstrapEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
