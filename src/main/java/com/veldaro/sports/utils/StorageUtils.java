package com.veldaro.sports.utils;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

	public static class StorageInfo {
		public final String path;

		public StorageInfo(String path) {
			this.path = path;
		}
	}

	/** The storage root chosen in the settings ("storage_root"), else the primary external storage. */
	public static String getDefaultStorageRoot(Context context) {
		String root = PreferenceManager.getDefaultSharedPreferences(context).getString("storage_root", "");
		return TextUtils.isEmpty(root) ? Environment.getExternalStorageDirectory().getPath() : root;
	}

	/**
	 * The folder videos are downloaded to, ending in "/": the "download_path" setting, else
	 * root + "/tortefen/video/" as SettingFragment offers it.
	 */
	public static String getDefaultStoragePath(Context context) {
		String path = PreferenceManager.getDefaultSharedPreferences(context).getString("download_path", "");
		return TextUtils.isEmpty(path) ? getDefaultStorageRoot(context) + "/tortefen/video/" : path;
	}

	/** The primary external storage, then each writable secondary one named in SECONDARY_STORAGE. */
	public static List<StorageInfo> getStorageList() {
		List<StorageInfo> list = new ArrayList<StorageInfo>();
		list.add(new StorageInfo(Environment.getExternalStorageDirectory().getPath()));
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (!TextUtils.isEmpty(secondary)) {
			for (String path : secondary.split(File.pathSeparator)) {
				if (new File(path).canWrite()) {
					list.add(new StorageInfo(path));
				}
			}
		}
		return list;
	}
}
