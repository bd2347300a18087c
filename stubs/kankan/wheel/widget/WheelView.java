package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/*
 * Stand-in for android-wheel's WheelView: shows the visible items around the current one (the
 * current one in full, the others faded); a vertical drag moves the current item one row per row
 * height and a tap picks the row tapped. Listeners hear each change and the start and end of a
 * drag. Written for this project; not the library's code.
 */
public class WheelView extends LinearLayout {

	private AbstractWheelTextAdapter mAdapter;
	private int mVisibleItems = 5;
	private int mCurrentItem;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
	private float mLastY;
	private boolean mScrolling;

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		showItems();
	}

	/** A new adapter keeps the current index, moved into the new item range. */
	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		mAdapter = adapter;
		mCurrentItem = Math.max(0, Math.min(mCurrentItem, adapter.getItemsCount() - 1));
		showItems();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
		}
		showItems();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	private void showItems() {
		removeAllViews();
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		int first = mCurrentItem - mVisibleItems / 2;
		for (int i = first; i < first + mVisibleItems; i++) {
			boolean inRange = i >= 0 && i < mAdapter.getItemsCount();
			// Rows beyond either end keep their place but show nothing.
			View row = mAdapter.getItem(inRange ? i : 0, null, this);
			row.setVisibility(inRange ? VISIBLE : INVISIBLE);
			row.setAlpha(i == mCurrentItem ? 1f : 0.4f);
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float rowHeight = getHeight() / (float) Math.max(1, mVisibleItems);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mScrolling && Math.abs(ev.getY() - mLastY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				mScrolling = true;
				for (OnWheelScrollListener listener : mScrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			int steps = rowHeight > 0 ? (int) ((mLastY - ev.getY()) / rowHeight) : 0;
			if (mScrolling && steps != 0) {
				mLastY -= steps * rowHeight;
				setCurrentItem(mCurrentItem + steps);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mScrolling) {
				mScrolling = false;
				for (OnWheelScrollListener listener : mScrollingListeners) {
					listener.onScrollingFinished(this);
				}
			} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && rowHeight > 0) {
				setCurrentItem(mCurrentItem - mVisibleItems / 2 + (int) (ev.getY() / rowHeight));
			}
			return true;
		default:
			return true;
		}
	}
}
