package com.beardedhen.androidbootstrap;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/*
 * Stand-in for Android-Bootstrap 1.x's BootstrapButton: a Button whose rounded background
 * follows the Bootstrap type ("default", "primary", "info", "success", "warning", "danger").
 * Written for this project; not the library's code.
 */
public class BootstrapButton extends Button {

	public BootstrapButton(Context context) {
		super(context);
		setBootstrapType("default");
	}

	public BootstrapButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBootstrapType("default");
	}

	public BootstrapButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBootstrapType("default");
	}

	public void setBootstrapType(String type) {
		int fill;
		if ("primary".equals(type)) {
			fill = 0xff428bca;
		} else if ("info".equals(type)) {
			fill = 0xff5bc0de;
		} else if ("success".equals(type)) {
			fill = 0xff5cb85c;
		} else if ("warning".equals(type)) {
			fill = 0xfff0ad4e;
		} else if ("danger".equals(type)) {
			fill = 0xffd9534f;
		} else {
			fill = Color.WHITE;
		}
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable background = new GradientDrawable();
		background.setColor(fill);
		background.setCornerRadius(4 * density);
		background.setStroke((int) density, fill == Color.WHITE ? 0xffcccccc : fill);
		setBackground(background);
		setTextColor(fill == Color.WHITE ? 0xff333333 : Color.WHITE);
	}
}
