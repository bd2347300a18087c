/*
 * Runs a nickname check through the listener: onPreAction on the main thread, then
 * onValidateReqeust with the first URL on the background thread, then onPostAction with the
 * returned JSON. The nickname given at construction is passed along with the JSON, so the listener
 * knows which nickname the answer belongs to.
 */
package com.veldaro.sports.asyntask;

import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * Respond to the onPreAction,onValidateReqeust and onPostAction event
 **/
public class ValidateNickNameAsyncTask extends
		AsyncTask<String, Void, JSONObject> {
	public OnNicknameSetupListener mCallback;
	public String nickname;

	public interface OnNicknameSetupListener {
		public void onPreAction();

		public JSONObject onValidateReqeust(String url);

		public void onPostAction(JSONObject json, String nickname);
	}

	public ValidateNickNameAsyncTask(OnNicknameSetupListener mCallback,
			String nickname) {
		this.mCallback = mCallback;
		this.nickname = nickname;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.mCallback.onPreAction();
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		return this.mCallback.onValidateReqeust(params[0]);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		this.mCallback.onPostAction(result, nickname);
	}

}
