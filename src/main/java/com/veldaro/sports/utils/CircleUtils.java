/*
 * Static helpers for moderation and like actions on topics and posts. Each one builds a
 * SuboStringRequest and adds it to the queue held by Application.getLastInstance(). banUser and
 * recommendTopic send POST form fields through getParams, while deleteTopic and both like calls
 * put the identifiers into a GET URL. Where a reply is parsed, it is read as JSON, its message is
 * shown in a Toast, and the OnCircleUtilsCallback is called only when the server reports success.
 */
package com.veldaro.sports.utils;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.veldaro.sports.Application;
import com.veldaro.sports.models.GameRichPost;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleUtils {

	private static final String TAG = "CircleUtils";
	
	/**
	 * Lets the caller update its view after a confirmed action; each method echoes the flag it was
	 * given, so the caller knows which kind of item changed.
	 */
	public interface OnCircleUtilsCallback{
		void onTopicDelCallback();
		void onTopicRecommCallback(boolean isDel);
		void onBanUserCallback(boolean isPost);
	}
	
	/**
	 * isPost chooses the target: when true the post is addressed by postId and topicSid is
	 * ignored, otherwise the reverse; blockUserid, intval and reason are sent as decimal strings.
	 */
	public static void banUser(final Context context, final String topicSid, final String postId, final int blockUserid, final int intval, final int reason, final boolean isPost, final OnCircleUtilsCallback mCallback){
		SuboStringRequest jsonObjReq = new SuboStringRequest(context, Request.Method.POST,
				Config.BLOCK_USER_URL, new Response.Listener<String>() {
					@Override
					public void onResponse(String content) {
						Utils.printLog(TAG, "BLOCK_USER_URL >> " + content);
						try {
							JSONObject jo = new JSONObject(content);
							// A body that is not JSON, or that lacks "success" or "msg", falls
							// into the catch and shows the same failure toast as a network error.
							if (jo.getBoolean("success")) {
								Toast.makeText(context, jo.getString("msg"), Toast.LENGTH_SHORT).show();
								// mCallback is dereferenced without a check, so it must be
								// non-null whenever the server reports success.
								mCallback.onBanUserCallback(isPost);
							} else {
								Toast.makeText(context, jo.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, "封禁失败，请联系技术人员", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// networkResponse is null when no HTTP reply arrived, for example on a
						// timeout, so the body is logged only when one exists.
						NetworkResponse response = error.networkResponse;
						if(response != null && response.data != null){
							String json = new String(response.data);
							Utils.printLog(TAG, "volley error >>" + json);
						}
						Toast.makeText(context, "封禁失败，请联系技术人员", Toast.LENGTH_SHORT).show();
					}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();

				// Exactly one of the commentId or topicSid fields is sent, together with resource,
				// which names the kind of item.
				if (isPost) {
					params.put("resource", "post");
					params.put("commentId", postId);
				} else {
					params.put("resource", "topic");
					params.put("topicSid", topicSid);
				}
				params.put("block_user", "1");
				params.put("userid", String.valueOf(blockUserid));
				params.put("intval", String.valueOf(intval));
				params.put("reason", String.valueOf(reason));
				return params;
			}
		};
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}
	
	/**
	 * The topic id goes into the URL path rather than the form fields, and the request is a GET.
	 */
	public static void deleteTopic(final Context context, String sid, final OnCircleUtilsCallback mCallback){
		SuboStringRequest jsonObjReq = new SuboStringRequest(context, Request.Method.GET,
				Config.TOPIC_DELETE_URL + "/sid/" + sid, new Response.Listener<String>() {
					@Override
					public void onResponse(String content) {
						try
						{
							JSONObject jo = new JSONObject(content);
							// Unlike the other replies here, "success" is read as a number, and
							// any value above zero counts as success, while the text comes from
							// "message", not "msg".
							if(jo.getInt("success") > 0){
								mCallback.onTopicDelCallback();
							}
							// The server message is shown whether or not the deletion succeeded.
							Toast.makeText(context, jo.getString("message"), Toast.LENGTH_SHORT).show();
						}
						catch (JSONException e){
							e.printStackTrace();
							Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					// Network errors are ignored: no toast appears and the callback is not called.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
		});

		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}
	
	/**
	 * isDel selects the "del" or "add" method and is handed back unchanged to
	 * onTopicRecommCallback.
	 */
	public static void recommendTopic(final Context context, final String sid, final boolean isDel, final OnCircleUtilsCallback mCallback){
		SuboStringRequest jsonObjReq = new SuboStringRequest(context, Request.Method.POST,
				Config.UPDATE_RECOMMEND_TOPIC_URL, new Response.Listener<String>() {
					@Override
					public void onResponse(String content) {
						Utils.printLog(TAG, "content >> " + content);
						try {
							JSONObject jo = new JSONObject(content);
							if (jo.getBoolean("success")) {
								mCallback.onTopicRecommCallback(isDel);
							}
							Toast.makeText(context, jo.getString("msg"), Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							// A reply that fails to parse is only printed, so the user sees no
							// toast.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						NetworkResponse response = error.networkResponse;
						if(response != null && response.data != null){
							String json = new String(response.data);
							Utils.printLog(TAG, "volley error >>" + json);
						}
					}
		}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("sid", sid);
				if(isDel){
					params.put("method", "del");
				} else {
					params.put("method", "add");
				}
				return params;
			}
		};
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
		
	}
	
	/**
	 * A null post sends nothing; the reply and any error are both discarded.
	 */
	public static void requestLikeComm(final Context context, final GameRichPost curPost){
		if(curPost != null){
			// The post id and item sid go into the query string, together with a fixed jsonp
			// parameter.
			String url = Config.SUPPORT_COMM_URL + "?post=" + curPost.getId() + "&item=" + curPost.getItemSid() + "&jsonp=mobile_jsonp";
			SuboStringRequest jsonObjReq = new SuboStringRequest(context, Request.Method.GET,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String content) {
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});

			Application.getLastInstance().addToRequestQueue(jsonObjReq);
		}
		
	}
	
	public static void requestLikeTopic(final Context context, String sid){
		String url = Config.TOPIC_LIKE_URL + "/sid/" + sid;
		SuboStringRequest jsonObjReq = new SuboStringRequest(context, Request.Method.GET,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String content) {
						// The toast appears for any successful HTTP reply, without reading the
						// body.
						Toast.makeText(context, "赞+1", Toast.LENGTH_SHORT).show();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}

}
