/*
 * Loads one game's detail. The listener's onPreAction runs first on the main thread.
 * GameDetailJsonParser then parses the first URL on the background thread. Finally onPostAction
 * receives the parsed GameDetail, or null when the parse reports failure.
 */
package com.veldaro.sports.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import com.veldaro.sports.models.GameDetail;
import com.veldaro.sports.parser.GameDetailJsonParser;

public class InitDetailDataAsyTask extends
		AsyncTask<String, Void, GameDetail> {
	private Context mContext;
	public OnGameDetailLoadListener mCallback;

	public InitDetailDataAsyTask(Context context, OnGameDetailLoadListener callback) {
		super();
		this.mContext = context;
		this.mCallback = callback;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.mCallback.onPreAction();
	}

	@Override
	protected void onPostExecute(GameDetail result) {
		super.onPostExecute(result);
		this.mCallback.onPostAction(result);
	}

	@Override
	protected GameDetail doInBackground(String... params) {
		return loadJSONFromNetwork(params[0]);
	}

	private GameDetail loadJSONFromNetwork(String url) {
		GameDetail _gameDetail = null;
		GameDetailJsonParser gDJParser = new GameDetailJsonParser();
		// parse reports success as a boolean, and getGameDetail is read only when it is true.
		boolean res = gDJParser.parse(url,mContext);
		if (res) {
			_gameDetail = gDJParser.getGameDetail();
		} else {
			_gameDetail = null;
		}
		return _gameDetail;
	}
	
	public interface OnGameDetailLoadListener {
		public void onPreAction();

		public void onPostAction(GameDetail gameDetail);
	}

}
