/*
 * Shows a ranked list of recommend items for one category path and opens or plays an item when it
 * is tapped. The path comes from the arguments in onCreate or from setmPath. onActivityCreated
 * builds the adapter and requests the category URL, and loadInitData repeats that request with the
 * current path. Each successful response is parsed with Gson into a list that is handed to the
 * same adapter, while parse or network failures only show a toast. Item taps go through
 * ZbbUtils.performRecommendItemClick with this fragment as the OnVideoPlayListener, which receives
 * the playVideo calls.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.veldaro.sports.Application;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.MainRecommAdapter;
import com.veldaro.sports.interfaces.OnVideoPlayListener;
import com.veldaro.sports.models.RecommendColumn;
import com.veldaro.sports.models.RecommendItem;
import com.veldaro.sports.models.RecommendSubset;
import com.veldaro.sports.models.Target;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.EncodingUtil;
import com.veldaro.sports.utils.ZbbStringRequest;
import com.veldaro.sports.utils.ZbbUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RankRecommendFragment extends VideoBaseFragment implements
		OnVideoPlayListener {

	private static final String ARG_PATH = "path";
	private static final String ARG_TYPE = "type";
	/**
	 * The empty list the adapter starts with; each response hands its own parsed list to the
	 * adapter instead.
	 */
	private List<RecommendItem> mRecommendItemList = new ArrayList<RecommendItem>();
	private ListView mListView;

	private MainRecommAdapter mAdapter;
	private Activity pActivity;

	private DisplayImageOptions options;
	private String mPath = "all";

	@Override
	public int getTitleResourceId() {
		return R.string.app_name;
	}

	/**
	 * The type is stored under ARG_TYPE, but onCreate reads only the path.
	 */
	public static RankRecommendFragment newInstance(int type, String path) {
		RankRecommendFragment fragment = new RankRecommendFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PATH, path);
		args.putInt(ARG_TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			pActivity = activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// "all" stays only when there is no arguments bundle. A bundle without a path gives "", so
		// the path is never encoded as null.
		Bundle bundle = getArguments();
		if (bundle != null) {
			this.mPath = bundle.getString(ARG_PATH);
			if (this.mPath == null) {
				mPath = "";
			}
		}
	}

	@Override
	public void setmPath(String mPath) {
		// Only changes the path used by the next loadInitData call; nothing is reloaded here.
		this.mPath = mPath;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clear the support library's child fragment manager reference
		try {
			// If the field is absent, the stack trace is printed and detach goes on; an access
			// failure is rethrown as a RuntimeException.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_listview, container, false);
		mListView = (ListView) view.findViewById(android.R.id.list);
		mListView.setOnItemClickListener(onRecommendItemClickListener);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Built after onCreateView and before onActivityCreated, so initListAdapter has the
		// options when it first creates the adapter; later views reuse that adapter with its first
		// options.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.item_list_header)
				.showImageForEmptyUri(R.drawable.item_list_header)
				.showImageOnFail(R.drawable.item_list_header).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initDbHandler();
		initListAdapter();
		// Example: path "all" gives DAILY_RANK_LIST_URL + "/category/all". The path is sent in
		// UTF-8, with spaces as "%20".
		loadInitDataByUrl(Config.DAILY_RANK_LIST_URL + "/category/"
				+ EncodingUtil.encodeURIComponent(mPath));
	}

	private void initListAdapter() {
		// The adapter outlives view recreation, so it is built once and only reattached to each
		// new ListView.
		if (mAdapter == null) {
			mAdapter = new MainRecommAdapter(pActivity, mRecommendItemList,
					options, true);
		}

		mListView.setAdapter(mAdapter);
	}

	public void loadInitDataByUrl(String url) {
		// Request a string response from the provided URL.
		ZbbStringRequest jsonObjReq = new ZbbStringRequest(pActivity,
				Method.GET, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {

							GsonBuilder gsonb = new GsonBuilder();
							Gson gson = gsonb.create();
							Type listType = new TypeToken<ArrayList<RecommendItem>>() {
							}.getType();

							// The response must be a JSON array of items; anything Gson cannot
							// parse lands in the catch below and the list stays as it was.
							List<RecommendItem> mRecommList = gson.fromJson(
									response, listType);

							mAdapter.setRecommendItemList(mRecommList);

						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(pActivity, "直播吧小编们正在紧张的调试，请稍后再试",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network failure only a toast is shown and the list is left
						// unchanged.
						Toast.makeText(pActivity, "网络貌似不给力哦",
								Toast.LENGTH_SHORT).show();
					}
				});
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}


	@Override
	public void loadInitData() {
		// Same URL as onActivityCreated, built from the current mPath, so calling setmPath first
		// reloads a different category.
		loadInitDataByUrl(Config.DAILY_RANK_LIST_URL + "/category/"
				+ EncodingUtil.encodeURIComponent(mPath));
	}


	private AdapterView.OnItemClickListener onRecommendItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {

			// This list has no header view, so pos indexes the adapter directly.
			RecommendItem rItem = mAdapter.getItem(pos);
			ZbbUtils.performRecommendItemClick(rItem.getTarget(), pActivity,
					rItem.getTitle(), RankRecommendFragment.this);

		}
	};

	@Override
	public void onVideoPlay(RecommendColumn curRecommColumn) {
		// All four values come from the column, with its touch event supplying the data URL and
		// the detail sid.
		playVideo(curRecommColumn.getTouchEvent().getDataUrl(),
				curRecommColumn.getTitle(), curRecommColumn.getTouchEvent()
						.getDetailSid(), curRecommColumn.getThumbUrl());
	}

	/**
	 * Subset playback does nothing in this fragment.
	 */
	@Override
	public void onVideoPlay(RecommendSubset recommSubset) {

	}

	@Override
	public void onVideoPlay(Target target) {
		// Only the target's sid is passed; the data URL, title and thumbnail go as empty strings.
		playVideo("", "", target.getSid(), "");
	}

}
