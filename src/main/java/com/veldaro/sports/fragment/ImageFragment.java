/*
 * Shows one SportPhoto as a page of GalleryActivity. When the URL ends in "gif", the image is
 * loaded into a GifMovieView by GifLoader, and a tap pauses or resumes the animation. Any other
 * image is shown by the universal image loader in a TouchImageView, and a tap there toggles the
 * picture info in the host activity. The photo is held only in a field set by newInstance, not in
 * the arguments.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.basv.gifmoviewview.widget.GifMovieView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.GalleryActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.asyntask.GifLoader;
import com.veldaro.sports.models.SportPhoto;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.widgets.TouchImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * use to show all image in entry's image.
 *
 */
public final class ImageFragment extends Fragment implements View.OnClickListener{

	/**
	 * onAttach casts the host, so this fragment must sit in a GalleryActivity or attaching throws
	 * ClassCastException.
	 */
	private GalleryActivity pActivity;
	private TouchImageView imageTouch;
	private View mLoading;
	private GifMovieView mGifView;
	private SportPhoto mSphoto;
    private static final String TAG = "ImageFragment";
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Stores the photo directly on the instance, so it is only present on the instance built here.
	 */
	public static ImageFragment newInstance(SportPhoto sp){
		ImageFragment fragment = new ImageFragment();
        fragment.mSphoto = sp;
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.pActivity = (GalleryActivity)activity;
	}

    @Override
    public void onCreate(Bundle savedInstanceStated) {
        super.onCreate(savedInstanceStated);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.biz_pic_show_item, null);
		imageTouch = (TouchImageView)view.findViewById(R.id.picture);
		mLoading = view.findViewById(R.id.loading);
		mGifView = (GifMovieView)view.findViewById(R.id.gifview);
		imageTouch.setOnClickListener(this);
		
		// Only URLs holding a dot are shown; the extension is the text after the last dot, so
		// "pic/a.gif" gives "gif". The match is case-sensitive, so "GIF" takes the static image
		// path.
		if (mSphoto != null && mSphoto.getUrl().contains(".")) {
			
			String extension = mSphoto.getUrl().substring(mSphoto.getUrl().lastIndexOf(".") + 1);
			Utils.printLog(TAG, "ext : " + extension);
			if (extension.equals("gif")) {

				imageTouch.setVisibility(View.GONE);
				mGifView.setOnClickListener(onGifClickListener);
				// GifLoader is given the loading view as well as the target view, alongside the
				// GIF URL.
				new GifLoader(mGifView, mLoading).execute(mSphoto.getUrl());
				
			} else {
				
				imageLoader.displayImage(mSphoto.getUrl(), imageTouch);
				imageTouch.setVisibility(View.VISIBLE);
			}
		}
		
		return view;
	}
	
	/**
	 * Copies the stream into memory in 10 KB chunks until read returns a negative count. Any
	 * exception ends the loop quietly, and the bytes read so far are returned.
	 */
	private static byte[] streamToBytes(InputStream is) {
	    ByteArrayOutputStream os = new ByteArrayOutputStream(1024 * 10);
	    byte[] buffer = new byte[1024 * 10];
	    int len;
	    try {
			while ((len = is.read(buffer)) >= 0) {
			    os.write(buffer, 0, len);
			}
		} catch (IOException e) {

		} catch(Exception e) {
			
		}
	    return os.toByteArray();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) { 
        Utils.printLog(TAG, "click");
		if(this.pActivity != null){
			// Asks the gallery to show or hide its picture info; nothing happens while detached.
			pActivity.togglePicInfo();
		}
	}
	
	private android.view.View.OnClickListener onGifClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onGifClick(v);
		}
	};
	
	public void onGifClick(View v){
	    // The cast holds because this listener is only registered on mGifView.
	    GifMovieView gif = (GifMovieView)v;
	    gif.setPaused(!gif.isPaused());
	}
}
