/*
 * Opens a page URL in a WebView, finds a direct video stream URL in it, and then either plays that
 * URL in the app or hands it back to the caller with setResult before finishing. Two routes find
 * the URL. CustomWebViewClient checks each resource the page loads against host-specific rules or
 * against the caller's regex. Once the page reaches full progress, injected JavaScript reads the
 * first video or source element and passes its src to JsObject.playVideo, and the task re-injects
 * that script every 100 ms. The extras read in onCreate choose which route and outcome apply.
 */
package com.veldaro.sports;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.veldaro.sports.utils.Utils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoWebpageActivity extends VideoBaseSherlockActivity {
	private RelativeLayout mLayout;
	private WebView mWebView;
	private String mUrl;
	private String mVname;
	/**
	 * Regex from the "pattern" extra; onCreate replaces this default with whatever the bundle
	 * holds, which may be null, hence the null check before compiling it.
	 */
	private String mPattern = "";
	/**
	 * Custom user agent from the "ua" extra; when it is empty or null, initJsInjectWebView picks a
	 * user agent from the page URL instead.
	 */
	private String mUa = "";
	private boolean mIsLive = false;
	private boolean isPlaying = false;
	private boolean mIsDownload = false;
	/**
	 * Set in onDestroy and on the .m3u8 result path; once true, the polling task stops
	 * rescheduling itself.
	 */
	private boolean isFinish;
	private ProgressBar progressBar;
	private TextView mBackBtn;
	private TextView mLinkArea;
	/**
	 * Ensures the proxy resource is loaded as the main page only once, since that load fires
	 * onLoadResource again for the same URL.
	 */
	private boolean ppTvLoaded;
	/**
	 * Filled by JsObject.playVideo; a non-empty value stops both loadJavaScript and the polling
	 * task.
	 */
	private String mAutoSourceUrl = "";

	@Override
	public void onBackPressed() {
		// When launched from a notification, back opens MainActivity rather than returning to
		// whatever was beneath this activity.
		if (isNotification) {
			Intent in = new Intent(this, MainActivity.class);
			startActivity(in);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	private boolean isNotification = false;

	@Override
	protected void onDestroy() {
		try {
			if (mWebView != null) {
				// Replaces the page with a blank one so its media and scripts stop before the
				// activity is torn down.
				mWebView.loadUrl("about:blank");
			}
		} catch (Exception e) {

		}
		super.onDestroy();
		isFinish = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Calls WebView.onPause through reflection; any reflection failure is swallowed, so
			// the pause is simply skipped.
			Class.forName("android.webkit.WebView")
					.getMethod("onPause", (Class[]) null)
					.invoke(mWebView, (Object[]) null);

		} catch (ClassNotFoundException | NoSuchMethodException
				| InvocationTargetException | IllegalAccessException e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			Class.forName("android.webkit.WebView")
					.getMethod("onResume", (Class[]) null)
					.invoke(mWebView, (Object[]) null);

		} catch (ClassNotFoundException | NoSuchMethodException
				| InvocationTargetException | IllegalAccessException e) {
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initJsInjectWebView() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setLayoutAlgorithm(
				LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setSupportZoom(false);

		mWebView.getSettings().setPluginState(PluginState.ON);
		mWebView.getSettings().setLoadWithOverviewMode(true);

		Utils.printLog(TAG, "mUa >> " + mUa);

		// 加入UA头
		if (TextUtils.isEmpty(mUa)) {
			// indexOf must be greater than 0, not just non-negative, so the host string has to
			// appear after the first character, which holds for any URL with a scheme.
			if (mUrl.indexOf("youku.com") > 0) {
				mWebView.getSettings()
						.setUserAgentString(
								"Mozilla/5.0 (iPhone; CPU iPhone OS 7_0_2 like Mac OS X) AppleWebKit/537.51.1 (KHTML, like Gecko) Version/7.0 Mobile/11A4449d Safari/9537.53");
			} else if (mUrl.indexOf("pptv.com") > 0) {
				mWebView.getSettings()
						.setUserAgentString(
								"Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; VS980 4G Build/KOT49I.F410S10c) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 UCBrowser/10.0.0.488 U3/0.8.0 Mobile Safari/534.30");
			} else {
				mWebView.getSettings()
						.setUserAgentString(
								"Mozilla/5.0 (Linux; U; Android 4.2.1; en-us; Galaxy Nexus Build/ICL53F) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
			}
		} else {
			mWebView.getSettings().setUserAgentString(mUa);
		}

		// The script strings below call the bridge by this exact name, so renaming it breaks them.
		mWebView.addJavascriptInterface(new JsObject(), "injectedObject");
		mWebView.setWebViewClient(new CustomWebViewClient());
		// Replaces the simpler chrome client that onCreate installed just before this method runs.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Cancels the alert's result at once, so page alerts do not wait for the user.
				result.cancel();
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView view, int progress) {
				progressBar.setProgress(progress);
				if (progress == 100) {
					if ((mUrl.indexOf("letv.com")) > 0
							|| (mUrl.indexOf("youku.com") > 0)) {
						// For the first two host strings, only start the page's player; the stream
						// URL is expected to arrive through onLoadResource instead.
						mWebView.loadUrl("javascript:        video =  document.getElementsByTagName('video')[0];"
								+ "if(video != null) {   video.play();}");
					} else {
						Utils.printLog("HX", "=====1111111111111111111111111");
						// The script pauses the first video and passes its src to the bridge; it
						// falls back to the first source element when video.src is empty.
						mWebView.loadUrl("javascript:       getVideo();" +
								"function getVideo(){" +
								"    video =  document.getElementsByTagName('video')[0];" +
								"       video.pause();" +
								"       if(video.src==''){" +
								"           var video = document.getElementsByTagName('source')[0];" +
								"           injectedObject.playVideo(video.getAttribute('src'));" +
								"       } else {" +
								"           injectedObject.playVideo(video.getAttribute('src'));" +
								"       }" +
								"}");
						// Starts polling, because at full progress the video element may not exist
						// yet and the first injection can fail.
						handler.postDelayed(task, 100);
					}
				}
				super.onProgressChanged(view, progress);
			}

		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this precedes
		// super.onCreate and setContentView.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_video_webpage);
		Bundle bundle = getIntent().getExtras();
		mUrl = bundle.getString("url");
		mVname = bundle.getString("vname");
		mPattern = bundle.getString("pattern");
		mUa = bundle.getString("ua");
		mIsLive = bundle.getBoolean("isLive");
		// Optional extras are read only when present, so the field defaults hold otherwise.
		if (bundle.containsKey("is_download")) {
			mIsDownload = bundle.getBoolean("is_download");
		}
		if (bundle.containsKey("is_notification")) {
			isNotification = bundle.getBoolean("is_notification");
		}
		if (bundle.containsKey("half_mode")) {
			halfMode = bundle.getBoolean("half_mode");
		}
		mLayout = (RelativeLayout) findViewById(R.id.video_web_layout);
		mWebView = (WebView) findViewById(R.id.webview);
		mBackBtn = (TextView) findViewById(R.id.back_btn);
		mLinkArea = (TextView) findViewById(R.id.link_area);
		progressBar = (ProgressBar) findViewById(R.id.htmlprogessbar);

		mBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Detaches and destroys the WebView before finishing, so it stops loading
				// resources and firing callbacks into a closing activity.
				mLayout.removeView(mWebView);
				mWebView.removeAllViews();
				mWebView.destroy();
				finish();
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				progressBar.setProgress(progress);
			}
		});
		// Must run before loadUrl, since it installs the user agent, the bridge and both clients
		// the first load relies on.
		this.initJsInjectWebView();
		mLinkArea.setText(mUrl);
		mWebView.loadUrl(mUrl);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView's own history; only when the history is empty does it leave
		// through onBackPressed.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (mWebView.canGoBack()) {
					mWebView.goBack(); // 后退
					return true;
				} else {
					onBackPressed();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	class JsObject {
		@Override
		public String toString() {
			return "injectedObject";
		}

		@JavascriptInterface
		public void playVideo(String url) {
			Utils.printLog("HX", "url======>" + url);
			mAutoSourceUrl = url;
			if (!isJavascriptPlay) {
				isJavascriptPlay = true;
				// Live streams play here; otherwise the URL goes back to the caller as "vUrl".
				if (mIsLive) {
					VideoWebpageActivity.this.playVideo(url, mVname, "", "", new ArrayList<>(),
							new ArrayList<>(), 0);
				} else {
					Intent intent = new Intent();
					intent.putExtra("vUrl", url);
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		}
	}

	class CustomWebViewClient extends WebViewClient {

		@Override
		public void onLoadResource(WebView view, final String url) {
			super.onLoadResource(view, url);

			// Live mode: either resolve a JSONP-style response for the first host string or match
			// resources against mPattern.
			if (mIsLive) {
				if ((mUrl.indexOf("letv.com")) > 0) {
					// The response is wrapped like cb({"location":"u"}); the regex captures
					// everything between the first "(" and the last ");", so group(1) is
					// {"location":"u"}, and videoUrl becomes u.
					if (url.indexOf("letv.com/gslb") > 0) {
						mWebView.loadUrl("javascript:        video =  document.getElementsByTagName('video')[0];"
								+ "if(video != null) {   video.pause();}");
						Utils.printLog(TAG, "[onLoadResource]url >>  " + url);
						StringRequest jsonObjReq = new StringRequest(
								Request.Method.GET,
								url,
								new Response.Listener<String>() {
									@Override
									public void onResponse(String response) {
										Utils.printLog(TAG, "response >> "
												+ response);
										String pattern = "\\((.*)\\);";
										Pattern p = Pattern.compile(pattern);
										Matcher m = p.matcher(response);
										if (m.find()) {
											try {
												JSONObject js = new JSONObject(
														m.group(1));
												String videoUrl = js
														.getString("location");
												Utils.printLog(TAG,
														"videoUrl >>"
																+ videoUrl);
												playLiveVideo(videoUrl, mVname,
														0, "");
												finish();
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(
											VolleyError error) {
										Toast.makeText(
												VideoWebpageActivity.this,
												"网络貌似不给力哦",
												Toast.LENGTH_SHORT).show();
									}
								});
						// Runs on the app-wide Volley queue; Volley delivers the listeners on the
						// main thread, where finish is called.
						Application.getLastInstance().addToRequestQueue(
								jsonObjReq);
					}
				}

				else if (url.indexOf("m3u8") > 0 || url.indexOf("mp4") > 0) {

				} else {
					Utils.printLog("HX", "=====222222222222222222222222");
					if (mPattern != null) {
						Utils.printLog("HX", "=====3333333333333333333333");
						Pattern p = Pattern.compile(mPattern);
						Matcher m = p.matcher(url);
						Utils.printLog(TAG, "url >> " + url);
						// The first loaded resource URL that matches the caller's regex is taken
						// as the live stream.
						if (m.find()) {
							Utils.printLog("HX", "=====444444444444444444444");
							mWebView.loadUrl("javascript:        video =  document.getElementsByTagName('video')[0];"
									+ "if(video != null) {   video.pause();}");
							playLiveVideo(url, mVname, 0, "");
							mWebView.destroy();
							Utils.printLog(TAG, "[onLoadResource]finish ");
							finish();
						}
					}
				}

			} else {
				// Non-live mode, with three resource rules checked in order; only the first that
				// matches acts.
				if ((url.indexOf("letv.cn/vod")) > 0) {
					mWebView.loadUrl("javascript:        video =  document.getElementsByTagName('video')[0];"
							+ "if(video != null) {   video.pause();}");
					Utils.printLog(TAG, "[onLoadResource]url >>  " + url);
					StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
							url, new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									Utils.printLog(TAG, "response >> " + response);
									String pattern = "\\((.*)\\);";
									Pattern p = Pattern.compile(pattern);
									Matcher m = p.matcher(response);
									if (m.find()) {
										try {
											JSONObject js = new JSONObject(m.group(1));
											String videoUrl = js.getString("location");
											Utils.printLog(TAG, "videoUrl >>" + videoUrl);
											// A download request returns "download_link";
											// otherwise half mode returns "vUrl", and full mode
											// plays the URL here.
											if (!mIsDownload) {
												if (halfMode) {
													Intent in = new Intent();
													in.putExtra("vUrl", videoUrl);
													setResult(Activity.RESULT_OK, in);
												} else {
													playVideo(videoUrl, mVname, "", "", new ArrayList<>(), new ArrayList<>(), 0);
												}
												finish();
											} else {
												Intent intent = new Intent();
												intent.putExtra("download_link", videoUrl);
												setResult(Activity.RESULT_OK, intent);
												finish();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(VideoWebpageActivity.this,
									"网络貌似不给力哦", Toast.LENGTH_SHORT).show();
						}
					});
					Application.getLastInstance().addToRequestQueue(jsonObjReq);
				} else if ((mUrl.indexOf("pptv.com")) > 0
						&& (url.indexOf("player.aplus")) > 0
						&& (url.indexOf("proxy.html")) > 0) {
					// Loads the proxy resource as the main page once, so that its own resources
					// pass through this method.
					if (!ppTvLoaded) {
						mWebView.loadUrl(url);
						ppTvLoaded = true;
					}
				} else if ((mUrl.indexOf("youku.com")) > 0
						&& (url.indexOf(".m3u8")) > 0) {
					Utils.printLog("HX", "=====5555555555555555555555555555");
					Intent in = new Intent();
					in.putExtra("vUrl", url);
					setResult(Activity.RESULT_OK, in);
					isFinish = true;
					finish();
				}
			}
		}
	}

	/**
	 * From the "half_mode" extra; when true, a resolved non-live URL is returned to the caller
	 * instead of played.
	 */
	private boolean halfMode;
	/**
	 * Created with the activity on the main thread, so the task posts there.
	 */
	private Handler handler = new Handler();
	public boolean  isJavascriptPlay = false;
	/**
	 * Re-injects the script every 100 ms until the bridge has supplied a URL or the activity is
	 * finishing.
	 */
	private Runnable task = new Runnable() {

		@Override
		public void run() {
			loadJavaScript();
			if (!isFinish && TextUtils.isEmpty(mAutoSourceUrl)) {
				handler.postDelayed(this, 100);
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public int getTitleResourceId() {
		return 0;
	}

	/**
	 * Same script as the full-progress injection, but it first checks document and injectedObject;
	 * the catch here covers only Java-side errors, not failures inside the page.
	 */
	protected void loadJavaScript() {
		try {
			if (TextUtils.isEmpty(mAutoSourceUrl) && mWebView != null) {
				Utils.printLog("HX", "=====666666666666666666666666");
				mWebView.loadUrl("javascript:       getVideo();" +
						"function getVideo(){" +
						"  if (document != null && injectedObject != null) {" +
						"  video =  document.getElementsByTagName('video')[0];" +
						"       video.pause();" +
						"       if(video.src==''){" +
						"           var video = document.getElementsByTagName('source')[0];" +
						"           injectedObject.playVideo(video.getAttribute('src'));" +
						"       } else {" +
						"           injectedObject.playVideo(video.getAttribute('src'));" +
						"      }}" +
						"}");
			}
		} catch (Exception e) {
			Utils.printLog("HX", "====js报错");
		}


	}

}
