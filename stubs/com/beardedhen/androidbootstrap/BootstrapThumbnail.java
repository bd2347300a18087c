package com.beardedhen.androidbootstrap;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

/*
 * Stand-in for Android-Bootstrap 1.x's BootstrapThumbnail: an ImageView of a fixed width and
 * height inside a light rounded frame. Written for this project; not the library's code.
 */
public class BootstrapThumbnail extends ImageView {

	private int mWidth;
	private int mHeight;

	public BootstrapThumbnail(Context context, int width, int height) {
		super(context);
		mWidth = width;
		mHeight = height;
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable frame = new GradientDrawable();
		frame.setColor(0xffffffff);
		frame.setCornerRadius(4 * density);
		frame.setStroke((int) density, 0xffdddddd);
		setBackground(frame);
		int pad = (int) (4 * density);
		setPadding(pad, pad, pad, pad);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mWidth, mHeight);
	}
}
