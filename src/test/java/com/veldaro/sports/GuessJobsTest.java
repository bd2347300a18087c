package com.veldaro.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.veldaro.sports.AccountJobsTest.texts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldaro.server.StandInServer;
import com.veldaro.sports.dao.DaoMaster;
import com.veldaro.sports.dao.GuessRecord;
import com.veldaro.sports.fragment.MatchGuessFragment;
import com.veldaro.sports.models.GuessVote;
import com.veldaro.sports.models.MatchGuessDetail;
import com.veldaro.sports.models.User;
import com.veldaro.sports.utils.OptionHelper;

import java.io.FileReader;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The guessing jobs against the server's stand-in and its sample data, signed in as its
 * user demo (1200 coins): guesses on match g1001's guess tab, a comment on one's guess, the
 * history, and the coin page with its tasks, coin detail and ranks.
 */
@RunWith(RobolectricTestRunner.class)
public class GuessJobsTest {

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

	private void signIn() {
		User demo = new User();
		demo.id = "1";
		demo.screenName = "demo";
		demo.reward = 1200;
		Application.updateAccountInfo(app, demo, false, null);
	}

	private void idle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** What a list shows: each row its adapter gives. */
	private static String rows(ListView list) {
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			all.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return all.toString();
	}

	private int coins() {
		return OptionHelper.readInt(app, R.string.option_reward, 0);
	}

	private <T extends Activity> T open(Class<T> cls, Intent in) throws Exception {
		T activity = Robolectric.buildActivity(cls, in).setup().get();
		idle();
		return activity;
	}

	private Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The guess tab of match g1001's detail. */
	private View guessTab() throws Exception {
		Intent in = new Intent(app, GameDetailActivity.class).putExtra("game_sid", "g1001").putExtra("game_name", "湖人vs勇士");
		ViewPager pager = (ViewPager) open(GameDetailActivity.class, in).findViewById(R.id.pager);
		assertEquals("竞猜", pager.getAdapter().getPageTitle(2));
		pager.setCurrentItem(2);
		idle();
		return ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView();
	}

	private List<GuessRecord> records() {
		return new DaoMaster(new DaoMaster.DevOpenHelper(app, "guess-records-db", null).getWritableDatabase())
				.newSession().getGuessRecordDao().loadAll();
	}

	/** Bets the amount at {@code choice} of the dialog that the first vote's button opens. */
	private void vote(ListView votes, int button, int choice) throws Exception {
		votes.getAdapter().getView(0, null, votes).findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(choice);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Focusing a score field opens the number picker, whose button writes the number picked. */
	private void pickScore(GuessWonActivity won, int field, int score) throws Exception {
		won.findViewById(field).requestFocus();
		idle();
		Dialog picker = ((DialogFragment) won.getSupportFragmentManager().findFragmentByTag("tag")).getDialog();
		((NumberPicker) picker.findViewById(R.id.numberPicker)).setValue(score);
		((AlertDialog) picker).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
	}

	/** Places a win/draw/loss (drawbtn) or exact-score guess from the guess tab's join button. */
	private Intent placeWonGuess(View tab, int joinBtn) throws Exception {
		tab.findViewById(joinBtn).performClick();
		GuessWonActivity won = open(GuessWonActivity.class, started((Activity) tab.getContext()));
		if (joinBtn == R.id.join_btn) {
			won.findViewById(R.id.drawbtn).performClick();
		} else {
			pickScore(won, R.id.score1, 2);
			pickScore(won, R.id.score2, 1);
		}
		((SeekBar) won.findViewById(R.id.seekbar)).setProgress(4);
		won.findViewById(R.id.betbtn).performClick();
		idle();
		assertTrue(won.isFinishing());
		return started(won);
	}

	@Test
	public void voteOnTheMatchTakesTheBetAndKeepsTheRecord() throws Exception {
		signIn();
		View tab = guessTab();
		ListView votes = (ListView) tab.findViewById(android.R.id.list);
		assertTrue(rows(votes).contains("谁将获胜？"));
		vote(votes, R.id.optBtn1, 2);

		assertEquals("投注成功，您的账户还剩1150金币", ShadowToast.getTextOfLatestToast());
		assertEquals(1150, coins());
		GuessRecord rec = records().get(0);
		assertEquals("gv1", rec.getGuess_sid());
		assertEquals(Integer.valueOf(1), rec.getGuess_option_id());
		assertEquals(Integer.valueOf(50), rec.getBet());
		assertTrue(rows(votes).contains("我猜“湖人”，投注50金币"));
	}

	@Test
	public void voteBeyondTheCoinsIsRefusedByTheServer() throws Exception {
		signIn();
		ListView votes = (ListView) guessTab().findViewById(android.R.id.list);
		vote(votes, R.id.optBtn1, 4);
		vote(votes, R.id.optBtn2, 4);
		assertEquals(200, coins());
		vote(votes, R.id.optBtn2, 4);

		assertEquals("金币不足，请完成任务赚些金币再来投注吧", ShadowToast.getTextOfLatestToast());
		assertEquals(200, coins());
		assertEquals(1, records().size());
		assertEquals(Integer.valueOf(1000), records().get(0).getBet());
	}

	@Test
	public void winDrawLossAndExactScoreGuessesTakeTheirBets() throws Exception {
		signIn();
		View tab = guessTab();
		Intent comment = placeWonGuess(tab, R.id.join_btn);
		assertEquals(1150, coins());
		assertEquals(GuessCommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals(2, comment.getIntExtra("extraGuessRes", 0));

		comment = placeWonGuess(tab, R.id.score_join_btn);
		assertEquals(1100, coins());
		assertEquals(2, comment.getIntExtra("extraGuessHscore", 0));
		List<GuessRecord> recs = records();
		assertEquals(2, recs.size());
		assertEquals("gw1001", recs.get(0).getGuess_sid());
		assertEquals(GuessRecord.TYPE_GAME_WON, recs.get(0).getGuess_type());
		assertEquals("gs1001", recs.get(1).getGuess_sid());
		assertEquals(Integer.valueOf(2), recs.get(1).getGuess_home_score());

		// refreshed, the tab sums up one's guesses and their payouts
		((MatchGuessFragment) ((ViewPager) tab.getParent()).getAdapter().instantiateItem((ViewPager) tab.getParent(), 2)).onRefresh();
		idle();
		String shown = texts(tab);
		assertTrue(shown, shown.contains("我猜(平),投注50金币\n预期奖金：500~500") && shown.contains("我猜(2：1),投注50金币\n预期奖金：125~125"));
	}

	@Test
	public void scorePickerOpenWhenTheScreenIsRecreatedWritesTheScoreAndLeavesNoDeadCopy() throws Exception {
		signIn();
		View tab = guessTab();
		tab.findViewById(R.id.score_join_btn).performClick();
		ActivityController<GuessWonActivity> screen = Robolectric.buildActivity(GuessWonActivity.class,
				started((Activity) tab.getContext())).setup();
		screen.get().findViewById(R.id.score1).requestFocus();
		idle();
		screen.recreate();
		idle();
		GuessWonActivity won = screen.get();
		Dialog picker = ((DialogFragment) won.getSupportFragmentManager().findFragmentByTag("tag")).getDialog();
		((NumberPicker) picker.findViewById(R.id.numberPicker)).setValue(3);
		((AlertDialog) picker).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("3", ((TextView) won.findViewById(R.id.score1)).getText().toString());
		assertNull(won.getSupportFragmentManager().findFragmentByTag("tag"));
	}

	@Test
	public void commentOnOnesGuessIsPosted() throws Exception {
		signIn();
		Intent in = placeWonGuess(guessTab(), R.id.join_btn);
		GuessCommentActivity activity = open(GuessCommentActivity.class, in);
		String shown = texts(activity.findViewById(R.id.fragment_main));
		assertTrue(shown, shown.contains("湖人 vs 勇士") && shown.contains("平") && shown.contains("50"));
		((EditText) activity.findViewById(R.id.comment)).setText("平局见");
		activity.findViewById(R.id.commbtn).performClick();
		idle();

		assertEquals("评论发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		// shown as the content of the guess in its history
		in = new Intent(app, GuessHistoryActivity.class).putExtra("argMode", 2).putExtra("argSid", "gw1001");
		String history = rows((ListView) open(GuessHistoryActivity.class, in).findViewById(android.R.id.list));
		assertTrue(history, history.startsWith("demo") && history.contains("平局见"));
	}

	@Test
	public void historyListsTheGuessesPlaced() throws Exception {
		signIn();
		View tab = guessTab();
		placeWonGuess(tab, R.id.join_btn);
		placeWonGuess(tab, R.id.score_join_btn);
		vote((ListView) tab.findViewById(android.R.id.list), R.id.optBtn1, 2);

		Intent in = new Intent(app, GuessHistoryActivity.class).putExtra("argMode", 2).putExtra("argSid", "gw1001");
		String won = rows((ListView) open(GuessHistoryActivity.class, in).findViewById(android.R.id.list));
		assertTrue(won, won.startsWith("demo") && won.contains("猜胜负(平) 50金币"));
		in.putExtra("argSid", "gs1001");
		String score = rows((ListView) open(GuessHistoryActivity.class, in).findViewById(android.R.id.list));
		assertTrue(score, score.contains("猜比分(2:1) 50金币"));

		// the match's whole history, from the guess tab, and the tab reopened list them too, the vote with them
		tab.findViewById(R.id.loading_more).performClick();
		in = started((Activity) tab.getContext());
		String all = rows((ListView) open(GuessHistoryActivity.class, in).findViewById(android.R.id.list));
		assertTrue(all, all.startsWith("demo") && all.contains("猜比分(2:1) 50金币") && all.contains("猜胜负(平) 50金币")
				&& all.contains("湖人主场必胜") && all.contains("答题竞猜(湖人) 50金币") && all.contains("答题竞猜(湖人) 100金币"));
		String reopened = texts(guessTab());
		assertTrue(reopened, reopened.contains("猜比分(2:1) 50金币") && reopened.contains("答题竞猜(湖人) 50金币"));
	}

	@Test
	public void dailyTaskIsCreditedOnceADay() throws Exception {
		signIn();
		// the app opened twice today: the task's 10 coins come once
		for (int i = 0; i < 2; i++) {
			Robolectric.buildActivity(WelcomeActivity.class).setup();
			idle();
		}
		assertEquals(1210, coins());
		String shown = texts(open(GuessDetailActivity.class, new Intent(app, GuessDetailActivity.class)).findViewById(android.R.id.content));
		assertTrue(shown, shown.contains("1210") && shown.contains("已完成"));
	}

	@Test
	public void coinPageFollowsABetWithTasksDetailAndRanks() throws Exception {
		signIn();
		placeWonGuess(guessTab(), R.id.join_btn);

		// 我的 shows the coins the server now counts; its coin row opens the coin page
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.mTabHost.setCurrentTabByTag("我的");
		idle();
		View page = main.getSupportFragmentManager().findFragmentByTag("我的").getView();
		assertEquals("1150", ((TextView) page.findViewById(R.id.user_reward)).getText().toString());
		shadowOf(main).clearNextStartedActivities();
		page.findViewById(R.id.user_reward_rel_layout).performClick();
		GuessDetailActivity hub = open(GuessDetailActivity.class, started(main));
		String shown = texts(hub.findViewById(android.R.id.content));
		assertTrue(shown, shown.contains("1150") && shown.contains("未完成(0/5)") && shown.contains("1胜1负"));

		// its coin detail and 我的竞猜 show the bet first
		hub.findViewById(R.id.bonus_detail_layout).performClick();
		String detail = rows((ListView) open(BonusDetailActivity.class, started(hub)).findViewById(android.R.id.list));
		assertTrue(detail, detail.startsWith("胜负竞猜投注\n-50") && detail.contains("余额：1150金币") && detail.contains("+10"));
		hub.findViewById(R.id.my_guess_layout).performClick();
		String mine = rows((ListView) open(BonusDetailActivity.class, started(hub)).findViewById(android.R.id.list));
		assertTrue(mine, mine.startsWith("湖人 vs 勇士 胜负竞猜") && mine.contains("我猜：平(50金币)\n未开奖") && mine.contains("赢(+120)"));

		// the rankings rank the users by their coins now, and by the guesses they won
		hub.findViewById(R.id.total_rank_layout).performClick();
		String rewardRank = rows((ListView) open(GuessRankActivity.class, started(hub)).findViewById(android.R.id.list));
		assertTrue(rewardRank, rewardRank.contains("球迷小王\n5800") && rewardRank.contains("demo\n1150"));
		hub.findViewById(R.id.guess_rank_layout).performClick();
		String wonRank = rows((ListView) open(GuessRankActivity.class, started(hub)).findViewById(android.R.id.list));
		assertTrue(wonRank, wonRank.contains("球迷小王\n12") && wonRank.contains("demo\n3"));
	}

	@Test
	public void drawnScoreGuessShowsItsPayout() throws Exception {
		MatchGuessDetail detail = new Gson().fromJson(new FileReader("stubs/server-data/api/guess/program/1001.json"), MatchGuessDetail.class);
		detail.scoreInfo.status = GuessVote.STATUS_BONUS;
		detail.scoreInfo.resultHscore = 2;
		detail.scoreInfo.resultGscore = 1;
		new DaoMaster(new DaoMaster.DevOpenHelper(app, "guess-records-db", null).getWritableDatabase()).newSession()
				.getGuessRecordDao().insert(new GuessRecord(null, "gs1001", "", 0, 2, 1, GuessRecord.TYPE_GAME_SCORE, 50));
		MatchGuessFragment tab = MatchGuessFragment.newInstance("1001");
		tab.setmGuessDetail(detail);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

		// 2:1 holds 1200 of the 3000 coins bet: 50 coins pay 50 * 3000 / 1200
		assertEquals("2：1（恭喜您，您赢了125金币）", ((TextView) tab.getView().findViewById(R.id.score_guess_info)).getText().toString());
	}

	@Test
	public void guessWithoutLoginOrCoinsIsRefused() throws Exception {
		View tab = guessTab();
		tab.findViewById(R.id.join_btn).performClick();
		assertEquals("请先登录再进行操作", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), started((Activity) tab.getContext()).getComponent().getClassName());

		signIn();
		OptionHelper.updateAccountUReward(app, 5);
		tab.findViewById(R.id.score_join_btn).performClick();
		assertEquals("余额不足10金币，请完成任务赚些金币再来投注吧", ShadowToast.getTextOfLatestToast());
		assertNull(started((Activity) tab.getContext()));
		assertTrue(records().isEmpty());
	}
}
