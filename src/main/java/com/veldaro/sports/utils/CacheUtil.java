package com.veldaro.sports.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

public class CacheUtil {

	/** Size of the internal and external cache folders, e.g. "0.00K", "12.50K" or "3.20M". */
	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
		DecimalFormat df = new DecimalFormat("0.00");
		double kb = size / 1024.0;
		if (kb < 1024) {
			return df.format(kb) + "K";
		}
		double mb = kb / 1024;
		if (mb < 1024) {
			return df.format(mb) + "M";
		}
		return df.format(mb / 1024) + "G";
	}

	/** Deletes everything in the internal and external cache folders. */
	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteContents(child);
				child.delete();
			}
		}
	}
}
