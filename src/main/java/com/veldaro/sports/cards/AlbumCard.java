/*
 * Binds one photo album to a card cell. The constructor stores the album and the click callback,
 * then makes the card swipeable and clickable. When the card library builds the inner view,
 * setupInnerViewElements fills in the thumbnail and the album name. A ZbbUtils check on the
 * context decides whether the thumbnail is downloaded or replaced by a bundled drawable. That
 * check runs on every bind, so the choice follows its current answer whenever the view is rebuilt.
 */
package com.veldaro.sports.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.R;
import com.veldaro.sports.models.SportAlbum;
import com.veldaro.sports.utils.ZbbUtils;

import it.gmariotti.cardslib.library.internal.Card;

import org.holoeverywhere.widget.TextView;

public class AlbumCard extends Card {

    /** The image loader. */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public SportAlbum album;

    private OnCardClickListener onCardClickListenner;
    private Context context;

    public AlbumCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    public AlbumCard(Context context, SportAlbum album,
            OnCardClickListener mCallback) {
        // The fixed layout biz_pics_list_item must contain R.id.photo and R.id.photo_title,
        // because setupInnerViewElements casts both lookups without null checks.
        super(context, R.layout.biz_pics_list_item);
        this.album = album;
        this.context = context;
        onCardClickListenner = mCallback;
        init();
    }

    private void init() {
        // The callback is registered at construction, so it is in place before the card is first
        // bound.
        setOnClickListener(onCardClickListenner);
        setSwipeable(true);
    }

    /*
     * (non-Javadoc)
     * @see
     * it.gmariotti.cardslib.library.internal.Card#setupInnerViewElements(android
     * .view.ViewGroup, android.view.View)
     */
    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        ImageView thumb = (ImageView) view.findViewById(R.id.photo);
        TextView title = (TextView) view.findViewById(R.id.photo_title);
        if (ZbbUtils.isLoadingThumbImg(mContext)) {
            // The URL is derived from the album's thumb id, and the shared ImageLoader singleton
            // loads it into the view asynchronously.
            imageLoader.displayImage(ZbbUtils.getPhotoThumbUrlByImgId(album
                    .getThumbSid()), thumb);
        } else {
            // When thumbnails are not loaded, the view still gets a drawable, so an image from a
            // previous bind is overwritten.
            thumb.setImageResource(R.drawable.item_list_header);
        }
        title.setText(album.getName());
    }

}
