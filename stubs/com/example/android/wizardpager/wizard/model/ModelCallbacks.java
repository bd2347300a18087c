package com.example.android.wizardpager.wizard.model;

/*
 * Stand-in for WizardPager's ModelCallbacks: told when a page's answer changes and when the
 * sequence of pages changes (a branch answer picks other pages).
 * Written for this project; not the library's code.
 */
public interface ModelCallbacks {
	void onPageDataChanged(Page page);

	void onPageTreeChanged();
}
