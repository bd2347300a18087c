/*
 * A sport name with an array of subclass strings; the array is stored and returned by reference,
 * so edits made through getSubClass change this menu.
 */
package com.veldaro.sports.models;

public class DrawerMenu {
	private String sport;
	private String[] subClass;
	
	public String getSport() {
		return sport;
	}
	public void setSport(String sport) {
		this.sport = sport;
	}
	public String[] getSubClass() {
		return subClass;
	}
	public void setSubClass(String[] subClass) {
		this.subClass = subClass;
	}
	
	public DrawerMenu(String sport,String[] subClass) {
		this.sport = sport;
		this.subClass = subClass;
	}
}
