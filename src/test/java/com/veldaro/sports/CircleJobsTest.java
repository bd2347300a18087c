package com.veldaro.sports;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldaro.server.StandInServer;
import com.veldaro.sports.adapters.CircleItemAdapter;
import com.veldaro.sports.utils.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The circle tab's jobs (J26-J30) against the server's stand-in with its sample data, through the
 * screens as the program opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {

	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out; //DEBUG
		server = new StandInServer(new File("stubs/server-data"), 0);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("base_url", server.getBaseUrl()).commit();
		Config.setUrl(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void j26CircleTabListsCirclesAndRecommendedTopics() throws Exception {
		Activity main = circlePage(0);
		ListView circles = listOf(waitFor(main, "湖人圈"));
		circles.performItemClick(circles.getChildAt(0), 0, 0);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(CircleActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("c1", opened.getStringExtra(CircleActivity.EXTRA_GROUP_SID));

		main = circlePage(1);
		ListView topics = listOf(waitFor(main, "詹姆斯三双，大家怎么看？"));
		topics.performItemClick(topics.getChildAt(0), 0, 0);
		assertEquals("s5001", shadowOf(main).getNextStartedActivity().getStringExtra("extraCircleDetailSid"));
	}

	@Test
	public void j27CircleShowsItsTopicsInBothOrdersAndLikesOne() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleActivity.class)
				.putExtra(CircleActivity.EXTRA_GROUP_SID, "c1");
		Activity circle = Robolectric.buildActivity(CircleActivity.class, intent).setup().get();
		waitFor(circle, "共发表帖子2个");
		ListView topics = listOf(waitFor(circle, "今晚谁是MVP？"));
		assertEquals("今晚谁是MVP？", firstTitle(topics));
		// last published first
		((Spinner) circle.findViewById(R.id.toolbar_spinner)).setSelection(1);
		for (int i = 0; i < 100 && !"现场照片".equals(firstTitle(topics)); i++) {
			waitFor(circle, "现场照片");
		}
		assertEquals("现场照片", firstTitle(topics));

		// the second topic's row (after the header): its comment button opens the popup
		topics.getAdapter().getView(2, null, topics).findViewById(R.id.commbtn).performClick();
		choose("赞");
		waitForRequest("GET api/circle/like/sid/s5001");
	}

	/** Lets the answers come in until the stand-in has recorded a request that starts so. */
	private void waitForRequest(String start) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (String request : server.recorded) {
				if (request.startsWith(start)) {
					return;
				}
			}
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		throw new AssertionError("no request " + start + " in " + server.recorded);
	}

	private static String firstTitle(ListView topics) {
		return ((CircleItemAdapter) ((HeaderViewListAdapter) topics.getAdapter()).getWrappedAdapter())
				.getCircleList().get(0).title;
	}

	/** Picks the item with this title in the popup menu shown last. */
	private static void choose(String title) {
		shadowOf(getMainLooper()).idle();
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView menu = (ListView) (content instanceof ListView ? content : ((ViewGroup) content).getChildAt(0));
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (title.equals(String.valueOf(((MenuItem) menu.getAdapter().getItem(i)).getTitle()))) {
				menu.performItemClick(null, i, 0);
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	private static ListView listOf(View view) {
		while (!(view instanceof ListView)) {
			view = (View) view.getParent();
		}
		return (ListView) view;
	}

	/** The main screen's circle tab with the page at the given position shown. */
	private Activity circlePage(int position) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.mTabHost.setCurrentTab(3);
		shadowOf(getMainLooper()).idle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.video_pager);
		pager.setCurrentItem(position);
		shadowOf(getMainLooper()).idle();
		return main;
	}

	/** Lets the answers come in until a view of the activity shows the text. */
	private static TextView waitFor(Activity activity, String text) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
			TextView found = find(activity.getWindow().getDecorView(), text);
			if (found != null) {
				return found;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no view shows " + text);
	}

	private static TextView find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
				&& view.isShown()) {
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
