/*
 * Binds an upcoming or live game into a row with the match name, a vote count formatted by
 * ZbbUtils.getDigDesc, the time label, the source and the league. The time label gets the live
 * colour only when its text equals a fixed live-status string. Important games show a tag and use
 * their own title colour. The alarm button reflects isAlarm and carries a CustomTag snapshot of
 * the game, so the external alarm listener can act on the button alone.
 */
package com.veldaro.sports.cards;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaro.sports.R;
import com.veldaro.sports.models.CustomTag;
import com.veldaro.sports.utils.ZbbUtils;

import it.gmariotti.cardslib.library.internal.Card;

import org.holoeverywhere.widget.ImageButton;

public class MatchCard extends BaseMatchCard {

    public View.OnClickListener onAlarmClickListener;

    public MatchCard(Context context, OnCardClickListener mCallback,
            View.OnClickListener onClickListener) {
        // The base constructor calls init(), which is empty here, so nothing depends on the fields
        // set afterwards.
        super(context, R.layout.zbb_match_inner_content);
        this.mCallback = mCallback;
        onAlarmClickListener = onClickListener;
        setOnClickListener(this.mCallback);
    }

    /*
     * (non-Javadoc)
     * @see com.veldaro.sports.cards.BaseMatchCard#init()
     */
    @Override
    protected void init() {

    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        TextView voteNum = (TextView) view.findViewById(R.id.vote_num);
        TextView vstime = (TextView) view.findViewById(R.id.tv_match_time);
        TextView tvs = (TextView) view.findViewById(R.id.tv_new_tvs);
        TextView type = (TextView) view.findViewById(R.id.tv_new_type);
        TextView vs = (TextView) view.findViewById(R.id.tv_new_vs);
        ImageButton alarm = (ImageButton) view.findViewById(R.id.alarm_inner_button);
        ImageView importantTag = (ImageView) view.findViewById(R.id.important_label);
        View alarmLoading = view.findViewById(R.id.alarm_loading);

        vs.setText(mGame.getName());
        voteNum.setText(ZbbUtils.getDigDesc(mGame.getDig()));
        vstime.setText(mGame.getTimeName());
        tvs.setText(mGame.getSource());
        type.setText(mGame.getLeagueDesc());

        // This is an exact string match, and getTimeName must be non-null. Any other label, such
        // as a kickoff time, gets the normal colour.
        if (mGame.getTimeName().equals("正直播")) {
            vstime.setBackgroundColor(getContext().getResources().getColor(
                    R.color.text_match_time_color_live));
        } else {
            vstime.setBackgroundColor(getContext().getResources().getColor(
                    R.color.text_match_time_color_normal));
        }

        if (mGame.getIsImportant()) {
            importantTag.setVisibility(View.VISIBLE);
            // getTitleColor must return a string that Color.parseColor accepts, or it throws
            // IllegalArgumentException.
            vs.setTextColor(Color.parseColor(mGame.getTitleColor()));
        } else {
            // INVISIBLE keeps the tag's space, so text lines up the same in rows with and without
            // the tag.
            importantTag.setVisibility(View.INVISIBLE);
            vs.setTextColor(getContext().getResources().getColor(
                    R.color.text_color_black));
        }

        // Reset on every bind so the button is shown and the loading view hidden, whatever state
        // these views had before.
        alarm.setVisibility(View.VISIBLE);
        alarmLoading.setVisibility(View.INVISIBLE);

        if (mGame.isAlarm) {
            alarm.setSelected(true);
        } else {
            alarm.setSelected(false);
        }

        // The tag copies the game's values at bind time, and the listener reads this snapshot
        // rather than mGame.
        alarm.setTag(new CustomTag(mGame.getId(), mGame.isAlarm, mGame.getTime(),
                mGame.getName(), mGame.getSid(), mGame.getHomeSid(),
                mGame.getHomeName(), mGame.getAwaySid(), mGame.getAwayName()));

        // The listener receives the button as its view and can recover the game from the tag set
        // above.
        alarm.setOnClickListener(onAlarmClickListener);

    }

}
