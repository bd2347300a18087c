/*
 * Empty support Fragment with no views, state or behaviour of its own.
 */
package com.veldaro.sports.fragment;

import android.support.v4.app.Fragment;

public class AllVideoFragment extends Fragment {

}
