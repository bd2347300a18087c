/*
 * Listens for system download-complete broadcasts and starts DownloadIntentService with the
 * finished download's id, which that service uses to update its table and expand playlists.
 */
package org.tortefen.sports.services;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldaro.sports.utils.Utils;

/**
 * Forwards DownloadManager completion broadcasts to DownloadIntentService, only when the app's
 * package is "com.veldaro.sports". The download id is -1 when the extra is missing.
 */
public class DownloadReceiver extends BroadcastReceiver {

	private static final String TAG = "DownloadReceiver";
	
	 String DOWNLOAD_COMPLETE = "android.intent.action.DOWNLOAD_COMPLETE";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Utils.printLog(TAG, " intent.getAction() : "+intent.getAction());
		if(intent.getAction().equals(DOWNLOAD_COMPLETE)){
			Utils.printLog(TAG, "[packageName]"+context.getApplicationInfo().packageName);
			if(context.getApplicationInfo().packageName.equals("com.veldaro.sports")){
				long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				Utils.printLog(TAG, "[downId]"+downId);
				Intent i = new Intent(context,DownloadIntentService.class);
				// The key must equal the one onHandleIntent reads; it falls back to 0 only when
				// the extra is missing, so a -1 set here arrives unchanged.
				i.putExtra("download_id", downId);
				context.startService(i);
				
			}
		}
	}

	

}
