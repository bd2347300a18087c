/*
 * Gives subclass fragments a shared helper that opens NewVideoDetailActivity for a video, passing
 * its name, sid and thumbnail URL as extras along with screen mode 1.
 */
package com.veldaro.sports.fragment;

import android.content.Intent;

import com.veldaro.sports.NewVideoDetailActivity;

public abstract class VideoBaseFragment extends BaseFragment{
	protected void playVideo(String videoUrl, String videoName, 
			String sid, String thumbUrl){
		Intent intent = new Intent(getActivity(), NewVideoDetailActivity.class);
		intent.putExtra("video_name", videoName);			
		intent.putExtra("video_sid", sid);
		intent.putExtra("screen_mode", 1);
		intent.putExtra("thumb_url",  thumbUrl);
		startActivity(intent);
	}
}
