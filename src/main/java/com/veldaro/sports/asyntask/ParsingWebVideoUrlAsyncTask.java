/*
 * Fetches a page with a given user agent on a background thread and pulls a video URL out of it
 * with a regex. When nothing is captured, it falls back to a backup link. The listener then
 * receives the result along with the name, backup type, whether the backup was used, the user
 * agent and the original URL, all held from construction.
 */
package com.veldaro.sports.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParsingWebVideoUrlAsyncTask extends AsyncTask<String, Void, String> {
	private static final String TAG = "ParsingWebVideoUrlAsyncTask";
	private OnVideoUrlParsedListener mCallback;
	private String pattern = "";
	private String vname = "";
	private String backupType = "";
	private String backupLink = "";
	private boolean isBackup = false;
	private String ua = "";
	private String oriUrl = "";
	private Context mContext;

	public interface OnVideoUrlParsedListener {
		public void onVideoUrlParsed(String result, String vname, String type,
				boolean isBackup, String ua, String oriUrl);
	}

	public ParsingWebVideoUrlAsyncTask(String pattern, String vname,
			String backupType, String backupUrl, String ua, String oriUrl,
			Context context, OnVideoUrlParsedListener callback) {
		super();
		this.pattern = pattern;
		this.vname = vname;
		this.backupType = backupType;
		this.backupLink = backupUrl;
		this.ua = ua;
		this.oriUrl = oriUrl;
		this.mContext = context;
		this.mCallback = callback;

	}

	@Override
	protected String doInBackground(String... params) {
		String val = "";

		String urlContent = this.loadStringFromNetwork(params[0], ua);
		Utils.printLog(TAG, "pattern ++ " + pattern);
		Utils.printLog(TAG, "urlContent ++ " + urlContent);
		// With an empty pattern no matching happens, and the result is the empty string rather
		// than the backup link. Otherwise the first match's group 1 becomes the result, so the
		// pattern needs at least one capturing group. With no match or an empty capture,
		// backupLink is used and isBackup is set; onPostExecute reads that flag later.
		if (!pattern.equals("")) {
			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(urlContent);
			boolean result1 = m.find();
			if (result1) {
				val = m.group(1);
				String regexRes = m.group(0);
				Utils.printLog(TAG, "<<<<<<<<<val<<<<" + val);
				Utils.printLog(TAG, "<<<<<<<<<regexRes<<<<" + regexRes);
			}
			if (val.equals("")) {
				val = backupLink;
				isBackup = true;
			}
		}

		return val;
	}

	/* 下载页面内容 */

	public String loadStringFromNetwork(String url, String ua) {

		String urlContent = "";
		urlContent = ZbbUtils.requestStringFromServerByUa(url, mContext, ua);

		return urlContent;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		this.mCallback.onVideoUrlParsed(result, vname, backupType, isBackup,
				ua, oriUrl);
	}

}
