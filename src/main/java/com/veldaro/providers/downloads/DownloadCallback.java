/*
 * Placeholder hook: hasCallback logs the download's MIME type, file name and URI at verbose level,
 * then always returns false.
 */
package com.veldaro.providers.downloads;

import android.util.Log;

public class DownloadCallback {

    private static final String TAG = "DownloadCallback";

    public boolean hasCallback(DownloadInfo info) {
        Log.v(TAG, "mMimeType : " + info.mMimeType);
        Log.v(TAG, "mFileName : " + info.mFileName);
        Log.v(TAG, "mUri : " + info.mUri);
        return false;
    }
}
