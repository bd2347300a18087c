/*
 * Receives callbacks from the Baidu Frontia push SDK and turns each one into app behaviour. A
 * successful bind saves the SDK's app, user and channel ids in default SharedPreferences and marks
 * the app as bound. Pass-through messages are parsed into a callback name and MatchV2Params and
 * handed to VideoParserHelpers.matchV2. A tapped notification reports the tap to a counting URL,
 * then opens a screen chosen by the "type" field of its custom JSON. Tag set and delete results
 * whose first tag looks like t_<number> are forwarded as intents to GameDetailActivity or
 * MainActivity, depending on which activity is on top.
 */
package org.tortefen.sports.pushservice;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veldaro.sports.CircleActivity;
import com.veldaro.sports.CircleDetailActivity;
import com.veldaro.sports.CommentActivity;
import com.veldaro.sports.GalleryActivity;
import com.veldaro.sports.GameDetailActivity;
import com.veldaro.sports.MainActivity;
import com.veldaro.sports.NativeNewsDetailActivity;
import com.veldaro.sports.NewsDetailActivity;
import com.veldaro.sports.RecommendSubsetActivity;
import com.veldaro.sports.VideoDetailActivity;
import com.veldaro.sports.WebViewActivity;
import com.veldaro.sports.asyntask.RefreshCountAsyncTask;
import com.veldaro.sports.helper.VideoParserHelpers;
import com.veldaro.sports.models.MatchV2Params;
import com.veldaro.sports.utils.AndroidUtils;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver：
 * onBind处理绑定结果；
 * onMessage用来接收透传消息； onSetTags、onDelTags、onListTags是tag相关操作的回调；
 * onNotificationClicked在通知被点击时回调； onUnbind是解绑结果的回调。
 */
public class PushMessageReceiver extends FrontiaPushMessageReceiver {

	/**
	 * Log tag used by every callback in this receiver.
	 */
	public static final String TAG = PushMessageReceiver.class.getSimpleName();

	/**
	 * 绑定请求完成后的回调，成功时保存绑定信息。
	 * 
	 * @param context   BroadcastReceiver的执行Context
	 * @param errorCode 绑定接口返回值，0 - 成功
	 * @param appId     应用id
	 * @param userId    应用user id
	 * @param channelId 应用channel id
	 * @param requestId 向服务端发起的请求id
	 */
	@Override public void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="+ appId + " userId=" + userId + " channelId=" + channelId+ " requestId=" + requestId;
		Utils.printLog(TAG, responseString);

		// Only errorCode 0 counts as a bind; on any other code nothing is stored and the bind flag
		// is left as it was.
		if(errorCode == 0){
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("bd_appid", appId);
			editor.putString("bd_channel_id", channelId);
			editor.putString("bd_user_id", userId);
			// commit() writes synchronously, so the ids are on disk before Utils.setBind runs.
			editor.commit();
			
			Utils.setBind(context, true);
		}		
	}

	/**
	 * 接收透传消息的函数
	 * @param context 上下文
	 * @param message 推送的消息
	 * @param customContentString 自定义内容
	 */
	@Override public void onMessage(Context context, String message, String customContentString) {
		String messageString = "透传消息 message=" + message + " customContentString=" + customContentString;
		Utils.printLog(TAG, messageString);
		// 解析消息中的callback和params
		if (!TextUtils.isEmpty(message)) {
			// The message must be a JSON object with a string "callback" and an object "params";
			// if either is missing or mistyped, the JSONException is only printed and nothing is
			// dispatched.
			try {
				JSONObject customJson = new JSONObject(message);
				String callback = customJson.getString("callback");
				GsonBuilder gsonb = new GsonBuilder();
				Gson gson = gsonb.create();
				
				// Gson maps the "params" object onto MatchV2Params by field name, so keys that
				// have no matching field are ignored.
				MatchV2Params params = gson.fromJson(customJson.getJSONObject("params").toString(), MatchV2Params.class);
				Utils.printLog(TAG, "callback >> "+callback);
				VideoParserHelpers.matchV2(context, params, callback);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context   上下文
	 * @param title       推送的通知的标题
	 * @param description 推送的通知的描述
	 * @param customContentString 自定义内容，为空或者json字符串
	 */
	@Override public void onNotificationClicked(Context context, String title, String description, String customContentString) {
		String notifyString = "通知点击 title=" + title + " description=" + description + " customContent=" + customContentString;
		Log.d(TAG, notifyString);

		// The intent is always started at the end, so every branch below only chooses its target
		// class and extras.
		Intent aIntent = new Intent();
		// 在通知消息中获取扩展字段
		if (customContentString != null && !"".equals(customContentString)) {
			String mId = "";
			String mSid = "";
			String mName ="";
			 // Defaults survive a parse failure: "id" uses optString and never throws, but a
			 // missing "sid", "name" or "type" stops parsing there. For example,
			 // {"id":"7","sid":"s1"} leaves mName as "" and mType as "match", which routes to
			 // GameDetailActivity.
			 String mType = "match";
			try {
				JSONObject customJson = new JSONObject(customContentString);
				mId = customJson.optString("id");
				mSid = customJson.getString("sid");
				mName = customJson.getString("name");
				mType = customJson.getString("type");
			} catch (JSONException e) {
				Log.d(TAG, "parse message as json exception " + e);
			}
			
		
			//更新通知点击量
			try {
				// The whole custom JSON is URL-encoded into the json query parameter, so the
				// counting request carries exactly what the notification carried, whatever its
				// type.
				String refreshURL = Config.NOTIFICATION_CALLBACK_URL+"?json="+URLEncoder.encode(customContentString,"UTF-8");
				Utils.printLog(TAG, "url encode >>> " + URLEncoder.encode(customContentString,"UTF-8"));
				new RefreshCountAsyncTask(context).execute(refreshURL);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// A BroadcastReceiver context is not an Activity, so Android requires
			// FLAG_ACTIVITY_NEW_TASK to start an activity from here.
			aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Log.d(TAG, "mType >>> " + mType);
			if (mType.equals("video")) {
				aIntent.setClass(context, VideoDetailActivity.class);
				aIntent.putExtra("notification_content", description);
				Bundle bundle = new Bundle();
				bundle.putString("video_sid",mSid);
				bundle.putString("video_name",mName);
				bundle.putBoolean("is_notification", true);
				aIntent.putExtras(bundle);
			} else if (mType.equals("news")) {
				// News opens NativeNewsDetailActivity when AndroidUtils.hasHoneycomb() is true,
				// otherwise NewsDetailActivity; both get the same extras.
				if (AndroidUtils.hasHoneycomb()) {
					aIntent.setClass(context, NativeNewsDetailActivity.class);
					
					
				} else {
					aIntent.setClass(context, NewsDetailActivity.class);
				}
				aIntent.putExtra("notification_title", title);
				aIntent.putExtra("notification_content", description);
				Bundle bundle = new Bundle();
				bundle.putString("news_sid",mSid);
				bundle.putInt("news_comm_count",0);
				bundle.putBoolean("is_notification", true);
				aIntent.putExtras(bundle);
			} else if (mType.equals("photo")) {
				aIntent.setClass(context, GalleryActivity.class);
				aIntent.putExtra("notification_title", title);
				aIntent.putExtra("notification_content", description);
				Bundle bundle = new Bundle();
				bundle.putString("album_sid",mSid);
				bundle.putString("album_name",mName);
				bundle.putBoolean("is_notification", true);
				aIntent.putExtras(bundle);
			} else if (mType.equals("group")) {
				aIntent.setClass(context, CircleActivity.class);
				aIntent.putExtra("notification_title", title);
				aIntent.putExtra("notification_content", description);
				Bundle bundle = new Bundle();
				bundle.putString("extraGroupSid", mSid);
				aIntent.putExtras(bundle);
				
			} else if (mType.equals("topic")) {
				aIntent.setClass(context, CircleDetailActivity.class);
				aIntent.putExtra("notification_title", title);
				aIntent.putExtra("notification_content", description);
				Bundle bundle = new Bundle();
				bundle.putString("extraCircleDetailSid", mSid);
				bundle.putBoolean("extraCircleReply", false);
				aIntent.putExtras(bundle);
				
			} else if (mType.equals("collection")) {
				aIntent.setClass(context, RecommendSubsetActivity.class);
				aIntent.putExtra("notification_title", title);
				aIntent.putExtra("notification_content", description);
				Bundle bundle = new Bundle();
				bundle.putString("extraSid", mSid);
				aIntent.putExtras(bundle);
				
			} else if (mType.equals("webview")) {
				aIntent.setClass(context, WebViewActivity.class);
				aIntent.putExtra("notification_title", title);
				aIntent.putExtra("notification_content", description);
				Bundle bundle = new Bundle();
				// For webview pushes the "name" field carries the page URL, and the title is
				// passed as an empty string.
				bundle.putString("url", mName);
				bundle.putString("title","");
				bundle.putBoolean("is_notification", true);
				aIntent.putExtras(bundle);
			} else if (mType.equals("reply")) {
				aIntent.setClass(context, CommentActivity.class);
				aIntent.putExtra("notification_title", title);
				aIntent.putExtra("notification_content", description);
				Bundle bundle = new Bundle();
				bundle.putString("commSid",mSid);
				// Reply notifications are the only ones besides games that use "id", passing it as
				// the reply to open.
				bundle.putString("replyId",mId);
				bundle.putBoolean("is_notification", true);
				aIntent.putExtras(bundle);
			} else {
				aIntent.setClass(context, GameDetailActivity.class);
				aIntent.putExtra("notification_title", title);
				aIntent.putExtra("notification_content", description);
				Bundle bundle = new Bundle();
				bundle.putString("game_id",mId);
				bundle.putString("game_sid", mSid);
				bundle.putString("game_name", mName);
				bundle.putBoolean("is_notification", true);
				aIntent.putExtras(bundle);
			}
		} else {
			// With no custom content there is nothing to route on, so the tap simply opens
			// MainActivity with the title and description.
			aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			aIntent.setClass(context, MainActivity.class);
			aIntent.putExtra("notification_title", title);
			aIntent.putExtra("notification_content", description);
		}
		context.startActivity(aIntent);
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context     上下文
	 * @param errorCode   错误码
	 * @param successTags 设置成功的tag
	 * @param failTags    设置失败的tag
	 * @param requestId   请求id
	 */
	@Override public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {

		String s = "onUnbind errorCode=" + errorCode+ " requestId = " + requestId + "successTags  = " + (successTags.size() > 0 ? successTags.get(0) : "");
		// Stays 0 unless the first successful tag starts with "t_"; the text after those two
		// characters must parse as an int, so t_1024 gives programId 1024.
		Integer programId = 0;
		if(successTags.size()>0 && successTags.get(0).substring(0, 2).equals("t_")){
			if(successTags.size()>0)
				programId = Integer.parseInt(successTags.get(0).substring(2));
			Utils.printLog(TAG, "[onSetTags]" + programId);
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
			// Only the top task is requested; the list may be empty when the app has no task.
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);			 
			Utils.printLog(TAG, taskInfo.isEmpty() ? "" : taskInfo.get(0).topActivity.getShortClassName());
			Utils.printLog(TAG, GameDetailActivity.class.getSimpleName());
	        // getShortClassName gives the class name relative to the package with a leading dot,
	        // so this matches only when GameDetailActivity is the top activity of the current top
	        // task.
	        if(!taskInfo.isEmpty() && taskInfo.get(0).topActivity.getShortClassName().equals(".GameDetailActivity")){
	        	 Intent intent = new Intent();
				 intent.setClass(context.getApplicationContext(), GameDetailActivity.class);
				 // FLAG_ACTIVITY_SINGLE_TOP makes Android deliver the intent to an instance
				 // already on top through onNewIntent rather than stacking a new one.
				 intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				 // The receiving activity tells the set result apart from a delete result by the
				 // action extra and reads errorCode and programId alongside it.
				 intent.putExtra("errorCode", errorCode);
				 intent.putExtra("programId", programId);
				 intent.putExtra("action","onSetTags");
				 context.getApplicationContext().startActivity(intent);
	        }else{
	        	 Intent intent = new Intent();
				 intent.setClass(context.getApplicationContext(), MainActivity.class);
				 intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				 intent.putExtra("errorCode", errorCode);
				 intent.putExtra("programId", programId);
				 intent.putExtra("action","onSetTags");
				 context.getApplicationContext().startActivity(intent);
	        }			
		}else if(successTags.size()>0 && successTags.get(0).substring(5).equals("team_")){
			
		}
	}

	
	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context     上下文
	 * @param errorCode   错误码
	 * @param successTags 成功删除的tag
	 * @param failTags    删除失败的tag
	 * @param requestId   请求id
	 */
	@Override public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
		Integer programId = 0;
		// Mirrors onSetTags: a first tag shaped like t_<number> yields the program id, and the
		// same screen choice is made with action "onDelTags".
		if(successTags.size()>0 && successTags.get(0).substring(0, 2).equals("t_")){
			if(successTags.size()>0)
				programId = Integer.parseInt(successTags.get(0).substring(2));
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);			 
			Utils.printLog(TAG, taskInfo.isEmpty() ? "" : taskInfo.get(0).topActivity.getShortClassName());
	        // Routes to GameDetailActivity when it is on top and to MainActivity otherwise, so the
	        // screen showing the program can update its state.
	        if(!taskInfo.isEmpty() && taskInfo.get(0).topActivity.getShortClassName().equals(".GameDetailActivity")){
	        	 Intent intent = new Intent();
				 intent.setClass(context.getApplicationContext(), GameDetailActivity.class);
				 intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				 intent.putExtra("errorCode", errorCode);
				 intent.putExtra("programId", programId);
				 intent.putExtra("action","onDelTags");
				 context.getApplicationContext().startActivity(intent);
	        }else{
	        	 Intent intent = new Intent();
				 intent.setClass(context.getApplicationContext(), MainActivity.class);
				 intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				 intent.putExtra("errorCode", errorCode);
				 intent.putExtra("programId", programId);
				 intent.putExtra("action","onDelTags");
				 context.getApplicationContext().startActivity(intent);
	        }
		}else if(successTags.size()>0 && successTags.get(0).substring(5).equals("team_")){
			
		}
	}

	/**
	 * listTags() 的回调函数，不做处理。
	 *
	 * @param context   上下文
	 * @param errorCode 错误码
	 * @param tags      tag列表
	 * @param requestId 请求id
	 */
	@Override public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
		
	}

	/**
	 * 解绑的回调函数，成功时清除绑定状态。
	 * 
	 * @param context   上下文
	 * @param errorCode 错误码，0表示解绑成功
	 * @param requestId 请求id
	 */
	@Override public void onUnbind(Context context, int errorCode, String requestId) {
		String s = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
		// Only a successful unbind (code 0) clears the bind flag; a failed unbind leaves the app
		// marked as bound.
		if (errorCode == 0) {
			Utils.setBind(context, false);
		}
	}
	
	AlertDialog.Builder builder;
}
