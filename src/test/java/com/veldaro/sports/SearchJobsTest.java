package com.veldaro.sports;

import static com.veldaro.sports.AccountJobsTest.idleUntil;
import static com.veldaro.sports.AccountJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.veldaro.providers.ZbbSearchRecentSuggestionsProvider;
import com.veldaro.server.StandInServer;
import com.veldaro.sports.adapters.TitleIndicatorPagerAdapter;
import com.veldaro.sports.dao.DaoMaster;
import com.veldaro.sports.dao.GameCategoryDao;
import com.veldaro.sports.fragment.PagerSlidingTabFragment;
import com.veldaro.sports.fragment.TitlePageIndicatorFragment;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The search jobs against the server's stand-in and its sample data.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

	private StandInServer server;
	private Context app;

	@Before
	public void startServer() throws Exception {
		server = SampleServer.start("stubs/server-data");
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void systemSearchFromTheMainScreenShowsTheResultTabsAndKeepsTheQuery() throws Exception {
		// the search key: the host takes the activity's default searchable, else its application's
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActivityInfo from = app.getPackageManager().getActivityInfo(main.getComponentName(), PackageManager.GET_META_DATA);
		assertTrue(from.metaData == null || !from.metaData.containsKey("android.app.default_searchable"));
		String name = from.applicationInfo.metaData.getString("android.app.default_searchable");
		assertEquals(SearchResultActivity.class.getName(), app.getPackageManager().getActivityInfo(
				new ComponentName(app.getPackageName(), app.getPackageName() + name), 0).name);

		Intent search = new Intent(Intent.ACTION_SEARCH).setPackage(app.getPackageName()).putExtra(SearchManager.QUERY, "湖人");
		ActivityInfo target = app.getPackageManager().resolveActivity(search, PackageManager.GET_META_DATA).activityInfo;
		assertEquals(SearchResultActivity.class.getName(), target.name);
		assertEquals(R.xml.searchable, target.metaData.getInt("android.app.searchable"));

		SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, search).setup().get();
		idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main) != null, 50);
		PagerSlidingTabFragment tabs = (PagerSlidingTabFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
		ViewPager pager = tabs.getPager();
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("新闻", pager.getAdapter().getPageTitle(0));
		assertEquals("图集", pager.getAdapter().getPageTitle(2));
		idleUntil(() -> texts(tabs.getView()).contains("詹姆斯砍下三双"), 50);
		assertTrue(texts(tabs.getView()).contains("詹姆斯砍下三双"));

		Uri suggestions = Uri.parse("content://" + ZbbSearchRecentSuggestionsProvider.AUTHORITY + "/suggestions");
		idleUntil(() -> count(suggestions) > 0, 50);
		Cursor recent = app.getContentResolver().query(suggestions, new String[] { "query" }, null, null, null);
		recent.moveToFirst();
		assertEquals("湖人", recent.getString(0));
		recent.close();
	}

	private int count(Uri uri) {
		Cursor c = app.getContentResolver().query(uri, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void pickedCategoryRefreshesTheMainTabs() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onOptionsItemSelected(new RoboMenuItem(2));
		Intent pick = shadowOf(main).getNextStartedActivity();
		LeagueTeamSelectActivity select = Robolectric.buildActivity(LeagueTeamSelectActivity.class, pick).setup().get();
		ExpandableListView leagues = (ExpandableListView) select.findViewById(android.R.id.list);
		idleUntil(() -> leagues.getExpandableListAdapter().getGroupCount() > 0, 50);
		leagues.expandGroup(0);
		leagues.performItemClick(null, 2, 0);
		Intent result = shadowOf(select).getResultIntent();
		assertEquals("热火", result.getStringExtra("name"));
		assertEquals("heat", result.getStringExtra("path"));
		GameCategoryDao categories = new DaoMaster(new DaoMaster.DevOpenHelper(app, "game-categorys-db", null).getWritableDatabase())
				.newSession().getGameCategoryDao();
		assertEquals(1, categories.queryBuilder().where(GameCategoryDao.Properties.Path.eq("heat")).count());

		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, result);
		main.mTabHost.setCurrentTabByTag("比赛");
		TitlePageIndicatorFragment matches = (TitlePageIndicatorFragment) main.getSupportFragmentManager().findFragmentByTag("比赛");
		assertEquals("heat", matches.getArguments().getString(TitlePageIndicatorFragment.TAG_PATH));
		ViewPager pager = (ViewPager) matches.getView().findViewById(R.id.video_pager);
		assertTrue(((TitleIndicatorPagerAdapter) pager.getAdapter()).getItem(0).getArguments().toString().contains("heat"));

		// the search picker: hot teams, then a typed keyword answered with its category path
		main.onOptionsItemSelected(new RoboMenuItem(1));
		Intent picker = shadowOf(main).getNextStartedActivity();
		UnitedSearchActivity united = Robolectric.buildActivity(UnitedSearchActivity.class, picker).setup().get();
		ListView teams = (ListView) united.findViewById(R.id.team_listview);
		idleUntil(() -> texts(teams).contains("湖人"), 50);
		united.onQueryTextSubmit("湖人");
		idleUntil(() -> shadowOf(united).getResultIntent() != null, 50);
		assertEquals("lakers", shadowOf(united).getResultIntent().getStringExtra("path"));
		assertEquals("湖人", shadowOf(united).getResultIntent().getStringExtra("name"));

		// typed text brings suggestions with their videos' count; the one picked is answered with its path
		UnitedSearchActivity again = Robolectric.buildActivity(UnitedSearchActivity.class, picker).setup().get();
		again.onQueryTextChange("中");
		ListView suggestions = (ListView) again.findViewById(R.id.search_list);
		idleUntil(() -> texts(suggestions).contains("中超"), 50);
		assertTrue(texts(suggestions), texts(suggestions).contains("共有1个视频"));
		suggestions.performItemClick(null, 0, 0);
		idleUntil(() -> shadowOf(again).getResultIntent() != null, 50);
		assertEquals("zhongchao", shadowOf(again).getResultIntent().getStringExtra("path"));
	}
}
