package com.veldaro.sports.parser;

import android.content.Context;

import com.veldaro.sports.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(Utils.asciiUrl(url)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Utils.printLog(TAG, url + " >> HTTP " + conn.getResponseCode());
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			Utils.printLog(TAG, url + " >> " + e.toString());
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
