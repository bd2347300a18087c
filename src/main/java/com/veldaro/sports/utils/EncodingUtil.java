package com.veldaro.sports.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EncodingUtil {

	/**
	 * Encodes like JavaScript's encodeURIComponent: UTF-8, with space as "%20" and
	 * ! ' ( ) ~ left as they are. For example "MI 4" gives "MI%204".
	 */
	public static String encodeURIComponent(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("%21", "!")
					.replace("%27", "'").replace("%28", "(").replace("%29", ")")
					.replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
