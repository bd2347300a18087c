/*
 * Downloads a video list page, appends a GameVideo for each entry of the required "videos" array
 * to the videos list, and appends a RecommendColumn for each entry of the optional "recommends"
 * array. Both lists are instance fields that are never cleared, so repeated parseForSportVideo
 * calls accumulate results. A JSONException sets videos to null, discarding everything gathered so
 * far, including results of earlier calls; the next call starts a fresh empty list. Recommend
 * columns added before a failure are kept.
 */
package com.veldaro.sports.parser;

import android.content.Context;

import com.veldaro.sports.models.GameVideo;
import com.veldaro.sports.models.RecommendColumn;
import com.veldaro.sports.models.ZbbTouchEvent;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoJsonParser {
	/**
	 * Holds the "videos" array from the most recent call.
	 */
	private JSONArray nbaVideos = null;
	/**
	 * Accumulates across calls; set to null after a parse failure.
	 */
	private ArrayList<GameVideo> videos = new ArrayList<GameVideo>();
	
	private static final String TAG = "VideoJsonParser";
	private static final String TAG_VIDEOS = "videos";
	private static final String TAG_VIDEO = "video";
	private static final String TAG_RECOMMENDS = "recommends";
	
	private static final String TAG_ID = "id";
	private static final String TAG_BJC = "bjc";
	private static final String TAG_SPORT = "sport";
	private static final String TAG_LEAGUE = "league";
	private static final String TAG_NAME = "name";
	private static final String TAG_BNAME = "shortname";
	private static final String TAG_LENGTH = "length";
	private static final String TAG_BLENGTH = "blength";
	private static final String TAG_ADDTIME = "addtime";
	private static final String TAG_MODTIME = "modtime";
	private static final String TAG_MODTIME_SRC = "modtime_src";
	private static final String TAG_MOBILE_IMG_URL = "mobileImgUrl";
	private static final String TAG_SHOW_URL = "defaultShowUrl";	// 不知道用来干什么的
	private static final String TAG_DEFAULT_MOBILE_URL = "defaultMobileUrl";
	
	private static final String TAG_VCOUNT = "v_count";
	private static final String TAG_DATAURL = "dataUrl";
	
	private static final String TAG_TITLE = "title";
	private static final String TAG_THUMB = "thumb";
	private static final String TAG_THUMB_SID = "thumb_sid";
	private static final String TAG_DESC = "description";
	private static final String TAG_TOUCHEVENT = "touchEvent";

	private static final String TAG_TYPE = "type";
	private static final String TAG_DETAIL = "detail";
	private static final String TAG_SID = "sid";

	/**
	 * Never reset, so recommend columns from every call pile up in order.
	 */
	private List<RecommendColumn> recommendColumns = new ArrayList<RecommendColumn>();
	
	/**
	 * May return null after a failed parse.
	 */
	public ArrayList<GameVideo> getVideos() {
		return videos;
	}
	
	public void parseForSportVideo(String url, Context context) {
		
		Utils.printLog(TAG, url);
		JSONParser jParser = new JSONParser();
		JSONObject json = jParser.getJSONFromUrl(url, context);
		if (null != json) {
			try {
				// Rebuilds the list after an earlier failure nulled it.
				if (null == videos) {
					videos = new ArrayList<GameVideo>();
				}
				// "videos" is required: getJSONArray throws if it is missing, and then recommends
				// are never read.
				nbaVideos = json.getJSONArray(TAG_VIDEOS);
				if (null != nbaVideos) {
					for(int i = 0;i < nbaVideos.length(); ++i) {
						JSONObject video = nbaVideos.getJSONObject(i);
						Integer id = video.getInt(TAG_ID);
						Integer sport = video.getInt(TAG_SPORT);
						Integer league = video.getInt(TAG_LEAGUE);
						String name = video.getString(TAG_NAME);
						String bname = video.getString(TAG_BNAME);
						String length = video.getString(TAG_LENGTH);
						String blength = "";
						if (video.has(TAG_BLENGTH)) {
							blength = video.getString(TAG_BLENGTH);
						}
						String addtime = video.getString(TAG_ADDTIME);
						String modtime = video.getString(TAG_MODTIME);
						String modtimeSrc = video.getString(TAG_MODTIME_SRC);
						String mobileImgUrl = video.getString(TAG_MOBILE_IMG_URL);
						String bjc = video.getString(TAG_BJC);
						
						// A two-element array: type at index 0, url at index 1; fewer elements
						// throw.
						JSONArray defaultMobile = video.getJSONArray(TAG_DEFAULT_MOBILE_URL);
						String defaultMobileType = defaultMobile.getString(0);
						String defaultMobileUrl = defaultMobile.getString(1);
						String showUrl = video.getString(TAG_SHOW_URL);
						Integer total = video.getInt(TAG_VCOUNT);
						// Used when the entry has no title_color; is_bold likewise defaults to
						// false.
						String color = "#000000";
						if (video.has("title_color")) {
							color = video.getString("title_color");
						}
						Boolean bold = false;
						if (video.has("is_bold")) {
							bold = video.getBoolean("is_bold");
						}
						videos.add(new GameVideo(id, bjc, sport, league, length, blength, name, bname, defaultMobileUrl, 
								defaultMobileType, mobileImgUrl, total, modtimeSrc, modtime, color, bold));
					}
				}
				
				// recommends is optional; without it only videos are filled.
				if (json.has(TAG_RECOMMENDS)) {
					JSONArray recommDoms = json.getJSONArray(TAG_RECOMMENDS);
					Utils.printLog(TAG, "recommDoms size " + recommDoms.length());
					for (int i = 0;i < recommDoms.length(); ++i) {
						JSONObject rd = recommDoms.getJSONObject(i);
						String title = rd.getString(TAG_TITLE);
						String thumb = rd.getString(TAG_THUMB);
						String thumbSid = rd.getString(TAG_THUMB_SID);
						String desc = rd.getString(TAG_DESC);
						
						// touchEvent must contain a detail object; its id is read with getString,
						// so a numeric id is passed as text.
						JSONObject teJo = rd.getJSONObject(TAG_TOUCHEVENT);
						JSONObject detailJo = teJo.getJSONObject(TAG_DETAIL);
						ZbbTouchEvent zbbTouchEvent = new ZbbTouchEvent(
								teJo.getString(TAG_TYPE), 
								teJo.getString(TAG_DATAURL), 
								detailJo.getString(TAG_ID), 
								detailJo.getString(TAG_SID));
						// Goes through the getter onto the shared list that persists across calls.
						getRecommendColumns().add(new RecommendColumn(thumb, thumbSid, title, desc, zbbTouchEvent));
					}
				}
			} catch (JSONException e) {
				// Drops all videos, including entries appended before the exception and in earlier
				// calls.
				videos = null;
				e.printStackTrace();
			}
		}
	}

	public List<RecommendColumn> getRecommendColumns() {
		return recommendColumns;
	}
}
