/*
 * Fetches a "tags" array as JSON and turns each tag into a map with the keys "name" and "count",
 * which are gathered in a list that getKeywords returns. Maps append across parse calls, and an
 * error keeps the ones already added.
 */
package com.veldaro.sports.parser;

import android.content.Context;

import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeywordJsonParser {

	private static final String TAG = "KeywordJsonParser";

	private JSONArray casts = null;

	private List<HashMap<String, String>> keywords = new ArrayList<HashMap<String, String>>();
	/**
	 * Points at the most recently built map. A fresh map is made for each tag, so no two list
	 * entries share one.
	 */
	private HashMap<String, String> hashMap;

	// all keyword json node
	private static final String TAG_TAGS = "tags";
	private static final String TAG_NAME = "name";
	private static final String KEY_COUNT = "count";
	private static final String TAG_VCOUNT = "vcount";

	public void parse(String url, Context context) {

		Utils.printLog(TAG, url);
		JSONParser jParser = new JSONParser();

		

		// Getting JSON from URL
		JSONObject json = jParser.getJSONFromUrl(url, context);

		if (json != null) {
			try {
				// Getting Array of keywords
				casts = json.getJSONArray(TAG_TAGS);
				// looping through All casts
				for (int i = 0; i < casts.length(); i++) {
					JSONObject jo = casts.getJSONObject(i);
					hashMap = new HashMap<String, String>();
					hashMap.put(TAG_NAME, jo.getString(TAG_NAME));

					// The JSON key is "vcount", but the value is stored under "count", so readers
					// of the map must use "count". Example: a tag with name "A" and vcount 5
					// becomes a map with name "A" and count "5".
					hashMap.put(KEY_COUNT, jo.getString(TAG_VCOUNT));
					
					getKeywords().add(hashMap);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	public List<HashMap<String, String>> getKeywords() {
		return keywords;
	}

}
