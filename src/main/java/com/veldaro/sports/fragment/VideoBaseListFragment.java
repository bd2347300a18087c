/*
 * Gives list-based fragments a helper that opens NewVideoDetailActivity. It parses the video URL
 * into the intent's data URI and passes the name, sid, thumbnail URL and screen mode 1 as extras.
 */
package com.veldaro.sports.fragment;

import android.content.Intent;
import android.net.Uri;

import com.veldaro.sports.NewVideoDetailActivity;

public abstract class VideoBaseListFragment extends BaseListFragment{
	protected void gotoVideoDetailPage(String videoUrl, String videoName, 
			String sid, String thumbUrl){
		Intent intent = new Intent(getActivity(), NewVideoDetailActivity.class);
		intent.setData(Uri.parse(videoUrl));
		intent.putExtra("video_name", videoName);
		intent.putExtra("video_sid", sid);
		intent.putExtra("screen_mode", 1);		
		intent.putExtra("thumb_url", thumbUrl);
		startActivity(intent);
	}	
}
