/*
 * A vertical LinearLayout that turns every row of a ListTeamAdapter into a direct child and tags
 * each one with its own index and the index of the enclosing group. The click listener from
 * setListener is copied onto the rows inside setAdapter, so it must be set before setAdapter for
 * the rows to receive it.
 */
package com.veldaro.sports.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.veldaro.sports.adapters.ListTeamAdapter;
import com.veldaro.sports.utils.Utils;

public class TeamListLayout extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "TeamListLayout";
    private ListTeamAdapter mList;
    private OnClickListener mListener;
    private View view;
    
    public TeamListLayout(Context context) {
        super(context);
    }

    public TeamListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TeamListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * parentPos identifies the outer item this list belongs to and is copied unchanged into every
     * row's tag.
     */
    public void setAdapter(ListTeamAdapter list, int parentPos) {
        Utils.printLog(TAG, "setAdapter");
        mList = list;
        // Rebuilding from scratch prevents a second setAdapter call from appending duplicate rows.
        if (getChildCount() > 0)
            removeAllViews();
        
        this.setOrientation(VERTICAL);
        if (mList != null) {
            for (int i = 0; i < mList.getCount(); i++) {
                view = mList.getView(i, null, null);
                // For example, the third team in the second group gets pos 2 and parentPos 1,
                // which a listener reads back through getTag.
                view.setTag(new CustomTag(i, parentPos));
                view.setClickable(true);
                view.setOnClickListener(mListener);
                addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        
    }

    /**
     * Affects only rows created by later setAdapter calls; existing rows keep the listener they
     * were given.
     */
    public void setListener(OnClickListener listener) {
        mListener = listener;
    }
    
    /**
     * An inner class, not static, so each tag also holds a reference to the TeamListLayout that
     * created it.
     */
    public class CustomTag {
        public Integer pos;
        public Integer parentPos;

        public CustomTag(Integer p, Integer sp) {
            pos = p;
            parentPos = sp;
        }
    }
}
