/*
 * Fetches a JSON object from a URL and turns each entry of its "album" array into a SportAlbum,
 * which is collected in a list that getPhotolist returns. Call parse first, then the getter. Each
 * call appends to the same list, so reusing one instance for several URLs piles up their albums.
 * If the fetch yields null, the list is left unchanged.
 */
package com.veldaro.sports.parser;

import android.content.Context;

import com.veldaro.sports.models.SportAlbum;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumJsonParser	{
    private static final String TAG = "PhotoJsonParser";

    /**
     * Starts empty and grows with each parse call. It becomes null after a JSON error, so callers
     * must check for null.
     */
    private List<SportAlbum> photolist = new ArrayList<SportAlbum>(); 

 // all album json node
    private static final String TAG_ALBUM = "album";
    private static final String TAG_ID = "id";
    private static final String TAG_SID = "sid";
    private static final String TAG_NAME = "name";
    private static final String TAG_BNAME = "bname";
    private static final String TAG_THUMB = "thumbSrc";
    private static final String TAG_FIRSTIMG = "firstImg";
    private static final String TAG_MODTIME = "modtime";
    private static final String TAG_VCOUNT = "v_count";
    private static final String TAG_COMMCOUNT = "commCount";
    private static final String TAG_FIRSTIMGDESC = "firstImgDescription";
    private static final String TAG_THUMB_IMG_ID = "thumbImgId";
    
    public void parse(String url, Context context){
    	Utils.printLog(TAG, url);
    	JSONParser jParser = new JSONParser();
		// Getting JSON from URL
		JSONObject tOb = jParser.getJSONFromUrl(url, context);

		if (tOb != null) {
			try {
				// do parsing
				JSONArray dom = tOb.getJSONArray(TAG_ALBUM);
				if (dom != null) {

					// Every key read below is required. A missing key or a wrong type throws and
					// jumps to the catch, which drops the whole list, including albums added
					// before the bad entry.
					for (int i = 0; i < dom.length(); i++) {
						JSONObject ptd = dom.getJSONObject(i);
						// Storing each json item in variable
						Integer id = ptd.getInt(TAG_ID);
						String sid = ptd.getString(TAG_SID);
						String name = ptd.getString(TAG_NAME);
						String bname = ptd.getString(TAG_BNAME);
						String thumb = ptd.getString(TAG_THUMB);
						String firstImg = ptd.getString(TAG_FIRSTIMG);
						String firstImgDesc = ptd.getString(TAG_FIRSTIMGDESC);
						String modtime = ptd.getString(TAG_MODTIME);
						Integer vcount = ptd.getInt(TAG_VCOUNT);
						Integer commCount = ptd.getInt(TAG_COMMCOUNT);
						String thumbSid = ptd.getString(TAG_THUMB_IMG_ID);


						photolist.add(new SportAlbum(id, sid, name, bname,
								thumb, firstImg,firstImgDesc, modtime,vcount,commCount,thumbSid));
					
					}
				}
			} catch (JSONException e) {
				// Setting null lets a caller tell a malformed response from an empty one, which
				// leaves an empty list instead.
				photolist = null;
				e.printStackTrace();
			}
		}
	}


	public List<SportAlbum> getPhotolist() {
		return photolist;
	}

}
