/*
 * Shows a match's coin-betting guesses for one match id, in four parts: a win/draw/loss guess, an
 * exact-score guess, a list of option votes, and the user's recent guess history. Data arrives as
 * a MatchGuessDetail, either handed in through setmGuessDetail before the activity exists or
 * fetched by loadInitData on pull-to-refresh. A local SQLite table of GuessRecord rows, keyed by
 * guess sid, is merged into that data to show the user's own answers, stakes and predicted
 * payouts. onActivityCreated must open that table before any rendering or network callback queries
 * it. Clicks open the bet, ranking, history and rules screens, and option clicks go through a
 * stake dialog to a POST.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.Application;
import com.veldaro.sports.CircleActivity;
import com.veldaro.sports.GuessHistoryActivity;
import com.veldaro.sports.GuessRankActivity;
import com.veldaro.sports.GuessWonActivity;
import com.veldaro.sports.LoginActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.GuessListAdapter;
import com.veldaro.sports.adapters.GuessWonListAdapter;
import com.veldaro.sports.dao.DaoMaster;
import com.veldaro.sports.dao.DaoSession;
import com.veldaro.sports.dao.GuessRecord;
import com.veldaro.sports.dao.GuessRecordDao;
import com.veldaro.sports.interfaces.OnVideoPlayListener;
import com.veldaro.sports.models.GuessBarData;
import com.veldaro.sports.models.GuessHistory;
import com.veldaro.sports.models.GuessOption;
import com.veldaro.sports.models.GuessVote;
import com.veldaro.sports.models.GuessWin;
import com.veldaro.sports.models.MatchGuessDetail;
import com.veldaro.sports.models.RecommendColumn;
import com.veldaro.sports.models.RecommendSubset;
import com.veldaro.sports.models.Target;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.OptionHelper;
import com.veldaro.sports.utils.RewardUtils;
import com.veldaro.sports.utils.SuboStringRequest;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;
import com.veldaro.sports.widgets.NestedListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for refresh, for its buttons, for the option buttons in the
 * vote list and for video playback. The two scroll callbacks below are left empty.
 */
public class MatchGuessFragment extends VideoBaseFragment implements  SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener ,View.OnClickListener, OnVideoPlayListener{
	

	private static final String ARG_PID = "pid";
	private NestedListView mListView;
    private String mPid;
    private Activity pActivity;
    private RelativeLayout mScBoard;
    private RelativeLayout mWonBoard;
    private LinearLayout mGuessBar;
    
    private TextView mScoreGuessInfo;
    private TextView mScoreGuessProfit;
    private TextView mGuessInfo;
    private TextView mGuessProfit;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private GuessRecordDao guessRecDao;
    private SQLiteDatabase db;
    private GuessListAdapter mAdapter;
    private GuessWonListAdapter mUserGuessAdapter;
    /**
     * The most recent detail, from the setter or from the last successful load. Every render
     * method reads it, and the adapter shares its voteList.
     */
    private MatchGuessDetail mGuessDetail;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Index into choiceValues/choiceList of the last confirmed stake. It is kept across dialogs
     * and used as the preselected item the next time one opens.
     */
    private int selectedChoice=0;
    /**
     * Holds the stake index picked inside an open dialog. It is copied to selectedChoice only on
     * confirm, so cancelling leaves the previous default untouched.
     */
    private int buffKey=0;
    private BootstrapButton mJoinBtn;
    private BootstrapButton mScoreJoinBtn;
    
    /**
     * Parallel to choiceList: the label at index i names the coin amount at index i. For example,
     * index 2 is the "50" entry, so a confirmed choice of 2 posts and records a bet of 50.
     */
    private int[] choiceValues={5,10,50,100,500};
	private CharSequence[] choiceList= {"5金币","10金币","50金币","100金币","500金币"};
	private BootstrapButton mPlayRule;
	private BootstrapButton mPlayRank;
	private BootstrapButton mWonRank;
	
	private ImageView mGuessBanner;
	private NestedListView mCommList;
    private ImageLoader imageLoader=ImageLoader.getInstance();
    
    private View mDivider1;
	private View mDivider2;
	private TextView mLabel1;
	private TextView mLabel2;
	private View mDivider3;
	private TextView mLabel3;
	private View mDivider4;
	private TextView mLabel4;
	private Button mLoadingMore;
	/**
	 * Set only by initGuessWon when a win/draw/loss guess is shown. Together with mGuessScoreSid
	 * it gates the two join buttons in onClick and is sent as the sid of the bet screen.
	 */
	private String mGuessWinSid;
	private String mGuessScoreSid;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.fragment_match_guess, null);

	    mListView = (NestedListView) view.findViewById(android.R.id.list);
	    mCommList = (NestedListView) view.findViewById(R.id.commlist);
		    
	    mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.ab_background));
		// Pushes the refresh spinner 24dp down from the top, converted to pixels for the current
		// screen density.
		mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
		mSwipeRefreshLayout.setOnRefreshListener(this);
		
		mJoinBtn=(BootstrapButton) view.findViewById(R.id.join_btn);
		mScoreJoinBtn=(BootstrapButton) view.findViewById(R.id.score_join_btn);
		
	    mGuessBanner=(ImageView)view.findViewById(R.id.guess_banner);
	    mGuessInfo=(TextView)view.findViewById(R.id.guess_info);
	    mLabel1=(TextView) view.findViewById(R.id.label1);
	    mDivider1=view.findViewById(R.id.divider1);
	    
	    mScBoard=(RelativeLayout)view.findViewById(R.id.guess_score_board);
	    mPlayRule=(BootstrapButton) view.findViewById(R.id.play_rule);
	    mPlayRank=(BootstrapButton)view.findViewById(R.id.play_rank);
	    mWonRank=(BootstrapButton)view.findViewById(R.id.won_rank);
	    
	    mLabel2=(TextView) view.findViewById(R.id.label2);
	    mLabel3=(TextView) view.findViewById(R.id.label3);
	    mLabel4=(TextView) view.findViewById(R.id.label4);
	    mDivider2=view.findViewById(R.id.divider2);
	    mDivider3=view.findViewById(R.id.divider3);
	    mDivider4=view.findViewById(R.id.divider4);
	    
	    mWonBoard=(RelativeLayout)view.findViewById(R.id.guess_won_board);
	    mGuessBar=(LinearLayout) view.findViewById(R.id.guess_bar);
	    mGuessInfo=(TextView)view.findViewById(R.id.guess_info);
	    mScoreGuessInfo=(TextView)view.findViewById(R.id.score_guess_info);
	    mScoreGuessProfit=(TextView)view.findViewById(R.id.score_guess_profit);
	    
	    mGuessProfit=(TextView)view.findViewById(R.id.guess_profit);
	    
	    mLoadingMore=(Button)view.findViewById(R.id.loading_more);
	    
	    mLoadingMore.setOnClickListener(this);
	    mJoinBtn.setOnClickListener(this);
	    mPlayRule.setOnClickListener(this);
	    mPlayRank.setOnClickListener(this);
	    mWonRank.setOnClickListener(this);
	    mScoreJoinBtn.setOnClickListener(this);
	    return view;
	}
	
	/**
	 * Keeps the host activity for dialogs, toasts, intents and the database helper, which are all
	 * used outside the lifecycle callbacks.
	 */
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        pActivity = activity;
    }
	
    /**
     * The match id travels in the arguments bundle, so onCreate can read it back into mPid after
     * the fragment is recreated.
     */
    public static MatchGuessFragment newInstance(String pid) {
        MatchGuessFragment f = new MatchGuessFragment();
        Bundle b = new Bundle();
        b.putString(ARG_PID, pid);
        f.setArguments(b);
        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mPid = args.getString(ARG_PID);
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
		 
	    // Opens the guess-records database only once per fragment instance. guessRecDao must exist
	    // before initAdapter, initGuessWon or the network callbacks query it.
	    if (db == null) {
	    DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(pActivity, "guess-records-db", null);
	    db = helper.getWritableDatabase();
	    daoMaster = new DaoMaster(db);
	    daoSession = daoMaster.newSession();
	    guessRecDao = daoSession.getGuessRecordDao();
	    }

    	// Renders right away only when a detail was injected before the view existed. Otherwise
    	// the views stay as inflated until loadInitData delivers data.
    	if (mGuessDetail!=null) {
    		
    		if(mGuessDetail.voteList.size()==0){
    			hideGuessVoteList();
    		}else{
    			initAdapter();
    		}
    		
    		initGuessWon();
    		
    		if(mGuessDetail.guessHists.size()>0){
    			initUserGuessList();
    		}else{
    			hideGuessHistsList();
    		}
		}
	    
	}
    
    /**
     * Fills the history list with at most the first five history entries. Longer histories are
     * reached through the loading-more button, which opens GuessHistoryActivity.
     */
    private void initUserGuessList(){
    	if(mUserGuessAdapter==null)
    		mUserGuessAdapter = new GuessWonListAdapter(pActivity);
		
		if(mGuessDetail!=null){
			List<GuessHistory> tmplist=new ArrayList<GuessHistory>();
			for(int i=0;i<Math.min(5, mGuessDetail.guessHists.size());i++){
				tmplist.add(mGuessDetail.guessHists.get(i));
			}
			mUserGuessAdapter.setGuessHistList(tmplist);
		}
		
		mCommList.setAdapter(mUserGuessAdapter);
	}
    
    /**
     * Binds the vote list. For each vote, the local record with the same sid, if one exists, sets
     * the adapter item's myAnswer and myBet at that index. The adapter is created only once, so
     * later calls reuse the instance built over the first voteList.
     */
    private void initAdapter(){
    	if(mAdapter==null)
    		mAdapter = new GuessListAdapter(getActivity(), this, mGuessDetail.voteList);
		
		for(int i=0;i<mGuessDetail.voteList.size();i++){
			// unique() expects at most one local record per vote sid. submitGuessVote keeps it
			// that way by updating an existing row instead of inserting a second one.
			GuessRecord guessRec =guessRecDao.queryBuilder() 
			    		.where(GuessRecordDao.Properties.Guess_sid.eq(mGuessDetail.voteList.get(i).sid)) 
			    		.unique(); 
			if(guessRec!=null){
				mAdapter.getItem(i).myAnswer=guessRec.getGuess_option_id();
				mAdapter.getItem(i).myBet=guessRec.getBet();
			}
		}
		
		mListView.setAdapter(mAdapter);
    }
    
    /**
     * Renders the win/draw/loss board and then the exact-score board. Each board reads the local
     * records for its sid, builds the answer summary, computes predicted payouts and chooses text
     * and button state from the guess status. If its info is absent, the board is hidden instead.
     */
    private void initGuessWon(){
		if(mGuessDetail!=null&&mGuessDetail.wonInfo!=null){
			
			Utils.printLog(TAG, "mGuessDetail.banner == null >> "+(mGuessDetail.banner==null));
			if(mGuessDetail.banner==null)
				mGuessBanner.setVisibility(View.GONE);
			else{
				mGuessBanner.setVisibility(View.VISIBLE);
				
				// Scales the banner height to keep the server aspect ratio at full screen width,
				// with integer division. Example: a 640x200 banner on a 1080px-wide screen gets
				// height 200*1080/640 = 337. When the width is zero the layout height is left
				// unchanged, which also avoids dividing by zero.
				if(mGuessDetail.banner.width>0){
					DisplayMetrics displaymetrics = new DisplayMetrics();
					pActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				    int bannerWidth = displaymetrics.widthPixels;
				    LinearLayout.LayoutParams layoutParam=(LinearLayout.LayoutParams) mGuessBanner.getLayoutParams();
				    layoutParam.height=(mGuessDetail.banner.height*bannerWidth)/mGuessDetail.banner.width;
				    mGuessBanner.setLayoutParams(layoutParam);
				}
				
				imageLoader.displayImage(mGuessDetail.banner.imgUrl,mGuessBanner);
			    mGuessBanner.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Utils.printLog(TAG, "mGuessDetail.banner.target.getSource "+mGuessDetail.banner.target.getSource());
							Utils.printLog(TAG, "mGuessDetail.banner.target.getSid "+mGuessDetail.banner.target.getSid());
							
							ZbbUtils.performRecommendItemClick(mGuessDetail.banner.target, 
									pActivity,
									mGuessDetail.banner.name,
									MatchGuessFragment.this);
						}
			    	});
			    
			}
			
			if(mGuessDetail.bar)
				mGuessBar.setVisibility(View.VISIBLE);
			else{
				mGuessBar.setVisibility(View.GONE);
			}
			
			GuessWin gw=mGuessDetail.wonInfo;
			
			// All local bets on this guess, which may be several rows. Each one becomes one entry
			// in the answer summary and adds to the total stake.
			List<GuessRecord> guessRecs =guessRecDao.queryBuilder() 
		    		.where(GuessRecordDao.Properties.Guess_sid.eq(mGuessDetail.wonInfo.sid)) 
		    		.list(); 
			String myAnwser="";
			int totalBet=0;
			int preditWinEarning=0;
			int preditDrawEarning=0;
			int preditLossEarning=0;
			List<Integer> earnings=new ArrayList<Integer>();
			
			// Only the first two records feed the per-outcome predictions, but every record adds
			// to totalBet. Options 1, 2 and 3 map to home win, draw and home loss. Each prediction
			// uses that option's pool from wonInfo.
			for(int i=0;i<guessRecs.size();i++){
				
				int voteForceNum=0;
				// only the first two answers are listed in the summary text
				if(i<2){
					switch (guessRecs.get(i).getGuess_option_id()) {
						case 1:
							myAnwser+="主胜";
							voteForceNum=gw.winBet;
							preditWinEarning+=calPreditEarnings(guessRecs.get(i).getBet(), gw.totalBet, gw.totalVote, voteForceNum);
							break;
						case 2:
							myAnwser+="平";
							voteForceNum=gw.drawBet;
							preditDrawEarning+=calPreditEarnings(guessRecs.get(i).getBet(), gw.totalBet, gw.totalVote, voteForceNum);
							break;
						case 3:
							myAnwser+="主负";
							voteForceNum=gw.lossBet;
							preditLossEarning+=calPreditEarnings(guessRecs.get(i).getBet(), gw.totalBet, gw.totalVote, voteForceNum);
							break;
						default:
							break;
					}
					// The separator is skipped only after the last record. With three records the
					// text becomes "A,B," and then the ellipsis is added, giving "A,B,...".
					if(i!=(guessRecs.size()-1)){
						myAnwser+=",";
					}
				}
				totalBet+=guessRecs.get(i).getBet();
				
			}
			if(guessRecs.size()>2){
				myAnwser+="...";
			}
			
			// Only outcomes with a positive prediction enter the range. Bets of 10 on a win
			// (predicted 50) and 10 on a draw (predicted 30) show "30~50".
			if(preditWinEarning>0)
				earnings.add(preditWinEarning);
			if(preditDrawEarning>0)
				earnings.add(preditDrawEarning);
			if(preditLossEarning>0)
				earnings.add(preditLossEarning);
			
			
			// Running: with a local bet the board shows the user's picks and total stake, and the
			// join button offers an extra bet. Without one it shows the overall participant and
			// coin totals and an invitation to guess. The payout range appears only when the user
			// has bet.
			if(gw.status==GuessVote.STATUS_RUNNING){
				if(!TextUtils.isEmpty(myAnwser)){
					mGuessInfo.setText("我猜("+myAnwser+"),投注"+totalBet+"金币");
					mJoinBtn.setText("追加投注");
				}else{
					mGuessInfo.setText(mGuessDetail.wonInfo.totalVote+"人 "+mGuessDetail.wonInfo.totalBet+"金币");
					mJoinBtn.setText("马上竞猜");
				}
				
				if(!TextUtils.isEmpty(myAnwser)){
					mGuessProfit.setVisibility(View.VISIBLE);
					mGuessProfit.setText("预期奖金："+Collections.min(earnings)+"~"+Collections.max(earnings));
				}else{
					mGuessProfit.setVisibility(View.GONE);
				}
				
			}else if(gw.status==GuessVote.STATUS_FINISH){
				if(!TextUtils.isEmpty(myAnwser)){
					mGuessInfo.setText("我猜("+myAnwser+"),投注"+totalBet+"金币");
				}else{
					mGuessInfo.setText(mGuessDetail.wonInfo.totalVote+"人 "+mGuessDetail.wonInfo.totalBet+"金币");
				}
				
				if(!TextUtils.isEmpty(myAnwser)){
					mGuessProfit.setVisibility(View.VISIBLE);
					mGuessProfit.setText("预期奖金："+Collections.min(earnings)+"~"+Collections.max(earnings));
				}else{
					mGuessProfit.setVisibility(View.GONE);
				}
				
				mJoinBtn.setText("已截止");
				mJoinBtn.setEnabled(false);
			}else if(gw.status==GuessVote.STATUS_UNSTART){
				mGuessInfo.setText(mGuessDetail.wonInfo.totalVote+"人 "+mGuessDetail.wonInfo.totalBet+"金币");
				mJoinBtn.setText("未开始");
				mJoinBtn.setEnabled(false);
			}else if(gw.status==GuessVote.STATUS_BONUS){
				
				if(!TextUtils.isEmpty(myAnwser)){
					Integer finalEarning=0;
					String result="";
					// After the result is out, gw.answer selects which outcome's prediction counts
					// as the payout. A positive value gives the congratulation text with that
					// amount. Zero or an unknown answer gives the missed-guess text.
					switch (gw.answer) {
						case 1:
							finalEarning=preditWinEarning;
							result="主胜";
							break;
						case 2:
							finalEarning=preditDrawEarning;
							result="平";
							break;
						case 3:
							finalEarning=preditLossEarning;
							result="主负";
							break;
						default:
							break;
					}
					String mGuessInfoText;
					if(finalEarning>0){
						mGuessInfoText=result+"（恭喜您，您赢了"+finalEarning+"金币）";
					}else{
						mGuessInfoText=result+"（很遗憾，您没有猜中）";
					}
					
					mGuessInfo.setText(mGuessInfoText);
				}else{
					mGuessInfo.setText(mGuessDetail.wonInfo.totalVote+"人 "+mGuessDetail.wonInfo.totalBet+"金币");
				}
				mGuessProfit.setVisibility(View.GONE);
				
				mJoinBtn.setText("已开奖");
				mJoinBtn.setEnabled(false);
			}
			// Stored so the join button can open the bet screen for this guess.
			mGuessWinSid=gw.sid;
		}else{
			hideWonGuess();
		}
		
		Utils.printLog(TAG, "mGuessDetail.scoreInfo != null >> "+(mGuessDetail.scoreInfo != null));
		Utils.printLog(TAG, "mGuessDetail != null >> "+(mGuessDetail != null));
		// The exact-score board follows the same steps as the board above. The difference is that
		// bets are first grouped by score, and each group gets its own prediction from the score
		// bar data.
		if(mGuessDetail!=null&&mGuessDetail.scoreInfo!=null){
			
			GuessWin sw=mGuessDetail.scoreInfo;
			List<GuessRecord> guessRecs =guessRecDao.queryBuilder() 
		    		.where(GuessRecordDao.Properties.Guess_sid.eq(mGuessDetail.scoreInfo.sid)) 
		    		.list(); 
			
			String myAnwser="";
			int preditEarning=0;
			
			List<HashMap<String, Integer>>scoreMapList=new ArrayList<HashMap<String, Integer>>();
			Utils.printLog(TAG, "guessRecs >> "+guessRecs.size());
			// merge the bets placed on the same score
			for(int i=0;i<guessRecs.size();i++){
				// A linear scan over the groups built so far. A record whose home and away scores
				// both match a group adds its bet to that group. Otherwise a new group starts with
				// a prediction of 0, to be filled in below.
				int scMapSize=scoreMapList.size();
				boolean isExist=false;
				for(int j=0;j<scMapSize;j++){
					
					if(scoreMapList.get(j).get("hscore").equals(guessRecs.get(i).getGuess_home_score())
							&&scoreMapList.get(j).get("gscore").equals(guessRecs.get(i).getGuess_away_score())){
						
						int intValue = scoreMapList.get(j).get("bet");
						Integer newBet=intValue+guessRecs.get(i).getBet();
						scoreMapList.get(j).put("bet", newBet);
						
						isExist=true;
					}
					
				}
				if(!isExist){
					HashMap<String, Integer> scMap = new HashMap<String, Integer>();
					scMap.put("hscore", guessRecs.get(i).getGuess_home_score());
					scMap.put("gscore", guessRecs.get(i).getGuess_away_score());
					scMap.put("bet", guessRecs.get(i).getBet());
					scMap.put("predict", Integer.valueOf(0));
					Utils.printLog(TAG, "scoreMapList add>> ");
					scoreMapList.add(scMap);
				}
				
			}
			
			// Only the first two score groups appear in the summary, and every group's bet adds to
			// sumBet. Each group's prediction is saved under "predict" so the result branch can
			// look it up later.
			int sumBet=0;
			int maxEarning=0;
			int minEarning=0;
			Utils.printLog(TAG, "scoreMapList >> "+scoreMapList.size());
			for(int i=0;i<scoreMapList.size();i++){
				
				if(i<2){
					myAnwser+=String.valueOf(scoreMapList.get(i).get("hscore"))+"："+String.valueOf(scoreMapList.get(i).get("gscore"));
					if(i!=(scoreMapList.size()-1)){
						myAnwser+="，";
					}
				}
				sumBet+=scoreMapList.get(i).get("bet");
				
				preditEarning=calScorePreditEarning(mGuessDetail.scoreInfo.totalVote,
						mGuessDetail.scoreInfo.totalBet,
						mGuessDetail.scoreInfo.barData,
						scoreMapList.get(i).get("hscore"),
						scoreMapList.get(i).get("gscore"),
						scoreMapList.get(i).get("bet"));
				scoreMapList.get(i).put("predict", preditEarning);
				// The first prediction sets both bounds, and later ones widen them. Predictions 30
				// and then 12 give min 12 and max 30, shown as "12~30". Because zero is also the
				// "unset" marker, a zero prediction resets both bounds at the next step.
				if(maxEarning==0||minEarning==0){
					maxEarning=preditEarning;
					minEarning=preditEarning;
				}
				if(preditEarning>maxEarning){
					maxEarning=preditEarning;
				}
				if(preditEarning<minEarning){
					minEarning=preditEarning;
				}
			}
			
			if(scoreMapList.size()>2){
				myAnwser+="...";
			}
			
			if(sw.status==GuessVote.STATUS_RUNNING){
				
				if(!TextUtils.isEmpty(myAnwser)){
					mScoreGuessInfo.setText("我猜("+myAnwser+"),投注"+sumBet+"金币");
					mScoreJoinBtn.setText("追加投注");
				}else{
					mScoreGuessInfo.setText(sw.totalVote+"人 "+sw.totalBet+"金币");
					mScoreJoinBtn.setText("马上竞猜");
				}
				
				if(!TextUtils.isEmpty(myAnwser)){
					mScoreGuessProfit.setVisibility(View.VISIBLE);
					mScoreGuessProfit.setText("预期奖金："+minEarning+"~"+maxEarning);
				}else{
					mScoreGuessProfit.setVisibility(View.GONE);
				}
				
			}else if(sw.status==GuessVote.STATUS_FINISH){
				
				if(!TextUtils.isEmpty(myAnwser)){
					mScoreGuessInfo.setText("我猜("+myAnwser+"),投注"+sumBet+"金币");
				}else{
					mScoreGuessInfo.setText(sw.totalVote+"人 "+sw.totalBet+"金币");
				}
				
				if(!TextUtils.isEmpty(myAnwser)){
					mScoreGuessProfit.setVisibility(View.VISIBLE);
					mScoreGuessProfit.setText("预期奖金："+minEarning+"~"+maxEarning);
				}else{
					mScoreGuessProfit.setVisibility(View.GONE);
				}
				
				mScoreJoinBtn.setText("已截止");
				mScoreJoinBtn.setEnabled(false);
			}else if(sw.status==GuessVote.STATUS_UNSTART){
				mScoreGuessInfo.setText(sw.totalVote+"人 "+sw.totalBet+"金币");
				mScoreJoinBtn.setText("未开始");
				mScoreJoinBtn.setEnabled(false);
			}else if(sw.status==GuessVote.STATUS_BONUS){
				
				Utils.printLog(TAG, "myAnwser >> "+myAnwser);
				if(!TextUtils.isEmpty(myAnwser)){
					Integer finalEarning=0;
					
					// The result text is the final score. The payout is the stored prediction of
					// the group whose scores match the result, and 0 when none matches, which
					// selects the missed-guess text.
					String result=sw.resultHscore+"："+sw.resultGscore;
					for(int i=0;i<scoreMapList.size();i++){
						if(scoreMapList.get(i).get("hscore")==sw.resultHscore&&
								scoreMapList.get(i).get("gscore")==sw.resultGscore){
							finalEarning=scoreMapList.get(i).get("predict");
						}
					}
					Utils.printLog(TAG, "finalEarning >> "+finalEarning);
					String mGuessInfoText;
					if(finalEarning>0){
						mGuessInfoText=result+"（恭喜您，您赢了"+finalEarning+"金币）";
					}else{
						mGuessInfoText=result+"（很遗憾，您没有猜中）";
					}
					
					mScoreGuessInfo.setText(mGuessInfoText);
					mScoreGuessProfit.setVisibility(View.GONE);
				}else{
					mScoreGuessInfo.setText(sw.totalVote+"人 "+sw.totalBet+"金币");
				}
				mScoreGuessProfit.setVisibility(View.GONE);
				
				mScoreJoinBtn.setText("已开奖");
				mScoreJoinBtn.setEnabled(false);
			}
			// Stored so the score join button can open the bet screen for this guess.
			mGuessScoreSid=sw.sid;
		}else{
			hideScoreGuess();
		}
	}
    
    
    private void hideScoreGuess(){
    	mLabel1.setVisibility(View.GONE);
    	mDivider1.setVisibility(View.GONE);
    	mScBoard.setVisibility(View.GONE);
    }
	
	private void hideWonGuess(){
		mLabel2.setVisibility(View.GONE);
    	mDivider2.setVisibility(View.GONE);
    	mWonBoard.setVisibility(View.GONE);
    }
	
	/**
	 * Predicts the payout of one score group. It finds the pool staked on the same home and away
	 * score in the bar data (the last matching bar wins) and scales the bet by total pool / that
	 * pool, with the same limits as calPreditEarnings. The bet comes back unchanged when no bar
	 * matches or either amount is zero.
	 */
	private Integer calScorePreditEarning(Integer totalVote, Integer totalBet,
			List<GuessBarData> barData, Integer hscore, Integer gscore, Integer bet) {
		
		Integer winBet=0;
		for(GuessBarData gBar:barData){
			if(hscore==gBar.hscore&&gscore==gBar.gscore){
				winBet=gBar.bet;
			}
		}
		
		// Example: bet 20, total pool 600, pool on this score 100 gives ratio 6 and a payout of
		// 120. A ratio of 1.0 gives 20 + ceil(0.2) = 21, and a ratio above 101 gives 20 + 2000 =
		// 2020.
		if(winBet>0&&bet>0){
			float ratio=(float)totalBet/winBet;
			
			if (ratio < 1.01) {
				bet=bet+(int)(Math.ceil(bet*0.01));
			} else if (ratio > 101) {
				bet=bet+bet*100;
			} else {
			  
				bet=(int) (bet*ratio);
			}
		}
		
		
		return bet;
	}
	
	// expected payout: the bet scaled by total pool / pool of the chosen option, kept between 1.01x and 101x
	private int calPreditEarnings(Integer bet,Integer totalBet,Integer totalVote,int voteForceNum){
		// Example: bet 10, total pool 1000, option pool 200 gives ratio 5 and a payout of 50. A
		// ratio of 1.0 gives 10 + ceil(0.1) = 11, and a ratio of 150 is capped at 10 + 1000 =
		// 1010. With no option pool or no bet, the bet itself is returned.
		int earning=bet;
  		if(voteForceNum>0&&bet>0){
			float ratio=(float)totalBet/voteForceNum;
			
			if (ratio < 1.01) {
				earning=bet+(int)(Math.ceil(bet*0.01));
			} else if (ratio > 101) {
				earning=bet+bet*100;
			} else {
			  
				earning=(int) (bet*ratio);
			}
		}
  		return earning;
	}
	
	@Override
	public int getTitleResourceId() {
		return 0;
	}
	
	/**
	 * Must be called before onActivityCreated for the data to render on creation. Later changes
	 * appear only through loadInitData.
	 */
	public void setmGuessDetail(MatchGuessDetail mGuessDetail) {
    	this.mGuessDetail = mGuessDetail;
    }

	/**
	 * Fetches the match guess JSON with a GET request and repeats the whole render. The refresh
	 * spinner is stopped on both success and error. Any exception during parsing or rendering is
	 * caught and shown as a toast. guessRecDao must already be open.
	 */
	public void loadInitData(String url) {
		Utils.printLog(TAG, "url >> "+url);
		StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Utils.printLog(TAG, "response >> "+response);
						if(mSwipeRefreshLayout.isRefreshing()){
			        		mSwipeRefreshLayout.setRefreshing(false);
			        	}
						
						try {
							
							GsonBuilder gsonb = new GsonBuilder();
							Gson gson = gsonb.create();
							
							// Gson maps the whole response onto MatchGuessDetail. The vote list
							// then gets the local answers and stakes before the adapter sees it.
							mGuessDetail = gson.fromJson(response, MatchGuessDetail.class);
							
							for(int i=0;i<mGuessDetail.voteList.size();i++){
								GuessRecord guessRec =guessRecDao.queryBuilder() 
									    		.where(GuessRecordDao.Properties.Guess_sid.eq(mGuessDetail.voteList.get(i).sid)) 
									    		.unique(); 
								if(guessRec!=null){
									mGuessDetail.voteList.get(i).myAnswer=guessRec.getGuess_option_id();
									mGuessDetail.voteList.get(i).myBet=guessRec.getBet();
								}
							}
							
							// An adapter that already exists gets the new list and is told to
							// redraw. It is not rebuilt.
							if(mGuessDetail.voteList.size()==0){
								hideGuessVoteList();
							}else{
								if(mAdapter==null){
									initAdapter();
								}else{
								mAdapter.setGuessList(mGuessDetail.voteList);
								mAdapter.notifyDataSetChanged();
								}
							}
							
							initGuessWon();
							
							if(mGuessDetail.guessHists.size()>0){
								initUserGuessList();
				    		}else{
				    			hideGuessHistsList();
				    		}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(pActivity, "直播吧小编们正在紧张的调试，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if(mSwipeRefreshLayout.isRefreshing()){
			        		mSwipeRefreshLayout.setRefreshing(false);
			        	}
						Toast.makeText(pActivity, "网络貌似不给力哦", Toast.LENGTH_SHORT).show();
					}
				});
		// The request is queued on the application-wide queue, and the response arrives later
		// through the listeners above.
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}
	    
	    
	/**
	 * Hides the vote list together with its label and divider, so no empty section heading
	 * remains.
	 */
	protected void hideGuessVoteList() {
		mLabel3.setVisibility(View.GONE);
    	mDivider3.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
	}
	
	/**
	 * Hides the history section, including the loading-more button that opens the full history.
	 */
	protected void hideGuessHistsList() {
		mLabel4.setVisibility(View.GONE);
    	mDivider4.setVisibility(View.GONE);
    	mCommList.setVisibility(View.GONE);
    	mLoadingMore.setVisibility(View.GONE);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Dispatches every click this fragment listens to by view id. Any other view reaching this
	 * method is taken to be an option button from the vote list, whose tag is a
	 * GuessListAdapter.ParamTag.
	 */
	@Override
	public void onClick(View v) {
		
		if(v.getId()==R.id.join_btn){
			// A join click does anything only after initGuessWon has rendered that guess, and only
			// when the user is logged in and holds enough coins.
			if(mGuessWinSid!=null&&mGuessDetail!=null&&mGuessDetail.wonInfo!=null){
				
				if(!checkIsEnoughBalance())
					return;
				
				Intent in= new Intent(pActivity, GuessWonActivity.class);
				
				// The bet screen receives two parallel arrays built from barData, with each bar's
				// percent and name at the same index.
				int[] percentArr=new int[mGuessDetail.wonInfo.barData.size()];
				String[] descArr=new String[mGuessDetail.wonInfo.barData.size()];
				Utils.printLog(TAG, "mGuessDetail.wonList.get(0).barData.size() >> "+mGuessDetail.wonInfo.barData.size());
				for(int i=0;i<mGuessDetail.wonInfo.barData.size();i++){
					GuessBarData bar=mGuessDetail.wonInfo.barData.get(i);
					Utils.printLog(TAG, "bar.percent >> "+bar.percent);
					Utils.printLog(TAG, "bar.name >> "+bar.name);
					percentArr[i]=bar.percent;
					descArr[i]=bar.name;
				}
				
				in.putExtra("extraSid", mGuessWinSid);
				Utils.printLog(TAG, "percent == null >>"+(percentArr==null));
				in.putExtra("extraPercentArr", percentArr);
				in.putExtra("extraDescArr", descArr);
				in.putExtra("type", GuessWonFragment.TYPE_GUESS_WON);
				startActivity(in);
			}
		}else if(v.getId()==R.id.score_join_btn){
			if(mGuessScoreSid!=null&&mGuessDetail!=null&&mGuessDetail.scoreInfo!=null){
				
				if(!checkIsEnoughBalance())
					return;
				
				Intent in= new Intent(pActivity, GuessWonActivity.class);
				
				int[] percentArr=new int[mGuessDetail.scoreInfo.barData.size()];
				String[] descArr=new String[mGuessDetail.scoreInfo.barData.size()];
				for(int i=0;i<mGuessDetail.scoreInfo.barData.size();i++){
					GuessBarData bar=mGuessDetail.scoreInfo.barData.get(i);
					percentArr[i]=bar.percent;
					descArr[i]=bar.name;
				}
				
				Utils.printLog(TAG, "mGuessScoreSid >> "+mGuessScoreSid);
				in.putExtra("extraSid", mGuessScoreSid);
				in.putExtra("extraPercentArr", percentArr);
				in.putExtra("extraDescArr", descArr);
				in.putExtra("type", GuessWonFragment.TYPE_GUESS_SCORE);
				startActivity(in);
			}
		}else if(v.getId()==R.id.loading_more){
			// The history screen opens for this match id through mPid.
			Intent in = new Intent(pActivity, GuessHistoryActivity.class);
			in.putExtra("argMode", 1);
			in.putExtra("argType", 0);
			in.putExtra("argSid", mPid);
			pActivity.startActivity(in);
		}else if(v.getId()==R.id.play_rank){
			Intent in = new Intent(pActivity, GuessRankActivity.class);
			in.putExtra("type", 1);
			startActivity(in);
		}else if(v.getId()==R.id.won_rank){
			Intent in = new Intent(pActivity, GuessRankActivity.class);
			in.putExtra("type", 2);
			startActivity(in);
		}else if(v.getId()==R.id.play_rule){
			Intent in = new Intent(pActivity, CircleActivity.class);
			in.putExtra("extraGroupSid", "TUpWrYt-v9n");
			pActivity.startActivity(in);
		}else{
			
			// The button's text becomes the dialog title. Users who are not logged in go to the
			// login screen, and the stake dialog is never shown to them.
			GuessListAdapter.ParamTag tag = (GuessListAdapter.ParamTag) v.getTag();
			BootstrapButton btn = (BootstrapButton)v;
			String selectedTxt = btn.getText().toString();
			if(Application.verified){
				showDialogButtonClick(selectedTxt, tag);
				
			}else{
				startLoginActivity();
			}
		}
	    
	   
	}

	/**
	 * Returns true only for a logged-in user whose stored coin balance is at least 10. Below that
	 * a toast explains the shortfall. A user who is not logged in is sent to log in with a toast.
	 */
	private boolean checkIsEnoughBalance() {
		
		boolean enough=false;
		if(Application.verified){
			Integer reward = OptionHelper.readInt(pActivity, R.string.option_reward, 0);
			if(reward<10){
				Toast.makeText(pActivity, "余额不足10金币，请完成任务赚些金币再来投注吧", Toast.LENGTH_SHORT).show();
			}else{
				enough=true;
			}
		}else{
			startLoginActivity(true);
		}
		return enough;
	}

	/**
	 * Shows a single-choice dialog of stake amounts for the picked option. Only confirming
	 * submits, using the index stored in selectedChoice.
	 */
	private void showDialogButtonClick(String title, final GuessListAdapter.ParamTag tag) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(pActivity);
		builder.setTitle("我猜："+title);
		buffKey=selectedChoice;
		builder.setSingleChoiceItems(choiceList, selectedChoice,new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				buffKey=which;
			}}).setCancelable(true)
		.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int id) {
				  
				  selectedChoice=buffKey;
	        	  submitGuessVote(selectedChoice,tag);
			  }})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			  @Override
			  public void onClick(DialogInterface dialog, int which) {
			  }
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Posts one bet (vote sid, option id, coin amount) and updates the local record, the stored
	 * balance and the displayed vote counts from the JSON answer. pos is the list position carried
	 * in the tag, used to update the same adapter item.
	 */
	protected void submitGuessVote(final int choice, final GuessListAdapter.ParamTag tag) {
		final int pos=tag.position;
		SuboStringRequest jsonObjReq = new SuboStringRequest(pActivity,Request.Method.POST,
				Config.SUBMIT_GUESS_VOTE, 
				new Response.Listener<String>() {
					
			@Override
			public void onResponse(String response) {
				Utils.printLog(TAG, "response >> "+response);
				JSONObject ret;
				try {
					ret = new JSONObject(response);
				
				if (ret.getBoolean("success")) {
					int balance = ret.getJSONObject("data").getInt("reward");
					Toast.makeText(pActivity, "投注成功，"+"您的账户还剩"+balance+"金币", Toast.LENGTH_SHORT).show();
					OptionHelper.updateAccountUReward(pActivity, balance);
					
					
					Utils.printLog(TAG, "status changed");
					GuessRecord guessRec =guessRecDao.queryBuilder() 
				    		.where(GuessRecordDao.Properties.Guess_sid.eq(tag.guessSid)) 
				    		.unique(); 
					if(guessRec!=null){
						// An existing local record keeps its stored option and only grows its
						// stake. For example, 10 then 50 leaves a stored bet of 60. Otherwise a
						// new row is inserted with this option and amount.
						guessRec.setBet(guessRec.getBet()+choiceValues[choice]);
						guessRecDao.update(guessRec);
					}else{
						guessRec = new GuessRecord(null, tag.guessSid, "", tag.guessOptionId,0,0, GuessRecord.TYPE_VOTE, choiceValues[choice]);
					    guessRecDao.insert(guessRec);
					}
					mAdapter.getItem(pos).myAnswer=tag.guessOptionId;
					mAdapter.getItem(pos).myBet=guessRec.getBet();
					GuessVote item = mAdapter.getItem(pos);
					// The vote counts are updated locally and the data is not reloaded. Only the
					// chosen option's percent is recomputed. Example: votes 3 to 4 and total 9 to
					// 10 give 4*100/10 = 40.
					item.totalVote = item.totalVote+1;
					for(int i=0;i<mAdapter.getItem(pos).options.size();i++){
						if(tag.guessOptionId==mAdapter.getItem(pos).options.get(i).id){
							GuessOption option = mAdapter.getItem(pos).options.get(i);
							option.votes=option.votes+1;
							mAdapter.getItem(pos).options.get(i).percent=(mAdapter.getItem(pos).options.get(i).votes*100)/mAdapter.getItem(pos).totalVote;
						}
						
					}
					mAdapter.notifyDataSetChanged();
					
					RewardUtils.bonusForUser(pActivity,3);
					
				} else {
					Toast.makeText(pActivity,ret.getString("msg"), Toast.LENGTH_SHORT).show();
					
					// A refused bet may still return the current balance, and the guess the server
					// already holds for this user. That guess is written locally only when no row
					// exists, and it is shown as the user's answer.
					if(ret.getJSONObject("data").has("reward")){
						int balance = ret.getJSONObject("data").getInt("reward");
						OptionHelper.updateAccountUReward(pActivity, balance);
					}
					
					if(ret.getJSONObject("data").has("guess")){
						JSONObject guessJo = ret.getJSONObject("data").getJSONObject("guess");
						
						GuessRecord guessRec =guessRecDao.queryBuilder() 
					    		.where(GuessRecordDao.Properties.Guess_sid.eq(tag.guessSid)) 
					    		.unique(); 
						if(guessRec==null){
							GuessRecord guessRec1 = new GuessRecord(null, guessJo.getString("guess_sid"), "", guessJo.getInt("guess_result"),0,0, GuessRecord.TYPE_VOTE, guessJo.getInt("bet"));
						    
							guessRecDao.insert(guessRec1);
						}
						mAdapter.getItem(pos).myAnswer=guessJo.getInt("guess_result");
						mAdapter.getItem(pos).myBet=guessJo.getInt("bet");
						mAdapter.notifyDataSetChanged();
					}
				}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error only the raw response body, if any, is logged.
						// Nothing is shown to the user.
						NetworkResponse response= error.networkResponse;
						if(response!=null&&response.data!=null){
							String json = new String(response.data);
							Utils.printLog(TAG, "volley error >>" + json);
						}
					}
				}) {
					// The form fields for the POST. They read the tag and stake index captured
					// when submitGuessVote was called.
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						HashMap<String, String> hmap=new HashMap<String, String>();
						hmap.put("vid", tag.guessSid);
						hmap.put("oid", tag.guessOptionId.toString());
						hmap.put("bet", String.valueOf(choiceValues[choice]));
						return hmap;
					}
		};
		
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
		
	}
	
	/**
	 * The flag decides only whether a "please log in" toast appears before the login screen opens.
	 */
	protected void startLoginActivity(boolean isToast) {
		if(isToast)
			Toast.makeText(pActivity, "请先登录再进行操作", Toast.LENGTH_SHORT).show();
		Intent in = new Intent(pActivity, LoginActivity.class);
	    pActivity.startActivity(in);
		
	}
	
	@Override
	public void onVideoPlay(RecommendColumn curRecommColumn) {
		
	}

	/**
	 * Plays the target's sid. The fragment is handed as listener to
	 * ZbbUtils.performRecommendItemClick in the banner click.
	 */
	@Override
	public void onVideoPlay(Target target) {
		playVideo("", "", target.getSid(), "");
	}

	@Override
	public void onVideoPlay(RecommendSubset recommSubset) {
		
	}

	/**
	 * Pull-to-refresh reloads the guess list for this match by appending mPid to the list URL.
	 */
	@Override
	public void onRefresh() {
		loadInitData(Config.LIST_GUESS_BY_PID_URL+mPid);
	}

}
