package com.veldaro.providers.downloads.ui;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DateSorter;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An expandable list over a cursor whose groups are date ranges (today, yesterday, ...), taken
 * from the cursor's timestamp column; subclasses make the child views. The cursor is requeried
 * when its content changes.
 */
public abstract class DateSortedExpandableListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private Cursor mCursor;
    private int mDateIndex;
    private int mIdIndex;
    private DateSorter mDateSorter;
    /** The cursor positions of each non-empty date range, and those ranges' indexes. */
    private List<List<Integer>> mGroups = new ArrayList<List<Integer>>();
    private List<Integer> mGroupBins = new ArrayList<Integer>();

    public DateSortedExpandableListAdapter(Context context, Cursor cursor, int dateIndex) {
        mContext = context;
        mCursor = cursor;
        mDateIndex = dateIndex;
        mIdIndex = cursor.getColumnIndexOrThrow("_id");
        mDateSorter = new DateSorter(context);
        cursor.registerContentObserver(new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                mCursor.requery();
            }
        });
        cursor.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                buildMap();
                notifyDataSetChanged();
            }
        });
        buildMap();
    }

    private void buildMap() {
        List<List<Integer>> bins = new ArrayList<List<Integer>>();
        for (int i = 0; i < DateSorter.DAY_COUNT; i++) {
            bins.add(new ArrayList<Integer>());
        }
        for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor.moveToNext()) {
            bins.get(mDateSorter.getIndex(mCursor.getLong(mDateIndex))).add(mCursor.getPosition());
        }
        mGroups.clear();
        mGroupBins.clear();
        for (int i = 0; i < bins.size(); i++) {
            if (!bins.get(i).isEmpty()) {
                mGroups.add(bins.get(i));
                mGroupBins.add(i);
            }
        }
    }

    /** Moves the cursor to the given child's row; false when there is none. */
    public boolean moveCursorToChildPosition(int groupPosition, int childPosition) {
        if (groupPosition >= mGroups.size() || childPosition >= mGroups.get(groupPosition).size()) {
            return false;
        }
        return mCursor.moveToPosition(mGroups.get(groupPosition).get(childPosition));
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mGroups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDateSorter.getLabel(mGroupBins.get(groupPosition));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return mGroupBins.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return moveCursorToChildPosition(groupPosition, childPosition) ? mCursor.getLong(mIdIndex) : 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
