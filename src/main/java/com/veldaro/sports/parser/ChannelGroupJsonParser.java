/*
 * Fetches channel groups as JSON and builds three levels: each ChannelTvGroup holds GameChannel
 * entries, and each channel holds the GameTv streams listed under "mobileTvsV3". A stream whose
 * link type is "match" carries extra pattern, user-agent and backup data, while any other stream
 * is built from its name, type and URLs only. Groups append across parse calls. A JSON error ends
 * the parse at the failing item, and the groups finished before it are kept.
 */
package com.veldaro.sports.parser;

import android.content.Context;

import com.veldaro.sports.models.ChannelTvGroup;
import com.veldaro.sports.models.GameChannel;
import com.veldaro.sports.models.GameTv;
import com.veldaro.sports.models.Tv;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelGroupJsonParser {

	private static final String TAG = "ChannelGroupJsonParser";
	
    /**
     * Holds the raw "channelGroups" array from the latest parse and is read only inside parse.
     */
    private JSONArray channelGroupsJa = null;
    

    
    /**
     * A group is added only after all of its channels have parsed, so a failure partway through a
     * group leaves that group out.
     */
    private List<ChannelTvGroup> channelGroups = new ArrayList<ChannelTvGroup>(); 
    
    // all channelGroups json node

    private static final String TAG_CHANNELGROUPS = "channelGroups";
    private static final String TAG_TYPE = "type";
    private static final String TAG_TYPEDESC = "typeDesc";
    private static final String TAG_CHANNELS = "channels";
    private static final String TAG_ID = "id";
	private static final String TAG_NAME = "name";
	private static final String TAG_KEYWORD = "keyword";
	private static final String TAG_PATH = "path";
	private static final String TAG_PLAYER = "player";
	private static final String TAG_LOGO_ID = "logoId";
	private static final String TAG_RANK = "rank";
    
    private static final String TAG_MOBILE_TVS_V3 = "mobileTvsV3";
    

	private static final String TAG_BACKUP = "backup";
	private static final String TAG_LINK = "link";
	private static final String TAG_URL = "url";
	private static final String TAG_ORIGINURL = "originUrl";
	private static final String TAG_PATTERN = "pattern";
	private static final String TAG_UA = "ua";


	
	
    public void parse(String url, Context context){
    	Utils.printLog(TAG, url);
    	JSONParser jParser = new JSONParser();
		// Getting JSON from URL
		JSONObject json = jParser.getJSONFromUrl(url, context);
		
		if(json != null ){

				// Getting Array of channelGroups
				try {
					// A missing "channelGroups" throws, and the catch ends the parse with no
					// groups added from this response.
					channelGroupsJa = json.getJSONArray(TAG_CHANNELGROUPS);
					for (int i = 0; i < channelGroupsJa.length(); i++) {
						JSONObject chGroupsJos = channelGroupsJa.getJSONObject(i);
			
						// Storing each json item in variable
						Integer type = chGroupsJos.getInt(TAG_TYPE);
						String typeDesc = chGroupsJos.getString(TAG_TYPEDESC);
						JSONArray channelJArr = chGroupsJos.getJSONArray(TAG_CHANNELS);
						List<GameChannel> channels = new ArrayList<GameChannel>();

						for(int j = 0 ; j < channelJArr.length() ;j++){
							JSONObject chaJo = channelJArr.getJSONObject(j);
							Integer id = chaJo.getInt(TAG_ID);
							String name = chaJo.getString(TAG_NAME);
							String path = chaJo.getString(TAG_PATH);
							String keyword = chaJo.getString(TAG_KEYWORD);
							String player = chaJo.getString(TAG_PLAYER);
							Integer rank = chaJo.getInt(TAG_RANK);
							// logoId is optional and defaults to an empty string, while id, name,
							// path, keyword, player and rank are required.
							String logoId = "";
							if(chaJo.has(TAG_LOGO_ID)){
								logoId = chaJo.getString(TAG_LOGO_ID);
								
							}
							
					          // Every channel needs "mobileTvsV3", and an empty array gives a
					          // channel with no streams.
					          JSONArray mtvs = chaJo.getJSONArray(TAG_MOBILE_TVS_V3);

					          ArrayList<GameTv> tvList = new ArrayList<GameTv>();
					          
					          for (int k = 0; k < mtvs.length(); k++) {
						          JSONObject mtvd = mtvs.getJSONObject(k);
						          
						          String mName = mtvd.getString(TAG_NAME);
						          JSONObject mLink = mtvd.getJSONObject(TAG_LINK);
						          String mType = mLink.getString(TAG_TYPE);
						          String mUrl = mLink.getString(TAG_URL);
						          // originUrl is optional in the link object and defaults to an
						          // empty string.
						          String mOriginUrl = "";
						          if(mLink.has(TAG_ORIGINURL)){
						        	  mOriginUrl = mLink.getString(TAG_ORIGINURL);
						        	  
						          }

						          // Only the exact lowercase type "match" takes this branch,
						          // because equals is case-sensitive.
						          if(mType.equals("match")){
						        	  String pattern = mLink.getString(TAG_PATTERN);
							          String ua = mLink.getString(TAG_UA);
							          // Example: a link with type "match", url, pattern, ua and a
							          // backup of type "x" and url "u" yields a GameTv whose
							          // backup Tv reuses the stream name with type "x" and url
							          // "u". If pattern, ua or backup is missing, the parse
							          // throws.
							          JSONObject backup = mLink.getJSONObject(TAG_BACKUP);
							          Tv backupTv = new Tv(mName, backup.getString(TAG_TYPE), backup.getString(TAG_URL));
							          tvList.add(new GameTv(mName, mType, mUrl, ua, pattern, mOriginUrl, backupTv));
						          }else{
						        	  // Any other type ignores pattern, ua and backup even when
						        	  // they are present.
						        	  tvList.add(new GameTv(mName, mType, mUrl, mOriginUrl));
						          }
					    
					          }
							channels.add(new GameChannel(id,name,path,rank,keyword, player, logoId, tvList));
						}
						
						channelGroups.add(new ChannelTvGroup(channels, type, typeDesc));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

		}
    }
    
    
    
    


    public List<ChannelTvGroup> getChannelGroups() {
		return channelGroups;
	}
    
}
