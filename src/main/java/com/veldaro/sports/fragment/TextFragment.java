/*
 * An empty support-library fragment with no layout or behaviour of its own.
 */
package com.veldaro.sports.fragment;

import android.support.v4.app.Fragment;

public class TextFragment extends Fragment {
}
