/*
 * Downloads one JSON document through JSONParser and turns it into three results, read back
 * through the getters: day-by-day schedules of games, a list of recommend columns, and an optional
 * list of sub-recommend columns. parse must run before the getters return anything. programs stays
 * null until the whole games array has parsed. Both recommend lists are created once per instance
 * and parse only ever appends to them, so calling parse twice on one instance accumulates their
 * entries.
 */
package com.veldaro.sports.parser;

import android.content.Context;

import com.veldaro.sports.models.RecommendColumn;
import com.veldaro.sports.models.SimpleGame;
import com.veldaro.sports.models.SimpleProgram;
import com.veldaro.sports.models.ZbbTouchEvent;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramJsonParser {
	/**
	 * Stays null until a parse reads every day and every game without a JSONException; a failure
	 * inside the games array leaves it at its previous value.
	 */
	private ArrayList<SimpleProgram> programs = null;
	/**
	 * Created with the instance and only appended to by parse; entries added by a call that failed
	 * midway stay in the list.
	 */
	private List<RecommendColumn> recommendColumns = new ArrayList<RecommendColumn>();
	private List<RecommendColumn> subRecommendColumns = new ArrayList<RecommendColumn>();
	
	private static final String TAG = "ProgramJsonParser";
	private static final String TAG_GAMES = "games";
	private static final String TAG_YMD = "ymd";
	private static final String TAG_DATE = "date";
	private static final String TAG_NAME = "name";
	private static final String TAG_ID = "id";
	private static final String TAG_TIME = "time";
	private static final String TAG_SID = "sid";
	private static final String TAG_STATUS = "status";
	private static final String TAG_TIME_NAME = "timeName";
	private static final String TAG_DIG = "dig";
	private static final String TAG_INFO = "info";
	private static final String TAG_LEAGUE_DESC = "leagueDesc";
	private static final String TAG_IS_IMPORTANT = "isImportant";
	private static final String TAG_SOURCE = "source";
	private static final String TAG_MOBILE_TVS = "mobileTvs";
	
	private static final String TAG_FONTCOLOR = "fontColor";
	
	//vs
	private static final String TAG_HOMEINFO = "homeInfo";
	private static final String TAG_AWAYINFO = "guestInfo";
	private static final String TAG_LOGO = "logo";
	private static final String TAG_SCORE = "score";
	private static final String TAG_CURRENT = "current";
	//ReCommend
	private static final String TAG_RECOMMENDS = "recommends";
	private static final String TAG_TITLE = "title";
	private static final String TAG_THUMB = "thumb";
	private static final String TAG_THUMB_SID = "thumb_sid";
	private static final String TAG_DESC = "description";
	//TouchEvent
	private static final String TAG_TOUCHEVENT = "touchEvent";
	private static final String TAG_TYPE = "type";
	private static final String TAG_DATAURL = "dataUrl";
	private static final String TAG_DETAIL = "detail";
	//sub recommends
	private static final String TAG_SUB_RECOMMENDS = "subRecommends";
	
	/**
	 * Reads the top-level games array, then recommends, then the optional subRecommends, in that
	 * order; any missing required key throws JSONException, which ends the parse at that point and
	 * keeps whatever was already stored.
	 */
	public void parse(String url, Context context) {
		ArrayList<SimpleProgram> tmpPrograms = new ArrayList<SimpleProgram>();
		JSONParser jParser = new JSONParser();
		try {
			//Getting JSON from URL
			JSONObject json = jParser.getJSONFromUrl(url, context);
			// A null result from getJSONFromUrl skips all parsing, leaving programs and both lists
			// as they were.
			if(json != null) {
				//Games
				JSONArray gameDom = json.getJSONArray(TAG_GAMES);
				
				//Daily game
				for(int i = 0; i < gameDom.length(); i++) {
					// Each element is one day: its ymd and date strings, an optional current flag
					// and its own nested games array.
					JSONObject gad = gameDom.getJSONObject(i);
					String ymd = gad.getString(TAG_YMD);
					String date = gad.getString(TAG_DATE);
					// Defaults to false when the day has no current key; when the key is present,
					// getBoolean needs a boolean or a "true"/"false" string, or it throws.
					Boolean current = false;
					if (gad.has(TAG_CURRENT)) {
						current = gad.getBoolean(TAG_CURRENT);
					}
					
					//Detail game
					ArrayList<SimpleGame> sgList = new ArrayList<SimpleGame>();
					JSONArray gDomArr = gad.getJSONArray(TAG_GAMES);
					for(int j = 0; j < gDomArr.length(); j++){
						JSONObject gaDetail =  gDomArr.getJSONObject(j);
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
						Boolean isImportant= gaDetail.getBoolean(TAG_IS_IMPORTANT);
						String fontColor = gaDetail.getString(TAG_FONTCOLOR);
						// mobileTvs is required on every game; an empty array gives an empty list
						// rather than an error.
						JSONArray mTvsArr = gaDetail.getJSONArray(TAG_MOBILE_TVS);
						List<String> mobileTvs = new ArrayList<String>();
						for (int k = 0; k < mTvsArr.length(); k++) {
							String mtv = mTvsArr.getString(k);
							mobileTvs.add(mtv);
						}
						
						//VS teams
						String homeName = "";
						String homeSid = "";
						String homeLogo = "";
						String homeScore = "";
						String awaySid = "";
						String awayName = "";
						String awayLogo = "";
						String awayScore = "";
						// optJSONObject returns null when homeInfo is absent or not an object, so
						// such a game keeps empty strings for all four home fields; once the
						// object exists, sid, name, logo and score are all required.
						if (gaDetail.optJSONObject(TAG_HOMEINFO)!=null){
							JSONObject homeInfo =  gaDetail.getJSONObject(TAG_HOMEINFO);
							homeSid = homeInfo.getString(TAG_SID);
							homeName = homeInfo.getString(TAG_NAME);
							homeLogo = homeInfo.getString(TAG_LOGO);
							homeScore = homeInfo.getString(TAG_SCORE);
						}
						// The away side follows the same rule, read from the guestInfo key.
						if (gaDetail.optJSONObject(TAG_AWAYINFO)!=null){
							JSONObject awayInfo =  gaDetail.getJSONObject(TAG_AWAYINFO);
							awaySid = awayInfo.getString(TAG_SID);
							awayName = awayInfo.getString(TAG_NAME);
							awayLogo = awayInfo.getString(TAG_LOGO);
							awayScore = awayInfo.getString(TAG_SCORE);
						}
						
						// The day's ymd string is parsed as an int for every game of that day; a
						// non-numeric ymd throws NumberFormatException, which the JSONException
						// handler below does not catch, so it leaves parse.
						sgList.add(new SimpleGame(id, sid, time, name, status, Integer.parseInt(ymd), timeName, 
								dig, info, source, homeSid, homeName, homeLogo, homeScore, awaySid, awayName, awayLogo, awayScore, isImportant, fontColor, mobileTvs, legueDesc));
					}
					
					// A day is added only after all of its games have parsed, so one failing game
					// drops its whole day.
					tmpPrograms.add(new SimpleProgram(date, ymd, current, sgList));
				}
				// programs is assigned only here, after every day has succeeded; a later failure
				// while reading recommends does not undo it.
				this.programs = tmpPrograms;
				//recommend
				JSONArray recommDoms = json.getJSONArray(TAG_RECOMMENDS);
				Utils.printLog(TAG, "recommDoms.toString() >> " + recommDoms.toString());
				// Every recommend needs title, thumb, thumb_sid, description and a touchEvent
				// object whose detail holds id and sid, all read as strings; these build the
				// ZbbTouchEvent stored in the column.
				for (int i = 0; i < recommDoms.length(); i++){
					JSONObject rd =  recommDoms.getJSONObject(i);
					String title = rd.getString(TAG_TITLE);
					String thumb = rd.getString(TAG_THUMB);
					String thumbSid = rd.getString(TAG_THUMB_SID);
					String desc = rd.getString(TAG_DESC);
					JSONObject teJo = rd.getJSONObject(TAG_TOUCHEVENT);
					JSONObject detailJo = teJo.getJSONObject(TAG_DETAIL);
					ZbbTouchEvent zbbTouchEvent = new ZbbTouchEvent(teJo.getString(TAG_TYPE), teJo.getString(TAG_DATAURL),
							detailJo.getString(TAG_ID), detailJo.getString(TAG_SID));
					getRecommendColumns().add(new RecommendColumn(thumb, thumbSid, title, desc, zbbTouchEvent));
				}
				//Sub recommends (optional)
				if (json.has(TAG_SUB_RECOMMENDS)){
					// subRecommends is read only when the key exists, and each entry needs the
					// same keys as a recommend; without the key, subRecommendColumns is left
					// unchanged.
					JSONArray subRecomms = json.getJSONArray(TAG_SUB_RECOMMENDS);
					Utils.printLog(TAG, "subRecomms.length() >> " + subRecomms.length());
					for (int i = 0; i < subRecomms.length(); i++) {
						JSONObject rd = subRecomms.getJSONObject(i);
						String title = rd.getString(TAG_TITLE);
						String thumb = rd.getString(TAG_THUMB);
						String thumbSid = rd.getString(TAG_THUMB_SID);
						String desc = rd.getString(TAG_DESC);
						JSONObject teJo = rd.getJSONObject(TAG_TOUCHEVENT);
						JSONObject detailJo = teJo.getJSONObject(TAG_DETAIL);
						ZbbTouchEvent zbbTouchEvent = new ZbbTouchEvent(teJo.getString(TAG_TYPE), teJo.getString(TAG_DATAURL),
								detailJo.getString(TAG_ID), detailJo.getString(TAG_SID));
						subRecommendColumns.add(new RecommendColumn(thumb, thumbSid, title, desc, zbbTouchEvent));
					}
				}
			}
		} catch (JSONException e) {
			// Only JSONException is handled here, and this log does not mean programs is null,
			// since it may already have been assigned before the failure.
			Utils.printLog(TAG, "programs null");
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null until a games parse has succeeded; otherwise returns the list built in parse.
	 */
	public ArrayList<SimpleProgram> getPrograms() {
		return this.programs;
	}

	/**
	 * Returns the live field, so anything a caller adds shows up alongside the entries parse
	 * appends.
	 */
	public List<RecommendColumn> getRecommendColumns() {
		return recommendColumns;
	}

	public List<RecommendColumn> getSubRecommendColumns() {
		return subRecommendColumns;
	}

}
