package com.veldaro.sports.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.veldaro.sports.R;

import java.util.Map;

/**
 * A request on behalf of the signed-in user: it carries the user's id in the "uid" cookie, as
 * the app's uploads do.
 */
public class SuboStringRequest extends ZbbStringRequest {

	public SuboStringRequest(Context context, int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(context, method, url, listener, errorListener);
	}

	public SuboStringRequest(Context context, int method, String url,
			Response.Listener<String> listener) {
		super(context, method, url, listener, null);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = super.getHeaders();
		String userId = OptionHelper.readString(mContext, R.string.option_userid, null);
		if (!TextUtils.isEmpty(userId)) {
			headers.put("Cookie", "uid=" + userId);
		}
		return headers;
	}
}
