/*
 * Shows the highlight and recording videos for one game, whose id arrives in the "game_sid" intent
 * extra. onCreate hides the list behind a spinner, attaches an empty adapter and then queues one
 * GET request on the app-wide Volley queue. The success listener parses the body into
 * NewRecordingDetail entries and flattens them into one mixed row list: each group's name string,
 * followed by that group's videos. The adapter receives that list in a single addAll. Both
 * listeners hide the spinner and reveal the list, so whichever one runs ends the loading state.
 */
package com.veldaro.sports;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.veldaro.sports.adapters.NewRecordingDetailAdapter;
import com.veldaro.sports.models.ImgInfo;
import com.veldaro.sports.models.NewRecordingDetail;
import com.veldaro.sports.models.VideoDetailModel;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.ZbbStringRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewRecordingDetailActivity extends BaseActivity {

    private ActionBar actionbar;
	private RelativeLayout mAdContainer;
    private RecyclerView mRecyclerView;
    private NewRecordingDetailAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Parsed server entries; onResponse replaces this list with Gson's result, and mockData
     * appends to it.
     */
    private ArrayList<NewRecordingDetail> detailData = new ArrayList<NewRecordingDetail>();
    /**
     * Flattened rows for the adapter, holding two runtime types: String group names and
     * VideoDetailModel.RecommendVideo items, in display order.
     */
    private List<Object> adapterData = new ArrayList<Object>();
    private ProgressBar mLoading;
    
    /**
     * Game id appended to the request URL; it is set from the intent before loadInitData builds
     * that URL.
     */
    private String mSid = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_recycler_view_ad);

        mAdContainer = (RelativeLayout) findViewById(R.id.adcontainer);
        actionbar = getSupportActionBar();
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle("集锦录像");
        
        // getExtras() returns null when the intent carries no extras, and this line then throws. A
        // missing key yields null, which string concatenation later turns into the text "null".
        mSid = getIntent().getExtras().getString("game_sid");
        
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mLoading = (ProgressBar) findViewById(R.id.loading);
        
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        // The list direction is derived from the current screen configuration, so it follows
        // whatever orientation the activity was created in.
        int orientation = getLayoutManagerOrientation(getResources().getConfiguration().orientation);
        layoutManager = new LinearLayoutManager(this, orientation, false);
        mRecyclerView.setLayoutManager(layoutManager);
        
        // init adapter of RecyclerView
        mLoading.setVisibility(View.VISIBLE);
        // The list stays hidden behind the spinner until a response arrives. Both listeners
        // swap them back.
        mRecyclerView.setVisibility(View.GONE);
        // Must run before loadInitData, because both branches of the response listener call
        // mAdapter.addAll.
        initAdapter();
        
        // Only queues the request; rows appear later, when a listener runs.
        loadInitData();
        
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        boolean enableDM = settings.getBoolean("enable_duomeng", true);
        boolean enableADChina = settings.getBoolean("enable_adchina", true);
   }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

    	boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;  
        }
        return ret;
    }

    @Override
    public int getTitleResourceId() {
    	return 0;
    }

    /**
     * Send request to server to retrieve detail list json data.
     *       
     * 1. parse json data by type, organized data structure as needed.
     * 2. Fill the RecyclerView adapter after retrieving data.
     */
    private void loadInitData() {
        // Base URL and sid are joined with no separator. For example, sid "123" gives
        // NEW_RECORDING_DETAIL_URL immediately followed by 123.
        String url = Config.NEW_RECORDING_DETAIL_URL + mSid;
        ZbbStringRequest req = new ZbbStringRequest(this,
                Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The views are swapped before parsing starts, so a parse failure still
                        // leaves the list visible rather than the spinner.
                        mLoading.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        try {
                            GsonBuilder gsonb = new GsonBuilder();
                            Gson gson = gsonb.create();

                            // The TypeToken keeps the generic element type at runtime; a plain
                            // ArrayList class literal would not tell Gson to build
                            // NewRecordingDetail objects.
                            Type listType = new TypeToken<ArrayList<NewRecordingDetail>>() {}.getType();
                            detailData = gson.fromJson(response, listType);  
                        	
                            // parse data info RecyclerView data format: group header adapted with items in group
                            for (int i = 0; i < detailData.size(); i++) {
                                // For example, a "group" entry named "A" with videos v1 and v2,
                                // followed by a "single" entry, yields rows ["A", v1, v2]; the
                                // single entry adds nothing.
                                NewRecordingDetail oneDetail = detailData.get(i);
                                // single entries are not listed
                                if (oneDetail.type.equals("single")) {
                                }
                                // add group data
                                else if (oneDetail.type.equals("group")) {
                                    // The group name goes in as a header row immediately ahead of
                                    // its videos.
                                    adapterData.add(oneDetail.group.groupName);
                                    // add group members
                                    for (int j = 0; j < oneDetail.group.videos.size(); j++) {
                                        adapterData.add(oneDetail.group.videos.get(j));
                                    }
                                }
                            }
                            
                            // The whole flattened list is handed over at once, and
                            // notifyDataSetChanged redraws every row.
                            mAdapter.addAll(adapterData);
                            mAdapter.notifyDataSetChanged();                            
                            
                        } catch (Exception e) {
                            // Any failure, such as a null body or a null type or group field, is
                            // logged and reported. Rows parsed before it are still shown.
                            e.printStackTrace();
                            // Rows flattened before the exception are still handed to the adapter,
                            // so a bad entry truncates the list instead of emptying it.
                            mAdapter.addAll(adapterData);
                            mAdapter.notifyDataSetChanged();
                            // Same message as the network error listener, so parse failures and
                            // transport failures look alike to the user.
                            Toast.makeText(NewRecordingDetailActivity.this, "网络貌似不给力哦", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mLoading.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    	Toast.makeText(NewRecordingDetailActivity.this, "网络貌似不给力哦", Toast.LENGTH_SHORT).show();
                    }
        });

        // Volley delivers listener callbacks on the main thread, which is why both listeners can
        // touch views directly.
        Application.getLastInstance().addToRequestQueue(req);
    }

    // mock data to display
    private void mockData() {
        // Builds two "single" and two "group" entries in detailData. Run through the flattening
        // loop, only the groups would yield rows: "精华镜头", rel1, "全场镜头", rel12.
        NewRecordingDetail oneData = new NewRecordingDetail();
        oneData.type = "single";
        NewRecordingDetail.RecordingInfo info = new NewRecordingDetail.RecordingInfo();
        info.name = "全场集锦-辫帅破门本特纳绝杀 狼堡2-1双杀国米晋级";
        info.sid = "";
        info.length = "X分x秒";
        info.info = "新浪版/腾讯版/乐视版";
        oneData.info = info;
        detailData.add(oneData);

        NewRecordingDetail oneData11 = new NewRecordingDetail();
        oneData11.type = "single";
        NewRecordingDetail.RecordingInfo info1 = new NewRecordingDetail.RecordingInfo();
        info1.name = "录像-完整版";
        info1.sid = "";
        info1.length = "";
        info1.info = "新浪官方版/腾讯国语版/乐视版/优酷版";
        oneData11.info = info1;
        detailData.add(oneData11);

        NewRecordingDetail oneData1 = new NewRecordingDetail();
        oneData1.type = "group";
        NewRecordingDetail.RecordingGroup group = new NewRecordingDetail.RecordingGroup();
        group.groupName = "精华镜头";
        List<VideoDetailModel.RecommendVideo> rellist = new ArrayList<VideoDetailModel.RecommendVideo>();
        VideoDetailModel.RecommendVideo rel1 = new VideoDetailModel.RecommendVideo();
        rel1.name = "test1";
        rel1.sid = "sid1";
        rel1.length = "00:00";
        rel1.from = "sina";
        ImgInfo imgInfo = new ImgInfo();
        imgInfo.sid = "JmZAkgUHx8L";
        imgInfo.width = 640;
        imgInfo.height = 352;
        rel1.imgInfo = imgInfo;
        rellist.add(rel1);
        group.videos = rellist;
        oneData1.group = group;
        detailData.add(oneData1);

        NewRecordingDetail oneData12 = new NewRecordingDetail();
        oneData12.type = "group";
        NewRecordingDetail.RecordingGroup group1 = new NewRecordingDetail.RecordingGroup();
        group1.groupName = "全场镜头";
        List<VideoDetailModel.RecommendVideo> rellist1 = new ArrayList<VideoDetailModel.RecommendVideo>();
        VideoDetailModel.RecommendVideo rel12 = new VideoDetailModel.RecommendVideo();
        rel12.name = "test1";
        rel12.sid = "sid1";
        rel12.length = "00:00";
        rel12.from = "sina";
        // The second group's video carries no image info at all, unlike rel1.
        rel12.imgInfo = null;
        rellist1.add(rel12);
        group1.videos = rellist1;
        oneData12.group = group1;
        detailData.add(oneData12);
    }

    /**
     * Initialize RecyclerView with its adapter.
     */
    private void initAdapter() {
        // The adapter starts empty; rows arrive only from the response listener.
        mAdapter = new NewRecordingDetailAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }
}
