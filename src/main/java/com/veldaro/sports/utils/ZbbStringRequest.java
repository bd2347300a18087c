package com.veldaro.sports.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * A Volley string request to the app's server that names the app and its version in the
 * User-Agent header, as the app's other requests to its server do.
 */
public class ZbbStringRequest extends StringRequest {

	protected final Context mContext;

	public ZbbStringRequest(Context context, int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		mContext = context;
	}

	public ZbbStringRequest(Context context, int method, String url,
			Response.Listener<String> listener) {
		this(context, method, url, listener, null);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
		try {
			headers.put("User-Agent", "tortefen android v" + mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return headers;
	}
}
