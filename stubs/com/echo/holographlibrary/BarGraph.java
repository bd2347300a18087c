package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/*
 * Stand-in for HoloGraphLibrary's BarGraph: draws the bars side by side, their heights in
 * proportion to the largest value, each value (with its unit before or after it) above the bar
 * and its name below. Written for this project; not the library's code.
 */
public class BarGraph extends View {

	private ArrayList<Bar> mBars = new ArrayList<Bar>();
	private String mUnit = "";
	private boolean mAppend = true;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BarGraph(Context context) {
		super(context);
	}

	public BarGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBars(ArrayList<Bar> bars) {
		mBars = bars;
		invalidate();
	}

	public void setUnit(String unit) {
		mUnit = unit;
		invalidate();
	}

	/** true puts the unit after each value, false before it. */
	public void appendUnit(boolean append) {
		mAppend = append;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBars.isEmpty()) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		float textSize = 12 * density;
		mPaint.setTextSize(textSize);
		mPaint.setTextAlign(Paint.Align.CENTER);
		float max = 0;
		for (Bar bar : mBars) {
			max = Math.max(max, bar.getValue());
		}
		float top = getPaddingTop() + textSize * 1.5f;
		float bottom = getHeight() - getPaddingBottom() - textSize * 1.5f;
		float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) mBars.size();
		for (int i = 0; i < mBars.size(); i++) {
			Bar bar = mBars.get(i);
			float left = getPaddingLeft() + slot * i + slot * 0.15f;
			float right = left + slot * 0.7f;
			float barTop = max > 0 ? bottom - (bottom - top) * bar.getValue() / max : bottom;
			mPaint.setColor(bar.getColor());
			canvas.drawRect(left, barTop, right, bottom, mPaint);
			mPaint.setColor(Color.DKGRAY);
			String value = formatValue(bar.getValue());
			canvas.drawText(mAppend ? value + mUnit : mUnit + value, (left + right) / 2, barTop - textSize / 2, mPaint);
			canvas.drawText(bar.getName(), (left + right) / 2, bottom + textSize * 1.2f, mPaint);
		}
	}

	private static String formatValue(float value) {
		return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
	}
}
