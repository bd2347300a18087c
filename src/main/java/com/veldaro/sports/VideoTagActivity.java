/*
 * Shows videos for one keyword taken from the intent, titling the action bar with it and hosting a
 * SportVideoFragment built from 101, that keyword and false. The fragment is added only on a fresh
 * start, and the up button acts like back.
 */
package com.veldaro.sports;

import android.os.Bundle;
import android.view.MenuItem;

import com.veldaro.sports.fragment.SportVideoFragment;

public class VideoTagActivity extends BaseActivity {

	/** 系统搜索视频fragment */
	private SportVideoFragment mFragment;
	
	private String pageTitle = "";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);
		
		pageTitle = getIntent().getStringExtra("keyword");
		//actionbar
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("关于\"" + pageTitle + "\"的视频");
		
		if (mFragment == null) {
			mFragment = SportVideoFragment.newInstance(101, pageTitle, false);
		}
		
		// After recreation the fragment manager restores the fragment already in place, so adding
		// it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.fragment_main, mFragment).commit();
		}
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		// Home goes back to the previous screen
		case android.R.id.home:
			super.onBackPressed();
			ret = true;
			break;
		}

		// Items not handled above go to the base class.
		if (!ret) {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}


	@Override
	public int getTitleResourceId() {
		return 0;
	}
}
