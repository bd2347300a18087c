package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/*
 * Stand-in for cardslib's CardThumbnail: the picture beside a card's inner layout. Without a
 * layout it is a plain ImageView; setupInnerViewElements fills it. Written for this project; not
 * the library's code.
 */
public class CardThumbnail {

	protected Context mContext;

	private int mInnerLayout;
	private boolean mExternalUsage;

	public CardThumbnail(Context context) {
		this(context, 0);
	}

	public CardThumbnail(Context context, int innerLayout) {
		mContext = context;
		mInnerLayout = innerLayout;
	}

	public Context getContext() {
		return mContext;
	}

	/** Kept as a flag: this stand-in never loads an image itself. */
	public void setExternalUsage(boolean externalUsage) {
		mExternalUsage = externalUsage;
	}

	public void setupInnerViewElements(ViewGroup parent, View view) {
	}

	View buildView() {
		FrameLayout frame = Card.inflateInto(mContext, mInnerLayout);
		if (mInnerLayout == 0) {
			int size = (int) (96 * mContext.getResources().getDisplayMetrics().density);
			ImageView image = new ImageView(mContext);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			frame.addView(image, new FrameLayout.LayoutParams(size, size));
		}
		setupInnerViewElements(frame, frame.getChildAt(0));
		return frame;
	}
}
