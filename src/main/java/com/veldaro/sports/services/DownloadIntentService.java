/*
 * Keeps the app's download_info table in step with finished system downloads, and expands playlist
 * downloads into per-segment downloads. onHandleIntent reads the DownloadManager row and strips a
 * ".bak" suffix from the file. For non-playlist media it copies status and sizes onto this row,
 * then updates the counters and status of the type-1 row that shares its video_sid. For the two
 * playlist media types, parseM3u8FormatVideo reads the row's URL prefix, and
 * getFileContViaFilename scans the playlist, enqueues segments through downloadEvent and records
 * their count; generateNewM3u8File then rewrites the playlist to name the local numbered files.
 * fileIdx, prefix, br and the two flags are instance state shared by these steps; IntentService
 * runs one intent at a time on its worker thread.
 */
package com.veldaro.sports.services;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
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

public class DownloadIntentService extends IntentService{
	private static final String TAG = "DownloadIntentService";
	private GameDbHandler dbHandler;
	private DownloadManager downloadManager;	

	
	/**
	 * The two playlist media types send a finished download into parseM3u8FormatVideo, and TS_TYPE
	 * selects a separate branch; the value is compared with DownloadManager's media_type column.
	 */
	private static final String M3U8_TYPE = "application/vnd.apple.mpegurl";
	private static final String CNTV_M3U8_TYPE = "application/x-mpegurl";
	private static final String TS_TYPE = "application/octet-stream";
	
	
	/**
	 * Column names of download_info. KEY_MEDIA_TYPE, KEY_STATUS and KEY_TITLE are also used to
	 * read the DownloadManager cursor, whose columns carry the same names. In the type column, the
	 * queries here treat 1 as the row that owns segments.
	 */
	private static final String KEY_ID = "_id";
	private static final String KEY_MEDIA_TYPE = "media_type";
	private static final String KEY_STATUS = "status";
	private static final String KEY_TOTAL_BYTES = "total_bytes";
	private static final String KEY_CUR_BYTES = "cur_bytes";
	private static final String KEY_DATE = "date";
	private static final String KEY_REASON = "reason";
	private static final String KEY_TITLE = "title";
	private static final String KEY_VIDEO_URL = "video_url";
	private static final String KEY_VIDEO_SID = "video_sid";
	private static final String KEY_LOCAL_URI = "local_uri";
	private static final String KEY_MUTASK_NUM = "mutask_num";
	private static final String KEY_FINISH_MUTASK_NUM = "finish_mutask_num";
	private static final String KEY_TYPE = "type";
	private static final String TABLE_DOWNLOAD_INFO = "download_info";
	
	/**
	 * Numbers segment files 1, 2, 3 and so on. It rises once per enqueue and is reset to 1 when a
	 * playlist scan begins.
	 */
	private int fileIdx = 1;
	/**
	 * Directory part of the owning row's video URL, used to make relative segment lines absolute.
	 * It is set only when that URL is non-empty, so otherwise it keeps the value from an earlier
	 * intent.
	 */
	private String prefix = "";
	private BufferedReader br;
	
	/**
	 * Set while a playlist is scanned and reset at the start of each pass; once a marker line is
	 * seen, the flag stays true for the rest of that file.
	 */
	private boolean isYouku;
	private boolean isCntv;
	
	public DownloadIntentService() {
		super("DownloadIntentService");
		Utils.printLog(TAG, "[DownloadIntentService]DownloadIntentService");
	}

	@Override
	public void onCreate(){
		super.onCreate();
		Utils.printLog(TAG, "[DownloadIntentService]onCreate");
		downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
		if(dbHandler == null){
			dbHandler = new GameDbHandler(this);
		}
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		Utils.printLog(TAG, "[DownloadIntentService]onHandleIntent");
		// A missing extra yields 0, which is then used as the id in every lookup below.
		Long downloadConfId = intent.getLongExtra("download_id", 0);
		// A positive sub count ends handling before DownloadManager or the table is read.
		Integer subCount = dbHandler.getSubCount(Long.valueOf(downloadConfId));
		//only handle downloads that have no sub tasks yet
		if(subCount > 0){
			return;
		}
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(Long.valueOf(downloadConfId));
		//query system download manager
		Cursor c = downloadManager.query(query);

		if (c.moveToFirst() == false) {
			// may not exit
			c.close();
			return;
		}
		
		int mediaTypeColumnIdx = c.getColumnIndex(KEY_MEDIA_TYPE);   
        int statusColumnIdx = c.getColumnIndex(KEY_STATUS);   
        int reasonColumnIdx = c.getColumnIndex(DownloadManager.COLUMN_REASON);
		int titleColumnIdx = c.getColumnIndex(KEY_TITLE);
		int localUriColumnIdx = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
		int totalBytesColumnIdx = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
		int curBytesColumnIdx = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
		int dateColumnIdx = c.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP);
        
        // A null media type skips the whole status sync and ends handling at the null check below.
        String mediaType = c.getString(mediaTypeColumnIdx);
       
        String title = c.getString(titleColumnIdx);
        String local_uri = "";
        // Below API 11 the local filename is not read, and the empty string left here makes the
        // code below rebuild the path from the stored file name.
        if(Build.VERSION.SDK_INT >= 11) {//LocalUri has No Support for APIs < 11
        	local_uri = c.getString(localUriColumnIdx);
        }
        Integer status = c.getInt(statusColumnIdx);
        Integer reason = c.getInt(reasonColumnIdx);
        Long totalBytes = c.getLong(totalBytesColumnIdx);
        Long curBytes = c.getLong(curBytesColumnIdx);
        Long date = c.getLong(dateColumnIdx);
        c.close();
        SQLiteDatabase db = dbHandler.getWritableDatabase();
        
        Utils.printLog(TAG, "query1!!!!");
        // Reads this download's own row, whose video_sid links a segment to the type-1 row it
        // belongs to.
        Cursor cursorTemp = db.query(TABLE_DOWNLOAD_INFO, new String[]{KEY_VIDEO_SID, KEY_TYPE, 
        														  KEY_ID, KEY_STATUS, KEY_LOCAL_URI}, 
        														  KEY_ID  + " = ?", 
        														  new String[]{String.valueOf(downloadConfId)}, 
        														  null, null, null);
        
        
        boolean hasData = false;
        if(cursorTemp.getCount() > 0) {
        	hasData = true;
        }
        if(hasData && cursorTemp.moveToFirst()){
        	Integer dbStatus = cursorTemp.getInt(cursorTemp.getColumnIndex(KEY_STATUS));
            String videoSid  = cursorTemp.getString(cursorTemp.getColumnIndex(KEY_VIDEO_SID));
            Integer type     = cursorTemp.getInt(cursorTemp.getColumnIndex(KEY_TYPE));
            Utils.printLog(TAG, "moveToFirst!!!!"+dbStatus);
            
            // Rebuilds the path as storage root + video_sid + "/" + stored name, the same layout
            // downloadEvent uses for dir; for example root + "abc" + "/" + "3.ts.bak".
            if(local_uri != null && local_uri.equals("")){
            	local_uri = StorageUtils.getDefaultStoragePath(this) + videoSid+ "/" +cursorTemp.getString(cursorTemp.getColumnIndex(KEY_LOCAL_URI));
            }
            
            // Segments are saved as N.ts.bak. Here ".../abc/3.ts.bak" is moved to ".../abc/3.ts",
            // and local_uri takes the new name. If the move throws, only a stack trace is printed
            // and local_uri still holds the new name.
            if(local_uri != null && FilenameUtils.getExtension(local_uri).equals("bak")){
            	File dFile = new File(local_uri);
            	String name = local_uri.substring(0, local_uri.lastIndexOf("."));
            	File newName = new File(name);
            	local_uri = name;
            	try {
					FileUtils.moveFile(dFile, newName);
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
            Utils.printLog(TAG, " >>>>localUri: "+local_uri);
            // A row already marked successful is left alone, so a repeated completion for it does
            // not count twice toward the type-1 row.
            if(dbStatus != DownloadManager.STATUS_SUCCESSFUL && mediaType != null){
            	//if mediaType is not m3u8
            	if(!mediaType.equals(M3U8_TYPE) && !mediaType.equals(CNTV_M3U8_TYPE)){
            		ContentValues updateValues = new ContentValues();
                	Utils.printLog(TAG, "[totalBytes]"+totalBytes);
                	Utils.printLog(TAG, "[curBytes]"+curBytes);
            		// Success: the full DownloadManager state, including the renamed local path,
            		// is written onto this row.
            		if(status == DownloadManager.STATUS_SUCCESSFUL){
                        //update download_info
                        updateValues.put(KEY_ID, downloadConfId);
                        updateValues.put(KEY_STATUS, status);
                        updateValues.put(KEY_TOTAL_BYTES, totalBytes);
                        updateValues.put(KEY_CUR_BYTES, curBytes);
                        updateValues.put(KEY_DATE, date);
                        updateValues.put(KEY_REASON, reason);
                        updateValues.put(KEY_MEDIA_TYPE, mediaType);
                        updateValues.put(KEY_LOCAL_URI, local_uri);
                        db.update(TABLE_DOWNLOAD_INFO,updateValues, KEY_ID + " = ?", 
                                new String[]{String.valueOf(downloadConfId)});
                        
                        //update mediaused totalBytes
                        
                        db.execSQL("UPDATE download_info " +
                        		"SET finish_mutask_num = (finish_mutask_num + 1) , total_bytes= (total_bytes+ "+totalBytes+") "+
                        		"WHERE video_sid = ? and type = 1", 
                        		new String[]{videoSid});
                    	
                        //check whether finish parent task and update finish_mutask_num
                        cursorTemp.close();
                        // Re-reads the type-1 row after the increment, so the counts below already
                        // include this file.
                        cursorTemp = db.query(TABLE_DOWNLOAD_INFO, new String[]{KEY_ID, KEY_TITLE, KEY_STATUS, 
                        		                                                KEY_FINISH_MUTASK_NUM, 
                        		                                                KEY_MUTASK_NUM}, 
                        		                                                 KEY_VIDEO_SID +" = ? and "+KEY_TYPE+" = 1", 
                                                                                             new String[]{videoSid}, 
                                                                                             null, null, null);
                        // With no type-1 row for this video_sid, nothing else is updated and no
                        // notification is shown.
                        if (cursorTemp.moveToFirst()) {
                            Long mainDownId = cursorTemp.getLong(cursorTemp.getColumnIndex(KEY_ID));
                            String videoTitle = cursorTemp.getString(cursorTemp.getColumnIndex(KEY_TITLE));
                            Integer parentStatus = cursorTemp.getInt(cursorTemp.getColumnIndex(KEY_STATUS));
                            
                            Integer mutaskNum = cursorTemp.getInt(cursorTemp.getColumnIndex(KEY_MUTASK_NUM));
                            Integer finishMutaskNum = cursorTemp.getInt(cursorTemp.getColumnIndex(KEY_FINISH_MUTASK_NUM));
                            //maybe finish ahead
                            if(parentStatus == DownloadManager.STATUS_PENDING){
                            	updateValues.clear();
                                updateValues.put(KEY_STATUS, Integer.valueOf(DownloadManager.STATUS_RUNNING));
                                db.update(TABLE_DOWNLOAD_INFO,updateValues, KEY_ID + " = ?", 
                                        new String[]{String.valueOf(mainDownId)});
                            }
                            
                            //~~ operater parent task
                            Utils.printLog(TAG, "KEY_FINISH_MUTASK_NUM!!!!"+finishMutaskNum);
                            Utils.printLog(TAG, "KEY_MUTASK_NUM!!!!"+mutaskNum);
                            // Compares against mutaskNum - 1 after the increment. With mutaskNum
                            // 5, the fourth finished file gives 4 >= 4, so the type-1 row is
                            // marked successful and the completion notification is shown.
                            if(finishMutaskNum >= mutaskNum - 1){
                                //update status which parent task
                            	updateValues.clear();
                                updateValues.put(KEY_STATUS, Integer.valueOf(DownloadManager.STATUS_SUCCESSFUL));
                                db.update(TABLE_DOWNLOAD_INFO,updateValues, KEY_ID + " = ?", 
                                        new String[]{String.valueOf(mainDownId)});
                            	//update notification
                            	String shortTitle = videoTitle.length() > 12 ? videoTitle.substring(0, 12) : videoTitle;
                            	ZbbUtils.showNotification(this, "视频'"+shortTitle+"...'", "下载完成",0);
                            }
                        }
        		    
            		}else{
            			// Not successful: only the status is copied onto this row, and sizes and
            			// path stay as they were.
            			updateValues.put(KEY_STATUS, status);
                        db.update(TABLE_DOWNLOAD_INFO,updateValues, KEY_ID + " = ?", 
                                new String[]{String.valueOf(downloadConfId)});
                        updateValues.clear();
                        
        		    	//update parent task!!!
                        cursorTemp.close();
                        cursorTemp = db.query(TABLE_DOWNLOAD_INFO, new String[]{KEY_ID, KEY_TITLE, KEY_STATUS, 
                        																		KEY_FINISH_MUTASK_NUM, KEY_MUTASK_NUM}, 
                        																		KEY_VIDEO_SID +" = ? and "+KEY_TYPE+" = 1", 
                        																		new String[]{videoSid}, 
                        																		null, null, null);
                        if (cursorTemp.moveToFirst()) {
                            Long mainDownId = cursorTemp.getLong(cursorTemp.getColumnIndex(KEY_ID));
                            String videoTitle = cursorTemp.getString(cursorTemp.getColumnIndex(KEY_TITLE));
                            Integer mutaskNum = cursorTemp.getInt(cursorTemp.getColumnIndex(KEY_MUTASK_NUM));
                            Integer finishMutaskNum = cursorTemp.getInt(cursorTemp.getColumnIndex(KEY_FINISH_MUTASK_NUM));
                            
                            
                			updateValues.put(KEY_STATUS, status);
                            // The type-1 row takes this status only while it is below the
                            // completion threshold. With mutaskNum 5 and finishMutaskNum 4, 4 < 4
                            // is false and the row is left as it is; a failure then shows no
                            // notification.
                            if(finishMutaskNum < mutaskNum - 1){
                                db.update(TABLE_DOWNLOAD_INFO,updateValues, KEY_ID + " = ?", 
                                        new String[]{String.valueOf(mainDownId)});
                                if(status == DownloadManager.STATUS_FAILED){
                    				//notification
                                	String shortTitle = videoTitle.length() > 12 ? videoTitle.substring(0, 12) : videoTitle;
                                	ZbbUtils.showNotification(this,"视频'"+shortTitle+"...'","下载失败",1);
                                }
                            }
                        }
        			    
        			     if(status == DownloadManager.STATUS_PAUSED){
        			     }else if(status == DownloadManager.STATUS_FAILED){
        			     }
            		}
            	}else{
            		// Playlist download: on success only id, date, reason and media type are
            		// written, and the status stays unchanged. The playlist itself is handled
            		// below.
            		ContentValues updateValues = new ContentValues();
                	//update status in download_info
            		if(status == DownloadManager.STATUS_SUCCESSFUL){
                        //update download_info
                        updateValues.put(KEY_ID, downloadConfId);
                        updateValues.put(KEY_DATE, date);
                        updateValues.put(KEY_REASON, reason);
                        updateValues.put(KEY_MEDIA_TYPE, mediaType);
                        db.update(TABLE_DOWNLOAD_INFO,updateValues, KEY_ID + " = ?", 
                                new String[]{String.valueOf(downloadConfId)});
            		}
            	}
            }//end not deleting
     
        	
        }// end if have data
        
        if(mediaType == null){
        	db.close();
        	cursorTemp.close();
        	return;
        }

        // A null local path skips the playlist and TS handling, and only the cursor and database
        // are closed.
        if(local_uri != null) {
        	//parser m3u8file
	    	if(mediaType.equals(M3U8_TYPE)){
	    		// Both playlist types take the same path; the boolean marks the second type and is
	    		// passed down to getFileContViaFilename.
	    		parseM3u8FormatVideo(local_uri,downloadConfId , false);
	    	}else if(mediaType.equals(CNTV_M3U8_TYPE)){
	    		parseM3u8FormatVideo(local_uri,downloadConfId , true);
	    	}else if(mediaType.equals(TS_TYPE)){
	    		db = dbHandler.getWritableDatabase();
	    		cursorTemp.close();
	    		// Looks up this download's video_sid, which selects the rows of the same video in
	    		// the next query.
	    		cursorTemp = db.query(TABLE_DOWNLOAD_INFO, new String[]{KEY_ID, KEY_VIDEO_SID}, 
	            		KEY_ID + "= "+ downloadConfId, null, null, null, null, null);
	             String mainVideoSid = "";
	             if (cursorTemp.moveToFirst()) {
	            	 mainVideoSid = cursorTemp.getString(cursorTemp.getColumnIndex(KEY_VIDEO_SID));
	            }
	    		cursorTemp.close();
	    		cursorTemp = db.query(TABLE_DOWNLOAD_INFO, new String[]{KEY_ID, KEY_STATUS, KEY_VIDEO_URL,
	    						KEY_LOCAL_URI,KEY_TITLE}, 
	    							"status = "+DownloadManager.STATUS_FAILED+
	    							" and status = "+DownloadManager.STATUS_PAUSED+
	    							" and "+KEY_TYPE+" = 0 and "+KEY_VIDEO_SID+" = ?", 
	    							new String[]{mainVideoSid}, 
	    							null, null, null, null);
	    		while(cursorTemp.moveToNext()) {
                    Integer rowStatus  = cursorTemp.getInt(cursorTemp.getColumnIndex(KEY_STATUS));
                    Long _id     = cursorTemp.getLong(cursorTemp.getColumnIndex(KEY_ID));
                    String uri      = cursorTemp.getString(cursorTemp.getColumnIndex(KEY_VIDEO_URL));
                    String locaUri      = cursorTemp.getString(cursorTemp.getColumnIndex(KEY_LOCAL_URI));
                    String rowTitle      = cursorTemp.getString(cursorTemp.getColumnIndex(KEY_TITLE));
                    if(rowStatus == DownloadManager.STATUS_FAILED){
                    }else if(rowStatus == DownloadManager.STATUS_PAUSED){
                    }
	    		}
	    	}
        }//end if
        // Closes the cursor and database on every path that reaches the end, after the checks
        // above.
        cursorTemp.close();
        db.close();
	}
	
	
	@Override
	public void onDestroy() {
		Utils.printLog(TAG, "[DownloadIntentService]onDestroy");
		super.onDestroy();
	}
	
	/**
	 * Enqueues one DownloadManager request under dir and adds a matching download_info row keyed
	 * by the returned id. The local name depends on the URL's extension, and fileIdx supplies
	 * segment numbers.
	 */
	private Long downloadEvent(String url, String dir, String videoSid, String videoName){
		String postfix = FilenameUtils.getExtension(url);
		Uri resource = Uri.parse(url);

		DownloadManager.Request request = new DownloadManager.Request(resource);
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(this);
		// The download_setting preference defaults to true, so without a stored value requests
		// wait for Wi-Fi.
		Boolean isOnlyWifi = setting.getBoolean("download_setting",true);
		if(isOnlyWifi){
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
		}else{
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
		}
		
        request.setTitle(videoName);
        request.setDescription("");
        if(Build.VERSION.SDK_INT >= 11)
        	request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        //stored file shall not show in the system downloads UI
        request.setVisibleInDownloadsUi(false);
        String localUri = "";
        // startsWith also matches extensions that carry a query string: "seg.ts?k=1" gives
        // "ts?k=1". With fileIdx 3 the file is dir + "/3.ts.bak", and onHandleIntent later removes
        // the ".bak".
        if(postfix.startsWith("ts")){
        	request.setDestinationUri(Uri.fromFile(new File(dir +"/"+ fileIdx+".ts.bak")));
        	localUri = fileIdx+".ts.bak";
        }else if(postfix.startsWith("m3u8")){
        	request.setDestinationUri(Uri.fromFile(new File(dir +"/"+ "video.m3u8")));
        	localUri = "video.m3u8";
        }else{
        	// Any other extension is saved as "video." + extension, so two such downloads into the
        	// same dir get the same name.
        	request.setDestinationUri(Uri.fromFile(new File(dir +"/"+ "video."+ postfix)));
        	localUri = "video."+ postfix;
        }
        //short pause before enqueueing
        try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		long referId =  downloadManager.enqueue(request);
        // The fourth argument is 1 for non-segment requests and 0 for .ts segments; the stored
        // localUri is only the file name, which onHandleIntent joins to the storage path.
        if(!postfix.startsWith("ts")){
        	Utils.printLog(TAG, "[downloadEvent]videoName>>"+videoName);
        	Utils.printLog(TAG, "[downloadEvent]videoSid>>"+videoSid);
        	Utils.printLog(TAG, "[downloadEvent]reference>>"+referId);
        	Utils.printLog(TAG, "[downloadEvent]localUriName>>"+localUri);
        	dbHandler.addDownloadInfoById(referId, videoName, videoSid, 1, 0, url, localUri);
        }else{
        	dbHandler.addDownloadInfoById(referId, videoName, videoSid, 0, 0, url, localUri);
        }
		// Incremented after every enqueue, including non-segment requests.
		fileIdx++;
		return referId;
	}
	
	/**
	 * Loads video_sid, title and URL from the row with the given id, sets prefix, closes the
	 * database and then runs the playlist scan. It always returns null.
	 */
	private List<String>  parseM3u8FormatVideo(String fileName, Long mainDownloadConfId, boolean flag){
    	SQLiteDatabase db = dbHandler.getWritableDatabase();
		Cursor cursor = db.query(TABLE_DOWNLOAD_INFO, new String[]{KEY_ID, KEY_TITLE, KEY_VIDEO_SID, KEY_VIDEO_URL},
				                                                  KEY_ID + "= " + mainDownloadConfId,	 null, null, null, null, null);
		String videoSid = "";
	    String videoName = "";
	    String videoUrl = "";
		if (cursor.moveToFirst()) {
			videoSid = cursor.getString(cursor.getColumnIndex(KEY_VIDEO_SID));
			videoUrl = cursor.getString(cursor.getColumnIndex(KEY_VIDEO_URL));
			videoName = cursor.getString(cursor.getColumnIndex(KEY_TITLE));
		}
		
		if(!videoUrl.equals("")) {
			int pos = videoUrl.lastIndexOf("/");
			prefix = videoUrl.substring(0, pos);
		}

		cursor.close();
		db.close();
		getFileContViaFilename(fileName, mainDownloadConfId, videoSid, videoName, flag);
		return null;
    	
    }
    /**
     * Single pass over the playlist that enqueues segment or variant downloads; on IO errors it
     * only prints a stack trace.
     */
    private void getFileContViaFilename(String fn, Long downloadConfId, String videoSid, String videoName, boolean flag) {
		File file = new File(fn);
		String line = "";
		// Restarts numbering so this playlist's segments are saved as 1.ts.bak, 2.ts.bak and so
		// on, in file order.
		fileIdx = 1;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			isYouku = false;
			isCntv = false;
			String url = "";
			int subNum = 0;
			while ((line = br.readLine()) != null) {
				
				if(line.startsWith("#EXT-X-STREAM-INF")){
					isCntv = true;
				}
				
				//judgement is youku type
				if(line.indexOf("EXT-X-TARGETDURATION") != -1){
					isYouku = true;
				}
				
				// The base name is read as an integer. For example, ".../500.m3u8" gives 500,
				// and only values 401 to 599 are taken; a non-numeric one counts as 0.
				if(line.endsWith("m3u8")) {
		    		Integer resolLevel = 0;
		    		try {
		    			resolLevel = Integer.parseInt(FilenameUtils.getBaseName(line));
		    		} catch (NumberFormatException e) {
		    			e.printStackTrace();
		    		}
		    		// Once isCntv is set, the first variant line whose base name falls in 401..599
		    		// is downloaded as a new request, and the scan ends. That skips updateSubCount
		    		// and the playlist rewrite; the new download comes back through
		    		// DownloadReceiver when it completes.
		    		if(isCntv && resolLevel > 400 && resolLevel < 600) {
		    			//Download the small video for CNTV
						SharedPreferences settings = getSharedPreferences("zbb_common_config",MODE_PRIVATE);
						String cntv_domain = settings.getString("cntv_domain","http://asp.cntv.lxdns.com");
						url = cntv_domain + line;
		    	        String dir = StorageUtils.getDefaultStoragePath(this)+videoSid;
		    	        downloadEvent(url,dir,videoSid,videoName);
		    	        
		    	        return;
		    		}
		    	}
				
				// Absolute URLs are enqueued only after a target-duration tag has set isYouku. URL
				// lines before that tag are skipped and not counted.
				if(line.startsWith("http://") || line.startsWith("https://")) {
					if(isYouku){
		                String dir = StorageUtils.getDefaultStoragePath(this)+videoSid;
		                downloadEvent(line,dir,videoSid,videoName);
				        subNum++;
					}
					 
				} else if(!line.startsWith("http://") && line.endsWith("ts")) {
					
					if(isYouku){
						if(prefix.equals("")){
							return;
						}
						url = prefix + "/" + line;
		                String dir = StorageUtils.getDefaultStoragePath(this)+videoSid;
		                downloadEvent(url,dir,videoSid,videoName);
				        subNum++;
					}

                }
				sb.append(line);
				sb.append('\n');
			}
			// subNum equals the number of downloadEvent calls in this pass. With subNum 3 the list
			// is 1.ts, 2.ts and 3.ts, the names those segments have once ".bak" is removed.
			if(!isCntv){
				Utils.printLog(TAG, ">>>>subNum>>>"+String.valueOf(subNum));
				dbHandler.updateSubCount(downloadConfId, subNum);
				//generate new m3u8 filename!
				List<String> tsFiles = new ArrayList<String>();
				for(int i = 1; i <= subNum; i++){
					tsFiles.add(i+".ts");
				}
				generateNewM3u8File(fn, tsFiles);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(fis != null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
    
    /**
     * Second pass with the same line tests as getFileContViaFilename. It replaces each matched
     * segment line, in order, with the next list entry, so the list must hold one name per line
     * that the first pass enqueued.
     */
    public void generateNewM3u8File(String filename, List<String> tsFilenamePre){
    	File file = new File(filename);
		String line = "";
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			isYouku = false;
			isCntv = false;
			List<String> uri = new ArrayList<String>();
			int idx = 0;
			while ((line = br.readLine()) != null) {
				
				if(line.startsWith("#EXT-X-STREAM-INF")){
					isCntv = true;
				}
				
				//judgement is youku type
				if(line.indexOf("EXT-X-TARGETDURATION") != -1){
					isYouku = true;
				}
				
				if(line.endsWith("m3u8")) {
		    		if(isCntv) {
		    		}
		    	}
				
				if(line.startsWith("http://") || line.startsWith("https://")) {
					if(isYouku){
						line = tsFilenamePre.get(idx++);
					}
				} else if(!line.startsWith("http://") && line.endsWith("ts")) {
					
					if(isYouku){
						line = tsFilenamePre.get(idx++);
					}

                }
				sb.append(line);
				sb.append('\n');
			}
			// The input stream is closed before the whole rebuilt text is written back over the
			// same file.
			fis.close();
			FileUtils.writeStringToFile(file, sb.toString());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(fis != null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    }
}
