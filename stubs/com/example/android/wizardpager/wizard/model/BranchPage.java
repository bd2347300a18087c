package com.example.android.wizardpager.wizard.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for WizardPager's BranchPage: a single-choice question where each choice leads to its
 * own pages; the current page sequence follows the chosen branch, and a new answer tells the
 * model that the sequence changed. Written for this project; not the library's code.
 */
public class BranchPage extends SingleFixedChoicePage {

	private final Map<String, PageList> mBranches = new LinkedHashMap<String, PageList>();

	public BranchPage(ModelCallbacks callbacks, String title) {
		super(callbacks, title);
	}

	public BranchPage addBranch(String choice, Page... childPages) {
		mChoices.add(choice);
		mBranches.put(choice, new PageList(childPages));
		return this;
	}

	@Override
	public void flattenCurrentPageSequence(List<Page> dest) {
		super.flattenCurrentPageSequence(dest);
		PageList chosen = mBranches.get(mData.getString(SIMPLE_DATA_KEY));
		if (chosen != null) {
			chosen.flattenCurrentPageSequence(dest);
		}
	}

	@Override
	public void notifyDataChanged() {
		mCallbacks.onPageTreeChanged();
		super.notifyDataChanged();
	}
}
