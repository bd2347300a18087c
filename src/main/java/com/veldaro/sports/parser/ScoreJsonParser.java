/*
 * Fetches a live-score JSON object and copies its home and guest scores, status text and remaining
 * time into the one GameScore the parser owns for its lifetime. Each parse call overwrites that
 * same object, which callers read through getGameScore.
 */
package com.veldaro.sports.parser;

import android.content.Context;

import com.veldaro.sports.models.GameScore;
import com.veldaro.sports.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreJsonParser {
	private GameScore gameScore;

	private static final String TAG = "ScoreJsonParser";
	private static final String TAG_GUEST_SCORE = "guestScore";
	private static final String TAG_HOME_SCORE = "homeScore";
	private static final String TAG_NOW_STATUS = "nowStatus";
	private static final String TAG_STATUS = "status";
	private static final String TAG_RESTTIME = "restTime";
	
	public ScoreJsonParser() {
		this.gameScore = new GameScore();
	}

	public void parse(String url, Context context) {
		Utils.printLog(TAG, url);

		JSONParser jParser = new JSONParser();
		JSONObject json = jParser.getJSONFromUrl(url, context);
		// Without JSON, the score object keeps the values it already had.
		if (json == null) {
			return;
		}

		// All five keys are read before any setter runs, so a missing key throws before gameScore
		// changes, and it keeps its earlier values.
		try {
			String homeScore = json.getString(TAG_HOME_SCORE);
			String guestScore = json.getString(TAG_GUEST_SCORE);
			String nowStatus = json.getString(TAG_NOW_STATUS);
			Integer status = json.getInt(TAG_STATUS);
			String restTime = json.getString(TAG_RESTTIME);
			
			this.getGameScore().setGuestScore(guestScore);
			this.getGameScore().setHomeScore(homeScore);
			this.getGameScore().setNowStatus(nowStatus);
			// An empty restTime is replaced by a fixed label for status 1, 2 or 3; any other
			// status keeps the empty string.
			if (restTime.equals("")){
				if (status==1)
					restTime = "未开始";
				else if (status==2)
					restTime = "正在进行";
				else if (status==3)
					restTime = "已经结束";
			}
			this.getGameScore().setRestTime(restTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the same instance on every call, so a caller holding it sees later parse results.
	 */
	public GameScore getGameScore() {
		return gameScore;
	}
}
