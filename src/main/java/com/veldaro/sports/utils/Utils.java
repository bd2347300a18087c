package com.veldaro.sports.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Utils {

	private static final String TAG = "Utils";

	/**
	 * The URL with spaces and each character outside ASCII percent-encoded as UTF-8, as Android's
	 * HTTP stack sends it (the JVM's sends them raw, and servers refuse them). For example
	 * ".../city/成都" gives ".../city/%E6%88%90%E9%83%BD".
	 */
	public static String asciiUrl(String url) {
		StringBuilder sb = new StringBuilder();
		try {
			for (byte b : url.getBytes("UTF-8")) {
				sb.append(b > ' ' ? String.valueOf((char) b) : String.format("%%%02X", b & 0xff));
			}
		} catch (UnsupportedEncodingException e) {
			return url;
		}
		return sb.toString();
	}

	public static void printLog(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	/**
	 * Prints a line and appends it, time-stamped, to tortefen/log.txt on the external storage.
	 */
	public static void appendLog(String text) {
		printLog(TAG, text);
		File dir = new File(Environment.getExternalStorageDirectory(), "tortefen");
		dir.mkdirs();
		try {
			FileWriter writer = new FileWriter(new File(dir, "log.txt"), true);
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + text + "\n");
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Image URL of the server's image service: the image sid scaled to w x h (0 keeps the
	 * original size).
	 */
	static String getImgUrl(String sid, int w, int h, String ext) {
		return Config.IMG_URL + "/img/show/sid/" + sid + "/w/" + w + "/h/" + h + "/t/0/show." + ext;
	}

	/** The wide thumbnail of a recommended column (the banner pages). */
	public static String getThumbUrlBySid(String sid) {
		return getImgUrl(sid, 640, 360, "jpg");
	}

	/** The small thumbnail of a recommended column (the grid cards). */
	public static String getSubThumbUrlBySid(String sid) {
		return getImgUrl(sid, 320, 180, "jpg");
	}

	/**
	 * Stores whether the push service is bound, under the flag that SettingFragment reads
	 * before it stops the service ("is_push_start" in "zbb_push").
	 */
	public static void setBind(Context context, boolean flag) {
		context.getSharedPreferences("zbb_push", Context.MODE_PRIVATE).edit()
				.putBoolean("is_push_start", flag).commit();
	}

	/** The manifest's meta-data value under key, or null. */
	public static String getMetaValue(Activity activity, String key) {
		return readKey(activity, key);
	}

	/** The manifest's meta-data value under key, or null. */
	public static String readKey(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null && ai.metaData.get(key) != null) {
				return ai.metaData.get(key).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** For example [1, 2, 3] gives "1,2,3" and an empty list "". */
	public static String concatWithComma(List<Integer> ids) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ids.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(ids.get(i));
		}
		return sb.toString();
	}
}
