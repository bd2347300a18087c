package com.veldaro.sports;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.veldaro.sports.fragment.WebViewFragment;

/**
 * Shows the web page of the "url" extra under the "title" extra, in a WebViewFragment.
 */
public class WebViewActivity extends BaseActivity {

	private boolean isNotification = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Bundle bundle = getIntent().getExtras();
		String title = bundle.getString("title");
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		}
		isNotification = bundle.getBoolean("is_notification", false);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_main, WebViewFragment.newInstance(bundle.getString("url"))).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (isNotification) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public int getTitleResourceId() {
		return 0;
	}
}
