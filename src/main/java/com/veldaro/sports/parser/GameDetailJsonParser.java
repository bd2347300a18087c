/*
 * Turns one game-detail JSON response into model objects that callers read back through the
 * getters once parsing is done. parse fetches the text through JSONParser and hands it to
 * parseContent. parseContent first reads the required program, nav and list sections, then fills
 * media, post, live, report, guess and formation fields from optional sections, mostly by handing
 * each section's JSON text to Gson. Basketball box scores go through parseMatchData,
 * parsePlayerData and parseTeamData in that order, called from either parseContent or
 * parseMatchBoxScore. All three append rows into the one shared bbStatic object, and nothing here
 * clears it, so repeated calls on one instance add duplicate rows.
 */
package com.veldaro.sports.parser;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.veldaro.sports.models.BasketballStatistic;
import com.veldaro.sports.models.GameDetail;
import com.veldaro.sports.models.GameNav;
import com.veldaro.sports.models.GameNews;
import com.veldaro.sports.models.GameRichPost;
import com.veldaro.sports.models.LiveCast;
import com.veldaro.sports.models.MatchGuessDetail;
import com.veldaro.sports.models.MatchSoccerFormation;
import com.veldaro.sports.models.NewGameTv;
import com.veldaro.sports.models.NewVideo;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameDetailJsonParser {
	private static final String TAG_GAME = "game";

	private static final String TAG_LEAGUE = "league";
	private static final String TAG_NAME = "name";
	private static final String TAG_TIME = "time";
	private static final String TAG_STATUS = "status";
	private static final String TAG_ENDTIME = "endtime";
	private static final String TAG_PATTERN = "pattern";
	private static final String TAG_LENGTH = "length";
	private static final String TAG_RESTTIME = "resttime";

	private static final String TAG_HTEAM = "hteam";
	private static final String TAG_BLENGTH = "blength";
	private static final String TAG_BJC = "bjc";
	private static final String TAG_BACKUP = "backup";
	private static final String TAG_BNAME = "shortname";

	private static final String TAG_VTEAM = "vteam";
	private static final String TAG_SCORE = "score";

	private static final String TAG_TVS = "tvs";
	private static final String TAG_TVS_V3 = "tvsV3";
	private static final String TAG_HIGHLIGHTS = "highlights";
	private static final String TAG_RECORDING = "recording";
	private static final String TAG_COMMUNICATION = "communication";

	private static final String TAG_VCOUNT = "hits";
	private static final String TAG_STAT = "stat";

	private static final String TAG_GAME_TOTAL = "game_total";
	private static final String TAG_GAME_HPT = "game_hpt";
	private static final String TAG_GAME_VPT = "game_vpt";

	private static final String TAG_GAME_HPT1 = "game_hp1";
	private static final String TAG_GAME_HPT2 = "game_hp2";
	private static final String TAG_GAME_HPT3 = "game_hp3";
	private static final String TAG_GAME_HPT4 = "game_hp4";

	private static final String TAG_GAME_HPT5 = "game_hp5";
	private static final String TAG_GAME_HPT6 = "game_hp6";
	private static final String TAG_GAME_HPT7 = "game_hp7";
	private static final String TAG_GAME_HPT8 = "game_hp8";

	private static final String TAG_GAME_VPT1 = "game_vp1";
	private static final String TAG_GAME_VPT2 = "game_vp2";
	private static final String TAG_GAME_VPT3 = "game_vp3";
	private static final String TAG_GAME_VPT4 = "game_vp4";

	private static final String TAG_GAME_VPT5 = "game_vp5";
	private static final String TAG_GAME_VPT6 = "game_vp6";
	private static final String TAG_GAME_VPT7 = "game_vp7";
	private static final String TAG_GAME_VPT8 = "game_vp8";

	private static final String TAG_TSTAT_PTS = "tstats_pts";
	private static final String TAG_TSTAT_REB = "tstats_reb";
	private static final String TAG_TSTAT_AST = "tstats_ast";
	private static final String TAG_TSTAT_FGM = "tstats_fgm";
	private static final String TAG_TSTAT_FGMA = "tstats_fgma";
	private static final String TAG_TSTAT_3PM = "tstats_3pm";
	private static final String TAG_TSTAT_3PMA = "tstats_3pma";
	private static final String TAG_TSTAT_FTM = "tstats_ftm";
	private static final String TAG_TSTAT_FTMA = "tstats_ftma";

	private static final String TAG_TSTAT_STL = "tstats_stl";
	private static final String TAG_TSTAT_BLK = "tstats_blk";
	private static final String TAG_TSTAT_TO = "tstats_to";
	private static final String TAG_TSTAT_PF = "tstats_pf";

	private static final String TAG_TSTAT = "tstats"; // 总计和命中率的
	private static final String TAG_ID = "id";

	// 球员信息
	private static final String TAG_PS_MIN = "pscore_min";
	private static final String TAG_PS_PTS = "pscore_pts";

	private static final String TAG_PS_REB = "pscore_reb";
	private static final String TAG_PS_AST = "pscore_ast";
	private static final String TAG_PS_FGM = "pscore_fgm";
	private static final String TAG_PS_FGMA = "pscore_fgma";

	private static final String TAG_PS_3PM = "pscore_3pm";
	private static final String TAG_PS_3PMA = "pscore_3pma";

	private static final String TAG_PS_FTM = "pscore_ftm";
	private static final String TAG_PS_FTMA = "pscore_ftma";

	private static final String TAG_PS_STL = "pscore_stl";
	private static final String TAG_PS_BLK = "pscore_blk";
	private static final String TAG_PS_TO = "pscore_to";
	private static final String TAG_PS_PF = "pscore_pf";

	private static final String TAG_PS_PLAYER = "player";
	private static final String TAG_PLAYER_SNAME = "player_sname";

	private static final String TAG_STARTING = "starting";
	private static final String TAG_ALTERNATE = "alternate";

	private static final String TAG_NAV = "nav";

	private static final String TAG_SPORT = "sport";
	private static final String TAG_DETAILTIME = "detailtime";
	private static final String TAG_DATETIME = "datetime";
	private static final String TAG_UA = "ua";
	private static final String TAG_TEAM_SUPPORT = "teamSupport";
	// 队id和支持人数
	private static final String TAG_H = "h";
	private static final String TAG_G = "g";
	// 实况
	private static final String TAG_LIVE = "live";
	private static final String TAG_REPLY = "reply";
	private static final String TAG_MODTIME = "modtime";
	private static final String TAG_MODTIME_SRC = "modtime_src";

	// 新的导航栏
	private static final String TAG_NEW_NAV_V4 = "newNavV4";
	private static final String TAG_TYPE = "type";
	private static final String TAG_URL = "url";

	private static final String TAG_HOST_INFO = "hostInfo";
	private static final String TAG_GUEST_INFO = "guestInfo";
	private static final String TAG_LOGO = "logo";
	private static final String TAG_LINK = "link";
	private static final String TAG_TEAM_NAME = "team_name";

	private static final String TAG_LIKE_TIMES = "like_times";

	private static final String TAG_PROGRAM = "program";
	private static final String TAG_GAME_SID = "game_sid";
	private static final String TAG_COMMENT_SID = "commentSid";
	private static final String TAG_HOST_NAME = "hostName";
	private static final String TAG_GUEST_NAME = "guestName";
	private static final String TAG_LEAGUE_NAME = "leagueName";
	private static final String TAG_NOWSTATUS = "nowStatus";

	private static final String TAG_SID = "sid";
	private static final String TAG_TITLE = "title";

	// 战报
	private static final String TAG_THUMB_ID = "thumb_id";
	private static final String TAG_COMM_COUNT = "comm_count";
	private static final String TAG_ORIGIN_URL = "origin_url";
	private static final String TAG_DEFAULT_MOBILE_URL = "defaultMobileUrl";
	private static final String TAG_MOBILE_IMG_URL = "thumbSrc";

	private static final String TAG_REPORT = "report";

	// 竞猜
	private static final String TAG_GUESS = "guessDetail";

	// 阵容
	private static final String TAG_FORMATION = "formationDetail";
	// 热点
	private static final String TAG_HOTS = "hots";

	// 篮球事件统计
	private static final String TAG_NBASCOREBOX = "nbaBoxscore";
	private static final String TAG_NBABOXSCORE = "nbaBoxscore";

	private static final String TAG = "GameDetailJsonParser";

	/**
	 * Index 0 heads the team-name column, indexes 1 to 8 head the periods, and the last entry
	 * heads the full-game total; parseMatchData takes the first gameTotal+1 entries plus the last
	 * one.
	 */
	protected static String[] MATCH_COL_NAME = { "队名", "第1节", "第2节", "第3节",
			"第4节", "加时1", "加时2", "加时3", "加时4", "全场" };
	public static String PLAYER_COL = "球员";
	/**
	 * Eleven headers, the same count as the rows that getPlayerDataList, getTeamTotalList and
	 * getTeamAccuList build when SDK_INT is 14 or higher.
	 */
	public static String[] DATA_COL_NAME = { "时间", "得分", "篮板", "助攻", "投篮",
			"三分", "罚球", "抢断", "盖帽", "失误", "犯规" };

	/**
	 * Eight headers, the same count as the rows those builders produce below SDK 14, when the
	 * three-point, free-throw and foul columns are left out.
	 */
	public static String[] DATA_COL_NAME_V11 = { "时间", "得分", "篮板", "助攻",  "投篮", "抢断",
			"盖帽", "失误" };

	/**
	 * Each media and post list is replaced wholesale by a Gson result in parseContent; if its Gson
	 * call throws, the list keeps its previous value.
	 */
	private ArrayList<NewGameTv> gameTvList = new ArrayList<NewGameTv>();
	private ArrayList<NewVideo> gameHighlightList = new ArrayList<NewVideo>();
	private ArrayList<NewVideo> gameRecordingList = new ArrayList<NewVideo>();
	private List<GameRichPost> gamePostList = new LinkedList<GameRichPost>();
	public List<LiveCast> gameCastList = new ArrayList<LiveCast>();
	private ArrayList<GameNews> gameNewsList = new ArrayList<GameNews>();
	/**
	 * One map per newNavV4 entry, keyed by the literal strings "type", "name" and "url"; entries
	 * are appended on every parse.
	 */
	private ArrayList<HashMap<String, String>> newNav = new ArrayList<HashMap<String, String>>();

	/**
	 * Starts with empty lists and empty team names, which the box-score methods fill in by
	 * appending; getBbStatic hands out this same object.
	 */
	private BasketballStatistic bbStatic = new BasketballStatistic(
			new ArrayList<List<String>>(), new ArrayList<List<String>>(),
			new ArrayList<String>(), new ArrayList<List<String>>(),
			new ArrayList<String>(), "", "");

	/**
	 * Set only when still null, so on a reused instance the first successful parse keeps its
	 * values.
	 */
	private GameDetail gameDetail;

	private GameNav gameNav;
	private MatchGuessDetail guessDetail;
	private MatchSoccerFormation soccerFomation;

	private List<GameRichPost> hotPostList = new ArrayList<GameRichPost>();

	/**
	 * Returns false only when a required key is missing or has the wrong type, which surfaces as a
	 * JSONException from the outer try. Failures inside the per-section Gson blocks are printed
	 * and skipped, so those fields keep their previous values and the method still succeeds.
	 */
	public boolean parseContent(String content, Context ctx) {
		JSONObject gdDom = null;
		try {
			// When the text is not a JSON object the exception is printed and gdDom stays null,
			// which skips all parsing below.
			gdDom = new JSONObject(content);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (gdDom != null) {
			try {
				// Every getString on the program object is required: one missing key throws
				// JSONException, which the outer catch turns into a false result.
				JSONObject gd = gdDom.getJSONObject(TAG_PROGRAM);
				String id = gd.getString(TAG_ID);
				String sid = gd.getString(TAG_SID);
				String sport = gd.getString(TAG_SPORT);

				String league = gd.getString(TAG_LEAGUE);
				String status = gd.getString(TAG_STATUS);
				String name = gd.getString(TAG_NAME);
				String time = gd.getString(TAG_TIME);
				String endtime = gd.getString(TAG_ENDTIME);
				String detailtime = gd.getString(TAG_DETAILTIME);
				String datetime = gd.getString(TAG_DATETIME);
				String likeTimes = gd.getString(TAG_LIKE_TIMES);

				String hostName = gd.getString(TAG_HOST_NAME);
				String guestName = gd.getString(TAG_GUEST_NAME);

				// Logo and score defaults remain whenever the host or guest info object is absent,
				// is not an object, or is empty.
				String hostLogo = Config.DEFAULT_LOGO_URL;
				String hostScore = "";

				String guestLogo = Config.DEFAULT_LOGO_URL;
				String guestScore = "";

				String hostSid = "";
				String guestSid = "";

				if (gd.optJSONObject(TAG_HOST_INFO) != null) {
					JSONObject hostInfo = gd.getJSONObject(TAG_HOST_INFO);
					Utils.printLog(TAG, String.valueOf(hostInfo.length()));
					// A non-empty info object must carry logo, score and sid, otherwise getString
					// throws and the whole parse fails.
					if (hostInfo.length() > 0) {
						hostLogo = hostInfo.getString(TAG_LOGO);
						hostScore = hostInfo.getString(TAG_SCORE);
						hostSid = hostInfo.getString(TAG_SID);
					}
				}

				if (gd.optJSONObject(TAG_GUEST_INFO) != null) {
					JSONObject guestInfo = gd.getJSONObject(TAG_GUEST_INFO);
					if (guestInfo.length() > 0) {
						guestLogo = guestInfo.getString(TAG_LOGO);
						guestScore = guestInfo.getString(TAG_SCORE);
						guestSid = guestInfo.getString(TAG_SID);
					}
				}

				// Ids and support counts default to 0 when teamSupport or its h/g array is
				// missing.
				Integer hostSpt = 0, guestSpt = 0;
				Integer guestTeamId = 0, hostTeamId;
				hostTeamId = guestTeamId = 0;
				if (gd.optJSONObject(TAG_TEAM_SUPPORT) != null) {
					JSONObject teamSpt = gd.getJSONObject(TAG_TEAM_SUPPORT);
					if (teamSpt.optJSONArray(TAG_H) != null) {
						JSONArray hSpt = teamSpt.getJSONArray(TAG_H);
						// Element 0 of each array is read as the team id and element 2 as the
						// support count; element 1 is not read.
						hostSpt = hSpt.getInt(2);
						hostTeamId = hSpt.getInt(0);
					}
					if (teamSpt.optJSONArray(TAG_G) != null) {
						JSONArray gSpt = teamSpt.getJSONArray(TAG_G);
						guestSpt = gSpt.getInt(2);
						guestTeamId = gSpt.getInt(0);
					}
				}

				String gameSid = gd.getString(TAG_GAME_SID);
				String commentSid = gd.getString(TAG_COMMENT_SID);
				String leagueName = gd.getString(TAG_LEAGUE_NAME);
				String nowStatus = gd.getString(TAG_NOWSTATUS);
				String restTime = gd.getString(TAG_RESTTIME);

				// Only an empty resttime is replaced. Status 1, 2 and 3 map to not started, in
				// progress and finished; any other status leaves it empty.
				if (restTime.equals("")) {
					if (Integer.parseInt(status) == 1) {
						restTime = "未开始";
					} else if (Integer.parseInt(status) == 2) {
						restTime = "正在进行";
					} else if (Integer.parseInt(status) == 3) {
						restTime = "已经结束";
					}
				}

				if (getGameDetail() == null) {
					setGameDetail(new GameDetail(id, sid, sport, league,
							status, name, time, endtime, datetime, detailtime,
							hostTeamId, guestTeamId, hostSid, guestSid,
							hostName, guestName, hostLogo, guestLogo,
							hostScore, guestScore, hostSpt, guestSpt,
							likeTimes, gameSid, commentSid, leagueName,
							nowStatus, restTime));
				}

				// The nav object and all six of its flags are required. The box-score flag is read
				// from the key nbaBoxscore.
				JSONObject gn = gdDom.getJSONObject(TAG_NAV);
				boolean tvs = gn.getBoolean(TAG_TVS);
				boolean recording = gn.getBoolean(TAG_RECORDING);
				boolean hightlights = gn.getBoolean(TAG_HIGHLIGHTS);
				boolean nbaBoxScore = gn.getBoolean(TAG_NBABOXSCORE);
				boolean live = gn.getBoolean(TAG_LIVE);
				boolean communication = gn.getBoolean(TAG_COMMUNICATION);

				if (getGameNav() == null) {
					setGameNav(new GameNav(tvs, recording, hightlights,
							nbaBoxScore, live, communication));
				}

				// newNavV4 must be present as an array; an empty array adds no entries.
				JSONArray gnnJArr = gdDom.getJSONArray(TAG_NEW_NAV_V4);
				for (int t = 0; t < gnnJArr.length(); t++) {
					JSONObject gnnJo = gnnJArr.getJSONObject(t);
					String gnnType = gnnJo.getString(TAG_TYPE);
					String gnnName = gnnJo.getString(TAG_NAME);
					String gnnUrl = gnnJo.getString(TAG_URL);
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put(TAG_TYPE, gnnType);
					hashMap.put(TAG_NAME, gnnName);
					hashMap.put(TAG_URL, gnnUrl);
					newNav.add(hashMap);
				}

				// 缺少tvsV3时直接抛出JSONException，解析失败
				gdDom.getJSONArray(TAG_TVS_V3);

				// A Gson failure here leaves gameTvList unchanged and parsing continues with the
				// next section.
				try {
					Gson gson = new GsonBuilder().create();
					Type listType = new TypeToken<ArrayList<NewGameTv>>() {
					}.getType();
					gameTvList = gson.fromJson(
							gdDom.getJSONArray(TAG_TVS_V3).toString(), listType);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// highlights, recording and communication must all exist as arrays, because
				// getJSONArray throws outside the inner try blocks.
				JSONArray hlDoms = gdDom.getJSONArray(TAG_HIGHLIGHTS);
				try {
					Gson gson = new GsonBuilder().create();
					Type listType = new TypeToken<ArrayList<NewVideo>>() {
					}.getType();
					gameHighlightList = gson.fromJson(hlDoms.toString(),
							listType);
				} catch (Exception e) {
					e.printStackTrace();
				}

				JSONArray rcDoms = gdDom.getJSONArray(TAG_RECORDING);
				try {
					Gson gson = new GsonBuilder().create();
					Type listType = new TypeToken<ArrayList<NewVideo>>() {
					}.getType();
					gameRecordingList = gson.fromJson(rcDoms.toString(),
							listType);
				} catch (Exception e) {
					e.printStackTrace();
				}

				JSONArray commDoms = gdDom.getJSONArray(TAG_COMMUNICATION);
				try {
					Gson gson = new GsonBuilder().create();
					Type listType = new TypeToken<ArrayList<GameRichPost>>() {
					}.getType();
					gamePostList = gson.fromJson(commDoms.toString(), listType);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// hots is optional, so hotPostList stays an empty list when the key is absent.
				if (gdDom.has(TAG_HOTS)) {
					JSONArray hotDoms = gdDom.getJSONArray(TAG_HOTS);
					try {
						Gson gson = new GsonBuilder().create();
						Type listType = new TypeToken<ArrayList<GameRichPost>>() {
						}.getType();
						hotPostList = gson.fromJson(hotDoms.toString(), listType);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// The live section's text is handed to Gson as a LiveCast list, replacing
				// gameCastList.
				if (gdDom.has(TAG_LIVE)) {
					try {
						Gson gson = new GsonBuilder().create();
						Type listType = new TypeToken<ArrayList<LiveCast>>() {
						}.getType();
						gameCastList = gson.fromJson(gdDom.getString(TAG_LIVE),
								listType);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// The box score is parsed only when nbaBoxscore is an object. A JSONException from
				// the three calls below fails the whole parse, but rows already appended to
				// bbStatic remain.
				if (gdDom.optJSONObject(TAG_NBASCOREBOX) != null) {
					JSONObject dataDoms = gdDom
							.getJSONObject(TAG_NBASCOREBOX);

					parseMatchData(dataDoms);

					parsePlayerData(dataDoms);

					parseTeamData(dataDoms);
				}

				// Each report entry needs sid, title, thumb_id, origin_url, an integer comm_count
				// and modtime; a missing key aborts the whole parse.
				if (gdDom.has(TAG_REPORT)) {
					JSONArray reportJArr = gdDom.getJSONArray(TAG_REPORT);
					for (int i = 0; i < reportJArr.length(); i++) {
						JSONObject rpd = reportJArr.getJSONObject(i);
						String rpdSid = rpd.getString(TAG_SID);
						String rpdTitle = rpd.getString(TAG_TITLE);
						String rpdThumbId = rpd.getString(TAG_THUMB_ID);
						String rpdOriginUrl = rpd.getString(TAG_ORIGIN_URL);
						Integer rpdCommCount = rpd.getInt(TAG_COMM_COUNT);
						String rpdModtime = rpd.getString(TAG_MODTIME);

						GameNews reportNews = new GameNews(rpdSid, rpdTitle);
						reportNews.setModtime(rpdModtime);
						reportNews.setCommCount(rpdCommCount);
						reportNews.setOriginUrl(rpdOriginUrl);
						reportNews.setThumbId(rpdThumbId);
						gameNewsList.add(reportNews);
					}
				}

				Utils.printLog(TAG, "gdDom.has(TAG_GUESS) >> " + gdDom.has(TAG_GUESS));

				// guessDetail stays null when the key is absent or Gson fails; the formation block
				// below behaves the same way.
				if (gdDom.has(TAG_GUESS)) {

					try {
						Gson gson = new GsonBuilder().create();
						guessDetail = gson.fromJson(
								gdDom.getString(TAG_GUESS),
								MatchGuessDetail.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (gdDom.has(TAG_FORMATION)) {

					try {
						Gson gson = new GsonBuilder().create();
						soccerFomation = gson.fromJson(
								gdDom.getString(TAG_FORMATION),
								MatchSoccerFormation.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Fetches the text for url through JSONParser and returns parseContent's result for it.
	 */
	public boolean parse(String url, Context ctx) {

		Utils.printLog(TAG, url);

		JSONParser jParser = new JSONParser();

		String content = jParser.getJSONContentFromUrl(url, ctx);

		return parseContent(content, ctx);

	}

	/**
	 * Treats the whole response as a box score object. Exceptions are printed and swallowed, so
	 * rows appended before a failure stay in bbStatic.
	 */
	public void parseMatchBoxScore(String url, Context ctx) {

		JSONParser jParser = new JSONParser();

		JSONObject json = jParser.getJSONFromUrl(url, ctx);

		if (json != null) {
			try {
				parseMatchData(json);

				parsePlayerData(json);

				parseTeamData(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解析球队统计数据
	 * 
	 * @param json
	 * @throws JSONException
	 */
	private void parseTeamData(JSONObject json) throws JSONException {
		// Runs after parsePlayerData in both callers, so the total and percentage rows end up as
		// each team's last two rows. Each data row is added together with its label, keeping the
		// name and data lists the same length.
		if (json.has(TAG_TSTAT)) {

			JSONObject stat = json.getJSONObject(TAG_TSTAT);

			JSONObject htemDom = stat.getJSONObject(TAG_HTEAM);
			getBbStatic().getHteamPlayerData().add(getTeamTotalList(htemDom));
			getBbStatic().getHteamPlayer().add("总计");
			getBbStatic().getHteamPlayerData().add(getTeamAccuList(htemDom));
			getBbStatic().getHteamPlayer().add("命中率");

			JSONObject vtemDom = stat.getJSONObject(TAG_VTEAM);
			getBbStatic().getVteamPlayerData().add(getTeamTotalList(vtemDom));
			getBbStatic().getVteamPlayer().add("总计");
			getBbStatic().getVteamPlayerData().add(getTeamAccuList(vtemDom));
			getBbStatic().getVteamPlayer().add("命中率");
		}
	}

	/**
	 * Builds a totals row aligned to the player columns. With 40 made of 85 field goals, the
	 * field-goal cell reads "40-85".
	 */
	private List<String> getTeamTotalList(JSONObject teamData)
			throws JSONException {
		List<String> teamTeamDataList = new ArrayList<String>();
		// Blank cell under the time column, which teams have no total for.
		teamTeamDataList.add("");
		teamTeamDataList.add(teamData.getString(TAG_TSTAT_PTS));
		teamTeamDataList.add(teamData.getString(TAG_TSTAT_REB));
		teamTeamDataList.add(teamData.getString(TAG_TSTAT_AST));
		teamTeamDataList.add(teamData.getString(TAG_TSTAT_FGM) + "-"
				+ teamData.getString(TAG_TSTAT_FGMA));

		// Below SDK 14 the three-point and free-throw cells are skipped, together with the foul
		// cell further down, giving 8 cells instead of 11.
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			teamTeamDataList.add(teamData.getString(TAG_TSTAT_3PM) + "-"
					+ teamData.getString(TAG_TSTAT_3PMA));
			teamTeamDataList.add(teamData.getString(TAG_TSTAT_FTM) + "-"
					+ teamData.getString(TAG_TSTAT_FTMA));
		}
		teamTeamDataList.add(teamData.getString(TAG_TSTAT_STL));
		teamTeamDataList.add(teamData.getString(TAG_TSTAT_BLK));
		teamTeamDataList.add(teamData.getString(TAG_TSTAT_TO));

		if (android.os.Build.VERSION.SDK_INT >= 14) {
			teamTeamDataList.add(teamData.getString(TAG_TSTAT_PF));
		}

		return teamTeamDataList;
	}

	/**
	 * Builds a row that is blank except for the shooting columns, aligned with getTeamTotalList.
	 * Each percentage is (int)(made*100f) divided by attempts as integers, so 38 made of 85 gives
	 * 3800/85 = 44, shown as "44%".
	 */
	private List<String> getTeamAccuList(JSONObject teamData)
			throws JSONException {

		// Four blanks cover the time, points, rebounds and assists columns.
		List<String> teamTeamAccuList = new ArrayList<String>();
		teamTeamAccuList.add("");
		teamTeamAccuList.add("");
		teamTeamAccuList.add("");
		teamTeamAccuList.add("");

		// Zero field-goal attempts give "0%" without dividing.
		if (teamData.getInt(TAG_TSTAT_FGMA) == 0) {
			teamTeamAccuList.add("0%");
		} else {

			teamTeamAccuList.add((int) (teamData.getInt(TAG_TSTAT_FGM) * 100f)
					/ teamData.getInt(TAG_TSTAT_FGMA) + "%");
		}

		if (android.os.Build.VERSION.SDK_INT >= 14) {

			// The three-point and free-throw checks test made shots rather than attempts; zero
			// made also gives "0%".
			if (teamData.getInt(TAG_TSTAT_3PM) == 0) {

				teamTeamAccuList.add("0%");
			} else {

				teamTeamAccuList
						.add((int) (teamData.getInt(TAG_TSTAT_3PM) * 100f)
								/ teamData.getInt(TAG_TSTAT_3PMA) + "%");
			}

			if (teamData.getInt(TAG_TSTAT_FTM) == 0) {

				teamTeamAccuList.add("0%");
			} else {

				teamTeamAccuList.add((int) (teamData.getInt(TAG_TSTAT_FTM) * 100f)
						/ teamData.getInt(TAG_TSTAT_FTMA) + "%");
			}
		}

		// Blanks for steals, blocks and turnovers, plus one for fouls on SDK 14 and up, so the row
		// length matches the totals row.
		teamTeamAccuList.add("");
		teamTeamAccuList.add("");
		teamTeamAccuList.add("");

		if (android.os.Build.VERSION.SDK_INT >= 14) {
			teamTeamAccuList.add("");
		}

		return teamTeamAccuList;
	}

	/**
	 * Produces one player's cells in the same order and count as getTeamTotalList, but with
	 * minutes in the first cell instead of a blank.
	 */
	public List<String> getPlayerDataList(JSONObject playerData)
			throws JSONException {

		List<String> playerDataList = new ArrayList<String>();
		playerDataList.add(playerData.getString(TAG_PS_MIN));
		playerDataList.add(playerData.getString(TAG_PS_PTS));
		playerDataList.add(playerData.getString(TAG_PS_REB));
		playerDataList.add(playerData.getString(TAG_PS_AST));
		playerDataList.add(playerData.getString(TAG_PS_FGM) + "-"
				+ playerData.getString(TAG_PS_FGMA));
		if (android.os.Build.VERSION.SDK_INT >= 14) {

			playerDataList.add(playerData.getString(TAG_PS_3PM) + "-"
					+ playerData.getString(TAG_PS_3PMA));
			playerDataList.add(playerData.getString(TAG_PS_FTM) + "-"
					+ playerData.getString(TAG_PS_FTMA));
		}
		playerDataList.add(playerData.getString(TAG_PS_STL));
		playerDataList.add(playerData.getString(TAG_PS_BLK));
		playerDataList.add(playerData.getString(TAG_PS_TO));

		if (android.os.Build.VERSION.SDK_INT >= 14) {
			playerDataList.add(playerData.getString(TAG_PS_PF));
		}

		return playerDataList;
	}

	public GameDetail getGameDetail() {
		return gameDetail;
	}

	public void setGameDetail(GameDetail gameDetail) {
		this.gameDetail = gameDetail;
	}

	public GameNav getGameNav() {
		return gameNav;
	}

	public void setGameNav(GameNav gameNav) {
		this.gameNav = gameNav;
	}

	public ArrayList<NewGameTv> getGameTvList() {
		return gameTvList;
	}

	public ArrayList<NewVideo> getGameHighlightList() {
		return gameHighlightList;
	}

	public ArrayList<NewVideo> getGameRecordingList() {
		return gameRecordingList;
	}

	/**
	 * Builds three rows: headers, host scores and guest scores. With gameTotal 4, the headers are
	 * the name column, periods 1 to 4 and the total, and each score row holds the team name, four
	 * period scores and the game total. gameTotal must be between 0 and 8, since the period arrays
	 * have eight entries.
	 */
	public void parseMatchData(JSONObject json) throws JSONException {
		JSONObject game = json.getJSONObject(TAG_GAME);
		int gameTotal = game.getInt(TAG_GAME_TOTAL);
		// 主队每节得分
		String gameHpt = game.getString(TAG_GAME_HPT);

		// All eight period keys must exist even when fewer periods are used, because each
		// getString throws on a missing key.
		String[] gameHptArr = { game.getString(TAG_GAME_HPT1),
				game.getString(TAG_GAME_HPT2), game.getString(TAG_GAME_HPT3),
				game.getString(TAG_GAME_HPT4), game.getString(TAG_GAME_HPT5),
				game.getString(TAG_GAME_HPT6), game.getString(TAG_GAME_HPT7),
				game.getString(TAG_GAME_HPT8) };
		// 客队每节得分
		String gameVpt = game.getString(TAG_GAME_VPT);
		String[] gameVptArr = { game.getString(TAG_GAME_VPT1),
				game.getString(TAG_GAME_VPT2), game.getString(TAG_GAME_VPT3),
				game.getString(TAG_GAME_VPT4), game.getString(TAG_GAME_VPT5),
				game.getString(TAG_GAME_VPT6), game.getString(TAG_GAME_VPT7),
				game.getString(TAG_GAME_VPT8) };

		// HOST
		JSONObject hteam = game.getJSONObject(TAG_HTEAM);
		// The team names are stored first because they become the first cell of each score row
		// below.
		bbStatic.setHteamName(hteam.getString(TAG_TEAM_NAME));

		// GUEST
		JSONObject vteam = game.getJSONObject(TAG_VTEAM);
		bbStatic.setVteamName(vteam.getString(TAG_TEAM_NAME));

		List<String> colName = new ArrayList<String>();

		// Takes gameTotal+1 headers: the name column plus one header per played period.
		for (int i = 0; i < gameTotal + 1; i++) {

			colName.add(MATCH_COL_NAME[i]);
		}
		// The last header always labels the full-game total column, whatever the number of
		// periods.
		colName.add(MATCH_COL_NAME[MATCH_COL_NAME.length - 1]);

		List<String> hteamScores = new ArrayList<String>();
		List<String> vteamScores = new ArrayList<String>();

		hteamScores.add(bbStatic.getHteamName());
		vteamScores.add(bbStatic.getVteamName());

		for (int i = 0; i < gameTotal; i++) {
			hteamScores.add(gameHptArr[i]);
			vteamScores.add(gameVptArr[i]);
		}

		hteamScores.add(gameHpt);
		vteamScores.add(gameVpt);

		// The rows are appended, so a second call adds another header and score pair after the
		// first.
		getBbStatic().getMatchData().add(colName);
		getBbStatic().getMatchData().add(hteamScores);
		getBbStatic().getMatchData().add(vteamScores);

	}

	/**
	 * Appends one data row and one short name per player, starters before alternates, host team
	 * before guest team. Both lists grow in step so the same index refers to the same player.
	 */
	public void parsePlayerData(JSONObject json) throws JSONException {
		// 数据统计
		JSONObject stat = json.getJSONObject(TAG_STAT);

		JSONObject hteam = stat.getJSONObject(TAG_HTEAM);

		// Each team's alternates are read only when it has a starting list.
		if (!hteam.isNull(TAG_STARTING)) {
			JSONArray hteamStartings = hteam.getJSONArray(TAG_STARTING);

			for (int i = 0; i < hteamStartings.length(); i++) {
				JSONObject playerData = hteamStartings.getJSONObject(i);
				// The data row is built before the player object is read, so a player missing its
				// player object still leaves an unmatched data row when the exception propagates.
				getBbStatic().getHteamPlayerData().add(
						getPlayerDataList(playerData));
				JSONObject player = playerData.getJSONObject(TAG_PS_PLAYER);
				getBbStatic().getHteamPlayer().add(
						player.getString(TAG_PLAYER_SNAME));
			}

			if (!hteam.isNull(TAG_ALTERNATE)) {
				JSONArray hteamAlternates = hteam.getJSONArray(TAG_ALTERNATE);
				for (int i = 0; i < hteamAlternates.length(); i++) {
					JSONObject playerData = hteamAlternates.getJSONObject(i);
					getBbStatic().getHteamPlayerData().add(
							getPlayerDataList(playerData));
					JSONObject player = playerData.getJSONObject(TAG_PS_PLAYER);
					getBbStatic().getHteamPlayer().add(
							player.getString(TAG_PLAYER_SNAME));
				}
			}
		}

		// The guest team is handled exactly like the host team, reading its rows into the guest
		// lists.
		JSONObject vteam = stat.getJSONObject(TAG_VTEAM);

		if (!vteam.isNull(TAG_STARTING)) {
			JSONArray vteamStartings = vteam
					.getJSONArray(TAG_STARTING);

			for (int i = 0; i < vteamStartings.length(); i++) {
				JSONObject playerData = vteamStartings.getJSONObject(i);
				getBbStatic().getVteamPlayerData().add(
						getPlayerDataList(playerData));
				JSONObject player = playerData
						.getJSONObject(TAG_PS_PLAYER);
				getBbStatic().getVteamPlayer().add(
						player.getString(TAG_PLAYER_SNAME));
			}

			if (!vteam.isNull(TAG_ALTERNATE)) {
				JSONArray vteamAlternates = vteam
						.getJSONArray(TAG_ALTERNATE);

				for (int i = 0; i < vteamAlternates.length(); i++) {
					JSONObject playerData = vteamAlternates
							.getJSONObject(i);
					getBbStatic().getVteamPlayerData().add(
							getPlayerDataList(playerData));
					JSONObject player = playerData
							.getJSONObject(TAG_PS_PLAYER);
					getBbStatic().getVteamPlayer().add(
							player.getString(TAG_PLAYER_SNAME));
				}
			}
		}

	}

	public MatchSoccerFormation getSoccerFomation() {
		return soccerFomation;
	}

	/**
	 * Returns the shared accumulator itself, so callers see rows appended by later parse calls.
	 */
	public BasketballStatistic getBbStatic() {
		return bbStatic;
	}

	public ArrayList<HashMap<String, String>> getNewNav() {
		return newNav;
	}

	public List<GameRichPost> getGamePostList() {
		return gamePostList;
	}

	public ArrayList<GameNews> getGameNewsList() {
		return gameNewsList;
	}

	public MatchGuessDetail getGuessDetail() {
		return guessDetail;
	}

	public List<GameRichPost> getHotPostList() {
		return hotPostList;
	}
}
