package com.example.android.wizardpager.wizard.model;

import java.util.ArrayList;

/*
 * Stand-in for WizardPager's MultipleFixedChoicePage: a question answered by any number of its
 * choices, kept as a String ArrayList under SIMPLE_DATA_KEY.
 * Written for this project; not the library's code.
 */
public class MultipleFixedChoicePage extends SingleFixedChoicePage {

	public MultipleFixedChoicePage(ModelCallbacks callbacks, String title) {
		super(callbacks, title);
	}

	@Override
	public boolean isCompleted() {
		ArrayList<String> answers = mData.getStringArrayList(SIMPLE_DATA_KEY);
		return answers != null && !answers.isEmpty();
	}
}
