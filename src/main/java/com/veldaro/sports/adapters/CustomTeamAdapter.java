/*
 * Builds the favorite-teams screen as a RecyclerView list: an optional live block, a header, one
 * card per followed team, and a footer that opens team selection. notifyAllDataSetChanged rebuilds
 * the live and recently finished games from all programs before refreshing. Because the live block
 * shifts every position, getItemCount, getItemViewType and onBindViewHolder share the same offset
 * arithmetic. Match rows inside each card come from ListTeamAdapter through TeamListLayout. A
 * tapped row comes back to onClick, and a reminder toggle goes to onFavClickListener, which starts
 * FocusOnAsyncTask and gets the outcome in onAlarmSuccess.
 */
package com.veldaro.sports.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.FavTeamSelectActivity;
import com.veldaro.sports.GameDetailActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.asyntask.FocusOnAsyncTask;
import com.veldaro.sports.asyntask.RefreshCountAsyncTask;
import com.veldaro.sports.models.SimpleGame;
import com.veldaro.sports.models.UserProgram;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;
import com.veldaro.sports.widgets.TeamListLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter items are the followed programs (UserProgram); the live and finished games are kept in
 * separate lists and shown together in one extra row, not as adapter items.
 */
public class CustomTeamAdapter extends RecyclerArrayAdapter<UserProgram, RecyclerView.ViewHolder> implements
        FocusOnAsyncTask.OnAlarmSuccessListener, View.OnClickListener {

    private static final String TAG = "CustomTeamAdapter";
    /**
     * View-type codes; the live header and live item reuse the team header and team card layouts
     * and differ only in how they are bound.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_LIVE_HEADER = 3;
    private static final int TYPE_LIVE_ITEM = 4;
    private final Context mContext;
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    // store ongoing and just finished game of favorite teams
    private List<SimpleGame> mLiveAndJustFinishedGame = new ArrayList<SimpleGame>();
    /**
     * Ids of the games already collected, so a game followed through two teams is added only once.
     */
    private List<Integer> mLiveAndJustFinishedGameIds = new ArrayList<Integer>();
    // button clicked for each program whose subscribe or cancel request is still running
    private Map<Integer, View> mPendingAlarmViews = new HashMap<Integer, View>();

    /**
     * Prepares image options that fall back to the default team drawable while loading, for an
     * empty URI and on failure, with memory and disk caching.
     */
    public CustomTeamAdapter(Context mContext) {
        this.mContext = mContext;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_team)
                .showImageForEmptyUri(R.drawable.ic_default_team)
                .showImageOnFail(R.drawable.ic_default_team)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();

    }

    /**
     * Gathers live and recently finished games from every followed team. The previous entries are
     * dropped first, so the live block reflects only the current data.
     */
    private void collectLiveAndJustFinishedGames(List<UserProgram> uProgs) {
        // Both lists are cleared together so the id list always mirrors the game list.
        mLiveAndJustFinishedGame.clear();
        mLiveAndJustFinishedGameIds.clear();
        for(UserProgram uProg : uProgs) {
            for (SimpleGame game : uProg.getGames()) {
                // Games are matched by exact time-name text: an in-progress game is always kept,
                // and a finished game only when ZbbUtils.isGivenTimeIsPastSpecHours accepts its
                // time with a limit of 11. Any other game is skipped. The id check keeps only the
                // first copy, so a match listed under two followed teams appears once.
                if (game.getTimeName().equals("正直播")) {
                    if (!mLiveAndJustFinishedGameIds.contains(game.getId())) {
                        mLiveAndJustFinishedGame.add(game);
                        mLiveAndJustFinishedGameIds.add(game.getId());
                    }
                } else if (game.getTimeName().equals("已结束")) {
                    // show just finished(within 11 hours) game
                    if (ZbbUtils.isGivenTimeIsPastSpecHours(game.getTime().toString(), 11)
                            && !mLiveAndJustFinishedGameIds.contains(game.getId())) {
                        mLiveAndJustFinishedGame.add(game);
                        mLiveAndJustFinishedGameIds.add(game.getId());
                    }
                }
            }
        }
    }

    /**
     * Call this rather than notifyDataSetChanged after changing the items, since only this
     * rebuilds the live list that decides between the four-extra-row and two-extra-row layouts.
     */
    public void notifyAllDataSetChanged() {
        collectLiveAndJustFinishedGames(this.getItems());
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Layout with live games and n teams: 0 live header, 1 live row, 2 team header, 3..n+2
        // team cards, n+3 footer. With n = 2, getItemCount is 6 and position 5 is the footer.
        if (mLiveAndJustFinishedGame.size() > 0) {
            if (position == 0) {
                return TYPE_LIVE_HEADER;
            } else if (position == 1) {
                return TYPE_LIVE_ITEM;
            } else if (position == 2)
                return TYPE_HEADER;
            return isPositionFooter(position) ? TYPE_FOOTER : TYPE_ITEM;
        }
        else if (this.getItems().size() > 0) {
            return isPositionHeader(position) ? TYPE_HEADER : (isPositionFooter(position) ? TYPE_FOOTER : TYPE_ITEM);
        }
        else
            return isPositionHeader(position) ? TYPE_HEADER : TYPE_FOOTER;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemCount() {
        if (mLiveAndJustFinishedGame.size() > 0) {
            // Four extra rows: live header, live row, team header and footer.
            return super.getItemCount() + 4;
        } else if (this.getItems().size() > 0) {
            return super.getItemCount() + 2;
        } else
            return 2; // header + footer
    }

    @Override
    public UserProgram getItem(int position) {
        // Both branches pass the position straight to the superclass, so callers must already have
        // removed the header offset; onBindViewHolder and onClick do this.
        if (mLiveAndJustFinishedGame.size() > 0) {
            return super.getItem(position);
        } else
            return super.getItem(position);
    }

    private boolean isPositionFooter(int position) {
        // Relies on getItemCount, so the footer always lands on the last slot whichever layout is
        // active.
        return position == getItemCount() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // Header and live header share one layout, as do item and live item; any other type,
        // meaning the footer, gets the modify view.
        if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_team_header_view, parent, false);
            holder = new ViewHolderHeader(view);
        } else if (viewType == TYPE_LIVE_HEADER){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_team_header_view, parent, false);
            holder = new ViewHolderHeader(view);
        } else if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_custom_team, parent, false);
            holder = new ViewHolderItem(view);
        } else if (viewType == TYPE_LIVE_ITEM) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_custom_team, parent, false);
            holder = new ViewHolderItem(view);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_team_modify_view, parent, false);
            holder = new ViewHolderFooter(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Utils.printLog(TAG, "position type >>" + position + " " + getItemViewType(position));
        // The view type is checked along with the holder class because a ViewHolderHeader may be
        // either header and a ViewHolderItem either kind of card; colour, title and icon are set
        // again on every bind.
        if (holder instanceof ViewHolderHeader && getItemViewType(position) == TYPE_HEADER) {
            ViewHolderHeader holderHeader = (ViewHolderHeader) holder;
            holderHeader.colorCont.setBackgroundColor(Color.parseColor("#2196F3"));
            if (holderHeader.title != null) {
                holderHeader.title.setText("我的球队");
            }
            holderHeader.icon.setImageResource(R.drawable.man_team_white);
        } else if (holder instanceof ViewHolderHeader && getItemViewType(position) == TYPE_LIVE_HEADER) {
            ViewHolderHeader holderHeader = (ViewHolderHeader) holder;
            holderHeader.colorCont.setBackgroundColor(Color.parseColor("#eb6100"));
            if (holderHeader.title != null) {
                holderHeader.title.setText("LIVE");
            }
            holderHeader.icon.setImageResource(R.drawable.ico_favor_live);
        } else if (holder instanceof ViewHolderItem && getItemViewType(position) == TYPE_ITEM) {
            ViewHolderItem holderItem = (ViewHolderItem) holder;
            int newPos;
            // Converts the adapter position to a program index by subtracting the rows above the
            // first card: with live games position 3 maps to program 0, without them position 1
            // does.
            if (mLiveAndJustFinishedGame.size() > 0) {
                newPos = position - 3;
            } else {
                newPos = position - 1;
            }
            final UserProgram mUserPro = getItem(newPos);
            holderItem.teamName.setText(mUserPro.getTeamName());
            holderItem.teamLeague.setText("");
            // A logo URL that contains the default-logo path after its first character shows the
            // bundled default drawable instead of being loaded.
            if (mUserPro.getTeamLogo().indexOf("team/logo_60/default.png") > 0) {
                holderItem.teamIco.setImageResource(R.drawable.ic_default_team);
            } else {
                imageLoader.displayImage(mUserPro.getTeamLogo(), holderItem.teamIco);
            }
            holderItem.latestInfo.setText("");


            // A team with no games gets its inner list emptied and replaced by one centred gray
            // message row of fixed height.
            if (mUserPro.getGames().size() == 0) {
                holderItem.matchList.removeAllViews();
                TextView emptyTxt = new TextView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, mContext.getResources().getDimensionPixelSize(R.dimen.zbb_card_base_empty_height));
                emptyTxt.setGravity(Gravity.CENTER);
                emptyTxt.setTextSize(14);
                emptyTxt.setTextColor(mContext.getResources().getColor(R.color.text_color_gray));
                emptyTxt.setText("最近3个月内暂无比赛");
                Utils.printLog(TAG, "parent.addView(emptyTxt");
                holderItem.matchList.addView(emptyTxt, params);
            } else {
                holderItem.matchList.setClickable(true);
                holderItem.matchList.setListener(this);
                // A new ListTeamAdapter is made on each bind; passing newPos lets a tapped match
                // row report its program, which onClick reads back.
                ListTeamAdapter adapter = new ListTeamAdapter(mContext, mUserPro.getGames(), onFavClickListener);
                holderItem.matchList.setAdapter(adapter, newPos);
            }

        } else if (holder instanceof ViewHolderItem && getItemViewType(position) == TYPE_LIVE_ITEM) {
            ViewHolderItem holderItem = (ViewHolderItem) holder;
            // The live row hides the card's team header, and its inner list gets -1 as the parent
            // position, which onClick reads as meaning the live list.
            holderItem.headerView.setVisibility(View.GONE);
            holderItem.matchList.setClickable(true);
            holderItem.matchList.setListener(this);
            ListTeamAdapter adapter = new ListTeamAdapter(mContext, mLiveAndJustFinishedGame, onFavClickListener);
            holderItem.matchList.setAdapter(adapter, -1);
        } else if (holder instanceof ViewHolderFooter) {

        }
    }

    private View.OnClickListener onAlarmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private View.OnClickListener onFavClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ListTeamAdapter.CustomTag tag = (ListTeamAdapter.CustomTag) v.getTag();
            // Records the pressed view under its program id before the request starts so
            // onAlarmSuccess can find it; a second press for the same program replaces the earlier
            // entry.
            mPendingAlarmViews.put(tag.progId, v);
            // A selected view means a reminder is set: pressing it sends the cancel request (type
            // 1), otherwise the subscribe request (type 0). Both URLs carry the device id stored
            // under bd_user_id, empty if none, and the program id.
            if (v.isSelected()) {
                String clientId = PreferenceManager.getDefaultSharedPreferences(mContext).getString("bd_user_id", "");
                String cancelSubscriUrl = Config.PROGRAM_CANCELSUBSCRIBE_URL + "?device_id=" + clientId
                        + "&program_id=" + tag.progId;
                new FocusOnAsyncTask(mContext, 1, tag.progId, tag.time, tag.sid, tag.proName, CustomTeamAdapter.this)
                        .execute(cancelSubscriUrl);
                // The selection flips at once, before the result arrives; onAlarmSuccess reverts
                // it on failure.
                v.setSelected(false);
            } else {
                String clientId = PreferenceManager.getDefaultSharedPreferences(mContext).getString("bd_user_id", "");
                String subscriUrl = Config.PROGRAM_SUBSCRIBE_URL + "?device_id=" + clientId + "&program_id=" + tag.progId;
                Utils.printLog(TAG, "subscriUrl >>" + subscriUrl);
                new FocusOnAsyncTask(mContext, 0, tag.progId, tag.time, tag.sid, tag.proName, CustomTeamAdapter.this)
                        .execute(subscriUrl);
                v.setSelected(true);
            }
        }
    };


    @Override
    public void onAlarmSuccess(Integer type, Integer programId, Integer time, String sid, String name, Boolean result) {
        // The pending entry is removed whatever the result, so each request is matched to at most
        // one view.
        View pendingView = mPendingAlarmViews.remove(programId);
        // Reverts only if the view still carries this program's tag, since a recycled view may now
        // show another program: a failed cancel (type 1) reselects it, a failed subscribe (type 0)
        // deselects it.
        if (!result && pendingView != null && pendingView.getTag() instanceof ListTeamAdapter.CustomTag
                && programId.equals(((ListTeamAdapter.CustomTag) pendingView.getTag()).progId)) {
            pendingView.setSelected(type > 0);
        }
        if (result) {
            // On success the push tag is "t_" plus the program id, e.g. t_42 for program 42,
            // removed after a cancel and set after a subscribe; on failure a short toast for the
            // request type is shown instead.
            if (type > 0) {
                List<String> tags = new ArrayList<String>();
                tags.add("t_" + programId);
                PushManager.delTags(mContext, tags);
            } else {
                List<String> tags = new ArrayList<String>();
                tags.add("t_" + programId);
                Utils.printLog(TAG, "setTags >> t_" + programId);
                PushManager.setTags(mContext, tags);
            }
        } else {
            if (type > 0) {
                Toast.makeText(mContext, "取消提醒失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "设置提醒失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        TeamListLayout.CustomTag posTag = (TeamListLayout.CustomTag) view.getTag();
        Utils.printLog(TAG, "posTag.parentPos >> " + posTag.parentPos);
        SimpleGame game;
        // A negative parent position comes from the live row; otherwise it is the program index
        // given to setAdapter, and pos indexes that program's games.
        if (posTag.parentPos < 0) {
            game = mLiveAndJustFinishedGame.get(posTag.pos);
        } else {
            game = getItem(posTag.parentPos).getGames().get(posTag.pos);
        }
        // Starts the count refresh for the game's sid without waiting for it, then opens the
        // detail screen with the game id as a string, the sid and the name.
        new RefreshCountAsyncTask(mContext).execute(Config.PROGRAM_LIKE_URL + game.getSid());
        Bundle bundle = new Bundle();
        bundle.putString("game_id", String.valueOf(game.getId()));
        bundle.putString("game_sid", game.getSid());
        bundle.putString("game_name", game.getName());
        // The Intent is built from the application context but started through mContext.
        Intent in = new Intent(mContext.getApplicationContext(), GameDetailActivity.class);
        in.putExtras(bundle);
        mContext.startActivity(in);
    }

    public class ViewHolderHeader extends RecyclerView.ViewHolder {

        private RelativeLayout colorCont;
        private TextView title;
        private ImageView icon;

        public ViewHolderHeader(View itemView) {
            super(itemView);
            colorCont = (RelativeLayout) (itemView.findViewById(R.id.color_container));
            title = (TextView) (itemView.findViewById(R.id.carddemo_extras_card_color_inner_simple_title));
            icon = (ImageView) (itemView.findViewById(R.id.color_icon));
        }
    }

    public class ViewHolderFooter extends RecyclerView.ViewHolder {

        public ViewHolderFooter(View itemView) {
            super(itemView);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens team selection for a result with request code 6; mContext must be an
                    // Activity or the cast fails.
                    Intent in = new Intent(mContext, FavTeamSelectActivity.class);
                    ((Activity)mContext).startActivityForResult(in, 6);
                }
            });
        }
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder {

        public TextView teamName;
        public TextView teamLeague;
        public ImageView teamIco;
        public TextView latestInfo;
        public TextView textRight;
        public ImageView iconLeft;
        public ImageView iconRight;
        /**
         * Hosts the match rows and sends their taps back to this adapter's onClick.
         */
        public TeamListLayout matchList;
        public View headerView;

        public ViewHolderItem(View itemView) {
            super(itemView);

            teamName = (TextView) itemView.findViewById(R.id.team_name);
            teamLeague = (TextView) itemView.findViewById(R.id.team_league);
            teamIco = (ImageView) itemView.findViewById(R.id.team_ico);
            latestInfo = (TextView) itemView.findViewById(R.id.latest_info);
            textRight = (TextView) itemView.findViewById(R.id.team_away_name);
            iconLeft = (ImageView) itemView.findViewById(R.id.team_home_logo);
            iconRight = (ImageView) itemView.findViewById(R.id.team_away_logo);
            matchList = (TeamListLayout) itemView.findViewById(R.id.team_inner_list);
            headerView = itemView.findViewById(R.id.header);
        }
    }
}
