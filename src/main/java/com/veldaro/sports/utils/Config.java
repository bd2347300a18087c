package com.veldaro.sports.utils;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's addresses. Every URL is built from one base address: the "base_url" preference
 * once {@link #setUrl(SharedPreferences)} has read it (PingUtils stores "http://" + domain there),
 * else the system property "veldaro.base_url", else http://127.0.0.1:8090/ (this machine, where
 * the server's stand-in in stubs/ listens). The server's real hosts are not known here.
 *
 * A constant the code appends an id, a name or "category/..." to ends with "/"; one it appends
 * "/..." or "?..." to ends without it.
 */
public class Config {

	public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8090/";

	/** Domains the init config lists; PingUtils keeps the fastest as base_url. */
	public static List<String> mDomains = new ArrayList<String>();

	public static String BASE_URL;
	public static String HTML_BASE_URL;
	public static String IMG_URL;
	public static String DEFAULT_LOGO_URL;
	public static String SOPCAST_APK_URL;
	public static String ZBB_PLUGINS_URL;
	public static String CHECK_UPDATE;
	public static String NEWEST_VERSION_URL;
	public static String INIT_CONFIG_URL;
	public static String NOTIFICATION_CALLBACK_URL;
	public static String ANDROID_SHARE_URL;
	public static String LOG_URL;

	// home / content
	public static String RECOMMEND_LIST_URL;
	public static String RECOMMEND_COLLECTION_LIST_URL;
	public static String RECOMMEND_SUBSET_URL;
	public static String DAILY_RANK_LIST_URL;
	public static String NEWS_INDEX_URL;
	public static String PHOTO_INDEX_URL;
	public static String PHOTO_SHOW_URL;
	public static String TEN_PIC_LIKE_URL;
	public static String NEWS_DETAIL_URL;
	public static String TEN_PICS_URL;
	public static String TEN_PIC_DETAIL_URL;

	// matches
	public static String CATEGORY_URL;
	public static String GAME_DETAIL_URL;
	public static String TEAM_FAV_URL;
	public static String FAV_TEAM_SELECT_URL;
	public static String LEAGUE_DATA_URL;
	public static String PROGRAM_LIKE_URL;
	public static String PROGRAM_SUBSCRIBE_URL;
	public static String PROGRAM_CANCELSUBSCRIBE_URL;
	public static String LIVE_REFRESH_URL;
	public static String CAST_REFRESH_URL;
	public static String MOBILE_NBA_DATA_URL;
	public static String PLAYER_STAT_URL;
	public static String PLAYER_RATE_URL;
	public static String RATING_PLAYER_LIST_JSON;
	public static String USER_RATINGS_LIST_URL;
	public static String RATING_LIKE_URL;

	// guessing
	public static String LIST_GUESS_BY_PID_URL;
	public static String SUBMIT_GUESS_VOTE;
	public static String GUESS_WON_INFO_URL;
	public static String GUESS_SCORE_INFO_URL;
	public static String SUBMIT_GUESS_WON_GUESS;
	public static String SUBMIT_GUESS_SCORE_GUESS;
	public static String CREATE_GUESS_POST_URL_V4;
	public static String GUESS_HISTORY_LIST_JSON;
	public static String LIST_REWARD_RANK;
	public static String LIST_GUESS_WON_RANK;
	public static String USER_BONUS_DETAIL_URL;
	public static String USER_GUESS_DETAIL_URL;
	public static String GET_DAILY_TASK_STATUS_URL;

	// video, TV
	public static String SPORT_VIDEO_URL;
	public static String SPORT_VIDEO_RANK_URL;
	public static String VIDEO_SEARCH_URL;
	public static String REFRESH_VIDEO_COUNT;
	public static String VIDEO_DETAIL_URL;
	public static String RECORDING_URL;
	public static String RECORDING_DETAIL_URL;
	public static String NEW_RECORDING_DETAIL_URL;
	public static String CHANNEL_URL;
	public static String CHANNEL_TV_URL;
	public static String VIDEO_TAG_GET_URL;
	public static String PHOTO_TAG_GET_URL;

	// community and comments
	public static String CIRCLE_GROUP_LIST_URL;
	public static String CIRCLE_LIST_URL;
	public static String RECOMMEND_TOPIC_URL;
	public static String CIRCLE_DETAIL_URL;
	public static String POST_URL;
	public static String CREATE_POST_URL_V4;
	public static String CREATE_POST_BY_MAJIA;
	public static String MAJIA_LIST_URL;
	public static String SUPPORT_COMM_URL;
	public static String TOPIC_CREATE_URL;
	public static String TOPIC_LIKE_URL;
	public static String TOPIC_REPORT_URL;
	public static String TOPIC_DELETE_URL;
	public static String UPDATE_RECOMMEND_TOPIC_URL;
	public static String BLOCK_USER_URL;
	public static String DELETE_POST_URL;
	public static String DEL_TOPIC_IMG_URL;
	public static String ADD_BLACK_URL;
	public static String DELETE_BLACK_URL;

	// account
	public static String LOGIN_URL;
	public static String WEIBO_QQ_BIND_URL;
	public static String REGISTER_ANDROID_URL;
	public static String REGISTER_QQBIND_URL;
	public static String BIND_THIRD_ACCOUNT_URL;
	public static String USER_INFO_URL;
	public static String USERNAME_VALIDATE_URL;
	public static String VALIDATE_DUPLICATE_NICKNAME_URL;
	public static String USER_PROFILE_URL;
	public static String USER_EDIT_SEX_URL;
	public static String USER_EDIT_CITY_URL;
	public static String AVATAR_UPLOAD_URL;
	public static String OTHER_USER_PROFILE_URL;
	public static String USER_FOLLOW_URL;
	public static String USER_FOLLOW_LIST_URL;
	public static String USER_UNFOLLOW_URL;
	public static String USER_RECENT_URL;
	public static String USER_REPLY_URL;
	public static String USER_COMMENT_URL;
	public static String USER_TOPIC_URL;

	// search
	public static String KEYWORD_TABS_URL;
	public static String KEYWORD_NAV_URL;
	public static String KEYWORD_NAV_BY_PATH_URL;
	public static String QUERY_KEYWORD_URL;
	public static String LEAGUE_SELECT_URL;

	static {
		build(System.getProperty("veldaro.base_url", DEFAULT_BASE_URL));
	}

	/**
	 * Rebuilds every URL from the "base_url" preference; without one, from the default base address.
	 */
	public static void setUrl(SharedPreferences settings) {
		build(settings.getString("base_url", System.getProperty("veldaro.base_url", DEFAULT_BASE_URL)));
	}

	private static void build(String base) {
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		BASE_URL = base;
		String api = base + "/api";
		HTML_BASE_URL = base;
		IMG_URL = base;
		DEFAULT_LOGO_URL = base + "/img/logo/default.png";
		SOPCAST_APK_URL = base + "/apk/sopcast.apk";
		ZBB_PLUGINS_URL = base + "/apk/plugins.apk";
		CHECK_UPDATE = api + "/version/check";
		NEWEST_VERSION_URL = api + "/version/newest";
		INIT_CONFIG_URL = api + "/init/config";
		NOTIFICATION_CALLBACK_URL = api + "/notification/callback";
		ANDROID_SHARE_URL = api + "/share/android";
		LOG_URL = api + "/log";

		RECOMMEND_LIST_URL = api + "/recommend/list";
		RECOMMEND_COLLECTION_LIST_URL = api + "/recommend/collections";
		RECOMMEND_SUBSET_URL = api + "/recommend/subset/";
		DAILY_RANK_LIST_URL = api + "/recommend/dailyrank";
		NEWS_INDEX_URL = api + "/news/index/";
		PHOTO_INDEX_URL = api + "/photo/index/";
		PHOTO_SHOW_URL = api + "/photo/show/";
		TEN_PIC_LIKE_URL = api + "/tenpic/like";
		NEWS_DETAIL_URL = api + "/news/detail/";
		TEN_PICS_URL = api + "/tenpic/list/";
		TEN_PIC_DETAIL_URL = api + "/tenpic/detail/";

		CATEGORY_URL = api + "/program/category/";
		GAME_DETAIL_URL = api + "/program/detail/";
		TEAM_FAV_URL = api + "/program/teams/";
		FAV_TEAM_SELECT_URL = api + "/team/select";
		LEAGUE_DATA_URL = api + "/league/data";
		PROGRAM_LIKE_URL = api + "/program/like/";
		PROGRAM_SUBSCRIBE_URL = api + "/program/subscribe";
		PROGRAM_CANCELSUBSCRIBE_URL = api + "/program/unsubscribe";
		LIVE_REFRESH_URL = api + "/program/tvs/";
		CAST_REFRESH_URL = api + "/live/cast";
		MOBILE_NBA_DATA_URL = api + "/program/nbadata/";
		PLAYER_STAT_URL = api + "/player/stat";
		PLAYER_RATE_URL = api + "/player/rate";
		RATING_PLAYER_LIST_JSON = api + "/rating/players";
		USER_RATINGS_LIST_URL = api + "/rating/list";
		RATING_LIKE_URL = api + "/rating/like";

		LIST_GUESS_BY_PID_URL = api + "/guess/program/";
		SUBMIT_GUESS_VOTE = api + "/guess/vote";
		GUESS_WON_INFO_URL = api + "/guess/won/";
		GUESS_SCORE_INFO_URL = api + "/guess/score/";
		SUBMIT_GUESS_WON_GUESS = api + "/guess/wonguess";
		SUBMIT_GUESS_SCORE_GUESS = api + "/guess/scoreguess";
		CREATE_GUESS_POST_URL_V4 = api + "/guess/post";
		GUESS_HISTORY_LIST_JSON = api + "/guess/history";
		LIST_REWARD_RANK = api + "/guess/rewardrank";
		LIST_GUESS_WON_RANK = api + "/guess/wonrank";
		USER_BONUS_DETAIL_URL = api + "/user/bonus";
		USER_GUESS_DETAIL_URL = api + "/user/guesses";
		GET_DAILY_TASK_STATUS_URL = api + "/user/dailytask";

		SPORT_VIDEO_URL = api + "/video/list/";
		SPORT_VIDEO_RANK_URL = api + "/video/rank/";
		VIDEO_SEARCH_URL = api + "/video/search/";
		REFRESH_VIDEO_COUNT = api + "/video/count";
		VIDEO_DETAIL_URL = api + "/video/detail/";
		RECORDING_URL = api + "/recording/list";
		RECORDING_DETAIL_URL = api + "/recording/detail/";
		NEW_RECORDING_DETAIL_URL = api + "/recording/groups/";
		CHANNEL_URL = api + "/channel/list";
		CHANNEL_TV_URL = api + "/channel/tvs/";
		VIDEO_TAG_GET_URL = api + "/tag/video/";
		PHOTO_TAG_GET_URL = api + "/tag/photo/";

		CIRCLE_GROUP_LIST_URL = api + "/circle/groups";
		CIRCLE_LIST_URL = api + "/circle/topics";
		RECOMMEND_TOPIC_URL = api + "/circle/recommend";
		CIRCLE_DETAIL_URL = api + "/circle/topic/";
		POST_URL = api + "/post/list";
		CREATE_POST_URL_V4 = api + "/post/create";
		CREATE_POST_BY_MAJIA = api + "/post/createbymajia";
		MAJIA_LIST_URL = api + "/post/majias";
		SUPPORT_COMM_URL = api + "/post/support";
		TOPIC_CREATE_URL = api + "/circle/create";
		TOPIC_LIKE_URL = api + "/circle/like";
		TOPIC_REPORT_URL = api + "/circle/report";
		TOPIC_DELETE_URL = api + "/circle/delete";
		UPDATE_RECOMMEND_TOPIC_URL = api + "/circle/recommendtopic";
		BLOCK_USER_URL = api + "/circle/blockuser";
		DELETE_POST_URL = api + "/post/delete";
		DEL_TOPIC_IMG_URL = api + "/circle/delimg";
		ADD_BLACK_URL = api + "/user/addblack";
		DELETE_BLACK_URL = api + "/user/delblack";

		LOGIN_URL = api + "/user/login";
		WEIBO_QQ_BIND_URL = api + "/user/thirdlogin";
		REGISTER_ANDROID_URL = api + "/user/register";
		REGISTER_QQBIND_URL = api + "/user/thirdregister";
		BIND_THIRD_ACCOUNT_URL = api + "/user/bind";
		USER_INFO_URL = api + "/user/info";
		USERNAME_VALIDATE_URL = api + "/user/rename";
		VALIDATE_DUPLICATE_NICKNAME_URL = api + "/user/nickname/";
		USER_PROFILE_URL = api + "/user/profile";
		USER_EDIT_SEX_URL = api + "/user/edit";
		USER_EDIT_CITY_URL = api + "/user/edit";
		AVATAR_UPLOAD_URL = api + "/user/avatar";
		OTHER_USER_PROFILE_URL = api + "/user/other";
		USER_FOLLOW_URL = api + "/user/follow";
		USER_FOLLOW_LIST_URL = api + "/user/followlist";
		USER_UNFOLLOW_URL = api + "/user/unfollow";
		USER_RECENT_URL = api + "/user/recent";
		USER_REPLY_URL = api + "/user/replies";
		USER_COMMENT_URL = api + "/user/comments";
		USER_TOPIC_URL = api + "/user/topics";

		KEYWORD_TABS_URL = api + "/search/tabs";
		KEYWORD_NAV_URL = api + "/search/navs";
		KEYWORD_NAV_BY_PATH_URL = api + "/search/nav/";
		QUERY_KEYWORD_URL = api + "/search/query/";
		LEAGUE_SELECT_URL = api + "/league/teams";
	}
}
