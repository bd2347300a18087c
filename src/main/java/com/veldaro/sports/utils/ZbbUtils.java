package com.veldaro.sports.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.veldaro.sports.Application;
import com.veldaro.sports.CircleActivity;
import com.veldaro.sports.CircleDetailActivity;
import com.veldaro.sports.DownloadListActivity;
import com.veldaro.sports.GalleryActivity;
import com.veldaro.sports.GameDetailActivity;
import com.veldaro.sports.NativeNewsDetailActivity;
import com.veldaro.sports.NewVideoDetailActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.RecommendSubsetActivity;
import com.veldaro.sports.TenPicsListActivity;
import com.veldaro.sports.WebViewActivity;
import com.veldaro.sports.dbHandler.GameDbHandler;
import com.veldaro.sports.interfaces.OnNewTargetPlayListener;
import com.veldaro.sports.interfaces.OnRequestCallbackListener;
import com.veldaro.sports.interfaces.OnVideoPlayListener;
import com.veldaro.sports.models.GameRichPost;
import com.veldaro.sports.models.NewGameTv;
import com.veldaro.sports.models.NewTarget;
import com.veldaro.sports.models.RecommendColumn;
import com.veldaro.sports.models.RecommendSubset;
import com.veldaro.sports.models.Target;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ZbbUtils {

	private static final String TAG = "ZbbUtils";

	/** Target types whose clicks are logged to Config.LOG_URL. */
	private static final List<String> LOG_TYPES = Arrays.asList("news", "video", "photo",
			"program", "topic", "collection");

	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四",
			"星期五", "星期六" };

	// ---------------------------------------------------------------- image URLs

	/** A thumbnail in the grid of a circle topic with several images. */
	public static String getCircleThumbUrlByImgId(String sid) {
		return Utils.getImgUrl(sid, 200, 200, "jpg");
	}

	/** The thumbnail of a circle topic with one image. */
	public static String getSingleCircleThumbUrlByImgId(String sid) {
		return Utils.getImgUrl(sid, 480, 360, "jpg");
	}

	/** The cover of a circle topic's micro video. */
	public static String getVideoCircleThumbUrlByImgId(String sid) {
		return Utils.getImgUrl(sid, 480, 270, "jpg");
	}

	/** An image of a circle topic's detail page, full width. */
	public static String getCircleDetailThumbUrlByImgId(String sid) {
		return Utils.getImgUrl(sid, 640, 0, "jpg");
	}

	/** A GIF of a circle topic, as it was uploaded. */
	public static String getCircleGifByImgId(String sid) {
		return Utils.getImgUrl(sid, 0, 0, "gif");
	}

	/** The background of a circle's or a user's header. */
	public static String getCircleBgUrlByImgId(String sid) {
		return Utils.getImgUrl(sid, 640, 320, "jpg");
	}

	/** A league, team or channel logo, or a user's avatar. */
	public static String getCatLogoUrlByImgId(String sid) {
		return Utils.getImgUrl(sid, 120, 120, "jpg");
	}

	public static String getNewsThumbUrlByImgId(String sid) {
		return Utils.getImgUrl(sid, 200, 150, "jpg");
	}

	public static String getPhotoThumbUrlByImgId(String sid) {
		return Utils.getImgUrl(sid, 320, 240, "jpg");
	}

	/** The cover of a column, 3/5 as high as wide. */
	public static String getColumnThumbUrlByImgId(String sid) {
		return Utils.getImgUrl(sid, 640, 384, "jpg");
	}

	/** The short cover of a column, 1/5 as high as wide. */
	public static String getColumnShortCoverUrlByImgId(String sid) {
		return Utils.getImgUrl(sid, 640, 128, "jpg");
	}

	/** An image at its own size, for the image viewer. */
	public static String getImageViewUrlByImgId(String sid) {
		return Utils.getImgUrl(sid, 0, 0, "jpg");
	}

	/** An image at its own size, in its own format (extension "gif", "jpg", ...). */
	public static String getNativeNewsImgRes(String sid, String extension) {
		return Utils.getImgUrl(sid, 0, 0, extension);
	}

	/**
	 * False only when the "weak_network_noloadingimg" setting is on and the network is not
	 * Wi-Fi: then lists show only the thumbnails that are already cached.
	 */
	public static boolean isLoadingThumbImg(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		if (!sp.getBoolean("weak_network_noloadingimg", false)) {
			return true;
		}
		NetworkInfo info = Connectivity.getNetworkInfo(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	// ---------------------------------------------------------------- labels of target types

	public static String getDescByType(String type) {
		if ("video".equals(type)) {
			return "视频";
		} else if ("photo".equals(type)) {
			return "图集";
		} else if ("gif".equals(type)) {
			return "动图";
		} else if ("program".equals(type)) {
			return "比赛";
		} else if ("news".equals(type)) {
			return "新闻";
		} else if ("topic".equals(type)) {
			return "话题";
		} else if ("collection".equals(type)) {
			return "专题";
		}
		return "推荐";
	}

	public static int getBgResByType(String type) {
		if ("video".equals(type)) {
			return R.drawable.list_item_tag_blue_bg;
		} else if ("photo".equals(type)) {
			return R.drawable.list_item_tag_green_bg;
		} else if ("gif".equals(type)) {
			return R.drawable.list_item_tag_orange_bg;
		} else if ("program".equals(type)) {
			return R.drawable.list_item_tag_bg;
		}
		return R.drawable.list_item_tag_gray_bg;
	}

	public static int getColorCodeByType(String type) {
		if ("video".equals(type)) {
			return R.color.flag_bg_blue;
		} else if ("photo".equals(type)) {
			return R.color.flag_bg_green;
		} else if ("gif".equals(type)) {
			return R.color.flag_bg_orange;
		} else if ("program".equals(type)) {
			return R.color.flag_bg_red;
		}
		return R.color.flag_bg_grey;
	}

	public static boolean isContainLogType(String type) {
		return LOG_TYPES.contains(type);
	}

	/** The type's segment of a click-log URL; "" for a type that is not logged. */
	public static String getLogType(String type) {
		return isContainLogType(type) ? type : "";
	}

	/** For example 980 gives "980" and 12500 gives "1.3万". */
	public static String getDigDesc(Integer dig) {
		if (dig == null) {
			return "0";
		}
		if (dig < 10000) {
			return String.valueOf(dig);
		}
		return String.format("%.1f万", dig / 10000.0);
	}

	// ---------------------------------------------------------------- times (unix seconds)

	private static Date toDate(String seconds) {
		return new Date(Long.parseLong(seconds.trim()) * 1000);
	}

	/** Calendar days from today to the date: 0 today, 1 tomorrow, -1 yesterday. */
	private static int daysFromToday(Date date) {
		Calendar c = Calendar.getInstance();
		long today = startOfDay(c);
		c.setTime(date);
		return Math.round((startOfDay(c) - today) / (24 * 3600 * 1000f));
	}

	private static long startOfDay(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** "今天", "明天" or "昨天" next to today, else the weekday, e.g. "星期四". */
	public static String getWeekTitleStringByDate(Date date) {
		switch (daysFromToday(date)) {
		case 0:
			return "今天";
		case 1:
			return "明天";
		case -1:
			return "昨天";
		default:
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
		}
	}

	/** "今天", "明天" or the date, e.g. "06月12日". */
	public static String getDateTitleString(String time) {
		Date date = toDate(time);
		int days = daysFromToday(date);
		if (days == 0) {
			return "今天";
		} else if (days == 1) {
			return "明天";
		}
		return new SimpleDateFormat("MM月dd日").format(date);
	}

	/** The start time of a game, e.g. "19:30". */
	public static String getFormatTimeStringForUserProg(long time) {
		return new SimpleDateFormat("HH:mm").format(new Date(time * 1000));
	}

	/** e.g. "06月12日 19:30" */
	public static String getFormatTimeStringForDeadline(String time) {
		return new SimpleDateFormat("MM月dd日 HH:mm").format(toDate(time));
	}

	/** The time has passed, at most hours ago: a game that started within the last hours. */
	public static boolean isGivenTimeIsPastSpecHours(String time, int hours) {
		long ago = System.currentTimeMillis() / 1000 - Long.parseLong(time.trim());
		return ago >= 0 && ago <= hours * 3600L;
	}

	/** The time is at most hours ahead (or has passed): a game that starts within hours. */
	public static boolean isGivenTimeIsInSpecHours(String time, int hours) {
		return Long.parseLong(time.trim()) - System.currentTimeMillis() / 1000 <= hours * 3600L;
	}

	// ---------------------------------------------------------------- device

	public static boolean isSamsung_4_2_2() {
		return "samsung".equalsIgnoreCase(Build.MANUFACTURER) && "4.2.2".equals(Build.VERSION.RELEASE);
	}

	public static boolean isLenovoDevice() {
		return "lenovo".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/**
	 * A stable id of this installation: the md5 of ANDROID_ID, or of a random id kept in the
	 * preferences where the device has no usable ANDROID_ID.
	 */
	public static String getUniqueDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id) || "9774d56d682e549c".equals(id)) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			id = sp.getString("device_unique_id", null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				sp.edit().putString("device_unique_id", id).commit();
			}
		}
		return md5(id);
	}

	/** The MD5 digest as 32 lower-case hex digits. */
	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The key's character that decodes the code pair at index i of a play.js payload. */
	public static int encode(String key, int i) {
		return key.charAt((i / 2) % key.length());
	}

	public static String fromCharCode(int code) {
		return String.valueOf((char) code);
	}

	/**
	 * A notice about a download; tapping it opens the download list. id 0 is the "finished"
	 * notice, 1 the "started / queued / failed" one, so each replaces its own kind.
	 */
	public static void showNotification(Context context, String title, String content, int id) {
		Intent in = new Intent(context, DownloadListActivity.class);
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(context, id, in,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context)
				.setContentIntent(pi)
				.setSmallIcon(R.drawable.icon_launcher)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentTitle(title)
				.setContentText(content)
				.build();
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(TAG, id, notification);
	}

	// ---------------------------------------------------------------- HTTP

	/** GET on the calling thread; the body, or null when the request fails. */
	private static String httpGet(String url, String ua) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(Utils.asciiUrl(url)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (!TextUtils.isEmpty(ua)) {
				conn.setRequestProperty("User-Agent", ua);
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Utils.printLog(TAG, url + " >> HTTP " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			Utils.printLog(TAG, url + " >> " + e.toString());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The page body, "" when the request fails. */
	public static String requestStringFromServer(String url, Context context) {
		return requestStringFromServerByUa(url, context, "");
	}

	/** The page body fetched with the given User-Agent (none when empty), "" when the request fails. */
	public static String requestStringFromServerByUa(String url, Context context, String ua) {
		String body = httpGet(url, ua);
		return body == null ? "" : body;
	}

	/** The "ret" string of the JSON answer, "" when there is none. */
	public static String requestJsonRetFromServer(String url, Context context) {
		try {
			return new JSONObject(requestStringFromServer(url, context)).optString("ret", "");
		} catch (JSONException e) {
			return "";
		}
	}

	/** Whether the server answered {"success": true}. */
	public static Boolean requestURIFromServer(String url, Context context) {
		try {
			return new JSONObject(requestStringFromServer(url, context)).optBoolean("success");
		} catch (JSONException e) {
			return false;
		}
	}

	/** Whether the server answered the (counting) request at all. */
	public static Boolean refreshByHttpUrl(String url, Context context) {
		return httpGet(url, "") != null;
	}

	// ---------------------------------------------------------------- live streams

	/**
	 * Asks the stream service at url for the stream's real address: the "url" field of a JSON
	 * answer, or a plain-text address. The listener gets (address, name), or an error.
	 */
	private static void resolveLiveStream(String url, final String name,
			final OnRequestCallbackListener listener) {
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Utils.printLog(TAG, "resolveLiveStream >> " + response);
						String address = response.trim();
						try {
							address = new JSONObject(address).getString("url");
						} catch (JSONException e) {
							// not JSON: the body itself is the address
						}
						if (address.startsWith("http") || address.startsWith("rtmp")) {
							listener.onRequestFinished(address, name);
						} else {
							listener.onRequestError();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listener.onRequestError();
					}
				});
		Application.getLastInstance().addToRequestQueue(request);
	}

	public static void playTtLiveStream(Activity activity, String url, String name,
			OnRequestCallbackListener listener) {
		resolveLiveStream(url, name, listener);
	}

	public static void playJsTvLiveStream(Activity activity, String url, String name,
			OnRequestCallbackListener listener) {
		resolveLiveStream(url, name, listener);
	}

	public static void playBaitvLiveStream(Activity activity, String url, String name,
			OnRequestCallbackListener listener) {
		resolveLiveStream(url, name, listener);
	}

	// ---------------------------------------------------------------- playback

	/**
	 * Hands the stream or file to a video player (request code 3). headers are the HTTP
	 * headers the stream needs, or null.
	 */
	private static void startPlayer(Activity activity, String url, String name, boolean isLive,
			HashMap<String, String> headers) {
		Uri uri = url.startsWith("/") ? getSharedFileUri(activity, new File(url)) : Uri.parse(url);
		Intent in = new Intent(Intent.ACTION_VIEW);
		in.setDataAndType(uri, "video/*");
		in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		in.putExtra("title", name);
		in.putExtra("isLive", isLive);
		if (headers != null && !headers.isEmpty()) {
			Bundle bundle = new Bundle();
			for (Map.Entry<String, String> e : headers.entrySet()) {
				bundle.putString(e.getKey(), e.getValue());
			}
			in.putExtra("headers", bundle);
		}
		try {
			activity.startActivityForResult(in, 3);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "没有找到可以播放视频的应用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The address under which another app may open a local file: from Android 7 a content: Uri of
	 * the app's FileProvider, as file: Uris may not leave the app there; before, the file: Uri.
	 */
	public static Uri getSharedFileUri(Context context, File file) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
				: Uri.fromFile(file);
	}

	/**
	 * Decodes a picture at a power-of-two fraction of its size that is still at least width pixels
	 * wide, not at full size; null when the file does not decode.
	 */
	public static Bitmap decodeFileAtWidth(String path, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = Math.max(1, options.outWidth / width);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static void playVideo(Activity activity, String url, String name, boolean isLive,
			String originUrl) {
		playVideo(activity, url, name, isLive, originUrl, "");
	}

	/** Plays the video and, when it has a sid, adds it to the watch history. */
	public static void playVideo(Activity activity, String url, String name, boolean isLive,
			String originUrl, String sid) {
		startPlayer(activity, url, name, isLive, null);
		if (!TextUtils.isEmpty(sid)) {
			new GameDbHandler(activity).addAndUpdateHistoryInfo(sid, 0, 0, name, "", "");
		}
	}

	/** Plays one of a match's TV streams. */
	public static void playVideo(Activity activity, String url, String name, int resolChoice,
			boolean isLocal, boolean isLive, String sid, String originUrl,
			ArrayList<NewGameTv> channels, int initPos, String bestvKeyUrl,
			HashMap<String, String> headers) {
		startPlayer(activity, url, name, isLive, headers);
	}

	/** Opens the video's detail page. */
	public static void playInnerVideo(Context context, String name, String sid) {
		openVideoDetail(context, name, sid, "");
	}

	public static void gotoVideoDetailPage(Activity activity, String url, String name, String sid,
			String cover) {
		openVideoDetail(activity, name, sid, cover);
	}

	private static void openVideoDetail(Context context, String name, String sid, String thumb) {
		Intent intent = new Intent(context, NewVideoDetailActivity.class);
		intent.putExtra("video_name", name);
		intent.putExtra("video_sid", sid);
		intent.putExtra("screen_mode", 1);
		intent.putExtra("thumb_url", thumb);
		start(context, intent);
	}

	// ---------------------------------------------------------------- navigation

	public static void gotoInnerWebView(Activity activity, String url) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", "");
		activity.startActivity(intent);
	}

	public static void gotoOutterLink(Context context, String url) {
		try {
			start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有找到可以打开链接的应用", Toast.LENGTH_SHORT).show();
		}
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Opens what a target of the given type points at, with the screen's extras: "news" or
	 * "article", "video", "photo", "program" (a match), "topic", "group" (a circle),
	 * "collection" (a column), "tenPic" (the ten pictures list), "webview" and "link" (sid is
	 * then the address). Other types ("img", "ad", "gdt") open nothing.
	 */
	private static void openTarget(Context context, String type, String sid, String title) {
		Intent intent;
		if ("news".equals(type) || "article".equals(type)) {
			intent = new Intent(context, NativeNewsDetailActivity.class);
			intent.putExtra("news_sid", sid);
			intent.putExtra("news_comm_count", 0);
		} else if ("video".equals(type)) {
			openVideoDetail(context, title, sid, "");
			return;
		} else if ("photo".equals(type)) {
			intent = new Intent(context, GalleryActivity.class);
			intent.putExtra("album_sid", sid);
			intent.putExtra("album_name", title);
		} else if ("program".equals(type)) {
			intent = new Intent(context, GameDetailActivity.class);
			intent.putExtra("game_sid", sid);
			intent.putExtra("game_name", title);
		} else if ("topic".equals(type)) {
			intent = new Intent(context, CircleDetailActivity.class);
			intent.putExtra("extraCircleDetailSid", sid);
			intent.putExtra("extraCircleReply", false);
		} else if ("group".equals(type)) {
			intent = new Intent(context, CircleActivity.class);
			intent.putExtra("extraGroupSid", sid);
		} else if ("collection".equals(type)) {
			intent = new Intent(context, RecommendSubsetActivity.class);
			intent.putExtra("extraSid", sid);
		} else if ("tenPic".equals(type)) {
			intent = new Intent(context, TenPicsListActivity.class);
			intent.putExtra("extraSid", sid);
		} else if ("webview".equals(type)) {
			intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url", sid);
			intent.putExtra("title", title);
		} else if ("link".equals(type)) {
			gotoOutterLink(context, sid);
			return;
		} else {
			return;
		}
		start(context, intent);
	}

	/** A feed item: videos play through the listener, the rest open their screen. */
	public static void performRecommendItemClick(Target target, Activity activity, String title,
			OnVideoPlayListener listener) {
		if (target == null) {
			return;
		}
		if ("video".equals(target.getSource())) {
			listener.onVideoPlay(target);
		} else if ("program".equals(target.getSource())) {
			Intent intent = new Intent(activity, GameDetailActivity.class);
			if (target.getId() > 0) {
				// a program target may carry the match id too
				intent.putExtra("game_id", String.valueOf(target.getId()));
			}
			intent.putExtra("game_sid", target.getSid());
			intent.putExtra("game_name", title);
			activity.startActivity(intent);
		} else {
			openTarget(activity, target.getSource(), target.getSid(), title);
		}
	}

	/** A banner page: videos play through the listener, the rest open their screen. */
	public static void performRecommendColumnClick(RecommendColumn column, Activity activity,
			OnVideoPlayListener listener) {
		String type = column.getTouchEvent().getType();
		if ("video".equals(type)) {
			listener.onVideoPlay(column);
		} else if ("webview".equals(type) || "link".equals(type)) {
			openTarget(activity, type, column.getTouchEvent().getDataUrl(), column.getTitle());
		} else {
			openTarget(activity, type, column.getTouchEvent().getDetailSid(), column.getTitle());
		}
	}

	/** The cover of a column page. */
	public static void performRecommendCoverClick(RecommendSubset subset, Activity activity,
			String title, OnVideoPlayListener listener) {
		if ("video".equals(subset.target.getSource())) {
			listener.onVideoPlay(subset);
		} else {
			openTarget(activity, subset.target.getSource(), subset.target.getSid(), title);
		}
	}

	/** A web page or a match opens its screen; other targets play through the listener. */
	public static void performNewTargetClick(NewTarget target, Context context, String title,
			OnNewTargetPlayListener listener) {
		if ("webview".equals(target.type) || "program".equals(target.type)) {
			openTarget(context, target.type, target.para, title);
		} else {
			listener.onVideoPlay(target);
		}
	}

	/** Opens the item (match, video, article, album or topic) a comment was written on. */
	public static void performPostItemClick(Context context, GameRichPost post) {
		openTarget(context, post.getResType(), post.getResSid(), post.getResName());
	}
}
