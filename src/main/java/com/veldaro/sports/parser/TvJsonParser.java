/*
 * Fetches a JSON object and turns each entry of its mobileTvs array into a GameTv with a name, a
 * type and a URL, appended to tvs. The list is created in the constructor and parse never clears
 * it, though setTvs can replace it.
 */
package com.veldaro.sports.parser;

import android.content.Context;

import com.veldaro.sports.models.GameTv;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvJsonParser {
	private ArrayList<GameTv> tvs;
	private Integer mProId;
	/**
	 * Holds the last mobileTvs array read; each successful fetch overwrites it.
	 */
	private JSONArray tvDoms=null;
	
	private static final String TAG = "VideoJsonParser";
	private static final String TAG_MOBILETVS = "mobileTvs";
	private static final String TAG_NAME = "name";
	private static final String TAG_LINK = "link";
	
	public TvJsonParser(){
		this.tvs = new ArrayList<GameTv>();
	}

	public void parse(String url, Context context){
		Utils.printLog(TAG, url);
		JSONParser jParser = new JSONParser();
		//Getting JSON from URL
		JSONObject tOb = jParser.getJSONFromUrl(url, context);
		if(tOb != null) {
			try {
				tvDoms = tOb.getJSONArray(TAG_MOBILETVS);
				
				for(int i = 0; i < tvDoms.length(); i++){
					JSONObject tvd =  tvDoms.getJSONObject(i);
					
					String name = tvd.getString(TAG_NAME);
					// link holds [type, url]
					JSONArray link = tvd.getJSONArray(TAG_LINK);
					// link must have at least two elements, index 0 being the type and index 1 the
					// URL; a shorter array makes getString throw, which ends the loop and keeps
					// the channels already added.
					String type = link.getString(0);
					String tvUrl = link.getString(1);
					
					GameTv gameTv = new GameTv();
					// Copies mProId, which nothing in this class assigns, so it carries the
					// field's default null.
					gameTv.setProgramId(mProId );
					gameTv.setName(name);
					// Every entry gets rank 0 and an empty originUrl.
					gameTv.setRank(0);
					gameTv.setType(type );
					gameTv.setUrl(tvUrl);
					gameTv.setOriginUrl("");
					
					this.getTvs().add(gameTv);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	public ArrayList<GameTv> getTvs() {
		return tvs;
	}

	/**
	 * Replaces the list that later parse calls append to.
	 */
	public void setTvs(ArrayList<GameTv> tvs) {
		this.tvs = tvs;
	}

}
