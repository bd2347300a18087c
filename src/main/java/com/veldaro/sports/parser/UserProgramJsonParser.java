/*
 * Downloads JSON from a URL and turns its top-level "games" array of team entries into UserProgram
 * objects, each holding the SimpleGame list built from that team's own nested "games" array. parse
 * fills a local list and publishes it to programs only after every team and game has parsed, so
 * getPrograms either returns the complete result of a successful call, the earlier value, or null
 * if no call has yet succeeded. Any JSONException aborts the whole batch rather than skipping one
 * bad entry.
 */
package com.veldaro.sports.parser;

import android.content.Context;

import com.veldaro.sports.models.SimpleGame;
import com.veldaro.sports.models.UserProgram;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProgramJsonParser {
	/**
	 * Stays null until a parse call receives a non-null JSON object and reads it without a
	 * JSONException; each successful call replaces the whole list.
	 */
	private List<UserProgram> programs = null;

	private static final String TAG_GAMES = "games";
	private static final String TAG_TEAM_ID = "team_id";
	private static final String TAG_TEAM_SID = "team_sid";
	private static final String TAG_TEAM_NAME = "team_name";
	private static final String TAG_TEAM_LOGO = "team_logo";
	private static final String TAG_CURRENT = "current";
	
	// 游戏CONST定义
	private static final String TAG_ID = "id";
	private static final String TAG_SID = "sid";
	private static final String TAG_TIME = "time";
	private static final String TAG_NAME = "name";
	private static final String TAG_STATUS = "status";
	private static final String TAG_TIME_NAME = "timeName";
	private static final String TAG_DIG = "dig";
	private static final String TAG_INFO = "info";
	private static final String TAG_SOURCE = "source";
	private static final String TAG_LEAGUE_DESC = "leagueDesc";
	private static final String TAG_IS_IMPORTANT = "isImportant";
	private static final String TAG_FONTCOLOR = "fontColor";
	private static final String TAG_MOBILE_TVS = "mobileTvs";
	
	private static final String TAG_HOMEINFO = "homeInfo";
	private static final String TAG_AWAYINFO = "guestInfo";
	private static final String TAG_SCORE = "score";
	private static final String TAG_LOGO = "logo";
	
	private static final String TAG = "UserProgramJsonParser";
	
	
	public void parse(String url, Context context) {
		// Built locally so a failure halfway never exposes a partial list; for example if the
		// third team throws, programs keeps its previous value.
		ArrayList<UserProgram> tmpPrograms = new ArrayList<UserProgram>();
		JSONParser jParser = new JSONParser();
		try {
			JSONObject json = jParser.getJSONFromUrl(url, context);
			if (null != json) {
				JSONArray gameDom = json.getJSONArray(TAG_GAMES);
				for (int i = 0;i < gameDom.length(); ++i) {
					JSONObject gad = gameDom.getJSONObject(i);
					
					Integer teamId = gad.getInt(TAG_TEAM_ID);
					String teamSid = gad.getString(TAG_TEAM_SID);
					String teamName = gad.getString(TAG_TEAM_NAME);
					String teamLogo = gad.getString(TAG_TEAM_LOGO);
					// Defaults to false when the key is absent, because getBoolean would throw on
					// a missing key; a present but non-boolean value still throws and aborts the
					// parse.
					Boolean current = false;
					if (gad.has(TAG_CURRENT)) {
						current = gad.getBoolean(TAG_CURRENT);
					}
					
					ArrayList<SimpleGame> sgList = new ArrayList<SimpleGame>();
					// The per-team game list reuses the same "games" key as the top-level team
					// array.
					JSONArray gDomArr = gad.getJSONArray(TAG_GAMES);
					for (int j = 0;j < gDomArr.length();++j) {
						JSONObject gaDetail = gDomArr.getJSONObject(j);
						// Every field read with get* is required, so one game missing any of them
						// aborts the entire parse, not just that game.
						Integer id = gaDetail.getInt(TAG_ID);
						String sid = gaDetail.getString(TAG_SID);
						String name = gaDetail.getString(TAG_NAME);
						Integer time = gaDetail.getInt(TAG_TIME);
						Integer status = gaDetail.getInt(TAG_STATUS);
						String timeName = gaDetail.getString(TAG_TIME_NAME);
						Integer dig = gaDetail.getInt(TAG_DIG);
						String info = gaDetail.getString(TAG_INFO);
						String source = gaDetail.getString(TAG_SOURCE);
						String legueDesc = gaDetail.getString(TAG_LEAGUE_DESC);
						Boolean isImportant = gaDetail.getBoolean(TAG_IS_IMPORTANT);
						String fontColor = gaDetail.getString(TAG_FONTCOLOR);
						
						JSONArray mTvsArr = gaDetail.getJSONArray(TAG_MOBILE_TVS);
						List<String> mobileTvs = new ArrayList<String>();
						for (int k = 0; k < mTvsArr.length(); ++k) {
							String mtv = mTvsArr.getString(k);
							mobileTvs.add(mtv);
						}
						
						String homeSid = "";
						String homeName = "";
						String homeLogo = "";
						String homeScore = "";
						String awaySid = "";
						String awayName = "";
						String awayLogo = "";
						String awayScore = "";
						// optJSONObject returns null when the key is absent or not an object,
						// leaving the empty-string defaults; once the object exists, name, logo
						// and score are all required.
						if (null != gaDetail.optJSONObject(TAG_HOMEINFO)) {
							JSONObject homeInfo = gaDetail.getJSONObject(TAG_HOMEINFO);
							homeName = homeInfo.getString(TAG_NAME);
							homeLogo = homeInfo.getString(TAG_LOGO);
							homeScore = homeInfo.getString(TAG_SCORE);
						}
						if (null != gaDetail.optJSONObject(TAG_AWAYINFO)) {
							JSONObject awayInfo = gaDetail.getJSONObject(TAG_AWAYINFO);
							awayName = awayInfo.getString(TAG_NAME);
							awayLogo = awayInfo.getString(TAG_LOGO);
							awayScore = awayInfo.getString(TAG_SCORE);
						}
						sgList.add(new SimpleGame(id, sid, time, name, status, 0, timeName, dig, info, 
								source, homeSid, homeName, homeLogo, homeScore, awaySid, awayName, awayLogo, awayScore, 
								isImportant, fontColor, mobileTvs, legueDesc));
					}
					tmpPrograms.add(new UserProgram(teamId, teamName, teamSid, "", teamLogo, current, sgList));
				}
				// Reached only after every team parsed, so this single assignment publishes the
				// complete list.
				programs = tmpPrograms;
			}
		} catch (JSONException e) {
			// On failure programs is left untouched.
			Utils.printLog(TAG, "programs null");
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null until a parse succeeds, so callers must check before use.
	 */
	public List<UserProgram> getPrograms() {
		return programs;
	}
}
