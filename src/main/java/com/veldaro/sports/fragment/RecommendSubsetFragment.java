/*
 * Shows one recommend subset, fetched by its sid, as an expandable list under a cover header.
 * onCreate reads the sid, onCreateView inflates the list and header behind a spinner, and
 * onActivityCreated adds the header, attaches the adapter and requests the subset. The response
 * replaces recommSubset, keeps only the article groups, expands every group and shapes the cover
 * as either a short banner or a tall titled cover, depending on its target. Taps on the cover or
 * on a child open the target through ZbbUtils and, for sources with a log type, send a count URL
 * through RefreshCountAsyncTask. The fragment also receives playVideo calls as the
 * OnVideoPlayListener.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.Application;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.RecommendSubsetAdapter;
import com.veldaro.sports.asyntask.RefreshCountAsyncTask;
import com.veldaro.sports.interfaces.OnVideoPlayListener;
import com.veldaro.sports.models.RecommendColumn;
import com.veldaro.sports.models.RecommendItem;
import com.veldaro.sports.models.RecommendSubset;
import com.veldaro.sports.models.RecommendSubsetGroup;
import com.veldaro.sports.models.Target;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbStringRequest;
import com.veldaro.sports.utils.ZbbUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendSubsetFragment extends VideoBaseFragment implements
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, OnVideoPlayListener {
	private static final String ARG_SID = "sid";

	private ExpandableListView mExpListView;
	private ProgressBar mLoading;
	/**
	 * Starts empty so the adapter can be built before the response arrives; onResponse replaces it
	 * with the parsed subset.
	 */
	private RecommendSubset recommSubset = new RecommendSubset();
	private RecommendSubsetAdapter mAdapter;
	private View mHeaderView;
	private ImageView coverView;
	private TextView briefView;
	private TextView coverTitle;
	private View briefLayout;
	private Activity pActivity;
	private static final String TAG = "RecommendSubsetFragment";
	private String mSid = "";
	private ImageLoader imageLoader = Application.getImageLoader();
	private View.OnClickListener onCoverClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (recommSubset != null && recommSubset.target != null) {

				// The same test that gives the short, untitled cover in onResponse, so only the
				// tall cover reacts to taps.
				if ((!recommSubset.target.getSource().equals("img"))
						&& !recommSubset.target.getSid().equals("")) {

					ZbbUtils
							.performRecommendCoverClick(
									recommSubset,
									pActivity,
									recommSubset.title,
									RecommendSubsetFragment.this);

					if (ZbbUtils.isContainLogType(recommSubset.target
							.getSource())) {

						// Example: mSid "12" and target sid "34" give LOG_URL + "/s/12/" + log
						// type + "/34/0"; child clicks put their group and child positions in
						// place of the trailing 0.
						new RefreshCountAsyncTask(pActivity)
								.execute(new String[] { Config.LOG_URL
										+ "/s/"
										+ mSid
										+ "/"
										+ ZbbUtils
												.getLogType(recommSubset.target
														.getSource())
										+ "/"
										+ recommSubset.target.getSid() + "/0" });
					}
				}
			}
		}

	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		pActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Both layouts are inflated without a parent; the header is attached to the list later, in
		// onActivityCreated.
		View view = inflater.inflate(R.layout.layout_expandablelistview, null);
		mHeaderView = inflater.inflate(R.layout.header_recomm_collection, null);

		coverView = (ImageView) mHeaderView.findViewById(R.id.cover);
		briefView = (TextView) mHeaderView.findViewById(R.id.brief_cont);
		briefLayout = mHeaderView.findViewById(R.id.brief);
		coverTitle = (TextView) mHeaderView.findViewById(R.id.imgtitle);

		mLoading = (ProgressBar) view.findViewById(R.id.loading);
		mExpListView = (ExpandableListView) view
				.findViewById(android.R.id.list);
		coverView.setOnClickListener(onCoverClickListener);

		mExpListView.setGroupIndicator(null);
		mExpListView.setOnChildClickListener(this);
		mExpListView.setOnGroupClickListener(this);
		// The list stays hidden behind the spinner until the request either answers or fails.
		mLoading.setVisibility(View.VISIBLE);
		mExpListView.setVisibility(View.INVISIBLE);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The header is added before an adapter is set, which older ListView versions require; on
		// a recreated view the existing adapter is only reattached.
		mExpListView.addHeaderView(mHeaderView);
		if (mAdapter == null) {
			initAdapter();
		} else {
			mExpListView.setAdapter(mAdapter);
		}
		// The sid is appended directly, so sid "12" requests RECOMMEND_SUBSET_URL + "12".
		loadInitData(Config.RECOMMEND_SUBSET_URL + mSid);
	}

	private void loadInitData(String url) {
		ZbbStringRequest jsonObjReq = new ZbbStringRequest(pActivity,
				Method.GET, url, new Response.Listener<String>() {
					@Override

					public void onResponse(String response) {
						// These run before parsing, so the list appears even when parsing fails
						// and the toast is shown.
						mLoading.setVisibility(View.INVISIBLE);
						mExpListView.setVisibility(View.VISIBLE);
						try {
							Utils.printLog(TAG, "response >> " + response);

							GsonBuilder gsonb = new GsonBuilder();
							Gson gson = gsonb.create();

							// Replaces the field, so the cover listener and onVideoPlay read this
							// parsed subset from now on.
							recommSubset = gson.fromJson(response,
									RecommendSubset.class);

							// Keep only the article groups
							List<RecommendSubsetGroup> newGrp = new ArrayList<RecommendSubsetGroup>();
							for (RecommendSubsetGroup grp : recommSubset.group) {
								// Groups with a null or any other type are dropped, so the group
								// positions seen by onChildClick count only article groups.
								if (grp.type != null
										&& grp.type.equals("article")) {
									newGrp.add(grp);
								}
							}
							recommSubset.group = newGrp;
							mAdapter.setSubsetRecommend(recommSubset);
							mAdapter.notifyDataSetChanged();

							// Every group is opened here because onGroupClick consumes taps, so
							// the user cannot expand or collapse groups.
							for (int i = 0; i < mAdapter.getGroupCount(); i++) {
								mExpListView.expandGroup(i);
							}

							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) coverView
									.getLayoutParams();
							// Example on a 1080px wide screen: an "img" source or an empty sid
							// gives a 216px banner with the title in the action bar, and any other
							// target gives a 648px cover with the title drawn over it.
							if (recommSubset.target.getSource().equals("img")
									|| recommSubset.target.getSid().equals("")) {

								DisplayMetrics displaymetrics = new DisplayMetrics();
								pActivity.getWindowManager()
										.getDefaultDisplay()
										.getMetrics(displaymetrics);
								int recommColPagerWidth = displaymetrics.widthPixels;

								lp.height = recommColPagerWidth * 1 / 5;
								coverView.setLayoutParams(lp);

								// Hides the overlay title. The next line needs the host to be an
								// ActionBarActivity; any other host makes the cast throw, and the
								// catch shows a toast without loading the cover.
								coverTitle.setVisibility(View.INVISIBLE);

								((ActionBarActivity)getActivity()).getSupportActionBar().setTitle(recommSubset.title);
								imageLoader
										.displayImage(
												ZbbUtils.getColumnShortCoverUrlByImgId(recommSubset.cover),
												coverView);


							} else {
								DisplayMetrics displaymetrics = new DisplayMetrics();
								pActivity.getWindowManager()
										.getDefaultDisplay()
										.getMetrics(displaymetrics);
								int recommColPagerWidth = displaymetrics.widthPixels;

								lp.height = recommColPagerWidth * 3 / 5;
								coverView.setLayoutParams(lp);

								coverTitle.setVisibility(View.VISIBLE);
								coverTitle.setText(recommSubset.title);
								imageLoader
										.displayImage(
												ZbbUtils.getColumnThumbUrlByImgId(recommSubset.cover),
												coverView);
							}

							// TextUtils.isEmpty treats null as empty, so a missing brief also
							// hides the block.
							if (TextUtils.isEmpty(recommSubset.brief)) {
								briefLayout.setVisibility(View.GONE);
							} else {
								briefLayout.setVisibility(View.VISIBLE);
								briefView.setText(recommSubset.brief);
							}

						}

						catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(pActivity, "直播吧小编们正在紧张的调试，请稍后再试",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						// A failed request only reveals the list as it was; unlike a parse error,
						// it shows no toast.
						mLoading.setVisibility(View.INVISIBLE);
						mExpListView.setVisibility(View.VISIBLE);
					}
				}) {
		};

		// Adding request to request queue
		Application.getLastInstance().addToRequestQueue(jsonObjReq);

	}

	private void initAdapter() {
		// The adapter starts with the empty subset and receives the parsed one through
		// setSubsetRecommend.
		mAdapter = new RecommendSubsetAdapter(recommSubset, pActivity);
		mExpListView.setAdapter(mAdapter);
	}

	@Override
	public int getTitleResourceId() {
		return 0;
	}

	public static RecommendSubsetFragment newInstance(String sid) {
		RecommendSubsetFragment fragment = new RecommendSubsetFragment();
		Bundle args = new Bundle();
		args.putString(ARG_SID, sid);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			this.mSid = bundle.getString(ARG_SID);
		}

	}


	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning true consumes the tap, so the groups stay expanded as onResponse left them.
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// groupPosition counts only the article groups kept by onResponse.
		RecommendItem recommItem = mAdapter
				.getChild(groupPosition, childPosition);
		ZbbUtils.performRecommendItemClick(recommItem.getTarget(), pActivity,
				recommItem.getTitle(), this);

		if (ZbbUtils.isContainLogType(recommItem.getTarget().getSource())) {
			// Example: mSid "12", target sid "34", group 1 and child 2 give LOG_URL + "/s/12/" +
			// log type + "/34/1/2".
			new RefreshCountAsyncTask(pActivity).execute(new String[] { Config.LOG_URL
					+ "/s/"
					+ mSid
					+ "/"
					+ ZbbUtils.getLogType(recommItem.getTarget().getSource())
					+ "/"
					+ recommItem.getTarget().getSid()
					+ "/"
					+ groupPosition
					+ "/" + childPosition });
		}
		return false;
	}

	

	/**
	 * Column playback does nothing in this fragment.
	 */
	@Override
	public void onVideoPlay(RecommendColumn curRecommColumn) {

	}

	@Override
	public void onVideoPlay(RecommendSubset recommSubset) {
		// Passes the subset's own title and target sid, with empty data and thumbnail URLs.
		playVideo("", recommSubset.title, recommSubset.target.getSid(), "");
	}

	@Override
	public void onVideoPlay(Target target) {
		playVideo("", "", target.getSid(), "");
	}

}
