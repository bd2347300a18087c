package com.veldaro.sports.services;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;

import org.apache.commons.lang3.StringUtils;
import com.veldaro.sports.GameDetailActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.models.NotifiEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rebuilds match reminders from the "match_notifi" preference on every start. It drops past
 * matches, notifies matches under 15 minutes away, sets one alarm for the next later match, and
 * stops once the list is empty.
 */
public class MatchPushService extends Service{

	Context mContext;
	Intent mIntent=null;
	SharedPreferences sp;
	
	Map<Integer, NotifiEntity> map;
	Map<Long, Integer> mapTime;
	List<Integer> showlist;

	@Override
	@Nullable
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		sp = PreferenceManager.getDefaultSharedPreferences(mContext);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("HU","service -- onDestroy==notifi==");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, 1, startId);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		mIntent = intent;
		String notifi = "["+sp.getString("match_notifi", "")+"]";
		
		map = new HashMap<Integer, NotifiEntity>();
		mapTime = new HashMap<Long, Integer>();
		showlist = new ArrayList<Integer>();
		
		Log.i("HU","service -- onstart==notifi=="+notifi);
		if(notifi.trim().equals("")) {
			onQuit();
		}else {
			try {
				JSONArray array = new JSONArray(notifi);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.optJSONObject(i);
					if(jsonObject!=null) {
						NotifiEntity entity = new NotifiEntity();
						entity.id = jsonObject.optInt("id");
						entity.time = jsonObject.optLong("time");
						entity.title = jsonObject.optString("title");
						entity.sid = jsonObject.optString("sid");
						map.put(entity.id, entity);
						
						// Keyed by start time, so of two matches with the same time only the one
						// read last is kept.
						mapTime.put(entity.time, entity.id);
					}
				}
				
				// Sorted by start time, earliest first, so the alarm below goes to the earliest
				// match that is far enough away.
				List<Map.Entry<Long,Integer>> infoIds =new ArrayList<Map.Entry<Long,Integer>>(mapTime.entrySet());
				Collections.sort(infoIds, new Comparator<Map.Entry<Long, Integer>>() {
					@Override
					public int compare(Map.Entry<Long, Integer> o1, Map.Entry<Long, Integer> o2) {
						return o1.getKey().compareTo(o2.getKey());
					}
				});
				
				cancelAlarmAll();
				for (int i = 0; i < infoIds.size(); i++) {
					Map.Entry<Long, Integer> map1 = infoIds.get(i);
					NotifiEntity entity = map.get(map1.getValue());
					// A past match is removed by exact text replace. The stored text must be
					// exactly {"id":5,"sid":12,"time":1000,"title":"A"}, as MatchFragment stores it, for id 5, sid 12, time
					// 1000 and title A. Any other key order or spacing leaves it in place.
					if(entity.time<System.currentTimeMillis()){
						String id2="\"id\":"+entity.id+",";
						String sid2 = "\"sid\":"+entity.sid+",";
						String time = "\"time\":"+entity.time+",";
						String title = "\"title\":\""+entity.title+"\"";
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("match_notifi", sp.getString("match_notifi", "").replace("{"+id2+sid2+time+title+"}"+",", ""));
						editor.commit();
					}else {
						//该场开赛时间距现在不少于15分钟，设置闹钟提醒
						if((entity.time-System.currentTimeMillis())>=900000){
							setAlarmNotifi(entity);
							break;
						}
						
						//该场提醒与到时提醒
						showNotification(entity);
					}
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reads the preference again after the removals above, so an emptied list stops the
		// service.
		if(StringUtils.isEmpty(sp.getString("match_notifi", ""))) {
			onQuit();
		}
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showNotification(NotifiEntity entity) {

		String content = entity.title;

		Bundle mbundle = new Bundle();

		mbundle.putString("game_id", String.valueOf(entity.id));
		mbundle.putString("game_sid", entity.sid);
		mbundle.putString("game_name", entity.title);

		Intent in = new Intent(mContext, GameDetailActivity.class);
		in.putExtras(mbundle);

		PendingIntent contentItent = PendingIntent.getActivity(this, entity.id, in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);

		Notification.Builder builder = new Notification.Builder(this);

		builder.setContentIntent(contentItent)
		.setSmallIcon(R.drawable.icon_launcher)
		.setWhen(System.currentTimeMillis())
		.setAutoCancel(false)
		.setContentTitle(getResources().getString(R.string.app_name))
		.setContentText(content+"将在15分钟后开始,点击进入直播页面");

		Notification notification = builder.build();
		// Replaces all flags, so the notification is still dismissed on tap despite
		// setAutoCancel(false).
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// Uses the match id as the notification id, so a repeated start replaces the notification
		// instead of adding one.
		notificationManager.notify(entity.id,notification);
	}
	
	private void onQuit() {
		// Stops the service 3 s later.
		new Handler().postDelayed(new Runnable() {
			@Override
			@SuppressLint("NewApi")
			public void run() {
				stopSelf();
			}
		}, 3000);
	}

	//设置闹钟
	private void setAlarmNotifi(NotifiEntity entity) {
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(mContext, MatchPushService.class);
		intent.putExtra("entity", entity);
		// Request code 0 with no flags gives the same PendingIntent each time, so each set
		// replaces the previous alarm.
		PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, intent, 0);
		Log.i("HU","setAlarmNotifi==entity.title="+entity.title);
		
		String mtype = android.os.Build.MODEL;
		// On models named "MI 2A" the alarm uses RTC, which does not wake the device and fires
		// once it is awake.
		if(mtype.trim().contains("MI 2A")) {
			am.set(AlarmManager.RTC, entity.time-900000, pendingIntent);
		}else {
			am.set(AlarmManager.RTC_WAKEUP, entity.time-900000, pendingIntent);
		}
		
	}
	
	private void cancelAlarmAll() {
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(mContext, MatchPushService.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		am.cancel(pendingIntent);
	}
}
