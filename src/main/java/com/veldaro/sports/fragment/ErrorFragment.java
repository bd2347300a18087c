/*
 * Declares an empty support-library fragment with no view or behaviour of its own.
 */
package com.veldaro.sports.fragment;

import android.support.v4.app.Fragment;

public class ErrorFragment extends Fragment {
}
