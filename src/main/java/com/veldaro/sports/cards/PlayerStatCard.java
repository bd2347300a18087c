/*
 * Shows one group of player statistics: a header labelled with the group name above a
 * PlayerStatListLayout filled by PlayerStatAdapter. The card is not clickable. The adapter is
 * created on the first bind from the rows given at construction, and later binds reuse it. The
 * two-argument constructor skips init(), so such a card has no header and an empty row list.
 */
package com.veldaro.sports.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldaro.sports.R;
import com.veldaro.sports.adapters.PlayerStatAdapter;
import com.veldaro.sports.models.PlayerDataRow;
import com.veldaro.sports.widgets.PlayerStatListLayout;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.ArrayList;
import java.util.List;

public class PlayerStatCard extends Card {

    /**
     * Starts as an empty list, so a card from the two-argument constructor gives the adapter no
     * rows instead of null.
     */
    private List<PlayerDataRow> rows = new ArrayList<PlayerDataRow>();

    private PlayerStatAdapter adapter;

    private String groupName;

    public PlayerStatCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    public PlayerStatCard(Context context, String groupName,
            List<PlayerDataRow> rows) {
        super(context, R.layout.player_inner_card);
        // The caller's list is kept by reference, not copied.
        this.rows = rows;
        // groupName is stored before init(); the header reads it only when bound, through the
        // enclosing instance.
        this.groupName = groupName;
        init();
    }

    protected void init() {

        // Add Header
        PlayerStatCardHeader header = new PlayerStatCardHeader(getContext(),
                R.layout.player_stat_header);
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
        PlayerStatListLayout list = (PlayerStatListLayout) view
                .findViewById(R.id.stat_list);
        // Built only once, so later binds reuse the adapter made from the rows captured on the
        // first bind.
        if (adapter == null)
            adapter = new PlayerStatAdapter(super.getContext(), rows);
        list.setAdapter(adapter);
    }

    /**
     * PlayerStatCardHeader
     */
    class PlayerStatCardHeader extends CardHeader {

        /**
         * An inner, non-static class, so it can read the enclosing card's groupName.
         */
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
            super.setupInnerViewElements(parent, view);

            TextView t1 = (TextView) view.findViewById(R.id.type_desc);

            // The null check lets a header layout without type_desc bind without error.
            if (t1 != null)
                t1.setText(groupName);
        }
    }

}
