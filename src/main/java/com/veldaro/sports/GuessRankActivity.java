/*
 * Shows one of two rankings in a GuessRankFragment, chosen by the intent's int "type" extra. The
 * same extra sets the title, and the Up arrow acts as Back.
 */
package com.veldaro.sports;

import android.os.Bundle;
import android.view.MenuItem;

import com.veldaro.sports.fragment.GuessRankFragment;

/**
 * 竞猜排行榜 Activity
 *
 * 
 */
public class GuessRankActivity extends BaseActivity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.fragment_main);
        String[] ss = { "金币排行榜", "猜赢排行榜" };
        // A missing extra defaults to 1, the coins ranking. Any value other than 1, not just 2,
        // selects the win ranking.
        int type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            setTitle("金币排行榜");
            
            // The fragment's first argument repeats the selected type, so the title and the
            // fragment content stay matched.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_main, GuessRankFragment.newInstance(1, 0))
                    .commitAllowingStateLoss();
        }else{
            setTitle("猜赢排行榜");
            
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_main, GuessRankFragment.newInstance(2, 0))
                    .commitAllowingStateLoss();
        }
        
    }

    @Override
    public int getTitleResourceId() {
        return 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // Up returns to the launching screen instead of navigating to a parent activity.
            super.onBackPressed();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

}
