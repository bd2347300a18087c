package it.gmariotti.cardslib.library.internal;

import android.content.Context;

import java.util.List;

/*
 * Stand-in for cardslib's CardGridArrayAdapter: the cards of a CardGridView, one view per cell.
 * Written for this project; not the library's code.
 */
public class CardGridArrayAdapter extends CardArrayAdapter {

	public CardGridArrayAdapter(Context context, List<Card> cards) {
		super(context, cards);
	}
}
