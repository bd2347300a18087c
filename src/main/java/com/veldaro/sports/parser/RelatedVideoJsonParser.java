/*
 * Fetches a JSON object from a URL through JSONParser and turns it into two lists: recording
 * videos grouped by their source, and a flat list of highlight videos. parse fills the groups
 * first and then the highlights, and callers read both through the getters afterwards. Neither
 * list is ever cleared, so repeated parse calls on one instance append to the earlier results. A
 * JSONException at any point stops parsing, and whatever was already added stays in the lists.
 */
package com.veldaro.sports.parser;

import android.content.Context;

import com.veldaro.sports.models.GameVideo;
import com.veldaro.sports.models.GameVideoGroup;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelatedVideoJsonParser {

	private static final String TAG = "VideoJsonParser";
	
    // JSON Node names
    private static final String TAG_RECORDINGS = "recordings";
    private static final String TAG_HIGHLIGHTS = "highlights";
    private static final String TAG_SOURCE = "source";
    private static final String TAG_VIDEOS = "videos";
    private static final String TAG_VIDEO = "video";
    private static final String TAG_ID = "id";
    private static final String TAG_BJC = "bjc";
    private static final String TAG_SPORT = "sport";
    private static final String TAG_LEAGUE = "league";
    private static final String TAG_LENGTH = "length";
    private static final String TAG_NAME = "name";
    private static final String TAG_BNAME = "shortname";
    private static final String TAG_ADDTIME = "addtime";
    private static final String TAG_MODTIME = "modtime";
    private static final String TAG_MODTIME_SRC = "modtime_src";
    private static final String TAG_MOBILE_IMG_URL = "mobileImgUrl";
    private static final String TAG_DEFAULT_MOBILE_URL = "defaultMobileUrl";
    private static final String TAG_SHOW_URL = "defaultShowUrl";
    private static final String TAG_TOTAL = "total";
    private static final String TAG_VCOUNT = "v_count";
    private static final String TAG_HITS = "hits";
    private static final String TAG_THUMB = "thumbSrc";

    // recordings JSONArray
    private JSONArray recordingVideos = null;
	
	/**
	 * Holds one GameVideoGroup per element of the recordings array, in array order, and is
	 * appended to by parse.
	 */
	private List<GameVideoGroup> videoGroups = new ArrayList<GameVideoGroup>();
	/**
	 * highlight videos, kept separate from the recording groups
	 */
	private ArrayList<GameVideo> highlightGroup = new ArrayList<GameVideo>(); 
    
    public void parse(String url, Context context) {
        Utils.printLog(TAG, url);
    	
		// Creating JSON Parser instance
        JSONParser jParser = new JSONParser();

        // getting JSON string from URL
        JSONObject json = jParser.getJSONFromUrl(url, context);
        // A null fetch result returns early and leaves both lists unchanged.
        if (json == null) {
            return;
        }
        
        try {
            // Getting Array of Videos
            recordingVideos = json.getJSONArray(TAG_RECORDINGS);
            
            /** group the recording videos by their source */
            String source;
            JSONArray videoJArr;
            JSONObject videoJos;
            
            // Each recordings element must have a source string and a videos array. If either key
            // is missing, the exception skips the rest of parse, so the highlights are not parsed
            // either.
            for(int i =0;i< recordingVideos.length();i++){
            	videoJos = recordingVideos.getJSONObject(i);
            	source = videoJos.getString(TAG_SOURCE); // source name
            	videoJArr = videoJos.getJSONArray(TAG_VIDEOS); // get video jsonarr
            	/** group the video objects and add to lists */
            	List<GameVideo> videoGroup = new ArrayList<GameVideo>();
            	
            	/** loop the video arr */
            	for(int j=0;j<videoJArr.length();j++){
            		JSONObject video = videoJArr.getJSONObject(j);
            		
            		// All of these keys are required. getInt and getString throw JSONException
            		// when a key is absent, which abandons the current group and everything after
            		// it.
            		Integer id = video.getInt(TAG_ID);
            		Integer sport = video.getInt(TAG_SPORT);
                    Integer league = video.getInt(TAG_LEAGUE);
                    String name = video.getString(TAG_NAME);
                    String bname = video.getString(TAG_BNAME);
                    String length = video.getString(TAG_LENGTH);
                    String addtime = video.getString(TAG_ADDTIME);
                    String modtime = video.getString(TAG_MODTIME);
                    String modtimeSrc = video.getString(TAG_MODTIME_SRC);
                    String mobileImgUrl = video.getString(TAG_MOBILE_IMG_URL);
                    String bjc = video.getString(TAG_BJC);
                    JSONArray defaultMobile = video.getJSONArray(TAG_DEFAULT_MOBILE_URL);
                    // defaultMobileUrl is a two-element array read by position: index 0 is passed
                    // as the type and index 1 as the URL. An array with fewer than two elements
                    // throws.
                    String defaultMobileType = defaultMobile.getString(0);
                    String defaultMobileUrl = defaultMobile.getString(1);
                    String defaultShowUrl = video.getString(TAG_SHOW_URL);
                    Integer total = video.getInt(TAG_VCOUNT);
                    /** get more attributes , title info */
                    String titleColor = "#000000";
                    // The optional styling keys fall back to black and non-bold when absent,
                    // unlike the required keys above.
                    if(video.has("title_color"))
                    	titleColor = video.getString("title_color");
                    
                    Boolean isTitleBold = false;
            		if(video.has("is_bold"))
            			isTitleBold = video.getBoolean("is_bold");
            		
                    /** append to list */
            		videoGroup.add(new GameVideo(id, bjc, sport, league, length,
                            name, bname, defaultMobileUrl, defaultMobileType, mobileImgUrl,
                            total, modtimeSrc, titleColor, isTitleBold));
            	}
            	
            	/** instantiate game video group object */
            	GameVideoGroup vdg = new GameVideoGroup(videoGroup,source);
            	// A group is added even when its videos array is empty, so the group count always
            	// matches the recordings length for a successful parse.
            	getVideoGroups().add(vdg);
            }
            
            // Highlights use a different schema from recordings: the image comes from thumbSrc,
            // the count from hits, and there is no modtime_src. A missing highlights key throws
            // only after all recording groups have been added.
            JSONArray hlDoms = json.getJSONArray(TAG_HIGHLIGHTS);
            // loop to parse video objects, then add to arraylist
	        for (int i = 0; i < hlDoms.length(); i++) {
	        	JSONObject hld = hlDoms.getJSONObject(i);
	        	
	        	Integer hId = hld.getInt(TAG_ID);
	        	Integer hSport = hld.getInt(TAG_SPORT);
	            Integer hLeague = hld.getInt(TAG_LEAGUE);
	            String hName = hld.getString(TAG_NAME);
	            String hBname = hld.getString(TAG_BNAME);
	            String hLength = hld.getString(TAG_LENGTH);
	            String hModtime = hld.getString(TAG_MODTIME);
	            String hMobileImgUrl = hld.getString(TAG_THUMB);
	            String hBjc = hld.getString(TAG_BJC);
	            JSONArray hDefaultMobile = hld.getJSONArray(TAG_DEFAULT_MOBILE_URL);
	            String hDefaultMobileType = hDefaultMobile.getString(0);
		        String hDefaultMobileUrl = hDefaultMobile.getString(1);
		        Integer hTotal = hld.getInt(TAG_HITS);
		        // preset modtime
		        String hModtimeSrc = "";
		        
		        String hTitleColor = "#000000";
		        if(hld.has("title_color"))
		        	hTitleColor = hld.getString("title_color");
		        
		        Boolean hIsTitleBold = false;
				if(hld.has("is_bold"))
					hIsTitleBold = hld.getBoolean("is_bold");
		        
		        // Uses the same constructor order as the recordings, with an empty modtime source
		        // because highlights carry none.
		        GameVideo one_highlight = new GameVideo(hId,hBjc,hSport,hLeague,
		        		hLength,hName,hBname,hDefaultMobileUrl,hDefaultMobileType,hMobileImgUrl,hTotal,
		        		hModtimeSrc, hTitleColor, hIsTitleBold);
		        
		        // adding highlight game video into list
		        getHighlightGroup().add(one_highlight);
	        }
            
        } catch (JSONException e) {
            // The exception is only printed and parse returns normally, so callers cannot tell a
            // partial result from a complete one.
            e.printStackTrace();
	    }
    }

	/**
	 * Returns the list object itself, which parse also appends to through this getter. A list
	 * passed to setVideoGroups therefore receives later parse results.
	 */
	public List<GameVideoGroup> getVideoGroups() {
		return videoGroups;
	}

	public void setVideoGroups(List<GameVideoGroup> videoGroups) {
		this.videoGroups = videoGroups;
	}

	/**
	 * Like getVideoGroups, this returns the live list that parse appends highlights to.
	 */
	public ArrayList<GameVideo> getHighlightGroup() {
		return highlightGroup;
	}

	public void setHighlightGroup(ArrayList<GameVideo> highlightGroup) {
		this.highlightGroup = highlightGroup;
	}
}
