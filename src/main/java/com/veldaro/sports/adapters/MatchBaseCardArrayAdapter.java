/*
 * Shared base for match card adapters that feed a card list into a sticky-header list view. It
 * holds a reference to the list view and a program list for subclasses. By default it returns no
 * header view and gives every row header id 0, which puts all rows in one group. The subclasses
 * override both header methods to group rows by date.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.veldaro.sports.models.SimpleProgram;
import com.veldaro.sports.widgets.StickyCardListView;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public abstract class MatchBaseCardArrayAdapter extends CardArrayAdapter implements StickyListHeadersAdapter {
	protected StickyCardListView mCardListView;
	protected List<SimpleProgram> mProgramList = new ArrayList<SimpleProgram>();
	
	public MatchBaseCardArrayAdapter(Context context, List<Card> cards) {
		super(context, cards);
	}
	
	public void setCardListView(StickyCardListView cardListView) {
		mCardListView = cardListView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// Returning null means no header view is drawn unless a subclass overrides this method.
		return null;
	}

	@Override
	public long getHeaderId(int position) {
		// A constant id puts every row in one header group.
		return 0;
	}

	public List<SimpleProgram> getmProgramList() {
		return mProgramList;
	}

	public void setmProgramList(List<SimpleProgram> mProgramList) {
		// Replaces the list reference with the caller's list as given.
		this.mProgramList = mProgramList;
	}
	
}
