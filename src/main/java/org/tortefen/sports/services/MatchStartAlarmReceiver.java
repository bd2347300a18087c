/*
 * Shows a status bar notice when an alarm broadcast fires for an upcoming match. onReceive reads
 * the program sid, name and id from the intent extras and hands them to showNotification. That
 * method builds a notification with sound that clears itself when tapped and opens MainActivity.
 * The program id is used as the notification id, so a later alarm for the same program replaces
 * the earlier notice.
 */
package org.tortefen.sports.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.veldaro.sports.MainActivity;
import com.veldaro.sports.R;

/**
 * 比赛开始通知广播接收器
 *
 */
public class MatchStartAlarmReceiver extends BroadcastReceiver{
    @Override 
    public void onReceive(Context context, Intent intent) { 
         
            Log.v("OneShotAlarm", "onReceive");
            
            String sid = intent.getExtras().getString("program_sid");
            String proName = intent.getExtras().getString("program_name");
            // Bundle.getInt returns 0 when the key is absent, so every alarm without a program id
            // shares notification id 0.
            Integer proId = intent.getExtras().getInt("program_id");
            showNotification(context, sid, proName, proId);
                      
    }
    
    /** 
     * 在statusbar中显示一个Noti
     */  
    private void showNotification(Context context, String sid, String proName , Integer proId) {  
        // 取得NotificationManager对象  
        NotificationManager mNM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);  
  
        // 设置显示在手机最上边的状态栏的提示信息
        
       
        String ticker = "[开赛提醒]" + proName + "比赛将于30分钟后开始";
        // The body is a fixed string resource, while only the ticker and the title include the
        // program name.
        CharSequence text = context.getText(R.string.game_start_desc);
        String title = proName;
 
        Notification notification = new Notification(R.drawable.ic_launcher, ticker,  
                System.currentTimeMillis());  
        // 设置默认声音
        notification.defaults |= Notification.DEFAULT_SOUND;  
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        
        // 点击Notification后启动的Activity  
        Intent btnIntent = new Intent(context, MainActivity.class); 
  
        // 此处的requestCode 虽然一直是0 但 这个很重要，对应PendingIntent的ID  
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,  
                btnIntent, 0);  
  
        // 设置Notification的事件发生信息  
        notification.setLatestEventInfo(context, title, text,  
                contentIntent);  
  
        // 发出Notification
        mNM.notify(proId, notification);  
		
	}
    
    
    
    
}
