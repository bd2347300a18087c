/*
 * Shows a data item's name and description, and reports clicks as the item itself instead of the
 * card. On each bind the card-library click is wrapped in an OnCardClickListener that forwards
 * gData to the OnDataItemClickListener. Only the three-argument constructor sets gData and the
 * callback.
 */
package com.veldaro.sports.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.R;
import com.veldaro.sports.models.SportData;

import it.gmariotti.cardslib.library.internal.Card;

import org.holoeverywhere.widget.TextView;

public class SportDataCard extends Card {

    /**
     * Callers receive the bound SportData on click rather than the card or the view.
     */
    public interface OnDataItemClickListener {

        public void onItemClick(SportData data);
    }

    /** The m callback. */
    protected OnDataItemClickListener mCallback;

    protected int count;
    protected SportData gData;

    /** The image loader. */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Constructor
     * 
     * @param context The current context.
     */
    public SportDataCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    public SportDataCard(Context mContext, SportData s,
            OnDataItemClickListener mCallback) {
        super(mContext, R.layout.data_card_inner_content);
        this.gData = s;
        this.mCallback = mCallback;
        init();
    }

    /*
     * (non-Javadoc)
     * @see
     * it.gmariotti.cardslib.library.internal.Card#setupInnerViewElements(android
     * .view.ViewGroup, android.view.View)
     */
    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        // The views are looked up through the parent and are null-checked, so the layout may omit
        // either one.
        TextView title = (TextView) parent.findViewById(R.id.data_title);
        TextView desc = (TextView) parent.findViewById(R.id.data_desc);
        if (title != null) title.setText(gData.name);
        if (desc != null) desc.setText(gData.desc);
        // A new wrapper replaces the previous one on each bind. mCallback must be non-null when a
        // click arrives, or onClick throws NullPointerException.
        setOnClickListener(new OnCardClickListener() {

            @Override
            public void onClick(Card card, View view) {
                mCallback.onItemClick(gData);
            }
        });
    }

    private void init() {

    }

}
