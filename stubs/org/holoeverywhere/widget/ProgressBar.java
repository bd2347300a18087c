package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

/*
 * Stand-in for HoloEverywhere's ProgressBar: Android's own ProgressBar under this name.
 * Written for this project; not the library's code.
 */
public class ProgressBar extends android.widget.ProgressBar {

	public ProgressBar(Context context) {
		super(context);
	}

	public ProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
