/*
 * A StickyListHeadersListView that also acts as the pull-to-refresh library's ViewDelegate,
 * allowing a pull only when the first visible row of the wrapped list is not scrolled above its
 * top edge.
 */
package com.veldaro.sports.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

public class SimplePinnedHeadersListView extends StickyListHeadersListView implements ViewDelegate {

    public SimplePinnedHeadersListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public SimplePinnedHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimplePinnedHeadersListView(Context context) {
        super(context);
    }

    @Override
    public boolean isReadyForPull(View view, float x, float y) {
        View firstChild = getWrappedList().getChildAt(0);
        // An empty list has no child and counts as ready. Otherwise the first child's top must be
        // at least 0: a top of 0 passes, and -12 fails.
        int top = (firstChild == null) ? 0 : firstChild.getTop();
        return top >= 0;
    }

}
