/*
 * Shows one picture in a pager of news images, taken from an image id, a URL or both passed in the
 * arguments. onCreate reads the two values, and onCreateView inflates a zoomable image view, a GIF
 * view and a loading indicator. onActivityCreated then picks which view to fill. URLs with the
 * extension "gif" play in the GIF view, where a tap pauses or resumes. Other images go to the
 * zoomable view, whose tap asks the host activity to toggle its picture info.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.apache.commons.io.FilenameUtils;
import com.basv.gifmoviewview.widget.GifMovieView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.ImageViewActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.asyntask.GifLoader;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;
import com.veldaro.sports.widgets.TouchImageView;

/**
 * 多图片查看状态
 */
public final class NewsImageFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "ImageFragment";
	private final static String TAG_URL = "url";
	/**
	 * Bundle key for the image id, shared by newInstance and onCreate.
	 */
	private final static String TAG_PATH = "sid";

	private TouchImageView imageTouch;
	private GifMovieView mGifView;
	private View mLoading;
	/**
	 * Kept from onAttach so onClick can call the host, which must be an ImageViewActivity for the
	 * cast in onClick to succeed.
	 */
	private Activity pActivity;
	private String mImgSid;
	private String mImgUrl;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public static NewsImageFragment newInstance(String imgSid,String imgUrl){
		NewsImageFragment f = new NewsImageFragment();
		Bundle b = new Bundle();
		b.putString(TAG_PATH, imgSid);
		b.putString(TAG_URL,imgUrl);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		pActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if(args != null){
			mImgSid = args.getString(TAG_PATH);
			mImgUrl = args.getString(TAG_URL);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.biz_pic_show_item, null);
		imageTouch = (TouchImageView) view.findViewById(R.id.picture);
		mLoading = view.findViewById(R.id.loading);
		mGifView = (GifMovieView) view.findViewById(R.id.gifview);
		imageTouch.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(!TextUtils.isEmpty(mImgUrl)) {
			Utils.printLog(TAG, "mImgUrl >> " + mImgUrl);
			String extension = FilenameUtils.getExtension(mImgUrl);
			if (extension.equals("gif")) {
				imageTouch.setVisibility(View.GONE);
				mGifView.setOnClickListener(onGifClickListener);
				new GifLoader(mGifView, mLoading).execute(mImgUrl);
			}else{
				// With both values present the id wins: the URL that ZbbUtils builds from it is
				// loaded instead of mImgUrl.
				if(!TextUtils.isEmpty(mImgSid))
					imageLoader.displayImage(ZbbUtils.getImageViewUrlByImgId(mImgSid),imageTouch);
				else
					imageLoader.displayImage(mImgUrl,imageTouch);
				imageTouch.setVisibility(View.VISIBLE);
			}
		}else{
			// With no URL only the id can supply the image; if both are empty nothing is loaded
			// and the image view keeps its layout visibility.
			if(!TextUtils.isEmpty(mImgSid)){
				imageLoader.displayImage(ZbbUtils.getImageViewUrlByImgId(mImgSid),imageTouch);
				imageTouch.setVisibility(View.VISIBLE);
			}
		}
	}

	private View.OnClickListener onGifClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onGifClick(v);
		}
	};

	public void onGifClick(View v) {
		GifMovieView gif = (GifMovieView) v;
		// Flips the paused state, so each tap alternates between pause and play.
		gif.setPaused(!gif.isPaused());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		Utils.printLog(TAG, "click");
		((ImageViewActivity) pActivity).togglePicInfo();
	}

}
