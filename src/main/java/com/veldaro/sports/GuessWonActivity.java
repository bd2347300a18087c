/*
 * Hosts GuessWonFragment in fragment_main and hands it the launching intent's extras as they are.
 * The Up arrow acts as Back.
 */
package com.veldaro.sports;

import android.os.Bundle;
import android.view.MenuItem;

import com.veldaro.sports.fragment.GuessWonFragment;

public class GuessWonActivity extends BaseActivity{
	
	/**
	 * Extra keys for callers building the launching intent. The whole extras bundle is forwarded
	 * to the fragment, so no key is read here.
	 */
	public static final String EXTRA_SID = "extraSid";
	public static final String EXTRA_PERCENT_ARR = "extraPercentArr";
	public static final String EXTRA_DESC_ARR = "extraDescArr";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("竞猜");
		getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        setContentView(R.layout.fragment_main);
		// The fragment receives the same Bundle object the intent carried, including any extras
		// beyond the three keys above.
		GuessWonFragment guessWonFrag = GuessWonFragment.newInstance(this.getIntent().getExtras());
		
		getSupportFragmentManager().beginTransaction().
			replace(R.id.fragment_main, guessWonFrag).commitAllowingStateLoss();
	}
	
	@Override
	public int getTitleResourceId() {
		return 0;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
