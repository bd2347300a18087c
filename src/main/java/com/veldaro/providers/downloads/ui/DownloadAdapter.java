/*
 * Renders each download row as a DownloadItem by combining the adapter cursor's row (task counts,
 * type, status, size, video id) with the live row fetched from DownloadManager by that row's
 * download_id. newView inflates an item and wires the selection and play listeners. bindView needs
 * the adapter cursor already on the row to show, and it opens and closes one DownloadManager query
 * per call. Progress, size and status text come from getProgressValue, getSizeText and
 * getStatusStringId, and the date line comes from getDateString. The CursorAdapter callbacks
 * forward to the no-argument versions, so DateSortedDownloadAdapter can drive building and binding
 * directly.
 */
package com.veldaro.providers.downloads.ui;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldaro.providers.DownloadManager;
import com.veldaro.sports.R;
import com.veldaro.sports.utils.StorageUtils;

import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DownloadAdapter extends CursorAdapter {

    protected static final String TAG = "DownloadAdapter";

    private Context mContext;
    private Resources mResources;
    private SQLiteOpenHelper mOpenHelper = null;
    private DownloadItem.DownloadSelectListener mDownloadSelectionListener;
    private DownloadItem.PlayBtnClickListener playBtnClickListener;
    /**
     * This is the same cursor passed to the superclass; every read in bindView uses it at its
     * current position, not the cursor that CursorAdapter hands to bindView.
     */
    private Cursor mCursor;
    /**
     * Short locale formats: the date format is used for entries from before today, the time format
     * for entries from today.
     */
    private DateFormat mDateFormat;
    private DateFormat mTimeFormat;

    private final int mIdColumnId;
    private final int mStatusColumnId;
    private final int mTotalBytesColumnId;
    private final int mCurrentBytesColumnId;

    private int mFinishNumColumnId;
    private int mTaskNumColumnId;
    private final int mDownloadIdColumnId;
    private int mTypeColumnId;
    private int mVideoSidColumnId;
    /**
     * Used in bindView to look up each row's live title, size, progress and status by its
     * download_id.
     */
    private DownloadManager mDownloadManager;
    private Cursor mTaskCursor;

    public DownloadAdapter(Context context, Cursor cursor,
            DownloadItem.DownloadSelectListener downloadSelectListener,
            DownloadItem.PlayBtnClickListener playClickListener) {
        super(context, cursor);
        mContext = context;
        mCursor = cursor;
        mResources = mContext.getResources();
        mDownloadSelectionListener = downloadSelectListener;
        playBtnClickListener = playClickListener;

        mDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        mTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

        // Indexes are resolved once here; getColumnIndexOrThrow throws IllegalArgumentException if
        // any of these columns is missing, so the cursor's projection must include them all.
        mIdColumnId = cursor.getColumnIndexOrThrow("_id");
        mStatusColumnId = cursor.getColumnIndexOrThrow("status");
        mTotalBytesColumnId =
                cursor.getColumnIndexOrThrow("total_size");
        mCurrentBytesColumnId =
                cursor.getColumnIndexOrThrow("bytes_so_far");
        mFinishNumColumnId =
                cursor.getColumnIndexOrThrow("finish_num");
        mTaskNumColumnId =
                cursor.getColumnIndexOrThrow("task_num");
        mDownloadIdColumnId =
                cursor.getColumnIndexOrThrow("download_id");
        mTypeColumnId = cursor.getColumnIndexOrThrow("type");
        mVideoSidColumnId = cursor.getColumnIndexOrThrow("video_sid");

        mDownloadManager = new DownloadManager(mContext.getContentResolver(),
                mContext.getPackageName());
        mDownloadManager.setAccessAllDownloads(true);
    }

    /**
     * Also keeps a second cursor of tasks; all other setup comes from the four-argument
     * constructor.
     */
    public DownloadAdapter(Context context, Cursor cursor, Cursor taskCursor,
            DownloadItem.DownloadSelectListener downloadSelectListener,
            DownloadItem.PlayBtnClickListener playClickListener) {
        this(context, cursor, downloadSelectListener, playClickListener);
        mTaskCursor = taskCursor;
    }

    public View newView() {
        // Inflated with no parent, so the caller attaches it; both listeners are set here once, so
        // a recycled item keeps them.
        DownloadItem downloadItem = (DownloadItem) LayoutInflater.from(mContext).inflate(R.layout.mozilla_download_list_item, null);
        downloadItem.setSelectListener(mDownloadSelectionListener);
        downloadItem.setPlayBtnClickListener(playBtnClickListener);
        return downloadItem;
    }

    public void bindView(View view) {
        if (view instanceof DownloadItem) {
            // Reads the adapter row first, so mCursor must already sit on the row being shown.
            long downloadId = mCursor.getLong(mIdColumnId);
            int downloadIdDownloadMgr = mCursor.getInt(mDownloadIdColumnId);
            int totalTaskNum = mCursor.getInt(mTaskNumColumnId);
            int finishTaskNum = mCursor.getInt(mFinishNumColumnId);
            int mType = mCursor.getInt(mTypeColumnId);

            int mStatus = mCursor.getInt(mStatusColumnId);
            long mTotalBytes = mCursor.getLong(mTotalBytesColumnId);
            final long mCurrentBytes = mCursor.getLong(mCurrentBytesColumnId);
            String videoSid = mCursor.getString(mVideoSidColumnId);
            String resolution = mCursor.getString(mCursor.getColumnIndex("video_resol"));

            boolean valueIndetermimate = false;
            ProgressBar pb;

            // Look up the download manager entry for the running progress
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadIdDownloadMgr);
            // Opens a separate cursor on every bind; it is closed at the end of this method.
            final Cursor cursor = mDownloadManager.query(query);

            DownloadItem downloadItem = (DownloadItem) view;
            // The item is keyed by cursor position, not by _id, and the selection listener below
            // is queried with the same position.
            downloadItem.setDownloadId(mCursor.getPosition());

            ImageButton playBtn = (ImageButton) view.findViewById(R.id.play);
            // If DownloadManager has no matching row, nothing else is rebound, so a recycled view
            // keeps its previous title, progress and checkbox.
            if (cursor.moveToFirst()) {
                final String title = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow("title"));
                long totalBytes = cursor
                        .getLong(cursor
                                .getColumnIndexOrThrow("total_size"));
                long currentBytes = cursor
                        .getLong(cursor
                                .getColumnIndexOrThrow("bytes_so_far"));
                int status = cursor.getInt(cursor
                        .getColumnIndexOrThrow("status"));

                // Set the title
                final String titleText = (title.length() == 0) ? mResources
                        .getString(R.string.missing_title) : title;

                // An empty DownloadManager title is shown as the missing_title resource instead.
                setTextForView(view, R.id.download_title, titleText);
                // Type 0 rows are checked for the downloaded file on disk; any other type skips
                // that check and measures progress by task counts alone.
                if (mType == 0) {
                    int progress = 0;
                    // Rows with several tasks measure progress as finished over total tasks, e.g.
                    // 2 of 3 gives 66; single-task rows use live bytes, e.g. 250000 of 1000000
                    // gives 25.
                    if (totalTaskNum > 1) {
                        progress = getProgressValue(totalTaskNum, finishTaskNum);
                    } else {
                        progress = getProgressValue(totalBytes, currentBytes);
                    }

                    pb = (ProgressBar) view.findViewById(R.id.download_progress);

                    // The path is the default storage path with video_sid appended directly; no
                    // separator is added here.
                    String filePath = StorageUtils.getDefaultStoragePath(mContext) + videoSid;
                    File file = new File(filePath);
                    // A missing file overrides every status: the size text is blanked, the
                    // progress bar is hidden and play is disabled.
                    if (!file.exists()) {
                        setTextForView(view, R.id.status_text, "文件不存在");
                        setTextForView(view, R.id.size_text, "");

                        pb.setVisibility(View.GONE);
                        playBtn.setEnabled(false);

                    } else {
                        // valueIndetermimate is still false at this point, so type 0 rows always
                        // show a determinate bar.
                        pb.setIndeterminate(valueIndetermimate);
                        if (!valueIndetermimate) {
                            pb.setProgress(progress);
                        }
                        // Finished and failed downloads both get the play icon; any other status
                        // gets the refresh icon, and the tag string records which icon is shown.
                        if (mStatus == DownloadManager.STATUS_SUCCESSFUL || mStatus == DownloadManager.STATUS_FAILED) {
                            pb.setVisibility(View.GONE);
                            playBtn.setImageResource(R.drawable.ic_btn_av_play_chroma);
                            playBtn.setTag("play");
                            playBtn.setEnabled(true);
                        } else {
                            pb.setVisibility(View.VISIBLE);
                            playBtn.setImageResource(R.drawable.ic_refresh_blue);
                            playBtn.setTag("refresh");
                            playBtn.setEnabled(true);
                        }

                        String status_msg = "";
                        String size_msg = "";
                        // Rows with several tasks take their status from the adapter row,
                        // single-task rows from the live DownloadManager status.
                        if (totalTaskNum > 1) {
                            status_msg = mResources.getString(getStatusStringId(cursor, mStatus));
                        } else {
                            status_msg = mResources.getString(getStatusStringId(cursor, status));
                        }
                        // A negative adapter total_size falls back to the live total; if that is
                        // negative too, getSizeText yields an empty string.
                        if (mTotalBytes < 0) {
                            size_msg = getSizeText(totalBytes);
                        } else {
                            size_msg = getSizeText(mTotalBytes);
                        }
                        setTextForView(view, R.id.size_text, size_msg);
                        setTextForView(view, R.id.status_text, status_msg);
                    }

                } else {
                    int progress = getProgressValue(totalTaskNum, finishTaskNum);
                    // Only a PENDING adapter status makes the bar indeterminate, and in that case
                    // the progress value is not applied.
                    valueIndetermimate = (mStatus == DownloadManager.STATUS_PENDING) ? true : false;
                    pb = (ProgressBar) view.findViewById(R.id.download_progress);
                    pb.setIndeterminate(valueIndetermimate);
                    if (!valueIndetermimate) {
                        pb.setProgress(progress);
                    }

                    if (mStatus == DownloadManager.STATUS_SUCCESSFUL || mStatus == DownloadManager.STATUS_FAILED) {
                        pb.setVisibility(View.GONE);
                        playBtn.setImageResource(R.drawable.ic_btn_av_play_chroma);
                        playBtn.setTag("play");
                        playBtn.setEnabled(true);
                    } else {
                        pb.setVisibility(View.VISIBLE);
                        playBtn.setImageResource(R.drawable.ic_refresh_blue);
                        playBtn.setTag("refresh");
                        playBtn.setEnabled(true);
                    }

                    String status_msg = "";
                    String size_msg = "";
                    if (totalTaskNum > 1) {
                        status_msg = mResources.getString(getStatusStringId(cursor, mStatus));
                    } else {
                        status_msg = mResources.getString(getStatusStringId(cursor, status));
                    }

                    if (mTotalBytes < 0) {
                        size_msg = getSizeText(totalBytes);
                    } else {
                        size_msg = getSizeText(mTotalBytes);
                    }
                    setTextForView(view, R.id.size_text, size_msg);
                    setTextForView(view, R.id.status_text, status_msg);
                }

                // The date line uses the live row's last_modified_timestamp.
                setTextForView(view, R.id.last_modified_date, getDateString(cursor));
                final CheckBox selectBox = (CheckBox) view.findViewById(R.id.download_checkbox);
                // The checkbox state is read again from the listener on every bind, because
                // recycled views keep their old check state.
                final boolean selected = mDownloadSelectionListener.isDownloadSelected(mCursor
                        .getPosition());
                selectBox.setChecked(selected);
            }

            // Closed whether or not a row was found.
            cursor.close();
        }
    }

    /**
     * Example: an entry from yesterday at 23:00 shows the short date, and one from today at 08:00
     * shows the short time.
     */
    private String getDateString(Cursor cursor) {
        Date date = new Date(cursor.getLong(cursor
                .getColumnIndexOrThrow("last_modified_timestamp")));
        if (date.before(getStartOfToday())) {
            return mDateFormat.format(date);
        } else {
            return mTimeFormat.format(date);
        }
    }

    private Date getStartOfToday() {
        // Takes the current time in the default time zone and truncates it to midnight.
        Calendar today = new GregorianCalendar();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTime();
    }

    /**
     * Returns a truncated integer percentage, or 0 when the total is 0 or -1; e.g. 7 of 8 gives
     * 700/8 = 87.
     */
    public int getProgressValue(long totalVal, long downloadVal) {
        int value = 0;
        if (totalVal == -1 || totalVal == 0) {
            return value;
        } else {
            value = (int) ((downloadVal * 100) / totalVal);
        }

        return value;
    }

    /**
     * A negative total gives an empty string; otherwise the result is a locale-formatted,
     * human-readable size from Formatter.
     */
    private String getSizeText(long totalBytes) {
        String sizeText = "";
        if (totalBytes >= 0) {
            sizeText = Formatter.formatFileSize(mContext, totalBytes);
        }

        return sizeText;
    }

    /**
     * Pending and running share one label; any status other than the five listed throws
     * IllegalStateException, which propagates out of bindView.
     */
    private int getStatusStringId(Cursor cursor, int mStatus) {
        switch (mStatus) {
            case DownloadManager.STATUS_PENDING:
            case DownloadManager.STATUS_RUNNING:
                return R.string.download_running;

            case DownloadManager.STATUS_FAILED:
                return R.string.download_error;

            case DownloadManager.STATUS_PAUSED:
                return R.string.download_paused;

            case DownloadManager.STATUS_SUCCESSFUL:
                return R.string.download_success;

            default:
                throw new IllegalStateException("Unknown status: "
                        + mStatus);

        }
    }

    private void setTextForView(View view, int viewId, String text) {
        // Assumes viewId names a TextView inside view; findViewById returns null for a missing id,
        // and setText then fails.
        TextView textView = (TextView) view.findViewById(viewId);
        textView.setText(text);
    }

    private void setTextColorForView(View view, int viewId, int color) {
        TextView textView = (TextView) view.findViewById(viewId);
        textView.setTextColor(mContext.getResources().getColor(color));
    }

    /**
     * These CursorAdapter callbacks ignore the supplied context, cursor and parent, and bind from
     * mCursor at its current position.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return this.newView();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        this.bindView(view);
    }
}
