/*
 * Fetches a JSON object and builds one GameNewNav per element of its navs array. Each nav carries
 * at most five child entries as string maps, followed by a closing entry whose path is More.
 * Results are appended to navItems in array order and accumulate across parse calls. A
 * JSONException stops parsing and keeps the navs already added.
 */
package com.veldaro.sports.parser;

import android.content.Context;

import com.veldaro.sports.models.GameNewNav;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitedNavJsonParser {
	
	private static final String TAG = "UnitedNavJsonParser";

	private static final String TAG_NAVS = "navs";
	private static final String TAG_CATEGORY = "category";
	private static final String TAG_PATH = "path";
	private static final String TAG_CHILDREN = "children";
	private static final String TAG_ENAME = "ename";
	private static final String TAG_IMG_ID = "img_id";
	
	private ArrayList<GameNewNav> navItems = new ArrayList<GameNewNav>();	
	
	public void parse(String url, Context context) {
        Utils.printLog(TAG, url);

        // Creating JSON Parser instance
        JSONParser jParser = new JSONParser();
    	JSONObject json;

    	try {
    		json = jParser.getJSONFromUrl(url, context);
    		// A null fetch result adds nothing.
    		if(json!=null){
    			JSONArray navs = json.getJSONArray(TAG_NAVS);
        		
        		JSONObject oneNav;
        		String category;
        		String path;
        		JSONArray children;
        		List<HashMap<String, String>> childrenArr;
        		
        		for(int i =0;i<navs.length();i++){
        			oneNav = navs.getJSONObject(i);
        			/** parse information */
        			category = oneNav.getString(TAG_CATEGORY);
        			path = oneNav.getString(TAG_PATH);
        			/** dissect the child item */
        			children = oneNav.getJSONArray(TAG_CHILDREN);
        			childrenArr = new ArrayList<HashMap<String,String>>();
        			// Caps the children at five. With eight children only indices 0 to 4 are read;
        			// with three, all three are. Children beyond the fifth are never parsed, so
        			// their keys need not be valid.
        			int minIter = Math.min(5, children.length()); // get most 5 subleague
        			
        			for(int j=0;j<minIter;j++){
        				JSONObject child = children.getJSONObject(j);
        				// Each child map uses the keys name, path, ename and img_id. Its name
        				// value comes from the child's category.
        				String childCategory = child.getString(TAG_CATEGORY);
        				String childPath = child.getString(TAG_PATH);
        				String childEname = child.getString(TAG_ENAME);
        				String childImgId = child.getString(TAG_IMG_ID);
        				HashMap<String,String> hash = new HashMap<String, String>();
        				hash.put("name", childCategory);
        				hash.put("path", childPath);
        				hash.put("ename", childEname);
        				hash.put("img_id", childImgId);
        				Utils.printLog(TAG, "logo id >> " + childImgId);
        				childrenArr.add(hash);
        			}
        			
        			/** add the last item go to all page item, differentiate by path */
        			HashMap<String,String> hash = new HashMap<String, String>();
    				// The closing entry is told apart from real children by its path More and an
    				// empty img_id. A nav with eight children therefore ends up with six entries,
    				// and one with no children has only this entry.
    				hash.put("name", "更多>>");
    				hash.put("path", "More");
    				hash.put("ename", "More");
    				hash.put("img_id", "");
    				childrenArr.add(hash);
        			
        			// The two remaining GameNewNav string arguments are empty.
        			getNavItems().add(new GameNewNav(category, path, "", "", childrenArr));
        		}
    		}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<GameNewNav> getNavItems() {
		return navItems;
	}

	public void setNavItems(ArrayList<GameNewNav> navItems) {
		this.navItems = navItems;
	}
	
}
