package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

/*
 * Stand-in for HoloEverywhere's ViewPager: the support library's ViewPager under this name.
 * Written for this project; not the library's code.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
