package com.veldaro.providers.downloads;

import android.database.Cursor;
import android.net.Uri;

import com.veldaro.providers.DownloadManager;

/**
 * The state of one download as {@link DownloadService} runs it, read from its row.
 */
public class DownloadInfo {

    public long mId;
    /** The source URL. */
    public String mUri;
    /** The destination file's path. */
    public String mFileName;
    /** The Content-Type the server answered with. */
    public String mMimeType;
    public long mTotalBytes;
    public long mCurrentBytes;
    /** A mask of DownloadManager.Request.NETWORK_* values. */
    public int mAllowedNetworkTypes;

    public DownloadInfo(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
        mUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
        String localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
        mFileName = localUri == null ? null : Uri.parse(localUri).getPath();
        mMimeType = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_MEDIA_TYPE));
        mTotalBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
        mCurrentBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
        mAllowedNetworkTypes = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ALLOWED_NETWORK_TYPES));
    }
}
