/*
 * Hosts an AdvancedCommentFragment for one item. onCreate reads the abs_title and post_item_id
 * extras, uses the first as the action bar title and passes the second to the fragment factory.
 */
package com.veldaro.sports;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.veldaro.sports.fragment.AdvancedCommentFragment;

public class CommentReplyActivity extends BaseActivity {
    private ActionBar actionbar;
    private AdvancedCommentFragment crFragment;
    private String absTitle;
    private String postItemId;

    @Override
    public int getTitleResourceId() {
        return R.string.title_comment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main);
        Intent in = getIntent();
        absTitle = in.getExtras().getString("abs_title");
        postItemId = in.getExtras().getString("post_item_id");
        actionbar = getSupportActionBar();
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle(absTitle);
        if (crFragment == null) {
            crFragment = AdvancedCommentFragment.newInstance(postItemId);
        }
        // On recreation the fragment manager restores the fragment it already holds, so the
        // transaction runs only on a first start; running it again would put a second copy in the
        // container.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_main, crFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Every item is reported as handled, so nothing reaches the superclass, and only home
        // closes the screen.
        return true;
    }
}
