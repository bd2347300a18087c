/*
 * Fetches a JSON document through JSONParser and appends one GameChat per element of its "list"
 * array to commList; the static helper builds a single GameChat from an already parsed object
 * without any network call. Both read the same five keys, with the "lou" value passed as the floor
 * argument.
 */
package com.veldaro.sports.parser;

import android.content.Context;

import com.veldaro.sports.models.GameChat;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentJsonParser {
	private static final String TAG = "CommentJsonParser";
	// All JSON Node names
	private static final String TAG_LIST = "list";
	private static final String TAG_CONTENT = "content";
	private static final String TAG_NAME = "name";
	private static final String TAG_TIME = "time";
	private static final String TAG_LOU = "lou";
	private static final String TAG_ID = "id";
	private static final String TAG_STATUS = "status";

	// comments JSONArray
	private JSONArray clJson = null;
	/**
	 * Filled by parse and never cleared, so repeated calls accumulate entries.
	 */
	private ArrayList<GameChat> commList = new ArrayList<GameChat>();

	public ArrayList<GameChat> getCommList() {
		return commList;
	}

	public void setCommList(ArrayList<GameChat> commList) {
		this.commList = commList;
	}

	public void parse(String url, Context context) {
		Utils.printLog(TAG, url);
		JSONParser jParser = new JSONParser();

		// Making a request to url and getting response
		JSONObject json = jParser.getJSONFromUrl(url, context);

		try {
			// Getting Array of list
			if (json != null) {
				clJson = json.getJSONArray(TAG_LIST);

				// looping through All list
				for (int i = 0; i < clJson.length(); i++) {
					JSONObject c = clJson.getJSONObject(i);

					// Storing each json item in variable

					Integer id = c.getInt(TAG_ID);
					String name = c.getString(TAG_NAME);
					String content = c.getString(TAG_CONTENT);
					String floor = c.getString(TAG_LOU);
					String time = c.getString(TAG_TIME);
					commList.add(new GameChat(id, name, content,floor,time));
				}
			}

		} catch (JSONException e) {
			// A bad element stops the loop; chats added before it remain in commList.
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when any of the five keys is missing or has the wrong type, so callers must
	 * check for null.
	 */
	public static GameChat getGameChatViaJsonOb(JSONObject post) {
		GameChat gameChat = null; 
		try {
			Integer id = post.getInt(TAG_ID);
			String name = post.getString(TAG_NAME);
			String content = post.getString(TAG_CONTENT);
			String floor = post.getString(TAG_LOU);
			String time = post.getString(TAG_TIME);
			gameChat = new GameChat(id, name, content,floor,time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gameChat;
	}

}
