package com.veldaro.sports.utils;

public class UserUtils {

	/** An ordinary user has privilege level 0; any higher level moderates the circles. */
	public static boolean isAdmin(int level) {
		return level > 0;
	}
}
