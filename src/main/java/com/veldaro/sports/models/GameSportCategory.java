/*
 * Groups one main GameSport with an ArrayList of sub-category GameSport entries. The list is
 * stored by reference, so changes made through getSubCat alter this object.
 */
package com.veldaro.sports.models;

import java.util.ArrayList;

public class GameSportCategory {
	private GameSport mainCat;
	private ArrayList<GameSport> subCat;
	
	public GameSportCategory(GameSport mainCat, ArrayList<GameSport> subCat) {
		this.mainCat = mainCat;
		this.subCat = subCat;
	}

	public GameSport getMainCat() {
		return mainCat;
	}

	public void setMainCat(GameSport mainCat) {
		this.mainCat = mainCat;
	}

	public ArrayList<GameSport> getSubCat() {
		return subCat;
	}

	public void setSubCat(ArrayList<GameSport> subCat) {
		this.subCat = subCat;
	}
	
	
}
