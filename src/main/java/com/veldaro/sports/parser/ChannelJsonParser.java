/*
 * Fetches a JSON document through JSONParser and turns its "channels" array into GameChannel
 * objects, each with a list of GameTv entries built from its "mobileTvs" array. Results are
 * appended to mChannels, which parse never clears, so a second call adds to the first. A missing
 * required key or a wrong type stops parsing at that channel; channels added before it stay in the
 * list, and a null response adds nothing.
 */
package com.veldaro.sports.parser;

import android.content.Context;

import com.veldaro.sports.models.GameChannel;
import com.veldaro.sports.models.GameTv;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelJsonParser {

	private static final String TAG = "ChannelJsonParser";
	private static final String TAG_CHANNEL = "channels";
	private static final String TAG_ID = "id";
	private static final String TAG_NAME = "name";
	private static final String TAG_PATH = "path";
	private static final String TAG_RANK = "rank";
	private static final String TAG_KEYWORD = "keyword";
	private static final String TAG_PLAYER = "player";
	private static final String TAG_MOBILE_TVS = "mobileTvs";
	private static final String TAG_LINK = "link";
	private static final String TAG_ORIGINURL = "originUrl";
	private static final String TAG_LOGO_ID = "logoId";

	private ArrayList<GameChannel> mChannels = new ArrayList<GameChannel>();

	public void parse(String url,Context context) {
		Utils.printLog(TAG, url);
		JSONParser jParser = new JSONParser();
		JSONObject tOb = jParser.getJSONFromUrl(url,context);
		try {
			if (tOb != null) {
				JSONArray dom = tOb.getJSONArray(TAG_CHANNEL);
				// looping through all channel nodes
				for (int i = 0; i < dom.length(); i++) {
					JSONObject cd = dom.getJSONObject(i);
					// Storing each json item in variable
					Integer id = cd.getInt(TAG_ID);
					String name = cd.getString(TAG_NAME);
					String path = cd.getString(TAG_PATH);
					String keyword = cd.getString(TAG_KEYWORD);
					String player = cd.getString(TAG_PLAYER);
					Integer rank = cd.getInt(TAG_RANK);
					
					// logoId is optional and defaults to an empty string when absent.
					String logoId = "";
					if (cd.has(TAG_LOGO_ID)) {
						logoId = cd.getString(TAG_LOGO_ID);
					}
					
					JSONArray mtvs = cd.getJSONArray(TAG_MOBILE_TVS);
					List<GameTv> tvList = new ArrayList<GameTv>();
					for (int j = 0; j < mtvs.length(); j++) {
						JSONObject mtvd = mtvs.getJSONObject(j); 
						String mName = mtvd.getString(TAG_NAME);
						// link is [type, url]
						JSONArray mLink = mtvd.getJSONArray(TAG_LINK);
						String mType = mLink.getString(0);
						// A link array with fewer than two entries throws here and ends the whole
						// parse.
						String mUrl = mLink.getString(1);
						String mOriginUrl = "";
						if (mtvd.has(TAG_ORIGINURL)) {
							mOriginUrl = mtvd.getString(TAG_ORIGINURL);
						}
						tvList.add(new GameTv(mName, mType, mUrl, mOriginUrl));
					}
					GameChannel game = new GameChannel(id,name,path,rank,keyword,player,logoId,tvList);
					// Adds through the getter, so a list installed by setmChannels receives the
					// channels.
					this.getmChannels().add(game);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();

		}

	}

	/**
	 * Returns the live list, not a copy; changes made by the caller show up here.
	 */
	public ArrayList<GameChannel> getmChannels() {
		return mChannels;
	}

	public void setmChannels(ArrayList<GameChannel> mChannels) {
		this.mChannels = mChannels;
	}
}
