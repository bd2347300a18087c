package com.manuelpeinado.fadingactionbar.extras.actionbarcompat;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/*
 * Stand-in for FadingActionBar's FadingActionBarHelper (actionbarcompat extra): puts the header
 * (with its overlay on top) above the content in one scrolling view, and fades the action bar's
 * background in as the header scrolls away. Written for this project; not the library's code.
 */
public class FadingActionBarHelper {

	private int mActionBarBackground;
	private View mHeaderView;
	private View mHeaderOverlayView;
	private int mContentLayout;
	private Drawable mBackground;
	private ActionBar mActionBar;

	public FadingActionBarHelper actionBarBackground(int drawableId) {
		mActionBarBackground = drawableId;
		return this;
	}

	public FadingActionBarHelper headerView(View view) {
		mHeaderView = view;
		return this;
	}

	public FadingActionBarHelper headerOverlayView(View view) {
		mHeaderOverlayView = view;
		return this;
	}

	public FadingActionBarHelper contentLayout(int layoutId) {
		mContentLayout = layoutId;
		return this;
	}

	public View createView(Activity activity) {
		mActionBar = activity instanceof AppCompatActivity
				? ((AppCompatActivity) activity).getSupportActionBar() : null;
		if (mActionBar != null && mActionBarBackground != 0) {
			mBackground = activity.getResources().getDrawable(mActionBarBackground).mutate();
			mBackground.setAlpha(0);
			mActionBar.setBackgroundDrawable(mBackground);
		}
		final FrameLayout header = new FrameLayout(activity);
		if (mHeaderView != null) {
			header.addView(mHeaderView);
		}
		if (mHeaderOverlayView != null) {
			header.addView(mHeaderOverlayView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		LinearLayout column = new LinearLayout(activity);
		column.setOrientation(LinearLayout.VERTICAL);
		column.addView(header, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		if (mContentLayout != 0) {
			LayoutInflater.from(activity).inflate(mContentLayout, column, true);
		}
		ScrollView scroll = new ScrollView(activity) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				// Fully opaque once the header's bottom has reached the action bar.
				if (mBackground != null) {
					int range = header.getHeight() - mActionBar.getHeight();
					mBackground.setAlpha(range > 0 ? Math.min(255, 255 * t / range) : 255);
				}
			}
		};
		scroll.addView(column);
		return scroll;
	}
}
