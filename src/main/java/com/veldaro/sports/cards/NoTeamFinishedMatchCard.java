package com.veldaro.sports.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Card for a completed match that has no two teams, such as a race: it shows the game's name in
 * place of the teams and score, under the same header as FinishedMatchCard.
 */
public class NoTeamFinishedMatchCard extends FinishedMatchCard {

    public NoTeamFinishedMatchCard(Context context, OnCardClickListener mCallback) {
        super(context, android.R.layout.simple_list_item_1);
        this.mCallback = mCallback;
        setOnClickListener(this.mCallback);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        TextView name = (TextView) view.findViewById(android.R.id.text1);
        name.setText(mGame.getName());
    }
}
