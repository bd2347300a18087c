package com.veldaro.sports.services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.veldaro.sports.MainActivity;
import com.veldaro.sports.R;

/**
 *  直播开始提醒
 */
public class MatchStartAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extras bundle throws, and a missing program_id reads as 0.
        Log.v("OneShotAlarm", "onReceive");
        
        String sid = intent.getExtras().getString("program_sid");
        String proName = intent.getExtras().getString("program_name");
        Integer proId = intent.getExtras().getInt("program_id");
        
        showNotification(context, sid, proName, proId);
    }
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showNotification(Context context, String sid, String proName, Integer proId) {
		NotificationManager mNM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		
		// The ticker text says 30 minutes no matter when the alarm fires.
		String desc = "[开赛提醒]" + proName + "比赛将于30分钟后开始";
		CharSequence text = context.getText(R.string.game_start_desc);
        String title = proName;

        // Set the icon, scrolling text and timestamp
        Notification notification = new Notification(R.drawable.icon_launcher, desc, System.currentTimeMillis());
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Launch MainActivity
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);

        Notification.Builder builder = new Notification.Builder(context);

        builder.setContentIntent(contentIntent)
        .setSmallIcon(R.drawable.icon_launcher)
        .setWhen(System.currentTimeMillis())
        .setAutoCancel(false)
        .setContentTitle(title)
        .setContentText(text);
        
        // Uses the program id as the notification id, so a newer reminder for the same program
        // replaces the older one.
        mNM.notify(proId, notification);
	}
}
