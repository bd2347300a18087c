package com.veldaro.sports.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import org.apache.commons.io.FileUtils;
import com.veldaro.providers.DownloadManager;
import com.veldaro.sports.dbHandler.GameDbHandler;
import com.veldaro.sports.utils.StorageUtils;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载Tools
 */
public class DownloadTools {
    private static final String TAG = "DownloadTools";
    private Context context;
    private static final String SYMBOL_CNTV = "cntv";
    public DownloadTools(Context context) {
        super();
        this.context = context;
    }

    /**
     * Starts a download of mVideoSource into a directory named after videoSid, or puts it on the
     * database queue when another task is counted as running. Returns the id from enqueue, or 0
     * when nothing was enqueued: empty source, null sid, duplicate source, queued request, or a
     * cntv host below API 11.
     */
    public Long download(DownloadManager mDownloadManager, GameDbHandler dbHandler, String mVideoSource, String mSourceName, String videoSid, String videoName, String thumbUrl) {
        long rst = 0;
        DownloadManager mDownloadManager1 = new DownloadManager(context.getContentResolver(), context.getPackageName());
        // An empty source does nothing and returns 0. A null mVideoSource throws here.
        if (!mVideoSource.equals("")) {
            try {
                URL aURL = new URL(mVideoSource);
                String domainName = "http://" + aURL.getAuthority();
                // This is a substring test, so any host containing "cntv" takes this branch.
                if (aURL.getHost().indexOf(SYMBOL_CNTV) != -1) {
                    if (Build.VERSION.SDK_INT < 11) {
                        Toast.makeText(context, "系统版本太低，暂不支持录像下载", Toast.LENGTH_SHORT).show();
                        return 0L;
                    }
                    // 设置CNTV错误恢复默认域名
                    SharedPreferences settings = context.getSharedPreferences("zbb_common_config", 0);
                    if (settings.getString("cntv_domain", "").equals("")) {
                        SharedPreferences.Editor editor = context.getSharedPreferences("zbb_common_config", 0).edit();
                        editor.putString("cntv_domain", domainName);
                        editor.commit();
                    }
                }
                Utils.printLog(TAG, "[downloadClickListener]getHost:" + aURL.getHost());

            } catch (MalformedURLException e) {
                e.printStackTrace();
                Toast.makeText(context, "网络状况不佳，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            // A null sid skips everything below and returns 0.
            if (videoSid != null) {
                // 下载地址
                String destDir = StorageUtils.getDefaultStoragePath(context) + videoSid;
                Utils.printLog(TAG, "destDir >> " + destDir);
                File dir = new File(destDir);
                Utils.printLog(TAG, "dir.getPath >> " + dir.getPath());
                // If the directory exists, the same sid with the same source name is refused as a
                // duplicate. The same sid with another source replaces the old task and its files.
                // A directory with no task for the sid is only emptied.
                if (dir.exists()) {
                    if (isExistDownloadSourceBySid(mDownloadManager1, videoSid)) {
                        if (isExistDownloadSourceBySidAndSource(mDownloadManager1, videoSid, mSourceName)) {
                            Toast.makeText(context, "已经开始下载或已下载完成", Toast.LENGTH_SHORT).show();
                            return 0L;
                        } else {
                            // 删除原下载任务记录
                            DownloadManager.Query baseQuery = new DownloadManager.Query();
                            baseQuery.setFilterByVideoSid(videoSid);
                            Cursor cursor = mDownloadManager1.queryTask(baseQuery);
                            // Only the first task with this sid is removed.
                            if (cursor.moveToFirst()) {
                                long taskId = (long) cursor.getInt(cursor.getColumnIndex("_id"));
                                mDownloadManager1.removeTask(taskId);
                            }
                            cursor.close();
                            // 删除原下载任务文件
                            try {
                                FileUtils.cleanDirectory(dir);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // 清空目录下原文件
                        try {
                            FileUtils.cleanDirectory(dir);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Creates the directory whether it is new or was just emptied.
                dir.mkdirs();

                // 设置下载文件名
                String filename;
                Utils.printLog(TAG, "mVideoSource.indexOf >> " + mVideoSource);
                // Tests the whole URL by substring in this order, and the first match wins.
                // Matched sources get an m3u8 file name, and all others get "video".
                if (mVideoSource.indexOf("youku.com") != -1) {
                    // From YOUKU
                    filename = "video.m3u8";
                } else if (mVideoSource.indexOf("sohu.com") != -1) {
                    // From Sohu
                    filename = "video.m3u8";
                } else if (mVideoSource.indexOf("asp.cntv.lxdns.com") != -1) {
                    // From CNTV
                    filename = "main.m3u8";
                } else if (mVideoSource.indexOf("wtv.v.iask.com") != -1) {
                    filename = "main.m3u8";
                } else if (mVideoSource.indexOf("play.locostream.com.cn") != -1) {
                    filename = "main.m3u8";
                } else {
                    filename = "video";
                }
                DownloadManager.Query baseQuery = new DownloadManager.Query();
                // Counts tasks with status 3. With none, the download is enqueued now and its id
                // is returned. Otherwise it goes to the database queue and 0 is returned.
                baseQuery.setFilterByStatus(3);
                Cursor cursor = mDownloadManager1.queryTask(baseQuery);
                int curRunningTaskCount = cursor.getCount();
                cursor.close();
                if (curRunningTaskCount == 0) {
                    Toast.makeText(context, "开始下载...", Toast.LENGTH_SHORT).show();
                    ZbbUtils.showNotification(context, videoName, "开始下载", 1);
                    rst = _startDownload(mDownloadManager1, mVideoSource, videoName, destDir, filename, videoSid, mSourceName);
                } else {
                    Toast.makeText(context, "已经添加到下载队列中", Toast.LENGTH_SHORT).show();
                    ZbbUtils.showNotification(context, videoName, "已经添加到下载队列中", 1);
                    queueDownloadTask(dbHandler, mVideoSource, videoName, destDir, filename, videoSid, thumbUrl);
                }
            }
        }
        return rst;
    }

    /**
     * 从URL读取m3u8内容
     * 
     * @param url
     */
    public ArrayList<String> readM3u8FromStream(String url) {
        // Returns every line of the resource. On an IO error it returns the lines read so far,
        // which may be none.
        ArrayList<String> lines = new ArrayList<String>();
        URL oracle;
        try {
            oracle = new URL(url);
            BufferedReader in = new BufferedReader(new InputStreamReader(oracle.openStream()));

            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                lines.add(inputLine);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lines;
    }

    /**
     * 检查m3u8内容是否包含子m3u8文件地址
     * 
     * @param lines
     */
    public boolean parseM3u8MetaInfo(List<String> lines) {
        // True as soon as one line starts with #EXT-X-STREAM-INF, the HLS tag for a variant
        // stream. An empty list gives false.
        boolean rst = false;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).startsWith("#EXT-X-STREAM-INF")) {
                // 包含子m3u8文件地址
                rst = true;
                break;
            }
        }
        return rst;
    }
    
    private void queueDownloadTask(GameDbHandler dbHandler, String mVideoSource, String videoName, String destDir, String filename, String videoSid, String thumbUrl) {
        dbHandler.addDownloadQueueTask(mVideoSource, videoName, destDir, filename, videoSid, thumbUrl, 1);
    }

    /**
     * 开始下载任务
     * 
     * @param url
     *            单一文件下载地址
     * @param title
     *            下载标题
     * @param destDir
     *            下载路径
     * @param filename
     *            文件名
     */
    private long _startDownload(DownloadManager mDownloadManager, String url, String title, String destDir, String filename, String sid, String resol) {
        // A null or empty url enqueues nothing and returns 0. The file path is destDir + "/" +
        // filename.
        long rst = 0;
        if (url != null && !url.equals("")) {
            Uri srcUri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(srcUri);
            request.setTitle(title);
            request.setSid(sid);
            // The source name is stored as resol, which is what the sid-and-source check below
            // filters on.
            request.setResol(resol);
            Utils.printLog(TAG, "destDir >> " + destDir);
            request.setDestinationUri(Uri.fromFile(new File(destDir + "/" + filename)));
            request.setDescription("开始下载");
            request.setAllowedNetworkTypes(2);
            request.setShowRunningNotification(false);
            rst = mDownloadManager.enqueue(request);
        }
        return rst;
    }

    /**
     * 检查sid对应的源是否已经下载或者正在下载
     * 
     * @param videoSid
     * @param mSourceName
     */
    public boolean isExistDownloadSourceBySidAndSource(DownloadManager downloadManager, String videoSid, String mSourceName) {
        // True if any task matches both the sid and the source name, whatever its status.
        DownloadManager.Query baseQuery = new DownloadManager.Query();
        Utils.printLog(TAG, "videoSid >> " + videoSid);
        Utils.printLog(TAG, "mSourceName >> " + mSourceName);
        baseQuery.setFilterByVideoSid(videoSid);
        baseQuery.setFilterByVideoResol(mSourceName);
        Cursor cursor = downloadManager.queryTask(baseQuery);
        int curSidTaskCount = cursor.getCount();
        cursor.close();
        return curSidTaskCount > 0;
    }

    /**
     * 检查sid是否已经下载或者正在下载
     * 
     * @param videoSid
     */
    public boolean isExistDownloadSourceBySid(DownloadManager downloadManager, String videoSid) {
        // True if any task has this sid, whatever its status or source.
        DownloadManager.Query baseQuery = new DownloadManager.Query();
        baseQuery.setFilterByVideoSid(videoSid);
        Cursor cursor = downloadManager.queryTask(baseQuery);
        int curSidTaskCount = cursor.getCount();
        cursor.close();
        return curSidTaskCount > 0;
    }
}
