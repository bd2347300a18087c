package com.lanvatra.ListBoost.ExpandableList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ExpandableListView;

import java.util.HashSet;
import java.util.Set;

/**
 * An ExpandableListView whose groups and children can be checked. While choice is on, a click
 * on a group or child whose choice mode is not CHOICE_MODE_NONE toggles it and tells the
 * ExpandableListCheckListener; the checked state is kept by position and shown on rows that are
 * Checkable.
 */
public class BoostExpandableListView extends ExpandableListView {

	private int mGroupChoiceMode = CHOICE_MODE_NONE;
	private int mChildChoiceMode = CHOICE_MODE_NONE;
	private boolean mChoiceOn = true;
	private ExpandableListCheckListener mCheckListener;
	private final Set<Long> mCheckedGroups = new HashSet<Long>();
	private final Set<Long> mCheckedChildren = new HashSet<Long>();

	public BoostExpandableListView(Context context) {
		super(context);
		init();
	}

	public BoostExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BoostExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				if (!mChoiceOn || mGroupChoiceMode == CHOICE_MODE_NONE)
					return false;
				boolean checked = !mCheckedGroups.contains((long) groupPosition);
				if (mGroupChoiceMode == CHOICE_MODE_SINGLE)
					mCheckedGroups.clear();
				setChecked(mCheckedGroups, groupPosition, checked, v);
				if (mCheckListener != null)
					mCheckListener.onGroupCheckChange(asCheckable(v), groupPosition, id, checked);
				return false;
			}
		});
		setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				if (!mChoiceOn || mChildChoiceMode == CHOICE_MODE_NONE)
					return false;
				long key = getPackedPositionForChild(groupPosition, childPosition);
				boolean checked = !mCheckedChildren.contains(key);
				if (mChildChoiceMode == CHOICE_MODE_SINGLE)
					mCheckedChildren.clear();
				setChecked(mCheckedChildren, key, checked, v);
				if (mCheckListener != null)
					mCheckListener.onChildCheckChange(asCheckable(v), groupPosition,
							getExpandableListAdapter().getGroupId(groupPosition), childPosition,
							id, checked);
				return true;
			}
		});
	}

	private static Checkable asCheckable(View v) {
		return v instanceof Checkable ? (Checkable) v : null;
	}

	private void setChecked(Set<Long> set, long key, boolean checked, View row) {
		if (checked)
			set.add(key);
		else
			set.remove(key);
		if (row instanceof Checkable)
			((Checkable) row).setChecked(checked);
		invalidateViews();
	}

	/** Shows the kept state on every Checkable row in view, e.g. the row a single choice unchecked. */
	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Checkable) {
				long pos = getExpandableListPosition(getFirstVisiblePosition() + i);
				int group = getPackedPositionGroup(pos);
				((Checkable) getChildAt(i)).setChecked(getPackedPositionType(pos) == PACKED_POSITION_TYPE_CHILD
						? mCheckedChildren.contains(getPackedPositionForChild(group, getPackedPositionChild(pos)))
						: mCheckedGroups.contains((long) group));
			}
		}
	}

	public void setExpandableCheckListener(ExpandableListCheckListener listener) {
		mCheckListener = listener;
	}

	public void setGroupChoiceMode(int choiceMode) {
		mGroupChoiceMode = choiceMode;
	}

	public void setChildChoiceMode(int choiceMode) {
		mChildChoiceMode = choiceMode;
	}

	public void setChildCheckedState(int groupPosition, int childPosition, boolean checked) {
		setChecked(mCheckedChildren, getPackedPositionForChild(groupPosition, childPosition),
				checked, null);
	}

	public void enableChoice(int groupChoiceMode, int childChoiceMode) {
		mGroupChoiceMode = groupChoiceMode;
		mChildChoiceMode = childChoiceMode;
		mChoiceOn = true;
	}

	public void disableChoice() {
		mChoiceOn = false;
		mCheckedGroups.clear();
		mCheckedChildren.clear();
		invalidateViews();
	}

	public boolean isChoiceOn() {
		return mChoiceOn;
	}
}
