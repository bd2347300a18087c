/*
 * Shows a ranking list of users for one guess type. newInstance stores a rank type and a guess
 * type. onActivityCreated picks the endpoint: TYPE_REWARD_RANK uses LIST_REWARD_RANK and
 * TYPE_WON_GUESS_RANK uses LIST_GUESS_WON_RANK, each with /type/<guessType> appended, and any
 * other rank type sends no request. The JSON reply is parsed into User objects and given to a
 * RankAdapter that was built with the same rank type. A failure is logged and shown as a toast.
 */
package com.veldaro.sports.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.veldaro.sports.Application;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.RankAdapter;
import com.veldaro.sports.models.User;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.SuboStringRequest;
import com.veldaro.sports.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GuessRankFragment extends BaseFragment{

	public static final String ARG_TYPE = "type";
	public static final String ARG_GUESS_TYPE = "guess_type";

	/**
	 * Rank kinds; they choose both the endpoint and how RankAdapter is built.
	 */
	public static final int TYPE_REWARD_RANK = 1;
	public static final int TYPE_WON_GUESS_RANK = 2;


	private ListView mListView;
	private RankAdapter mAdapter;
    /**
     * A default of 0 matches neither rank constant, so without arguments the list stays empty.
     */
    private int mType = 0;
    private int mGuessType = 0;


	@Override
	public int getTitleResourceId() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_listview, null, false);
		mListView = (ListView)view.findViewById(android.R.id.list);
		return view;
	}
	
	/**
	 * Both values go into the arguments, so they survive the fragment being recreated and are read
	 * back in onCreate.
	 */
	public static GuessRankFragment newInstance(int type, int guess_type) {
		GuessRankFragment mInstance = new GuessRankFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(ARG_TYPE, type);
		bundle.putInt(ARG_GUESS_TYPE, guess_type);
		mInstance.setArguments(bundle);
		return mInstance;
	}

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            mType = arg.getInt(ARG_TYPE);
            mGuessType = arg.getInt(ARG_GUESS_TYPE);
        }

    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initListAdapter();
        Utils.printLog(TAG, "mType >> " + mType);
        Utils.printLog(TAG, "mGuessType >> " + mGuessType);
		// For example, type 1 with guess type 2 requests LIST_REWARD_RANK + "/type/2".
		if (mType == TYPE_REWARD_RANK)
			loadInitData(Config.LIST_REWARD_RANK+"/type/"+ mGuessType);
		else if (mType == TYPE_WON_GUESS_RANK)
			loadInitData(Config.LIST_GUESS_WON_RANK+"/type/"+ mGuessType);
	}
	
	private void loadInitData(String url){

        Utils.printLog(TAG, "url >> " + url);
        SuboStringRequest jsonObjReq = new SuboStringRequest(
        		GuessRankFragment.this.getActivity(),
        		Method.GET, url,
        		new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        
                        GsonBuilder gsonb = new GsonBuilder();
                        Gson gson = gsonb.create();
                        Type listType = new TypeToken<ArrayList<User>>() {}.getType();
                        List<User> userList =  gson.fromJson(response, listType);
                        
                        // Replaces the whole ranking with the new list instead of appending, since
                        // each request returns a complete ranking.
                        mAdapter.setRankList(userList);
                        mAdapter.notifyDataSetChanged();
                        
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Utils.printLog(TAG, "rank load error >> " + error);
                        // The error may arrive after the fragment is detached, when getActivity()
                        // is null, so the toast is shown only while there is an activity.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "网络貌似不给力哦", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        // Adding request to request queue
        Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}
	
	/**
	 * init list adapter
	 */
	private void initListAdapter(){
		if(mAdapter == null){
			// The adapter gets mType so it knows which ranking it shows, and it is reused when the
			// view is recreated.
			mAdapter = new RankAdapter(this.getActivity(), mType);
		}
		mListView.setAdapter(mAdapter);
	}
}
