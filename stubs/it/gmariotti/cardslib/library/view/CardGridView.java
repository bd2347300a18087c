package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/*
 * Stand-in for cardslib's CardGridView: a plain GridView for a CardGridArrayAdapter.
 * Written for this project; not the library's code.
 */
public class CardGridView extends GridView {

	public CardGridView(Context context) {
		super(context);
	}

	public CardGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CardGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
