/*
 * Keyword picker for video or photo tag search, where the intent's type (1 for video, 2 for photo)
 * picks the tag URL that is queried. The list starts with fixed hot keywords whose count is "-1".
 * Each text change in the action-bar SearchView starts a background task; if it returns any
 * keywords, they replace the list and the hot-word label is hidden. Tapping an entry whose count
 * is not 0 returns its name and the type to the caller through setResult, while a count of 0 shows
 * a toast instead.
 */
package com.veldaro.sports;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veldaro.sports.adapters.SearchKeywordListAdapter;
import com.veldaro.sports.parser.KeywordJsonParser;
import com.veldaro.sports.utils.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频标签和图集标签搜索页面
 *
 */
public class VideoSearchActivity extends BaseActivity implements SearchView.OnQueryTextListener, AdapterView.OnItemClickListener{

    /**
     * onItemClick reads both keys from every entry, the parsed results included, and parses the
     * count value as an int.
     */
    private static final String TEXT1 = "name";
    private static final String TEXT2 = "count";
    
    private ListView        mListView;
    private SearchView      searchView;
    private TextView hotLabel;
    private ProgressBar progressBar;
    
    /** adapter of Keyword List Data */
    private SearchKeywordListAdapter mAdapter;
    /** video or photo keyword suggestions */
    private List<HashMap<String, String>> mSuggArray = new ArrayList<HashMap<String,String>>();

    private List<String> keywordList = new ArrayList<String>();
    
    /**
     * 1 selects video tags and 2 photo tags; with any other value onQueryTextChange fetches
     * nothing.
     */
    private Integer type;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_search);
        
        mListView = (ListView)findViewById(android.R.id.list);

        final Intent in = getIntent();
        type = in.getExtras().getInt("type");
        
        // Built with the action bar's themed context so it matches the bar; onCreateOptionsMenu
        // places it in the bar as an action view.
        searchView = new SearchView(getSupportActionBar().getThemedContext());
        searchView.setOnQueryTextListener(this);
        searchView.setContentDescription("请输入搜索关键词");
        searchView.setIconifiedByDefault(true);
        // Starts expanded so typing can begin at once.
        searchView.setIconified(false);
        
        hotLabel = (TextView)findViewById(R.id.hotword_label);
        
        keywordList.add("科比");
    	keywordList.add("詹姆斯");
    	keywordList.add("湖人");
    	keywordList.add("热火");
    	keywordList.add("韦德");
    	keywordList.add("林书豪");
    	keywordList.add("火箭");
    	keywordList.add("易建联");
    	keywordList.add("保罗");
    	
    	for(String kw: keywordList) {
    		HashMap<String, String> hashMap = new HashMap<String, String>();
    		hashMap.put(TEXT1, kw);
    		// -1 is a non-zero count, so tapping a hot keyword still returns it to the caller.
    		hashMap.put(TEXT2, "-1");
    		mSuggArray.add(hashMap); 
    	}
    	
		mAdapter = new SearchKeywordListAdapter(this, mSuggArray, type);
		mListView.setAdapter(mAdapter);
        
		progressBar = new ProgressBar(this);
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progressBar.setIndeterminate(true);
        mListView.setEmptyView(progressBar);
        mListView.setOnItemClickListener(this);
    }
 
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Search")
        .setIcon(R.drawable.ic_action_search)
        .setActionView(searchView)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Returning false leaves submit to SearchView's default handling; suggestions come only
        // from text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
    	if (type == 1) {
    		// Each text change starts its own task. The text is URL-encoded and appended to the tag URL.
    		new GetKeywordDataAsyncTask().execute(Config.VIDEO_TAG_GET_URL+Uri.encode(newText));
    	} else if (type == 2) {
    		// Photo tags use the same encoding, with the photo tag URL as prefix.
    		new GetKeywordDataAsyncTask().execute(Config.PHOTO_TAG_GET_URL+Uri.encode(newText));
    	}
    	
        return false;
    }

    /**
     * List item click
     */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A count of 0 means the tag has nothing, so the screen stays open and a toast names the
		// keyword; any other count, including the hot-word -1, finishes with RESULT_OK.
		if (Integer.parseInt(mSuggArray.get(position).get(TEXT2)) != 0) {
			Intent intent = new Intent();
			intent.putExtra("result", mSuggArray.get(position).get(TEXT1));
			intent.putExtra("type", type);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			if (type == 1) {
				Toast.makeText(VideoSearchActivity.this, "对不起，没有找到关于'"+mSuggArray.get(position).get(TEXT1)+"'的视频", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(VideoSearchActivity.this, "对不起，没有找到关于'"+mSuggArray.get(position).get(TEXT1)+"'的图集", Toast.LENGTH_SHORT).show();
			}
			
		}
	}

	/**
	 * Runs on the task's background thread; the URL and the application context go to
	 * KeywordJsonParser.parse, and its keyword list is returned.
	 */
	private List<HashMap<String, String>> loadJSONFromNetwork(String jsonUrl) {
		KeywordJsonParser kjp = new KeywordJsonParser();
		kjp.parse(jsonUrl, getApplicationContext());

		return kjp.getKeywords();
	}

	@Override
	public int getTitleResourceId() {
		return 0;
	}
	
	/***************************************** Background thread to load video or photo keyword Data **********************************************/
	private class GetKeywordDataAsyncTask extends AsyncTask<String, Void, List<HashMap<String, String>>> {
		@Override
		protected List<HashMap<String, String>> doInBackground(String... params) {
			return loadJSONFromNetwork(params[0]);
		}

		@Override
		protected void onPostExecute(List<HashMap<String, String>> result) {
			// An empty result keeps the current list, so a term with no matches leaves the earlier
			// suggestions shown.
			if (result.size() > 0) {
				if (hotLabel!=null && hotLabel.isShown()) {
					hotLabel.setVisibility(View.GONE);
				}
				
				// replace the shown keywords with the result
				mAdapter.clear();
				mAdapter.addAllItem(result);
				mAdapter.notifyDataSetChanged();
			}
			
			super.onPostExecute(result);
		}
	}

}
