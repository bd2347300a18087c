/*
 * Fetches a JSON object from a URL and turns each entry of its "mobileTvs" array into a GameTv,
 * which goes into the list that getmTvs returns. Links of type "match" also carry a pattern, a
 * user agent and a backup Tv, while other links give only a name, type and URLs. Entries append
 * across calls, and an error keeps the entries read before it.
 */
package com.veldaro.sports.parser;

import android.content.Context;

import com.veldaro.sports.models.GameTv;
import com.veldaro.sports.models.Tv;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannerlTvJsonParser {

	private static final String TAG = "ChannerlTvJsonParser";

	private ArrayList<GameTv> mTvs = new ArrayList<GameTv>();

	// all mobiletvs json node
	private static final String TAG_MOBILE_TVS = "mobileTvs";
	private static final String TAG_NAME = "name";
	private static final String TAG_LINK = "link";
	private static final String TAG_TYPE = "type";
	private static final String TAG_URL = "url";
	private static final String TAG_ORIGINURL = "originUrl";
	private static final String TAG_PATTERN = "pattern";
	private static final String TAG_UA = "ua";
	private static final String TAG_BACKUP = "backup";

	public void parse(String url, Context context) {
		Utils.printLog(TAG, url);
		JSONParser jParser = new JSONParser();
		// Getting JSON from URL
		JSONObject tOb = jParser.getJSONFromUrl(url, context);

		if (tOb != null) {
			try {
				// Throws if "mobileTvs" is missing, and the catch then leaves the list as it was.
				JSONArray dom = tOb.getJSONArray(TAG_MOBILE_TVS);
				for (int i = 0; i < dom.length(); i++) {
					JSONObject mtvd = dom.getJSONObject(i);

					String mName = mtvd.getString(TAG_NAME);
					JSONObject mLink = mtvd.getJSONObject(TAG_LINK);
					String mType = mLink.getString(TAG_TYPE);
					String mUrl = mLink.getString(TAG_URL);
					// Optional key that falls back to an empty string when absent.
					String mOriginUrl = "";
					if (mLink.has(TAG_ORIGINURL)) {
						mOriginUrl = mLink.getString(TAG_ORIGINURL);

					}

					// The match is case-sensitive. For this type, pattern, ua and backup are
					// required, and a missing one stops the loop.
					if (mType.equals("match")) {
						String pattern = mLink.getString(TAG_PATTERN);
						String ua = mLink.getString(TAG_UA);
						JSONObject backup = mLink.getJSONObject(TAG_BACKUP);
						// The backup stream takes the primary entry's name but has its own type
						// and url.
						Tv backupTv = new Tv(mName, backup.getString(TAG_TYPE),
								backup.getString(TAG_URL));
						getmTvs().add(
								new GameTv(mName, mType, mUrl, ua, pattern,
										mOriginUrl, backupTv));
					} else {
						getmTvs().add(new GameTv(mName, mType, mUrl, mOriginUrl));
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public ArrayList<GameTv> getmTvs() {
		return mTvs;
	}

}
