package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/*
 * Stand-in for cardslib's Card: builds a card from Android's own views (header on top, thumbnail
 * beside the inner layout), calls setupInnerViewElements and hands clicks to the card's listener.
 * Written for this project; not the library's code.
 */
public class Card {

	protected static String TAG = "Card";

	protected Context mContext;

	private int mInnerLayout;
	private CardHeader mCardHeader;
	private CardThumbnail mCardThumbnail;
	private OnCardClickListener mOnClickListener;
	private boolean mIsClickable;
	private boolean mIsSwipeable;
	private boolean mShadow = true;
	private String mCardTitle;
	private View mCardView;

	public interface OnCardClickListener {
		void onClick(Card card, View view);
	}

	public Card(Context context, int innerLayout) {
		mContext = context;
		mInnerLayout = innerLayout;
	}

	public Context getContext() {
		return mContext;
	}

	public void addCardHeader(CardHeader header) {
		mCardHeader = header;
	}

	public void addCardThumbnail(CardThumbnail thumbnail) {
		mCardThumbnail = thumbnail;
	}

	/** A listener makes the card clickable; null makes it not clickable. */
	public void setOnClickListener(OnCardClickListener listener) {
		mOnClickListener = listener;
		mIsClickable = listener != null;
	}

	public void setClickable(boolean clickable) {
		mIsClickable = clickable;
	}

	/** Kept as a flag: the lists here offer no swipe to dismiss. */
	public void setSwipeable(boolean swipeable) {
		mIsSwipeable = swipeable;
	}

	public void setShadow(boolean shadow) {
		mShadow = shadow;
	}

	public String getTitle() {
		return mCardTitle;
	}

	public void setTitle(String title) {
		mCardTitle = title;
	}

	/** The view last built for this card, or null before it was shown. */
	public View getCardView() {
		return mCardView;
	}

	/** Binds the inner layout; parent holds it, view is the inflated inner layout. */
	public void setupInnerViewElements(ViewGroup parent, View view) {
	}

	/** Inflates layout (if any) into a new frame and returns the frame. */
	static FrameLayout inflateInto(Context context, int layout) {
		FrameLayout frame = new FrameLayout(context);
		if (layout != 0) {
			frame.addView(LayoutInflater.from(context).inflate(layout, frame, false));
		}
		return frame;
	}

	/** Builds a fresh view for the card in a list or grid. */
	View buildCardView() {
		LinearLayout card = new LinearLayout(mContext);
		card.setOrientation(LinearLayout.VERTICAL);
		card.setBackgroundColor(Color.WHITE);
		if (mShadow) {
			card.setElevation(4 * mContext.getResources().getDisplayMetrics().density);
		}
		if (mCardHeader != null) {
			card.addView(mCardHeader.buildView(), new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		LinearLayout row = new LinearLayout(mContext);
		if (mCardThumbnail != null) {
			row.addView(mCardThumbnail.buildView());
		}
		FrameLayout inner = inflateInto(mContext, mInnerLayout);
		row.addView(inner, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		card.addView(row, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mCardView = card;
		setupInnerViewElements(inner, inner.getChildCount() > 0 ? inner.getChildAt(0) : null);
		if (mIsClickable) {
			card.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnClickListener != null) {
						mOnClickListener.onClick(Card.this, v);
					}
				}
			});
		}
		return card;
	}
}
