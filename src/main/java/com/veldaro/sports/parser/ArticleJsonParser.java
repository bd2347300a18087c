/*
 * Fetches a JSON list of articles from a URL and turns each entry of its "articles" array into a
 * GameNews summary without body text. The summaries are collected in a list that getNewslist
 * returns. Results append across parse calls on the same instance. A JSON error sets the list to
 * null, and the next parse that gets a non-null response starts a fresh one, so the instance
 * recovers after a failed response.
 */
package com.veldaro.sports.parser;

import android.content.Context;

import com.veldaro.sports.models.GameNews;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleJsonParser {

	private static final String TAG = "ArticleJsonParser";
	
    /**
     * Shared by every parse call. It grows by one GameNews per article, is set to null on a JSON
     * error, and is created again empty when a later fetch returns data.
     */
    private List<GameNews> newslist = new ArrayList<GameNews>();

    // all articles json node
    private static final String TAG_ARTICLES = "articles";
    private static final String TAG_SID = "sid";
    private static final String TAG_TITLE = "title";
    private static final String TAG_HITS = "hits";
    private static final String TAG_AUTHOR = "author";
    private static final String TAG_ADDTIME = "add_time";
    private static final String TAG_PUBTIME = "pubtime";
    private static final String TAG_MODTIME_DESC = "modtime_desc";
    private static final String TAG_MODTIME = "modtime";
    private static final String TAG_SOURCE= "source";
    private static final String TAG_ORIGIN_URL= "origin_url";
    private static final String TAG_THUMB_URL= "thumb_id";
    private static final String TAG_COMM_COUNT= "comm_count";
    
    public void parse(String url, Context context){
    	Utils.printLog(TAG, url);
    	JSONParser jParser = new JSONParser();
		// Getting JSON from URL
		JSONObject tOb = jParser.getJSONFromUrl(url, context);
		
		if(tOb != null ){
			// Rebuilds the list after an earlier failure set it to null; without this, the add
			// below would reach a null list.
			if(newslist == null){
				newslist = new ArrayList<GameNews>();
			}
	          try {
	              // do parsing
	          	JSONArray dom = tOb.getJSONArray(TAG_ARTICLES);
	          	if(dom !=null){

	                  for (int i = 0; i < dom.length(); i++) {
	                      JSONObject atd = dom.getJSONObject(i);
		          
	                      // Storing each json item in variable

	                            String	sid =atd.getString(TAG_SID);
	          		          String	title =atd.getString(TAG_TITLE);
	          		          Integer	hits =atd.getInt(TAG_HITS);
	          		          String	author =atd.getString(TAG_AUTHOR);
	          		          Integer	addtime =atd.getInt(TAG_ADDTIME);
	          		          String	pubtime =atd.getString(TAG_PUBTIME);
	          		          String	modtime =atd.getString(TAG_MODTIME_DESC);
	          		          Integer	modtimeSrc =atd.getInt(TAG_MODTIME);
	          		          String	source =atd.getString(TAG_SOURCE);
	          		          String	originUrl =atd.getString(TAG_ORIGIN_URL);
	          		          String	thumbUrl =atd.getString(TAG_THUMB_URL);
	          		          Integer	commcount =atd.getInt(TAG_COMM_COUNT);

	                            // Adds through the getter, which returns this same field, so the
	                            // list must be non-null here, as the check above ensures.
	                            getNewslist().add(new GameNews(sid,title,hits,author,addtime,pubtime,modtime,modtimeSrc,source,originUrl,thumbUrl,commcount));
	                      
	                  }
	          	}
	              
	          } catch (JSONException e) {
	        	  // One bad entry discards the whole list, including articles added earlier in
	        	  // this call and in previous calls.
	        	  newslist = null;
	              e.printStackTrace();
	          }
		}
    }
    

	public List<GameNews> getNewslist() {
		return newslist;
	}

	
}
