/*
 * Fetches a JSON object and turns each element of its filters array into a GameCategory appended
 * to sportFilter, in array order. Results accumulate across parse calls on the same instance.
 */
package com.veldaro.sports.parser;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.veldaro.sports.dao.GameCategory;

public class SportFilterJsonParser {
	private static final String TAG = "SportFilterJsonParser";

	private static final String TAG_IMG = "img";
	private static final String TAG_FILTERS = "filters";
	private static final String TAG_NAME = "name";
    private static final String TAG_ENAME = "ename";
    private static final String TAG_PATH = "path";
	
	private List<GameCategory> sportFilter = new ArrayList<GameCategory>();
	
	public void parse(String url, Context context){
		JSONParser jParser = new JSONParser();
		JSONObject json;
		
		try{
			json = jParser.getJSONFromUrl(url, context);
			/** create JSON array */
			if(json!=null){
				// Every element needs name, ename, path and img strings. A single missing key
				// throws and leaves the categories added before it in place.
				JSONArray jsDom = json.getJSONArray(TAG_FILTERS);
				for(int i=0;i<jsDom.length();i++){
					JSONObject jo = jsDom.getJSONObject(i);
	            	sportFilter.add(new GameCategory(null, jo.getString(TAG_NAME),jo.getString(TAG_ENAME), jo.getString(TAG_PATH), jo.getString(TAG_IMG)));
				}
			}
			
		}catch(JSONException e){
			// Only printed, so parse returns normally with a possibly partial list.
			e.printStackTrace();
		}
	}

	public List<GameCategory> getSportFilter() {
		return sportFilter;
	}

	public void setSportFilter(List<GameCategory> sportFilter) {
		this.sportFilter = sportFilter;
	}
	
	
}
