package com.veldaro.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.veldaro.server.StandInServer;
import com.veldaro.sports.dao.DaoMaster;
import com.veldaro.sports.dao.TeamFav;
import com.veldaro.sports.dao.TeamFavDao;
import com.veldaro.sports.fragment.SettingFragment;
import com.veldaro.sports.models.User;
import com.veldaro.sports.utils.StorageUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.io.File;
import java.net.URL;

import kankan.wheel.widget.WheelView;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs against the server's stand-in and its sample data (user demo/123456).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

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
		Application.verified = false;
	}

	/** Lets the stand-in's answers arrive and be delivered on the main looper. */
	static void idle() throws InterruptedException {
		idleUntil(() -> false, 15);
	}

	/** Idles until done holds, for at most the given number of steps of about 0.1 s. */
	static void idleUntil(BooleanSupplier done, int steps) throws InterruptedException {
		for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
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

	/** Signs in as a user of the stand-in's users.json (its uid cookie then names that user). */
	private void signIn(String id, String name) {
		User user = new User();
		user.id = id;
		user.screenName = name;
		Application.updateAccountInfo(app, user, false, null);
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

	@Test
	public void myPageLogsInShowsCountsOpensItsScreensAndLogsOut() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.mTabHost.setCurrentTabByTag("我的");
		idle();
		View page = main.getSupportFragmentManager().findFragmentByTag("我的").getView();
		assertEquals(View.VISIBLE, page.findViewById(R.id.login_area).getVisibility());
		page.findViewById(R.id.login_btn).performClick();
		ShadowActivity.IntentForResult forLogin = shadowOf(main).getNextStartedActivityForResult();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, forLogin.intent).setup().get();
		type(login, R.id.username, "demo");
		type(login, R.id.password, "123456");
		login.findViewById(R.id.login).performClick();
		idle();
		shadowOf(main).receiveResult(forLogin.intent, Activity.RESULT_CANCELED, null);
		idle();
		assertEquals("demo", ((TextView) page.findViewById(R.id.item_drawerlayout_name_textview)).getText().toString());
		assertEquals("1", ((TextView) page.findViewById(R.id.home_topbar_topic_textview)).getText().toString());
		assertEquals("4", ((TextView) page.findViewById(R.id.home_topbar_comment_textview)).getText().toString());
		assertEquals("1200", ((TextView) page.findViewById(R.id.user_reward)).getText().toString());

		// the pencil renames in place
		page.findViewById(R.id.edit_btn).performClick();
		((TextView) page.findViewById(R.id.item_drawerlayout_name_textview)).setText("湖人球迷");
		page.findViewById(R.id.edit_btn).performClick();
		idle();
		assertEquals("更改昵称成功", ShadowToast.getTextOfLatestToast());
		assertEquals("湖人球迷", Application.getPreferences().getString("username", null));

		shadowOf(main).clearNextStartedActivities();
		page.findViewById(R.id.home_tapbar_people_layout2).performClick();
		Intent replies = shadowOf(main).getNextStartedActivity();
		assertEquals(MessageManageActivity.class.getName(), replies.getComponent().getClassName());
		assertEquals(1, replies.getIntExtra("extraReplyCount", 0));
		page.findViewById(R.id.people_blacklist_layout).performClick();
		assertEquals(BlackListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		page.findViewById(R.id.people_logout_layout).performClick();
		assertFalse(Application.verified);
		assertEquals(View.VISIBLE, page.findViewById(R.id.login_area).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void profileEditChangesAvatarNicknameSexAndCityAndShowsFavouriteTeams() throws Exception {
		signIn("6", "广东球迷");
		TeamFavDao favs = new DaoMaster(new DaoMaster.DevOpenHelper(app, "team-favs-db", null).getWritableDatabase())
				.newSession().getTeamFavDao();
		favs.insert(new TeamFav(null, "t11", "湖人", "lakers", "71", 1));
		favs.insert(new TeamFav(null, "t12", "热火", "heat", "72", 2));
		ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
		idle();
		assertEquals("来自广东 深圳", ((TextView) edit.findViewById(R.id.city_txt)).getText().toString());
		assertEquals(2, ((ViewGroup) edit.findViewById(R.id.fav_teams)).getChildCount());
		edit.findViewById(R.id.favteam_bar).performClick();
		assertEquals(FavTeamSelectActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());

		edit.findViewById(R.id.male).performClick();
		idle();
		assertTrue(lastRequest().startsWith("GET api/user/edit/sex/1"));

		// the city picker opens on the user's own province and city
		edit.findViewById(R.id.city_bar).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		WheelView country = (WheelView) dialog.findViewById(R.id.country);
		WheelView city = (WheelView) dialog.findViewById(R.id.city);
		assertEquals(2, country.getCurrentItem());
		assertEquals(1, city.getCurrentItem());
		country.setCurrentItem(3);
		dialog.findViewById(R.id.confirm).performClick();
		idle();
		assertEquals("来自四川 绵阳", ((TextView) edit.findViewById(R.id.city_txt)).getText().toString());
		assertTrue(lastRequest(), lastRequest().startsWith("GET api/user/edit/province/四川/city/绵阳"));

		edit.findViewById(R.id.edit_btn).performClick();
		type(edit, R.id.username, "粤球迷");
		edit.findViewById(R.id.edit_btn).performClick();
		idle();
		assertEquals("更改昵称成功", ShadowToast.getTextOfLatestToast());
		assertEquals("粤球迷", Application.getPreferences().getString("username", null));

		// the avatar comes from the gallery's pick and is uploaded as a multipart part
		edit.findViewById(R.id.avatar).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri photo = Uri.parse("content://gallery/images/1");
		final String path = new File("stubs/server-data/img.png").getAbsolutePath();
		shadowOf(edit.getContentResolver()).setCursor(photo, new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public int getColumnIndex(String column) { return 0; }
			public String getString(int column) { return path; }
			public void close() { }
		});
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		idleUntil(() -> "更改头像成功".equals(ShadowToast.getTextOfLatestToast()), 150);
		assertEquals("更改头像成功", ShadowToast.getTextOfLatestToast());
		assertTrue(lastRequest(), lastRequest().contains("avatar=avatar.jpg"));
		// the avatar's address serves the picture uploaded, a JPEG (the placeholder is a PNG)
		assertEquals(0xFF, new URL(Application.getPreferences().getString("profile_image", "")).openStream().read());

		// reopened, the editor shows the sex and city the server now keeps
		edit = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
		idle();
		assertEquals("来自四川 绵阳", ((TextView) edit.findViewById(R.id.city_txt)).getText().toString());
		assertTrue(((RadioButton) edit.findViewById(R.id.male)).isChecked());
	}

	@Test
	public void favouriteTeamsKeepTheOrderTheyAreDraggedInto() throws Exception {
		TeamFavDao favs = new DaoMaster(new DaoMaster.DevOpenHelper(app, "team-favs-db", null).getWritableDatabase())
				.newSession().getTeamFavDao();
		favs.insert(new TeamFav(null, "t11", "湖人", "lakers", "71", 1));
		favs.insert(new TeamFav(null, "t12", "热火", "heat", "72", 2));
		favs.insert(new TeamFav(null, "t13", "勇士", "warriors", "73", 3));
		ActivityController<FavTeamSelectActivity> select = Robolectric.buildActivity(FavTeamSelectActivity.class).setup();
		DragSortListView list = (DragSortListView) select.get().findViewById(android.R.id.list);
		list.moveItem(0, 1);
		list.moveItem(0, 1);
		select.pause().stop().destroy();

		// reopened, the list shows the teams in the order they were dragged into
		FavTeamSelectActivity again = Robolectric.buildActivity(FavTeamSelectActivity.class).setup().get();
		String shown = texts(again.findViewById(android.R.id.list));
		assertTrue(shown, shown.indexOf("湖人") < shown.indexOf("热火") && shown.indexOf("热火") < shown.indexOf("勇士"));
	}

	@Test
	public void repliesToMeAreListedAndAnsweredAndMyCommentsListed() throws Exception {
		signIn("1", "demo");
		Intent in = new Intent(app, MessageManageActivity.class).putExtra("extraReplyMode", 1).putExtra("extraReplyCount", 1);
		ActivityController<MessageManageActivity> replies = Robolectric.buildActivity(MessageManageActivity.class, in).setup();
		MessageManageActivity activity = replies.get();
		idle();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		assertTrue(texts(list).contains("同意你的看法"));

		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		type(activity, R.id.click_edite, "谢谢支持");
		activity.findViewById(R.id.send_icon).performClick();
		idle();
		assertEquals("评论发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(lastRequest(), lastRequest().contains("replyId=7003") && lastRequest().contains("cnt=谢谢支持"));
		assertEquals(CommentReplyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		replies.destroy();
		assertEquals(1, Application.getPreferences().getInt("last_reply_count", 0));

		in.putExtra("extraReplyMode", 2);
		MessageManageActivity comments = Robolectric.buildActivity(MessageManageActivity.class, in).setup().get();
		idle();
		String mine = texts(comments.findViewById(android.R.id.list));
		assertTrue(mine, mine.contains("当然是詹姆斯") && mine.contains("谢谢支持"));
		// 查看原帖 on the reply just posted opens the topic it is on
		list = (ListView) comments.findViewById(android.R.id.list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent original = shadowOf(comments).getNextStartedActivity();
		assertEquals(CircleDetailActivity.class.getName(), original.getComponent().getClassName());
		assertEquals("s5001", original.getStringExtra("extraCircleDetailSid"));
	}

	@Test
	public void topicAuthorsPageShowsPostsFollowsAndFansAndFollowingAddsMe() throws Exception {
		signIn("1", "demo");
		CircleDetailActivity topic = Robolectric.buildActivity(CircleDetailActivity.class, new Intent()
				.putExtra("extraCircleDetailSid", "s5001")).setup().get();
		idleUntil(() -> topic.findViewById(R.id.avatar) != null && topic.findViewById(R.id.avatar).getTag() != null, 50);
		topic.findViewById(R.id.avatar).performClick();
		Intent in = shadowOf(topic).getNextStartedActivity();
		UserIndexActivity activity = Robolectric.buildActivity(UserIndexActivity.class, in).setup().get();
		idle();
		assertEquals("球迷小王", ((TextView) activity.findViewById(R.id.username)).getText().toString());
		assertEquals("来自上海 上海", ((TextView) activity.findViewById(R.id.from_info)).getText().toString());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertTrue(texts(page(pager, 0)).contains("第四节太刺激了"));
		ListView follows = (ListView) page(pager, 1).findViewById(android.R.id.list);
		assertTrue(texts(follows).contains("篮球老李"));
		follows.performItemClick(follows.getChildAt(0), 0, 0);
		assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra(UserIndexActivity.EXTRA_USERID, 0));

		activity.findViewById(R.id.focus).performClick();
		idle();
		assertTrue(lastRequest(), lastRequest().startsWith("POST api/user/follow {follow=2}"));
		assertEquals("取消关注", ((TextView) activity.findViewById(R.id.focus)).getText().toString());
		pager.setCurrentItem(2);
		idle();
		String fans = texts(page(pager, 2));
		assertTrue(fans, fans.contains("demo") && fans.contains("足球阿杰"));
	}

	private static View page(ViewPager pager, int position) {
		return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
	}

	@Test
	public void blacklistRowRemovedStaysRemovedAfterLoggingInAgain() throws Exception {
		logIn("demo");
		BlackListActivity activity = Robolectric.buildActivity(BlackListActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		assertTrue(texts(list).contains("捣乱的人"));

		list.getChildAt(0).findViewById(R.id.delete).performClick();
		idle();
		assertEquals("已移出黑名单", ShadowToast.getTextOfLatestToast());
		assertTrue(lastRequest(), lastRequest().startsWith("GET api/user/delblack/bUser/5"));
		logIn("demo");
		list = (ListView) Robolectric.buildActivity(BlackListActivity.class).setup().get().findViewById(android.R.id.list);
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		assertEquals("广告号\n删除\n", texts(list));
	}

	private void logIn(String username) throws InterruptedException {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username, username);
		type(login, R.id.password, "123456");
		login.findViewById(R.id.login).performClick();
		idle();
	}

	@Test
	public void settingsOpenTheNicknameScreenClearTheCacheSetTheDownloadPathAndTurnPushOffAndOn() throws Exception {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		idle();
		SettingFragment settings = (SettingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
		ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
		click(list, settings.findPreference("nickname_setting"));
		assertEquals(NicknameSetupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		File cached = new File(activity.getCacheDir(), "img.cache");
		java.nio.file.Files.write(cached.toPath(), new byte[4096]);
		click(list, settings.findPreference("clear_cache"));
		assertFalse(cached.exists());
		assertEquals("0.00K", settings.findPreference("clear_cache").getSummary());

		click(list, settings.findPreference("download_path"));
		AlertDialog paths = ShadowAlertDialog.getLatestAlertDialog();
		paths.getListView().performItemClick(null, 0, 0);
		paths.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals(StorageUtils.getStorageList().get(0).path, prefs.getString("storage_root", null));
		assertTrue(settings.findPreference("download_path").getSummary().toString().endsWith("/tortefen/video/"));

		// push was started (the push receiver set the flag); switching it off stops it
		app.getSharedPreferences("zbb_push", 0).edit().putBoolean("is_push_start", true).commit();
		click(list, settings.findPreference("alarm_setting"));
		assertFalse(prefs.getBoolean("alarm_setting", true));
		assertFalse(app.getSharedPreferences("zbb_push", 0).getBoolean("is_push_start", true));
		click(list, settings.findPreference("alarm_setting"));
		assertTrue(prefs.getBoolean("alarm_setting", false));

		click(list, settings.findPreference("check_version"));
		idle();
		assertEquals("您已经安装了最新的版本", ShadowToast.getTextOfLatestToast());
	}

	/** Clicks a preference's row as the user would. */
	private static void click(ListView list, Preference preference) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == preference) {
				list.performItemClick(null, i, i);
			}
		}
	}
}
