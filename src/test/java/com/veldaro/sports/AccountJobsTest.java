package com.veldaro.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldaro.server.StandInServer;
import com.veldaro.sports.models.User;
import com.veldaro.sports.utils.Config;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs (J32-J39) against the server's stand-in and its sample data (user demo/123456).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private StandInServer server;
	private Context app;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer(new File("stubs/server-data"), 0);
		app = RuntimeEnvironment.getApplication();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
		settings.edit().putString("base_url", server.getBaseUrl()).commit();
		Config.setUrl(settings);
	}

	@After
	public void stopServer() {
		server.stop();
		Application.verified = false;
	}

	/** Lets the stand-in's answers arrive and be delivered on the main looper. */
	static void idle() throws InterruptedException {
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** Every text the view tree shows, one per line. */
	static String texts(View view) {
		StringBuilder all = new StringBuilder();
		if (view instanceof TextView) {
			all.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private String lastRequest() {
		return server.recorded.get(server.recorded.size() - 1);
	}

	private void signIn() {
		User demo = new User();
		demo.id = "1";
		demo.screenName = "demo";
		Application.updateAccountInfo(app, demo, false, null);
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswordAndSignsInDemo() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login).performClick();
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.username, "demo");
		login.findViewById(R.id.login).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

		type(login, R.id.password, "wrong");
		login.findViewById(R.id.login).performClick();
		idle();
		assertEquals("用户名或密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(Application.verified);

		// Weibo and QQ sign-in come back cancelled from their stand-ins: nobody is signed in
		login.findViewById(R.id.sina_weibo_login).performClick();
		assertEquals(login.getString(R.string.weibosdk_demo_toast_auth_canceled), ShadowToast.getTextOfLatestToast());
		login.findViewById(R.id.tencent_weibo_login).performClick();
		assertFalse(Application.verified);

		type(login, R.id.password, "123456");
		login.findViewById(R.id.login).performClick();
		idle();
		assertTrue(Application.verified);
		assertTrue(login.isFinishing());
		assertFalse(server.recorded.toString().contains("thirdlogin"));
	}

	@Test
	public void registeredUserIsFilledInAndCanLogIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.register).performClick();
		Intent in = shadowOf(login).getNextStartedActivity();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, in).setup().get();
		RoboMenuItem finish = new RoboMenuItem(R.id.action_finish);
		register.onOptionsItemSelected(finish);
		assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());

		type(register, R.id.email, "demo");
		type(register, R.id.password, "pw");
		type(register, R.id.registration_step1_nickname_edittxt, "新球迷");
		register.onOptionsItemSelected(finish);
		idle();
		assertEquals("该用户名已被注册", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		type(register, R.id.email, "fan@example.com");
		register.onOptionsItemSelected(finish);
		idle();
		assertTrue(register.isFinishing());
		shadowOf(login).receiveResult(in, Activity.RESULT_OK, shadowOf(register).getResultIntent());
		assertEquals("fan@example.com", ((TextView) login.findViewById(R.id.username)).getText().toString());

		type(login, R.id.password, "pw");
		login.findViewById(R.id.login).performClick();
		idle();
		assertTrue(Application.verified);
		assertEquals("新球迷", Application.getPreferences().getString("username", null));
	}
}
