package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

/*
 * Stand-in for HoloEverywhere's LinearLayout: Android's own LinearLayout under this name.
 * Written for this project; not the library's code.
 */
public class LinearLayout extends android.widget.LinearLayout {

	public LinearLayout(Context context) {
		super(context);
	}

	public LinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
