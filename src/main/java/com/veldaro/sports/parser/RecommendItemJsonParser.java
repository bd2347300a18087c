/*
 * Fetches a JSON document through JSONParser and reads two sections from it: the required "items"
 * array becomes a list of RecommendItem, and the optional "recommends" array becomes
 * RecommendColumn entries whose ZbbTouchEvent carries the detail id and sid. The item list is
 * swapped in only after every item parses, while columns are appended one by one, so a failure
 * partway keeps the previous item list but may leave some new columns. The recommends section is
 * read only after all items succeed.
 */
package com.veldaro.sports.parser;

import android.content.Context;

import com.veldaro.sports.models.RecommendColumn;
import com.veldaro.sports.models.RecommendItem;
import com.veldaro.sports.models.Target;
import com.veldaro.sports.models.ZbbTouchEvent;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendItemJsonParser {
	private static final String TAG = "RecommendItemJsonParser";
	private static final String TAG_ITEMS = "items";
	private static final String TAG_IMG_SID = "imgSid";
	private static final String TAG_TIME = "time";
	private static final String TAG_TITLE = "title";
	private static final String TAG_DIGEST = "digest";
	private static final String TAG_ICON = "icon";
	private static final String TAG_BUTTON = "button";
	private static final String TAG_BUTTON_COLOR = "buttonColor";
	private static final String TAG_NEXT = "next";
	private static final String TAG_TARGET = "target";
	private static final String TAG_SOURCE = "source";
	private static final String TAG_ID = "id";
	private static final String TAG_SID = "sid";
	private static final String TAG_RECOMMENDS = "recommends";
	private static final String TAG_THUMB = "thumb";
	private static final String TAG_THUMB_SID = "thumb_sid";
	private static final String TAG_DESC = "description";
	private static final String TAG_TOUCHEVENT = "touchEvent";
	private static final String TAG_TYPE = "type";
	private static final String TAG_DATAURL = "dataUrl";
	private static final String TAG_DETAIL = "detail";

	/**
	 * Replaced whenever a response has an items array.
	 */
	private JSONArray recommJArr = null;
	/**
	 * Null until a parse gets through every item; readers of getRecommItemList must handle null.
	 */
	private List<RecommendItem> recommItemList = null;
	private List<RecommendColumn> recommendColumns = new ArrayList<RecommendColumn>();

	public List<RecommendColumn> getRecommendColumns() {
		return recommendColumns;
	}

	public void setRecommendColumns(List<RecommendColumn> recommendColumns) {
		this.recommendColumns = recommendColumns;
	}

	public void parse(String url, Context context) {
		JSONParser jParser = new JSONParser();
		ArrayList<RecommendItem> tmpRcItems = new ArrayList<RecommendItem>();
		try {
			JSONObject json = jParser.getJSONFromUrl(url, context);
			if (json != null) {
				recommJArr = json.getJSONArray(TAG_ITEMS);
				for (int i = 0; i < recommJArr.length(); i++) {
					JSONObject recommItem = recommJArr.getJSONObject(i);
					String imgSid = recommItem.getString(TAG_IMG_SID);
					String time = recommItem.getString(TAG_TIME);
					String title = recommItem.getString(TAG_TITLE);
					String digest = recommItem.getString(TAG_DIGEST);
					// The "icon" value is passed as the item's type argument.
					String type = recommItem.getString(TAG_ICON);
					String button = recommItem.getString(TAG_BUTTON);
					String buttonColor = recommItem.getString(TAG_BUTTON_COLOR);
					int next = recommItem.getInt(TAG_NEXT);
					// Target stays null when an item has no target object.
					Target target = null;
					if (recommItem.has(TAG_TARGET)) {
						JSONObject targetJo = recommItem
								.getJSONObject(TAG_TARGET);
						// only "program" targets may carry an id
						if (!targetJo.getString(TAG_SOURCE).equals("program")) {
							target = new Target(targetJo.getString(TAG_SOURCE),
									targetJo.getString(TAG_SID));
						} else {
							Utils.printLog(TAG,"targetJo.has(TAG_ID) >>"+targetJo.has(TAG_ID));
							// A program target with an id uses the three-argument constructor; an
							// id that is not numeric throws and ends the parse.
							if (targetJo.has(TAG_ID)) {
								target = new Target(
										targetJo.getString(TAG_SOURCE),
										targetJo.getString(TAG_SID),
										targetJo.getInt(TAG_ID));
							} else {
								target = new Target(
										targetJo.getString(TAG_SOURCE),
										targetJo.getString(TAG_SID));
							}
						}
					}
					tmpRcItems.add(new RecommendItem(imgSid, time, title,
							digest, type, button, buttonColor, next, target));
				}
				// Assigned only here, after the loop, so an exception in any item leaves the
				// earlier list or null in place.
				recommItemList = tmpRcItems;
				// recommends is optional; when it is absent the column list is left as it was.
				if (json.has(TAG_RECOMMENDS)) {
					JSONArray recommDoms = json.getJSONArray(TAG_RECOMMENDS);
					Utils.printLog(TAG, "recommDoms size " + recommDoms.length());
					for (int i = 0; i < recommDoms.length(); i++) {
						JSONObject rd = recommDoms.getJSONObject(i);
						String title = rd.getString(TAG_TITLE);
						String thumb = rd.getString(TAG_THUMB);
						String thumbSid = rd.getString(TAG_THUMB_SID);
						String desc = rd.getString(TAG_DESC);
						JSONObject teJo = rd.getJSONObject(TAG_TOUCHEVENT);
						// Unlike RecommendColumnParser, each touch event here must have a detail
						// object, and its id is read as a string.
						JSONObject detailJo = teJo.getJSONObject(TAG_DETAIL);
						ZbbTouchEvent zbbTouchEvent = new ZbbTouchEvent(
								teJo.getString(TAG_TYPE),	
								teJo.getString(TAG_DATAURL),
								detailJo.getString(TAG_ID),
								detailJo.getString(TAG_SID));
						// Columns are appended without clearing, so each parse adds to those
						// already held.
						recommendColumns.add(new RecommendColumn(thumb,thumbSid, title,desc,
								zbbTouchEvent));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public List<RecommendItem> getRecommItemList() {
		return recommItemList;
	}

	public void setRecommItemList(List<RecommendItem> recommItemList) {
		this.recommItemList = recommItemList;
	}

	
}
