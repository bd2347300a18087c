/*
 * A title with an Integer count, which may be null because it is boxed.
 */
package com.veldaro.sports.models;

public class DrawerItem {
	public String title;
	public Integer count;

	public DrawerItem(String title, Integer count) {
		this.title = title;
		this.count = count;
	}
}
