/*
 * Shows a TeamFavFragment under an action bar with an up arrow and a fixed title; up behaves like
 * back.
 */
package com.veldaro.sports;

import android.os.Bundle;
import android.view.MenuItem;

import com.veldaro.sports.fragment.TeamFavFragment;

public class FavTeamSelectActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择您喜爱的球队");
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        setContentView(R.layout.fragment_main);
        // Runs on every onCreate, including after recreation, so any restored fragment in
        // fragment_main is replaced by a new instance. commitAllowingStateLoss skips the
        // state-saved check that a plain commit performs.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragment_main, TeamFavFragment.newInstance())
           .commitAllowingStateLoss();
    }

    @Override
    public int getTitleResourceId() {
        return 0;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home: {
            super.onBackPressed();
            return true;
        }
            
        }
        return super.onOptionsItemSelected(item);
    }
}
