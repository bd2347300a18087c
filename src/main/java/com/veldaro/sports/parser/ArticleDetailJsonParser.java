/*
 * Fetches one article as JSON from a URL and builds a single GameNews, body text included, from
 * its "article" object. The getter returns that result. parse must run before the getter, which
 * returns null until a parse succeeds. Each successful call replaces the previous result rather
 * than adding to it.
 */
package com.veldaro.sports.parser;

import android.content.Context;

import com.veldaro.sports.models.GameNews;
import com.veldaro.sports.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailJsonParser {

	private static final String TAG = "ArticleJsonParser";
	
    /**
     * Null until a parse succeeds. A failed parse leaves whatever the last successful call stored.
     */
    private GameNews newsDetail = null;

    // all articles json node
    private static final String TAG_ARTICLE = "article";
    private static final String TAG_SID = "sid";
    private static final String TAG_TITLE = "title";
    private static final String TAG_CONTENT = "content";
    private static final String TAG_HITS = "hits";
    private static final String TAG_AUTHOR = "author";
    private static final String TAG_ADDTIME = "add_time";
    private static final String TAG_PUBTIME = "pubtime";
    private static final String TAG_MODTIME_DESC = "modtime_desc";
    private static final String TAG_MODTIME = "modtime";
    private static final String TAG_SOURCE= "source";
    private static final String TAG_ORIGIN_URL= "origin_url";
    private static final String TAG_THUMB_ID= "thumb_id";
    private static final String TAG_COMM_COUNT= "comm_count";

    
    public void parse(String url, Context context){
    	Utils.printLog(TAG, url);
    	JSONParser jParser = new JSONParser();
		// Getting JSON from URL
		JSONObject tOb = jParser.getJSONFromUrl(url, context);
		
		if(tOb != null ){
	          try {
	              // do parsing
	          	JSONObject dom = tOb.getJSONObject(TAG_ARTICLE);
	      
	              // Storing each json item in variable

	              String	sid =dom.getString(TAG_SID);
		          String	title =dom.getString(TAG_TITLE);
		          String	content = "";
		          // The body is optional, and an article without a "content" key gets an empty
		          // string. Every other key below is required, and a missing one aborts the parse.
		          if(dom.has(TAG_CONTENT)){
		        	  content =dom.getString(TAG_CONTENT);
		          }
		          Integer	hits =dom.getInt(TAG_HITS);
		          String	author =dom.getString(TAG_AUTHOR);
		          Integer	addtime =dom.getInt(TAG_ADDTIME);
		          String	pubtime =dom.getString(TAG_PUBTIME);
		          // Two fields come from two different keys. The text under "modtime_desc" becomes
		          // modtime, and the integer under "modtime" becomes modtimeSrc.
		          String	modtime =dom.getString(TAG_MODTIME_DESC);
		          Integer	modtimeSrc =dom.getInt(TAG_MODTIME);
		          String	source =dom.getString(TAG_SOURCE);
		          String	originUrl =dom.getString(TAG_ORIGIN_URL);
		          String	thumbUrl =dom.getString(TAG_THUMB_ID);
		          Integer	commcount =dom.getInt(TAG_COMM_COUNT);

		          newsDetail = new GameNews(sid,title,hits,author,addtime,pubtime,modtime,modtimeSrc,source,originUrl,thumbUrl,commcount);
		          // Content is not a constructor argument, so it is set through the setter once
		          // the object exists.
		          newsDetail.setContent(content);
	              
	          } catch (JSONException e) {
	              // On error nothing is assigned, so newsDetail keeps its earlier value and any
	              // fields read before the failure are discarded.
	              e.printStackTrace();
	          }
		}
    }
    
    public GameNews getNewsDetail() {
		return newsDetail;
	}


    
	
}
