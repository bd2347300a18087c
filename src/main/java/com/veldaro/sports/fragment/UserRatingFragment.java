package com.veldaro.sports.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.veldaro.sports.R;
import com.veldaro.sports.adapters.UserRateListAdapter;

/**
 * The "网友评分" tab of MatchPlayerStatActivity: the same player stat as MatchPlayerStatFragment,
 * shown as the users' ratings of the player.
 */
public class UserRatingFragment extends MatchPlayerStatFragment {

    private UserRateListAdapter mRateAdapter;

    /**
     * The type of MatchPlayerStatFragment.newInstance does not apply: this tab always shows the
     * ratings.
     */
    public static UserRatingFragment newInstance(int type) {
        return new UserRatingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_listview, container, false);
        mRateAdapter = new UserRateListAdapter(getActivity(), null);
        ((ListView) view.findViewById(android.R.id.list)).setAdapter(mRateAdapter);
        return view;
    }

    /**
     * Shows the ratings of the stat set through setPlayerStat; without one the list stays empty.
     */
    @Override
    public void loadMatchPlayerData() {
        if (getPlayerStat() != null) {
            mRateAdapter.setUserRatings(getPlayerStat().ratings);
        }
        mRateAdapter.notifyDataSetChanged();
    }
}
