/*
 * Sends one statistics URL through ZbbUtils.refreshByHttpUrl on a background thread and returns
 * its Boolean. No onPostExecute is overridden, so nothing in this class acts on that result.
 */
package com.veldaro.sports.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

/** 刷新次数 **/
public class RefreshCountAsyncTask extends AsyncTask<String, Void, Boolean> {
	private Context context;

	public RefreshCountAsyncTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(String... param) {
		Utils.printLog("RefreshCountAsyncTask", "log >>>>> " + param[0]);
		return videoViewStat(param[0], context);
	}

	/** 请求URL **/
	private Boolean videoViewStat(String stat, Context context) {
		Boolean resp = false;
		resp = ZbbUtils.refreshByHttpUrl(stat, context);
		return resp;
	}
}
