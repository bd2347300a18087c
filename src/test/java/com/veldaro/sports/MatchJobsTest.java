package com.veldaro.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.veldaro.sports.AccountJobsTest.texts;
import static com.veldaro.sports.VideoJobsTest.find;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.veldaro.server.StandInServer;
import com.veldaro.sports.services.MatchPushService;

import java.io.File;
import java.time.Duration;

import org.apache.commons.io.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The match jobs against the server's stand-in and its sample data: from the main
 * screen's match tab, the match detail hub and its tabs, a player's stats and rating, and the
 * reminder service.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
public class MatchJobsTest {

	private StandInServer server;
	private Context app;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void startServer() throws Exception {
		server = SampleServer.start("stubs/server-data");
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
		Application.verified = false;
	}

	/** Lets the clock run while the stand-in answers, in real time too. */
	private void idle() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	/** Clicks the row or button that shows {@code text}. */
	private static void click(View root, String text) {
		View view = find(root, text);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** Taps the list row that shows {@code text}, as a finger would. */
	private void tap(View root, String text) throws Exception {
		View row = find(root, text);
		while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
			row = (View) row.getParent();
		}
		ViewGroup list = (ViewGroup) row.getParent();
		long t = android.os.SystemClock.uptimeMillis();
		float x = row.getLeft() + 5, y = row.getTop() + 5;
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Page {@code page} of the main screen's match tab, shown. */
	private Fragment matchPage(int page) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("比赛");
		idle();
		ViewPager pager = (ViewPager) main.getSupportFragmentManager().findFragmentByTag("比赛").getView()
				.findViewById(R.id.video_pager);
		pager.setCurrentItem(page);
		idle();
		return (Fragment) pager.getAdapter().instantiateItem(pager, page);
	}

	private GameDetailActivity openDetail(String sid) throws Exception {
		Intent in = new Intent(app, GameDetailActivity.class);
		in.putExtra("game_sid", sid);
		in.putExtra("game_name", sid);
		GameDetailActivity activity = Robolectric.buildActivity(GameDetailActivity.class, in).setup().get();
		idle();
		return activity;
	}

	/** Shows page {@code page} of the detail pager and returns what it shows. */
	private String detailPage(GameDetailActivity activity, int page) throws Exception {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		pager.setCurrentItem(page);
		idle();
		return texts(((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView());
	}

	@Test
	public void matchDetailShowsTeamsScoreAndEachTab() throws Exception {
		GameDetailActivity activity = openDetail("g2003");
		assertEquals("国安", ((TextView) activity.findViewById(R.id.host_name)).getText().toString());
		assertEquals("2 : 1", ((TextView) activity.findViewById(R.id.game_score)).getText().toString());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(7, pager.getAdapter().getCount());
		assertEquals("阵容", pager.getAdapter().getPageTitle(2));
		assertTrue(detailPage(activity, 0).contains("体育频道高清"));
		android.widget.ListView tvs = (android.widget.ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, 0))
				.getView().findViewById(android.R.id.list);
		tvs.performItemClick(tvs.getChildAt(0), 0, 0);
		assertEquals(server.getBaseUrl().replaceAll("/$", "") + "/live/g2003",
				shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
		assertTrue(detailPage(activity, 1).contains("国安打入制胜球，2比1"));
		assertTrue(detailPage(activity, 2).contains("张门将"));
		assertTrue(detailPage(activity, 3).contains("国安主场2比1力克申花"));
		assertTrue(detailPage(activity, 4).contains("国安2-1申花 全场集锦"));
		android.widget.ListView highlights = (android.widget.ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, 4))
				.getView().findViewById(android.R.id.list);
		highlights.performItemClick(highlights.getChildAt(0), 0, 0);
		assertEquals("v4001", shadowOf(activity).getNextStartedActivity().getStringExtra("video_sid"));
		assertTrue(detailPage(activity, 5).contains("国安vs申花 全场录像"));

		String boxScore = detailPage(openDetail("g2001"), 0);
		assertTrue(boxScore, boxScore.contains("塔图姆") && boxScore.contains("110"));
	}

	@Test
	public void boxScoreListsTheGuestPlayersWhenTheHostHasNoBench() throws Exception {
		File data = folder.newFolder();
		FileUtils.copyDirectory(new File("stubs/server-data"), data);
		File doc = new File(data, "api/program/detail/g2001.json");
		com.google.gson.JsonObject game = com.google.gson.JsonParser.parseString(FileUtils.readFileToString(doc, "UTF-8")).getAsJsonObject();
		game.getAsJsonObject("nbaBoxscore").getAsJsonObject("stat").getAsJsonObject("hteam").add("alternate", null);
		FileUtils.writeStringToFile(doc, game.toString(), "UTF-8");
		server.stop();
		server = SampleServer.start(data.getPath());

		String boxScore = detailPage(openDetail("g2001"), 0);
		assertTrue(boxScore, boxScore.contains("塔图姆") && !boxScore.contains("霍勒迪") && boxScore.contains("希罗"));
	}

	@Test
	public void commentTypedInTheDetailBarIsPostedOnlyWhenLoggedIn() throws Exception {
		GameDetailActivity detail = openDetail("g2003");
		assertTrue(detailPage(detail, 6).contains("精彩的比赛！"));
		ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
		pager.setCurrentItem(0);
		TextView edit = (TextView) detail.findViewById(R.id.click_edite);
		edit.setText("国安加油");
		detail.findViewById(R.id.send_icon).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		Application.verified = true;
		detail.findViewById(R.id.send_icon).performClick();
		idle();
		assertTrue(server.recorded.toString(), server.recorded.get(0).contains("api/post/create"));
		assertEquals("", edit.getText().toString());
		assertEquals(6, pager.getCurrentItem());
		assertTrue(texts(((Fragment) pager.getAdapter().instantiateItem(pager, 6)).getView()).contains("国安加油"));
	}

	@Test
	public void scheduleListsMatchesAndSetsAReminder() throws Exception {
		// the first page lists the important matches only
		String important = texts(matchPage(0).getView());
		assertTrue(important, important.contains("NBA常规赛") && !important.contains("中超第12轮"));
		Fragment schedule = matchPage(1);
		String shown = texts(schedule.getView());
		assertTrue(shown, shown.contains("中超第12轮"));
		View row = find(schedule.getView(), "中超第12轮");
		while (row.findViewById(R.id.alarm_inner_button) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.alarm_inner_button).performClick();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("match_notifi", "")
				.startsWith("{\"id\":1002,\"sid\":g1002,"));
		assertEquals(MatchPushService.class.getName(),
				shadowOf((android.app.Application) app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void finishedMatchesShowScoresAndOpenTheDetail() throws Exception {
		Fragment finished = matchPage(2);
		String shown = texts(finished.getView());
		assertTrue(shown, shown.contains("110 : 104") && shown.contains("F1阿布扎比站 正赛"));
		tap(finished.getView(), "凯尔特人");
		Intent detail = shadowOf(finished.getActivity()).getNextStartedActivity();
		assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("g2001", detail.getStringExtra("game_sid"));
	}

	@Test
	public void chosenFavouriteTeamsShowTheirGames() throws Exception {
		// the 关注 page opens the picker and shows the picked teams once back
		Fragment followed = matchPage(3);
		assertFalse(texts(followed.getView()).contains("湖人"));
		click(followed.getView(), "添加/管理关注的球队");
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(followed.getActivity()).getNextStartedActivityForResult();
		assertEquals(6, pick.requestCode);
		FavTeamSelectActivity select = Robolectric.buildActivity(FavTeamSelectActivity.class, pick.intent).setup().get();
		idle();
		android.widget.ListView list = (android.widget.ListView) select.findViewById(android.R.id.list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
		list = (android.widget.ListView) select.findViewById(android.R.id.list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
		list = (android.widget.ListView) select.findViewById(android.R.id.list);
		View lakers = find(list, "湖人");
		while (lakers.findViewById(R.id.drag_focus_btn) == null) {
			lakers = (View) lakers.getParent();
		}
		lakers.findViewById(R.id.drag_focus_btn).performClick();

		shadowOf(followed.getActivity()).receiveResult(pick.intent, android.app.Activity.RESULT_CANCELED, null);
		idle();
		String shown = texts(followed.getView());
		assertTrue(shown, shown.contains("湖人") && shown.contains("勇士"));
		// As on a device, the app's task is on top when the push service answers the tag.
		android.app.ActivityManager.RunningTaskInfo top = new android.app.ActivityManager.RunningTaskInfo();
		top.topActivity = new android.content.ComponentName(app, MainActivity.class);
		shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(java.util.Collections.singletonList(top));
		followed.getView().findViewById(R.id.fav_btn).performClick();
		idle();
		assertTrue(server.recorded.toString(), server.recorded.get(0).startsWith("GET api/program/subscribe"));
	}

	@Test
	public void leagueDataOpensItsPage() throws Exception {
		Fragment data = matchPage(4);
		assertTrue(texts(data.getView()).contains("东西部排名"));
		tap(data.getView(), "NBA积分榜");
		Intent page = shadowOf(data.getActivity()).getNextStartedActivity();
		assertEquals("com.veldaro.sports.WebViewActivity", page.getComponent().getClassName());
		assertEquals(server.getBaseUrl().replaceAll("/$", "") + "/data/nba", page.getStringExtra("url"));
	}

	@Test
	public void playerStatsFromTheFormationAndARatingOnlyWhenLoggedIn() throws Exception {
		GameDetailActivity detail = openDetail("g2003");
		ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
		detailPage(detail, 2);
		click(((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView(), "张门将");
		Intent statIntent = shadowOf(detail).getNextStartedActivity();
		assertEquals(301, statIntent.getIntExtra("argPlayerId", 0));
		MatchPlayerStatActivity stat = Robolectric.buildActivity(MatchPlayerStatActivity.class, statIntent).setup().get();
		idle();
		assertEquals("张门将", ((TextView) stat.findViewById(R.id.player_name)).getText().toString());
		String shown = texts(stat.findViewById(R.id.pager));
		assertTrue(shown, shown.contains("扑救") && shown.contains("关键扑救救了主队"));
		((ViewPager) stat.findViewById(R.id.pager)).setCurrentItem(2);
		idle();
		assertTrue(texts(stat.findViewById(R.id.pager)).contains("零封"));

		stat.findViewById(R.id.ratebtn).performClick();
		MatchPlayerRateActivity rate = Robolectric.buildActivity(MatchPlayerRateActivity.class,
				shadowOf(stat).getNextStartedActivity()).setup().get();
		((TextView) rate.findViewById(R.id.comment)).setText("扑救很关键");
		rate.findViewById(R.id.commbtn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(rate).getNextStartedActivity().getComponent().getClassName());
		assertTrue(server.recorded.isEmpty());

		Application.verified = true;
		rate.findViewById(R.id.commbtn).performClick();
		idle();
		assertTrue(server.recorded.toString(), server.recorded.get(0).contains("api/player/rate") && server.recorded.get(0).contains("扑救很关键"));
		assertTrue(rate.isFinishing());
	}

	@Test
	public void playerStatsStayShownAfterTheScreenIsRecreated() throws Exception {
		GameDetailActivity detail = openDetail("g2003");
		ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
		detailPage(detail, 2);
		click(((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView(), "张门将");
		ActivityController<MatchPlayerStatActivity> controller =
				Robolectric.buildActivity(MatchPlayerStatActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
		idle();
		// a turn of the device recreates the screen; its restored tabs get the reloaded stats
		controller.recreate();
		idle();
		String shown = texts(controller.get().findViewById(R.id.pager));
		assertTrue(shown, shown.contains("扑救") && shown.contains("关键扑救救了主队"));
	}

	@Test
	public void remindersNotifySoonMatchesEachOpeningItsOwnAndSetAnAlarmForALaterOne() throws Exception {
		long now = System.currentTimeMillis();
		String past = "{\"id\":1001,\"sid\":g1001,\"time\":" + (now - 3600000) + ",\"title\":\"NBA常规赛\"},";
		String soon = "{\"id\":1002,\"sid\":g1002,\"time\":" + (now + 600000) + ",\"title\":\"中超第12轮\"},";
		String sooner = "{\"id\":2003,\"sid\":g2003,\"time\":" + (now + 300000) + ",\"title\":\"国安vs申花\"},";
		String later = "{\"id\":1003,\"sid\":g1003,\"time\":" + (now + 3600000) + ",\"title\":\"NBA常规赛\"},";
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
		sp.edit().putString("match_notifi", past + soon + sooner + later).commit();

		Robolectric.buildService(MatchPushService.class).create().startCommand(0, 1);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(2, nm.getActiveNotifications().length);
		for (android.service.notification.StatusBarNotification shown : nm.getActiveNotifications()) {
			Intent open = shadowOf(shown.getNotification().contentIntent).getSavedIntent();
			assertEquals(GameDetailActivity.class.getName(), open.getComponent().getClassName());
			assertEquals("g" + shown.getId(), open.getStringExtra("game_sid"));
		}
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertEquals(now + 3600000 - 900000, shadowOf(am).getNextScheduledAlarm().triggerAtTime);
		assertEquals(soon + sooner + later, sp.getString("match_notifi", ""));
	}

	@Test
	public void pushTagResultWhileTheDetailIsOnTopRecordsTheReminder() throws Exception {
		Intent in = new Intent(app, GameDetailActivity.class).putExtra("game_sid", "g2003");
		org.robolectric.android.controller.ActivityController<GameDetailActivity> detail =
				Robolectric.buildActivity(GameDetailActivity.class, in).setup();
		detail.newIntent(new Intent(app, GameDetailActivity.class).putExtra("errorCode", 0)
				.putExtra("programId", 2003).putExtra("action", "onSetTags"));
		assertEquals("设置提醒成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(new com.veldaro.sports.dbHandler.GameDbHandler(app).isSubscByProgId(2003));
		detail.newIntent(new Intent(app, GameDetailActivity.class).putExtra("errorCode", 1)
				.putExtra("programId", 2003).putExtra("action", "onDelTags"));
		assertEquals("取消提醒失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(new com.veldaro.sports.dbHandler.GameDbHandler(app).isSubscByProgId(2003));
	}
}
