/*
 * Tracks system DownloadManager jobs in the download_info table and turns a downloaded HLS
 * playlist into one download per chunk. A completion broadcast starts onHandleIntent with a
 * download id. It copies that job's status and sizes into the row with the same _id, rolls chunk
 * progress up into the type 1 row that shares its video_sid, and renames finished N.ts.bak files
 * to N.ts. When the finished file is a playlist, parseM3u8FormatVideo takes a URL prefix from the
 * table, and getFileContViaFilename walks the lines, calling downloadEvent for each chunk or for
 * one nested variant playlist. fileIdx, prefix and the isYouku/isCntv flags are instance state
 * shared by these calls, so fileIdx is reset before downloadEvent numbers files, and
 * generateNewM3u8File then swaps the chunk lines for local names in the same order.
 */
package org.tortefen.sports.services;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import com.veldaro.sports.dbHandler.GameDbHandler;
import com.veldaro.sports.utils.StorageUtils;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * IntentService handles its intents one at a time on a single worker thread, so the methods here
 * never touch the shared fields below concurrently.
 */
public class DownloadIntentService extends IntentService {
	
	private static final String TAG = "DownloadIntentService";
	
	/**
     * 查询、修改下载状态时使用到的参数
     */
    private static final String KEY_ID = "_id";
    /**
     * Holds one row per enqueued download keyed by the DownloadManager id in _id; rows with type 1
     * are read as the per-video record holding mutask_num and finish_mutask_num, and rows with
     * type 0 as that video's chunks, linked by video_sid.
     */
    private static final String TABLE_DOWNLOAD_INFO="download_info";
    private static final String KEY_VIDEO_SID="video_sid";
    private static final String KEY_TITLE="title";
    private static final String KEY_VIDEO_URL="video_url";
    private static final String KEY_MUTASK_NUM="mutask_num";
    private static final String KEY_TYPE="type";
    private static final String KEY_FINISH_MUTASK_NUM="finish_mutask_num";
    private static final String KEY_STATUS="status";
    private static final String KEY_LOCAL_URI="local_uri";
    private static final String KEY_TOTAL_BYTES="total_bytes";
    private static final String KEY_CUR_BYTES="cur_bytes";
    private static final String KEY_DATE="date";
    private static final String KEY_REASON="reason";
    private static final String KEY_MEDIA_TYPE="media_type";
    
    /**
     * Compared against DownloadManager's COLUMN_MEDIA_TYPE: the two playlist types lead to
     * parseM3u8FormatVideo, the octet-stream type to the chunk branch.
     */
    private static final String M3U8_TYPE="application/vnd.apple.mpegurl"; 
    private static final String CNTV_M3U8_TYPE="application/x-mpegurl";
    private static final String TS_TYPE="application/octet-stream";
    
    private GameDbHandler dbHandler;
    
    /**
     * Reassigned by getFileContViaFilename and generateNewM3u8File for each file they read.
     */
    private BufferedReader br;
	private DownloadManager downloadManager;
	/**
	 * Numbers chunk files 1.ts, 2.ts and so on. It is reset to 1 at the start of each playlist
	 * parse, so the names match the rewritten playlist's chunks 1.ts to subNum.ts.
	 */
	private int fileIdx = 1;
	/**
	 * Base URL of the playlist being parsed, the stored video_url up to its last slash; joined to
	 * relative chunk lines.
	 */
	private String prefix = "";
	private String domainName = "";
	/**
	 * Set during a scan once a line contains EXT-X-TARGETDURATION; only chunk lines seen from then
	 * on are downloaded or rewritten.
	 */
	private boolean isYouku;
	/**
	 * Set once a line starts with #EXT-X-STREAM-INF, which marks a playlist of variant playlists;
	 * a matching nested playlist is then fetched, and the chunk count and rewrite are skipped.
	 */
	private boolean isCntv;
	
	public DownloadIntentService() {
		super("DownloadIntentService");
		Utils.printLog(TAG, "[DownloadIntentService]DownloadIntentService");
		
	}
	@Override
	public void onCreate() {
		super.onCreate();
		Utils.printLog(TAG, "[DownloadIntentService]onCreate");
		downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
		if(dbHandler==null)
			dbHandler=new GameDbHandler(this);	
		
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		Utils.printLog(TAG, "[DownloadIntentService]onHandleIntent");
		// Extra put by DownloadReceiver; 0 when it is absent.
		Long downId = intent.getLongExtra("download_id",0);
		
		// A positive sub count means getFileContViaFilename already expanded this playlist into
		// chunk downloads, so a repeated broadcast for the same id is ignored.
		Integer subCount = dbHandler.getSubCount(downId);
		if(subCount>0)
			return;
		
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downId);
		Cursor cursor =downloadManager.query(query);
		if(cursor.moveToFirst()){
			
			int columnMeidaType = cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE);
			int columnStatus = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
            int columnTitle = cursor.getColumnIndex(DownloadManager.COLUMN_TITLE);
            int columnLocalUri = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
            int columnTotalBytes = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int columnCurBytes = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            int columnDate = cursor.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP);
            
            String mediaType = cursor.getString(columnMeidaType);
            String title = cursor.getString(columnTitle);
            String localUri = "";
            // COLUMN_LOCAL_FILENAME is read only on API 11 and up; on older versions localUri
            // stays "" and is rebuilt from the table row below.
            if(Build.VERSION.SDK_INT >= 11)
            	localUri = cursor.getString(columnLocalUri);
            
            Integer status = cursor.getInt(columnStatus);
            Integer reason = cursor.getInt(columnReason);
            Long totalBytes = cursor.getLong(columnTotalBytes);
            Long curBytes = cursor.getLong(columnCurBytes);
            Long date = cursor.getLong(columnDate);
                
            SQLiteDatabase db = dbHandler.getWritableDatabase();
            Utils.printLog(TAG, "query1!!!!");
            
            // All DownloadManager values were copied into locals first, because the same cursor
            // variable is reused for the table query.
            cursor.close();
            cursor = db.query(TABLE_DOWNLOAD_INFO, new String[] {KEY_VIDEO_SID,KEY_TYPE,KEY_ID,KEY_STATUS,KEY_LOCAL_URI}, KEY_ID+" = ?", new String[] {String.valueOf(downId)},
                    null, null, null);
            
            Integer num = cursor.getCount();
            boolean hasRecord = false;
            if (num > 0) {
                hasRecord = true;
            }
            
            
            if(hasRecord){
            	String videoSid = "";
            	Integer type;
            	if(cursor.moveToFirst()){
            		Integer recordStatus = cursor.getInt(cursor.getColumnIndex(KEY_STATUS));
            		videoSid = cursor.getString(cursor.getColumnIndex(KEY_VIDEO_SID));
            		type = cursor.getInt(cursor.getColumnIndex(KEY_TYPE));
            		Utils.printLog(TAG, "moveToFirst!!!!" + recordStatus);
            		
            		// The stored local_uri holds only the file name downloadEvent chose, so the
            		// full path is the storage root, video_sid, a slash and that name; no slash is
            		// added between root and video_sid, the same as where downloadEvent's filePath
            		// is built.
            		if(localUri!=null && localUri.equals("")){
            			String  storageRoot = StorageUtils.getDefaultStoragePath(this);
            			String fileName = cursor.getString(cursor.getColumnIndex(KEY_LOCAL_URI));
            			localUri = storageRoot + videoSid + "/"+ fileName;
            			
            		}
            		
            		File file2 = null;
            		File baksFile = null;
            		// Chunks are saved as N.ts.bak by downloadEvent and renamed here, whatever the
            		// status, e.g. ".../v1/3.ts.bak" becomes ".../v1/3.ts"; a failed move is only
            		// printed, and localUri already names the new file.
            		if(localUri!=null &&FilenameUtils.getExtension(localUri).equals("bak")){
            			baksFile = new File(localUri);
            			int suffix = localUri.lastIndexOf(".");
            			String localUriWithoutBak = localUri.substring(0, suffix);
            			file2 = new File(localUriWithoutBak);
            			localUri = localUriWithoutBak;
            			try {
							FileUtils.moveFile(baksFile, file2);
						} catch (IOException e) {
							e.printStackTrace();
						}
            		}
            		Utils.printLog(TAG, " >>>>localUri: "+localUri);
            		ContentValues values = null;
            		
            		// Rows already marked successful are skipped, so a repeated broadcast for a
            		// finished chunk does not count it twice.
            		if (recordStatus != DownloadManager.STATUS_SUCCESSFUL
            				&&mediaType!=null) {
            			if(mediaType.equals(M3U8_TYPE) || mediaType.equals(CNTV_M3U8_TYPE)){
            				values = new ContentValues();
            				// For a playlist the row's status is not changed here; only date,
            				// reason and media type are stored, and the parse further down does
            				// the rest.
            				if(status == DownloadManager.STATUS_SUCCESSFUL){
	           	                 values.put(KEY_ID, downId);
	           	                 values.put(KEY_DATE, date);
	           	                 values.put(KEY_REASON, reason);
	           	                 values.put(KEY_MEDIA_TYPE, mediaType);
	           	              	 db.update(TABLE_DOWNLOAD_INFO, values, KEY_ID + " = ?",
	           	                             new String[] { String.valueOf(downId) });
            				}
            			}else{
            			
	           		        values = new ContentValues();
	           		        Utils.printLog(TAG, "[totalBytes]"+totalBytes);
	           		        Utils.printLog(TAG, "[curBytes]"+curBytes);
	           		        
	           		        if(status == DownloadManager.STATUS_SUCCESSFUL){
	           	                 values.put(KEY_ID, downId);
	           	                 values.put(KEY_STATUS, status);
	           	                 values.put(KEY_TOTAL_BYTES, totalBytes);
	           	                 values.put(KEY_CUR_BYTES, curBytes);
	           	                 values.put(KEY_DATE, date);
	           	                 values.put(KEY_REASON, reason);
	           	                 values.put(KEY_MEDIA_TYPE, mediaType);
	           	              	 values.put(KEY_LOCAL_URI,localUri);
	           	              	 db.update(TABLE_DOWNLOAD_INFO, values, KEY_ID + " = ?",
	           	                             new String[] { String.valueOf(downId) });
	           	                 
	           	                 // Adds this chunk to the per-video row: finish_mutask_num rises
	           	                 // by one and the chunk's size is added to total_bytes; totalBytes
	           	                 // is concatenated into the SQL as a number while video_sid is
	           	                 // bound.
	           	                 db.execSQL("UPDATE "+TABLE_DOWNLOAD_INFO+" SET "+KEY_FINISH_MUTASK_NUM+" = ("+KEY_FINISH_MUTASK_NUM+" + 1)"+" , "+KEY_TOTAL_BYTES+"= ("+KEY_TOTAL_BYTES+"+ "+totalBytes+") WHERE " +KEY_VIDEO_SID+" = ? and type = 1",
	           	  		                new String[] { videoSid }); 
		  		           		 
			           		    cursor.close();
			           		    cursor =db.query(TABLE_DOWNLOAD_INFO, new String[] {KEY_ID,KEY_TITLE,KEY_STATUS,KEY_FINISH_MUTASK_NUM,KEY_MUTASK_NUM}, KEY_VIDEO_SID+" = ? and type = 1",
			           	                    new String[] {  videoSid  },
			           	                    null, null, null);
			           		    String name  = "";
			           		    if (cursor.moveToFirst()) {
			           		    
			           		    	 Long mainId = cursor.getLong(cursor.getColumnIndex(KEY_ID));
			           	        	 name  = cursor.getString(cursor.getColumnIndex(KEY_TITLE));
			           	        	 Integer mainStatus = cursor.getInt(cursor.getColumnIndex(KEY_STATUS));
			           	        	 Integer mutask_num =cursor.getInt(cursor.getColumnIndex(KEY_MUTASK_NUM));
			           	        	 Integer finish_mutask_num = cursor.getInt(cursor.getColumnIndex(KEY_FINISH_MUTASK_NUM));
			           	        	 // The first finished chunk moves a pending per-video row to
			           	        	 // running.
			           	        	 if(mainStatus == DownloadManager.STATUS_PENDING){
			           	            	  values.clear();
			           	            	  values.put(KEY_STATUS, DownloadManager.STATUS_RUNNING);
			           	            	  db.update(TABLE_DOWNLOAD_INFO, values, KEY_ID + " = ?",
			           	                          new String[] { String.valueOf(mainId) });
			           	            	
			           	            }
			           	        	
			           	        	Utils.printLog(TAG, "KEY_FINISH_MUTASK_NUM!!!!" + finish_mutask_num);
			           	        	Utils.printLog(TAG, "KEY_MUTASK_NUM!!!!" + mutask_num);
			           	        	 // finish_mutask_num is read after the increment above; e.g.
			           	        	 // with mutask_num 5 the video is marked successful and
			           	        	 // notified once the count reaches 4. The notification shows
			           	        	 // at most the first 12 characters of the title.
			           	        	 if(finish_mutask_num>= mutask_num-1){
			           	            	 values.clear();
			           	            	 values.put(KEY_STATUS, DownloadManager.STATUS_SUCCESSFUL);
			           	            	 db.update(TABLE_DOWNLOAD_INFO, values, KEY_ID + " = ?",
			           	                             new String[] { String.valueOf(mainId) });
			           	            	
			           	            	 ZbbUtils.showNotification(DownloadIntentService.this,"视频'"+name.substring(0, Math.min(12, name.length()))+"...'", "下载完成",0);
			           	            
			           	            }
			           	        }
	           	                 
	           	         }else{
	           	             // For a download that did not succeed, only its status is copied to
	           	             // its own row.
	           	             values.put(KEY_STATUS, status);
	           	            
	           	          
	           	            db.update(TABLE_DOWNLOAD_INFO, values, KEY_ID + " = ?",
	                         new String[] { String.valueOf(downId) });
	           	        	values.clear();
	           	        	cursor.close();
	           		    	cursor =db.query(TABLE_DOWNLOAD_INFO, new String[] {KEY_ID,KEY_TITLE,KEY_STATUS,KEY_FINISH_MUTASK_NUM,KEY_MUTASK_NUM}, KEY_VIDEO_SID+" = ? and type = 1",
	     	                    new String[] {  videoSid  },
	     	                    null, null, null);
	     	            
	     	            String vname  = "";
	     	            if (cursor.moveToFirst()) {
	     	            	Long mainId = cursor.getLong(cursor.getColumnIndex(KEY_ID));
	     	            	vname  = cursor.getString(cursor.getColumnIndex(KEY_TITLE));
	     	            	Integer mutask_num =cursor.getInt(cursor.getColumnIndex(KEY_MUTASK_NUM));
	     	            	Integer finish_mutask_num = cursor.getInt(cursor.getColumnIndex(KEY_FINISH_MUTASK_NUM));
	     	            	values.put(KEY_STATUS, status);
	     	            	// The chunk's status is copied onto the per-video row only while fewer
	     	            	// than mutask_num - 1 chunks are done, e.g. below 4 when mutask_num is
	     	            	// 5; a failed status also posts a notification.
	     	            	if(finish_mutask_num<mutask_num-1){
	     	            		db.update(TABLE_DOWNLOAD_INFO, values, KEY_ID + " = ?",
		      		                    new String[] { String.valueOf(mainId) });
	     	            		if(status == DownloadManager.STATUS_FAILED)
	     	            			ZbbUtils.showNotification(DownloadIntentService.this,"视频'"+vname.substring(0, Math.min(12, vname.length()))+"...'", "下载失败",1);
	     	            	}
	     	            	
	     		        } 
	           	     
	           	     }
            			}
            		}
                }
            }
            
            if(mediaType == null){
            	
            	db.close();
            	cursor.close();

            }else{
            	
            	// The vnd.apple type parses with isCntvM3u8 false and x-mpegurl with true; the
            	// scan itself sets isCntv from the file's lines.
            	if (localUri != null) {
                    // if it is an m3u8 then it will download all the URL's listed in the m3u8 file.
                    // keep in mind that the m3u8 file can itself refer to another m3u8 file for another bitrate.
                    // that's the m3u8 file that includes directly the list of all the ts chunks
            		if(mediaType.equals(M3U8_TYPE)){
            			parseM3u8FormatVideo(localUri,downId,false);
            		} else if(mediaType.equals(CNTV_M3U8_TYPE)){
            			parseM3u8FormatVideo(localUri,downId,true);
            		}else if(mediaType.equals(TS_TYPE)){
            			
		            	// For a chunk, the row's video_sid is read and then used to select that
		            	// video's type 0 rows.
		            	db = dbHandler.getWritableDatabase();
		            	cursor.close();
		            	 
		                   cursor =db.query(TABLE_DOWNLOAD_INFO, new String[] {KEY_ID, 
		    	            		KEY_VIDEO_SID}, KEY_ID+"= "+downId, null, null, null, null, null);
		            
		                    String videoSid = "";
		     	            if (cursor.moveToFirst()) {
		     	            	
		     	            	videoSid  = cursor.getString(cursor.getColumnIndex(KEY_VIDEO_SID));
		     	            }
		     	            cursor.close();
		     	           
		     	            cursor =db.query(TABLE_DOWNLOAD_INFO, new String[] {KEY_ID, 
		    	            	KEY_STATUS,KEY_VIDEO_URL,KEY_LOCAL_URI,KEY_TITLE}, "status = 16 and status = 4 and type = 0 and "+KEY_VIDEO_SID+" = ?", new String[] {videoSid},
		     	                    null, null, null,null);
		     	            
		     	            String videoUrl  = "";
		     	            while (cursor.moveToNext()) {
		     	            	
		     	            
		     	            	status = cursor.getInt(cursor.getColumnIndex(KEY_STATUS));
		     	            	downId = cursor.getLong(cursor.getColumnIndex(KEY_ID));
		     	            	videoUrl  = cursor.getString(cursor.getColumnIndex(KEY_VIDEO_URL));
		     	            	localUri   = cursor.getString(cursor.getColumnIndex(KEY_LOCAL_URI));
		     	            	String videoName   = cursor.getString(cursor.getColumnIndex(KEY_TITLE));
		     	            }
            		}
            	}
            	cursor.close();
            	db.close();
	           
            }
		}else{
			cursor.close();
		}
	}
	
	@Override
	public void onDestroy() {
		Utils.printLog(TAG, "[DownloadIntentService]onDestroy");
		super.onDestroy();
	}

	 /**
	  * Enqueues one DownloadManager request for videoUrl into the folder filePath, records it
	  * through dbHandler, advances fileIdx and returns the DownloadManager id.
	  */
	 private Long downloadEvent(String videoUrl,String filePath,String videoSid,String videoName){
		String extension = FilenameUtils.getExtension(videoUrl);
		Uri resource= Uri.parse(videoUrl);
		DownloadManager.Request request = new DownloadManager.Request(resource);
		SharedPreferences setting = PreferenceManager
                .getDefaultSharedPreferences(DownloadIntentService.this);
		// download_setting defaults to true, so without a stored choice downloads wait for Wi-Fi.
		Boolean isOnlyWifi = setting.getBoolean("download_setting", true);
		if(isOnlyWifi)
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);//设置只有wifi下才允许下载
		else
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI|DownloadManager.Request.NETWORK_MOBILE);//允许wifi和2G/3G网络下载
			
		request.setTitle(videoName);
		request.setDescription("");//设置下载描述

		if( Build.VERSION.SDK_INT >= 11){
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
		}

		request.setVisibleInDownloadsUi(false);//不在下载界面中显示
		String localFileName = "";
		// A chunk is saved as <fileIdx>.ts.bak, e.g. the third chunk of a scan as "3.ts.bak"; a
		// playlist always as video.m3u8; anything else as video.<extension>.
		if(extension.startsWith("ts")){
			request.setDestinationUri(Uri.fromFile(new File(filePath+"/"+fileIdx+".ts"+".bak")));
			localFileName = fileIdx+".ts"+".bak";
		}else if(extension.startsWith("m3u8")){
			request.setDestinationUri(Uri.fromFile(new File(filePath+"/"+"video.m3u8")));
			
			localFileName="video.m3u8";
		}else{
			request.setDestinationUri(Uri.fromFile(new File(filePath+"/"+"video."+extension)));
			localFileName="video."+extension;
		}
		
		try {
			// Pauses 100 ms before each enqueue, so a playlist of 200 chunks adds about 20 s to
			// the worker thread.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		/**
		 * 将下载请求放入请求队列
		 */
		
		long reference = downloadManager.enqueue(request);
		
		// Non-ts requests are added with 1 in the fourth argument and chunks with 0; localFileName
		// is the bare name that onHandleIntent later joins to the storage root.
		if (!extension.startsWith("ts")) {
			Utils.printLog(TAG, "[downloadEvent]videoName>>" + videoName);
			Utils.printLog(TAG, "[downloadEvent]videoSid>>" + videoSid);
			Utils.printLog(TAG, "[downloadEvent]reference>>" + reference);
			Utils.printLog(TAG, "[downloadEvent]localUriName>>" + localFileName);
			dbHandler.addDownloadInfoById(reference,videoName,videoSid,1,0,videoUrl, localFileName);
		}
		else
			dbHandler.addDownloadInfoById(reference,videoName,videoSid,0,0,videoUrl, localFileName);
		
		// Counts every request, playlists included, though only chunk names use it;
		// getFileContViaFilename resets it to 1 before each scan.
		fileIdx++;
		return reference;
	}
	 /**
	  * Loads the playlist's row for its sid, title and source URL, sets prefix, then hands the
	  * local file to getFileContViaFilename; the result is always null.
	  */
	 private List<String> parseM3u8FormatVideo(String fileName,Long downId, boolean isCntvM3u8){
			 String videoSid = "";
			 String videoUrl="";
			 String videoName="";
			 SQLiteDatabase db = dbHandler.getWritableDatabase();
			 
			 Cursor cursor =db.query(TABLE_DOWNLOAD_INFO, new String[] {KEY_ID, 
		            	KEY_TITLE,KEY_VIDEO_SID,KEY_VIDEO_URL}, KEY_ID+"= "+downId, null, null, null, null, null);
		        
		            	
		     if (cursor.moveToFirst()) {
		     		videoSid  = cursor.getString(cursor.getColumnIndex(KEY_VIDEO_SID));
		     	
		     		videoUrl  = cursor.getString(cursor.getColumnIndex(KEY_VIDEO_URL));
		     		videoName  = cursor.getString(cursor.getColumnIndex(KEY_TITLE));
		     		
		     }
		     if(!videoUrl.equals("")){
		    	 int suffix = videoUrl.lastIndexOf("/");
		    	 prefix = videoUrl.substring(0,suffix);
		    	 
		     }
		     cursor.close();
    		 db.close();
			getFileContViaFilename(fileName,downId,videoSid,videoName,isCntvM3u8);
			return null;
	 }
	 /**
	  * Scans the local playlist, enqueueing one download per chunk or one nested playlist, then
	  * stores the chunk count and rewrites the file; isCntvM3u8 is not read, the flags come from
	  * the lines.
	  */
	 private void getFileContViaFilename(String fileName,Long downId, String videoSid, String videoName,boolean isCntvM3u8){
		 File file = new File(fileName);
		 FileInputStream fis = null;
		 fileIdx = 1;
		 try {
			
			
			fis = new FileInputStream(file);
			 br = new BufferedReader(new InputStreamReader(fis, "UTF-8")); 
			StringBuilder sb = new StringBuilder(); // StringBuilder 对象

			String line; // 一行数据
			int subNum = 0;
			isYouku = false;
			isCntv = false;
			// Both flags are tested before the line's own handling, so a tag line affects itself
			// and every later line.
			while ((line = br.readLine()) != null) {
				if(line.startsWith("#EXT-X-STREAM-INF")){
					isCntv = true;
				}
				if(line.indexOf("EXT-X-TARGETDURATION")!=-1){
					isYouku = true;
				}
				// Any line ending in m3u8 must have a numeric base name, such as "450.m3u8".
				// Otherwise parseInt throws NumberFormatException, which is caught so the line is
				// not fetched.
				if(line.endsWith("m3u8")){
					Integer resolLevel = 0;
					try {
						resolLevel = Integer.parseInt(FilenameUtils.getBaseName(line));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// Only a variant whose numeric name lies strictly between 400 and 600, e.g.
					// "450.m3u8", is fetched; the line is appended to the stored cntv_domain as it
					// stands, and the method returns after the first match without storing a count
					// or rewriting the file.
					if(isCntv && resolLevel>400 && resolLevel<600){
						SharedPreferences settings = getSharedPreferences("zbb_common_config",
          			        			MODE_PRIVATE);
          			    String cntvDomain = settings.getString("cntv_domain", "http://asp.cntv.lxdns.com");
						String Url=cntvDomain+line;
						String filePath            = StorageUtils.getDefaultStoragePath(this) + videoSid;
						downloadEvent(Url,filePath,videoSid,videoName);
						return;
					}
				  }
				/*
				 * If url start with http, then it means it corresponds to a ts chunk.
				 * if url does not start with http, it means that it may corresponds to
				 * a relative path, and let's build the full URL */
				if (line.startsWith("http://") || line.startsWith("https://")) {
					// Absolute chunk URLs are counted only once isYouku is set, i.e. after the
					// target-duration tag.
					if(isYouku){
						
						String filePath            = StorageUtils.getDefaultStoragePath(this) + videoSid;
						downloadEvent(line,filePath,videoSid,videoName);
						subNum =subNum + 1;
					}

				} else if (!line.startsWith("http://") && line.endsWith("ts")) {
					if(isYouku){
						// A relative chunk with no prefix stops the scan: chunks already enqueued
						// stay queued, but the sub count is not stored and the playlist is not
						// rewritten.
						if(prefix.equals(""))
							return;
						String videoUrl = prefix+"/"+line;
						String filePath            = StorageUtils.getDefaultStoragePath(this) + videoSid;
						downloadEvent(videoUrl,filePath,videoSid,videoName);
						subNum =subNum + 1;

					}
				}
		        
				
				
				sb.append(line);
				sb.append('\n');
			}
			// For a media playlist the count, e.g. 3, is stored via updateSubCount, which makes
			// onHandleIntent ignore later broadcasts for this id, and the names 1.ts, 2.ts, 3.ts
			// match the files downloadEvent numbered from 1.
			if(!isCntv){
				Utils.printLog(TAG, ">>>>subNum>>>"+String.valueOf(subNum));
				dbHandler.updateSubCount(downId,subNum);
				List<String>tsFiles = new ArrayList<String>();
				for(int i=1;i<=subNum;i++){
					tsFiles.add(i+".ts");
				}
				 generateNewM3u8File(fileName,tsFiles);
			}
					
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				IOUtils.closeQuietly(fis);
			}
	 }
	 
	 /**
	  * Rewrites the playlist in place, replacing the n-th chunk line with the n-th entry of
	  * tsFiles; it uses the same tests as getFileContViaFilename, so tsFiles must hold one entry
	  * per chunk line or get throws.
	  */
	 public  void generateNewM3u8File(String m3u8Filename, List<String> tsFiles) {

			/*
			 * Transform the chunk URLS to the file URLs
			 * */
			File file = new File(m3u8Filename);
			FileInputStream fis = null;
			try {
				 fis = new FileInputStream(file);
				 br = new BufferedReader(new InputStreamReader(fis, "UTF-8")); 
				StringBuilder sb = new StringBuilder(); // StringBuilder 对象
				String line; // 一行数据
				// Resets the shared flags, which the previous scan of this file left set.
				isYouku = false;
				isCntv = false;
				List<String> lines = new ArrayList<String>();
				
				int subNum = 0;
				while ((line = br.readLine()) != null) {
					if(line.startsWith("#EXT-X-STREAM-INF")){
						isCntv = true;
					}
					if(line.indexOf("EXT-X-TARGETDURATION")!=-1){
						isYouku = true;
					}
					if(line.endsWith("m3u8")){
					}
					// Each chunk line is replaced by the matching local ts file name
					if (line.startsWith("http://") || line.startsWith("https://")) {
						if(isYouku){

							line = tsFiles.get(subNum);
							subNum++;
						}

					} else if (!line.startsWith("http://") && line.endsWith("ts")) {
						if(isYouku){

							line = tsFiles.get(subNum);
							subNum++;

						}
					}
			        
					
					
					sb.append(line);
					sb.append('\n');
				}
				
				// The rewritten text replaces the file only after every line was read; tag lines
				// and other lines are written back unchanged.
				FileUtils.writeStringToFile(file, sb.toString());
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					IOUtils.closeQuietly(fis);
				}
		}

}
