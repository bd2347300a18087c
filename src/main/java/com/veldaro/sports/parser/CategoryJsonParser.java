/*
 * Fetches a category tree as JSON and builds a list of GameCategory, one per entry of the "navs"
 * array, each holding its nested children. parse reads the top-level entries inline. Each level
 * below is built by the recursive getGameCategoryByJsonObject, so the tree can be any depth.
 * Categories append across parse calls.
 */
package com.veldaro.sports.parser;

import android.content.Context;

import com.veldaro.sports.models.GameCategory;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryJsonParser {
	private static final String TAG = "CategoryJsonParser";

	private ArrayList<GameCategory> categoryList = new ArrayList<GameCategory>();

	// all category json node
	private static final String TAG_CHILDREN = "children";
	private static final String TAG_CATEGORY = "category";
	private static final String TAG_NAVS = "navs";
	private static final String TAG_NAME = "name";
	private static final String TAG_PATH = "path";
	private static final String TAG_ENAME = "ename";
	private static final String TAG_IMG_ID = "img_id";


	public void parse(String url, Context context) {
		Utils.printLog(TAG, url);
		JSONParser jParser = new JSONParser();
		// The try wraps the whole loop. An error in a top-level entry stops the loop, but the
		// entries already added to categoryList stay.
		try {
			// Getting JSON from URL
			JSONObject json = jParser.getJSONFromUrl(url, context);
			if (json != null) {
				JSONArray navs;
				navs = json.getJSONArray(TAG_NAVS);// Getting Array of navs
				for (int i = 0; i < navs.length(); i++) {
					JSONObject oneNav = navs.getJSONObject(i);
					JSONObject category = oneNav.getJSONObject(TAG_CATEGORY);
					String path = category.getString(TAG_PATH);
					String name = category.getString(TAG_NAME);
					String ename = category.getString(TAG_ENAME);
					String imgId = category.getString(TAG_IMG_ID);
					
					// "children" is required even when it is empty, and a nav without it throws
					// and ends the parse.
					JSONArray children = oneNav.getJSONArray(TAG_CHILDREN);
					List<GameCategory> childrenArr = new ArrayList<GameCategory>();
					for (int j = 0; j < children.length(); j++) {
						JSONObject child = children.getJSONObject(j);
						// Example: a nav whose children array holds two objects, each with an
						// empty children array of its own, yields a category with two leaf
						// children.
						GameCategory chil =  getGameCategoryByJsonObject(child);
						childrenArr.add(chil);
					}

					categoryList.add(new GameCategory(name,path,ename,imgId,childrenArr));
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 

	}
	
	/**
	 * Builds one category and, recursively, all of its descendants from an object that holds
	 * "category" and "children". Errors are caught here, so a malformed child comes back as null
	 * and goes into its parent's list as a null entry instead of stopping its siblings. The
	 * recursion ends at objects whose "children" array is empty.
	 */
	private GameCategory getGameCategoryByJsonObject(JSONObject jo){
		GameCategory category = null;
		try {
			JSONObject jocategory = jo.getJSONObject(TAG_CATEGORY);
			String path = jocategory.getString(TAG_PATH);
			String name = jocategory.getString(TAG_NAME);
			String ename = jocategory.getString(TAG_ENAME);
			String imgId = jocategory.getString(TAG_IMG_ID);
			
			JSONArray children = jo.getJSONArray(TAG_CHILDREN);
			List<GameCategory> childrenArr = new ArrayList<GameCategory>();
			for (int j = 0; j < children.length(); j++) {
				JSONObject child = children.getJSONObject(j);
				GameCategory chil =  getGameCategoryByJsonObject(child);
				childrenArr.add(chil);
			}

			category = new GameCategory(name,path,ename,imgId,childrenArr);
		} catch (JSONException e) {
			category = null;
			e.printStackTrace();
		} 
		
		return category;
	}


	public ArrayList<GameCategory> getCategoryList() {
		return categoryList;
	}

}
