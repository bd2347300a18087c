/*
 * Holder for a single public list of GameRichPost items and nothing else.
 */
package com.veldaro.sports.models;

import java.util.List;

public class AdvancedUserComment {
	public List<GameRichPost> list;
}
