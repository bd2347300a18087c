/*
 * Fetches a JSON document through JSONParser and turns each element of its "recommends" array into
 * a RecommendColumn holding a thumb, title, description and a ZbbTouchEvent. The touch event is
 * built from the nested "touchEvent" object's "type" and "dataUrl" strings. Columns are appended
 * to recommendColumns, which parse does not clear.
 */
package com.veldaro.sports.parser;

import android.content.Context;

import com.veldaro.sports.models.RecommendColumn;
import com.veldaro.sports.models.ZbbTouchEvent;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendColumnParser {
	private static final String TAG = "RecommendColumnParser";
	private static final String TAG_RECOMMENDS = "recommends";
	private static final String TAG_TITLE = "title";
	private static final String TAG_THUMB = "thumb";
	private static final String TAG_DESC = "desc";
	private static final String TAG_TOUCHEVENT = "touchEvent";
	private static final String TAG_TYPE = "type";
	private static final String TAG_DATAURL = "dataUrl";
	
	private ArrayList<RecommendColumn> recommendColumns = new ArrayList<RecommendColumn>();

	public ArrayList<RecommendColumn> getRecommendColumns() {
		return recommendColumns;
	}

	public void setRecommendColumns(ArrayList<RecommendColumn> recommendColumns) {
		this.recommendColumns = recommendColumns;
	}

	public void parse(String url, Context context) {
		Utils.printLog(TAG, url);

		JSONParser jParser = new JSONParser();
		JSONObject json = jParser.getJSONFromUrl(url, context);
		try {
			if (json != null) {
				// A missing "recommends" key throws here and nothing is added; a null response
				// skips parsing entirely.
				JSONArray recommDoms = json.getJSONArray(TAG_RECOMMENDS);
				Utils.printLog(TAG, "recommDoms size " + recommDoms.length());
				for (int i = 0; i < recommDoms.length(); i++) {
					JSONObject rd = recommDoms.getJSONObject(i);
					String title = rd.getString(TAG_TITLE);
					String thumb = rd.getString(TAG_THUMB);
					String desc = rd.getString(TAG_DESC);
					// touchEvent is required; an element without it ends the loop, keeping only
					// the columns added before it.
					JSONObject teJo = rd.getJSONObject(TAG_TOUCHEVENT);
					ZbbTouchEvent zbbTouchEvent = new ZbbTouchEvent(
							teJo.getString(TAG_TYPE),	
							teJo.getString(TAG_DATAURL));
					// The constructor takes the thumb before the title, unlike the order the
					// fields are read in.
					recommendColumns.add(new RecommendColumn(thumb, title,desc,
							zbbTouchEvent));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	
	

}
