/*
 * Hosts GuessHistoryFragment in the fragment_main container and passes it the launching intent's
 * extras unchanged. The Up arrow acts as Back.
 */
package com.veldaro.sports;

import android.os.Bundle;
import android.view.MenuItem;

import com.veldaro.sports.fragment.GuessHistoryFragment;

/**
 * 竞猜记录 
 * 
 */
public class GuessHistoryActivity extends BaseActivity {
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setTitle("竞猜记录");
		
		getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
		setContentView(R.layout.fragment_main);
		GuessHistoryFragment guessHistoryFrag = 
				GuessHistoryFragment.newInstance(this.getIntent().getExtras());
		
		// commitAllowingStateLoss lets the replace run even after the state has been saved, at the
		// cost of the transaction not being restored with that state.
		getSupportFragmentManager().beginTransaction().
			replace(R.id.fragment_main, guessHistoryFrag).commitAllowingStateLoss();
	}
	
	@Override
	public int getTitleResourceId() {
		return 0;
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up simply pops back to the previous screen.
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
