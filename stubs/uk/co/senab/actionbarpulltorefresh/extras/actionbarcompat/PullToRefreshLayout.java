package uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

/*
 * Stand-in for ActionBar-PullToRefresh's PullToRefreshLayout (actionbarcompat extra): a
 * FrameLayout that watches downward drags starting on a pullable view scrolled to its top; a drag
 * of scrollDistance times its height calls the OnRefreshListener. While refreshing it shows an
 * indeterminate bar along its top. Written for this project; not the library's code.
 */
public class PullToRefreshLayout extends FrameLayout {

	private final List<View> mPullableViews = new ArrayList<View>();
	private Map<Class<?>, ViewDelegate> mDelegates;
	private OnRefreshListener mListener;
	private float mScrollDistance;
	private boolean mRefreshing;
	private ProgressBar mProgressBar;
	private View mPullTarget;
	private float mDownY;
	private final int mTouchSlop;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Called by ActionBarPullToRefresh's setup(). */
	public void setPullable(List<View> views, Map<Class<?>, ViewDelegate> delegates,
			OnRefreshListener listener, float scrollDistance) {
		mPullableViews.clear();
		mPullableViews.addAll(views);
		mDelegates = delegates;
		mListener = listener;
		mScrollDistance = scrollDistance;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		if (refreshing && mProgressBar == null) {
			mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
			mProgressBar.setIndeterminate(true);
			addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
		}
		if (mProgressBar != null) {
			mProgressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
			mProgressBar.bringToFront();
		}
	}

	public void setRefreshComplete() {
		setRefreshing(false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mPullTarget = mRefreshing ? null : findReadyView(ev);
			mDownY = ev.getY();
			return false;
		case MotionEvent.ACTION_MOVE:
			return mPullTarget != null && ev.getY() - mDownY > mTouchSlop;
		default:
			mPullTarget = null;
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPullTarget == null) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && ev.getY() - mDownY >= mScrollDistance * getHeight()) {
			View target = mPullTarget;
			mPullTarget = null;
			setRefreshing(true);
			if (mListener != null) {
				mListener.onRefreshStarted(target);
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mPullTarget = null;
		}
		return true;
	}

	/** The pullable view under the touch that is scrolled to its top, or null. */
	private View findReadyView(MotionEvent ev) {
		int[] location = new int[2];
		for (View view : mPullableViews) {
			if (!view.isShown()) {
				continue;
			}
			view.getLocationOnScreen(location);
			float x = ev.getRawX() - location[0];
			float y = ev.getRawY() - location[1];
			if (x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight()) {
				continue;
			}
			ViewDelegate delegate = null;
			for (Map.Entry<Class<?>, ViewDelegate> entry : mDelegates.entrySet()) {
				if (entry.getKey().isInstance(view)) {
					delegate = entry.getValue();
				}
			}
			boolean ready = delegate != null ? delegate.isReadyForPull(view, x, y) : !view.canScrollVertically(-1);
			if (ready) {
				return view;
			}
		}
		return null;
	}
}
