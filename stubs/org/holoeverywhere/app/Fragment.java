package org.holoeverywhere.app;

/*
 * Stand-in for HoloEverywhere's Fragment: the support library's Fragment under this name.
 * Written for this project; not the library's code.
 */
public class Fragment extends android.support.v4.app.Fragment {
}
