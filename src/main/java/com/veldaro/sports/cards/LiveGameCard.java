/*
 * Shows several games inside one card through a TeamListLayout fed by a ListTeamAdapter. The card
 * itself takes no clicks and registers itself as the row listener instead. A row click uses the
 * row tag's position to find the game and starts a RefreshCountAsyncTask on the like URL for that
 * game's sid. It then opens GameDetailActivity with the game's id, sid and name. The favourite
 * listener only flips the clicked view's selected state.
 */
package com.veldaro.sports.cards;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.veldaro.sports.GameDetailActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.ListTeamAdapter;
import com.veldaro.sports.asyntask.RefreshCountAsyncTask;
import com.veldaro.sports.models.SimpleGame;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.widgets.TeamListLayout;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.List;

public class LiveGameCard extends Card implements View.OnClickListener {

    public List<SimpleGame> mGames;
    private ListTeamAdapter adapter;

    private OnCardClickListener onCardClickListener = null;

    private View.OnClickListener onParentClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Toast.makeText(getContext(), "parent click!!", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Given to the adapter for the rows. The favourite state lives only in the view's selected
     * flag, and nothing here stores it.
     */
    private View.OnClickListener onFavClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.isSelected()) {
                v.setSelected(false);
            } else {
                v.setSelected(true);
            }
        }
    };

    public LiveGameCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    public LiveGameCard(Context context, List<SimpleGame> games,
            OnCardClickListener mCallback) {
        // Delegates for the layout, then stores the games and callback before init() makes the
        // card non-clickable.
        this(context, R.layout.my_team_item_inner_content);
        this.mGames = games;
        this.onCardClickListener = mCallback;
        init();
    }

    private void init() {
        // Clicks are handled per row through onClick below, not by the card.
        this.setClickable(false);
    }

    /*
     * (non-Javadoc)
     * @see
     * it.gmariotti.cardslib.library.internal.Card#setupInnerViewElements(android
     * .view.ViewGroup, android.view.View)
     */
    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        TeamListLayout list = (TeamListLayout) view
                .findViewById(R.id.team_inner_list);
        list.setClickable(true);
        // The card itself is the row listener, so row taps arrive in onClick(View).
        list.setListener(this);
        // The adapter is built on the first bind and reused on later binds, so it keeps the mGames
        // reference it was given then.
        if (adapter == null)
            adapter = new ListTeamAdapter(super.getContext(), mGames,
                    onFavClickListener);
        list.setAdapter(adapter, -1);
    }

    @Override
    public void onClick(View view) {
        // Each row view's tag is the TeamListLayout.CustomTag whose pos indexes mGames.
        Integer pos = ((TeamListLayout.CustomTag) view.getTag()).pos;
        // pos must be a valid index into mGames, or get throws IndexOutOfBoundsException.
        SimpleGame game = mGames.get(pos);
        // The request URL is the like prefix with the sid appended; for example, sid "s1" gives
        // PROGRAM_LIKE_URL + "s1". The task runs in the background while the detail screen opens.
        new RefreshCountAsyncTask(getContext())
                .execute(Config.PROGRAM_LIKE_URL + game.getSid());

        Bundle bundle = new Bundle();

        // The numeric id is converted so that all three extras are Strings.
        bundle.putString("game_id", String.valueOf(game.getId()));
        bundle.putString("game_sid", game.getSid());
        bundle.putString("game_name", game.getName());

        Intent in = new Intent(getContext().getApplicationContext(),
                GameDetailActivity.class);
        in.putExtras(bundle);
        getContext().startActivity(in);

    }
}
