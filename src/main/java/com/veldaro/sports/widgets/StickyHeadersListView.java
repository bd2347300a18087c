/*
 * A StickyListHeadersListView that doubles as the pull-to-refresh ViewDelegate, reporting the list
 * ready for a pull only while its first visible child's top is at or below the wrapped list's top
 * edge.
 */
package com.veldaro.sports.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

public class StickyHeadersListView extends StickyListHeadersListView implements ViewDelegate {

    public StickyHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StickyHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeadersListView(Context context) {
        super(context);
    }

    @Override
    public boolean isReadyForPull(View view, float x, float y) {
        View firstChild = getWrappedList().getChildAt(0);
        // With no child the top defaults to 0, so an empty list always allows a pull.
        int top = (firstChild == null) ? 0 : firstChild.getTop();
        return top >= 0;
    }

}
