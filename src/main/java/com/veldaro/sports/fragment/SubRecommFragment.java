package com.veldaro.sports.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldaro.sports.Application;
import com.veldaro.sports.R;
import com.veldaro.sports.interfaces.OnVideoPlayListener;
import com.veldaro.sports.models.RecommendColumn;
import com.veldaro.sports.models.RecommendSubset;
import com.veldaro.sports.models.Target;
import com.veldaro.sports.utils.ZbbUtils;

/**
 * One page of the sub-recommendation strip: the column's picture and title. A tap opens what the
 * column's touch event points at; a column without one opens nothing.
 */
public class SubRecommFragment extends VideoBaseFragment implements OnVideoPlayListener {

	/**
	 * Kept in the arguments as JSON, as RecommendColumn is neither Serializable nor Parcelable, so
	 * that a page the system recreates has it too.
	 */
	private RecommendColumn mColumn;

	public static SubRecommFragment newInstance(RecommendColumn column) {
		SubRecommFragment fragment = new SubRecommFragment();
		Bundle args = new Bundle();
		args.putString("column", new Gson().toJson(column));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mColumn = new Gson().fromJson(getArguments().getString("column"), RecommendColumn.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.recomm_pic_show_item, container, false);
		ImageView picture = (ImageView) view.findViewById(R.id.picture);
		((TextView) view.findViewById(R.id.imgtitle)).setText(mColumn.getTitle());
		view.findViewById(R.id.recomm_img_type).setVisibility(View.GONE);
		Application.getImageLoader().displayImage(mColumn.getThumbUrl(), picture);
		picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mColumn.getTouchEvent() != null) {
					ZbbUtils.performRecommendColumnClick(mColumn, getActivity(), SubRecommFragment.this);
				}
			}
		});
		return view;
	}

	@Override
	public int getTitleResourceId() {
		return 0;
	}

	@Override
	public void onVideoPlay(RecommendColumn column) {
		playVideo(column.getTouchEvent().getDataUrl(), column.getTitle(),
				column.getTouchEvent().getDetailSid(), column.getThumbUrl());
	}

	@Override
	public void onVideoPlay(RecommendSubset subset) {
	}

	@Override
	public void onVideoPlay(Target target) {
		playVideo("", "", target.getSid(), "");
	}
}
