package com.veldaro.sports.widgets;

import android.content.Context;
import android.util.AttributeSet;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * A list of cards whose section headers stay pinned at the top while the cards scroll.
 */
public class StickyCardListView extends StickyListHeadersListView {

    public StickyCardListView(Context context) {
        super(context);
    }

    public StickyCardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyCardListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
