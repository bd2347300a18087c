/*
 * Renders a finished game: both team names, the score as "home : away" and both team logos, under
 * a header that shows the league and the broadcast source. init() runs from the base constructor
 * and only adds the header. The header reads mGame when it is bound, not when it is created, so a
 * game assigned after construction is still shown. Logo URLs that point at the server's default
 * image are replaced by a bundled drawable instead of being downloaded.
 */
package com.veldaro.sports.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.veldaro.sports.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

public class FinishedMatchCard extends BaseMatchCard {

    DisplayImageOptions options;

    public FinishedMatchCard(Context context, OnCardClickListener mCallback,
            DisplayImageOptions options) {
        super(context, R.layout.zbb_finish_match_item_results);
        this.mCallback = mCallback;
        // options is assigned after super() returns, so it is available at bind time but not
        // during init().
        this.options = options;
        setOnClickListener(this.mCallback);
    }

    public FinishedMatchCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    /*
     * (non-Javadoc)
     * @see com.veldaro.sports.cards.BaseMatchCard#init()
     */
    @Override
    protected void init() {
        // Called from BaseMatchCard's constructor, so it uses only getContext() and a layout id,
        // never this class's fields.
        FinshedMatchCardHeader header = new FinshedMatchCardHeader(
                getContext(), R.layout.zbb_finish_match_header_item_results);
        addCardHeader(header);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        TextView textLeft = (TextView) view.findViewById(R.id.team_home_name);
        ImageView iconLeft = (ImageView) view.findViewById(R.id.team_home_logo);
        TextView scoreView = (TextView) view.findViewById(R.id.score);
        TextView textRight = (TextView) view.findViewById(R.id.team_away_name);
        ImageView iconRight = (ImageView) view.findViewById(R.id.team_away_logo);

        textLeft.setText(mGame.getHomeName());
        textRight.setText(mGame.getAwayName());

        // The numbers are concatenated as strings; for example, 98 and 87 become "98 : 87".
        scoreView.setText(mGame.getHomeScore() + " : " + mGame.getAwayScore());

        if (mGame.getHomeLogo().indexOf("team/logo_60/default.png") > 0) {
            iconLeft.setImageResource(R.drawable.ic_default_team);
        } else {
            // options is null for cards built with the two-argument constructor, which never sets
            // it.
            imageLoader.displayImage(mGame.getHomeLogo(), iconLeft, options,
                    animateFirstListener);
        }
        // The away logo gets the same default check, so each side is decided on its own.
        if (mGame.getAwayLogo().indexOf("team/logo_60/default.png") > 0) {
            iconRight.setImageResource(R.drawable.ic_default_team);
        } else {
            imageLoader.displayImage(mGame.getAwayLogo(), iconRight, options,
                    animateFirstListener);
        }
        
    

    }

    /**
     * Header showing the league and the broadcast source of the game.
     */
    class FinshedMatchCardHeader extends CardHeader {

        public FinshedMatchCardHeader(Context context, int innerLayout) {
            super(context, innerLayout);
        }

        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
            super.setupInnerViewElements(parent, view);
            TextView t1 = (TextView) view.findViewById(R.id.league_title);
            TextView t2 = (TextView) view.findViewById(R.id.subtitle);
            // Each label is null-checked, so the header layout may omit either one.
            if (t1 != null) t1.setText(mGame.getLeagueDesc());
            if (t2 != null) t2.setText(mGame.getSource());
        }
    }
    
}
