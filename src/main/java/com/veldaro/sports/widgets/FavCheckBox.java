/*
 * A favourite toggle CheckBox whose background drawable is swapped to match the requested state on
 * every setChecked call, before CheckBox stores that state. Only the constructor that takes
 * attributes exists, so it is built from layout XML.
 */
package com.veldaro.sports.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.veldaro.sports.R;
import com.veldaro.sports.utils.Utils;

public class FavCheckBox extends CheckBox{
    private static final String TAG="FavCheckBox";
    public FavCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void setChecked(boolean checked) {
        if(checked){
        	Utils.printLog("FavCheckBox", "detail_team_fav");
            setBackgroundDrawable(getResources().getDrawable(R.drawable.detail_team_fav));
        }else{
        	setBackgroundDrawable(getResources().getDrawable(R.drawable.detail_team_fav_default));
        }
      super.setChecked(checked);
    }
}
