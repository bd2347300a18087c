package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

/*
 * Stand-in for ActionBar-PullToRefresh's ActionBarPullToRefresh: collects which views are
 * pullable, the listener and the options, and hands them to a PullToRefreshLayout in setup().
 * Written for this project; not the library's code.
 */
public class ActionBarPullToRefresh {

	public static SetupWizard from(Activity activity) {
		return new SetupWizard();
	}

	public static class SetupWizard {
		private Options mOptions;
		private ViewGroup mInsertInto;
		private boolean mAllChildren;
		private int[] mViewIds;
		private View[] mViews;
		private final Map<Class<?>, ViewDelegate> mDelegates = new LinkedHashMap<Class<?>, ViewDelegate>();
		private OnRefreshListener mListener;

		public SetupWizard options(Options options) {
			mOptions = options;
			return this;
		}

		/** setup() moves the group's children into the layout and puts the layout in the group. */
		public SetupWizard insertLayoutInto(ViewGroup viewGroup) {
			mInsertInto = viewGroup;
			return this;
		}

		public SetupWizard allChildrenArePullable() {
			mAllChildren = true;
			return this;
		}

		public SetupWizard theseChildrenArePullable(int... viewIds) {
			mViewIds = viewIds;
			return this;
		}

		public SetupWizard theseChildrenArePullable(View... views) {
			mViews = views;
			return this;
		}

		public SetupWizard useViewDelegate(Class<?> viewClass, ViewDelegate delegate) {
			mDelegates.put(viewClass, delegate);
			return this;
		}

		public SetupWizard listener(OnRefreshListener listener) {
			mListener = listener;
			return this;
		}

		public void setup(PullToRefreshLayout layout) {
			if (mInsertInto != null) {
				while (mInsertInto.getChildCount() > 0) {
					View child = mInsertInto.getChildAt(0);
					ViewGroup.LayoutParams params = child.getLayoutParams();
					mInsertInto.removeViewAt(0);
					layout.addView(child, new PullToRefreshLayout.LayoutParams(params));
				}
				mInsertInto.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			ArrayList<View> pullable = new ArrayList<View>();
			if (mAllChildren) {
				for (int i = 0; i < layout.getChildCount(); i++) {
					pullable.add(layout.getChildAt(i));
				}
			}
			if (mViewIds != null) {
				for (int id : mViewIds) {
					View view = layout.findViewById(id);
					if (view != null) {
						pullable.add(view);
					}
				}
			}
			if (mViews != null) {
				for (View view : mViews) {
					if (view != null) {
						pullable.add(view);
					}
				}
			}
			layout.setPullable(pullable, mDelegates, mListener,
					mOptions != null ? mOptions.scrollDistance : Options.create().build().scrollDistance);
		}
	}
}
