package com.veldaro.sports;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.EditText;
import com.veldaro.sports.models.User;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldaro.server.StandInServer;
import com.veldaro.sports.adapters.CircleDetailAdapter;
import com.veldaro.sports.adapters.CircleItemAdapter;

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
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The circle tab's jobs against the server's stand-in with its sample data, through the
 * screens as the program opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {

	private StandInServer server;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void startServer() throws Exception {
		server = SampleServer.start("stubs/server-data");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void circleTabListsCirclesAndRecommendedTopics() throws Exception {
		Activity main = HomeJobsTest.mainPage(3, 0);
		ListView circles = listOf(waitFor(main, "湖人圈"));
		circles.performItemClick(circles.getChildAt(0), 0, 0);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(CircleActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("c1", opened.getStringExtra(CircleActivity.EXTRA_GROUP_SID));

		main = HomeJobsTest.mainPage(3, 1);
		ListView topics = listOf(waitFor(main, "詹姆斯三双，大家怎么看？"));
		topics.performItemClick(topics.getChildAt(0), 0, 0);
		assertEquals("s5001", shadowOf(main).getNextStartedActivity().getStringExtra("extraCircleDetailSid"));
	}

	@Test
	public void circleShowsItsTopicsInBothOrdersAndLikesAndReportsOne() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleActivity.class)
				.putExtra(CircleActivity.EXTRA_GROUP_SID, "c1");
		Activity circle = Robolectric.buildActivity(CircleActivity.class, intent).setup().get();
		waitFor(circle, "共发表帖子2个");
		ListView topics = listOf(waitFor(circle, "今晚谁是MVP？"));
		assertEquals("今晚谁是MVP？", firstTitle(topics));
		// last published first
		((Spinner) circle.findViewById(R.id.toolbar_spinner)).setSelection(1);
		for (int i = 0; i < 200 && !"现场照片".equals(firstTitle(topics)); i++) {
			idle();
		}
		assertEquals("现场照片", firstTitle(topics));

		// the second topic's row (after the header): its comment button opens the popup
		topics.getAdapter().getView(2, null, topics).findViewById(R.id.commbtn).performClick();
		choose("赞");
		waitForRequest("GET api/circle/like/sid/s5001");
		topics.getAdapter().getView(2, null, topics).findViewById(R.id.commbtn).performClick();
		choose("举报");
		waitForRequest("GET api/circle/report/sid/s5001");
	}

	@Test
	public void topicThreadTakesAReplyThatTheServerKeeps() throws Exception {
		CircleDetailActivity topic = Robolectric.buildActivity(CircleDetailActivity.class, new Intent()
				.putExtra("extraCircleDetailSid", "s5001")).setup().get();
		waitFor(topic, "当然是詹姆斯");
		// scrolled to its end, the thread asks for the posts after the last one: there are none
		RecyclerView thread = (RecyclerView) topic.findViewById(R.id.recyclerview);
		CircleDetailAdapter posts = (CircleDetailAdapter) thread.getAdapter();
		thread.scrollToPosition(posts.getItemCount() - 1);
		for (int i = 0; i < 200 && !topic.isFinish; i++) {
			idle();
		}
		assertEquals(posts.getHeaderElemNum() + 2, posts.getItemCount());
		assertEquals("当然是詹姆斯", posts.getItem(posts.getItemCount() - 1).getContent());

		EditText edit = (EditText) topic.findViewById(R.id.click_edite);
		edit.setText("我也选詹姆斯");
		topic.findViewById(R.id.send_icon).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(topic).getNextStartedActivity().getComponent().getClassName());

		signIn(0);
		edit.setText("");
		topic.findViewById(R.id.send_icon).performClick();
		assertEquals("评论不能为空哦,亲！", ShadowToast.getTextOfLatestToast());
		edit.setText("我也选詹姆斯");
		topic.findViewById(R.id.send_icon).performClick();
		waitFor(topic, "我也选詹姆斯");
		assertTrue(get("api/post/list/itemsid/topic_s5001/limit/20/start/0/order/0").contains("我也选詹姆斯"));
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "h240dp")
	public void topicThreadAsksForItsNextPageAgainAfterAFailedOne() throws Exception {
		// the thread has one more, older post, which the stand-in serves once it is back
		File data = copyOfSampleData();
		File doc = new File(data, "api/post/list/itemsid/topic_s5001.json");
		com.google.gson.JsonObject thread = com.google.gson.JsonParser.parseString(
				org.apache.commons.io.FileUtils.readFileToString(doc, "UTF-8")).getAsJsonObject();
		com.google.gson.JsonObject older = thread.getAsJsonArray("list").get(1).getAsJsonObject().deepCopy();
		older.addProperty("id", 6990);
		older.addProperty("content", "更早的一楼");
		thread.getAsJsonArray("list").add(older);
		org.apache.commons.io.FileUtils.writeStringToFile(doc, thread.toString(), "UTF-8");

		CircleDetailActivity topic = Robolectric.buildActivity(CircleDetailActivity.class, new Intent()
				.putExtra("extraCircleDetailSid", "s5001")).setup().get();
		for (int i = 0; i < 200 && !topic.isFinish; i++) {
			idle();
		}
		int port = new URL(server.getBaseUrl()).getPort();
		server.stop();
		RecyclerView list = (RecyclerView) topic.findViewById(R.id.recyclerview);
		CircleDetailAdapter posts = (CircleDetailAdapter) list.getAdapter();
		list.scrollToPosition(posts.getItemCount() - 1);
		for (int i = 0; i < 200 && !"网络貌似不给力哦".equals(ShadowToast.getTextOfLatestToast()); i++) {
			idle();
		}
		assertEquals("网络貌似不给力哦", ShadowToast.getTextOfLatestToast());

		server = new StandInServer(data, port);
		list.scrollToPosition(0);
		for (int i = 0; i < 200 && !"更早的一楼".equals(posts.getItem(posts.getItemCount() - 1).getContent()); i++) {
			idle();
		}
		assertEquals("更早的一楼", posts.getItem(posts.getItemCount() - 1).getContent());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void newTopicWithTwoPhotosShowsInItsCircle() throws Exception {
		Activity circle = Robolectric.buildActivity(CircleActivity.class, new Intent()
				.putExtra(CircleActivity.EXTRA_GROUP_SID, "c1")).setup().get();
		waitFor(circle, "今晚谁是MVP？");
		circle.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
		assertEquals(LoginActivity.class.getName(), shadowOf(circle).getNextStartedActivity().getComponent().getClassName());
		signIn(0);
		circle.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
		Intent create = shadowOf(circle).getNextStartedActivity();
		Activity editor = Robolectric.buildActivity(CircleMsgCreateActivity.class, create).setup().get();

		// two photos from the gallery picker
		editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_insert_img));
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		ArrayList<String> photos = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			File photo = new File(editor.getCacheDir(), "photo" + i + ".png");
			FileOutputStream out = new FileOutputStream(photo);
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			photos.add(photo.getPath());
		}
		// and a damaged one, which is left out
		File damaged = new File(editor.getCacheDir(), "photo2.png");
		org.apache.commons.io.FileUtils.writeStringToFile(damaged, "not a picture", "UTF-8");
		photos.add(damaged.getPath());
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, photos));

		editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_send));
		assertEquals("帖子内容不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((EditText) editor.findViewById(R.id.title_edit)).setText("赛后合影");
		((EditText) editor.findViewById(R.id.content_edit)).setText("两张现场照片");
		editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_send));
		for (int i = 0; i < 200 && !editor.isFinishing(); i++) {
			idle();
		}
		String posted = server.recorded.get(server.recorded.size() - 1);
		assertTrue(posted, posted.startsWith("POST api/circle/create") && posted.contains("gid=c1")
				&& posted.contains("upload_pic_0=") && posted.contains("upload_pic_1=") && !posted.contains("upload_pic_2="));

		shadowOf(circle).receiveResult(create, shadowOf(editor).getResultCode(), null);
		ListView topics = listOf(waitFor(circle, "赛后合影"));
		topics.performItemClick(null, 1, 1);
		Activity opened = Robolectric.buildActivity(CircleDetailActivity.class, shadowOf(circle).getNextStartedActivity()).setup().get();
		waitFor(opened, "两张现场照片");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void photoACameraSavedInItsFileIsAttachedToTheNewTopic() throws Exception {
		signIn(0);
		Activity editor = Robolectric.buildActivity(CircleMsgCreateActivity.class, new Intent()
				.putExtra(CircleActivity.EXTRA_GROUP_SID, "c1")).setup().get();
		editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_insert_img));
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		Intent camera = shadowOf(editor).getNextStartedActivity();
		// the camera writes to the address it was given and answers with no "data" bitmap
		java.io.OutputStream out = editor.getContentResolver().openOutputStream(
				(android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT));
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ViewGroup photos = (ViewGroup) editor.findViewById(R.id.img_container);
		int shown = photos.getChildCount();
		shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertEquals(shown + 1, photos.getChildCount());
	}

	@Test
	public void commentsOnANewsItemAVideoAndAnAlbumAreReadAndPosted() throws Exception {
		signIn(0);
		Activity news = Robolectric.buildActivity(NativeNewsDetailActivity.class, new Intent()
				.putExtra("news_sid", "n2001")).setup().get();
		news.findViewById(R.id.comm_btn).performClick();
		comment(shadowOf(news).getNextStartedActivity(), "勇士防守还是差一点");

		NewVideoDetailActivity video = Robolectric.buildActivity(NewVideoDetailActivity.class, new Intent()
				.putExtra("video_sid", "v3001")).setup().get();
		video.showInputEditText();
		comment(shadowOf(video).getNextStartedActivity(), "第二个进球太漂亮了");

		Activity album = Robolectric.buildActivity(GalleryActivity.class, new Intent()
				.putExtra("album_sid", "p4001")).setup().get();
		album.findViewById(R.id.base_action_comm_btn).performClick();
		comment(shadowOf(album).getNextStartedActivity(), "这张抓拍绝了");
	}

	@Test
	public void replyingToALatestCommentBelowTheHotOnesAddressesThatComment() throws Exception {
		signIn(0);
		Activity comments = Robolectric.buildActivity(CommentReplyActivity.class, new Intent().putExtra("abs_title", "评论")
				.putExtra("post_item_id", "news_n2001").putExtra("reply_comm_text", "").putExtra("reply_id", 7102)).setup().get();
		waitFor(comments, "勇士防守还是差一点");
		assertEquals("回复 demo:", ((EditText) comments.findViewById(R.id.click_edite)).getHint().toString());
	}

	@Test
	public void commentPostedElsewhereComesInFrontOnASwipeAndPagingGoesOnFromTheOldest() throws Exception {
		Activity comments = Robolectric.buildActivity(CommentReplyActivity.class, new Intent().putExtra("abs_title", "评论")
				.putExtra("post_item_id", "news_n2001").putExtra("reply_comm_text", "")).setup().get();
		ListView list = listOf(waitFor(comments, "勇士防守还是差一点"));
		java.net.HttpURLConnection post = (java.net.HttpURLConnection) new URL(server.getBaseUrl() + "api/post/create").openConnection();
		post.setDoOutput(true);
		post.getOutputStream().write("sid=news_n2001&cnt=刚看完比赛".getBytes("UTF-8"));
		assertEquals(200, post.getResponseCode());

		((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) ((android.support.v4.app.FragmentActivity) comments)
				.getSupportFragmentManager().getFragments().get(0)).onRefresh();
		for (int i = 0; i < 200 && list.getAdapter().getCount() < 4; i++) {
			idle();
		}
		assertEquals("刚看完比赛", ((com.veldaro.sports.models.GameRichPost) list.getAdapter().getItem(0)).getContent());
		assertEquals("老詹太稳了！", ((com.veldaro.sports.models.GameRichPost) list.getAdapter().getItem(3)).getContent());
	}

	@Test
	public void adminActionsReachTheServer() throws Exception {
		signIn(9);
		Activity circle = Robolectric.buildActivity(CircleActivity.class, new Intent()
				.putExtra(CircleActivity.EXTRA_GROUP_SID, "c1")).setup().get();
		ListView topics = listOf(waitFor(circle, "今晚谁是MVP？"));
		topics.getAdapter().getView(1, null, topics).findViewById(R.id.popup_menu).performClick();
		choose("推荐");
		waitForRequest("POST api/circle/recommendtopic {method=del, sid=s5001}");

		// replies under a sock-puppet account picked in the toolbar
		Activity topic = Robolectric.buildActivity(CircleDetailActivity.class, new Intent()
				.putExtra("extraCircleDetailSid", "s5001")).setup().get();
		waitFor(topic, "当然是詹姆斯");
		Spinner majias = (Spinner) topic.findViewById(R.id.toolbar_spinner);
		for (int i = 0; i < 200 && majias.getCount() < 2; i++) {
			idle();
		}
		majias.setSelection(1);
		((EditText) topic.findViewById(R.id.click_edite)).setText("管理员来了");
		topic.findViewById(R.id.send_icon).performClick();
		waitForRequest("POST api/post/createbymajia");
		waitFor(topic, "管理员来了");
		assertTrue(server.recorded.toString(), server.recorded.toString().contains("majiaId=901"));

		// the deleted topic leaves the circle's list, which reloads
		topics.getAdapter().getView(1, null, topics).findViewById(R.id.popup_menu).performClick();
		choose("删除");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitForRequest("GET api/circle/delete/sid/s5001");
		for (int i = 0; i < 200 && "今晚谁是MVP？".equals(firstTitle(topics)); i++) {
			idle();
		}
		assertEquals("已删除", ShadowToast.getTextOfLatestToast());
		assertEquals("现场照片", firstTitle(topics));
	}

	@Test
	public void adminCommentSentWithNoAccountListGoesOutUnderTheirOwnName() throws Exception {
		File data = copyOfSampleData();
		new File(data, "api/post/majias.json").delete();
		server.stop();
		server = SampleServer.start(data.getPath());
		signIn(9);
		Activity topic = Robolectric.buildActivity(CircleDetailActivity.class, new Intent()
				.putExtra("extraCircleDetailSid", "s5001")).setup().get();
		waitFor(topic, "当然是詹姆斯");
		((EditText) topic.findViewById(R.id.click_edite)).setText("管理员来了");
		topic.findViewById(R.id.send_icon).performClick();
		waitForRequest("POST api/post/create ");
	}

	@Test
	public void myTopicsOpenFromMyPage() throws Exception {
		signIn(0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.mTabHost.setCurrentTab(4);
		shadowOf(getMainLooper()).idle();
		main.findViewById(R.id.home_tapbar_people_layout1).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(MyCircleActivity.class.getName(), opened.getComponent().getClassName());
		Activity mine = Robolectric.buildActivity(MyCircleActivity.class, opened).setup().get();
		ListView topics = listOf(waitFor(mine, "主场气氛太好了"));
		topics.performItemClick(topics.getChildAt(0), 0, 0);
		assertEquals("s5002", shadowOf(mine).getNextStartedActivity().getStringExtra("extraCircleDetailSid"));
	}

	/** Reads the comments the item's screen opened, then posts one that the list then serves. */
	private void comment(Intent opened, String existing) throws Exception {
		assertEquals(CommentReplyActivity.class.getName(), opened.getComponent().getClassName());
		Activity comments = Robolectric.buildActivity(CommentReplyActivity.class, opened).setup().get();
		waitFor(comments, existing);
		String text = "说得好 " + opened.getStringExtra("post_item_id");
		((EditText) comments.findViewById(R.id.click_edite)).setText(text);
		comments.findViewById(R.id.send_icon).performClick();
		waitFor(comments, text);
		comments = Robolectric.buildActivity(CommentReplyActivity.class, opened).setup().get();
		waitFor(comments, text);
	}

	private File copyOfSampleData() throws Exception {
		File data = folder.newFolder();
		org.apache.commons.io.FileUtils.copyDirectory(new File("stubs/server-data"), data);
		return data;
	}

	private void signIn(int privileges) {
		User user = new User();
		user.id = "1";
		user.screenName = "demo";
		user.privileges = privileges;
		Application.updateAccountInfo(RuntimeEnvironment.getApplication(), user, false, null);
	}

	private String get(String path) throws Exception {
		InputStream in = new URL(server.getBaseUrl() + path).openStream();
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	/** Lets the answers come in until the stand-in has recorded a request that starts so. */
	private void waitForRequest(String start) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (String request : server.recorded) {
				if (request.startsWith(start)) {
					return;
				}
			}
			idle();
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

	/** Lets the stand-in's answers come in for a moment. */
	private static void idle() throws InterruptedException {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
		Thread.sleep(20);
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
		if (view instanceof TextView && !(view instanceof EditText) && text.equals(((TextView) view).getText().toString())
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
