package com.veldaro.sports.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

public class PinnedListHeadersListView extends StickyCardListView implements ViewDelegate{

	public PinnedListHeadersListView(Context context, AttributeSet attrs, int style) {
		super(context,attrs,style);
	}
	
	public PinnedListHeadersListView(Context context, AttributeSet attr) {
		super(context,attr);
	}

	public PinnedListHeadersListView(Context context) {
		super(context);
	}

	@Override
	public boolean isReadyForPull(View view, float x, float y) {
		// Ready when the first attached child's top is at or below the list's top edge. A list
		// with no children counts as ready.
		View firstItem = getWrappedList().getChildAt(0);
		int top = (firstItem == null) ? 0 : firstItem.getTop();
		return top >= 0.;
	}
}
