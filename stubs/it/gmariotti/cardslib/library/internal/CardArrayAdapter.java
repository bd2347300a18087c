package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/*
 * Stand-in for cardslib's CardArrayAdapter: shows each Card of the list as its own view.
 * Written for this project; not the library's code.
 */
public class CardArrayAdapter extends ArrayAdapter<Card> {

	public CardArrayAdapter(Context context, List<Card> cards) {
		super(context, 0, cards);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItem(position).buildCardView();
	}
}
