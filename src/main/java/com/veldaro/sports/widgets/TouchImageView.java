package com.veldaro.sports.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with a pinch (1x to 4x) or a double tap, and pans the zoomed image
 * with a drag. A single tap still reaches the view's click listener.
 */
public class TouchImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private final Matrix mMatrix = new Matrix();
    /** The view's own fit of the image, which 1x returns to. */
    private final Matrix mBaseMatrix = new Matrix();
    private float mScale = MIN_SCALE;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        zoomBy(detector.getScaleFactor(), detector.getFocusX(),
                                detector.getFocusY());
                        return true;
                    }
                });
        mGestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        return performClick();
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        zoomBy(mScale > MIN_SCALE ? MIN_SCALE / mScale : 2f, e.getX(),
                                e.getY());
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
                        if (mScale > MIN_SCALE) {
                            mMatrix.postTranslate(-distanceX, -distanceY);
                            setImageMatrix(mMatrix);
                        }
                        return true;
                    }
                });
    }

    /** Multiplies the zoom by factor around (x, y), kept between 1x and 4x; 1x shows the image as first fitted. */
    private void zoomBy(float factor, float x, float y) {
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * factor));
        if (getScaleType() != ScaleType.MATRIX) {
            mBaseMatrix.set(getImageMatrix());
            mMatrix.set(mBaseMatrix);
            setScaleType(ScaleType.MATRIX);
        }
        if (target == MIN_SCALE) {
            mMatrix.set(mBaseMatrix);
        } else {
            mMatrix.postScale(target / mScale, target / mScale, x, y);
        }
        mScale = target;
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }
}
