package com.veldaro.providers;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.veldaro.providers.downloads.DownloadProvider;
import com.veldaro.providers.downloads.DownloadService;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own download manager, in the style of android.app.DownloadManager. Its rows live in
 * {@link DownloadProvider}; {@link DownloadService} runs them. Each video task is one download,
 * so a task row is its download's row, with the task columns (download_id, type, task_num,
 * finish_num) added.
 */
public class DownloadManager {

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_MEDIA_TYPE = "media_type";
    public static final String COLUMN_TOTAL_SIZE_BYTES = "total_size";
    public static final String COLUMN_LOCAL_URI = "local_uri";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_REASON = "reason";
    public static final String COLUMN_BYTES_DOWNLOADED_SO_FAR = "bytes_so_far";
    public static final String COLUMN_LAST_MODIFIED_TIMESTAMP = "last_modified_timestamp";
    public static final String COLUMN_VIDEO_SID = "video_sid";
    public static final String COLUMN_VIDEO_RESOL = "video_resol";
    public static final String COLUMN_ALLOWED_NETWORK_TYPES = "allowed_network_types";
    public static final String COLUMN_PACKAGE = "notificationpackage";
    public static final String COLUMN_DELETED = "deleted";

    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;

    /** Reasons of a failed download; an HTTP error is kept as its status code. */
    public static final int ERROR_UNKNOWN = 1000;
    public static final int ERROR_FILE_ERROR = 1001;
    public static final int ERROR_HTTP_DATA_ERROR = 1004;
    public static final int ERROR_INSUFFICIENT_SPACE = 1006;
    public static final int ERROR_DEVICE_NOT_FOUND = 1007;
    public static final int ERROR_CANNOT_RESUME = 1008;
    public static final int ERROR_FILE_ALREADY_EXISTS = 1009;

    /** Reason of a paused download that may run on Wi-Fi only. */
    public static final int PAUSED_QUEUED_FOR_WIFI = 3;

    private static final String[] PROJECTION = { COLUMN_ID,
            COLUMN_ID + " AS download_id", "0 AS type", "1 AS task_num",
            "(" + COLUMN_STATUS + " = " + STATUS_SUCCESSFUL + ") AS finish_num",
            COLUMN_URI, COLUMN_LOCAL_URI, COLUMN_TITLE, COLUMN_DESCRIPTION,
            COLUMN_MEDIA_TYPE, COLUMN_STATUS, COLUMN_REASON,
            COLUMN_TOTAL_SIZE_BYTES, COLUMN_BYTES_DOWNLOADED_SO_FAR,
            COLUMN_LAST_MODIFIED_TIMESTAMP, COLUMN_VIDEO_SID, COLUMN_VIDEO_RESOL };

    private ContentResolver mResolver;
    private String mPackageName;
    private boolean mAccessAllDownloads = false;

    public DownloadManager(ContentResolver resolver, String packageName) {
        mResolver = resolver;
        mPackageName = packageName;
    }

    /** Whether queries see the downloads of every package or only this one's. */
    public void setAccessAllDownloads(boolean accessAllDownloads) {
        mAccessAllDownloads = accessAllDownloads;
    }

    public long enqueue(Request request) {
        ContentValues values = request.toContentValues();
        values.put(COLUMN_PACKAGE, mPackageName);
        Uri downloadUri = mResolver.insert(DownloadProvider.CONTENT_URI, values);
        return ContentUris.parseId(downloadUri);
    }

    public Cursor query(Query query) {
        List<String> selection = new ArrayList<String>();
        List<String> args = new ArrayList<String>();
        query.addSelection(selection, args);
        selection.add(COLUMN_DELETED + " = 0");
        if (!mAccessAllDownloads) {
            selection.add(COLUMN_PACKAGE + " = ?");
            args.add(mPackageName);
        }
        return mResolver.query(DownloadProvider.CONTENT_URI, PROJECTION,
                join(selection), args.toArray(new String[args.size()]),
                COLUMN_ID + " DESC");
    }

    public Cursor queryTask(Query query) {
        return query(query);
    }

    /** Removes the download's row; a running transfer stops. */
    public void remove(long id) {
        mResolver.delete(ContentUris.withAppendedId(DownloadProvider.CONTENT_URI, id), null, null);
    }

    public void removeTask(long taskId) {
        remove(taskId);
    }

    /** Hides the download from every query and stops it; its file stays. */
    public void markRowDeleted(long id) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_DELETED, 1);
        mResolver.update(ContentUris.withAppendedId(DownloadProvider.CONTENT_URI, id), values, null, null);
    }

    /** Pauses a pending, running or Wi-Fi-queued download. */
    public void pauseDownload(long id) {
        setStatus(id, STATUS_PENDING | STATUS_RUNNING | STATUS_PAUSED, STATUS_PAUSED);
    }

    public void pauseDownloadTask(long taskDownloadId) {
        pauseDownload(taskDownloadId);
    }

    /** Queues a paused download again; the provider wakes the service. */
    public void resumeDownload(long id) {
        setStatus(id, STATUS_PAUSED, STATUS_PENDING);
    }

    /** Resumes the download and starts the service, which also picks up stalled downloads. */
    public void resumeDownloadTask(Activity activity, long taskDownloadId) {
        resumeDownload(taskDownloadId);
        activity.startService(new Intent(activity, DownloadService.class));
    }

    private void setStatus(long id, int fromStatuses, int status) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATUS, status);
        values.put(COLUMN_REASON, 0);
        mResolver.update(ContentUris.withAppendedId(DownloadProvider.CONTENT_URI, id), values,
                "(" + COLUMN_STATUS + " & ?) != 0", new String[] { String.valueOf(fromStatuses) });
    }

    private static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append(" AND ");
            }
            sb.append("(").append(part).append(")");
        }
        return sb.toString();
    }

    public static class Request {
        public static final int NETWORK_MOBILE = 1;
        public static final int NETWORK_WIFI = 2;

        private Uri mUri;
        private Uri mDestinationUri;
        private String mTitle;
        private String mDescription;
        private String mSid;
        private String mResol;
        private int mAllowedNetworkTypes = ~0;

        public Request(Uri uri) {
            mUri = uri;
        }

        public Request setDestinationUri(Uri uri) {
            mDestinationUri = uri;
            return this;
        }

        public Request setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Request setDescription(String description) {
            mDescription = description;
            return this;
        }

        /** The video's sid, which queries filter on. */
        public Request setSid(String sid) {
            mSid = sid;
            return this;
        }

        /** The video's resolution or source name, which queries filter on. */
        public Request setResol(String resol) {
            mResol = resol;
            return this;
        }

        /** A mask of NETWORK_MOBILE and NETWORK_WIFI; all networks by default. */
        public Request setAllowedNetworkTypes(int flags) {
            mAllowedNetworkTypes = flags;
            return this;
        }

        /** The service shows no notification, and every caller turns it off. */
        public Request setShowRunningNotification(boolean show) {
            return this;
        }

        ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put(COLUMN_URI, mUri.toString());
            values.put(COLUMN_LOCAL_URI, mDestinationUri == null ? null : mDestinationUri.toString());
            values.put(COLUMN_TITLE, mTitle == null ? "" : mTitle);
            values.put(COLUMN_DESCRIPTION, mDescription == null ? "" : mDescription);
            values.put(COLUMN_VIDEO_SID, mSid);
            values.put(COLUMN_VIDEO_RESOL, mResol);
            values.put(COLUMN_ALLOWED_NETWORK_TYPES, mAllowedNetworkTypes);
            values.put(COLUMN_STATUS, STATUS_PENDING);
            return values;
        }
    }

    public static class Query {
        private Long mId;
        private Integer mStatusFlags;
        private String mVideoSid;
        private String mVideoResol;

        public Query setFilterById(long id) {
            mId = id;
            return this;
        }

        /** A mask of STATUS_* values; a row matches when its status is one of them. */
        public Query setFilterByStatus(int flags) {
            mStatusFlags = flags;
            return this;
        }

        public Query setFilterByVideoSid(String sid) {
            mVideoSid = sid;
            return this;
        }

        public Query setFilterByVideoResol(String resol) {
            mVideoResol = resol;
            return this;
        }

        /** No request hides itself from the downloads list, so every row is visible. */
        public Query setOnlyIncludeVisibleInDownloadsUi(boolean value) {
            return this;
        }

        void addSelection(List<String> selection, List<String> args) {
            if (mId != null) {
                selection.add(COLUMN_ID + " = ?");
                args.add(String.valueOf(mId));
            }
            if (mStatusFlags != null) {
                selection.add("(" + COLUMN_STATUS + " & ?) != 0");
                args.add(String.valueOf(mStatusFlags));
            }
            if (mVideoSid != null) {
                selection.add(COLUMN_VIDEO_SID + " = ?");
                args.add(mVideoSid);
            }
            if (mVideoResol != null) {
                selection.add(COLUMN_VIDEO_RESOL + " = ?");
                args.add(mVideoResol);
            }
        }
    }
}
