/*
 * Downloads one JSON document and groups its relatedVideos into per-day GameRecordingList entries,
 * each holding GameRecording items with a numeric type code derived from their type tags. Each
 * parse call first replaces recList with a fresh list, so the result reflects only that call.
 * Callers can tell the outcomes apart by recList: it is empty when no JSON came back, null after a
 * JSONException, and filled otherwise.
 */
package com.veldaro.sports.parser;

import android.content.Context;

import com.veldaro.sports.models.GameRecording;
import com.veldaro.sports.models.GameRecordingList;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordingJsonParser {
	private List<GameRecordingList> recList;
	
	private static final String TAG = "RecordingJsonParser";
	private static final String TAG_RECORDINGS = "relatedVideos";
	private static final String TAG_GAMES = "games";
	private static final String TAG_YMD = "ymd";
	private static final String TAG_DATE = "date";

	private static final String TAG_NAME = "name";
	private static final String TAG_ID = "id";
	private static final String TAG_TIME = "time";
	private static final String TAG_SID = "sid";
	

	//recording
	private static final String TAG_RECORDING_COVER = "recordingCover";
	private static final String TAG_LEAGUE_NAME = "leagueName";
	private static final String TAG_DETAILTIME = "detailtime";
	private static final String TAG_TYPE = "type";
	
	public void parse(String url, Context context){
		Utils.printLog(TAG, "RecordingJsonParser" + url);
		// Reset happens before the fetch, so a failed fetch never leaves the previous call's days
		// behind.
		this.setRecList(new ArrayList<GameRecordingList>());
		JSONParser jParser = new JSONParser();
		//Getting JSON from URL
		JSONObject json = jParser.getJSONFromUrl(url, context);
		// When getJSONFromUrl returns null, recList stays the empty list set above rather than
		// becoming null.
		if (json != null) {
			try {
				//Getting Array of games
				JSONArray gameDom = json.getJSONArray(TAG_RECORDINGS);
				for (int i = 0; i < gameDom.length(); i++) {
					JSONObject gad = gameDom.getJSONObject(i);
					String ymd = gad.getString(TAG_YMD);
					String date = gad.getString(TAG_DATE);

					ArrayList<GameRecording> recs = new ArrayList<GameRecording>();
					JSONArray gDomArr = gad.getJSONArray(TAG_GAMES);
					for (int j = 0; j < gDomArr.length(); j++) {
						JSONObject gaDetail = gDomArr.getJSONObject(j);
						Integer id = gaDetail.getInt(TAG_ID);
						String sid = gaDetail.getString(TAG_SID);
						String name = gaDetail.getString(TAG_NAME);
						String time = gaDetail.getString(TAG_TIME);
						String detailtime = gaDetail.getString(TAG_DETAILTIME);
						String recordingCover = gaDetail.getString(TAG_RECORDING_COVER);
						String leagueName = gaDetail.getString(TAG_LEAGUE_NAME);
						// Flags are collected from the type array; strings other than highlight
						// and recording are ignored, and repeats change nothing.
						boolean hasHighlight = false;
						boolean hasRecording = false;
						int type = 0;
						JSONArray typeJArr = gaDetail.getJSONArray(TAG_TYPE);
						for (int k = 0; k < typeJArr.length(); k++) {
							Utils.printLog(TAG, "typeJArr.getString(i)>>>>" + typeJArr.getString(k));
							if(typeJArr.getString(k).equals("highlight")) {
								hasHighlight = true;
							}
							else if(typeJArr.getString(k).equals("recording")) {
								hasRecording = true;
							}
						}
						// 3: highlight and recording, 2: highlight only, 1: recording only
						if(hasHighlight && hasRecording) {
							// Example: ["recording", "highlight"] sets both flags and gives 3; an
							// empty or unrecognised array sets neither flag, so type stays 0.
							type = 3;
						}else if(hasHighlight && !hasRecording) {
							type = 2;
						}else if(!hasHighlight && hasRecording) {
							type = 1;
						}
						// time stays a string here, and the day's ymd string is passed unchanged
						// to every recording of that day.
						recs.add(new GameRecording(id, sid, time, ymd, name, detailtime, recordingCover, leagueName, type));
					}
					// A day is added only after all of its games have parsed.
					this.getRecList().add(new GameRecordingList(date, ymd, recs));
				}
			} catch (JSONException e) {
				// Discards the days already added, so a single bad entry yields null rather than a
				// partial list.
				this.setRecList(null);
				e.printStackTrace();
			}
		}
	}

	public List<GameRecordingList> getRecList() {
		return recList;
	}

	/**
	 * parse also uses this setter, both to reset the list and to null it on failure.
	 */
	public void setRecList(List<GameRecordingList> recList) {
		this.recList = recList;
	}

}
