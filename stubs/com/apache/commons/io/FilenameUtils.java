package com.apache.commons.io;

/*
 * Stand-in for the file name helpers the app imports as com.apache.commons.io.FilenameUtils:
 * each call hands on to commons-io's org.apache.commons.io.FilenameUtils. Written for this project.
 */
public class FilenameUtils {

	public static String getExtension(String filename) {
		return org.apache.commons.io.FilenameUtils.getExtension(filename);
	}

	public static String getBaseName(String filename) {
		return org.apache.commons.io.FilenameUtils.getBaseName(filename);
	}

	public static String getName(String filename) {
		return org.apache.commons.io.FilenameUtils.getName(filename);
	}
}
