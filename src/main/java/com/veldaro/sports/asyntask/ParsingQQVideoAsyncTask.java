/*
 * Lets a listener do its own work in three stages: onPreAction on the main thread, onDataLoaded
 * with the first URL on the background thread, and onPostAction on the main thread with the string
 * onDataLoaded returned.
 */
package com.veldaro.sports.asyntask;

import android.os.AsyncTask;

public class ParsingQQVideoAsyncTask extends AsyncTask<String, Void, String> {
	private OnQQParseListener mCallback;

	public interface OnQQParseListener {
		public void onPreAction();

		public String onDataLoaded(String url);

		public void onPostAction(String result);

	}

	public ParsingQQVideoAsyncTask(OnQQParseListener callback) {
		super();
		this.mCallback = callback;
	}

	@Override
	protected String doInBackground(String... params) {
		return this.mCallback.onDataLoaded(params[0]);

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		this.mCallback.onPostAction(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.mCallback.onPreAction();
	}

}
