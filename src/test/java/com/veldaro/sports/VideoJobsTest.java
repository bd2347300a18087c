package com.veldaro.sports;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.veldaro.providers.DownloadManager;
import com.veldaro.providers.downloads.DownloadService;
import com.veldaro.server.StandInServer;
import com.veldaro.sports.dao.DaoMaster;
import com.veldaro.sports.dao.NewsInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video tab's jobs, each against the server's stand-in with its sample data,
 * through the screens as the program opens them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class VideoJobsTest {

	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = SampleServer.start("stubs/server-data");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("pop_subo_guide_num", 9).commit();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void videoListOpensTheVideoPage() throws Exception {
		Activity main = HomeJobsTest.mainPage(2, 0);
		TextView item = waitFor(main, "湖人vs勇士 全场回放");
		click(item);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(NewVideoDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("v3002", opened.getStringExtra("video_sid"));
		assertEquals("湖人vs勇士 全场回放", opened.getStringExtra("video_name"));
	}

	@Test
	public void tagShowsItsVideos() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoTagActivity.class).putExtra("keyword", "中超");
		Activity tag = Robolectric.buildActivity(VideoTagActivity.class, intent).setup().get();
		waitFor(tag, "中超第12轮集锦");
		tag = Robolectric.buildActivity(VideoTagActivity.class, intent.putExtra("keyword", "湖人")).setup().get();
		waitFor(tag, "湖人vs勇士 全场回放");
		assertEquals(null, find(tag.getWindow().getDecorView(), "中超第12轮集锦"));
	}

	@Test
	public void highlightsOpenTheGamesVideosAndTheirPage() throws Exception {
		Activity main = HomeJobsTest.mainPage(2, 1);
		click(waitFor(main, "湖人vs勇士"));
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals("g1001", opened.getStringExtra("game_sid"));
		Activity game = Robolectric.buildActivity(NewRecordingDetailActivity.class, opened).setup().get();
		waitFor(game, "精彩集锦");
		rowOf(waitFor(game, "詹姆斯三双集锦")).performClick();
		opened = shadowOf(game).getNextStartedActivity();
		assertEquals(NewVideoDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("v3001", opened.getStringExtra("video_sid"));
	}

	@Test
	public void recordingsOpenTheGamesRecordingsHighlightsAndTheirPage() throws Exception {
		Activity main = HomeJobsTest.mainPage(2, 3);
		click(waitFor(main, "湖人vs勇士"));
		Intent opened = shadowOf(main).getNextStartedActivity();
		Activity game = Robolectric.buildActivity(RecordingDetailActivity.class, opened).setup().get();
		waitFor(game, "詹姆斯三双集锦");
		click(waitFor(game, "湖人vs勇士 全场回放"));
		opened = shadowOf(game).getNextStartedActivity();
		assertEquals(NewVideoDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("v3002", opened.getStringExtra("video_sid"));
	}

	@Test
	public void videoPagePlaysOpensCommentsAndSwitchesResolution() throws Exception {
		Activity page = videoPage("v3001");
		waitFor(page, "第二个进球漂亮");
		waitFor(page, "湖人vs勇士 全场回放");
		page.findViewById(R.id.play_btn).performClick();
		Intent play = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(server.getBaseUrl() + "video/v3001.mp4", play.getData().toString());

		page.findViewById(R.id.comment).performClick();
		assertEquals("video_v3001", shadowOf(page).getNextStartedActivity().getStringExtra("post_item_id"));

		waitFor(page, "高清").performClick();
		waitFor(page, "中超第12轮集锦 高清");
		page.findViewById(R.id.play_btn).performClick();
		assertEquals(server.getBaseUrl() + "video/v3001hd.mp4", shadowOf(page).getNextStartedActivity().getData().toString());
	}

	@Test
	public void videoPageWhoseDetailFailedTakesTapsOnItsButtons() throws Exception {
		Activity page = videoPage("v3009");
		for (int i = 0; i < 200 && !"网络貌似不给力哦".equals(ShadowToast.getTextOfLatestToast()); i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertEquals("网络貌似不给力哦", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.fav).performClick();
		page.findViewById(R.id.dig_ico).performClick();
		page.findViewById(R.id.bury_ico).performClick();
		assertFalse(page.isFinishing());
	}

	@Test
	public void webPlayerFindsTheStreamForThePlayer() throws Exception {
		Activity page = videoPage("v3002");
		waitFor(page, "上半场");
		page.findViewById(R.id.play_btn).performClick();
		Intent web = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(VideoWebpageActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(server.getBaseUrl() + "v/v3002", web.getStringExtra("url"));
		shadowOf(page).receiveResult(web, Activity.RESULT_OK, new Intent().putExtra("vUrl", "http://127.0.0.1/v3002.m3u8"));
		assertEquals("http://127.0.0.1/v3002.m3u8", shadowOf(page).getNextStartedActivity().getData().toString());
	}

	@Test
	public void downloadStartedOnThePageCompletesInTheDownloadList() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Activity page = videoPage("v3001");
		waitFor(page, "第二个进球漂亮");
		page.findViewById(R.id.download).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);

		// the finished tab (已下载) lists it once the file is in
		DownloadListActivity downloads = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
		View row = waitFor(downloads.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView(), "中超第12轮集锦");

		// played, the file goes to the player as a content: address that it may read
		while (row.findViewById(R.id.play) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.play).performClick();
		shadowOf(getMainLooper()).idle();
		Intent play = shadowOf(downloads).getNextStartedActivity();
		assertEquals("content", play.getData().getScheme());
		assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertTrue(org.apache.commons.io.IOUtils.toByteArray(downloads.getContentResolver().openInputStream(play.getData())).length > 0);
	}

	@Test
	public void pageLinkDownloadsTheAddressTheWebPlayerFinds() throws Exception {
		Activity page = videoPage("v3001");
		waitFor(page, "第二个进球漂亮");
		page.findViewById(R.id.download).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent web = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(server.getBaseUrl() + "v/v3001hd", web.getStringExtra("url"));
		shadowOf(page).receiveResult(web, Activity.RESULT_OK, new Intent().putExtra("download_link", server.getBaseUrl() + "img/v3001hd.png"));
		DownloadManager manager = new DownloadManager(page.getContentResolver(), page.getPackageName());
		assertEquals(1, manager.queryTask(new DownloadManager.Query().setFilterByVideoSid("v3001").setFilterByVideoResol("高清")).getCount());
	}

	@Test
	public void favouriteVideosAndSavedNewsShowAndNewsCanBeRemoved() throws Exception {
		Activity page = videoPage("v3001");
		waitFor(page, "第二个进球漂亮");
		page.findViewById(R.id.fav).performClick();
		new DaoMaster(new DaoMaster.DevOpenHelper(page, "news-db", null).getWritableDatabase()).newSession()
				.getNewsInfoDao().insert(new NewsInfo("n2001", "詹姆斯砍下三双 湖人力克勇士", ""));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.mTabHost.setCurrentTab(4);
		shadowOf(getMainLooper()).idle();
		main.findViewById(R.id.people_fav_layout).performClick();
		Activity history = Robolectric.buildActivity(VideoHistoryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		tap(waitFor(history, "中超第12轮集锦"));
		assertEquals("v3001", shadowOf(history).getNextStartedActivity().getStringExtra("video_sid"));

		((ViewPager) history.findViewById(R.id.pager)).setCurrentItem(1);
		rowOf(waitFor(history, "詹姆斯砍下三双 湖人力克勇士")).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(history, "收藏您喜爱的新闻");
	}

	@Test
	public void videoFavouredWhileTheEmptyListIsOpenShowsOnReturn() throws Exception {
		ActivityController<VideoHistoryActivity> history = Robolectric.buildActivity(VideoHistoryActivity.class).setup();
		waitFor(history.get(), "收藏您喜爱的视频");
		history.pause().stop();
		Activity page = videoPage("v3001");
		waitFor(page, "第二个进球漂亮");
		page.findViewById(R.id.fav).performClick();
		history.restart().start().resume();
		tap(waitFor(history.get(), "中超第12轮集锦"));
		assertEquals("v3001", shadowOf(history.get()).getNextStartedActivity().getStringExtra("video_sid"));
		history.pause().stop().destroy();
	}

	@Test
	public void channelListOpensAChannelsStreamsWhichPlay() throws Exception {
		Activity channels = Robolectric.buildActivity(ChannelActivity.class).setup().get();
		click(waitFor(channels, "体育一台"));
		Intent opened = shadowOf(channels).getNextStartedActivity();
		assertEquals("sports1", opened.getStringExtra("channel_path"));
		Activity streams = Robolectric.buildActivity(ChannelDetailActivity.class, opened).setup().get();
		click(waitFor(streams, "高清直播"));
		assertEquals(server.getBaseUrl() + "live/sports1.m3u8", shadowOf(streams).getNextStartedActivity().getData().toString());
		// a resolver's line: the stand-in answers with the channel's stream
		click(waitFor(streams, "备用线路"));
		for (int i = 0; i < 200 && shadowOf(streams).peekNextStartedActivity() == null; i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertEquals(server.getBaseUrl() + "live/sports1.m3u8", shadowOf(streams).getNextStartedActivity().getData().toString());
	}


	/** The RecyclerView row that holds the view. */
	private static View rowOf(View view) {
		while (!(view.getParent() instanceof RecyclerView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** A finger's tap on the middle of the RecyclerView row that holds the view. */
	private static void tap(View view) {
		View row = rowOf(view);
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Clicks the list row that holds the view. */
	private static void click(View view) {
		View row = view;
		while (!(row.getParent() instanceof AbsListView)) {
			row = (View) row.getParent();
		}
		AbsListView list = (AbsListView) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The video page as a list opens it. */
	private Activity videoPage(String sid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewVideoDetailActivity.class)
				.putExtra("video_name", "").putExtra("video_sid", sid).putExtra("screen_mode", 1)
				.putExtra("thumb_url", "");
		return Robolectric.buildActivity(NewVideoDetailActivity.class, intent).setup().get();
	}

	/** Lets the answers come in until a view of the activity shows the text. */
	private static TextView waitFor(Activity activity, String text) throws InterruptedException {
		return waitFor(activity.getWindow().getDecorView(), text);
	}

	private static TextView waitFor(View root, String text) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
			TextView found = find(root, text);
			if (found != null) {
				return found;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no view shows " + text);
	}


	/** The first view showing {@code text}, or null. */
	static TextView find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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
}
