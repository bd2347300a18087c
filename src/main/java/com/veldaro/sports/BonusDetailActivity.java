/*
 * Hosts a BonusDetailFragment in the fragment_main container. The fragment's type comes from the
 * launching intent's "type" extra, defaulting to 1. The up button acts as back.
 */
package com.veldaro.sports;

import android.os.Bundle;
import android.view.MenuItem;

import com.veldaro.sports.fragment.BonusDetailFragment;

public class BonusDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("明细");
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.fragment_main);

        int mType = getIntent().getIntExtra("type", 1);

        // replace swaps out any fragment already restored into the container, so only one fragment
        // instance shows after the activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_main, BonusDetailFragment.newInstance(mType)).commitAllowingStateLoss();
    }

    @Override
    public int getTitleResourceId() {
        return 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            super.onBackPressed();
            break;

        default:
            // Items other than home fall through to BaseActivity's handling.
            ret = super.onOptionsItemSelected(item);
            break;
        }
        return ret;
    }
}
