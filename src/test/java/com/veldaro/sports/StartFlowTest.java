package com.veldaro.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldaro.server.StandInServer;
import com.veldaro.sports.dao.DaoMaster;
import com.veldaro.sports.dao.TeamFav;
import com.veldaro.sports.dao.TeamFavDao;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.PingUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The start: splash with the init config, the first-run questionnaire and the feature
 * guide, against the server's stand-in and its sample data.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

	private StandInServer server;
	private SharedPreferences prefs;
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void startServer() throws Exception {
		server = SampleServer.start("stubs/server-data");
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void launchStoresTheInitConfigAndOpensTheMainScreen() throws Exception {
		prefs.edit().putBoolean("wizard_mode", false).commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The domains are the config's last step.
		for (long end = System.currentTimeMillis() + 10000; !Config.mDomains.contains(server.getHost()) && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(prefs.getBoolean("show_guess_isshow", false));
		assertTrue(prefs.getBoolean("enable_tv", false));
		assertEquals(Arrays.asList(server.getHost(), "backup.sports.example"), Config.mDomains);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("is_update", false));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(5, main.mTabHost.getTabWidget().getTabCount());
		assertEquals("我的", ((TextView) main.mTabHost.getTabWidget().getChildTabViewAt(4)
				.findViewById(android.R.id.title)).getText().toString());
	}

	@Test
	public void connectivityChangeTakesAPingableDomainAsTheBaseAddress() throws Exception {
		Config.mDomains = new ArrayList<String>(Arrays.asList("localhost", "nothing.invalid", "127.0.0.1"));
		String before = prefs.getString("base_url", null);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// NetworkService pings on a thread of its own: wait for the first answer, then for the rest
		for (long end = System.currentTimeMillis() + 20000; before.equals(prefs.getString("base_url", null))
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(50);
		}
		for (Thread ping : Thread.getAllStackTraces().keySet()) {
			if (Arrays.toString(ping.getStackTrace()).contains(PingUtils.class.getName())) {
				ping.join();
			}
		}
		assertTrue(prefs.getString("base_url", null), Arrays.asList("http://localhost", "http://127.0.0.1")
				.contains(prefs.getString("base_url", null)));
		assertEquals(prefs.getString("base_url", null), Config.BASE_URL);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void splashOfTheInitConfigShowsItsImageOpensItsLinkOrCloses() throws Exception {
		// a data folder of its own: the sample config with the splash on, and its 30x20 image
		File data = folder.getRoot();
		new File(data, "api/init").mkdirs();
		new File(data, "img").mkdirs();
		String config = new String(Files.readAllBytes(new File("stubs/server-data/api/init/config.json").toPath()), StandardCharsets.UTF_8)
				.replace("\"version\": 0, \"enable\": false, \"link\": \"\"", "\"version\": 1, \"enable\": true, \"link\": \"http://example.com/promo\"");
		Files.write(new File(data, "api/init/config.json").toPath(), config.getBytes(StandardCharsets.UTF_8));
		FileOutputStream png = new FileOutputStream(new File(data, "img/splash.png"));
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		server.stop();
		server = SampleServer.start(data.getPath());
		prefs.edit().putBoolean("wizard_mode", false).commit();
		// the splash downloads on a fast network only: Wi-Fi
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// the image is downloaded (its version stored last), then shown a second later
		for (long end = System.currentTimeMillis() + 10000; prefs.getInt("splash_version", 0) == 0 && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ImageView image = (ImageView) welcome.findViewById(R.id.adimg);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertEquals(30, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		image.performClick();
		Intent link = shadowOf(welcome).getNextStartedActivity();
		assertEquals("http://example.com/promo", link.getDataString());
		shadowOf(welcome).receiveResult(link, 0, null);
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.adimg).getVisibility());
		welcome.findViewById(R.id.splash_close_btn).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void wizardKeepsThePicksAndOpensTheMainScreen() {
		WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class).setup().get();
		pick(wizard, "足球");
		pick(wizard, "偶尔");
		pick(wizard, "英超");
		pick(wizard, "切尔西", "阿森纳", "其他(进入应用设置)");

		assertFalse(prefs.getBoolean("wizard_mode", true));
		TeamFavDao teams = new DaoMaster(new DaoMaster.DevOpenHelper(wizard, "team-favs-db", null)
				.getWritableDatabase()).newSession().getTeamFavDao();
		List<TeamFav> favs = teams.queryBuilder().orderAsc(TeamFavDao.Properties.Rank).list();
		assertEquals(2, favs.size());
		assertEquals("切尔西", favs.get(0).getName());
		assertEquals("zcVCphHo5Ov", favs.get(0).getSid());
		assertEquals("阿森纳", favs.get(1).getName());
		assertEquals(MainActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
	}

	/** Ticks the given choices on the wizard's current page, then presses 下一步 (or 完成). */
	private void pick(WizardActivity wizard, String... choices) {
		ListView list = (ListView) wizard.findViewById(R.id.wizard_choices);
		for (String choice : choices) {
			for (int i = 0; i < list.getCount(); i++) {
				if (list.getItemAtPosition(i).equals(choice)) {
					list.performItemClick(null, i, i);
				}
			}
		}
		assertTrue(wizard.findViewById(R.id.wizard_next).performClick());
	}

	@Test
	public void guideShowsTheTipOfThisLaunch() {
		prefs.edit().putInt("pop_subo_guide_num", 3).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		assertEquals(View.VISIBLE, guide.findViewById(R.id.guide_22).getVisibility());
		assertEquals(View.GONE, guide.findViewById(R.id.guide_21).getVisibility());
		assertEquals(4, prefs.getInt("pop_subo_guide_num", 0));
	}
}
