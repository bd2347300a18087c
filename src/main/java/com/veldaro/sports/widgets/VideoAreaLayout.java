/*
 * A RelativeLayout that watches touches before its children receive them. It records the x of each
 * ACTION_DOWN and logs the horizontal distance of each later ACTION_MOVE. It always returns
 * RelativeLayout's own interception result, so event routing is unchanged.
 */
package com.veldaro.sports.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.veldaro.sports.utils.Utils;

public class VideoAreaLayout extends RelativeLayout {
    private static final String TAG = "VideoAreaLayout";
    private float mStartDragX = 0;
    public VideoAreaLayout(Context context) {
        super(context);
    }

    public VideoAreaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoAreaLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * 记录按下位置并打印拖动距离，事件交由父类处理
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        Utils.printLog(TAG, "onTouch");
        float mX, mY;
        mX = event.getX();
        mY = event.getY();
        Utils.printLog(TAG, "event.getAction() " + event.getAction());
        // getAction includes the pointer index bits, so multi-touch pointer events match neither
        // case and are only logged.
        switch(event.getAction()){
        case MotionEvent.ACTION_DOWN:
            mStartDragX = mX;
            break;
        case MotionEvent.ACTION_MOVE:
            // mStartDragX persists between calls: a press at x 100 followed by a move to 160 logs
            // 60.
            Utils.printLog(TAG, "x - mStartDragX  = "+ (mX - mStartDragX));
            break;
        }
        return super.onInterceptTouchEvent(event);
    }

}
