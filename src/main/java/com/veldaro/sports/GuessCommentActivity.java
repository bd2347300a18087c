/*
 * Hosts GuessCommentFragment in the fragment_main container and hands it the launching intent's
 * extras. It also declares the EXTRA_ string keys.
 */
package com.veldaro.sports;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.veldaro.sports.fragment.GuessCommentFragment;

public class GuessCommentActivity extends BaseActivity {
  public static final String EXTRA_GUESS_SID = "extraSid";
  public static final String EXTRA_GUESS_MATCH_NAME = "extraGuessMatchName";
  public static final String EXTRA_GUESS_PREDICT = "extraGuessPredict";
  public static final String EXTRA_GUESS_GSCORE = "extraGuessGscore";
  public static final String EXTRA_GUESS_HSCORE = "extraGuessHscore";
  public static final String EXTRA_GUESS_TYPE = "extraGuessType";
  public static final String EXTRA_GUESS_BET = "extraGuessBet";
  public static final String EXTRA_GUESS_RES = "extraGuessRes";
  public static final String EXTRA_GUESS_HIST_SID = "extraGuessHistSid";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The extras bundle is passed to newInstance as it is, and may be null if the activity was
    // started without extras.
    Bundle args = getIntent().getExtras();

    setContentView(R.layout.fragment_main);

    FragmentTransaction transaction =
        getSupportFragmentManager().beginTransaction();

    GuessCommentFragment fragment =
        GuessCommentFragment.newInstance(args);

    // commitAllowingStateLoss lets the replace commit even after state has been saved, at the risk
    // that it is lost if state is restored.
    transaction.replace(R.id.fragment_main, fragment).commitAllowingStateLoss();
  }

  @Override
  public int getTitleResourceId() {
    return 0;
  }
}
