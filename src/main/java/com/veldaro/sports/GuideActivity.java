/*
 * Shows at most one guide overlay each time it is opened. The overlay is picked by a counter kept
 * in the default SharedPreferences under "pop_subo_guide_num", and the counter is incremented on
 * every launch. A tap anywhere on the container closes the screen with a fade.
 */
package com.veldaro.sports;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

public class GuideActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		
		RelativeLayout container = (RelativeLayout)findViewById(R.id.container);
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		int popSuboNum = sharedPrefs.getInt("pop_subo_guide_num", 0);
		// Only counts 1 to 8 show an overlay. For example, the first launch reads 0, shows nothing
		// and stores 1; the next launch shows guide_21 and stores 2. From a count of 9 on, no
		// overlay appears, but the counter keeps rising.
		switch(popSuboNum) {
			case 1:
				findViewById(R.id.guide_21).setVisibility(View.VISIBLE);
				break;
			case 2:
				findViewById(R.id.guide_12).setVisibility(View.VISIBLE);
				break;
			case 3:
				findViewById(R.id.guide_22).setVisibility(View.VISIBLE);
				break;
			case 4:
				findViewById(R.id.guide_13).setVisibility(View.VISIBLE);
				break;
			case 5: 
				findViewById(R.id.guide_23).setVisibility(View.VISIBLE);
				break;
			case 6:
				findViewById(R.id.guide_14).setVisibility(View.VISIBLE);
				break;
			case 7:
				findViewById(R.id.guide_24).setVisibility(View.VISIBLE);
				break;
			case 8:
				findViewById(R.id.guide_15).setVisibility(View.VISIBLE);
				break;
		}
		
		SharedPreferences.Editor editor = sharedPrefs.edit();
		// The pre-increment stores the new value. commit writes synchronously, so the next launch
		// sees it even if this one ends at once.
		editor.putInt("pop_subo_guide_num", ++popSuboNum);
		editor.commit();
		
		container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
				// Called right after finish so the closing uses a fade instead of the default
				// activity transition.
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
			
		});
	}
	
	@Override
	public int getTitleResourceId() {
		return 0;
	}

}
