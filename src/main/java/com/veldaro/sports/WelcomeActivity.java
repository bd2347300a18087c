/*
 * Shows the launch splash screen, reports device details to a config endpoint, and after a delay
 * forwards to the wizard or the main screen. onCreate sets up the views and push, starts the
 * download service, then calls loginCheck. loginCheck records the app version, runs
 * InitMenuNavAsyncTask to fetch the config JSON, and schedules the navigation runnables and the
 * splash-image poll on the shared Handler. The background config load writes flags into the
 * default SharedPreferences. When the server's splash version is newer than the stored one, it
 * posts a DownloadSplashImageTask that saves tmp_splash.jpg, copies it to splash.jpg and stores
 * the version and link. Tapping the image or the close button cancels the pending navigation
 * runnables before leaving.
 */
package com.veldaro.sports;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import org.apache.commons.io.FileUtils;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.veldaro.providers.downloads.DownloadService;
import com.veldaro.sports.models.GameCategory;
import com.veldaro.sports.parser.JSONParser;
import com.veldaro.sports.utils.AndroidUtils;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Connectivity;
import com.veldaro.sports.utils.EncodingUtil;
import com.veldaro.sports.utils.RewardUtils;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {

	protected final String TAG = "WelcomeActivity";

	/**
	 * Keys read from the showGuess object inside the config response.
	 */
	private static final String TAG_SHOW_GUESS = "showGuess";
	private static final String TAG_SHOW_GUESS_ISSHOW = "isShow";
	private static final String TAG_SHOW_GUESS_URL = "url";

	/**
	 * Top-level keys of the config JSON parsed by loadSideMenuNavJsonFromUrl.
	 */
	private static final String TAG_ENABLE_TV = "enableTv";
	private static final String TAG_ENABLE_WORLD_CUP = "enableWorldCup";
	private static final String TAG_SPORT_FILTER = "sportFilter";
	private static final String TAG_NAME = "name";
	private static final String TAG_PATH = "path";
	private static final String TAG_ENAME = "ename";
	private static final String TAG_IMG = "img";

	private static final String TAG_ENABLE_DUOMENG_AD = "enableDuomeng";
	private static final String TAG_ENABLE_CHINA_AD = "enableAdChina";
	private static final String TAG_ENABLE_DUOMENG_VIDEO_AD = "enableVideoDuomeng";
	private static final String TAG_ENABLE_POP_AD = "enablePopAd";
	private static final String TAG_POP_AD_RAND = "popAdRand";
	private static final String TAG_POP_AD_TIME_LIMIT = "popAdTimeLimit";
	private static final String TAG_AD_DELAY = "adDelay";
	private static final String TAG_SOPCAST_URL = "sopcastUrl";
	private static final String TAG_PLUGIN_URL = "pluginUrl";
	private static final String TAG_PLUGIN_VERSION = "pluginVer";
	private static final String TAG_DOMAINS = "domains";
	private static final String TAG_DOMO_VIDEO_COUNT = "domoVideoCounter";

	/**
	 * Starts true and is replaced from the config response on the background thread; the result is
	 * persisted as enable_tv.
	 */
	private boolean enableTv = true;
	private boolean enableWorldCup;
	private int adDelay;
	/**
	 * Defaults from Config, replaced by sopcastUrl and pluginUrl from the server when a response
	 * is parsed.
	 */
	private String sopCastUrl = Config.SOPCAST_APK_URL;
	private String pluginUrl = Config.ZBB_PLUGINS_URL;

	/**
	 * Keys inside the splashImg object; all four are read with getX, so each must be present.
	 */
	private static final String TAG_SPLASHIMG = "splashImg";
	private static final String TAG_URL = "url";
	private static final String TAG_VERSION = "version";
	private static final String TAG_ENABLE = "enable";
	private static final String TAG_LINK = "link";

	/**
	 * Set by loginCheck when the stored latest_version differs from the installed versionName,
	 * then passed as the is_update extra to the next screen.
	 */
	boolean isUpdate = false;

	private ImageView logoView;
	private RelativeLayout adsLayout;
	private TextView closeBtn;

	public static final String ZBB_PUSHSERVICE = "zbb_push";

	/**
	 * False from DownloadSplashImageTask.onPreExecute until its onPostExecute, so the poll task
	 * never renders splash.jpg while it is being replaced.
	 */
	private boolean isSplashUpdate = true;
	/**
	 * Falls back to 5 when the config response has no domoVideoCounter.
	 */
	private int domoVideoCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// A relaunch that only brings the existing task forward ends here, before initDbHandler,
		// so onDestroy must tolerate a null dbHandler.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}
		// Must run before loginCheck, which queries dbHandler.isSideMenuEmpty().
		this.initDbHandler();

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_ad_splash);

		logoView = (ImageView) findViewById(R.id.adimg);
		// Stays hidden until renderAdImageView finds splash.jpg.
		logoView.setVisibility(View.INVISIBLE);
		logoView.setOnClickListener(onAdViewClickListener);

		adsLayout = (RelativeLayout) findViewById(R.id.ads_layout);
		closeBtn = (TextView) findViewById(R.id.splash_close_btn);
		// Removes both pending navigation runnables first; otherwise the timed jump would start a
		// second screen after this one.
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				handler.removeCallbacks(gotoMainTask);
				handler.removeCallbacks(gotoWizardTask);
				Intent intent = new Intent();
				intent.putExtra("is_update", isUpdate);
				intent.setClass(WelcomeActivity.this, MainActivity.class);

				startActivity(intent);
				// Build.VERSION.SDK is a string, so it is parsed. overridePendingTransition needs
				// API level 5 or higher.
				if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
					overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
				}
				finish();
			}
		});

		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);

		startDownloadService();
		Utils.printLog(TAG, "loginCheck");
		loginCheck();
	}

	/**
	 * Reports only the splash_enable preference, default false; it does not check whether
	 * splash.jpg exists on disk.
	 */
	protected boolean isAdImageExist() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(WelcomeActivity.this);
		Boolean splashEnable = settings.getBoolean("splash_enable", false);
		return splashEnable;
	}

	/**
	 * Does nothing if splash.jpg is absent. Otherwise it shows the decoded bitmap with a 1000 ms
	 * decelerating fade from alpha 0 to 1.
	 */
	protected void renderAdImageView() {
		File imgFile = new File(getFilesDir(), "splash.jpg");
		if (imgFile.exists()) {
			Bitmap loading = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			logoView.setImageBitmap(loading);
			logoView.setVisibility(View.VISIBLE);

			Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
			fadeIn.setInterpolator(new DecelerateInterpolator());
			fadeIn.setDuration(1000);

			AnimationSet animation = new AnimationSet(false);
			animation.addAnimation(fadeIn);

			logoView.setAnimation(animation);
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Drops every pending runnable on the shared handler (navigation, poll, download post) so
		// none fires after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		if (dbHandler != null) {
			dbHandler.close();
		}
	}

	/**
	 * Opens the splash link when the splash image is tapped.
	 */
	private View.OnClickListener onAdViewClickListener = new View.OnClickListener() {

		// Acts only when splash_enable is true and splash_link is non-empty. It cancels both
		// navigation timers and opens the link with request code 1, and onActivityResult then
		// continues to MainActivity. Any other tap is ignored and the timers keep running.
		@Override
		public void onClick(View v) {

			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(WelcomeActivity.this);
			Boolean splashEnable = settings.getBoolean("splash_enable", false);
			String splashLink = settings.getString("splash_link", "");
			if (splashEnable && !splashLink.equals("")) {
				handler.removeCallbacks(gotoMainTask);
				handler.removeCallbacks(gotoWizardTask);
				Intent it = new Intent("android.intent.action.VIEW");
				it.setData(Uri.parse(splashLink));
				startActivityForResult(it, 1);
			}
		}
	};

	private void startDownloadService() {
		// Start up the download service
		Intent intent = new Intent();
		intent.setClass(this, DownloadService.class);

		startService(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Utils.printLog(TAG, "requestCode >>" + requestCode);
		Utils.printLog(TAG, "resultCode >>" + resultCode);
		// Request code 1 comes only from the splash-link tap, so returning from the viewer goes
		// straight to MainActivity.
		if (requestCode == 1) {
			Intent intent = new Intent();
			intent.putExtra("is_update", isUpdate);
			intent.setClass(this, MainActivity.class);

			startActivity(intent);
			if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			}
			finish();
		}
	}

	/**
	 * Created with the activity on the main thread, so every runnable posted here runs on the UI
	 * thread.
	 */
	private Handler handler = new Handler();
	/**
	 * First runs 1 s after loginCheck. It shows the close button and the image only when the
	 * splash is enabled, adCounter is positive and no download is in progress. When any of these
	 * fails it returns without reposting.
	 */
	private Runnable task = new Runnable() {
		@Override
		public void run() {
			Utils.printLog(TAG, "adCounter >> " + adCounter);
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(WelcomeActivity.this);
			Boolean splashEnable = settings.getBoolean("splash_enable", false);
			Utils.printLog(TAG, "splashEnable >> " + splashEnable);
			Utils.printLog(TAG, "isAdImageExist() >> " + isAdImageExist());
			if (splashEnable && adCounter > 0 && isSplashUpdate) {
				if (isAdImageExist()) {
					// show close button
					closeBtn.setVisibility(View.VISIBLE);
					renderAdImageView();
				} else {
					adCounter--;
					handler.postDelayed(task, 1000);
				}
			}
		}
	};

	/**
	 * Retry budget for the poll task; each retry waits 1000 ms.
	 */
	public int adCounter = 3;

	/**
	 * Runs the whole startup sequence on the UI thread. The config request runs in the background,
	 * while the navigation timers are scheduled at once and do not wait for it.
	 */
	public void loginCheck() {
		Utils.printLog(TAG, "loginCheck");

		String curVersion = "";

		Utils.printLog(TAG, "dbHandler.isSideMenuEmpty() " + dbHandler.isSideMenuEmpty());

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		String latestVersion = settings.getString("latest_version", "");
		try {
			curVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		// On first launch the stored value is "", so isUpdate becomes true. If versionName lookup
		// failed, curVersion stays "" and this branch is taken on every launch.
		if (!latestVersion.equals(curVersion) || latestVersion.equals("")) {
			isUpdate = true;
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("latest_version", curVersion);
			editor.commit();
		}
		if (Application.verified) {
			Utils.printLog(TAG, "RewardUtils");
			RewardUtils.bonusForUser(this, 1);
		}

		// Only the model is URL-encoded; the other query values are appended as they are.
		String model = EncodingUtil.encodeURIComponent(Build.MODEL);
		String sysVersion = Build.VERSION.RELEASE;
		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕信息
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		String networkType = getNetworkType(this);
		String deviceId = ZbbUtils.getUniqueDeviceId(WelcomeActivity.this);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		String bdUserId = sp.getString("bd_user_id", "");
		Boolean wizardMode = sp.getBoolean("wizard_mode", true);
		Utils.printLog(TAG, "wizardMode >> " + wizardMode);
		Utils.printLog(TAG, "InitMenuNavAsyncTask");
		// Fire-and-forget: the task's Boolean result is ignored, and the parsed config reaches the
		// app only through SharedPreferences and Config.
		new InitMenuNavAsyncTask().execute(Config.INIT_CONFIG_URL + "?" + "device_model=" + model + "&sys_version="
				+ sysVersion + "&network_type=" + networkType + "&app_version=" + curVersion + "&devide_id="
				+ deviceId + "&bd_user_id=" + bdUserId + "&resol_width=" + width + "&resol_height=" + height);
		handler.postDelayed(task, 1000);
		Utils.printLog(TAG, "isAdImageExist() >> " + isAdImageExist());
		// Reads splash_enable before the background task may have written it, so it can still hold
		// the value from an earlier launch. Example: wizard_mode false with splash_enable true
		// gives MainActivity after 6000 ms, or 3000 ms when false. Wizard mode on Honeycomb or
		// later always waits 4000 ms.
		if (isAdImageExist()) {
			if (wizardMode) {
				if (AndroidUtils.hasHoneycomb()) {
					gotoWizardActivity();
				} else {
					gotoMainActivity(6, isUpdate);
				}
			} else {
				gotoMainActivity(6, isUpdate);
			}
		} else {
			if (wizardMode) {
				if (AndroidUtils.hasHoneycomb()) {
					gotoWizardActivity();
				} else {
					gotoMainActivity(3, isUpdate);
				}
			} else {
				gotoMainActivity(3, isUpdate);
			}
		}

		// Written on every launch; this isUpDate key is separate from the is_update intent extra.
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isUpDate", true);
		editor.commit();
	}

	/**
	 * Returns connected type and subtype joined by an underscore. Example: type 1, subtype 0 gives
	 * "1_0". Returns "" when there is no connected network.
	 */
	private String getNetworkType(Context context) {
		Context myContext = context;
		NetworkInfo info = Connectivity.getNetworkInfo(myContext);
		if (info != null && info.isConnected()) {
			return info.getType() + "_" + info.getSubtype();
		}
		return "";
	}

	/**
	 * Deletes the side-menu rows through dbHandler.
	 */
	private void clearSideMenuNav() {
		dbHandler.clearSideMenuNav();

		Integer[] menuResIds = { R.string.menu_game, R.string.menu_tv, R.string.menu_download, R.string.menu_favor,
				R.string.menu_msg, R.string.menu_settings, R.string.menu_fb, R.string.menu_ad, R.string.menu_quit };
		List<Integer> firstMenu = new ArrayList<Integer>();
		for (int i = 0; i < menuResIds.length; i++) {
			firstMenu.add(menuResIds[i]);
		}
	}

	/**
	 * Converts seconds to milliseconds, so 6 becomes 6000 ms. The runnable reads the isUpdate
	 * field when it fires, not the argument.
	 */
	private void gotoMainActivity(int delay, boolean isUpdate) {
		handler.postDelayed(gotoMainTask, delay * 1000);
	}

	private void gotoWizardActivity() {
		handler.postDelayed(gotoWizardTask, 4000);
	}

	/**
	 * Same transition as the close button and onActivityResult: start MainActivity with is_update,
	 * fade on API 5+, then finish.
	 */
	private Runnable gotoMainTask = new Runnable() {

		@Override
		public void run() {
			Intent intent = new Intent();
			intent.putExtra("is_update", isUpdate);
			intent.setClass(WelcomeActivity.this, MainActivity.class);

			startActivity(intent);
			if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			}
			finish();
		}
	};

	private Runnable gotoWizardTask = new Runnable() {

		@Override
		public void run() {
			Intent intent = new Intent();
			intent.putExtra("is_update", isUpdate);
			intent.setClass(WelcomeActivity.this, WizardActivity.class);

			startActivity(intent);
			finish();
		}
	};

	/**
	 * Downloads into tmp_splash.jpg and copies it over splash.jpg only after a successful
	 * download, so a broken transfer never replaces the shown image.
	 */
	private class DownloadSplashImageTask extends AsyncTask<String, Integer, String> {

		private Context context;
		private int splashVer;
		private String splashLink;

		public DownloadSplashImageTask(Context context, int splashVer, String splashLink) {
			this.context = context;
			this.splashVer = splashVer;
			this.splashLink = splashLink;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the download, blocking the poll task from rendering.
			isSplashUpdate = false;
		}

		@Override
		protected String doInBackground(String... sUrl) {
			InputStream input = null;
			OutputStream output = null;
			try {
				Utils.printLog(TAG, "download Url<>>>>>>" + sUrl[0]);
				URL url = new URL(sUrl[0]);
				// This connection supplies only the content length; url.openStream() opens a
				// separate connection for the actual bytes.
				URLConnection connection = url.openConnection();
				connection.connect();
				// this will be useful so that you can show a typical 0-100%
				// progress bar
				int fileLength = connection.getContentLength();
				// download the file
				input = new BufferedInputStream(url.openStream());

				File path = context.getFilesDir();
				String fileName = "tmp_splash.jpg";
				File storage = new File(path, fileName);
				if (!path.exists()) {
					path.mkdirs();
				}
				Utils.printLog(TAG, "file pos<>>>>>>" + storage);
				output = new FileOutputStream(storage);

				byte data[] = new byte[1024];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					publishProgress((int) (total * 100 / fileLength));
					output.write(data, 0, count);
				}

				// Closed here on success; the finally block closes again on every path, which also
				// covers a failure midway.
				output.flush();
				output.close();
				input.close();
				return storage.getAbsolutePath();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (output != null) {
						output.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (input != null) {
						input.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			File sourceFile = new File(context.getFilesDir(), "tmp_splash.jpg");
			File destFile = new File(context.getFilesDir(), "splash.jpg");
			Utils.printLog(TAG, "sourceFile.exists() >> " + sourceFile.exists());
			if (result != null && sourceFile.exists()) {
				try {
					FileUtils.copyFile(sourceFile, destFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (result != null) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(WelcomeActivity.this);
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("splash_version", splashVer);
				editor.putString("splash_link", splashLink);
				editor.commit();
			}

			isSplashUpdate = true;
		}
	}

	/**
	 * Moves the blocking config fetch and parse off the UI thread.
	 */
	private class InitMenuNavAsyncTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			Utils.printLog(TAG, "doInBackground >>" + params[0]);
			return loadSideMenuNavJsonFromUrl(params[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

		}

	}

	/**
	 * Appended to for each sportFilter entry; never cleared here.
	 */
	private List<GameCategory> sportFilter = new ArrayList<GameCategory>();
	private int pluginVer = 0;

	/**
	 * Runs on the background thread and returns true on every path; a null response changes
	 * nothing. A missing required key throws JSONException, which is caught. The remaining steps
	 * are skipped, and edits staged after the last commit are lost.
	 */
	public Boolean loadSideMenuNavJsonFromUrl(String url) {

		Utils.printLog(TAG, "loadSideMenuNavJsonFromUrl");

		JSONParser jp = new JSONParser();
		JSONObject jo = jp.getJSONFromUrl(url, this);

		if (jo == null) {
			return true;
		}

		try {

			enableTv = jo.getBoolean(TAG_ENABLE_TV);
			// Optional keys keep the previous field value when absent.
			if (jo.has(TAG_ENABLE_WORLD_CUP))
				enableWorldCup = jo.getBoolean(TAG_ENABLE_WORLD_CUP);

			if (jo.has(TAG_SPORT_FILTER)) {

				JSONArray filters = jo.getJSONArray(TAG_SPORT_FILTER);
				for (int i = 0; i < filters.length(); i++) {
					JSONObject filterJo = filters.getJSONObject(i);
					// Each filter entry needs name, path, ename and img, or the whole parse stops
					// here.
					sportFilter.add(new GameCategory(filterJo.getString(TAG_NAME), filterJo.getString(TAG_PATH),
							filterJo.getString(TAG_ENAME), filterJo.getString(TAG_IMG), null));

				}
			}
			if (jo.has(TAG_AD_DELAY)) {
				adDelay = jo.getInt(TAG_AD_DELAY);
			}
			Utils.printLog(TAG, "jo.has(TAG_DOMO_VIDEO_COUNT) >>" + jo.has(TAG_DOMO_VIDEO_COUNT));

			if (jo.has(TAG_DOMO_VIDEO_COUNT)) {
				domoVideoCount = jo.getInt(TAG_DOMO_VIDEO_COUNT);
			} else {
				domoVideoCount = 5;
			}
			Utils.printLog(TAG, "enableTv " + enableTv);
			boolean enableDuomeng = jo.getBoolean(TAG_ENABLE_DUOMENG_AD);
			boolean enableAdChina = jo.getBoolean(TAG_ENABLE_CHINA_AD);
			boolean enablePopAd = jo.getBoolean(TAG_ENABLE_POP_AD);
			boolean enableDuomengVideo = false;
			int popAdRand = jo.getInt(TAG_POP_AD_RAND);
			int popAdTimeLimit = jo.getInt(TAG_POP_AD_TIME_LIMIT);

			if (jo.has(TAG_ENABLE_DUOMENG_VIDEO_AD)) {
				enableDuomengVideo = jo.getBoolean(TAG_ENABLE_DUOMENG_VIDEO_AD);
			}

			// One editor is reused; commit is called several times below so earlier groups persist
			// even if a later key is missing.
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("enable_duomeng", enableDuomeng);
			editor.putBoolean("enable_tv", enableTv);
			editor.putBoolean("enable_world_cup", enableWorldCup);
			editor.putBoolean("enable_adchina", enableAdChina);
			editor.putBoolean("enable_pop_ad", enablePopAd);
			editor.putBoolean("enable_duomeng_video_ad", enableDuomengVideo);
			editor.putInt("domoVideoCounter", domoVideoCount);
			editor.putInt("ad_delay", adDelay);
			editor.putInt("pop_ad_rand", popAdRand);
			editor.putInt("pop_ad_time_limit", popAdTimeLimit);
			sopCastUrl = jo.getString(TAG_SOPCAST_URL);

			if (jo.has(TAG_PLUGIN_URL))
			{
				pluginUrl = jo.getString(TAG_PLUGIN_URL);
			}

			if (jo.has(TAG_PLUGIN_VERSION))
			{
				pluginVer = jo.getInt(TAG_PLUGIN_VERSION);
			}

			JSONObject splashImgJo = jo.getJSONObject(TAG_SPLASHIMG);
			String splashImgUrl = splashImgJo.getString(TAG_URL);
			int curSplashVersion = splashImgJo.getInt(TAG_VERSION);
			boolean splashEnable = splashImgJo.getBoolean(TAG_ENABLE);
			String splashLink = splashImgJo.getString(TAG_LINK);
			editor.putBoolean("splash_enable", splashEnable);
			// This first commit persists the feature flags and splash_enable, which the UI thread
			// reads.
			editor.commit();
			int splashVersion = settings.getInt("splash_version", 0);
			Utils.printLog(TAG, "curSplashVersion >> " + curSplashVersion);
			// Example: server version 4 against stored 3 starts a download; equal or lower
			// versions skip it.
			if (curSplashVersion > splashVersion) {
				downloadSplashImage(splashImgUrl, splashLink, curSplashVersion);
			}
			// An empty sopcastUrl leaves the previously stored sop_cast_url in place.
			if(!sopCastUrl.equals("")){
				editor.putString("sop_cast_url", sopCastUrl);
				editor.commit();
			}
			
			if (!pluginUrl.equals(""))
			{
				editor.putString("zbb_plugin_url", pluginUrl);
				editor.putInt("zbb_plugin_ver", pluginVer);
				editor.commit();
			}

			// showGuess itself is required, but its fields use opt reads: a missing isShow means
			// false and a missing url means "".
			JSONObject guessJson = jo.getJSONObject(TAG_SHOW_GUESS);
			boolean isShow = guessJson.optBoolean(TAG_SHOW_GUESS_ISSHOW);
			String guessUrl = guessJson.optString(TAG_SHOW_GUESS_URL);
			editor.putBoolean("show_guess_isshow", isShow);
			// The URL is stored only when shown, so an older show_guess_url survives a hidden
			// state.
			if (isShow) {
				editor.putString("show_guess_url", guessUrl);
			}
			editor.commit();

			// Replaces Config.mDomains with the server list plus one fixed entry appended last.
			// Without the key the existing list is kept.
			if (jo.has("domains")) {
				Config.mDomains = new ArrayList<String>();
				JSONArray filters = jo.getJSONArray(TAG_DOMAINS);
				for (int i = 0; i < filters.length(); i++) {
					String filterJo = filters.getString(i);
					Utils.printLog("HX", "domains" + i + "=====>" + filterJo);
					Config.mDomains.add(filterJo);
				}
				Config.mDomains.add("backup.sports.example");
			}

			// Reached only when every required key parsed without a JSONException.
			Config.setUrl(settings);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Skips the download on slow or absent connections; the version is then not stored, so a later
	 * launch retries. AsyncTask must be started on the UI thread, hence the post through handler.
	 */
	private void downloadSplashImage(final String url, final String splashLink, final int splashVer) {
		if (Connectivity.isConnectedFast(this)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					new DownloadSplashImageTask(WelcomeActivity.this, splashVer, splashLink).execute(url);
				}
			});
		}
	}

	@Override
	public int getTitleResourceId() {
		return R.string.title_welcome;
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * Places a splash ad in the given layout; dismissing it schedules MainActivity after 3 s,
	 * while the other callbacks do nothing.
	 */
	private void addADS(RelativeLayout adsLayout) {

		SplashAdListener listener = new SplashAdListener() {

			@Override
			public void onAdPresent() {

			}

			@Override
			public void onAdFailed(String reason) {

			}

			@Override
			public void onAdDismissed() {

				gotoMainActivity(3, isUpdate);

			}

			@Override
			public void onAdClick() {

			}
		};
		String adPlaceId = "YOUR_AD_PLACE_ID";
		
		new SplashAd(this, adsLayout, listener, adPlaceId, true);
	}

}
