package com.veldaro.providers.downloads;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.veldaro.providers.DownloadManager;

/**
 * The store behind {@link DownloadManager}: one table of downloads. Every change notifies
 * {@link #CONTENT_URI}, and a row that becomes pending starts {@link DownloadService}.
 */
public class DownloadProvider extends ContentProvider {

    public static final String AUTHORITY = "com.veldaro.providers.downloads";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/downloads");

    private static final String DB_NAME = "downloads.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "downloads";

    private SQLiteOpenHelper mOpenHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + DownloadManager.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + DownloadManager.COLUMN_URI + " TEXT, "
                    + DownloadManager.COLUMN_LOCAL_URI + " TEXT, "
                    + DownloadManager.COLUMN_TITLE + " TEXT, "
                    + DownloadManager.COLUMN_DESCRIPTION + " TEXT, "
                    + DownloadManager.COLUMN_MEDIA_TYPE + " TEXT, "
                    + DownloadManager.COLUMN_STATUS + " INTEGER, "
                    + DownloadManager.COLUMN_REASON + " INTEGER DEFAULT 0, "
                    + DownloadManager.COLUMN_TOTAL_SIZE_BYTES + " INTEGER DEFAULT -1, "
                    + DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR + " INTEGER DEFAULT 0, "
                    + DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP + " INTEGER, "
                    + DownloadManager.COLUMN_VIDEO_SID + " TEXT, "
                    + DownloadManager.COLUMN_VIDEO_RESOL + " TEXT, "
                    + DownloadManager.COLUMN_ALLOWED_NETWORK_TYPES + " INTEGER, "
                    + DownloadManager.COLUMN_PACKAGE + " TEXT, "
                    + DownloadManager.COLUMN_DELETED + " INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE, projection,
                whereWithId(uri, selection), argsWithId(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values.put(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP, System.currentTimeMillis());
        long id = mOpenHelper.getWritableDatabase().insert(TABLE, null, values);
        changed(values);
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        values.put(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP, System.currentTimeMillis());
        int count = mOpenHelper.getWritableDatabase().update(TABLE, values,
                whereWithId(uri, selection), argsWithId(uri, selectionArgs));
        if (count > 0) {
            changed(values);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mOpenHelper.getWritableDatabase().delete(TABLE, whereWithId(uri, selection),
                argsWithId(uri, selectionArgs));
        if (count > 0) {
            changed(null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** A URI ending in a row id selects that row, besides the selection. */
    private static String whereWithId(Uri uri, String selection) {
        if (CONTENT_URI.equals(uri)) {
            return selection;
        }
        String where = DownloadManager.COLUMN_ID + " = ?";
        return selection == null ? where : where + " AND (" + selection + ")";
    }

    private static String[] argsWithId(Uri uri, String[] selectionArgs) {
        if (CONTENT_URI.equals(uri)) {
            return selectionArgs;
        }
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = String.valueOf(ContentUris.parseId(uri));
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    private void changed(ContentValues values) {
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        if (values != null && Integer.valueOf(DownloadManager.STATUS_PENDING)
                .equals(values.getAsInteger(DownloadManager.COLUMN_STATUS))) {
            getContext().startService(new Intent(getContext(), DownloadService.class));
        }
    }
}
