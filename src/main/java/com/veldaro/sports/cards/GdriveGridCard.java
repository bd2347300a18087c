/*
 * Shows one recommended column as a thumbnail tile with a title. The tile has no shadow, can be
 * swiped and forwards clicks to the supplied listener. On every bind, Utils derives the thumbnail
 * URL from the column's thumb id, and the shared image loader loads it.
 */
package com.veldaro.sports.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.R;
import com.veldaro.sports.models.RecommendColumn;
import com.veldaro.sports.utils.Utils;

import it.gmariotti.cardslib.library.internal.Card;

import org.holoeverywhere.widget.TextView;

public class GdriveGridCard extends Card {

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    public RecommendColumn recommCol;
    public String headerTitle;

    private OnCardClickListener onSubRecommClickListenner;
    private Context context;

    public GdriveGridCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    public GdriveGridCard(Context mContext,
            OnCardClickListener onSubRecommClickListenner,
            RecommendColumn recommCol) {
        // The layout sub_recomm_inner_layout must provide R.id.container and R.id.sub_recomm_title
        // for the unchecked lookups in setupInnerViewElements.
        super(mContext, R.layout.sub_recomm_inner_layout);
        this.context = mContext;
        this.recommCol = recommCol;
        this.onSubRecommClickListenner = onSubRecommClickListenner;
        init();
    }

    /**
     * init() is public, and calling it again just re-applies the same listener and flags.
     */
    public void init() {
        this.setOnClickListener(onSubRecommClickListenner);
        this.setSwipeable(true);
        this.setShadow(false);
    }

    /*
     * (non-Javadoc)
     * @see
     * it.gmariotti.cardslib.library.internal.Card#setupInnerViewElements(android
     * .view.ViewGroup, android.view.View)
     */
    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        ImageView container = (ImageView) view.findViewById(R.id.container);
        TextView subTitle = (TextView) view.findViewById(R.id.sub_recomm_title);
        
        // recommCol must be set, and it is set only by the three-argument constructor. A card from
        // the other constructor needs the public field assigned before it is bound.
        imageLoader.displayImage(
                Utils.getSubThumbUrlBySid(recommCol.getThumbId()), container);
        subTitle.setText(recommCol.getTitle());
    }

}
