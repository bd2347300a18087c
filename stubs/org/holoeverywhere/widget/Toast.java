package org.holoeverywhere.widget;

import android.content.Context;

/*
 * Stand-in for HoloEverywhere's Toast: Android's own Toast under this name.
 * Written for this project; not the library's code.
 */
public class Toast extends android.widget.Toast {

	public Toast(Context context) {
		super(context);
	}
}
