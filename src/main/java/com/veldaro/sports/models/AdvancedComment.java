/*
 * Holder for two GameRichPost lists, kept in the fields hot and list.
 */
package com.veldaro.sports.models;

import java.util.List;

public class AdvancedComment {
	public List<GameRichPost> hot;
	public List<GameRichPost> list;
}
