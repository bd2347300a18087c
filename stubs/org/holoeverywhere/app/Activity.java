package org.holoeverywhere.app;

import android.support.v7.app.ActionBarActivity;

/*
 * Stand-in for HoloEverywhere's Activity: the support library's ActionBarActivity under this name.
 * Written for this project; not the library's code.
 */
public class Activity extends ActionBarActivity {
}
