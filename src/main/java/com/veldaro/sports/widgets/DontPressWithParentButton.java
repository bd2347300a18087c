/*
 * A CheckBox used as a subscribe toggle: it ignores requests to become pressed while its parent
 * view is pressed, and every setChecked call rewrites the label and background to match the new
 * state. Both overrides log through Utils.printLog and then or beforehand delegate to CheckBox, so
 * the checked state itself is kept by the superclass.
 */
package com.veldaro.sports.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import com.veldaro.sports.R;
import com.veldaro.sports.utils.Utils;

public class DontPressWithParentButton extends CheckBox {

    public DontPressWithParentButton(Context context) {
        super(context);
    }

    public DontPressWithParentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DontPressWithParentButton(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    // 父控件处于按下状态时，不跟随进入按下状态
    @Override
    public void setPressed(boolean pressed) {
        // Only a press request is dropped; setPressed(false) always passes through, so the button
        // can still leave the pressed state after the parent releases.
        if (pressed && (getParent() instanceof View) && ((View) getParent()).isPressed()) {
            return;
        }
        Utils.printLog("DontPressWithParentButton", "setPressed: " + String.valueOf(pressed));
        super.setPressed(pressed);
    }
    @Override
    public void setChecked(boolean checked) {
        // The state is stored first, so the text and drawable chosen below always follow the value
        // just set.
        super.setChecked(checked);
        Utils.printLog("DontPressWithParentButton", "setChecked: " + String.valueOf(checked));
        if(checked){
            setText("已订阅");
            setBackgroundDrawable(getResources().getDrawable(R.drawable.alarm_press_bg_pic));
        }else{
            setText("订阅");
            setBackgroundDrawable(getResources().getDrawable(R.drawable.alarm_bg_pic));
        }
    }
    
}
