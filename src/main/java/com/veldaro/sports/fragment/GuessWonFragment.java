/*
 * Lets a user stake coins on one match, either on the outcome (win, draw or loss) or on an exact
 * score, with the mode picked by the int "type" argument. onCreate reads the mode, the match id
 * and two parallel arrays from the arguments. onActivityCreated opens a local greenDAO database,
 * draws the arrays as a bar graph, shows the matching layout and fetches the match details with
 * Volley, which the render methods put on screen. The bet button posts the stake; on success the
 * stored coin balance is updated, a GuessRecord is saved while the database is open, and a comment
 * screen replaces the host activity.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.beardedhen.androidbootstrap.BootstrapEditText;
import com.echo.holographlibrary.Bar;
import com.echo.holographlibrary.BarGraph;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.Application;
import com.veldaro.sports.GuessCommentActivity;
import com.veldaro.sports.GuessHistoryActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.dao.DaoMaster;
import com.veldaro.sports.dao.DaoSession;
import com.veldaro.sports.dao.GuessRecord;
import com.veldaro.sports.dao.GuessRecordDao;
import com.veldaro.sports.models.GuessWinDetail;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.OptionHelper;
import com.veldaro.sports.utils.RewardUtils;
import com.veldaro.sports.utils.SuboStringRequest;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for focus on the two score fields, for the stake seek bar and
 * for every button click, so each callback branches on view id.
 */
public class GuessWonFragment extends BaseFragment
	implements View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	/**
	 * Key for the guess mode, though onCreate reads the same key as a literal string.
	 */
	public static final String ARG_TYPE = "type";
	public static final Integer TYPE_GUESS_WON = 0;
	public static final Integer TYPE_GUESS_SCORE = 1;
	/**
	 * Shared loader that fills the team logo ImageViews from the URLs in the fetched details.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private BootstrapEditText hScore;
	private BootstrapEditText aScore;
	private BootstrapEditText betTime;
	private TextView mAllBtn;
	private TextView mRestReward;
	private TextView mDeadLine;
	private Activity pActivity;
	private PickersNumberPickerFragment numberPicker;
	private ImageView mHomeIco;
	private ImageView mAwayIco;
	private BootstrapButton mBetBtn;
	private BootstrapButton mWinBtn;
	private BootstrapButton mDrawBtn;
	private BootstrapButton mLossBtn;
	private BarGraph mGraph;
	private Button mDetailMore;
	private TextView mHomeName;
	private TextView mAwayName;
	private BootstrapButton mBackBtn;
	/**
	 * Vote shares that sit index-for-index with descArr; any entry above 10 needs a description at
	 * the same index.
	 */
	private int[] percentArr;
	private String[] descArr;
	private ArrayList<Bar> mPoints;
	private TextView mPlayInstro;

	private SQLiteDatabase db;
	private ProgressDialog loadingDialog;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private GuessRecordDao guessRecDao;
	private int mType;
	private View mGuessScore;
	private View mGuessWon;
	private TextView mScDeadLine;
	private ImageView mScHomeIco;
	private ImageView mScAwayIco;
	private TextView mScHomeName;
	private TextView mScAwayName;
	private String mSid;
	/**
	 * Number of 10-coin stake steps the user can afford, set by the render methods as min(reward /
	 * 10, 99).
	 */
	private int mMax;

	/**
	 * Set by onFocusChange and read by mConfirmClickListener to decide which score field gets the
	 * picked number.
	 */
	private int curScoreId; // score1 / score2

	@Override
	public int getTitleResourceId() {
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		Utils.printLog(TAG, "args != null >> " + String.valueOf(args != null));
		if (args != null) {
			for(String key : args.keySet()) {
			    Utils.printLog(TAG, "key >> " + key);
			}
			// Bundle.getInt returns 0 for a missing key, and 0 equals TYPE_GUESS_WON, so a bundle
			// with no type opens the win/draw/loss mode.
			mType = args.getInt("type");
			Utils.printLog(TAG, "mType >> " + mType);
			mSid = args.getString("extraSid");
			descArr = args.getStringArray("extraDescArr");
			percentArr = args.getIntArray("extraPercentArr");
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept as the context for dialogs, toasts, stored options, the database and every Intent
		// this fragment starts.
		pActivity = activity;
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guess_won, null, false);
		mGuessScore = view.findViewById(R.id.layout_guess_score);
		mGuessWon = view.findViewById(R.id.layout_guess_won);

		mBetBtn = (BootstrapButton) view.findViewById(R.id.betbtn);
		mHomeIco = (ImageView) view.findViewById(R.id.iv_icon);
		mAwayIco = (ImageView) view.findViewById(R.id.iv_icon2);
		
		// score
		mScHomeIco = (ImageView) view.findViewById(R.id.sc_iv_icon);
		mScAwayIco = (ImageView) view.findViewById(R.id.sc_iv_icon2);
		mHomeName = (TextView) view.findViewById(R.id.team_name);
		mAwayName = (TextView) view.findViewById(R.id.team_name1);
		mScHomeName = (TextView) view.findViewById(R.id.sc_team_name1);
		mScAwayName = (TextView) view.findViewById(R.id.sc_team_name);
		
		mDeadLine = (TextView) view.findViewById(R.id.layout_rest);
		mScDeadLine = (TextView) view.findViewById(R.id.layout_deadline);
		mRestReward = (TextView) view.findViewById(R.id.rest_reward);
		mAllBtn = (TextView) view.findViewById(R.id.allbtn);
		mWinBtn = (BootstrapButton) view.findViewById(R.id.winbtn);
		mBackBtn = (BootstrapButton) view.findViewById(R.id.backbtn);
		mDrawBtn = (BootstrapButton) view.findViewById(R.id.drawbtn);
		mLossBtn = (BootstrapButton) view.findViewById(R.id.lossbtn);
		mDetailMore = (Button) view.findViewById(R.id.loading_more);
		mPlayInstro = (TextView) view.findViewById(R.id.play_instro);

		mBetBtn.setOnClickListener(this);
		mWinBtn.setOnClickListener(this);
		mDrawBtn.setOnClickListener(this);
		mLossBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mDetailMore.setOnClickListener(this);
		mPlayInstro.setOnClickListener(this);
		
		hScore = (BootstrapEditText) view.findViewById(R.id.score1);
		aScore = (BootstrapEditText) view.findViewById(R.id.score2);
		sBar = (SeekBar) view.findViewById(R.id.seekbar);
		betTime = (BootstrapEditText) view.findViewById(R.id.bet_time);
		// Keeps the typed stake and the seek bar in step; the bar's progress p is shown as p + 1.
		betTime.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field is skipped, so clearing the text leaves the bar where it was.
				if (!s.toString().equals("")) {
					int val = Integer.valueOf(s.toString());
					// Typing 5 sets progress 4; onProgressChanged then writes "5" back, and
					// because 5 equals 4 + 1 this check ends the loop instead of setting progress
					// again.
					if (val != (sBar.getProgress() + 1)) {
						// the text shows progress + 1
						sBar.setProgress(val - 1);
					}
				}
			}
		});
		sBar.setOnSeekBarChangeListener(this);
		hScore.setOnFocusChangeListener(this);
		aScore.setOnFocusChangeListener(this);
		mAllBtn.setOnClickListener(this);
		mPoints = new ArrayList<Bar>();
		mGraph = (BarGraph) view.findViewById(R.id.bargraph);
		
		mGraph.setUnit("%");
		// The picker is made once and reused for both score fields; its confirm listener routes
		// the value through curScoreId.
		if (numberPicker == null) {
			numberPicker = PickersNumberPickerFragment
					.newInstance(mConfirmClickListener);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState); 
		
		// The session's GuessRecordDao is what the bet callbacks use to save each placed guess.
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(pActivity, "guess-records-db", null);
		db = helper.getWritableDatabase(); 
		daoMaster = new DaoMaster(db); 
		daoSession = daoMaster.newSession();
		
		guessRecDao = daoSession.getGuessRecordDao();
		
		Utils.printLog(TAG, "percentArr.length >> " + percentArr.length);
		int otherPercent = 0;
		// Shares above 10 get their own bar, coloured by index mod 4; shares of 10 or less are
		// added into one "其他" bar. For {60, 30, 6, 4} this draws bars of 60 and 30 plus "其他" with
		// 10.
		for (int i = 0; i < percentArr.length; i++) {
			if (percentArr[i] > 10) {
				Bar d = new Bar();
				if (i % 4 == 0) {
					d.setColor(Color.parseColor("#f4842d"));
				} else if (i % 4 == 1) {
					d.setColor(Color.parseColor("#99CC00"));
				} else if (i % 4 == 2) {
					d.setColor(Color.parseColor("#8f8f8f"));
				} else {
					d.setColor(Color.parseColor("#99CC00"));
				}
				Utils.printLog(TAG, "descArr[i] >> " + descArr[i]);
				d.setName(descArr[i]);
				d.setValue(percentArr[i]);
				mPoints.add(d);
			} else {
				otherPercent += percentArr[i];
			}
		}
		
		if (otherPercent > 0) {
			Bar d = new Bar();
			d.setColor(Color.parseColor("#f37d7d"));
			d.setName("其他");
			d.setValue(otherPercent);
			mPoints.add(d);
		}
		
		// The graph is hidden when no bars were built, for example when percentArr is empty.
		if (mPoints.size() == 0) {
			mGraph.setVisibility(View.GONE);
		} else {
			mGraph.setVisibility(View.VISIBLE);
		}
		
		mGraph.appendUnit(false); 
		mGraph.setBars(mPoints); 

		// Only one of the two layouts is visible, chosen by the same mode that picks the fetch and
		// the bet request.
		if (mType == TYPE_GUESS_WON) {
			mGuessScore.setVisibility(View.GONE);
			mGuessWon.setVisibility(View.VISIBLE); 
		} else {
			mGuessScore.setVisibility(View.VISIBLE);
			mGuessWon.setVisibility(View.GONE); 
		}
		
		loadInitData();
		
	}
	
	@Override
	public void onDestroyView() {
		// The database opened in onActivityCreated is reopened when the view is created again.
		if (db != null) {
			db.close();
		}
		super.onDestroyView();
	}

	@Override
	public void loadInitData() {
		// Fetches the match details from the endpoint that matches the mode.
		if (mType == TYPE_GUESS_WON) {
			loadWonInitData();
		} else {
			loadScInitData();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void showLoadingDialog(String loadingTxt) {
		// The dialog is built once, on the first call, and reused after that, so later calls show
		// the first text; the user can cancel it.
		if (loadingDialog == null) {
			loadingDialog = ProgressDialog.show(pActivity, "", loadingTxt, true);
			loadingDialog.setCancelable(true);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * GETs the score-guess details for mSid and renders them into the score layout.
	 */
	private void loadScInitData() {
		showLoadingDialog("正在加载..");
		String url = Config.GUESS_WON_INFO_URL;
		Utils.printLog(TAG, "url >> " + url + mSid);
		StringRequest jsonObjReq = new StringRequest(Method.GET,
			Config.GUESS_SCORE_INFO_URL + mSid, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// The dialog is dismissed before parsing, so it closes even when parsing or
					// rendering fails.
					loadingDialog.dismiss();
					
					// 使用GSON库进行解析
					GsonBuilder gsonb = new GsonBuilder();
					Gson gson = gsonb.create();
					// Any exception from parsing or from renderScUiPage is caught here and shown
					// as a toast.
					GuessWinDetail gDetail = gson.fromJson(response,
							GuessWinDetail.class);
					renderScUiPage(gDetail);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(pActivity,
						"体育小站小编们正在紧张的调试，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error the user only gets a toast; nothing is rendered.
				loadingDialog.dismiss();
				Toast.makeText(pActivity,
					"网络貌似不给力哦", Toast.LENGTH_SHORT).show();
			}
		});

		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}

	/**
	 * GETs the outcome-guess details for mSid and renders them into the win/draw/loss layout.
	 */
	private void loadWonInitData() {
		showLoadingDialog("正在加载..");
		String url = Config.GUESS_WON_INFO_URL;
		Utils.printLog(TAG, "url >> " + url + mSid);
		StringRequest jsonObjReq = new StringRequest(Method.GET,
			Config.GUESS_WON_INFO_URL + mSid, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					loadingDialog.dismiss();
					
					// 使用GSON库进行解析
					GsonBuilder gsonb = new GsonBuilder();
					Gson gson = gsonb.create();
					GuessWinDetail gDetail = gson.fromJson(response,
							GuessWinDetail.class);
					renderUiPage(gDetail);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(pActivity,
						"体育小站小编们正在紧张的调试，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();
				Toast.makeText(pActivity,
					"网络貌似不给力哦", Toast.LENGTH_SHORT).show();
			}
		});

		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}

	/**
	 * A null detail is ignored. Otherwise sport and matchName are stored for use when betting, and
	 * the names, logos, deadline and vote count are shown.
	 */
	protected void renderUiPage(GuessWinDetail gDetail) {
		if (gDetail != null) {
			// 第一行
			sport = gDetail.program.sport;
			matchName = gDetail.program.homeInfo.name + " vs " + gDetail.program.guestInfo.name; 
			mHomeName.setText(gDetail.program.homeInfo.name);
			mAwayName.setText(gDetail.program.guestInfo.name);
			imageLoader.displayImage(gDetail.program.homeInfo.logo, mHomeIco);
			imageLoader.displayImage(gDetail.program.guestInfo.logo, mAwayIco);
			mDeadLine.setText(ZbbUtils
					.getFormatTimeStringForDeadline(gDetail.program.time) + "截止");
			// The balance and stake range are set only for verified users; otherwise sBar keeps
			// its layout settings.
			if (Application.verified) { // 如果已验证
				Integer reward = OptionHelper.readInt(pActivity,
						R.string.option_reward, 0);
				mRestReward.setText("剩余金币：" + reward);
				// Each step is 10 coins, so progress 0..mMax-1 means stakes 10..mMax*10. A reward
				// of 355 gives mMax 35, max 34 and stakes of 10 to 350; a reward of 2000 gives
				// 200, which is capped at 99.
				mMax = Math.min(reward / 10, 99);
				sBar.setMax(mMax - 1);
				// Progress is reset to the smallest stake only when at least one step is
				// affordable.
				if (mMax > 0) {
					sBar.setProgress(0);
				}
			}

			mDetailMore.setText(gDetail.totalVote
					+ "人参与，查看详情");

			// The draw option is offered only when sport is 1; INVISIBLE keeps its space in the
			// row.
			if (sport == 1) {
				mDrawBtn.setVisibility(View.VISIBLE);
			} else {
				mDrawBtn.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Same as renderUiPage but fills the score layout's views, and it leaves sport unchanged.
	 */
	protected void renderScUiPage(GuessWinDetail gDetail) {
		if (gDetail != null) {
			// 第一行
			matchName = gDetail.program.homeInfo.name + " vs " + gDetail.program.guestInfo.name;
			mScHomeName.setText(gDetail.program.homeInfo.name);
			mScAwayName.setText(gDetail.program.guestInfo.name);
			imageLoader.displayImage(gDetail.program.homeInfo.logo, mScHomeIco);
			imageLoader.displayImage(gDetail.program.guestInfo.logo, mScAwayIco);
			
			mScDeadLine.setText(ZbbUtils
					.getFormatTimeStringForDeadline(gDetail.program.time) + "截止");
			if (Application.verified) { // 如果已验证
				Integer reward = OptionHelper.readInt(pActivity,
						R.string.option_reward, 0);
				mRestReward.setText("剩余金币：" + reward);
				mMax = Math.min(reward / 10, 99);
				sBar.setMax(mMax - 1);
				if (mMax > 0) {
					sBar.setProgress(0);
				}
			}

			mDetailMore.setText(gDetail.totalVote
					+ "人参与，查看详情");

		}
	}

	/**
	 * Copies the picker's value into the score field last focused, as recorded in curScoreId; any
	 * other id writes nothing.
	 */
	private DialogInterface.OnClickListener mConfirmClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (curScoreId == R.id.score1) {
				hScore.setText(numberPicker.getNumberPickerVal().toString());
			} else if (curScoreId == R.id.score2) {
				aScore.setText(numberPicker.getNumberPickerVal().toString());
			}
		}
	};
	private SeekBar sBar;
	/**
	 * At most one of these three flags is true, kept so by chooseOneOption; betGameWon reads them
	 * to get the result code.
	 */
	private boolean isWin = false;
	private boolean isDraw = false;
	private boolean isLoss = false;
	private int sport;
	/**
	 * "home vs guest", built by the render methods and passed to the comment screen after a bet.
	 */
	private String matchName = "";

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Utils.printLog(TAG, "onFocusChange >> hasFocus " + hasFocus);
		// The picker opens only when a score field gains focus, not when it loses it.
		if ((v.getId() == R.id.score1 || v.getId() == R.id.score2) && hasFocus) {
			curScoreId = v.getId();
			numberPicker.show(((ActionBarActivity) pActivity)
					.getSupportFragmentManager(), "tag");
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Shows the stake in 10-coin units, so progress 0 displays 1 and stakes 10 coins.
		betTime.setText(String.valueOf(progress + 1));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.betbtn) {
			if (mType == TYPE_GUESS_WON) {
				betGameWon();
			} else {
				betGameScore();
			}
		} else if (v.getId() == R.id.winbtn) {
			// Tapping a selected option again clears all three through code 0, so the buttons act
			// as toggles.
			if (!isWin) {
				chooseOneOption(1);
			} else {
				chooseOneOption(0);
			}
		} else if (v.getId() == R.id.drawbtn) {
			if (!isDraw) {
				chooseOneOption(2);
			} else {
				chooseOneOption(0);
			}
		} else if (v.getId() == R.id.backbtn) {
			pActivity.finish();
		} else if (v.getId() == R.id.loading_more) {
			Intent in = new Intent(pActivity, GuessHistoryActivity.class);
			in.putExtra("argMode", 2); // 单个比赛历史
			in.putExtra("argType", 0); // 全部页面
			// The history screen uses this id to list guesses for this match only.
			in.putExtra("argSid", mSid);
			pActivity.startActivity(in);
		} else if (v.getId() == R.id.play_instro) {
			AlertDialog alertDialog = new AlertDialog.Builder(pActivity).create();
			alertDialog.setMessage(getResources().getString(R.string.play_instro));
			alertDialog.setButton(getResources().getString(android.R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});

			alertDialog.show();

		} else if (v.getId() == R.id.allbtn) {
			// SeekBar clamps progress to its max of mMax - 1, so this selects the largest
			// affordable stake, mMax * 10 coins.
			sBar.setProgress(mMax);
		} else if (v.getId() == R.id.lossbtn) {
			if (!isLoss) {
				chooseOneOption(3);
			} else {
				chooseOneOption(0);
			}
		}
	}

	/**
	 * The chosen button gets the "info" style and the other two go back to "default", with the
	 * flags set to match; any other code clears all three.
	 */
	private void chooseOneOption(int res) { // res表示选择的竞猜结果 (0 - 默认 1 - 赢 2 - 平
											// 3 - 输)
		if (res == 1) {
			mWinBtn.setBootstrapType("info");
			isWin = true;
			mDrawBtn.setBootstrapType("default");
			isDraw = false;
			mLossBtn.setBootstrapType("default");
			isLoss = false;
		} else if (res == 2) {
			mDrawBtn.setBootstrapType("info");
			isDraw = true;
			mWinBtn.setBootstrapType("default");
			isWin = false;
			mLossBtn.setBootstrapType("default");
			isLoss = false;
		} else if (res == 3) {
			mLossBtn.setBootstrapType("info");
			isLoss = true;
			mWinBtn.setBootstrapType("default");
			isWin = false;
			mDrawBtn.setBootstrapType("default");
			isDraw = false;
		} else {
			mWinBtn.setBootstrapType("default");
			isWin = false;
			mDrawBtn.setBootstrapType("default");
			isDraw = false;
			mLossBtn.setBootstrapType("default");
			isLoss = false;
		}
	}

	/**
	 * The stake comes from the bar, e.g. progress 4 gives (4 + 1) * 10 = 50 coins. With no outcome
	 * chosen it shows a toast and sends nothing.
	 */
	private void betGameWon() {
		final Integer bet = (sBar.getProgress() + 1) * 10;
		
		final Integer res;
		if (isWin) {
			res = 1;
		} else if (isDraw) {
			res = 2;
		} else if (isLoss) {
			res = 3;
		} else {
			Toast.makeText(pActivity, "请先选择一个竞猜结果", Toast.LENGTH_SHORT).show();
			return;
		}

		SuboStringRequest jsonObjReq = new SuboStringRequest(pActivity, Method.POST,
				Config.SUBMIT_GUESS_WON_GUESS,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Utils.printLog(TAG, "response >> " + response);
						try {
							JSONObject ret = new JSONObject(response);
							// The response's data.reward is the new balance and is written to the
							// stored options; data.guessHist.id is passed on to the comment
							// screen.
							if (ret.getBoolean("success")) {
								// predict is always sent to the comment screen as 0.
								int predict = 0;
								
								int balance = ret.getJSONObject("data")
										.getInt("reward");
								JSONObject guessHist = ret.getJSONObject("data")
										.getJSONObject("guessHist");
								Toast.makeText(
									pActivity,
									"投注成功，您的账户还剩" + balance + "金币",
									Toast.LENGTH_SHORT).show();
								
								// 修改余额
								OptionHelper.updateAccountUReward(pActivity,
										balance);
								
								// 记录竞猜记录
								Utils.printLog(TAG, "status changed");
								// Saves the chosen result code and the stake with both score
								// values 0 and type TYPE_GAME_WON.
								GuessRecord guessRec = new GuessRecord(null, mSid, "", res, 0, 0, GuessRecord.TYPE_GAME_WON, bet);
								// onDestroyView closes db, and this callback can arrive after
								// that, so the insert runs only while the database is still open.
								if (db.isOpen()) {
									guessRecDao.insert(guessRec);
								}
								
								// 完成任务
								RewardUtils.bonusForUser(pActivity, 3);
								
								// startActivity on a fragment needs it to be attached, so the
								// comment screen opens only while isAdded is true; the host
								// activity is finished either way.
								if (isAdded()) {
									Intent in = new Intent(pActivity, GuessCommentActivity.class);
									in.putExtra("extraGuessType", GuessRecord.TYPE_GAME_WON);
									in.putExtra("extraGuessMatchName", matchName);
									in.putExtra("extraGuessBet", bet);
									Utils.printLog(TAG, "res >> " + String.valueOf(res));
									in.putExtra("extraGuessRes", res);
									in.putExtra("extraGuessPredict", predict);
									in.putExtra("extraSid", mSid);
									in.putExtra("extraGuessHistSid", guessHist.getString("id"));
									startActivity(in);
								}
								
								pActivity.finish();
								
							} else {
								// On a rejected bet the server message is shown, and the stored
								// balance is refreshed when data carries a reward.
								Toast.makeText(pActivity, ret.getString("msg"),
										Toast.LENGTH_SHORT).show();
								// 修改余额
								if (ret.getJSONObject("data").has("reward")) {
									int balance = ret.getJSONObject("data")
											.getInt("reward");
									OptionHelper.updateAccountUReward(pActivity,
											balance);
								}

							}
						} catch (JSONException e) {
							// A malformed response is only logged; the user sees no message.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures are only logged, with the error body when there is one;
						// no toast is shown.
						NetworkResponse response = error.networkResponse;
						if (response != null && response.data != null) {
							String json = new String(response.data);
							Utils.printLog(TAG, "volley error >>" + json);
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls this to build the POST form. bet and res are final locals, so the
				// values sent are the ones taken when the button was tapped.
				HashMap<String, String> hmap = new HashMap<String, String>();
				Utils.printLog(TAG, "gid >> " + mSid);
				Utils.printLog(TAG, "bet >> " + String.valueOf(bet));
				hmap.put("gid", mSid);
				hmap.put("res", String.valueOf(res));
				hmap.put("bet", String.valueOf(bet));
				return hmap;
			}

		};

		Application.getLastInstance().addToRequestQueue(jsonObjReq);

	}

	/**
	 * Takes the score strings and the stake when the button is tapped; the strings are sent as
	 * typed and parsed to ints only after the server accepts the bet.
	 */
	private void betGameScore() {
		final String hscore = hScore.getText().toString();
		final String gscore = aScore.getText().toString();
		final Integer bet = (sBar.getProgress() + 1) * 10;

		SuboStringRequest jsonObjReq = new SuboStringRequest(pActivity, Method.POST,
				Config.SUBMIT_GUESS_SCORE_GUESS,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Utils.printLog(TAG, "response >> " + response);
						try {
							JSONObject ret = new JSONObject(response);
							if (ret.getBoolean("success")) {
								int predict = 0;

								int balance = ret.getJSONObject("data")
										.getInt("reward");
								JSONObject guessHist = ret.getJSONObject("data")
										.getJSONObject("guessHist");
								Toast.makeText(
									pActivity,
									"投注成功，您的账户还剩" + balance + "金币",
									Toast.LENGTH_SHORT).show();
								
								// 修改余额
								OptionHelper.updateAccountUReward(pActivity,
										balance);
								
								// 记录竞猜记录
								Utils.printLog(TAG, "status changed");
								// Score guesses store result code 0 together with both parsed
								// scores and type TYPE_GAME_SCORE.
								GuessRecord guessRec = new GuessRecord(null, mSid, "", 0, Integer.parseInt(hscore), Integer.parseInt(gscore), GuessRecord.TYPE_GAME_SCORE, bet);
								if (db.isOpen()) {
									guessRecDao.insert(guessRec);
								}
								
								// 完成任务
								RewardUtils.bonusForUser(pActivity, 3);
								
								if (isAdded()) {
									Intent in = new Intent(pActivity, GuessCommentActivity.class);
									in.putExtra("extraGuessType", GuessRecord.TYPE_GAME_SCORE);
									in.putExtra("extraGuessMatchName", matchName);
									in.putExtra("extraGuessBet", bet);
									// Result 0 marks this as a score guess rather than an outcome
									// guess for the comment screen.
									in.putExtra("extraGuessRes", 0);
									in.putExtra("extraGuessHscore", Integer.parseInt(hscore));
									in.putExtra("extraGuessGscore", Integer.parseInt(gscore));
									in.putExtra("extraGuessPredict", predict);
									in.putExtra("extraSid", mSid);
									in.putExtra("extraGuessHistSid", guessHist.getString("id"));
									startActivity(in);
								}
								
								pActivity.finish();
							} else {
								Toast.makeText(pActivity, ret.getString("msg"),
										Toast.LENGTH_SHORT).show();
								// 修改余额
								if (ret.getJSONObject("data").has("reward")) {
									int balance = ret.getJSONObject("data")
											.getInt("reward");
									OptionHelper.updateAccountUReward(pActivity,
											balance);
								}
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						NetworkResponse response = error.networkResponse;
						if (response != null && response.data != null) {
							String json = new String(response.data);
							Utils.printLog(TAG, "volley error >>" + json);
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> hmap = new HashMap<String, String>();
				hmap.put("gid", mSid);
				hmap.put("hscore", hscore);
				hmap.put("gscore", gscore);
				hmap.put("bet", bet.toString());
				return hmap;
			}

		};

		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}

	/**
	 * args should carry "type", "extraSid", "extraDescArr" and "extraPercentArr", the keys
	 * onCreate reads; onActivityCreated reads percentArr.length, so the percentage array has to be
	 * there.
	 */
	public static GuessWonFragment newInstance(Bundle args) {
		GuessWonFragment f = new GuessWonFragment();
		f.setArguments(args);
		return f;
	}

}
