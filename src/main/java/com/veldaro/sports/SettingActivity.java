/*
 * Hosts a SettingFragment in R.id.fragment_main under a fixed title, with the action-bar home item
 * acting as back.
 */
package com.veldaro.sports;

import android.os.Bundle;
import android.view.MenuItem;

import com.veldaro.sports.fragment.SettingFragment;

public class SettingActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("设置");
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.fragment_main);
		// The fragment is added on every onCreate, so after recreation a new instance replaces
		// whatever the container held.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_main, new SettingFragment()).commitAllowingStateLoss();
	}

	@Override
	public int getTitleResourceId() {
		return 0;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			super.onBackPressed();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

}
