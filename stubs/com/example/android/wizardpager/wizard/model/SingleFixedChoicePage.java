package com.example.android.wizardpager.wizard.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * Stand-in for WizardPager's SingleFixedChoicePage: a question answered by one of its choices,
 * kept as a String under SIMPLE_DATA_KEY. Written for this project; not the library's code.
 */
public class SingleFixedChoicePage extends Page {

	protected List<String> mChoices = new ArrayList<String>();

	public SingleFixedChoicePage(ModelCallbacks callbacks, String title) {
		super(callbacks, title);
	}

	public SingleFixedChoicePage setChoices(String... choices) {
		mChoices.addAll(Arrays.asList(choices));
		return this;
	}

	public List<String> getChoices() {
		return mChoices;
	}

	@Override
	public boolean isCompleted() {
		return !TextUtils.isEmpty(mData.getString(SIMPLE_DATA_KEY));
	}
}
