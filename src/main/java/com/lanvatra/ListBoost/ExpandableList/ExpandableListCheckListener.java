package com.lanvatra.ListBoost.ExpandableList;

import android.widget.Checkable;

/**
 * Told when a group or a child of a BoostExpandableListView is checked or unchecked.
 */
public interface ExpandableListCheckListener {

	void onGroupCheckChange(Checkable checkedView, int groupPosition, long groupId,
			boolean isChecked);

	void onChildCheckChange(Checkable checkedView, int groupPosition, long groupId,
			int childPosition, long childId, boolean isChecked);
}
