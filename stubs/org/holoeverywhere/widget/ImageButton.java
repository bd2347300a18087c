package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

/*
 * Stand-in for HoloEverywhere's ImageButton: Android's own ImageButton under this name.
 * Written for this project; not the library's code.
 */
public class ImageButton extends android.widget.ImageButton {

	public ImageButton(Context context) {
		super(context);
	}

	public ImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
