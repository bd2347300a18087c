package com.basv.gifmoviewview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/*
 * Stand-in for GifMovieView: plays an android.graphics.Movie (a decoded GIF) scaled to fit the
 * view, looping, and can be paused and resumed where it stopped.
 * Written for this project; not the library's code.
 */
public class GifMovieView extends View {

	private Movie mMovie;
	private boolean mPaused;
	private long mStart;
	private int mTime;

	public GifMovieView(Context context) {
		this(context, null);
	}

	public GifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie draws only on a software canvas.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovie(Movie movie) {
		mMovie = movie;
		mStart = 0;
		mTime = 0;
		requestLayout();
		invalidate();
	}

	public boolean isPaused() {
		return mPaused;
	}

	public void setPaused(boolean paused) {
		mPaused = paused;
		if (!paused) {
			// Resume from the frame shown when paused.
			mStart = SystemClock.uptimeMillis() - mTime;
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null || mMovie.width() == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = resolveSize(mMovie.width(), widthMeasureSpec);
		int height = resolveSize(mMovie.height() * width / mMovie.width(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null || mMovie.width() == 0 || mMovie.height() == 0) {
			return;
		}
		if (!mPaused) {
			long now = SystemClock.uptimeMillis();
			if (mStart == 0) {
				mStart = now;
			}
			int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
			mTime = (int) ((now - mStart) % duration);
		}
		mMovie.setTime(mTime);
		float scale = Math.min(getWidth() / (float) mMovie.width(), getHeight() / (float) mMovie.height());
		canvas.save();
		canvas.translate((getWidth() - mMovie.width() * scale) / 2, (getHeight() - mMovie.height() * scale) / 2);
		canvas.scale(scale, scale);
		mMovie.draw(canvas, 0, 0);
		canvas.restore();
		if (!mPaused) {
			postInvalidateOnAnimation();
		}
	}
}
