/*
 * Binds rows of a download table, read through a Cursor, to list items that show title, progress,
 * status text, date, size and a thumbnail. The constructor resolves every column index once, so
 * the cursor must have all eleven named columns. bindView reads one row, computes a percentage
 * from finished segment counts for the two m3u8 media types or from bytes for the others, and sets
 * visibility from the status. The helper methods turn the status into a string resource, the byte
 * count into a readable size and the timestamp into a time or date.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.widget.CursorAdapter;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldaro.sports.R;
import com.veldaro.sports.utils.Utils;

import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class OldDownloadAdapter extends CursorAdapter {
    private static final String KEY_ID = "_id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_DATE = "date";
    private static final String KEY_STATUS = "status";
    private static final String KEY_REASON = "reason";
    private static final String KEY_TOTAL_BYTES = "total_bytes";
    private static final String KEY_CUR_BYTES = "cur_bytes";
    private static final String KEY_LOCAL_URI = "local_uri";
    private static final String KEY_MEDIA_TYPE = "media_type";
    /**
     * Media types for which progress is counted in segments (mutask_num and finish_mutask_num)
     * instead of bytes, and size is shown only after success.
     */
    private static final String M3U8_TYPE = "application/vnd.apple.mpegurl";
    private static final String CNTV_M3U8_TYPE = "application/x-mpegurl";
    private static final String KEY_MUTASK_NUM = "mutask_num";
    private static final String KEY_FINISH_MUTASK_NUM = "finish_mutask_num";
    private static final String KEY_VIDEO_SID = "video_sid";

    // 下载状态及暂停原因
    private static final int STATUS_PENDING = 1;
    private static final int STATUS_RUNNING = 2;
    private static final int STATUS_PAUSED = 4;
    private static final int STATUS_SUCCESSFUL = 8;
    private static final int STATUS_FAILED = 16;
    /**
     * Value of the reason column that makes a paused download show the queued text instead of the
     * paused text.
     */
    private static final int PAUSED_QUEUED_FOR_WIFI = 3;

    /**
     * Column indexes resolved once in the constructor and reused on every bind; they stay valid
     * only while swapped-in cursors keep the same column layout.
     */
    private final int mIdColumnId;
    private final int mTitleColumnId;
    /**
     * The column id in the database for the status field.
     */
    private final int mStatusColumnId;
    private final int mReasonColumnId;
    private final int mTotalBytesColumnId;
    private final int mCurrentBytesColumnId;
    private final int mMediaTypeColumnId;
    private final int mDateColumnId;
    private final int mVideoSId;
    private final int mMutaskNumId;
    private final int mFinishMutaskNumId;
    private Context mContext;
    private DateFormat mDateFormat;
    private DateFormat mTimeFormat;

    public OldDownloadAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        this.mContext = context;
        mDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        mTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

        // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, so a
        // cursor without any one of these columns fails at construction.
        mIdColumnId = cursor.getColumnIndexOrThrow(KEY_ID);
        mTitleColumnId = cursor.getColumnIndexOrThrow(KEY_TITLE);
        mStatusColumnId = cursor.getColumnIndexOrThrow(KEY_STATUS);
        mReasonColumnId = cursor.getColumnIndexOrThrow(KEY_REASON);
        mTotalBytesColumnId = cursor.getColumnIndexOrThrow(KEY_TOTAL_BYTES);
        mCurrentBytesColumnId = cursor.getColumnIndexOrThrow(KEY_CUR_BYTES);
        mMediaTypeColumnId = cursor.getColumnIndexOrThrow(KEY_MEDIA_TYPE);
        mDateColumnId = cursor.getColumnIndexOrThrow(KEY_DATE);
        mVideoSId = cursor.getColumnIndexOrThrow(KEY_VIDEO_SID);
        mMutaskNumId = cursor.getColumnIndexOrThrow(KEY_MUTASK_NUM);
        mFinishMutaskNumId = cursor
                .getColumnIndexOrThrow(KEY_FINISH_MUTASK_NUM);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with no parent, so layout params from the item's root element are not applied.
        View vi = inflater.inflate(R.layout.download_list_item, null);
        return vi;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // 数据库列表中的数据
        long downloadId = mCursor.getLong(mIdColumnId); // id
        String title = cursor.getString(mTitleColumnId); // 标题
        int status = cursor.getInt(mStatusColumnId); // 状态
        long totalBytes = cursor.getLong(mTotalBytesColumnId); // 总大小
        long curBytes = cursor.getLong(mCurrentBytesColumnId); // 当前大小
        int mutaskNum = cursor.getInt(mMutaskNumId); // ts总个数（m3u8才使用）
        int finishMutaskNum = cursor.getInt(mFinishMutaskNumId); // 下载完成ts个数（m3u8才使用）
        String mediaType = cursor.getString(mMediaTypeColumnId); // 视频类型（m3u8，mp4）
        // 当文件类型为m3u8时，用ts个数计算进度，否则用字节数计算
        int progress = 0;
        // A null media type leaves progress at 0. For an m3u8 download with 40 segments of which
        // 10 are finished, progress is 100*10/40 = 25; for other types 500000 of 2000000 bytes
        // also gives 25.
        if (mediaType != null) {
            if (mediaType.equals(M3U8_TYPE)
                    || mediaType.equals(CNTV_M3U8_TYPE)) {
                progress = getProgressValue(mutaskNum, finishMutaskNum);
            } else {
                progress = getProgressValue(totalBytes, curBytes);
            }
        }
        String videoSid = cursor.getString(mVideoSId); // videoSID 根据这个值来获取封面图

        // A new holder is made and the views are looked up on every bind; nothing is stored in the
        // view's tag.
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.downloadTitle = (TextView) view
                .findViewById(R.id.download_title);
        viewHolder.downloadProgress = (ProgressBar) view
                .findViewById(R.id.download_progress);
        viewHolder.lastModifyDate = (TextView) view
                .findViewById(R.id.last_modified_date);
        viewHolder.thumbView = (ImageView) view.findViewById(R.id.thumb_view);
        viewHolder.statustext = (TextView) view.findViewById(R.id.status_text);
        viewHolder.sizeText = (TextView) view.findViewById(R.id.size_text);

        // 失败时只显示状态，成功时状态和进度条都隐藏
        if (status == STATUS_FAILED) {
            viewHolder.statustext.setVisibility(View.VISIBLE);
            viewHolder.downloadProgress.setVisibility(View.GONE);
        } else if (status == STATUS_SUCCESSFUL) {
            viewHolder.statustext.setVisibility(View.GONE);
            viewHolder.downloadProgress.setVisibility(View.GONE);
        } else {
            viewHolder.statustext.setVisibility(View.VISIBLE);
            viewHolder.downloadProgress.setVisibility(View.VISIBLE);
        }

        viewHolder.downloadTitle.setText(title);
        // Pending downloads show an indeterminate progress bar.
        boolean indeterminate = (status == STATUS_PENDING);
        viewHolder.downloadProgress.setIndeterminate(indeterminate);

        Utils.printLog("progress", "progress>>>>" + progress);
        if (!indeterminate) {
            viewHolder.downloadProgress.setProgress(progress);
        }
        viewHolder.downloadProgress.setProgress(progress);
        viewHolder.lastModifyDate.setText(getDateString(cursor));

        // getStatusStringId throws IllegalStateException for an unknown status, so such a row
        // fails here.
        String statuStr = mContext.getResources().getString(
                getStatusStringId(status, cursor));
        // The percentage follows the status text after two spaces, for example the running text
        // then "  25%".
        String partStatuStr = statuStr + "  " + progress + "%";
        viewHolder.statustext.setText(partStatuStr);

        // M3U8类型只在下载成功且大小大于0时显示大小
        if (mediaType != null
                && (mediaType.equals(M3U8_TYPE) || mediaType
                        .equals(CNTV_M3U8_TYPE))) {
            if (status == STATUS_SUCCESSFUL && totalBytes > 0) {
                viewHolder.sizeText.setText(getSizeText(totalBytes));
            } else {
                viewHolder.sizeText.setText("");
            }
        } else {
            viewHolder.sizeText.setText(getSizeText(totalBytes));
        }

        // The thumbnail is read from <external storage>/tortefen/video/<videoSid>/thumb.jpg. If the
        // file is missing, thumbView is cleared.
        String filePath = Environment.getExternalStorageDirectory() + "/"
                + "tortefen" + "/video/" + videoSid
                + "/thumb.jpg";
        File thumbFile = new File(filePath);
        Bitmap myBitmap;
        // BitmapFactory.decodeFile returns null for a file it cannot decode, which leaves the
        // image empty just like a missing file.
        if (thumbFile.exists()) {
            myBitmap = BitmapFactory.decodeFile(thumbFile.getAbsolutePath());
            viewHolder.thumbView.setImageBitmap(myBitmap);
        } else {
            viewHolder.thumbView.setImageDrawable(null);
        }

    }

    /**
     * Maps a status to a string resource; only a paused status reads the reason column from the
     * given cursor.
     */
    private int getStatusStringId(int status, Cursor mCursor) {
        switch (status) {
        case STATUS_SUCCESSFUL:
            return R.string.download_success;

        case STATUS_PENDING:
            return R.string.download_queued;

        case STATUS_RUNNING:
            return R.string.download_running;

        case STATUS_PAUSED: {
            int pausedReason = mCursor.getInt(mReasonColumnId);

            if (pausedReason == PAUSED_QUEUED_FOR_WIFI) {
                return R.string.download_queued;
            }
            return R.string.download_paused;
        }

        case STATUS_FAILED:
            return R.string.download_error;
        default:
            throw new IllegalStateException("Unknown status: "
                    + mCursor.getInt(mStatusColumnId));
        }
    }

    /**
     * A negative byte count gives an empty string; zero and above are formatted by
     * Formatter.formatFileSize for the context's locale.
     */
    private String getSizeText(long totalBytes) {
        String sizeText = "";
        if (totalBytes >= 0) {
            sizeText = Formatter.formatFileSize(mContext, totalBytes);
        }
        return sizeText;
    }

    /**
     * Returns the time of the download date if it is today. Otherwise, returns
     * the date.
     */
    private String getDateString(Cursor cursor) {
        // The date column holds epoch milliseconds. A download from before midnight today shows a
        // short date; one from today, or later, shows a short time.
        Date date = new Date(cursor.getLong(mDateColumnId));

        return (date.before(getStartOfToday())) ? mDateFormat.format(date)
                : mTimeFormat.format(date);
    }

    /**
     * Calculates today's date with the time set to 00:00:00.
     */
    private Date getStartOfToday() {
        // Uses the default time zone and locale, so "today" is the device's local day.
        Calendar today = new GregorianCalendar();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        return today.getTime();
    }

    /**
     * A total of 0 gives 0 and a negative result is raised to 0, but there is no upper bound, so
     * 150 of 100 gives 150. The integer division truncates: 1 of 3 gives 33.
     */
    public int getProgressValue(long totalBytes, long currentBytes) {
        int progress = 0;

        if (totalBytes == 0) {
            progress = 0;
        } else {
            progress = (int) (100 * currentBytes / totalBytes);
            // 进度不小于0
            if (progress < 0) {
                progress = 0;
            }
        }

        return progress;
    }

    /**
     * Plain holder for the row's views, filled anew in each bindView call.
     */
    private class ViewHolder {
        TextView downloadTitle;
        ProgressBar downloadProgress;
        TextView lastModifyDate;
        ImageView thumbView;
        TextView statustext;
        TextView sizeText;
    }

}
