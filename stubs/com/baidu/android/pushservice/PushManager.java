/*
 * Stand-in for the Baidu push SDK's PushManager: there is no push service here, so starting or
 * stopping binds nothing and no push arrives. Setting or deleting tags is answered as the service
 * answers it: a broadcast to the app's push receiver (a FrontiaPushMessageReceiver) reporting
 * every tag done (error code 0); written for this project.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
	private static int requestCount;

	public static void startWork(Context context, int loginType, String apiKey) {
	}

	public static void stopWork(Context context) {
	}

	public static void setTags(Context context, List<String> tags) {
		answerTags(context, FrontiaPushMessageReceiver.METHOD_SET_TAGS, tags);
	}

	public static void delTags(Context context, List<String> tags) {
		answerTags(context, FrontiaPushMessageReceiver.METHOD_DEL_TAGS, tags);
	}

	private static void answerTags(Context context, String method, List<String> tags) {
		Intent intent = new Intent(FrontiaPushMessageReceiver.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_METHOD, method);
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_ERROR_CODE, 0);
		intent.putStringArrayListExtra(FrontiaPushMessageReceiver.EXTRA_SUCCESS_TAGS, new ArrayList<String>(tags));
		intent.putStringArrayListExtra(FrontiaPushMessageReceiver.EXTRA_FAIL_TAGS, new ArrayList<String>());
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_REQUEST_ID, String.valueOf(++requestCount));
		context.sendBroadcast(intent);
	}
}
