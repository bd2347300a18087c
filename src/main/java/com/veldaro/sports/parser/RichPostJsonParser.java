/*
 * Fetches a JSON object and turns each element of its list array into a GameRichPost appended to
 * postList. parse fetches the object and hands it to parseJsonObject under the key list.
 * parseJsonObject can also be called directly with an already fetched object and any array key.
 * getRichPostViaJsonOb builds a single post from a reply object and follows nested reply objects
 * recursively. The list is never cleared, so posts from successive calls accumulate.
 */
package com.veldaro.sports.parser;

import android.content.Context;

import com.veldaro.sports.models.GameRichPost;
import com.veldaro.sports.utils.Utils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RichPostJsonParser {
	
	private static final String TAG = "RichPostJsonParser";

    // posts JSONArray
    private JSONArray clJson = null;

    // Post's JSON Node names
    public static final String TAG_LIST = "list";
    public static final String TAG_ID = "id";
    public static final String TAG_TIME = "time";
    public static final String TAG_CONTENT = "content";
    public static final String TAG_LOU = "lou";
    public static final String TAG_GOOD = "good";
    public static final String TAG_BAD = "bad";
    public static final String TAG_STATUS = "status";
    public static final String TAG_NAME = "name";
    public static final String TAG_AVATAR_URL = "avatar_url";
    public static final String TAG_REPLY = "reply";
    public static final String TAG_ITEM_SID = "itemSid";
    // official post attributes
    public static final String TAG_RES_NAME = "resName";
    public static final String TAG_RES_TYPE = "resType";
    public static final String TAG_RES_SID = "resSid";
    public static final String TAG_RES_TIME = "resTime";
    
    /**
     * Collects posts in array order across all parse and parseJsonObject calls, and is appended to
     * through getPostList.
     */
    private LinkedList<GameRichPost> postList = new LinkedList<GameRichPost>();

    public void parse(String url, Context context) {
        Utils.printLog(TAG, url);

        // Creating JSON Parser instance
        JSONParser jParser = new JSONParser();

        // getting JSON string from URL
        JSONObject json = jParser.getJSONFromUrl(url, context);
        String tag = "list";
        // A null fetch result is passed on as it is; parseJsonObject ignores it.
        parseJsonObject(json, tag);
    }

    public void parseJsonObject(JSONObject json, String jsonTag) {
        try {
        	
        	// A null object adds nothing and does not throw.
        	if(json!=null){
	            // Getting Array of 评论
	            clJson = json.getJSONArray(jsonTag);
	            
	            // loop to parse post objects, then add to list
	            for (int i = 0; i < clJson.length(); i++) {
	                JSONObject c = clJson.getJSONObject(i);

	                // Storing each json item in variable
	                Integer id = c.getInt(TAG_ID);
	                // These keys are required. A missing one throws, which ends the loop while the
	                // posts already added remain.
	                String username = c.getString(TAG_NAME);
	                String avatar = c.getString(TAG_AVATAR_URL);
	                String content = c.getString(TAG_CONTENT);
	                String time = c.getString(TAG_TIME);
	                Integer good = c.getInt(TAG_GOOD);
	                Integer bad = c.getInt(TAG_BAD);
	                String itemSid = c.getString(TAG_ITEM_SID);
	                
	                // optJSONObject returns null both when reply is absent and when it is not an
	                // object, so only an object value reaches the helper.
	                if(c.optJSONObject(TAG_REPLY)!=null){
		                JSONObject reply = c.getJSONObject(TAG_REPLY);
		                GameRichPost rp = getRichPostViaJsonOb(reply);
		            }
	                
	                /** add detection to the json string, if content is from official account */
	                // init resource fields
	                String resName = "";
                	String resSid = "";
                	String resType = "";
                	String resTime = "";
                	
	                // The resource fields are filled only when resName, resType and resSid are all
	                // present, and in that case resTime is required too. Otherwise all four stay
	                // empty strings.
	                if(c.has(TAG_RES_NAME) && c.has(TAG_RES_TYPE) && c.has(TAG_RES_SID)){
	                	resName = c.getString(TAG_RES_NAME);
	                	resType = c.getString(TAG_RES_TYPE);
	                	resSid = c.getString(TAG_RES_SID);
	                	resTime = c.getString(TAG_RES_TIME);
	                }
	                
	                /** append to list */
	                // temporary null reply obj
	                GameRichPost grp = new GameRichPost(
	                        id, avatar, username, content,
	                        time, good, bad,
	                        itemSid,
	                        null,
	                        resName,resSid,resTime,resType);
	                getPostList().add(grp);
	            }
	            // end of loop
        	}
        } catch (JSONException e) {
            // The exception is only printed, and the caller sees a normal return with however many
            // posts were added before the failure.
            e.printStackTrace();
        }
    }
    
    // helper method to get post via json object
    public static GameRichPost getRichPostViaJsonOb(JSONObject job){
    	
    	// Stays null if any required key is missing, so callers get null instead of an exception.
    	GameRichPost post = null;
    	
    	try{
	    	// Storing each json item in variable
			Integer id = job.getInt(TAG_ID);
			String username = job.getString(TAG_NAME);
			String avatar = job.getString(TAG_AVATAR_URL);
			String content = job.getString(TAG_CONTENT);
			String time = job.getString(TAG_TIME);
			Integer good = job.getInt(TAG_GOOD);
			Integer bad = job.getInt(TAG_BAD);
			
			// Nested replies are walked recursively to any depth, with one stack frame for each
			// level of reply.
			if(job.optJSONObject(TAG_REPLY)!=null){
		        JSONObject reply = job.getJSONObject(TAG_REPLY);
		        GameRichPost rp = getRichPostViaJsonOb(reply);
		    }
	    	
			// Unlike list posts, this uses the shorter constructor, with an empty itemSid and no
			// resource fields.
			post = new GameRichPost(
			        id, avatar, username, content,
			        time, good, bad,"", null);
			
    	}catch(JSONException e){
    		e.printStackTrace();
    	}
    	
    	return post;
    }

	/**
	 * Returns the live list that parseJsonObject appends to.
	 */
	public LinkedList<GameRichPost> getPostList() {
		return postList;
	}

	public void setPostList(LinkedList<GameRichPost> postList) {
		this.postList = postList;
	}

}
