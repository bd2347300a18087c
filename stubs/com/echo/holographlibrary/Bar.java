package com.echo.holographlibrary;

/*
 * Stand-in for HoloGraphLibrary's Bar: one bar of a BarGraph (colour, name, value).
 * Written for this project; not the library's code.
 */
public class Bar {

	private int mColor = 0xff33b5e5;
	private String mName = "";
	private float mValue;

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public float getValue() {
		return mValue;
	}

	public void setValue(float value) {
		mValue = value;
	}
}
