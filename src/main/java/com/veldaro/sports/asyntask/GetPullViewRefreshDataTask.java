/*
 * Runs one list load for a pull-to-refresh view. The listener is called before and after the load
 * with the pull type fixed at construction. Its onDataLoaded runs on the background thread with
 * the URL plus a timestamp in seconds. An empty result calls PingUtils.setPing before the listener
 * receives the list.
 */
package com.veldaro.sports.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import com.veldaro.sports.utils.PingUtils;
import com.veldaro.sports.utils.Utils;

import java.util.List;

public class GetPullViewRefreshDataTask<T> extends
		AsyncTask<String, Void, List<T>> {
	private static final String TAG = "GetPullViewRefreshDataTask";
	private OnDataLoadListener<T> mCallback;
	private Integer typePull;
	private Context mContext;

	public interface OnDataLoadListener<T> {
		void onPreAction(int type);

		List<T> onDataLoaded(String url);

		void onPostAction(List<T> result, int type);
	}

	public GetPullViewRefreshDataTask(OnDataLoadListener<T> callback,
			Context context, Integer typSin) {
		super();
		this.mCallback = callback;
		this.typePull = typSin;
		this.mContext = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.mCallback.onPreAction(typePull);
	}

	@Override
	protected List<T> doInBackground(String... params) {
		Utils.printLog(TAG, "[GetPullViewRefreshDataTask] " + params[0]);
		List<T> listSingWinReulst = null;
		String url = params[0];
		// The timestamp in seconds is appended as a bare query item: after & when the URL already
		// has a query, otherwise after ?. For example, ".../list?page=2" at time T becomes
		// ".../list?page=2&T".
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		if (url.indexOf("?") >= 0) {
			listSingWinReulst = this.mCallback.onDataLoaded(url + "&"
					+ timestamp);

		} else {
			listSingWinReulst = this.mCallback.onDataLoaded(url + "?"
					+ timestamp);

		}
		return listSingWinReulst;

	}

	@Override
	protected void onPostExecute(List<T> result) {
		super.onPostExecute(result);
		if (result.size() == 0) {
			PingUtils.setPing(mContext);
		}
		this.mCallback.onPostAction(result, typePull);
	}

}
