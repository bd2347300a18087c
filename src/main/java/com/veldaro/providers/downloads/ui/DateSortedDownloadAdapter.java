/*
 * Expandable list of downloads that hands the building and binding of each child row to a
 * DownloadAdapter built over the same cursor the superclass receives.
 */
package com.veldaro.providers.downloads.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class DateSortedDownloadAdapter extends DateSortedExpandableListAdapter {

    private DownloadAdapter mDelegate;

    public DateSortedDownloadAdapter(Context context, Cursor cursor,
            DownloadItem.DownloadSelectListener downloadSelectListener,
            DownloadItem.PlayBtnClickListener playClickListener) {
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no
        // last_modified_timestamp column, so construction fails before the delegate exists.
        super(context, cursor, cursor.getColumnIndexOrThrow("last_modified_timestamp"));
        
        mDelegate = new DownloadAdapter(context, cursor, downloadSelectListener, playClickListener);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        // A null or non-RelativeLayout recycled view is replaced by a newly inflated download item
        // from the delegate.
        if (convertView == null || !(convertView instanceof RelativeLayout)) {
            convertView = mDelegate.newView();
        }

        // The delegate reads this same cursor object at its current position, so it can only bind
        // after moveCursorToChildPosition has placed the cursor on the child's row; a false result
        // leaves the view unbound.
        if (moveCursorToChildPosition(groupPosition, childPosition)) {
            // Only bind the view if there's data to bind.
            mDelegate.bindView(convertView);
        }

        return convertView;
    }

}
