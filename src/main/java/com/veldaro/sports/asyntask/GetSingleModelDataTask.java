/*
 * Loads a single object in three steps. The listener's onPreAction runs on the main thread with
 * the type given at construction. onDataLoaded then runs on the background thread with the first
 * URL unchanged. Finally onPostAction receives its result on the main thread.
 */
package com.veldaro.sports.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import com.veldaro.sports.utils.Utils;

public class GetSingleModelDataTask<T> extends AsyncTask<String, Void, T> {
	private static final String TAG = "GetPullViewRefreshDataTask";
	private OnDataLoadListener<T> mCallback;
	private Integer typePull;

	public interface OnDataLoadListener<T> {
		void onPreAction(int type);

		T onDataLoaded(String url);

		void onPostAction(T result, int type);
	}

	public GetSingleModelDataTask(OnDataLoadListener<T> callback,
			Context context, Integer typSin) {
		super();
		this.mCallback = callback;
		this.typePull = typSin;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.mCallback.onPreAction(typePull);
	}

	@Override
	protected T doInBackground(String... params) {
		Utils.printLog(TAG, "[GetPullViewRefreshDataTask] " + params[0]);
		T WinResult = null;
		// Whatever the listener returns, null included, goes straight to onPostAction.
		WinResult = this.mCallback.onDataLoaded(params[0]);
		return WinResult;
	}

	@Override
	protected void onPostExecute(T result) {
		super.onPostExecute(result);
		this.mCallback.onPostAction(result, typePull);
	}

}
