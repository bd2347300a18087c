/*
 * Fetches a flag object and lists, in a fixed order, the names of the sections it enables: "tvs",
 * "recording", "highlights" and then "nbaBoxscore". Each enabled section is added as the JSON key
 * string itself.
 */
package com.veldaro.sports.parser;

import android.content.Context;

import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NavJsonParser {
	private static final String TAG = "NavJsonParser";
	private static final String TAG_HIGHLIGHTs = "recording";
	private static final String TAG_TVS = "tvs";
	private static final String TAG_RECORDINGS = "highlights";
	private static final String TAG_NBS = "nbaBoxscore";
	
	private ArrayList<String> navItems = new ArrayList<String>();
	
	public void parse(String url, Context context) {

		Utils.printLog(TAG, url);

		JSONParser jParser = new JSONParser();
		JSONObject json = jParser.getJSONFromUrl(url, context);
		if (json == null) {
			// A failed fetch leaves navItems unchanged.
			return;
		}
		try {
			// All four flags are read before any is added, so if any key is missing or not a
			// boolean, nothing from this response reaches the list.
			boolean isTvs = json.getBoolean(TAG_TVS);
			boolean isHighlights = json.getBoolean(TAG_HIGHLIGHTs);
			boolean isRecordings = json.getBoolean(TAG_RECORDINGS);
			boolean isNbaBoxscore = json.getBoolean(TAG_NBS);

			if (isTvs) {
				this.getNavItems().add(TAG_TVS);
			}

			if (isHighlights) {
				this.getNavItems().add(TAG_HIGHLIGHTs);
			}

			if (isRecordings) {
				this.getNavItems().add(TAG_RECORDINGS);
			}

			if (isNbaBoxscore) {
				this.getNavItems().add(TAG_NBS);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public ArrayList<String> getNavItems() {
		return navItems;
	}

	public void setNavItems(ArrayList<String> navItems) {
		this.navItems = navItems;
	}

	
}
