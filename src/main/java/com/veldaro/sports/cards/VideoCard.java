/*
 * Card for one VideoHistory entry: it shows the entry's title and a thumbnail loaded by URL
 * through the shared ImageLoader, and hands the entry to an OnVideoItemClickListener when the card
 * is tapped. The inner thumbnail class reads the enclosing card's gVideo and imageLoader.
 */
package com.veldaro.sports.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.R;
import com.veldaro.sports.models.VideoHistory;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardThumbnail;

import org.holoeverywhere.widget.TextView;

public class VideoCard extends Card {

	protected OnVideoItemClickListener mCallback;
    
	public VideoCard(Context context, int innerLayout) {
		super(context, innerLayout);
	}

	protected int count;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	protected VideoHistory gVideo;

	public VideoCard(Context context, VideoHistory gVideo, OnVideoItemClickListener callback) {
		//Using a custom layout
		super(context, R.layout.video_card_inner_content);
		this.gVideo = gVideo;
		this.mCallback = callback;
		init();
	}

	private void init() {

		//Create thumbnail
		VideoCardThumbnail cardThumbnail = new VideoCardThumbnail(mContext);
		// External usage leaves the thumbnail image to be set by
		// VideoCardThumbnail.setupInnerViewElements.
		cardThumbnail.setExternalUsage(true);
		addCardThumbnail(cardThumbnail);
	}

	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {
		//Inner custom layout elements
		TextView mTitleTextView = (TextView) parent.findViewById(R.id.picasso_main_inner_title);
		if (mTitleTextView != null) {
			mTitleTextView.setText(gVideo.getTitle());
		}
		// A new click listener replaces the previous one on every bind, and mCallback must be
		// non-null by the time the card is tapped.
		setOnClickListener(new OnCardClickListener() {
			@Override
			public void onClick(Card card, View v) {
				mCallback.onItemClick(gVideo);
			}
		});
	}

	class VideoCardThumbnail extends CardThumbnail {

		public VideoCardThumbnail(Context context) {
			super(context);
		}

		public VideoCardThumbnail(Context context, int innerLayout) {
			super(context, innerLayout);
		}

		/**
		 * The view passed in must be an ImageView, since it is cast directly.
		 */
		@Override
		public void setupInnerViewElements(ViewGroup parent, View view) {
			//Load the video thumbnail from its URL
			imageLoader.displayImage(gVideo.getThumbUrl(), (ImageView) view);
		}
	}
	
	public interface OnVideoItemClickListener {
		void onItemClick(VideoHistory item);
    }
}
