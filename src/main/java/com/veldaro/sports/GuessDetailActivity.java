/*
 * Builds the guessing hub screen and then fills in the parts that depend on the server. onCreate
 * reads the stored reward, username and avatar when Application.verified is set. It fills several
 * copies of a shared item layout and a task-row layout, and wires the rows to open
 * BonusDetailActivity or GuessRankActivity with an int "type" extra. It finally calls loadInitData
 * to fetch the daily task status. Its response handler rewrites the three task labels and the "my
 * guess" win/loss count, so the labels show ".." until a response arrives.
 */
package com.veldaro.sports;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.OptionHelper;
import com.veldaro.sports.utils.SuboStringRequest;
import com.veldaro.sports.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 竞猜部分的主界面
 *
 */
public class GuessDetailActivity extends BaseActivity {
    
    /**
     * Each of these row views includes the same item layout, so their children are looked up by
     * the shared people_page_item_* ids.
     */
    private View myReward;
    private View myGuess;
    private View bonusDetail;
    private View totalRankView;
    private View guessRankView;
    private TextView loginFinishDescTxt;
    private TextView commFinishDescTxt;
    private TextView guessFinishDescTxt;
    /**
     * The number slot of the "my guess" row; only the task-status response writes to it.
     */
    private TextView latestRecord;
    
    /**
     * Placeholder texts copied into the task labels in onCreate; onResponse reassigns them and
     * then copies them into the labels again.
     */
    private String loginFinishDesc = "..";
    private String commFinishDesc = "..";
    private String guessFinishDesc = "..";
    
    private ImageLoader imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guess_detail);
        
        
        // Shows the Up arrow without the app icon; the Up press is handled in
        // onOptionsItemSelected.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(false);
        //设置标题
        setTitle("竞猜");
        
        imageLoader = ImageLoader.getInstance();
        
        // my reward component
        myReward = findViewById(R.id.my_reward_layout);
        // Unverified users get no name, reward or avatar here, so the row keeps whatever its
        // layout defines. Missing stored values fall back to 0 and empty strings.
        if(Application.verified) {
            Integer reward = OptionHelper.readInt(this, R.string.option_reward, 0);
            String username = OptionHelper.readString(this, R.string.option_username, "");
            String avatar = OptionHelper.readString(this, R.string.option_profile_image, "");
            
            ((TextView)myReward.findViewById(R.id.people_page_item_title_textview)).setText(username);
            ((TextView)myReward.findViewById(R.id.people_page_item_num_textview)).setText(String.valueOf(reward));
            // ImageLoader fetches and sets the avatar asynchronously, so the row can appear before
            // the picture does.
            imageLoader.displayImage(avatar, 
                    ((ImageView)myReward.findViewById(R.id.people_page_item_icon_imageview)));
        }
        
        // my guess component
        myGuess = findViewById(R.id.my_guess_layout);
        ((TextView)myGuess.findViewById(R.id.people_page_item_title_textview)).setText("我的竞猜");
        // Kept as a field because loadInitData's response later sets its text and visibility.
        latestRecord = ((TextView)myGuess.findViewById(R.id.people_page_item_num_textview));
        ((ImageView)myGuess.findViewById(R.id.people_page_item_icon_imageview)).setVisibility(View.GONE);
        
        // onDetailClickListener tells the rows apart by view id, so the bonus-detail row below can
        // share it.
        myGuess.setOnClickListener(onDetailClickListener);
        
        //bonus detail component
        bonusDetail = findViewById(R.id.bonus_detail_layout);
        ((TextView)bonusDetail.findViewById(R.id.people_page_item_title_textview)).setText("金币明细");
        ((ImageView)bonusDetail.findViewById(R.id.people_page_item_icon_imageview)).setVisibility(View.GONE);
        bonusDetail.setOnClickListener(onDetailClickListener);
                
        //"金币排行榜" "猜赢排行榜"
        totalRankView = findViewById(R.id.total_rank_layout);
        ImageView rankIco = (ImageView)( totalRankView.findViewById(R.id.people_page_item_icon_imageview) );
        TextView rankTxt = (TextView)totalRankView.findViewById(R.id.people_page_item_title_textview) ;
        rankTxt.setText("金币排行榜");
        rankIco.setVisibility(View.GONE);
        // Both ranking rows share onRankClickListener, which picks the ranking kind from the
        // clicked view's id.
        totalRankView.setOnClickListener(onRankClickListener);
        
        guessRankView = findViewById(R.id.guess_rank_layout);
        ImageView guessRankIco = (ImageView)( guessRankView.findViewById(R.id.people_page_item_icon_imageview) );
        TextView guessRankTxt = (TextView)guessRankView.findViewById(R.id.people_page_item_title_textview) ;
        guessRankTxt.setText("猜赢排行榜");
        guessRankIco.setVisibility(View.GONE);
        
        totalRankView.setOnClickListener(onRankClickListener);
        guessRankView.setOnClickListener(onRankClickListener);
        
        //bonus layout
        View commBonusView = findViewById(R.id.comm_bonus_layout);
        // Each task row is one layout with task_name, finish_desc and bonus_desc children. Only
        // the finish_desc views are kept as fields, because the response updates them.
        TextView commBonusTxt = (TextView) commBonusView.findViewById(R.id.task_name);
        commFinishDescTxt = (TextView) commBonusView.findViewById(R.id.finish_desc);
        TextView commBonusDescTxt = (TextView) commBonusView.findViewById(R.id.bonus_desc);
        commBonusTxt.setText("每日评论5次");
        commBonusDescTxt.setText("+25金币");
        
        View loginBonusView = findViewById(R.id.login_bonus_layout);
        TextView loginBonusTxt = (TextView) loginBonusView.findViewById(R.id.task_name);
        loginFinishDescTxt = (TextView) loginBonusView.findViewById(R.id.finish_desc);
        TextView loginBonusDescTxt = (TextView) loginBonusView.findViewById(R.id.bonus_desc);
        loginBonusTxt.setText("打开直播吧app");
        loginBonusDescTxt.setText("+10金币");
        
        View guessBonusView = findViewById(R.id.guess_bonus_layout);
        TextView guessBonusTxt = (TextView) guessBonusView.findViewById(R.id.task_name);
        guessFinishDescTxt = (TextView) guessBonusView.findViewById(R.id.finish_desc);
        TextView guessBonusDescTxt = (TextView) guessBonusView.findViewById(R.id.bonus_desc);
        guessBonusTxt.setText("每日竞猜5次");
        guessBonusDescTxt.setText("+25金币");
        
        // The labels show the ".." placeholders until the network result arrives.
        commFinishDescTxt.setText(commFinishDesc);
        loginFinishDescTxt.setText(loginFinishDesc);
        guessFinishDescTxt.setText(guessFinishDesc);
        
        // Called last, after every label field is assigned, because the response handler writes to
        // those fields.
        loadInitData(); 
    }
    
    @Override
    public int getTitleResourceId() {
        // This screen's title comes from the setTitle call in onCreate rather than from this
        // resource id.
        return 0;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves exactly like Back and returns to whatever screen launched this one.
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    /**
     * my_guess_layout opens BonusDetailActivity with type 2. Any other row using this listener,
     * here the bonus-detail row, opens it with type 1.
     */
    private View.OnClickListener onDetailClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.my_guess_layout){
                //我的竞猜
                Intent in = new Intent(GuessDetailActivity.this,BonusDetailActivity.class);
                in.putExtra("type",2);
                GuessDetailActivity.this.startActivity(in);
            }else{
                Intent in = new Intent(GuessDetailActivity.this,BonusDetailActivity.class);
                in.putExtra("type",1);
                GuessDetailActivity.this.startActivity(in);
            }          
        }   
    };
    
    /**
     * guess_rank_layout opens GuessRankActivity with type 2. Any other view, here the
     * coins-ranking row, sends type 1, which GuessRankActivity also uses as its default.
     */
    private View.OnClickListener onRankClickListener = new View.OnClickListener(){
      @Override
      public void onClick(View v) {
        if(v.getId()==R.id.guess_rank_layout){
            //猜赢排行榜
            Intent in = new Intent(GuessDetailActivity.this,GuessRankActivity.class);
            in.putExtra("type",2);
            GuessDetailActivity.this.startActivity(in);
        }else{
            Intent in = new Intent(GuessDetailActivity.this,GuessRankActivity.class);
            in.putExtra("type",1);
            GuessDetailActivity.this.startActivity(in);
        }          
      }   
    };
    
    /**
     * Sends a GET for the daily task status through SuboStringRequest and queues it on the
     * Application's shared request queue. Volley delivers the listener callbacks on the main
     * thread, so they may touch views directly.
     */
    private void loadInitData(){
        // build the daily task status request
        SuboStringRequest jsonObjReq = new SuboStringRequest(this, 
                Request.Method.GET, 
                Config.GET_DAILY_TASK_STATUS_URL, 
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            
                            // Login counts as done at any value above 0, while comments and
                            // guesses need at least 5. For example, commBonus 3 gives "未完成(3/5)"
                            // and commBonus 7 gives "已完成(5/5)", so the shown count is capped at 5.
                            int loginBonus  = jo.getInt("loginBonus");
                            if(loginBonus>0){
                                loginFinishDesc = "已完成";
                                // The red colour is applied only on completion; unfinished labels
                                // keep their layout colour.
                                loginFinishDescTxt.setTextColor(getResources().getColor(R.color.bg_red));
                            }else{
                                loginFinishDesc =  "未完成";
                            }                            
                            // getInt throws JSONException when a key is missing. The catch then
                            // skips every later label update, so the labels keep the ".."
                            // placeholder.
                            int commBonus = jo.getInt("commBonus");
                            if(commBonus>=5){
                                commFinishDesc = "已完成(5/5)";
                                commFinishDescTxt.setTextColor(getResources().getColor(R.color.bg_red));
                            }else{
                                commFinishDesc = "未完成("+commBonus+"/5)";
                            }
                            int guessBonus = jo.getInt("guessBonus");
                            if(guessBonus>=5){
                                guessFinishDesc = "已完成(5/5)";
                                guessFinishDescTxt.setTextColor(getResources().getColor(R.color.bg_red));
                            }else{
                                guessFinishDesc = "未完成("+guessBonus+"/5)";
                            } 
                            // The win/loss record is optional and used only if both keys are
                            // present; otherwise both stay 0 and the record is hidden.
                            int latestWin = 0;
                            int latestLoss = 0;
                            if(jo.has("latestWin") && jo.has("latestLoss")){
                                latestWin = jo.getInt("latestWin");
                                latestLoss = jo.getInt("latestLoss");
                            }
                            
                            
                            commFinishDescTxt.setText(commFinishDesc);
                            loginFinishDescTxt.setText(loginFinishDesc);
                            guessFinishDescTxt.setText(guessFinishDesc);
                            // For example, 3 wins and 2 losses show "3胜2负". A total of 0 makes the
                            // view INVISIBLE, which keeps its space in the row.
                            if(latestWin+latestLoss>0){
                                latestRecord.setVisibility(View.VISIBLE);
                                latestRecord.setText(latestWin+"胜"+latestLoss+"负");
                            }else{
                                latestRecord.setVisibility(View.INVISIBLE);
                            }
                        } catch (JSONException e) {
                            // A malformed response is only printed; the screen keeps whatever it
                            // showed before.
                            e.printStackTrace();
                        }
                    }
                }, 
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The server body is logged only when the error carries one; the decoding
                        // uses the platform default charset. The task labels stay as they were.
                        NetworkResponse response = error.networkResponse;
                        if (response != null && response.data != null) {
                            String json = new String(response.data);
                            Utils.printLog(TAG, "volley error >>" + json);
                        }
                    }
                });

        // Adding request to request queue
        Application.getLastInstance().addToRequestQueue(jsonObjReq);
    }

}
