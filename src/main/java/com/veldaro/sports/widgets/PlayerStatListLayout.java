/*
 * A vertical LinearLayout that turns every row of a PlayerStatAdapter into a direct child at once.
 * Each setAdapter call discards the previous children and asks the adapter for a fresh view per
 * position, with no convertView and no parent. It then tags that view with its position and gives
 * it the stored click listener.
 */
package com.veldaro.sports.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.veldaro.sports.adapters.PlayerStatAdapter;
import com.veldaro.sports.utils.Utils;

public class PlayerStatListLayout extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "PlayerStatListLayout";
    private PlayerStatAdapter mList;
    /**
     * Given to every row during setAdapter; rows keep whatever value it held at that moment.
     */
    private OnClickListener mListener;
    private View view;
    
    public PlayerStatListLayout(Context context) {
        super(context);
    }

    public PlayerStatListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PlayerStatListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setAdapter(PlayerStatAdapter list) {
        Utils.printLog(TAG, "setAdapter");
        // A null adapter still clears the old children and leaves the layout empty.
        mList = list;
        if (getChildCount() > 0)
            removeAllViews();
        
        this.setOrientation(VERTICAL);
        if (mList != null) {
            for (int i = 0; i < mList.getCount(); i++) {
                view = mList.getView(i, null, null);
                // The Integer position tag lets a click listener recover which row was tapped
                // through getTag.
                view.setTag(i);
                view.setClickable(true);
                view.setOnClickListener(mListener);
                addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        
    }

}
