package com.apache.commons.io;

import java.io.File;
import java.io.IOException;

/*
 * Stand-in for the file helpers the app imports as com.apache.commons.io.FileUtils: each call
 * hands on to commons-io's org.apache.commons.io.FileUtils. Written for this project.
 */
public class FileUtils {

	public static void cleanDirectory(File directory) throws IOException {
		org.apache.commons.io.FileUtils.cleanDirectory(directory);
	}

	public static void moveFile(File srcFile, File destFile) throws IOException {
		org.apache.commons.io.FileUtils.moveFile(srcFile, destFile);
	}

	public static void copyFile(File srcFile, File destFile) throws IOException {
		org.apache.commons.io.FileUtils.copyFile(srcFile, destFile);
	}

	public static void writeStringToFile(File file, String data) throws IOException {
		org.apache.commons.io.FileUtils.writeStringToFile(file, data);
	}
}
