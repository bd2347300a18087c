/*
 * Starts a download of one video source for a video sid, or stores it in the database queue when
 * the manager already reports a task for status filter 3. download first checks the source URL
 * and, for hosts containing SYMBOL_CNTV, saves a domain in shared preferences. It then uses the
 * two isExist queries to refuse a duplicate, or to replace an earlier source of the same sid,
 * before writing into the sid's directory. That directory under the default storage path is the
 * state shared between tasks: it is emptied before a new source for the same sid is written into
 * it. _startDownload builds and enqueues the request and returns the manager's task id, and every
 * other path returns 0.
 */
package org.tortefen.sports.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.veldaro.providers.DownloadManager;
import com.veldaro.providers.DownloadManager.Query;
import com.veldaro.providers.DownloadManager.Request;
import com.veldaro.sports.dbHandler.GameDbHandler;
import com.veldaro.sports.utils.StorageUtils;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.FileUtils;

public class DownloadTools {


	private static final String TAG = "DownloadTools";
	/**
	 * Supplied once in the constructor and used for the content resolver, shared preferences, the
	 * storage path and toasts.
	 */
	private Context context;
	private static final String SYMBOL_CNTV = "cntv";
	
	public DownloadTools(Context context){
		this.context = context;
	}
	
	

	/**
	 * 启动一个任务
	 * @param mDownloadManager
	 * @param dbHandler
	 * @param mVideoSource
	 * @param mSourceName
	 * @param videoSid
	 * @param videoName
	 * @param thumbUrl
	 * @return
	 */
	public Long download(DownloadManager mDownloadManager, GameDbHandler dbHandler, String mVideoSource, String mSourceName, String videoSid, String videoName, String thumbUrl){

		// 始终使用新建的下载管理器，不使用传入的实例
		mDownloadManager = new DownloadManager(this.context.getContentResolver(),
				this.context.getPackageName());
		
		// TODO : 应检查是否有SDcard并且容量是否够用
		if(mVideoSource.equals("")){
			return (long) 0;
		}

		try {
			URL url = new URL(mVideoSource);
			String domainName = "http://" +  url.getAuthority();
			// This is a substring test, so any host that contains SYMBOL_CNTV anywhere matches.
			if(url.getHost().indexOf(SYMBOL_CNTV) != -1){

				if(Build.VERSION.SDK_INT <  11){
					Toast.makeText(context, "系统版本太低，暂不支持录像下载", Toast.LENGTH_SHORT).show();
					return (long) 0;
				}

				/**
				 *  如果配置文件没有CNTV域名，则保存当前的域名
				 */
				SharedPreferences settings = context.getSharedPreferences("zbb_common_config", 0);
				// The domain is written only while the stored value is missing or empty, so the
				// first matching source's domain is kept for all later ones; commit writes it
				// synchronously.
				if(settings.getString("cntv_domain", "").equals("")){
					SharedPreferences.Editor edit = context.getSharedPreferences("zbb_common_config", 0).edit();
					edit.putString("cntv_domain", domainName);
					edit.commit();
				}
			}

			Utils.printLog(TAG, "[downloadClickListener]getHost:"+url.getHost());			
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// After a malformed URL only a toast is shown, and execution goes on to the sid
			// handling below.
			Toast.makeText(context, "网络状况不佳，请稍后再试", Toast.LENGTH_SHORT).show();
		}

		// A null sid returns 0 without creating a directory, a task or a queue row.
		if(videoSid != null){
			// 本地参考目录
			String destDir = StorageUtils.getDefaultStoragePath(context) + videoSid;				
			Utils.printLog(TAG, "destDir >> " + destDir);

			File dir = new File(destDir);
			Utils.printLog(TAG, "dir.getPath >> " + dir.getPath());

			// For an existing directory there are three cases: the same sid and source name is
			// refused with 0, the same sid with another source has its task removed and its files
			// deleted, and no task for the sid means leftover files are deleted.
			if(dir.exists()){
				///////////////////// 先判断是否已经有该Sid的下载任务 //////////////////////			
				if(isExistDownloadSourceBySid(mDownloadManager, videoSid)){
					/**
					 * 如果有Sid的任务，并且需要启动的源码流已经存在了，则提示已经下载完成
					 */
					if(isExistDownloadSourceBySidAndSource(mDownloadManager, videoSid, mSourceName)){
						Toast.makeText(context, "已经开始下载或已下载完成", Toast.LENGTH_SHORT).show();
						return (long) 0;
					}else{				

						/***
						 * 已经下载该视频的其他源码流，则删除之前的任务
						 */
						// 构造查询对象
						Query baseQuery = new DownloadManager.Query();
						baseQuery.setFilterByVideoSid(videoSid);

						Cursor cursor = mDownloadManager.queryTask(baseQuery);

						// 检测记录是否存在
						if (cursor.moveToFirst()) {
							// 获取下载id
							long taskId = cursor.getInt(cursor.getColumnIndex("_id"));
							// 移除任务
							mDownloadManager.removeTask(taskId);
						}
						cursor.close();
						try {
							// Emptying the directory after the removal means the earlier source's
							// files do not remain beside the new download.
							FileUtils.cleanDirectory(dir);
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				}else{
					try {
						FileUtils.cleanDirectory(dir);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			/**
			 * 文件夹不存在，先创建文件夹
			 */
			dir.mkdirs();

			String filename = "";
			// The first matching substring of the full URL wins, e.g. a URL containing both
			// strings gets "video.m3u8"; any other URL gets the bare name "video".
			if(mVideoSource.indexOf("v.youku.com") != -1){
				filename = "video.m3u8";
			}else if(mVideoSource.indexOf("asp.cntv.lxdns.com") != -1){
				filename = "main.m3u8";
			}else{
				filename = "video";
			}				

			// 构造查询对象
			Query query = new DownloadManager.Query();
			// Any non-zero count of tasks for status filter 3 sends the new request to the
			// database queue instead of the manager.
			query.setFilterByStatus(3);

			Cursor cursor = mDownloadManager.queryTask(query);
			int curRunningTaskCount = cursor.getCount();	// 当前有多少个下载任务在运行

			cursor.close();

			/**
			 * 判断如果当前没有正在运行下载任务，则可以开始下次
			 */


			if(curRunningTaskCount == 0){


				Toast.makeText(context, "开始下载...", Toast.LENGTH_SHORT).show();
				ZbbUtils.showNotification(context, videoName, "开始下载", 1);

				// Only this branch can return a non-zero result, namely the id from enqueue.
				return _startDownload(mDownloadManager, mVideoSource, videoName, destDir, filename, videoSid, mSourceName);
			}else{				
				Toast.makeText(context, "已经添加到下载队列中", Toast.LENGTH_SHORT).show();
				ZbbUtils.showNotification(context, videoName, "已经添加到下载队列中", 1);

				// 当前已经有下载任务了，先将任务存储到数据库中
				queueDownloadTask(dbHandler, mVideoSource, videoName, destDir, filename, videoSid, thumbUrl);				
				// A queued task returns 0, the same value as a refused or skipped one, so the
				// caller cannot tell them apart by the result.
				return (long) 0;
			}
		}else{
			return (long) 0;
		}
	}

	/**
	 * 将下载任务进入队列中
	 * @param dbHandler
	 * @param mVideoSource
	 * @param videoName
	 * @param destDir
	 * @param filename
	 * @param sid
	 * @param thumbUrl
	 */
	private void queueDownloadTask(GameDbHandler dbHandler, String mVideoSource, String videoName, String destDir, String filename, String sid, String thumbUrl){

		// 当前已经有下载任务了，先将任务存储到数据库中
		dbHandler.addDownloadQueueTask(mVideoSource, videoName, destDir, filename, sid, thumbUrl, 1);
	}

	/**
	 * 开始下载一个任务，并返回任务的id
	 * @return task id
	 */
	private long _startDownload(DownloadManager mDownloadManager, String url, String title, String destDir, String filename, String sid, String resol){

		// id stays 0 when url is null or empty, and no request is sent.
		long id = 0;

		if(url != null && !url.equals("")){
			Uri srcUri = Uri.parse(url);
			Request request = new Request(srcUri);
			request.setTitle(title);
			// The sid and the resol value (the source name from download) stored here are the
			// fields that the isExist queries later filter on.
			request.setSid(sid);
			request.setResol(resol);

			Utils.printLog(TAG,"destDir >> " + destDir);

			// The destination is destDir + "/" + filename, e.g. a directory ending in "abc" with
			// "main.m3u8" gives ".../abc/main.m3u8".
			request.setDestinationUri(Uri.fromFile(new File(destDir + "/" + filename)));

			request.setDescription("开始下载");

			request.setAllowedNetworkTypes(2);// 限制在WIFI网络下
			request.setShowRunningNotification(false);	// 隐藏Notification

			id = mDownloadManager.enqueue(request);
		}
		return id;
	}

	/**
	 * 是否存在该SID且为该源码流的下载任务
	 * @param downloadManager
	 * @param videoSid
	 * @param mSourceName
	 * @return
	 */
	public boolean isExistDownloadSourceBySidAndSource(DownloadManager downloadManager, String videoSid, String mSourceName){
		// 构造查询对象
		Query baseQuery = new DownloadManager.Query();

		Utils.printLog(TAG, "videoSid >> " + videoSid);
		Utils.printLog(TAG, "mSourceName >> " +mSourceName);

		baseQuery.setFilterByVideoSid(videoSid);					

		// The second filter narrows the rows to those matching both the sid and the source name
		// that _startDownload stored through setResol.
		baseQuery.setFilterByVideoResol(mSourceName);

		Cursor cursor = downloadManager.queryTask(baseQuery);
		int curSidTaskCount = cursor.getCount();	// 为0则代表没有下载过

		cursor.close();


		if (curSidTaskCount > 0) {
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 是否存在一个下载任务
	 * @param downloadManager
	 * @param videoSid
	 * @return
	 */
	public boolean isExistDownloadSourceBySid(DownloadManager downloadManager, String videoSid){
		// 构造查询对象
		Query baseQuery = new DownloadManager.Query();
		baseQuery.setFilterByVideoSid(videoSid);

		// Every task row for the sid counts, whatever its source name or status.
		Cursor cursor = downloadManager.queryTask(baseQuery);
		int curSidTaskCount = cursor.getCount();	// 为0则代表没有下载过
		cursor.close();

		if (curSidTaskCount > 0) {
			return true;
		}else{
			return false;
		}
	}
}
