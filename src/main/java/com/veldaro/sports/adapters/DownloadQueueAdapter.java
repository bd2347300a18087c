/*
 * Shows the rows of a download-queue cursor as DownloadItem views, each with the row's name and a
 * fixed queued status. newView inflates the item and attaches the selection and play-button
 * listeners once. bindView fills in the cursor row each time a view is shown or reused.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldaro.providers.downloads.ui.DownloadItem;
import com.veldaro.sports.R;
import com.veldaro.sports.utils.Utils;

/** Adapter used to present each queued download. */
public class DownloadQueueAdapter extends CursorAdapter {

	private static final String TAG = "DownloadQueueAdapter";
	private Context mContext;
	private Cursor mCursor;
    private DownloadItem.DownloadSelectListener mDownloadSelectionListener;
    private DownloadItem.PlayBtnClickListener playBtnClickListener;
	private final int mTitleColumnId;
    private final int mThumbUrlColumnId;

	// cursor column names
	private static final String KEY_NAME = "name";
	private static final String KEY_THUMB_URL = "thumb_url";
	private static final String KEY_STATUS = "status";


	/**
	 * Column indices are resolved once here; getColumnIndexOrThrow throws IllegalArgumentException
	 * if the cursor lacks the name or thumb_url column.
	 */
	public DownloadQueueAdapter(Context context, Cursor c, DownloadItem.DownloadSelectListener listener, DownloadItem.PlayBtnClickListener playBtnClickListener) {
		super(context, c);
		mContext = context;
		mCursor = c;
        this.mDownloadSelectionListener = listener;
        this.playBtnClickListener = playBtnClickListener;
		mTitleColumnId = c.getColumnIndexOrThrow(KEY_NAME);
        mThumbUrlColumnId = c.getColumnIndexOrThrow(KEY_THUMB_URL);

	}

	private class ViewHolder {
		TextView downloadTitle;
		TextView statustext;
		ProgressBar downloadProgress;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
        Utils.printLog(TAG, "bindView");
        // Reads from the cursor given to the constructor rather than the cursor argument. The
        // item's download id is set to the cursor's row position, e.g. 0 for the first row, not to
        // a column value.
        String title = mCursor.getString(mTitleColumnId);
		mCursor.getString(mThumbUrlColumnId);

		((DownloadItem) view).setDownloadId(mCursor.getPosition());

		// Every bind sets the queued status, hides the progress bar and shows the enabled play
		// button with the refresh icon, so a reused view never keeps another row's state.
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.downloadTitle = (TextView) view.findViewById(R.id.download_title);
		viewHolder.statustext = (TextView) view.findViewById(R.id.status_text);
		viewHolder.downloadProgress = (ProgressBar) view.findViewById(R.id.download_progress);


		viewHolder.statustext.setText("排队中");
		viewHolder.downloadTitle.setText(title);
		viewHolder.downloadProgress.setVisibility(View.GONE);

        ImageButton playBtn = (ImageButton) view.findViewById(R.id.play);
        playBtn.setImageResource(R.drawable.ic_refresh_blue);
        playBtn.setEnabled(true);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflated without a parent; the listeners set here stay with the view when CursorAdapter
		// reuses it.
		DownloadItem vi = (DownloadItem) LayoutInflater.from(mContext).inflate(R.layout.mozilla_download_list_item, null);
        vi.setSelectListener(this.mDownloadSelectionListener);
        vi.setPlayBtnClickListener(this.playBtnClickListener);

		return vi;

	}

}
