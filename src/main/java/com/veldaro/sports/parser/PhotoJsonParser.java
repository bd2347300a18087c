/*
 * Fetches an album's images as JSON. Each entry of "imgs" becomes a SportPhoto in the list, and
 * the "album" object supplies the comment count and album name. Images are read before the album
 * data, so an error in any image leaves the album fields at their earlier values. Photos append
 * across parse calls.
 */
package com.veldaro.sports.parser;

import android.content.Context;

import com.veldaro.sports.models.SportPhoto;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoJsonParser	{
    private static final String TAG = "PhotoShowJsonParser";

    private List<SportPhoto> photolist = new ArrayList<SportPhoto>(); 

 // all photo json node
    private static final String TAG_IMGS = "imgs";
    private static final String TAG_ID = "id";
    private static final String TAG_URL = "url";
    private static final String TAG_ORIGINAL_URL = "originalUrl";
    private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_WIDTH = "width";
    private static final String TAG_HEIGHT= "height";
    private static final String TAG_ALBUM = "album";
    private static final String TAG_COMMCOUNT = "commCount";
    private static final String TAG_ALBUMNAME = "albumName";
    
    /**
     * These are the values returned until an album object has been read: 0 comments and an empty
     * name.
     */
    private Integer commCount = 0;
    private String albumName = "";
    
    public void parse(String url, Context context){
    	Utils.printLog(TAG, url);
    	JSONParser jParser = new JSONParser();
		// Getting JSON from URL
		JSONObject tOb = jParser.getJSONFromUrl(url, context);

		if (tOb != null) {
			try {
				// do parsing
				JSONArray dom = tOb.getJSONArray(TAG_IMGS);
				if (dom != null) {

					for (int i = 0; i < dom.length(); i++) {
						JSONObject ptd = dom.getJSONObject(i);
						// Storing each json item in variable
						Integer id = ptd.getInt(TAG_ID);
						String imgUrl = ptd.getString(TAG_URL);
						String originalUrl = ptd.getString(TAG_ORIGINAL_URL);
						String description = ptd.getString(TAG_DESCRIPTION);
						Integer width = ptd.getInt(TAG_WIDTH);
						Integer height = ptd.getInt(TAG_HEIGHT);


						// The constructor order differs from the reading order: description comes
						// before imgUrl, and originalUrl comes last.
						getPhotolist().add(new SportPhoto(id, description, imgUrl,width,height,originalUrl));
					
					}
				}
				// "album" is required after the images. If it is missing the parse throws, but the
				// photos already added stay in the list.
				JSONObject aldom = tOb.getJSONObject(TAG_ALBUM);
				if (aldom != null) {
					commCount = aldom.getInt(TAG_COMMCOUNT);
					albumName = aldom.getString(TAG_ALBUMNAME);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
    

	public List<SportPhoto> getPhotolist() {
		return photolist;
	}

	public Integer getCommCount() {
		return commCount;
	}

	public String getAlbumName() {
		return albumName;
	}

}
