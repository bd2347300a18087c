package com.veldaro.sports;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cengalabs.flatui.views.FlatButton;
import com.cengalabs.flatui.views.FlatEditText;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.fragment.AdvancedCommentFragment;
import com.veldaro.sports.fragment.MatchCastFragment;
import com.veldaro.sports.fragment.MatchDataFragment;
import com.veldaro.sports.fragment.MatchFormationFragment;
import com.veldaro.sports.fragment.MatchGuessFragment;
import com.veldaro.sports.fragment.MatchLiveTvFragment;
import com.veldaro.sports.fragment.MatchReportFragment;
import com.veldaro.sports.fragment.MatchVideoFragment;
import com.veldaro.sports.models.GameDetail;
import com.veldaro.sports.models.GameRichPost;
import com.veldaro.sports.parser.GameDetailJsonParser;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.OptionHelper;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbStringRequest;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The match detail hub: a header with the teams and the score, and one tab per entry of the
 * parsed "newNavV4" (live TV, text cast, box score, formation, reports, videos, guessing,
 * comments). The comment tab takes its text from this screen's input bar.
 */
public class GameDetailActivity extends BaseActivity {

	private TextView mHostName;
	private TextView mGuestName;
	private TextView mScore;
	private TextView mStatus;
	private ImageView mHostLogo;
	private ImageView mGuestLogo;
	private ProgressBar mLoading;
	private TabPageIndicator mIndicator;
	private ViewPager mPager;
	private View hotCommView;
	private FlatEditText hotCommEdit;
	private FlatButton mSendBtn;

	private String mGameSid;
	private boolean isNotification = false;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private List<String> mTitles = new ArrayList<String>();
	private AdvancedCommentFragment mCommentFragment;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_detail);
		mHostName = (TextView) findViewById(R.id.host_name);
		mGuestName = (TextView) findViewById(R.id.guest_name);
		mScore = (TextView) findViewById(R.id.game_score);
		mStatus = (TextView) findViewById(R.id.game_status);
		mHostLogo = (ImageView) findViewById(R.id.host_logo);
		mGuestLogo = (ImageView) findViewById(R.id.guest_logo);
		mLoading = (ProgressBar) findViewById(R.id.loading);
		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mPager = (ViewPager) findViewById(R.id.pager);
		hotCommView = findViewById(R.id.hotcommentview);
		hotCommEdit = (FlatEditText) findViewById(R.id.click_edite);
		mSendBtn = (FlatButton) findViewById(R.id.send_icon);
		mSendBtn.setOnClickListener(sendBtnListener);
		hotCommView.setVisibility(View.GONE);

		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getIntent().getExtras().getString("game_name"));

		// Bound at once, empty: the indicator can't be measured without its pager. The tabs come
		// with the detail.
		mPager.setAdapter(new DetailPagerAdapter(getSupportFragmentManager()));
		mIndicator.setViewPager(mPager);

		isNotification = getIntent().getExtras().getBoolean("is_notification", false);
		mGameSid = getIntent().getExtras().getString("game_sid");
		loadDetailData(mGameSid);
	}

	/**
	 * Reminder results of the push service arrive here while this screen is on top: the local
	 * subscription record follows them, as in the match list.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String action = intent.getStringExtra("action");
		int programId = intent.getIntExtra("programId", 0);
		if (action == null) {
			return;
		}
		boolean success = intent.getIntExtra("errorCode", -1) == 0 && programId > 0;
		initDbHandler();
		if (action.equals("onDelTags")) {
			if (success) {
				dbHandler.deleteSubScInfo(programId);
			}
			Toast.makeText(this, success ? "取消提醒成功" : "取消提醒失败", Toast.LENGTH_SHORT).show();
		} else if (action.equals("onSetTags")) {
			if (success) {
				dbHandler.addSubScInfo(programId);
			}
			Toast.makeText(this, success ? "设置提醒成功" : "设置提醒失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void loadDetailData(String sid) {
		ZbbStringRequest jsonObjReq = new ZbbStringRequest(this, Request.Method.GET,
				Config.GAME_DETAIL_URL + sid, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mLoading.setVisibility(View.GONE);
						GameDetailJsonParser parser = new GameDetailJsonParser();
						parser.parseContent(response, GameDetailActivity.this);
						if (parser.getGameDetail() == null) {
							Toast.makeText(GameDetailActivity.this, "服务器返回异常，请稍后重试", Toast.LENGTH_SHORT).show();
							return;
						}
						renderDetail(parser);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoading.setVisibility(View.GONE);
						Toast.makeText(GameDetailActivity.this, "网络貌似不给力哦", Toast.LENGTH_SHORT).show();
					}
				});
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}

	private void renderDetail(GameDetailJsonParser parser) {
		GameDetail detail = parser.getGameDetail();
		mHostName.setText(detail.hostName);
		mGuestName.setText(detail.guestName);
		mScore.setText(detail.hostScore + " : " + detail.guestScore);
		mStatus.setText(detail.restTime);
		imageLoader.displayImage(detail.hostLogo, mHostLogo);
		imageLoader.displayImage(detail.guestLogo, mGuestLogo);

		for (HashMap<String, String> nav : parser.getNewNav()) {
			Fragment fragment = createTab(nav.get("type"), detail, parser);
			if (fragment != null) {
				mFragments.add(fragment);
				mTitles.add(nav.get("name"));
			}
		}
		if (mCommentFragment != null) {
			hotCommView.setVisibility(View.VISIBLE);
		}
		mPager.getAdapter().notifyDataSetChanged();
		mIndicator.notifyDataSetChanged();
	}

	/**
	 * One tab of newNavV4, filled with what the detail document holds for it; null for a type this
	 * screen has no tab for.
	 */
	private Fragment createTab(String type, GameDetail detail, GameDetailJsonParser parser) {
		Bundle args = new Bundle();
		if ("tvs".equals(type)) {
			MatchLiveTvFragment tvFragment = new MatchLiveTvFragment();
			args.putString(MatchLiveTvFragment.ARG_SID, detail.gameSid);
			tvFragment.setArguments(args);
			tvFragment.setTvList(parser.getGameTvList());
			return tvFragment;
		} else if ("live".equals(type)) {
			MatchCastFragment castFragment = new MatchCastFragment();
			args.putString("game_id", detail.id);
			args.putString("hteamId", String.valueOf(detail.hostTeamId));
			args.putString("gteamId", String.valueOf(detail.guestTeamId));
			castFragment.setArguments(args);
			castFragment.setGameCastList(parser.gameCastList);
			return castFragment;
		} else if ("nbaBoxscore".equals(type)) {
			MatchDataFragment dataFragment = new MatchDataFragment();
			args.putString("bbboo_id", detail.id);
			dataFragment.setArguments(args);
			dataFragment.setBasketballStatis(parser.getBbStatic());
			return dataFragment;
		} else if ("formation".equals(type)) {
			MatchFormationFragment formationFragment = MatchFormationFragment.newInstance(detail.id);
			formationFragment.setSoccerFormation(parser.getSoccerFomation());
			return formationFragment;
		} else if ("report".equals(type)) {
			MatchReportFragment reportFragment = new MatchReportFragment();
			reportFragment.setGameReportsList(parser.getGameNewsList());
			return reportFragment;
		} else if ("highlights".equals(type) || "recording".equals(type)) {
			MatchVideoFragment videoFragment = MatchVideoFragment.newInstance("highlights".equals(type) ? 0 : 1);
			videoFragment.setGameVideoList("highlights".equals(type) ? parser.getGameHighlightList()
					: parser.getGameRecordingList());
			return videoFragment;
		} else if ("guess".equals(type)) {
			MatchGuessFragment guessFragment = MatchGuessFragment.newInstance(detail.id);
			guessFragment.setmGuessDetail(parser.getGuessDetail());
			return guessFragment;
		} else if ("comment".equals(type)) {
			mCommentFragment = AdvancedCommentFragment.newInstance(detail.commentSid);
			return mCommentFragment;
		}
		Utils.printLog(TAG, "no tab for nav type " + type);
		return null;
	}

	private View.OnClickListener sendBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String text = hotCommEdit.getText().toString();
			if (text.equals("")) {
				Toast.makeText(GameDetailActivity.this, "评论不能为空哦,亲！", Toast.LENGTH_SHORT).show();
			} else if (!Application.verified) {
				startLoginActivity(true);
			} else {
				String nickname = OptionHelper.readString(GameDetailActivity.this, R.string.option_username, null);
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(hotCommEdit.getWindowToken(), 0);
				GameRichPost curPost = mCommentFragment.getCurPost();
				if (curPost != null) {
					mCommentFragment.replyCurComm(nickname, text, curPost.getId());
				} else {
					mCommentFragment.pubNewComm(nickname, text);
				}
			}
		}
	};

	/**
	 * The comment tab asks for a reply to userName: the input then addresses that user.
	 */
	public void setCommEditByUserReply(String userName) {
		hotCommEdit.setText("");
		hotCommEdit.setHint("回复 " + userName + ":");
		hotCommEdit.requestFocus();
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(hotCommEdit, 0);
	}

	/**
	 * The enabled state doubles as the in-flight flag, as in CircleDetailActivity.
	 */
	public void showSendLoadingView() {
		if (mSendBtn.isEnabled()) {
			mSendBtn.setEnabled(false);
			mSendBtn.setText("发送中");
		}
	}

	public void hideSendLoadingView() {
		if (!mSendBtn.isEnabled()) {
			mSendBtn.setEnabled(true);
			mSendBtn.setText("发送");
		}
	}

	public void resetHotCommEdit() {
		hotCommEdit.setText("");
		hotCommEdit.setHint("我来说两句..");
	}

	public void selectCommentTab() {
		mPager.setCurrentItem(mFragments.indexOf(mCommentFragment));
	}

	private class DetailPagerAdapter extends FragmentPagerAdapter {

		public DetailPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}
	}

	@Override
	public int getTitleResourceId() {
		return 0;
	}

	/**
	 * Opened from a notification, Back goes to the main screen, as in the other detail screens.
	 */
	@Override
	public void onBackPressed() {
		if (isNotification) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
