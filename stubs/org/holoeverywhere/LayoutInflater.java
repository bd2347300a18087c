package org.holoeverywhere;

import android.content.Context;

/*
 * Stand-in for HoloEverywhere's LayoutInflater: Android's own LayoutInflater under this name.
 * Written for this project; not the library's code.
 */
public abstract class LayoutInflater extends android.view.LayoutInflater {

	protected LayoutInflater(Context context) {
		super(context);
	}
}
