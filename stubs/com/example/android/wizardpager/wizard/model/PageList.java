package com.example.android.wizardpager.wizard.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * Stand-in for WizardPager's PageList: the pages of a wizard, or of one branch, in order.
 * Written for this project; not the library's code.
 */
public class PageList extends ArrayList<Page> {

	public PageList(Page... pages) {
		super(Arrays.asList(pages));
	}

	public void flattenCurrentPageSequence(List<Page> dest) {
		for (Page page : this) {
			page.flattenCurrentPageSequence(dest);
		}
	}
}
