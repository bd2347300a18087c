/*
 * Four public string fields (author, desc, thumb, link) with no logic.
 */
package com.veldaro.sports.models;

public class ColumnInfo {
	
	public String author;
	public String desc;
	public String thumb;
	public String link;	
}
