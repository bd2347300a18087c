package com.veldaro.sports.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;

/**
 * The lint check is suppressed because a constructor takes an argument.
 */
@SuppressLint("ValidFragment")
public class SportMatchFragment extends Fragment {

    public SportMatchFragment() {

    }

    public SportMatchFragment(int sportName) {

    }
}
