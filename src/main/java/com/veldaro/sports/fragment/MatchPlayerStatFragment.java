/*
 * Shows one player's statistics as cards in a RecyclerView, either per match (type 0) or per
 * season (any other type), and shows an empty view when there is nothing to list. newInstance
 * stores the type, and onCreate reads it back. The data must be set through setPlayerStat before
 * onActivityCreated, which creates the adapter and then fills it. In season mode the adapter gets
 * the season names and calls seasonDataChanged with the selected index to switch to that season's
 * rows.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldaro.sports.R;
import com.veldaro.sports.adapters.LeagueSpinnerAdapter;
import com.veldaro.sports.adapters.PlayerStatCardAdapter;
import com.veldaro.sports.models.MatchPlayerStat;
import com.veldaro.sports.utils.Utils;

public class MatchPlayerStatFragment extends BaseFragment implements PlayerStatCardAdapter.OnSeasonDataChangedListener {

    private static final String ARG_TYPE = "argType";
    
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private PlayerStatCardAdapter mAdapter;
    private MatchPlayerStat playerStat;
    private int mType;
    private View mEmptyView;
    private LeagueSpinnerAdapter leagueSelect;
    private Activity pActivity;
    
    public static MatchPlayerStatFragment newInstance(int type) {
        MatchPlayerStatFragment f = new MatchPlayerStatFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_TYPE, type);
        f.setArguments(b);
        return f;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        pActivity = activity;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        // Inflates with the activity saved in onAttach and no parent view, so the layout's root
        // parameters are not applied against the container.
        View view = LayoutInflater.from(pActivity).inflate(R.layout.fragment_player_stat_view, null, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
		mEmptyView = view.findViewById(R.id.empty_view);
        
        // The list orientation comes from the current screen orientation through the base-class
        // helper.
        int orientation = getLayoutManagerOrientation(getResources().getConfiguration().orientation);
        
        mLayoutManager = new LinearLayoutManager(pActivity, orientation, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Stays hidden until loadMatchPlayerData decides between the list and the empty view.
        mRecyclerView.setVisibility(View.GONE);
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Must run before loadMatchPlayerData, because that method uses the adapter created here.
        initCard();
        
        // add card to adapter
        loadMatchPlayerData();

    }

    
    private void initCard() {
        mAdapter = new PlayerStatCardAdapter(getActivity(), mType, this);
        if (null != mRecyclerView) {
            mRecyclerView.setAdapter(mAdapter);
        }
    }
    
    public void loadMatchPlayerData() {
        
        // Clearing first means calling this again does not add duplicate cards.
        mAdapter.clear();
        if(playerStat != null){
            if(mType == 0){
                if(playerStat.matchStat.isEmpty()) {
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    for(int i = 0; i < playerStat.matchStat.size(); i++) {
                        mAdapter.add(playerStat.matchStat.get(i));
                    }
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                }
            } else {
                if(playerStat.seasonStat.isEmpty()) {
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    // Name i belongs to season i, so a spinner choice at position p maps to
                    // seasonStat index p in seasonDataChanged. Example: seasons [A, B] give
                    // leagueArr [A, B], and choosing B loads seasonStat.get(1).
                    String [] leagueArr = new String[playerStat.seasonStat.size()];
                    for(int i = 0; i < playerStat.seasonStat.size(); i++){
                        leagueArr[i] = playerStat.seasonStat.get(i).seasonName;
                    }   
                    
                    mAdapter.setLeagueArr(leagueArr);
                    
                    // The first season's rows are shown at first.
                    if(playerStat.seasonStat.size() > 0){
                        for(int i = 0; i < playerStat.seasonStat.get(0).seasonStat.size(); i++){
                            mAdapter.add(playerStat.seasonStat.get(0).seasonStat.get(i));
                        }
                    }
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get arguments
        Bundle args = getArguments();
        // Without arguments mType stays 0, which selects match mode.
        if (null != args) {
            mType = args.getInt(ARG_TYPE);
            Utils.printLog(TAG, "mType >> " + mType);
        }
    }

    @Override
    public int getTitleResourceId() {
        // Returns 0 as the title resource id.
        return 0;
    }

    public MatchPlayerStat getPlayerStat() {
        return playerStat;
    }

    /**
     * Only stores the data; the cards change only when loadMatchPlayerData runs next.
     */
    public void setPlayerStat(MatchPlayerStat playerStat) {
        this.playerStat = playerStat;
    }

    @Override
    public void seasonDataChanged(int position) {
        // position must be a valid seasonStat index; the visibility of the list and the empty view
        // is left as it is.
        if(playerStat != null  && playerStat.seasonStat != null){
            mAdapter.clear();
            for(int i = 0; i < playerStat.seasonStat.get(position).seasonStat.size(); i++){
                mAdapter.add(playerStat.seasonStat.get(position).seasonStat.get(i));
            }
            
            mAdapter.notifyDataSetChanged();
        } 
    }
}
