/*
 * Downloads one video's JSON and builds a VideoDetail from its "video" object: scalar fields, a
 * default playback link from defaultMobileUrlV4 with an optional backup, tags, recommended and
 * series videos, resolutions and download links. The result is stored only when every required
 * section parses; on a JSONException mVideoDetail keeps its previous value, null at first.
 * Recommended and series entries go through getGameVideoByJsonObject, which catches its own errors
 * and returns null, so a malformed related video is dropped instead of failing the whole detail.
 */
package com.veldaro.sports.parser;

import android.content.Context;

import com.veldaro.sports.models.BackupLink;
import com.veldaro.sports.models.DownloadLink;
import com.veldaro.sports.models.GameVideo;
import com.veldaro.sports.models.VideoDetail;
import com.veldaro.sports.models.VideoResolution;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailParser {
	/**
	 * Null until a parse call succeeds; written through setmVideoDetail.
	 */
	private VideoDetail mVideoDetail;
	private static final String TAG_VIDEO = "video";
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
	private static final String TAG_VCOUNT = "v_count";
	private static final String TAG_DIG = "dig";
	private static final String TAG_BURY = "bury";
	private static final String TAG_COMMCOUNT = "commCount";

	private static final String TAG_TYPE = "type";
	private static final String TAG_RATE = "rating";
	private static final String TAG_DESCRIPTION = "description";
	
	private static final String TAG_DEFAULT_MOBILE_URL_V4 = "defaultMobileUrlV4";
	private static final String TAG_DEFAULT_MOBILE_LINK = "defaultMobileLink";
	private static final String TAG_DEFAULT_MOBILE_URL = "defaultMobileUrl";
	private static final String TAG_PATTERN = "pattern";
	private static final String TAG_UA = "ua";
	private static final String TAG_BACKUP = "backup";
	
	private static final String TAG_TAGS = "tags";
	private static final String TAG_RECOMMENDVIDEO = "recommendVideos";
	private static final String TAG_SERIESVIDEO = "seriesVideos";

	private static final String TAG_RESOLUTION = "resolutions";
	private static final String TAG_ISDEFAULT = "isDefault";
	
	private static final String TAG_DOWNLOAD_URLS = "downloadUrls";
	private static final String TAG_URL = "url";
	private static final String TAG_COOKIE = "cookie";
	private static final String TAG_SIZE = "size";
	private static final String TAG_EXTENSION = "extension";
	
	
	/**
	 * Call parse first, then read the result through getmVideoDetail.
	 */
	public void parse(String url, Context context) {
		
		JSONParser jParser = new JSONParser();
		JSONObject json = jParser.getJSONFromUrl(url, context);
		if (null != json) {
			try {
				JSONObject videoDom = json.getJSONObject(TAG_VIDEO);
				Integer id = videoDom.getInt(TAG_ID);
				Integer sport = videoDom.getInt(TAG_SPORT);
				Integer league = videoDom.getInt(TAG_LEAGUE);
				String name = videoDom.getString(TAG_NAME);
				String bname = videoDom.getString(TAG_BNAME);
				String length = videoDom.getString(TAG_LENGTH);
				// blength is optional and defaults to an empty string.
				String blength = "";
				if (videoDom.has(TAG_BLENGTH)) {
					blength = videoDom.getString(TAG_BLENGTH);
				}
				String addtime = videoDom.getString(TAG_ADDTIME);
				String modtime = videoDom.getString(TAG_MODTIME);
				String modtimeSrc = videoDom.getString(TAG_MODTIME_SRC);
				String mobileImgUrl = videoDom.getString(TAG_MOBILE_IMG_URL);
				String bjc = videoDom.getString(TAG_BJC);

				// This key must be present as an array, or getJSONArray throws and the whole
				// detail is lost.
				JSONArray purls = videoDom.getJSONArray(TAG_DEFAULT_MOBILE_URL);
				String showUrl = videoDom.getString(TAG_SHOW_URL);
				Integer total = videoDom.getInt(TAG_VCOUNT);
				Integer dig = videoDom.getInt(TAG_DIG);
				Integer bury = videoDom.getInt(TAG_BURY);
				// commCount is optional and defaults to 0 when absent.
				Integer commCount = 0;
				if (videoDom.has(TAG_COMMCOUNT)) {
					commCount = videoDom.getInt(TAG_COMMCOUNT);
				}
				Integer type = videoDom.getInt(TAG_TYPE);
				Integer rate = videoDom.getInt(TAG_RATE);
				String description = videoDom.getString(TAG_DESCRIPTION);
				String originUrl = videoDom.getString(TAG_DEFAULT_MOBILE_LINK);
				
				// The V4 link must be an object carrying at least type and url.
				JSONObject defaultMobileV4 = videoDom.getJSONObject(TAG_DEFAULT_MOBILE_URL_V4);
				String defaultMobileType = defaultMobileV4.getString(TAG_TYPE);
				String defaultMobileUrl = defaultMobileV4.getString(TAG_URL);
				String defaultMobilePattern = "";
				String defaultUa = "";
				BackupLink backup = null;
				// Only the exact type "match" requires pattern and ua; any other type leaves both
				// empty.
				if (defaultMobileType.equals("match")) {
					defaultMobilePattern = defaultMobileV4.getString(TAG_PATTERN);
					defaultUa = defaultMobileV4.getString(TAG_UA);
				}
				// The backup is optional: optJSONObject yields null when it is absent or not an
				// object, leaving backup null.
				if (null != defaultMobileV4.optJSONObject(TAG_BACKUP)) {
					JSONObject backupJo = defaultMobileV4.getJSONObject(TAG_BACKUP);
					String backupType = backupJo.getString(TAG_TYPE);
					String backupUrl = backupJo.getString(TAG_URL);
					String backupPattern = "";
					String backupUa = "";
					if (backupType.equals("match")) {
						backupPattern = backupJo.getString(TAG_PATTERN);
						backupUa = backupJo.getString(TAG_UA);
					}
					// The constructor takes url, type, ua, pattern, an order that differs from the
					// order the fields are read.
					backup = new BackupLink(backupUrl, backupType, backupUa, backupPattern);
				}
				
				
				List<String> tags = new ArrayList<String>();
				JSONArray tagArr = videoDom.getJSONArray(TAG_TAGS);
				for (int i = 0;i < tagArr.length();++i) {
					tags.add(tagArr.getString(i));
				}
				
				List<GameVideo> recommendVideos = new ArrayList<GameVideo>();
				JSONArray relVideoArr = videoDom.getJSONArray(TAG_RECOMMENDVIDEO);
				for (int i = 0;i < relVideoArr.length(); ++i) {
					JSONObject relVideoJo = relVideoArr.getJSONObject(i);
					// A null result means the entry was malformed; for example, of five
					// recommended entries with one lacking "sport", the list ends up with four.
					GameVideo relVideo = getGameVideoByJsonObject(relVideoJo);
					if (null != relVideo) {
						recommendVideos.add(relVideo);
					}
				}
				
				List<GameVideo> seriesVideos = new ArrayList<GameVideo>();
				JSONArray seriesVideoArr = videoDom.getJSONArray(TAG_SERIESVIDEO);
				for (int i = 0;i < seriesVideoArr.length(); ++i) {
					JSONObject relVideoJo = seriesVideoArr.getJSONObject(i);
					// Series entries use the same helper, so they are filtered the same way.
					GameVideo relVideo = getGameVideoByJsonObject(relVideoJo);
					if (null != relVideo) {
						seriesVideos.add(relVideo);
					}
				}
				
				List<VideoResolution> resolutions = new ArrayList<VideoResolution>();
				JSONArray resolArr = videoDom.getJSONArray(TAG_RESOLUTION);
				for (int i = 0;i < resolArr.length(); ++i) {
					JSONObject resolJo = resolArr.getJSONObject(i);
					String resolName = resolJo.getString(TAG_NAME);
					String resolUrl = resolJo.getString(TAG_URL);
					// Unlike related videos, a resolution missing name, url or isDefault aborts
					// the whole parse.
					Boolean isDefault = resolJo.getBoolean(TAG_ISDEFAULT);
					VideoResolution videoResol = new VideoResolution(resolName, resolUrl, isDefault);
					resolutions.add(videoResol);
				}
				
				List<DownloadLink> downloadLinks = new ArrayList<DownloadLink>();
				JSONArray downloadUrlsJArr = videoDom.getJSONArray(TAG_DOWNLOAD_URLS);
				for (int i = 0; i < downloadUrlsJArr.length(); ++i) {
					JSONObject dlinkJo = downloadUrlsJArr.getJSONObject(i);
					String dlinkName = dlinkJo.getString(TAG_NAME);
					String dlinkType = dlinkJo.getString(TAG_TYPE);
					String dlinkUrl = dlinkJo.getString(TAG_URL);
					// size and extension are optional and default to empty strings.
					String dlinkSize = "";
					String dlinkExt = "";
					if (dlinkJo.has(TAG_SIZE)) {
						dlinkSize = dlinkJo.getString(TAG_SIZE);
					}
					if (dlinkJo.has(TAG_EXTENSION)) {
						dlinkExt = dlinkJo.getString(TAG_EXTENSION);
					}
					// Any type other than exactly "link" must also carry pattern and cookie; plain
					// links use the shorter constructor.
					if (!dlinkType.equals("link")) {
						String dlinkPattern = dlinkJo.getString(TAG_PATTERN);
						String dlinkCookie = dlinkJo.getString(TAG_COOKIE);
						downloadLinks.add(new DownloadLink(dlinkName, dlinkType, dlinkUrl, dlinkPattern, dlinkCookie, dlinkSize, dlinkExt));
					} else {
						downloadLinks.add(new DownloadLink(dlinkName, dlinkType, dlinkUrl, dlinkSize, dlinkExt));
					}
				}
				
				// Only reached after every section above has parsed, so a stored detail is always
				// complete.
				setmVideoDetail(new VideoDetail(id, bjc, sport, league, 
						length, blength, name, bname, defaultMobileUrl, defaultMobileType, 
						mobileImgUrl, total, modtimeSrc, modtime, null, false, 
						type, tags, rate, dig, bury, commCount, 
						description, originUrl, defaultUa, defaultMobilePattern, downloadLinks,
						backup, recommendVideos, seriesVideos, resolutions));
			} catch (JSONException e) {
				// Failure is not logged through Utils here; the stored detail keeps its previous
				// value.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Here defaultMobileUrl is an array holding the type at index 0 and the url at index 1, unlike
	 * the V4 object used by the main video; a missing or too-short array throws and yields null.
	 * title_color defaults to "#000000" and is_bold to false when absent.
	 */
	private GameVideo getGameVideoByJsonObject(JSONObject relVideoJo) {
		try {
			Integer id = relVideoJo.getInt(TAG_ID);
			Integer sport = relVideoJo.getInt(TAG_SPORT);
			Integer league = relVideoJo.getInt(TAG_LEAGUE);
			String name = relVideoJo.getString(TAG_NAME);
			String bname = relVideoJo.getString(TAG_BNAME);
			String length = relVideoJo.getString(TAG_LENGTH);
			String blength = "";
			if (relVideoJo.has(TAG_BLENGTH)) {
				blength = relVideoJo.getString(TAG_BLENGTH);
			}
			String addtime = relVideoJo.getString(TAG_ADDTIME);
			String modtime = relVideoJo.getString(TAG_MODTIME);
			String modtimeSrc = relVideoJo.getString(TAG_MODTIME_SRC);
			String mobileImgUrl = relVideoJo.getString(TAG_MOBILE_IMG_URL);
			String bjc = relVideoJo.getString(TAG_BJC);
			JSONArray defaultMobile = relVideoJo.getJSONArray(TAG_DEFAULT_MOBILE_URL);
			String defaultMobileType = defaultMobile.getString(0);
			String defaultMobileUrl = defaultMobile.getString(1);
			String showUrl = relVideoJo.getString(TAG_SHOW_URL);
			Integer total = relVideoJo.getInt(TAG_VCOUNT);
			String color = "#000000";
			if (relVideoJo.has("title_color")) {
				color = relVideoJo.getString("title_color");
			}
			Boolean bold = false;
			if (relVideoJo.has("is_bold")) {
				bold = relVideoJo.getBoolean("is_bold");
			}
			return new GameVideo(id, bjc, sport, league, length, blength, name, 
					bname, defaultMobileUrl, defaultMobileType, 
					mobileImgUrl, total, modtimeSrc, modtime, color, bold);
		} catch (JSONException e) {
			e.printStackTrace();
			// Returning null instead of rethrowing lets the callers skip this entry and continue.
			return null;
		}
	}

	/**
	 * Null before the first successful parse.
	 */
	public VideoDetail getmVideoDetail() {
		return mVideoDetail;
	}

	public void setmVideoDetail(VideoDetail mVideoDetail) {
		this.mVideoDetail = mVideoDetail;
	}

}
