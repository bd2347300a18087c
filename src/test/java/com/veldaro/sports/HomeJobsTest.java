package com.veldaro.sports;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldaro.server.StandInServer;
import com.veldaro.sports.dao.DaoMaster;
import com.veldaro.sports.dao.LikeInfo;
import com.veldaro.sports.fragment.SportNewsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The index tab's jobs and the ten pictures, each against the server's stand-in
 * with its sample data, through the screens as the program opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = SampleServer.start("stubs/server-data");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void recommendedFeedShowsItsBannerAndItems() throws Exception {
		Activity main = mainPage(0, 0);
		View banner = (View) waitFor(main, "湖人主场迎战勇士").getParent();
		waitFor(main, "詹姆斯砍下三双 湖人力克勇士");
		// The banner's page points at a match.
		banner.findViewById(R.id.picture).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(GameDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("g1001", opened.getStringExtra("game_sid"));
	}

	@Test
	public void newsListOpensTheArticleWhichCanBeSaved() throws Exception {
		Activity main = mainPage(0, 1);
		ListView list = listOf(waitFor(main, "中超转会窗口即将开启"));
		// scrolled to its end, the list pages on after its last row, and each article still shows once
		ViewPager pager = (ViewPager) main.findViewById(R.id.video_pager);
		SportNewsFragment news = (SportNewsFragment) pager.getAdapter().instantiateItem(pager, 1);
		int rows = list.getCount();
		news.onScroll(list, 0, rows, rows);
		news.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
		assertEquals(rows, list.getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(NativeNewsDetailActivity.class.getName(), opened.getComponent().getClassName());
		Activity article = Robolectric.buildActivity(NativeNewsDetailActivity.class, opened).setup().get();
		waitFor(article, "湖人主场以112比108力克勇士，詹姆斯拿下28分12篮板11助攻。");
		assertTrue(waitFor(article, "本场最佳球员是谁？").getText().toString().contains("詹姆斯 72%"));
		waitFor(article, "球迷小王：老詹太稳了！");
		// The source line opens the original page.
		article.findViewById(R.id.news_info).performClick();
		Activity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(article).getNextStartedActivity()).setup().get();
		WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.fragment_main)).getChildAt(0);
		assertEquals(server.getBaseUrl() + "news/n2001", shadowOf(web).getLastLoadedUrl());
		article.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals("詹姆斯砍下三双 湖人力克勇士", new DaoMaster(new DaoMaster.DevOpenHelper(article, "news-db", null)
				.getReadableDatabase()).newSession().getNewsInfoDao().load("n2001").getTitle());
	}

	@Test
	public void columnListOpensTheColumnPage() throws Exception {
		Activity main = mainPage(0, 2);
		tap(waitFor(main, "湖人专栏"));
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals("col1", opened.getStringExtra("extraSid"));
		Activity column = Robolectric.buildActivity(RecommendSubsetActivity.class, opened).setup().get();
		waitFor(column, "中超转会窗口即将开启");
		assertEquals("湖人专栏", ((android.support.v7.app.ActionBarActivity) column).getSupportActionBar().getTitle());
	}

	@Test
	public void hotListShowsTheDailyRank() throws Exception {
		waitFor(mainPage(0, 3), "阅读 1520");
	}

	@Test
	public void albumOpensItsGallery() throws Exception {
		Activity main = mainPage(0, 4);
		tap(waitFor(main, "湖人vs勇士 精彩瞬间"));
		Intent opened = shadowOf(main).getNextStartedActivity();
		Activity gallery = Robolectric.buildActivity(GalleryActivity.class, opened).setup().get();
		waitFor(gallery, "1/2");
		// zoomed in at one point, dragged, and double-tapped back at another, the picture sits as before
		View picture = gallery.findViewById(R.id.picture);
		for (int i = 0; i < 100 && ((ImageView) picture).getDrawable() == null; i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		Matrix fitted = new Matrix(((ImageView) picture).getImageMatrix());
		doubleTap(picture, 40, 40);
		drag(picture, 100, 100, 60, 70);
		doubleTap(picture, 200, 120);
		assertEquals(fitted, ((ImageView) picture).getImageMatrix());
	}

	private static void doubleTap(View view, float x, float y) {
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down + 100, down + 100, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down + 100, down + 150, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void drag(View view, float x, float y, float toX, float toY) {
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void tenPicturesOpenAnItemsGalleryAndDetail() throws Exception {
		Activity main = mainPage(0, 0);
		// The feed (the banner heads it) lists the ten pictures fourth.
		listOf(waitFor(main, "湖人主场迎战勇士")).performItemClick(null, 4, 4);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals("tps1", opened.getStringExtra("extraSid"));
		Activity listScreen = Robolectric.buildActivity(TenPicsListActivity.class, opened).setup().get();
		View row = (View) waitFor(listScreen, "今日十幅图之一：绝杀瞬间").getParent();
		// Dig, then bury: one vote row per picture, now a bury.
		row.findViewById(R.id.digbtn).performClick();
		row.findViewById(R.id.burybtn).performClick();
		List<LikeInfo> votes = new DaoMaster(new DaoMaster.DevOpenHelper(listScreen, "team-favs-db", null)
				.getReadableDatabase()).newSession().getLikeInfoDao().loadAll();
		assertEquals(1, votes.size());
		assertEquals(2, votes.get(0).getVs_info());
		row.findViewById(R.id.image).performClick();
		opened = shadowOf(listScreen).getNextStartedActivity();
		Activity gallery = Robolectric.buildActivity(TenPicGalleryActivity.class, opened).setup().get();
		waitFor(gallery, "1/2");
		assertNotNull(gallery.findViewById(R.id.picture));
		gallery.findViewById(R.id.base_action_comm_btn).performClick();
		opened = shadowOf(gallery).getNextStartedActivity();
		assertEquals("tp1", opened.getStringExtra("extraSid"));
		Activity detail = Robolectric.buildActivity(TenPicDetailActivity.class, opened).setup().get();
		waitFor(detail, "12个赞 • 0条评论");
	}

	@Test
	public void tenPicturesScreenLeftBeforeItsRequestFailsClosesQuietly() throws Exception {
		// a server that takes the request and drops it once the screen is gone
		ServerSocket silent = new ServerSocket(0);
		silent.setSoTimeout(10000);
		SampleServer.pointAppAt("http://127.0.0.1:" + silent.getLocalPort() + "/");
		Intent opened = new Intent(RuntimeEnvironment.getApplication(), TenPicsListActivity.class).putExtra("extraSid", "tps1");
		Robolectric.buildActivity(TenPicsListActivity.class, opened).setup().pause().stop().destroy();
		silent.accept().close();
		silent.close();
		// the failure comes in with no screen to make a toast in, and nothing throws
		settle();
	}

	@Test
	public void tappedPushOpensTheArticleOrVideoItNames() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// a news push opens the native article screen, a video push (it carries no id) the video
		tapPush(app, "{\"id\":\"1\",\"sid\":\"n2001\",\"name\":\"\",\"type\":\"news\"}");
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(NativeNewsDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("n2001", opened.getStringExtra("news_sid"));
		tapPush(app, "{\"sid\":\"v3001\",\"name\":\"湖人vs勇士\",\"type\":\"video\"}");
		opened = shadowOf(app).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("v3001", opened.getStringExtra("video_sid"));
	}

	private static void tapPush(Application app, String customContent) {
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.RECEIVE").setPackage(app.getPackageName())
				.putExtra("method", "onNotificationClicked").putExtra("title", "推送").putExtra("description", "")
				.putExtra("custom_content", customContent));
		shadowOf(getMainLooper()).idle();
	}

	/** The main screen with the given bottom tab and the page at the given position of its pager shown. */
	static MainActivity mainPage(int tab, int position) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.mTabHost.setCurrentTab(tab);
		shadowOf(getMainLooper()).idle();
		// the other tabs, hidden, hold pagers of the same id
		ViewPager pager = (ViewPager) main.getSupportFragmentManager().findFragmentByTag(main.mTabHost.getCurrentTabTag()).getView()
				.findViewById(R.id.video_pager);
		pager.setCurrentItem(position);
		shadowOf(getMainLooper()).idle();
		return main;
	}

	/** Lets the answers that are on their way come in. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	/** Lets the answers come in until a view of the activity shows the text (in its own). */
	private static TextView waitFor(Activity activity, String text) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
			TextView found = find(activity.getWindow().getDecorView(), text);
			if (found != null) {
				return found;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no view shows " + text + ", last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	private static TextView find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static ListView listOf(View view) {
		while (!(view instanceof ListView)) {
			view = (View) view.getParent();
		}
		return (ListView) view;
	}

	/** A finger's tap on the middle of the RecyclerView row that holds the view. */
	private static void tap(View view) {
		View row = view;
		while (!(row.getParent() instanceof RecyclerView)) {
			row = (View) row.getParent();
		}
		ViewGroup list = (ViewGroup) row.getParent();
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
