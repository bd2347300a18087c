package com.veldaro.providers.downloads;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;

import com.veldaro.providers.DownloadManager;
import com.veldaro.sports.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the queued downloads one after another on a worker thread: fetches each URL into its
 * destination file and keeps the row's status, sizes and reason current. A paused, removed or
 * deleted row stops its transfer at the next progress update; a resumed one continues where
 * its file ends. Each start of the service, and each change of network, wakes the worker.
 */
public class DownloadService extends Service {

    private static final String TAG = "DownloadService";
    private static final long PROGRESS_INTERVAL = 500;

    /** Rows the worker may run: pending, running, or paused to wait for Wi-Fi. */
    private static final String RUNNABLE = DownloadManager.COLUMN_DELETED + " = 0 AND (("
            + DownloadManager.COLUMN_STATUS + " & ?) != 0 OR (" + DownloadManager.COLUMN_STATUS
            + " = ? AND " + DownloadManager.COLUMN_REASON + " = ?))";
    private static final String[] RUNNABLE_ARGS = {
            String.valueOf(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING),
            String.valueOf(DownloadManager.STATUS_PAUSED),
            String.valueOf(DownloadManager.PAUSED_QUEUED_FOR_WIFI) };
    private static final String RUNNING = DownloadManager.COLUMN_STATUS + " = ? AND "
            + DownloadManager.COLUMN_DELETED + " = 0";
    private static final String[] RUNNING_ARGS = { String.valueOf(DownloadManager.STATUS_RUNNING) };

    private Thread mWorker;
    private boolean mWakeUp;
    private volatile boolean mStopped;

    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            wakeUp();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mWorker = new Thread(new Runnable() {
            @Override
            public void run() {
                work();
            }
        }, TAG);
        mWorker.start();
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        wakeUp();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mStopped = true;
        unregisterReceiver(mNetworkReceiver);
        mWorker.interrupt();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private synchronized void wakeUp() {
        mWakeUp = true;
        notifyAll();
    }

    private void work() {
        try {
            while (!mStopped) {
                for (DownloadInfo info : runnableDownloads()) {
                    if (mStopped) {
                        return;
                    }
                    run(info);
                }
                synchronized (this) {
                    while (!mWakeUp) {
                        wait();
                    }
                    mWakeUp = false;
                }
            }
        } catch (InterruptedException e) {
            // the service is destroyed
        }
    }

    private List<DownloadInfo> runnableDownloads() {
        List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
        Cursor cursor = getContentResolver().query(DownloadProvider.CONTENT_URI, null, RUNNABLE,
                RUNNABLE_ARGS, DownloadManager.COLUMN_ID);
        while (cursor.moveToNext()) {
            infos.add(new DownloadInfo(cursor));
        }
        cursor.close();
        return infos;
    }

    private void run(DownloadInfo info) {
        Uri uri = ContentUris.withAppendedId(DownloadProvider.CONTENT_URI, info.mId);
        if (!isNetworkAllowed(info)) {
            ContentValues values = new ContentValues();
            values.put(DownloadManager.COLUMN_STATUS, DownloadManager.STATUS_PAUSED);
            values.put(DownloadManager.COLUMN_REASON, DownloadManager.PAUSED_QUEUED_FOR_WIFI);
            getContentResolver().update(uri, values, RUNNABLE, RUNNABLE_ARGS);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(DownloadManager.COLUMN_STATUS, DownloadManager.STATUS_RUNNING);
        values.put(DownloadManager.COLUMN_REASON, 0);
        if (getContentResolver().update(uri, values, RUNNABLE, RUNNABLE_ARGS) == 0) {
            return;
        }
        HttpURLConnection conn = null;
        boolean writing = false;
        try {
            File file = new File(info.mFileName);
            // A download that has bytes continues after the end of its file.
            long current = info.mCurrentBytes > 0 && file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(info.mUri).openConnection();
            // A server that stops answering fails the download instead of holding the one worker.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (current > 0) {
                conn.setRequestProperty("Range", "bytes=" + current + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                fail(uri, code);
                return;
            }
            if (code == HttpURLConnection.HTTP_OK) {
                current = 0;
            }
            long length = conn.getContentLengthLong();
            info.mTotalBytes = length < 0 ? -1 : current + length;
            info.mMimeType = conn.getContentType();
            values = new ContentValues();
            values.put(DownloadManager.COLUMN_MEDIA_TYPE, info.mMimeType);
            values.put(DownloadManager.COLUMN_TOTAL_SIZE_BYTES, info.mTotalBytes);
            if (!update(uri, values, current)) {
                return;
            }
            InputStream in = conn.getInputStream();
            writing = true;
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file, current > 0);
            writing = false;
            try {
                byte[] buffer = new byte[8192];
                long lastUpdate = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    writing = true;
                    out.write(buffer, 0, count);
                    writing = false;
                    current += count;
                    long now = System.currentTimeMillis();
                    if (now - lastUpdate >= PROGRESS_INTERVAL) {
                        lastUpdate = now;
                        if (!update(uri, new ContentValues(), current)) {
                            return;
                        }
                    }
                }
            } finally {
                out.close();
            }
            values = new ContentValues();
            values.put(DownloadManager.COLUMN_STATUS, DownloadManager.STATUS_SUCCESSFUL);
            values.put(DownloadManager.COLUMN_TOTAL_SIZE_BYTES, current);
            update(uri, values, current);
        } catch (IOException e) {
            Utils.printLog(TAG, "download " + info.mId + " failed: " + e);
            fail(uri, writing ? DownloadManager.ERROR_FILE_ERROR : DownloadManager.ERROR_HTTP_DATA_ERROR);
        } catch (RuntimeException e) {
            Utils.printLog(TAG, "download " + info.mId + " failed: " + e);
            fail(uri, DownloadManager.ERROR_UNKNOWN);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Writes the values and the bytes so far to a row that is still running; false when it was
     * paused, deleted or removed meanwhile.
     */
    private boolean update(Uri uri, ContentValues values, long currentBytes) {
        values.put(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, currentBytes);
        return getContentResolver().update(uri, values, RUNNING, RUNNING_ARGS) > 0;
    }

    private void fail(Uri uri, int reason) {
        ContentValues values = new ContentValues();
        values.put(DownloadManager.COLUMN_STATUS, DownloadManager.STATUS_FAILED);
        values.put(DownloadManager.COLUMN_REASON, reason);
        getContentResolver().update(uri, values, RUNNING, RUNNING_ARGS);
    }

    private boolean isNetworkAllowed(DownloadInfo info) {
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        int flag = network != null && network.getType() == ConnectivityManager.TYPE_WIFI
                ? DownloadManager.Request.NETWORK_WIFI : DownloadManager.Request.NETWORK_MOBILE;
        return (info.mAllowedNetworkTypes & flag) != 0;
    }
}
