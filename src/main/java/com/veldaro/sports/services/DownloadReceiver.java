/*
 * Forwards system download-complete broadcasts to DownloadIntentService, passing the finished
 * download's id as the "download_id" extra that onHandleIntent reads.
 */
package com.veldaro.sports.services;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldaro.sports.utils.Utils;

public class DownloadReceiver extends BroadcastReceiver{
	private static final String TAG = "DownloadReceiver";
	String DOWNLOAD_COMPLETE = "android.intent.action.DOWNLOAD_COMPLETE";
	@Override
	public void onReceive(Context context, Intent intent) {
		Utils.printLog(TAG, " intent.getAction() : "+intent.getAction());
		if (intent.getAction().equals(DOWNLOAD_COMPLETE)) {
			String packageName = context.getApplicationInfo().packageName;
			Utils.printLog(TAG, "[packageName]"+packageName);
			// Compares this app's own package name with a fixed string; on a mismatch nothing is
			// started.
			if( packageName.equals("com.veldaro.sports")){
	            // A missing extra yields -1, which is passed on to the service as is.
	            long downId =  intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				Utils.printLog(TAG, "[downId]"+downId);
				Intent in = new Intent(context, DownloadIntentService.class);
				in.putExtra("download_id", downId);
				context.startService(in);
			}
        } 
	}
}
