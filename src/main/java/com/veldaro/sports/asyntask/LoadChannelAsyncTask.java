/*
 * Fetches channel groups with ChannelGroupJsonParser on a background thread and passes the
 * resulting list to the listener on the main thread. The parser is given the application context,
 * not the context passed in.
 */
package com.veldaro.sports.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import com.veldaro.sports.models.ChannelTvGroup;
import com.veldaro.sports.parser.ChannelGroupJsonParser;

import java.util.List;

public class LoadChannelAsyncTask extends
		AsyncTask<String, Void, List<ChannelTvGroup>> {
	private OnChannelLoadedListener mCallback;
	private Context mContext;

	public interface OnChannelLoadedListener {
		public void onChannelLoaded(List<ChannelTvGroup> ctgist);
	}

	public LoadChannelAsyncTask(OnChannelLoadedListener callback,
			Context context) {
		super();
		this.mCallback = callback;
		this.mContext = context;
	}

	@Override
	protected List<ChannelTvGroup> doInBackground(String... params) {
		return loadJSONFromNetwork(params[0]);
	}

	@Override
	protected void onPostExecute(List<ChannelTvGroup> ctgist) {
		super.onPostExecute(ctgist);
		this.mCallback.onChannelLoaded(ctgist);
	}

	private List<ChannelTvGroup> loadJSONFromNetwork(String url) {
		List<ChannelTvGroup> channelGroupMap = null;
		ChannelGroupJsonParser channelJsonParser = new ChannelGroupJsonParser();
		// parse's return value is not checked; the result comes from getChannelGroups alone.
		channelJsonParser.parse(url, mContext.getApplicationContext());
		channelGroupMap = channelJsonParser.getChannelGroups();
		return channelGroupMap;
	}
}
