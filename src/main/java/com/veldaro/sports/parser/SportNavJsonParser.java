package com.veldaro.sports.parser;

import android.content.Context;

import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the "navs" array into string maps keyed navType, navName, navUrl and index.
 */
public class SportNavJsonParser {
	
	private static final String TAG = "NavsJsonParser";

	private static final String TAG_NAVS = "navs";
	private static final String TAG_NAME = "name";
	private static final String TAG_TYPE = "type";
	private static final String TAG_URL = "url";
	
	/** navigation array */
	private ArrayList<HashMap<String, String>> navs = new ArrayList<HashMap<String, String>>();
	
	int lineCounter = 0;
	
    // fetches the json from the url and parses the navigation items
    public void parse(String url, Context context) {
        Utils.printLog(TAG, url);

        // Creating JSON Parser instance
        JSONParser jParser = new JSONParser();

        // getting JSON string from URL
        JSONObject tOb = jParser.getJSONFromUrl(url, context);
    	JSONArray dom;
        
        try {
        	
        	if(tOb!=null){
        	
        		// Getting Array of navs
        		dom = tOb.getJSONArray(TAG_NAVS);    
        		if(dom==null)
        			return;	
        		JSONObject navJo;
	            // loop to parse
            	for (int i = 0; i < dom.length(); i++) {
            		navJo = dom.getJSONObject(i);
            		
            		// Storing each json item in variable
	                String navType = navJo.getString(TAG_TYPE);
	                String navName = navJo.getString(TAG_NAME);
	                String navUrl = navJo.getString(TAG_URL);
	                
	                // encapsulate data
	                HashMap<String,String> hash = new HashMap<String, String>();
	                // "index" stores the element's position in the response array as a string,
	                // e.g. "0" for the first item and "2" for the third.
	                hash.put("navType",navType);
	                hash.put("navName", navName);
	                hash.put("navUrl", navUrl);
	                // add one more item to identify the position
	                hash.put("index", String.valueOf(i));
	                // add to list
	                getNavs().add(hash);
            	}
	            // end of loop
        	}
        } catch (JSONException e) {
            e.printStackTrace();
            // After a parse error navs is set to null, so entries added earlier are dropped and
            // getNavs returns null.
            navs = null;
        }
    }

	/**
	 * May return null after a failed parse, so callers must check before use.
	 */
	public ArrayList<HashMap<String, String>> getNavs() {
		return navs;
	}

	public void setNavs(ArrayList<HashMap<String, String>> navs) {
		this.navs = navs;
	}
}
