/*
 * Card whose bind hides the add-team tip image, tip text, tip layout and divider, then attaches
 * the stored click listener. The two-argument constructor selects modify_card_inner_content; the
 * three-argument one takes any layout.
 */
package com.veldaro.sports.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaro.sports.R;

import it.gmariotti.cardslib.library.internal.Card;

import org.holoeverywhere.widget.LinearLayout;

public class ModifyCard extends Card {
    /**
     * Title of the card.
     */
    protected String mTitle;
    protected int count;
    private boolean showTips = false;

    private OnCardClickListener onCardClickListener;

    public ModifyCard(Context mContext, int color_inner_simple_main,
            OnCardClickListener onSubRecommClickListenner) {
        super(mContext, color_inner_simple_main);
        // init() is empty, so storing the listener after it is harmless; the listener is attached
        // only at bind time.
        init();
        this.onCardClickListener = onSubRecommClickListenner;
    }

    public ModifyCard(Context context,
            OnCardClickListener onCardClickListener) {
        this(context, R.layout.modify_card_inner_content, onCardClickListener);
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
        // These views are found through the parent, and none is null-checked, so every id must
        // exist in the card layout.
        ImageView tips = (ImageView)parent.findViewById(R.id.tips_addteam);
        View tipDivider = parent.findViewById(R.id.tip_divider);
        TextView tipsAddteamTxt = (TextView)parent.findViewById(R.id.tips_addteam_txt);
        LinearLayout tipsLayout = (LinearLayout)parent.findViewById(R.id.tips);
        // GONE removes the tip views from layout entirely, so they leave no empty gap.
        tips.setVisibility(View.GONE);
        tipsAddteamTxt.setVisibility(View.GONE);
        tipsLayout.setVisibility(View.GONE);
        
        
        tipDivider.setVisibility(View.GONE);
        
        // Attached on each bind, using the listener stored in the constructor.
        setOnClickListener(this.onCardClickListener);
    }

    public void setShowTips(boolean b) {
        this.showTips = b;
    }

}
