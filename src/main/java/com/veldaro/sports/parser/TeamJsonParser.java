/*
 * Fetches a JSON object and turns each entry of its navs array into a GameCategory appended to
 * teamList. The list is created once per instance and parse never clears it, so repeated calls
 * accumulate entries.
 */
package com.veldaro.sports.parser;

import android.content.Context;

import com.veldaro.sports.models.GameCategory;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamJsonParser {
	private ArrayList<GameCategory> teamList;
	
	private static final String TAG = "TeamJsonParser";
	private static final String TAG_NAVS = "navs";
	private static final String TAG_NAME = "name";
	private static final String TAG_ENAME = "ename";
	private static final String TAG_IMG_ID = "img_id";
	private static final String TAG_PATH = "path";

	public TeamJsonParser() {
		this.teamList = new ArrayList<GameCategory>();
	}

	public void parse(String url, Context context) {
		Utils.printLog(TAG, url);

		JSONParser jParser = new JSONParser();
		try {
			JSONObject json = jParser.getJSONFromUrl(url, context);
			if(json != null) {
				JSONArray navs = json.getJSONArray(TAG_NAVS);
				
				// Each entry needs path, name, ename and img_id; a missing key stops the loop and
				// keeps the categories added before it.
				for(int i = 0; i < navs.length(); i++) {
					JSONObject category = navs.getJSONObject(i);
					String path = category.getString(TAG_PATH);
					String name = category.getString(TAG_NAME);
					String ename = category.getString(TAG_ENAME);
					String imgId = category.getString(TAG_IMG_ID);
	
					// The fifth GameCategory argument is always null here.
					this.teamList.add(new GameCategory(name, path, ename, imgId, null));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the live list the parser appends to.
	 */
	public ArrayList<GameCategory> getTeamList() {
		return teamList;
	}
}
