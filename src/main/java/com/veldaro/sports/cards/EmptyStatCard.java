/*
 * Placeholder card for missing statistics. It has no body content, only a header whose type_desc
 * label shows a fixed caption, and it cannot be clicked. Only the one-argument constructor calls
 * init(). A card built with the two-argument constructor therefore has no header and keeps the
 * library's default clickability.
 */
package com.veldaro.sports.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldaro.sports.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

public class EmptyStatCard extends Card {

    public EmptyStatCard(Context context) {
        // The layout is fixed to empty_stat_card, and init() then attaches the header.
        super(context, R.layout.empty_stat_card);
        init();
    }

    public EmptyStatCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    protected void init() {

        // Add Header
        PlayerStatCardHeader header = new PlayerStatCardHeader(getContext(),
                R.layout.player_stat_header);
        // The header is added once, here; the library binds it together with the card each time
        // the card is shown.
        addCardHeader(header);

        // Set the card as not clickable
        setClickable(false);
    }

    /*
     * (non-Javadoc)
     * @see
     * it.gmariotti.cardslib.library.internal.Card#setupInnerViewElements(android
     * .view.ViewGroup, android.view.View)
     */
    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

    }

    /**
     * PlayerStatCardHeader
     */
    class PlayerStatCardHeader extends CardHeader {

        public PlayerStatCardHeader(Context context, int innerLayout) {
            super(context, innerLayout);
        }

        /*
         * (non-Javadoc)
         * @see
         * it.gmariotti.cardslib.library.internal.CardHeader#setupInnerViewElements
         * (android.view.ViewGroup, android.view.View)
         */
        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
            // The base header bind runs first, and the caption is then written over the inflated
            // layout.
            super.setupInnerViewElements(parent, view);

            TextView t1 = (TextView) view.findViewById(R.id.type_desc);

            // The null check lets a header layout without type_desc bind without error.
            if (t1 != null)
                t1.setText("最新统计数据");
        }
    }

}
