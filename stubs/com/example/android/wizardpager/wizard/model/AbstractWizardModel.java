package com.example.android.wizardpager.wizard.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for WizardPager's AbstractWizardModel: holds the root pages a subclass builds in
 * onNewRootPageList(), gives the pages the current answers lead to (getCurrentPageSequence) and
 * passes page changes on to its registered listeners.
 * Written for this project; not the library's code.
 */
public abstract class AbstractWizardModel implements ModelCallbacks {

	protected Context mContext;

	private final List<ModelCallbacks> mListeners = new ArrayList<ModelCallbacks>();
	private final PageList mRootPageList;

	public AbstractWizardModel(Context context) {
		mContext = context;
		mRootPageList = onNewRootPageList();
	}

	protected abstract PageList onNewRootPageList();

	@Override
	public void onPageDataChanged(Page page) {
		for (ModelCallbacks listener : new ArrayList<ModelCallbacks>(mListeners)) {
			listener.onPageDataChanged(page);
		}
	}

	@Override
	public void onPageTreeChanged() {
		for (ModelCallbacks listener : new ArrayList<ModelCallbacks>(mListeners)) {
			listener.onPageTreeChanged();
		}
	}

	public void registerListener(ModelCallbacks listener) {
		mListeners.add(listener);
	}

	public void unregisterListener(ModelCallbacks listener) {
		mListeners.remove(listener);
	}

	public List<Page> getCurrentPageSequence() {
		List<Page> pages = new ArrayList<Page>();
		mRootPageList.flattenCurrentPageSequence(pages);
		return pages;
	}
}
