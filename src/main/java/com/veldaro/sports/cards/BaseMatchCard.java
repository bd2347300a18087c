/*
 * Common base for match cards. It holds the shared image loader, a first-display listener and the
 * game being shown, and it calls the subclass's init() from its constructor.
 */
package com.veldaro.sports.cards;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.veldaro.sports.interfaces.AnimateFirstDisplayListener;
import com.veldaro.sports.models.SimpleGame;

import it.gmariotti.cardslib.library.internal.Card;

public abstract class BaseMatchCard extends Card {

    /** The image loader. */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public OnCardClickListener mCallback = null;

    /**
     * No constructor shown assigns mGame, so the caller must set it before the card is bound.
     */
    public SimpleGame mGame;

    public BaseMatchCard(Context context,int innerLayout) {
        super(context, innerLayout);
        init();
    }

    /**
     * Runs inside this constructor, before the subclass constructor body, so fields that a
     * subclass assigns in its own constructor are still unset here.
     */
    protected abstract void init();


}
