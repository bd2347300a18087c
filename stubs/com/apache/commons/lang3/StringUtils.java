package com.apache.commons.lang3;

/*
 * Stand-in for the string helper the app imports as com.apache.commons.lang3.StringUtils: hands
 * on to commons-lang3's org.apache.commons.lang3.StringUtils. Written for this project.
 */
public class StringUtils {

	public static boolean isEmpty(CharSequence cs) {
		return org.apache.commons.lang3.StringUtils.isEmpty(cs);
	}
}
