/*
 * Runs a keyword search and shows the results as tabs, one tab for each result type the server
 * reports. Search intents reach handleIntent from both onCreate and onNewIntent. It saves the
 * query as a recent suggestion, sets it as the title and starts LoadKeywordTabsDataTask. The task
 * fetches the tab list off the main thread while a shared progress dialog shows. It then maps the
 * returned type strings to labels and swaps a PagerSlidingTabFragment into R.id.fragment_main. The
 * dialog field is shared by the task callbacks and onDestroy, all on the main thread.
 */
package com.veldaro.sports;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.MenuItem;

import com.veldaro.providers.ZbbSearchRecentSuggestionsProvider;
import com.veldaro.sports.fragment.PagerSlidingTabFragment;
import com.veldaro.sports.parser.JSONParser;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity {
	/**
	 * Created on first use by showLoadingDialog and then reused for later searches, so at most one
	 * dialog exists per activity.
	 */
	private ProgressDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		handleIntent(getIntent());
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Replacing the stored intent keeps getIntent() in step with the search that is now shown,
		// not the one that first launched the activity.
		setIntent(intent);
		handleIntent(intent);
	}

	/**
	 * Intents whose action is not ACTION_SEARCH are ignored, so the current content stays. The
	 * mode passed to SearchRecentSuggestions has to match the mode the provider was set up with,
	 * or the suggestion is not stored as expected.
	 */
	protected void handleIntent(Intent intent) {

		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this, ZbbSearchRecentSuggestionsProvider.AUTHORITY,
					1);
			suggestions.saveRecentQuery(query, null);
			getSupportActionBar().setTitle(query);
			Utils.appendLog("query >> " + query);
			// A new task starts for every search. The URL is the keyword base followed by
			// "/category/" and the URL-encoded query.
			new LoadKeywordTabsDataTask(this,query).execute(new String[] { Config.KEYWORD_TABS_URL + "/category/" + Uri.encode(query) });

		}
	}

	/**
	 * Runs one request per search. The Context is held so the parser can use it on the worker
	 * thread, and query is kept so the fragment gets the raw, unencoded text.
	 */
	private class LoadKeywordTabsDataTask extends AsyncTask<String, Void, List<String>> {
		private String query;
		private Context context;

		public LoadKeywordTabsDataTask(Context context, String query) {
			this.query = query;
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog("正在搜索...");
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			// A result that arrives after the activity has started finishing is dropped, so no
			// dialog or fragment work touches a closing window.
			if (!isFinishing()) {
				dismissLoadingDialog();
				// Only the six known type strings become tabs, in server order. For example, types
				// [news, foo, video] give two labels, the news label and then the video label, and
				// foo is skipped.
				List<String> tabList = new ArrayList<String>();
				for (int i = 0; i < result.size(); i++) {
					if (result.get(i).equals("recommends")) {
						tabList.add("推荐");
					} else if (result.get(i).equals("photo")) {
						tabList.add("图集");
					} else if (result.get(i).equals("game")) {
						tabList.add("赛事");
					} else if (result.get(i).equals("news")) {
						tabList.add("新闻");
					} else if (result.get(i).equals("video")) {
						tabList.add("视频");
					} else if (result.get(i).equals("score")) {
						tabList.add("比分");
					}
				}

				// If no known type came back, the existing fragment stays and nothing new is
				// shown, apart from the dismissed dialog.
				if (tabList.size() > 0) {
					String[] tabs = new String[tabList.size()];
					for (int i = 0; i < tabList.size(); i++) {
						tabs[i] = tabList.get(i).toString();
					}
					// commitAllowingStateLoss lets the swap go through even if the activity state
					// was already saved while the request ran. Any exception from the transaction
					// is swallowed.
					try{
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.fragment_main, PagerSlidingTabFragment.newInstance("search", query, tabs))
							.commitAllowingStateLoss();
					} catch (Exception e) {

					}
				}
			}
		}

		@Override
		protected List<String> doInBackground(String... params) {
			// Always returns a list, never null: a null response or a JSONException gives an empty
			// list, and then onPostExecute shows no tabs. An exception partway through the loop
			// keeps the types already read.
			List<String> keywordTabs = new ArrayList<String>();
			JSONParser jParser = new JSONParser();
			try {
				JSONObject json = jParser.getJSONFromUrl(params[0],context);
				if (json != null) {
					JSONArray jsDom = json.getJSONArray("tabs");
					for (int i = 0; i < jsDom.length(); i++) {
						keywordTabs.add(jsDom.getJSONObject(i).getString("type"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return keywordTabs;
		}
	}

	/**
	 * Reuses the existing dialog and only calls show() when it is hidden, so repeated searches
	 * don't stack dialogs.
	 */
	private void showLoadingDialog(String loadingTxt) {
		if (loadingDialog == null) {
			loadingDialog = ProgressDialog.show(SearchResultActivity.this, "", loadingTxt, true);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public int getTitleResourceId() {
		return 0;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action-bar home item acts like the back button, and other items go to the base
		// class.
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			super.onBackPressed();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a dialog that is still showing from outliving the activity window.
		dismissLoadingDialog();
		super.onDestroy();
	}
}
