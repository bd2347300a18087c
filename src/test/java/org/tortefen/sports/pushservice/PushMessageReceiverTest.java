package org.tortefen.sports.pushservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.veldaro.server.StandInServer;
import com.veldaro.sports.GameDetailActivity;
import com.veldaro.sports.MainActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.SampleServer;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The push service's answers, delivered to the manifest's receiver as the service sends them. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

	private StandInServer server;
	private Application app;

	@Before
	public void startServer() throws Exception {
		server = SampleServer.start("stubs/server-data");
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void idle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	@Test
	public void notificationClickOpensTheMatchItNames() throws Exception {
		app.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
				.putExtra(FrontiaPushMessageReceiver.EXTRA_METHOD, "onNotificationClicked")
				.putExtra("title", "开赛提醒").putExtra("description", "国安vs申花")
				.putExtra("custom_content", "{\"id\":\"2003\",\"sid\":\"g2003\",\"name\":\"国安vs申花\",\"type\":\"match\"}"));
		idle();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(GameDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("g2003", next.getStringExtra("game_sid"));
		assertTrue(next.getBooleanExtra("is_notification", false));
		GameDetailActivity activity = Robolectric.buildActivity(GameDetailActivity.class, next).setup().get();
		idle();
		// the match screen opens on that match and shows its detail; the click is counted
		assertEquals("国安vs申花", activity.getSupportActionBar().getTitle());
		assertTrue(((TextView) activity.findViewById(R.id.host_name)).getText().length() > 0);
		assertTrue(server.recorded.toString(), server.recorded.toString().contains("api/notification/callback"));
	}

	@Test
	public void tagResultGoesToTheMatchScreenOnTop() throws Exception {
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, GameDetailActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		PushManager.setTags(app, Collections.singletonList("t_2003"));
		idle();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(GameDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2003, next.getIntExtra("programId", 0));
		assertEquals("onSetTags", next.getStringExtra("action"));
	}

	@Test
	public void tagResultReachesTheMatchListsOfTheMainScreen() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		((TabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag("比赛");
		idle();
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, MainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		PushManager.setTags(app, Collections.singletonList("t_1002"));
		idle();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		main.newIntent(next);
		idle();
		assertEquals("设置提醒成功", ShadowToast.getTextOfLatestToast());
	}
}
