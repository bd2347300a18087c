package com.veldaro.sports;

import android.content.Intent;

import com.veldaro.sports.models.GameVideo;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The play helpers here all pass through to ZbbUtils.
 */
public abstract class VideoBaseSherlockActivity extends BaseActivity {
 
	/**
	 * 进入视频详情页面
	 * @param vurl
	 * @param vtitle
	 * @param sid
	 * @param cover
	 */
	protected void gotoVideoDetailPage(String vurl, String vtitle, String sid, String cover) {
		ZbbUtils.gotoVideoDetailPage(this, vurl, vtitle, sid, cover);
	}

	/**
	 * 点播直播视频
	 * @param vurl
	 * @param vtitle
	 * @param liveChoice
	 * @param url
	 */
	protected void playLiveVideo(String vurl, String vtitle, int liveChoice, String url) {
		// The live flag is true here and false in the on-demand methods below.
		ZbbUtils.playVideo(this, vurl, vtitle, true, url);
	}
	
	/**
	 * 点播普通视频
	 * @param vurl
	 * @param vtitle
	 * @param sid
	 * @param cover
	 * @param resol
	 * @param url
	 * @param resolChoice
	 */
	protected void playVideo(String vurl, String vtitle, String sid, String cover, 
			ArrayList<String> resol, ArrayList<String> url, Integer resolChoice) {
		// An empty string is passed as the origin address. playVideoAdRet passes the real one
		// instead.
		ZbbUtils.playVideo(this, vurl, vtitle, false, "", sid);
	}
	
	
	/**
	 * 点播普通视频，并传入原始地址
	 * @param vurl
	 * @param vtitle
	 * @param sid
	 * @param cover
	 * @param resol
	 * @param url
	 * @param resolChoice
	 * @param recommend
	 * @param originUrl
	 */
	protected void playVideoAdRet(String vurl, String vtitle, String sid, String cover,
			ArrayList<String> resol, ArrayList<String> url, Integer resolChoice, 
			List<GameVideo> recommend, String originUrl) {
		Utils.printLog(TAG,"playVideoAdRet");
		ZbbUtils.playVideo(this, vurl, vtitle, false, originUrl, sid);
	}
	
	/** 前往评论页面 */
	protected void gotoCommentPage(String aid) {
		Intent in = new Intent(this, CommentReplyActivity.class);
		in.putExtra("abs_title", "评论");
		// The comment id is prefixed, for example aid "123" becomes "video_123".
		in.putExtra("post_item_id", "video_"+aid);
		startActivity(in);
	}
	
}
