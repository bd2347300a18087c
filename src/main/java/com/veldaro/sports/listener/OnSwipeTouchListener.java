/*
 * Turns raw touch events into tap, scroll and fling callbacks by feeding each event through a
 * GestureDetector whose inner listener classifies the gesture. The listener picks the axis by
 * comparing the absolute x and y distance from the down event, then calls one of the empty hook
 * methods, which a subclass overrides to react. The two scroll flags are shared across one
 * gesture: onDown clears both, a scroll past the step threshold sets the one for its axis, and a
 * fast enough fling on that axis clears it again.
 */
package com.veldaro.sports.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.veldaro.sports.utils.Utils;

public class OnSwipeTouchListener implements View.OnTouchListener {
	private static final String TAG = "OnSwipeTouchListener";
	private final GestureDetector gestureDetector;
	private boolean isXScroll = false;
	private boolean isYScroll = false;

	public OnSwipeTouchListener(Context ctx) {
		gestureDetector = new GestureDetector(ctx, new GestureListener());
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Taken off the travelled distance before each scroll or swipe hook, so a move of 250 px
		 * right is reported as 150 and 250 px left as -150.
		 */
		private static final int SWIPE_THRESHOLD = 100;
		private static final int SWIPE_VELOCITY_THRESHOLD = 100;
		private static final int SCROLL_VELOCITY_THRESHOLD = 70;
		@Override
		public void onShowPress(MotionEvent e) {
			Utils.printLog(TAG, "onShowPress");
			super.onShowPress(e);
		}
		@Override
		public boolean onDown(MotionEvent e) {
			Utils.printLog(TAG, "onDown");
			isXScroll = false;
			isYScroll = false;
			onDownPress(e);
			// Returning true makes the detector's onTouchEvent return true for the down event, so
			// the view keeps receiving the rest of the gesture.
			return true;
		}
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Utils.printLog(TAG, "onSingleTapConfirmed");
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Utils.printLog(TAG, "onSingleTapUp");
			onClick(e);
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			Utils.printLog(TAG, "onScroll");
			try {
				float diffY = e2.getY() - e1.getY();
				float diffX = e2.getX() - e1.getX();
				// GestureDetector passes the distance moved since the previous onScroll in these
				// two arguments, so the threshold of 70 is checked against each step, not a speed.
				Utils.printLog(TAG, "velocityX  " + velocityX);
				Utils.printLog(TAG, "velocityY  " + velocityY);
				Utils.printLog(TAG, "isScroll  " + String.valueOf(isXScroll));
				// The axis is chosen by the larger total distance from the down event; a move with
				// equal x and y distances goes to the vertical branch.
				if (Math.abs(diffX) > Math.abs(diffY)) {
					// once a horizontal scroll has started it keeps going until a fling or the next touch down ends it
					if (isXScroll || Math.abs(velocityX) > SCROLL_VELOCITY_THRESHOLD) {
						isXScroll = true;
						if (diffX > 0) {
							onScrollHorizontal(diffX - SWIPE_THRESHOLD);
						} else {
							onScrollHorizontal(diffX + SWIPE_THRESHOLD);
						}
					}
				} else {

					if (isYScroll || Math.abs(velocityY) > SCROLL_VELOCITY_THRESHOLD) {
						isYScroll = true;
						if (diffY > 0) {
							onScrollVertical(diffY - SWIPE_THRESHOLD);
						} else {
							onScrollVertical(diffY + SWIPE_THRESHOLD);
						}
					}

				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			// Returning false reports the scroll as unhandled to the detector.
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			Utils.printLog(TAG, "onFling");

			boolean result = false;
			try {
				float diffY = e2.getY() - e1.getY();
				float diffX = e2.getX() - e1.getX();
				Utils.printLog(TAG, "[onFling]velocityY  " + velocityY);
				Utils.printLog(TAG, "[onFling]velocityX  " + velocityX);
				if (Math.abs(diffX) > Math.abs(diffY)) {
					// A fling at or below 100 on the dominant axis calls no hook and leaves that
					// axis's scroll flag set.
					if (Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
						if (diffX > 0) {
							onSwipeHorizontal(diffX - SWIPE_THRESHOLD);
						} else {
							onSwipeHorizontal(diffX + SWIPE_THRESHOLD);
						}
						// A fling faster than the threshold clears this flag; onDown also clears it
						// at the start of each gesture.
						isXScroll = false;
					}
				} else {
					if (Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
						if (diffY > 0) {
							onSwipeVertical(diffY - SWIPE_THRESHOLD);
						} else {
							onSwipeVertical(diffY + SWIPE_THRESHOLD);
						}
						isYScroll = false;
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			// result is never changed, so every fling is reported as unhandled.
			return result;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	public void onSwipeVertical(float diffY) {
	}

	public void onSwipeHorizontal(float diffX) {
	}

	public void onScrollHorizontal(float diffX) {
	}

	public void onScrollVertical(float diffY) {

	}

	public void onClick(MotionEvent e) {
	}

	public void onDownPress(MotionEvent e) {
	}

}
