package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

/*
 * Stand-in for HoloEverywhere's TextView: Android's own TextView under this name.
 * Written for this project; not the library's code.
 */
public class TextView extends android.widget.TextView {

	public TextView(Context context) {
		super(context);
	}

	public TextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
