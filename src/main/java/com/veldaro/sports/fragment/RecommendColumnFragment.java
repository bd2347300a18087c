/*
 * Shows one recommend column as a page with its thumbnail image and title. newInstance stores the
 * thumbnail URL and title in the arguments, and onCreateView reads them back, loading the image
 * through the shared ImageLoader and setting the title text.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.R;
import com.veldaro.sports.models.RecommendColumn;
import com.veldaro.sports.utils.Utils;

public final class RecommendColumnFragment extends Fragment{

	private static final String KEY_CONTENT = "TestFragment:Content";
	private static final String KEY_THUMB_URL = "RecommendColumnFragment:ThumbUrl";
	private static final String KEY_TITLE = "RecommendColumnFragment:Title";
	private static final String TAG = "RecommendColumnFragment";
	private RecommendColumn mRecommendColumn;
	private Activity pActivity;
	private ImageView imageTouch;
	private TextView imageTitle;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private View.OnClickListener mImageTouchListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Utils.printLog(TAG, "<<mImageTouchListener>>onClick");

		}
	};

	/**
	 * The column's thumbnail URL and title are kept in the arguments, so onCreateView
	 * can build a view after the fragment is recreated.
	 */
	public static RecommendColumnFragment newInstance(RecommendColumn rc) {
		RecommendColumnFragment fragment = new RecommendColumnFragment();
		// Held only on this instance, not in the arguments, so it is not restored if the fragment
		// is recreated.
		fragment.mRecommendColumn = rc;
		Bundle args = new Bundle();
		// The URL is derived from the column's thumb id once, at creation, through
		// Utils.getThumbUrlBySid.
		args.putString(KEY_THUMB_URL, Utils.getThumbUrlBySid(rc.getThumbId()));
		args.putCharSequence(KEY_TITLE, rc.getTitle());
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		pActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so the root's layout attributes are not resolved against the
		// container.
		View view = inflater.inflate(R.layout.recomm_pic_show_item, null);

		imageTouch = (ImageView) view.findViewById(R.id.picture);
		imageTitle = (TextView) view.findViewById(R.id.imgtitle);

		// Requires the arguments set by newInstance; a fragment created any other way has none and
		// throws here.
		imageLoader.displayImage(getArguments().getString(KEY_THUMB_URL), imageTouch);
		imageTitle.setText(getArguments().getCharSequence(KEY_TITLE));

		return view;
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Nothing extra is saved, since the framework keeps the arguments bundle across
		// recreation.
		super.onSaveInstanceState(outState);
	}
}
