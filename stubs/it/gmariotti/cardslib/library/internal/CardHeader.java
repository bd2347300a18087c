package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/*
 * Stand-in for cardslib's CardHeader: the header row of a card, inflated from its own layout and
 * bound by setupInnerViewElements. Written for this project; not the library's code.
 */
public class CardHeader {

	protected Context mContext;

	private int mInnerLayout;

	public CardHeader(Context context, int innerLayout) {
		mContext = context;
		mInnerLayout = innerLayout;
	}

	public Context getContext() {
		return mContext;
	}

	public void setupInnerViewElements(ViewGroup parent, View view) {
	}

	View buildView() {
		FrameLayout frame = Card.inflateInto(mContext, mInnerLayout);
		setupInnerViewElements(frame, frame.getChildCount() > 0 ? frame.getChildAt(0) : null);
		return frame;
	}
}
