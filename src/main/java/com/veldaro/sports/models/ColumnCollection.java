/*
 * Flat record of public string fields; every value, status and lastUpdate included, is kept as
 * text.
 */
package com.veldaro.sports.models;

public class ColumnCollection {
	public String sid;
	public String resource_id;
	public String title;
	public String brief;
	public String coverImgSid;
	public String status;
	public String type;
	public String lastUpdate;
	
}
