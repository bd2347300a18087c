/*
 * Builds the settings screen from a preference XML and fills in summaries for the installed
 * version, download path and cache size, plus the list of storage locations to download to. Clicks
 * and value changes on named keys go through onPreferenceClick and onPreferenceChange, which start
 * feedback, check for updates, clear the cache, open the store page, toggle push work or save the
 * chosen storage root. The host activity kept in pActivity by onAttach is the Context for almost
 * every step, so the handlers rely on onAttach having run first. The nickname callbacks form a
 * fixed sequence: onPreAction shows a progress dialog, onValidateReqeust fetches a JSON reply, and
 * onPostAction dismisses the dialog and saves the name on success.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.support.v4.preference.PreferenceFragment;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veldaro.sports.Application;
import com.veldaro.sports.R;
import com.veldaro.sports.asyntask.ValidateNickNameAsyncTask;
import com.veldaro.sports.models.UpDateModel;
import com.veldaro.sports.utils.CacheUtil;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.StorageUtils;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, ValidateNickNameAsyncTask.OnNicknameSetupListener{

	/**
	 * Log tag taken from the runtime class, so a subclass would log under its own simple name.
	 */
	private final String TAG = getClass().getSimpleName();
	/**
	 * Host activity stored in onAttach and used as the Context for dialogs, toasts, preferences
	 * and requests.
	 */
	private Activity pActivity;
	/**
	 * Storage roots built in onActivityCreated; null until then.
	 */
	private String[] rootArr = null;
	/**
	 * Entry values of the download_path list, with the same length and order as rootArr.
	 */
	private String[] pathArr = null;
	/**
	 * Created on the first feedback click and reused after that.
	 */
	private FeedbackAgent mAgent;
	/**
	 * Created by onPreAction and dismissed in onPostAction, so those two must run in that order.
	 */
	private ProgressDialog loadingDialog;

	/**
	 * 设置title
	 */
	protected void setTitle() {
		// fragment嵌套在activity中，也只能显示一个title
		if (getActivity() != null) {
			// The cast on the next line requires the host to be an ActionBarActivity; any other
			// host type throws ClassCastException.
			getActivity().setTitle(getTitleResourceId());
			((ActionBarActivity)getActivity()).getSupportActionBar().setTitle(getTitleResourceId());
		}
	}

	/**
	 * @return the title resource id.
	 */
	private int getTitleResourceId() {
		return R.string.drawer_menu_settings;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so that later callbacks can use the activity without calling getActivity each time.
		pActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences must be inflated here, before onActivityCreated, so that every
		// findPreference lookup there finds its key.
		addPreferencesFromResource(R.xml.preferences);
	}

	@Override
	public void onResume() {
		super.onResume();
		Utils.printLog(TAG, "onResume");
		// Runs on every resume, not only at creation, so the title is set again whenever the
		// fragment comes back into view.
		setTitle();
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Utils.printLog(TAG, "onActivityCreated");

		setTitle();
		try {
			// Shows the installed versionName; if the package lookup fails, the catch puts fixed
			// text in its place.
			findPreference("cur_version").setSummary(pActivity.getPackageManager().getPackageInfo(pActivity.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			findPreference("cur_version").setSummary("未知");
		}
		Utils.printLog(TAG, "StorageUtils.getDefaultStorageRoot >>> " + StorageUtils.getDefaultStorageRoot(pActivity));
		// Until the user picks a location, the summary shows the default storage path.
		findPreference("download_path").setSummary(StorageUtils.getDefaultStoragePath(pActivity));
		List<StorageUtils.StorageInfo> storageList = StorageUtils.getStorageList();
		Utils.printLog(TAG, "storageList.size() >> " + storageList.size());

		// All three arrays are sized to the number of storage volumes, so the list gets one entry
		// per volume and none if the list is empty.
		pathArr = new String[storageList.size()];
		rootArr = new String[storageList.size()];
		String[] displayName = new String[storageList.size()];
		for (int i = 0; i < storageList.size(); i++) {
			// pathArr and rootArr share indexes, and onPreferenceChange maps a chosen path back to
			// its root by that index. For example, root "/mnt/sdcard" gives the entry value
			// "/mnt/sdcard/tortefen/video/".
			pathArr[i] = storageList.get(i).path + "/tortefen/video/";
			rootArr[i] = storageList.get(i).path;
			// The path is lowercased first, so "/storage/SDCard1" matches. The test is > 0, not >=
			// 0, so a path only matches when "sdcard" comes after its first character;
			// "/mnt/sdcard" matches at index 5.
			if(storageList.get(i).path.toLowerCase().indexOf("sdcard") > 0) {
				displayName[i] = "SD卡";
			} else {
				displayName[i] = "手机存储";
			}
		}
		// Fills in the cache-size summary before the screen is shown.
		getCache();
		((ListPreference) findPreference("download_path")).setEntries(displayName);
		((ListPreference) findPreference("download_path")).setEntryValues(pathArr);

		/** 绑定setting的监听 */
		findPreference("cur_version").setOnPreferenceClickListener(this);
		findPreference("check_version").setOnPreferenceClickListener(this);
		// download_path gets a click listener and a change listener: the chosen value reaches
		// onPreferenceChange.
		findPreference("download_path").setOnPreferenceClickListener(this);
		findPreference("download_path").setOnPreferenceChangeListener(this);
		findPreference("feedback").setOnPreferenceClickListener(this);
		findPreference("rating").setOnPreferenceClickListener(this);
		findPreference("clear_cache").setOnPreferenceClickListener(this);

		// 监听设置项的变化
		findPreference("download_setting").setOnPreferenceChangeListener(this);
		// A change listener that returns true lets the preference save its new value, so each key
		// registered here must be accepted in onPreferenceChange.
		findPreference("weak_network_noloadingimg").setOnPreferenceChangeListener(this);
		findPreference("alarm_setting").setOnPreferenceChangeListener(this);

		// 加载最新版本信息
		new RequestNewestVersionAsyTask().execute(Config.NEWEST_VERSION_URL);
	}


	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Goes back to the parent activity declared for this one, not just to the previous
			// screen.
			NavUtils.navigateUpFromSameTask(getActivity());
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		boolean handled = false;
		String key = preference.getKey();
		Utils.printLog(TAG, "key>>>" + key);
		if (key != null) {
			if(key.equals("feedback")) {
				// The feedback and check_version keys return false from here; every other key,
				// including a null key, falls through to return true.
				startFbActivity();
				return handled;
			} else if(key.equals("check_version")) {
				upDate();
				return handled;
			} else if(key.equals("clear_cache")) {
				CacheUtil.clearAllCache(pActivity);
				// Reads the size again after clearing, so the summary shows the new total.
				getCache();
			} else if(key.equals("rating")) {
				try {
					Intent i = new Intent(Intent.ACTION_VIEW);
					// If no installed app handles the market URI, startActivity throws; the catch
					// shows a toast instead.
					i.setData(Uri.parse("market://details?id=" + pActivity.getPackageName()));
					startActivity(i);
				} catch(Exception e){
					Toast.makeText(pActivity,
							R.string.no_market_error,
							Toast.LENGTH_SHORT).show();
				}
			} else if(key.equals("download_path")) {
			}
		}
		return true;
	}

	public void startFbActivity() {
		// One agent is kept for the life of the fragment, and sync is called before each launch of
		// the feedback screen.
		if(mAgent == null) {
			mAgent = new FeedbackAgent(pActivity); 
		}
		mAgent.sync();
		mAgent.startFeedbackActivity();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Returning true accepts the new value so the preference saves it; a key not listed below
		// returns false and the change is rejected.
		boolean handled = true;
		String key = preference.getKey();
		Utils.printLog(TAG, "key>>>" + key);
		// These two keys need no extra work: accepting the value is enough for it to be saved.
		if(key.equals("download_setting") || key.equals("weak_network_noloadingimg")) {
		} else if(key.equals("alarm_setting")) {
			// The cast assumes a boolean preference; any other value type throws
			// ClassCastException.
			if(((Boolean)newValue).booleanValue()) {
				// 0: log in with the API key
				PushManager.startWork(pActivity, 0, 
						Utils.getMetaValue(pActivity, "api_key"));
			} else {
				// stopWork runs only when "is_push_start" in the "zbb_push" file is true, and the
				// flag is then cleared, so switching off a second time does nothing.
				SharedPreferences settings = getActivity().getSharedPreferences("zbb_push", 0);
				Boolean isPushStart = settings.getBoolean("is_push_start", false);
				Utils.printLog(TAG, "isPushStart >> " + isPushStart);
				if (isPushStart) {
					PushManager.stopWork(pActivity);
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("is_push_start", false);
					editor.commit();
				}
			}			
		} else if(key.equals("download_path")) {
			findPreference("download_path").setSummary(newValue.toString());
			int pos = 0;
			// The loop has no break, so the last matching index wins. With no match, pos stays 0.
			// Example: pathArr {"/a/tortefen/video/", "/b/tortefen/video/"} and value
			// "/b/tortefen/video/" give pos 1.
			for (int i = 0; i < pathArr.length; i++) {
				if(pathArr[i].equals(newValue.toString())) {
					pos = i;
				}
			}
			Utils.printLog(TAG, "rootArr[pos] >> " + rootArr[pos]);
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(pActivity);
			SharedPreferences.Editor editor = settings.edit();
			// The bare root is stored, not the path with "/tortefen/video/" added.
			editor.putString("storage_root", rootArr[pos]);
			editor.commit();
		} else {
			handled = false;
		}
		return handled;
	}

	@Override
	public void onPreAction() {
		// ProgressDialog.show already displays the dialog; making it cancelable lets the back key
		// close it while validation runs.
		loadingDialog = ProgressDialog.show(pActivity, "", "正在验证昵称...",  true);
		loadingDialog.setCancelable(true);
		loadingDialog.show();
	}

	@Override
	public JSONObject onValidateReqeust(String url) {
		JSONObject jo = null;
		try {
			// If the reply is not valid JSON, jo stays null and onPostAction shows the failure
			// toast.
			jo = new JSONObject(ZbbUtils.requestStringFromServer(url, pActivity));
		} catch (JSONException e) {
			e.printStackTrace();
		} 

		return jo;
	}

	@Override
	public void onPostAction(JSONObject param, String name) {
		// Dismissed first so the dialog closes on every outcome below.
		loadingDialog.dismiss();
		if(param != null) {
			Boolean ret = false;
			String msg;
			try {
				// Both "success" and "msg" must be present; if either is missing, the catch shows
				// the failure toast and returns.
				ret = param.getBoolean("success");	
				msg = param.getString("msg");
			} catch (JSONException e) {
				Toast.makeText(pActivity,
						R.string.nickname_val_fail,
						Toast.LENGTH_SHORT).show();
				return;
			}
			Utils.printLog(TAG, "onPostAction >> " + ret);
			// On success the name is shown as the summary and saved under "nickname_setting";
			// otherwise the server's msg is shown.
			if(ret) {
				findPreference("nickname_setting").setSummary(name);
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(pActivity);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("nickname_setting", name);
				editor.commit();

			} else {
				Toast.makeText(pActivity,
						msg,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(pActivity,
					R.string.nickname_val_fail,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fetches a string from the URL passed to execute, running on a background thread.
	 */
	private class RequestNewestVersionAsyTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String newestVersion = ZbbUtils.requestStringFromServer(params[0], pActivity);		
			return newestVersion;
		}

		@Override
		protected void onPostExecute(String results) {
		}
	}

	/**
	 * Every status other than the two listed is ignored and the user gets no feedback.
	 */
	UmengUpdateListener updateListener = new UmengUpdateListener() {
		@Override
		public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
			switch (updateStatus) {
			case 0: // has update
				UmengUpdateAgent.showUpdateDialog(pActivity, updateInfo);
				break;
			case 2: // has no wifi connection
				Toast.makeText(pActivity, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT)
				.show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Builds the check URL from the installed version. With version "1.2" it becomes CHECK_UPDATE
	 * + "?platform=android&version=1.2". If the package lookup fails, the exception is only
	 * printed and no request is sent.
	 */
	private void upDate() {
		try {
			String url = Config.CHECK_UPDATE+"?platform=android"+"&version="+pActivity.getPackageManager().getPackageInfo(pActivity.getPackageName(), 0).versionName;
			Utils.printLog("HX", "update_url====>"+url);
			StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
					url,
					new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Utils.printLog("HX", "update_response====>"+response);
					try {
						GsonBuilder gsonb = new GsonBuilder();
						Gson gson = gsonb.create();
						final UpDateModel update = gson.fromJson(response, UpDateModel.class);
						// Only status code 200 counts as a newer version. Any other code shows the
						// already-latest toast. Parsing errors, including missing fields, are
						// printed and shown with the network error toast.
						if(update.status.code == 200){
							AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(pActivity);
							// The log text is rendered as HTML. The negative button opens
							// data.address in a browser, and the positive button only closes the
							// dialog.
							AlertDialog alertDialog = dialogBuilder.setTitle("检查到新版本"+update.data.version).setMessage(Html.fromHtml(update.data.log)).setNegativeButton("下载", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									Uri uri = Uri.parse(update.data.address);
									Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(intent);

								}
							}).setPositiveButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
							alertDialog.show();
						}else{
							Toast.makeText(pActivity, "您已经安装了最新的版本", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(pActivity, "网络貌似不给力哦", Toast.LENGTH_SHORT).show();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(pActivity, "网络貌似不给力哦", Toast.LENGTH_SHORT).show();
				}
			});
			// Queued on the shared request queue from Application; Volley delivers the listeners'
			// results on the main thread.
			Application.getLastInstance().addToRequestQueue(jsonObjReq);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void getCache(){
		try {
			// Any exception while measuring the cache leaves the summary at "0.00K".
			findPreference("clear_cache").setSummary(CacheUtil.getTotalCacheSize(pActivity));
		} catch (Exception e) {
			findPreference("clear_cache").setSummary("0.00K");
		}
	}

}
