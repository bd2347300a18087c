/*
 * Binds a list of SimpleGame items to RecyclerView rows from item_finished_match, and gives each
 * row one of three looks: an ad block, a single title line, or a home-versus-away line with names,
 * score and team logos. Logos load through the shared ImageLoader with the options built in the
 * constructor. The bundled default team drawable stands in while loading, for an empty URI, on
 * failure, or when the URL already points at the default logo path. ViewHolder looks up every
 * child view once per inflated row, so binding only sets values.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.R;
import com.veldaro.sports.models.SimpleGame;

public class FinishedMatchAdapter extends RecyclerArrayAdapter<SimpleGame, FinishedMatchAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * Process-wide loader from the library singleton, so its memory and disk caches are shared
     * with every other user of ImageLoader in the app.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    public FinishedMatchAdapter(Context context) {
        this.mContext = context;
        // Options are built once and reused for every row. The default team drawable covers the
        // loading, empty-URI and failure states, and loaded bitmaps are cached in memory and on
        // disk with EXIF orientation applied.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_team) // resource or
                                                                // drawable
                .showImageForEmptyUri(R.drawable.ic_default_team) // resource
                                                                  // or
                                                                  // drawable
                .showImageOnFail(R.drawable.ic_default_team) // resource or
                                                             // drawable
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .build();
        // Declares that an item's id stays fixed across data changes, which lets RecyclerView
        // match existing views to items by id when the data is refreshed.
        setHasStableIds(true);
    }

    @Override
    public FinishedMatchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        // Inflates against the parent so its layout params apply, but with attachToRoot false
        // because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_finished_match, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SimpleGame mGame = getItem(position);
        // A game named exactly "ad" marks an ad slot: only the ad layout is shown and no other
        // field is written. getName must not return null, since equals is called on its result.
        if (mGame.getName().equals("ad")) {
            holder.normalLayout.setVisibility(View.GONE);
            holder.adLayout.setVisibility(View.VISIBLE);
        } else {
            holder.league.setText(mGame.getLeagueDesc());
            holder.subtitle.setText(mGame.getSource());
            // An empty home name means the entry is not a two-team match, so the game name is
            // shown alone in noVsText and the versus block is hidden.
            if (mGame.getHomeName().equals("")) {
                holder.normalLayout.setVisibility(View.VISIBLE);
                holder.adLayout.setVisibility(View.GONE);
                holder.noVsText.setVisibility(View.VISIBLE);
                holder.vsLayout.setVisibility(View.GONE);
                holder.noVsText.setText(mGame.getName());
            } else {
                // Each branch sets every visibility again because rows are recycled and may last
                // have shown a different look.
                holder.normalLayout.setVisibility(View.VISIBLE);
                holder.adLayout.setVisibility(View.GONE);
                holder.noVsText.setVisibility(View.GONE);
                holder.vsLayout.setVisibility(View.VISIBLE);
                holder.textLeft.setText(mGame.getHomeName());
                holder.textRight.setText(mGame.getAwayName());
                // The score is built as home score, colon, away score, so 2 and 1 give "2 : 1".
                holder.scoreView.setText(mGame.getHomeScore() + " : "
                        + mGame.getAwayScore());
                // indexOf greater than zero matches a URL that contains the default-logo path
                // after its first character, such as a full http address. Such logos use the
                // bundled drawable directly and skip the network load.
                if (mGame.getHomeLogo().indexOf(
                        "team/logo_60/default.png") > 0) {
                    holder.iconLeft.setImageResource(R.drawable.ic_default_team);
                } else {
                    imageLoader.displayImage(mGame.getHomeLogo(),
                            holder.iconLeft, options);
                }
                if (mGame.getAwayLogo()
                        .indexOf("team/logo_60/default.png") > 0) {
                    holder.iconRight
                            .setImageResource(R.drawable.ic_default_team);
                } else {
                    imageLoader.displayImage(mGame.getAwayLogo(),
                            holder.iconRight, options);
                }
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView league;
        public TextView subtitle;
        public TextView noVsText;
        public TextView textLeft;
        public TextView textRight;
        public ImageView iconLeft;
        public ImageView iconRight;
        public TextView scoreView;
        public View vsLayout;
        public RelativeLayout normalLayout;
        public RelativeLayout adLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            league = (TextView) itemView.findViewById(R.id.league_title);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
            textLeft = (TextView) itemView.findViewById(R.id.team_home_name);
            scoreView = (TextView) itemView.findViewById(R.id.score);
            textRight = (TextView) itemView.findViewById(R.id.team_away_name);
            iconLeft = (ImageView) itemView.findViewById(R.id.team_home_logo);
            iconRight = (ImageView) itemView.findViewById(R.id.team_away_logo);
            vsLayout = itemView.findViewById(R.id.vsteam_layout);
            noVsText = (TextView) itemView.findViewById(R.id.noteam_name);
            normalLayout = (RelativeLayout) itemView
                    .findViewById(R.id.normal_item);
            adLayout = (RelativeLayout) itemView.findViewById(R.id.bd_layout);
        }
    }
    
    private android.view.View.OnClickListener onAlarmClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };
}
