/*
 * Single-method callback interface for asking an implementer to close its drawer.
 */
package com.veldaro.sports.listener;

public interface OnToggleDrawerListener {
	public void onCloseDrawer();
}
