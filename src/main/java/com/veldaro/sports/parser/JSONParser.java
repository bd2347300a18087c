package com.veldaro.sports.parser;

import android.content.Context;

import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a URL with an HTTP GET, on the calling thread.
 */
public class JSONParser {

	private static final String TAG = "JSONParser";

	/** The body as a JSON object, or null when the request fails or the body is no JSON object. */
	public JSONObject getJSONFromUrl(String url, Context context) {
		try {
			return new JSONObject(getJSONContentFromUrl(url, context));
		} catch (JSONException e) {
			Utils.printLog(TAG, "Error parsing data " + e.toString());
			return null;
		}
	}

	/** The body as a string (UTF-8), or "" when the request fails. */
	public String getJSONContentFromUrl(String url, Context context) {
		return ZbbUtils.requestStringFromServer(url, context);
	}
}
