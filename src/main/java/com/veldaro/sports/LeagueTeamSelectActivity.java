/*
 * Hosts a LeagueSelectFragment in the container, built with an int "type" taken from the intent
 * extras. It sets up the action bar with an Up arrow that runs onBackPressed.
 */
package com.veldaro.sports;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.veldaro.sports.fragment.LeagueSelectFragment;

public class LeagueTeamSelectActivity extends BaseActivity{
	
	/**
	 * Tag under which the fragment is added, so it can be found again through the FragmentManager.
	 */
	private static final String EXP_LIST_FRAG = "expListFrag";

	private LeagueSelectFragment mExpListFrag;
	/**
	 * Stays 0 when the intent has no extras; getInt also returns 0 when the key is missing.
	 */
	private int mType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_select_activity);
		
		if(getIntent().getExtras() != null) {
			mType = getIntent().getExtras().getInt("type");
		}
		
		showExpandableListFrag();
		
		initActionBar();
	}
	
	@Override
	public int getTitleResourceId() {
		return 0;
	}
	
	/**
	 * The first call creates the fragment and uses the open transition. A later call reuses the
	 * same instance with a fade. onCreate calls this before initActionBar, and a recreated
	 * activity starts with a null field, so it builds a fresh fragment.
	 */
	private void showExpandableListFrag() {
		FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
		
		if(mExpListFrag == null) {
			mExpListFrag = LeagueSelectFragment.newInstance(mType);
			mTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		} else {
			mTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		}
		
		// replace removes whatever fragment the container currently holds, so repeated calls never
		// stack copies.
		mTransaction.replace(R.id.container, mExpListFrag, 
				LeagueTeamSelectActivity.EXP_LIST_FRAG);
		mTransaction.commit();
	}
	
	private void initActionBar() {
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setDisplayShowHomeEnabled(false);
		
		setTitle("更多分类");
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes through onBackPressed, so it behaves exactly like the Back key.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
	
}
