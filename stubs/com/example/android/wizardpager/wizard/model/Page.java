package com.example.android.wizardpager.wizard.model;

import android.os.Bundle;

import java.util.List;

/*
 * Stand-in for WizardPager's Page: one question of a wizard. Its answer lives in a Bundle
 * (getData()); after changing it, notifyDataChanged() tells the model.
 * Written for this project; not the library's code.
 */
public abstract class Page {

	/** The Bundle key of a page's answer. */
	public static final String SIMPLE_DATA_KEY = "_";

	protected ModelCallbacks mCallbacks;
	protected Bundle mData = new Bundle();
	protected String mTitle;
	protected boolean mRequired;

	protected Page(ModelCallbacks callbacks, String title) {
		mCallbacks = callbacks;
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public Bundle getData() {
		return mData;
	}

	public boolean isRequired() {
		return mRequired;
	}

	public Page setRequired(boolean required) {
		mRequired = required;
		return this;
	}

	/** True once the page holds an answer. */
	public abstract boolean isCompleted();

	/** Adds this page and the pages its answer leads to. */
	public void flattenCurrentPageSequence(List<Page> dest) {
		dest.add(this);
	}

	public void notifyDataChanged() {
		mCallbacks.onPageDataChanged(this);
	}
}
