/*
 * Sends one request URL through ZbbUtils.requestURIFromServer on a background thread. On the main
 * thread it passes the Boolean result to the listener together with the type, program id, time,
 * sid and program name given at construction, so the caller can tell which item the request
 * concerned.
 */
package com.veldaro.sports.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import com.veldaro.sports.utils.ZbbUtils;

public class FocusOnAsyncTask extends AsyncTask<String, Void, Boolean> {
	public interface OnAlarmSuccessListener {
		public void onAlarmSuccess(Integer type, Integer progId, Integer time,
				String sid, String proName, Boolean result);
	}

	private Integer type;
	private Integer progId;
	private Integer time;
	private String proName;
	private String sid;
	private Context mContext;
	private OnAlarmSuccessListener mCallback;

	public FocusOnAsyncTask(Context mContext, Integer type, Integer progId,
			Integer time, String sid, String proName,
			OnAlarmSuccessListener mCallback) {
		super();
		this.type = type;
		this.progId = progId;
		this.time = time;
		this.proName = proName;
		this.sid = sid;
		this.mContext = mContext;
		this.mCallback = mCallback;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Only the first URL passed to execute is used.
		return ZbbUtils.requestURIFromServer(params[0], mContext);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		mCallback.onAlarmSuccess(type, progId, time, sid, proName, result);

	}

}
