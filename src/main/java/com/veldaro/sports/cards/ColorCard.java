/*
 * Shows a card with a solid background colour, an icon and a title. The four-argument constructor
 * supplies the colour string and icon resource, then delegates to the three-argument one with the
 * color_inner_base_main layout. At bind time the views are looked up in the parent, the colour is
 * parsed and applied, the icon is set and the stored click listener is reattached. Title and count
 * are plain properties that callers set.
 */
package com.veldaro.sports.cards;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldaro.sports.R;

import it.gmariotti.cardslib.library.internal.Card;

public class ColorCard extends Card {
    /**
     * Title of the card.
     */
    protected String mTitle;

    protected int count;

    private boolean showTips = false;

    private String color;

    private Integer iconResId;

    private OnCardClickListener onCardClickListener;

    public ColorCard(Context mContext, int color_inner_simple_main,
            OnCardClickListener onSubRecommClickListenner) {
        // init() is empty, so storing the listener after it changes nothing; the listener is
        // applied only in setupInnerViewElements.
        super(mContext, color_inner_simple_main);
        init();
        this.onCardClickListener = onSubRecommClickListenner;
    }

    /**
     * The colour must be a string that Color.parseColor accepts, such as "#FF8800". iconResId is
     * unboxed at bind time, so it must be non-null.
     */
    public ColorCard(Context context, String color, Integer iconResId,
            OnCardClickListener onCardClickListener) {
        this(context, R.layout.color_inner_base_main, onCardClickListener);
        // Only this constructor sets color and iconResId, and setupInnerViewElements reads both.
        this.color = color;
        this.iconResId = iconResId;
    }

    private void init() {
    }

    /*
     * (non-Javadoc)
     * @see
     * it.gmariotti.cardslib.library.internal.Card#setupInnerViewElements(android
     * .view.ViewGroup, android.view.View)
     */
    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        // The views are found through the parent rather than the inner view, so the ids may sit
        // anywhere in the whole card layout.
        RelativeLayout colorCont = (RelativeLayout) parent
                .findViewById(R.id.color_container);
        TextView title = (TextView) parent.findViewById(R.id.carddemo_extras_card_color_inner_simple_title);
        ImageView icon = (ImageView) parent.findViewById(R.id.color_icon);
        colorCont.setBackgroundColor(Color.parseColor(this.color));
        // Only the title is null-checked, so a layout may omit the title view but must contain the
        // container and the icon.
        if (title != null)
            title.setText(mTitle);
        icon.setImageResource(this.iconResId);
        // The listener is set again on every bind, so it follows whatever onCardClickListener
        // holds at that moment.
        this.setOnClickListener(this.onCardClickListener);
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setShowTips(boolean b) {
        this.showTips = b;
    }

}
