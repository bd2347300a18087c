package com.veldaro.sports.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.veldaro.sports.Application;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RewardUtils {

	private static final String TAG = "RewardUtils";

	/**
	 * Reports a finished coin task of the signed-in user to the daily task service: type 1 opening
	 * the app, 2 a comment, 3 a guess, 10 the first login. The server answers with the new
	 * balance in data.reward, which replaces the stored one.
	 */
	public static void bonusForUser(final Context context, final int type) {
		SuboStringRequest request = new SuboStringRequest(context, Request.Method.POST,
				Config.GET_DAILY_TASK_STATUS_URL, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Utils.printLog(TAG, "bonusForUser >> " + response);
						try {
							JSONObject jo = new JSONObject(response);
							if (jo.optBoolean("success") && jo.has("data")) {
								OptionHelper.updateAccountUReward(context,
										jo.getJSONObject("data").getInt("reward"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("type", String.valueOf(type));
				return params;
			}
		};
		Application.getLastInstance().addToRequestQueue(request);
	}
}
