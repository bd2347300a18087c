/*
 * Lists one game's TV and stream channels and, when one is tapped, chooses by the channel's link
 * type whether to play it, open a page, open a store listing or first resolve the real stream
 * address. The channel list is passed in through setTvList and turned into the adapter in
 * onActivityCreated. A pull-to-refresh downloads the list again from the refresh URL plus the game
 * sid and refills the adapter with the channel names. The fragment is also the request callback
 * for "ttlive" and "jstv" channels, so the loading dialog shown for them is closed in
 * onRequestFinished or onRequestError. For "match" channels, a background task fetches the page,
 * pulls the stream out with the link's regex and falls back to the link's backup entry.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.ssp.mobile.AdBaiduLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veldaro.sports.Application;
import com.veldaro.sports.R;
import com.veldaro.sports.VideoWebpageActivity;
import com.veldaro.sports.interfaces.OnRequestCallbackListener;
import com.veldaro.sports.models.NewGameTv;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbStringRequest;
import com.veldaro.sports.utils.ZbbUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchLiveTvFragment extends ListFragment implements
		OnRequestCallbackListener, SwipeRefreshLayout.OnRefreshListener {

	public static final String TAG = "MatchLiveTvFragment";
	public static final String ARG_SID = "argSid";
	private Activity pActivity;
	private ArrayAdapter<String> mAdapter;
	/**
	 * Starts empty and is replaced as a whole by setTvList and by each refresh response; index i
	 * here must match adapter position i, because clicks look up the channel by list position.
	 */
	private List<NewGameTv> tvList = new ArrayList<NewGameTv>();

	// 广告代码
	private RelativeLayout mAdContainer;
	/**
	 * Created the first time a loading message is needed, then reused for every later load.
	 */
	private ProgressDialog loadingDialog;
	private String gameSid;
	/**
	 * The WebView that CustomWebViewClient watches; after a matching resource is found, the page
	 * video is paused and the view is destroyed.
	 */
	private WebView jsInjectWebView;
	
	private SwipeRefreshLayout mSwipeRefreshLayout;

	private Handler handler = new Handler();
	
	public boolean isJavascriptPlay = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tvs, container, false);

		mAdContainer = (RelativeLayout) view.findViewById(R.id.adcontainer);
		jsInjectWebView = (WebView) view.findViewById(R.id.js_inject_webview);
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.ab_background));
		// Converts 24dp into pixels for the current screen density, so the refresh spinner ends at
		// the same visual offset on every screen.
		mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(
    				TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
    						.getDisplayMetrics()));
    	mSwipeRefreshLayout.setOnRefreshListener(this);
		return view;
	}

	/**
	 * Copies the channel names in list order, so adapter position i shows tvList index i;
	 * onListItemClick depends on this match.
	 */
	private void initAdapter() {
		List<String> tvsStr = new ArrayList<String>();

		if (this.getTvList() != null) {
			for (NewGameTv gt : this.getTvList()) {
				tvsStr.add(gt.name);
			}
		}
		mAdapter = new ArrayAdapter<String>(this.getActivity(),
				R.layout.item_match_tvs, android.R.id.text1, tvsStr) {

		};
		
		this.setListAdapter(mAdapter);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment needs arguments that carry ARG_SID; onRefresh appends this sid to the
		// refresh URL.
		gameSid = this.getArguments().getString(ARG_SID);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Caches the host activity once; the dialogs, toasts and ZbbUtils calls below all use this
		// reference.
		if (pActivity == null) {
			pActivity = this.getActivity();
		}

		this.initAdapter();

		// 设置广告
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(pActivity);
		boolean enableDuomeng = settings.getBoolean("enable_duomeng", true);
		boolean enableAdChina = settings.getBoolean("enable_adchina", true);

		// Both preferences default to true, so the ad container is hidden only when both have been
		// turned off.
		if (!enableDuomeng && !enableAdChina) {
			mAdContainer.setVisibility(View.GONE);
		} else {
			mAdContainer.setVisibility(View.VISIBLE);

			if (!ZbbUtils.isLenovoDevice()) {
				PreferenceManager.getDefaultSharedPreferences(pActivity);
			}
		}
	}

	private void addMob() {
		String adPlaceId = "BAIDU_AD_PLACE_ID";
		AdBaiduLayout baidulayout = new AdBaiduLayout(pActivity, adPlaceId);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mAdContainer.addView(baidulayout, layoutParams);
	}

	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Only the first call creates the dialog, so the message passed on that call stays in place;
	 * later calls show the same dialog again if it was dismissed.
	 */
	private void showLoadingDialog(String loadingTxt) {
		if (loadingDialog == null) {
			loadingDialog = ProgressDialog.show(pActivity, "", loadingTxt,
					true);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	@Override
	public void setListAdapter(ListAdapter adapter) {
		super.setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// video channels handed to the player
		ArrayList<NewGameTv> params = new ArrayList<NewGameTv>();
		// index of the clicked entry within params
		int videoPos = 0;

		// Collects every "video" channel and counts the ones before the tapped row, giving the
		// tapped row's index inside params. Example: types [video, link, video] with a tap on
		// position 2 give params of size 2 and videoPos 1.
		for (int i = 0; i < tvList.size(); i++) {
			if (tvList.get(i).link.type.equals("video")) {
				if (i < position) {
					videoPos++;
				}
				params.add(tvList.get(i));
			}
		}

		final String url = this.getTvList().get(position).link.url;
		final String videoName = this.getTvList().get(position).name;
		final String bestvKeyUrl = this.getTvList().get(position).link.bestvKeyUrl;
		final HashMap<String, String> rHeader = this.getTvList().get(position).link.header;

		Utils.printLog("HX", "getTvList().get(position).link.type======>" + this.getTvList().get(position).link.type);
		
		// The link type picks the action; any type not listed here, including "video", falls
		// through to playVideo with the full list of video channels.
		if (this.getTvList().get(position).link.type.equals("link")) {
			ZbbUtils.gotoOutterLink(pActivity, url);
		} else if(this.getTvList().get(position).link.type.equals("ttlive")) {
			// This fragment is passed as the callback, so onRequestFinished or onRequestError
			// closes the dialog opened here.
			showLoadingDialog("正在加载...");
			ZbbUtils.playTtLiveStream(pActivity, url, videoName, this);
			
		} else if(this.getTvList().get(position).link.type.equals("jstv")) {
			showLoadingDialog("正在加载...");
			ZbbUtils.playJsTvLiveStream(pActivity, url, videoName, this);
		} else if (this.getTvList().get(position).link.type.equals("webview")) {
			ZbbUtils.gotoInnerWebView(pActivity, url);
		} else if (this.getTvList().get(position).link.type.equals("market")) {
			gotoMarket(url);
		} else if(tvList.get(position).link.type.equals("javascript")) {
			Toast.makeText(pActivity, "播放视频时,如果有广告需等待广告播放完后才进入全屏播放模式,请耐心等待",
					Toast.LENGTH_LONG).show();
			Intent in = new Intent(pActivity, VideoWebpageActivity.class);
			// Any "sina.com" after the first character selects the mobile user agent; a backup
			// entry then overwrites the "ua" extra, because a later putExtra with the same key
			// replaces the earlier value.
			if(url.indexOf("sina.com") > 0){
				in.putExtra("ua", "Mozilla/5.0 (iPhone; CPU iPhone OS 7_0 like Mac OS X) AppleWebKit/546.10 (KHTML, like Gecko) Version/6.0 Mobile/7E18WD Safari/8536.25");
			}
			in.putExtra("url", url);
			in.putExtra("vname", videoName);
			if(tvList.get(position).link.backup != null) {
				in.putExtra("pattern", tvList.get(position).link.backup.pattern);
				in.putExtra("ua", tvList.get(position).link.backup.ua);
			}
			
			in.putExtra("isLive", true);
			in.putExtra("title", "");
			startActivity(in);
		} else if (tvList.get(position).link.type.equals("match")) {
			Utils.printLog(TAG, "[onListItemClick]match");
			// The video list and the index are passed along, so the resolved stream plays inside
			// the same channel list as a normal video row.
			new ParsingWebVideoUrlAsyncTask(videoPos, tvList.get(position), params).execute(url);
		} else {
			ZbbUtils.playVideo(pActivity, url, videoName, 0, false, true, "",
					"", params, videoPos, bestvKeyUrl, rHeader);
		}

		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Requests the real m3u8 address of a JSTV channel and plays it.
	 * 
	 * @param ipStr
	 * @param mode
	 * @param videoName
	 */
	protected void requestJsTvRealM3u8(String ipStr, String mode,
			final String videoName) {
		// Builds the query from the channel mode and the client IP and plays the "url" field of
		// the JSON reply; the dialog is closed before parsing, and a parse failure only prints the
		// stack trace.
		StringRequest jsonObjReq = new StringRequest(Request.Method.GET, "http://www.tiantian.tv/api/jstv.php?ch="+mode+"&ip="+ipStr+"&t=", 
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Utils.printLog(TAG, "testTtLive >> " + response);
						dismissLoadingDialog();
						try {
							JSONObject json = new JSONObject(response);
							String m3u8url = json.getString("url");
							Utils.printLog(TAG, "m3u8url >> " + m3u8url);
							ZbbUtils.playVideo(pActivity, m3u8url, videoName, false,"");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				});
		Application.getLastInstance().addToRequestQueue(jsonObjReq);	
	}

	/**
	 * startActivity throws when no installed app handles market URIs; that exception is caught and
	 * a toast is shown.
	 */
	private void gotoMarket(String packageName) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id=" + packageName));
			startActivity(i);
		} catch (Exception e) {
			Toast.makeText(pActivity, "没有安装市场应用，谢谢您的支持",
					Toast.LENGTH_SHORT).show();
		}
	}

	public List<NewGameTv> getTvList() {
		return tvList;
	}

	/**
	 * Only stores the list; the visible rows change only if this is called before
	 * onActivityCreated builds the adapter.
	 */
	public void setTvList(ArrayList<NewGameTv> tvList) {
		Utils.printLog("HX", "===========>重置数据");
		this.tvList = tvList;
	}

	/**
	 * Its playVideo method can be called from page JavaScript because of the annotation; toString
	 * returns a fixed label.
	 */
	class JsObject {

		private String videoName;

		@Override
		public String toString() {
			return "injectedObject";
		}

		@JavascriptInterface
		public void playVideo(String url) {
			Utils.printLog(TAG, "playVideo");
			Utils.printLog(TAG, "url >>" + url);
			ZbbUtils.playVideo(pActivity, url, videoName, true,"");
		}
	}

	/**
	 * Each resource the page loads is checked against mPattern; on a match the loading dialog
	 * closes, the page's video is paused, the matched URL plays and the WebView is destroyed.
	 */
	class CustomWebViewClient extends WebViewClient {

		private String mPattern;
		private String mVname;

		@Override
		public void onLoadResource(WebView view, String url) {

			super.onLoadResource(view, url);
			Pattern p = Pattern.compile(mPattern);
			Matcher m = p.matcher(url);

			Utils.printLog(TAG, "[onLoadResource]url >>  " + url);
			Utils.printLog(TAG, "[onLoadResource]mPattern >>  " + mPattern);

			if (m.find()) {
				loadingDialog.dismiss();
				// pause the page's own video before handing the stream to the player
				jsInjectWebView
						.loadUrl("javascript:        video =  document.getElementsByTagName('video')[0];"
								+ "if(video != null) {"
								+ "   video.pause();"
								+ "}");
				
				ZbbUtils.playVideo(pActivity, url, mVname, true,"");
				jsInjectWebView.destroy();
			}
		}
	}

	@Override
	public void onRefresh() {
		// Downloads the list for this game again; loadInitData turns the spinner off when the
		// request finishes, whether it succeeds or fails.
		loadInitData(Config.LIVE_REFRESH_URL + gameSid);

	}

	/**
	 * Blocks the calling thread until the download finishes; it is called from the background
	 * task's doInBackground.
	 */
	public String loadStringFromNetwork(String videoUrl, String ua) {
		String str = "";
		str = ZbbUtils.requestStringFromServerByUa(videoUrl, pActivity, ua);

		return str;
	}

	/**
	 * Called when ZbbUtils has resolved a ttlive or jstv stream; it closes the dialog and plays
	 * the resolved URL.
	 */
	@Override
	public void onRequestFinished(String url, String name) {
		dismissLoadingDialog();
		ZbbUtils.playVideo(pActivity, url, name, true,"");
	}

	@Override
	public void onRequestError() {
		dismissLoadingDialog();
	}
	
	
	/**
	 * Shows the spinner, parses the reply with Gson and replaces tvList with tvsV3, then clears
	 * and refills the adapter so positions stay aligned. Any exception during parsing or filling
	 * shows a toast, and a network error shows a different one; both paths stop the spinner.
	 */
	private void loadInitData(String url) {
		Utils.printLog(TAG, "url >>>" + url);
		mSwipeRefreshLayout.setRefreshing(true);
		ZbbStringRequest jsonObjReq = new ZbbStringRequest(pActivity, Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Utils.printLog(TAG, "response >> " + response);
						if (mSwipeRefreshLayout.isRefreshing() ) {
							mSwipeRefreshLayout.setRefreshing(false);
						}
						try {
							GsonBuilder gsonb = new GsonBuilder();
							Gson gson = gsonb.create();

							NewGameTv.ResponseData rData = gson.fromJson(response,
									NewGameTv.ResponseData.class);
							tvList = rData.tvsV3;

							// Clearing first keeps refreshed names from being added after the old
							// ones.
							if (mAdapter.getCount() > 0) {
								mAdapter.clear();
							}
							for (int i = 0; i < tvList.size(); i++) {
								mAdapter.add(tvList.get(i).name);
							}

							mAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(pActivity, "直播吧小编们正在紧张的调试，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (mSwipeRefreshLayout.isRefreshing() ) {
							mSwipeRefreshLayout.setRefreshing(false);
						}
						Toast.makeText(pActivity, "网络貌似不给力哦", Toast.LENGTH_SHORT).show();
					}
				});
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}
	
	
	/**
	 * Turns a "match" channel's page into a stream URL off the main thread, then plays it on the
	 * main thread with the same channel list and index as a video row.
	 */
	private class ParsingWebVideoUrlAsyncTask extends
			AsyncTask<String, Void, String> {

		private final int initPos;
		private NewGameTv gameTv;
		private final ArrayList<NewGameTv> channels;
		private boolean isBackup;

		public ParsingWebVideoUrlAsyncTask(final int initPos, NewGameTv gameTv,
				final ArrayList<NewGameTv> params) {
			super();
			this.initPos = initPos;
			this.gameTv = gameTv;
			this.channels = params;
		}

		@Override
		protected String doInBackground(String... params) {

			// extract the video url from the page content with the link pattern
			String parsedUrl = "";
			String ua = "";

			String urlContent = loadStringFromNetwork(params[0], ua);

			if ((gameTv.link.pattern != null)
					&& !gameTv.link.pattern.equals("")) {
				Pattern p = Pattern.compile(gameTv.link.pattern);
				// The pattern runs over the whole page text, and group 1 holds the stream URL, so
				// the pattern needs at least one capturing group.
				Matcher m = p.matcher(urlContent);
				if (m.find()) {
					parsedUrl = m.group(1);
					Utils.printLog(TAG, "<<<<<<<<<val<<<<" + parsedUrl);
				}
				// When no match is found, the backup URL is used and isBackup is set; with no
				// backup, null is returned and onPostExecute does nothing.
				if (parsedUrl.equals("")) {
					if (this.gameTv.link.backup == null) {
						return null;
					}
					parsedUrl = this.gameTv.link.backup.url;
					isBackup = true;
				}
			}

			return parsedUrl;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null) {
				return;
			}
			// The parsed URL plays within the channel list; a backup URL is handled by its own
			// type, and backup types other than video, webview or link are ignored.
			if (!isBackup) {
				Utils.printLog(TAG, "ZbbUtils.playVideo");
				ZbbUtils.playVideo(pActivity, result, gameTv.name, 0, false,
						true, "", "", channels, initPos, gameTv.link.bestvKeyUrl, gameTv.link.header);
			} else {
				if (gameTv.link.backup.type.equals("video")) {
					ZbbUtils.playVideo(pActivity, result, gameTv.name, true,"");
				} else if (gameTv.link.backup.type.equals("webview")) {
					ZbbUtils.gotoInnerWebView(pActivity, result);
				} else if (gameTv.link.backup.type.equals("link")) {
					ZbbUtils.gotoOutterLink(pActivity, result);
				}
			}

		}
	}

}
