package com.veldaro.sports;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets Android's own TabHost run under Robolectric (named, with its TabSpec, in robolectric.properties): Robolectric's
 * default TabHost shadow only keeps the tab specs in a list, so no tab shows and the main screen's
 * tab bar stays empty.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup {

	/** Robolectric's TabSpec shadow keeps the indicator from TabHost.addTab in the same way. */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
