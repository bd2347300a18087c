/*
 * Shows a ChannelFragment in the fragment_main container under a literal title, with the
 * action-bar up button mapped to back.
 */
package com.veldaro.sports;

import android.os.Bundle;
import android.view.MenuItem;

import com.veldaro.sports.fragment.ChannelFragment;

public class ChannelActivity extends BaseActivity {

    @Override
    public int getTitleResourceId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("电台");
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.fragment_main);
        ChannelFragment mFragment = new ChannelFragment();

        // replace swaps out any fragment already restored into the container, so recreation leaves
        // a single ChannelFragment. commitAllowingStateLoss lets the commit proceed even after
        // state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_main, mFragment).commitAllowingStateLoss();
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
