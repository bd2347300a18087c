/*
 * Android screen that lets the user pick a team or category, by browsing or by searching, and
 * hands the choice back to the caller as "name" and "path" extras before finishing. Creation reads
 * up to three history entries from the local database, then starts background loads for the
 * top-level categories and, if no history was found, the "hot" team list. Group and child clicks
 * reload the team list, and a team click returns it. Typing fetches keyword suggestions, and
 * submitting or tapping one asks the server for a path, records it in history and returns.
 * mGroupList and mChildList are shared with the expandable adapter and must stay index-aligned.
 */
package com.veldaro.sports;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.adapters.MainExpandableListAdapter;
import com.veldaro.sports.adapters.SearchKeywordListAdapter;
import com.veldaro.sports.dbHandler.GameDbHandler;
import com.veldaro.sports.models.GameCategory;
import com.veldaro.sports.parser.CategoryJsonParser;
import com.veldaro.sports.parser.KeywordJsonParser;
import com.veldaro.sports.parser.TeamJsonParser;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hosts the browse lists, the suggestion list and the action-bar SearchView, and implements the
 * SearchView, close and expand callbacks itself.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class UnitedSearchActivity extends BaseActivity implements SearchView.OnQueryTextListener,
		AdapterView.OnItemClickListener, android.support.v7.widget.SearchView.OnCloseListener,
		MenuItem.OnActionExpandListener {
	private static  String TAG = UnitedSearchActivity.class.getSimpleName();
	private SearchView searchView;
	private MenuItem mitem;

	private SearchKeywordListAdapter mAdapter;
	/**
	 * Backs the suggestion adapter, and each map is read by its "name" key when a suggestion is
	 * tapped.
	 */
	private List<HashMap<String, String>> mSuggArray = new ArrayList<HashMap<String, String>>();

	private List<GameCategory> mCategoryList = new ArrayList<GameCategory>();
	/**
	 * mGroupList and mChildList are parallel: entry i of mChildList holds the children of group i,
	 * as MainExpandableListAdapter receives both lists by reference.
	 */
	private List<GameCategory> mGroupList = new ArrayList<GameCategory>();
    /**
     * Filled by initSearchHistory from the database with a limit of 3, and shown again whenever
     * the history group is clicked.
     */
    private List<GameCategory> mHistList ;
	private List<List<GameCategory>> mChildList = new ArrayList<List<GameCategory>>();
	private List<GameCategory> mTeamList = new ArrayList<GameCategory>();
	private ExpandableListView mainList;

	private ListView searchListView;
	private ListView teamListView;
	
	private MainExpandableListAdapter mainAdapter;
	private TeamListAdapter teamAdapter;
    private GameDbHandler dbHandler;
	protected static final String KEY_NAME = "name";
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ProgressDialog loadingDialog;
	/**
	 * Holds the latest SearchView text, so suggestion results that arrive after the field was
	 * cleared can be dropped.
	 */
	private String queryText = "";
	private ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			Utils.printLog(TAG, "parent.getChildCount()"
					+ parent.getChildCount());
			v.setPressed(true);
			// The history group is recognised only by its path "history" and shows the cached
			// history list without a request; any other group loads its teams by path. Returning
			// false lets the list expand or collapse as usual.
			if (mGroupList.get(groupPosition).getPath().equals("history")) {
				teamAdapter.setGcList(mHistList);
				teamAdapter.notifyDataSetChanged();
			} else {	
				new InitTeamCatAsyncTask()
						.execute(Config.KEYWORD_NAV_BY_PATH_URL
								+ mGroupList.get(groupPosition).getPath());			
			}
			return false;
		}
	};
	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			Utils.printLog(TAG, "parent.getChildCount()"
					+ parent.getChildCount());
			v.setPressed(true);
			// A child click loads the teams for that child's path into the right-hand list.
			new InitTeamCatAsyncTask().execute(Config.KEYWORD_NAV_BY_PATH_URL
					+ mChildList.get(groupPosition).get(childPosition)
							.getPath());
			return false;
		}
	};
	private AdapterView.OnItemClickListener onTeamItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos,
				long id) {
			// Reads the adapter's current list, which may hold history, "hot" teams or a group's
			// teams, and returns that entry's category as name and its path.
			GameCategory teamCat = teamAdapter.getGcList().get(pos);
			Intent intent = new Intent();
			intent.putExtra("name", teamCat.getCategory());
			intent.putExtra("path", teamCat.getPath());
			setResult(RESULT_OK, intent);
			finish();
		}
	};
	private AdapterView.OnItemClickListener onSearchListItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// The suggestion's name serves both as the query sent to the server and as the name
			// returned to the caller.
			String categoty = mAdapter.getItem(pos).get("name");
			new QuerySearchKeywordAsyncTask().execute(Config.QUERY_KEYWORD_URL
					+ Uri.encode(categoty), categoty);
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.united_search);
	    final ActionBar ab = getSupportActionBar();
	    ab.setDisplayHomeAsUpEnabled(true);
	    ab.setDisplayShowHomeEnabled(false);
	    ab.setDisplayShowTitleEnabled(true);
	    ab.setTitle(getTitleResourceId());
		teamListView = (ListView) findViewById(R.id.team_listview);
		if (null == teamAdapter) {
			teamAdapter = new TeamListAdapter(this, mTeamList);
			teamListView.setAdapter(teamAdapter);
			teamListView.setOnItemClickListener(onTeamItemClickListener);
		}
		mainList = (ExpandableListView) findViewById(R.id.main_cat_list);
		if (mainAdapter == null) {
			mainAdapter = new MainExpandableListAdapter(this, mChildList,
					mGroupList);
			mainList.setAdapter(mainAdapter);
			mainList.setOnGroupClickListener(onGroupClickListener);
			mainList.setOnChildClickListener(onChildClickListener);

		}
		searchListView = (ListView) findViewById(R.id.search_list);

		// Touching either list collapses the search field; see onRootViewTouchListener.
		mainList.setOnTouchListener(onRootViewTouchListener);
		searchListView.setOnTouchListener(onRootViewTouchListener);
		if (mAdapter == null) {
			mAdapter = new SearchKeywordListAdapter(this, mSuggArray, 1);
			searchListView.setAdapter(mAdapter);
			searchListView.setOnItemClickListener(onSearchListItemClickListener);
		}
      if (null == dbHandler) {
    	  dbHandler = new GameDbHandler(this);
      }
      // History must be set up after teamAdapter exists, because it calls setGcList. It must also
      // run before the category task, because that task's onPostExecute runs later and appends
      // after it, which keeps the history group at index 0.
      initSearchHistory();
		new InitMainCatAsyncTask().execute(Config.KEYWORD_NAV_URL);
		// When history filled the team list, its count is above 0 and no request is made. With no
		// history the count is 0, so KEYWORD_NAV_BY_PATH_URL + "hot" is fetched.
		if (teamAdapter.getCount() == 0) {
			new InitTeamCatAsyncTask().execute(Config.KEYWORD_NAV_BY_PATH_URL
					+ "hot");
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns RESULT_OK with an empty name and the string "null" as path, rather than
		// letting the activity end without a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("name", "");
			intent.putExtra("path", "null");
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * initialize the search history
	 */
	private void initSearchHistory() {
		  mHistList = dbHandler.getSearchHistoryListSortByCountByLimit(3);
		  if(!mHistList.isEmpty()) {
			  // A synthetic group whose path "history" is what onGroupClick matches. Its empty
			  // child list keeps mChildList aligned with mGroupList.
			  GameCategory searchCat = new GameCategory("搜索历史", "history", "history", "", null);
			  mGroupList.add(searchCat);
			  mChildList.add(new ArrayList<GameCategory>());
			  teamAdapter.setGcList(mHistList);
		  }
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up button ends the screen with the same empty-name, "null"-path result as the back
		// key.
		case android.R.id.home:
			Intent intent = new Intent();
			intent.putExtra("name", "");
			intent.putExtra("path", "null");
			setResult(RESULT_OK, intent);
			finish();
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The SearchView uses the action bar's themed context and is expanded at once by
		// expandActionView, so the field is open as soon as the screen appears.
		searchView = new SearchView(getSupportActionBar().getThemedContext());
		searchView.setSubmitButtonEnabled(true);
		searchView.setOnQueryTextListener(this);
		searchView.setQueryHint("选择或搜索你感兴趣的东西");
		searchView.setFocusable(true);
		searchView.setIconified(false);
		searchView.requestFocusFromTouch();
		mitem = menu.add("Search").setIcon(R.drawable.ic_action_search)
				.setActionView(searchView);
		mitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);// menu显示模式
		// AppCompat's menu items take the listener only in its compat form.
		MenuItemCompat.setOnActionExpandListener(mitem, new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				// Both callbacks delegate to the activity's own handlers, which return true so
				// expanding and collapsing go ahead.
				return UnitedSearchActivity.this.onMenuItemActionExpand(item);
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				return UnitedSearchActivity.this.onMenuItemActionCollapse(item);
			}
		});
		mitem.expandActionView();
		return true;
	}

	/**
	 * Called only from GetKeywordDataAsyncTask.doInBackground; the parser fetches the URL and its
	 * keyword maps are returned.
	 */
	private List<HashMap<String, String>> loadJSONFromNetwork(String url) {
		KeywordJsonParser keyworJsonParser = new KeywordJsonParser();
		keyworJsonParser.parse(url, this.getApplicationContext());
		return keyworJsonParser.getKeywords();
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		Utils.printLog(TAG, "onQueryTextSubmit");
		// The encoded query becomes part of the URL, while the raw query is passed as the second
		// parameter and returned as the name.
		new QuerySearchKeywordAsyncTask().execute(Config.QUERY_KEYWORD_URL
				+ Uri.encode(query), query);
		return false;
	}
	
	@Override
	public boolean onQueryTextChange(String newText) {
		Utils.printLog(TAG, "onQueryTextChange [[" + newText);
		queryText = newText;
		// Clearing the field hides the suggestions. Any other text starts its own request with the
		// encoded text appended to VIDEO_TAG_GET_URL.
		if (newText.equals("")) {
			searchListView.setVisibility(View.GONE);
		} else {
			new GetKeywordDataAsyncTask().execute(Config.VIDEO_TAG_GET_URL
					+ Uri.encode(newText));
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Utils.printLog(TAG, "onItemClick");

	}
	/**
	 * 
	 * Load the category from network
	 */
	public List<GameCategory> loadCategoryFromNetwork(String url) {
		CategoryJsonParser categoryJsonParser = new CategoryJsonParser();
		categoryJsonParser.parse(url, this);
		return categoryJsonParser.getCategoryList();
	}

	public List<GameCategory> loadTeamFromNetwork(String url) {
		TeamJsonParser teamJsonParser = new TeamJsonParser();
		teamJsonParser.parse(url, this);
		return teamJsonParser.getTeamList();
	}

	@Override
	public boolean onClose() {
		Utils.printLog(TAG, "searchView close");
		return false;
	}

	private class GetKeywordDataAsyncTask extends
			AsyncTask<String, Void, List<HashMap<String, String>>> {

		@Override
		protected List<HashMap<String, String>> doInBackground(
				String... params) {
			return loadJSONFromNetwork(params[0]);

		}

		@Override
		protected void onPostExecute(List<HashMap<String, String>> result) {
			// An empty result leaves the previous suggestions and their visibility unchanged.
			// Results that arrive after the field was cleared are not shown.
			if (result.size() > 0 && queryText.length() > 0) {
				searchListView.setVisibility(View.VISIBLE);
				// Clearing before adding replaces the old suggestions instead of appending to
				// them.
				mAdapter.clear();
				mAdapter.addAllItem(result);
				mAdapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}

	}

	public String queryKeywordFromServer(String url) {
		return ZbbUtils.requestJsonRetFromServer(url, this);
	}

	private class QuerySearchKeywordAsyncTask extends
			AsyncTask<String, Void, String> {
		private String category;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A modal, cancelable progress dialog covers the screen while the server is queried;
			// onDestroy dismisses it if it is still showing.
			loadingDialog = ProgressDialog.show(UnitedSearchActivity.this, "",
					"正在搜索...", true);
			loadingDialog.setCancelable(true);
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// params[1] is the display name, kept in a field so onPostExecute can return it and
			// store it in history.
			category = params[1];
			Utils.printLog(TAG, "url >>" + params[0]);
			return queryKeywordFromServer(params[0]);
		}

		@Override
		protected void onPostExecute(String path) {
			super.onPostExecute(path);
			loadingDialog.dismiss();
			Intent intent = new Intent();
			intent.putExtra("name", category);
			// A non-empty server reply is used as the path. An empty reply falls back to the name,
			// so a query "abc" returns path "abc" and is stored in history as ("abc", "abc").
			if(!path.equals("")) {
				intent.putExtra("path", path);
				dbHandler.addAndUpdateSearchHistory(category, path, "");
			} else {
				intent.putExtra("path", category);
				dbHandler.addAndUpdateSearchHistory(category, category, "");
			}
			setResult(RESULT_OK, intent);
			finish();
		}

	}

	private class InitMainCatAsyncTask extends
			AsyncTask<String, Void, List<GameCategory>> {

		@Override
		protected List<GameCategory> doInBackground(String... params) {
			return loadCategoryFromNetwork(params[0]);
		}

		@Override
		protected void onPostExecute(List<GameCategory> result) {
			try{
				super.onPostExecute(result);
				// Categories are appended after any history group, each paired with its children,
				// so group and child indexes stay aligned. Exceptions are printed and swallowed,
				// so a failed load leaves the list without categories.
				mCategoryList = result;
				for (int i = 0; i < mCategoryList.size(); i++) {
					mGroupList.add(mCategoryList.get(i));
					mChildList.add(mCategoryList.get(i).getChildren());
				}
				mainAdapter.notifyDataSetChanged();
			}catch(Exception e){
				e.printStackTrace();
			}
		}

	}

	private class InitTeamCatAsyncTask extends
			AsyncTask<String, Void, List<GameCategory>> {

		@Override
		protected List<GameCategory> doInBackground(String... params) {
			return loadTeamFromNetwork(params[0]);
		}

		@Override
		protected void onPostExecute(List<GameCategory> result) {
			try{
				super.onPostExecute(result);
				Utils.printLog(TAG, "result.size" + result.size());
				// A null result throws at result.size() above and is caught before the adapter
				// changes. Otherwise the adapter now holds this list by reference.
				teamAdapter.setGcList(result);
				teamAdapter.notifyDataSetChanged();
			}catch(Exception e){
				 e.printStackTrace();
			}
		}

	}

	/**
	 * Shows a list of GameCategory rows with name and logo. setGcList swaps the whole backing
	 * list, so the caller must call notifyDataSetChanged afterwards.
	 */
	private class TeamListAdapter extends BaseAdapter {

		private LayoutInflater mLayoutInflater;
		private List<GameCategory> gcList = new ArrayList<GameCategory>();

		private Context mContext;
		public TeamListAdapter(Context context, List<GameCategory> list) {
			mContext = context;
			setGcList(list);
			mLayoutInflater = LayoutInflater.from(mContext);
		}

		public final class ViewHolder {
			public ImageView logo;
			public TextView title;
		}

		@Override
		public int getCount() {
			return this.getGcList().size();
		}

		@Override
		public Object getItem(int position) {
			return getGcList().get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every id is 0, and clicks are resolved by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated for every call, with convertView ignored. The logo is loaded
			// by ImageLoader from a URL built from the entry's image id.
			ViewHolder holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_teamlist, null);
			holder.title = (TextView) convertView.findViewById(R.id.name);
			holder.logo = (ImageView) convertView.findViewById(R.id.logo);
			GameCategory gameCat = getGcList().get(position);
			Utils.printLog(TAG, "gameCat.getCategory()"+gameCat.getCategory());
			holder.title.setText(gameCat.getCategory());
			imageLoader.displayImage(
					ZbbUtils.getCatLogoUrlByImgId(gameCat.getImgId()),
					holder.logo);
			return convertView;
		}

		public List<GameCategory> getGcList() {
			return gcList;
		}

		public void setGcList(List<GameCategory> gcList) {
			this.gcList = gcList;
		}
	}

	private View.OnTouchListener onRootViewTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Collapses the search field whenever a list is touched. Returning false leaves the
			// touch to the list, so scrolling and clicks still work.
			mitem.collapseActionView();
			return false;
		}
	};

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a dialog still showing from outliving the activity's window when
		// the activity is destroyed mid-query.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public int getTitleResourceId() {
		return R.string.title_search;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		// Returning true allows the search field to collapse, for example when a list is touched.
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		// Returning true allows the expandActionView call in onCreateOptionsMenu to open the
		// search field.
		return true;
	}


}
