package com.veldaro.sports.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldaro.sports.Application;
import com.veldaro.sports.R;
import com.veldaro.sports.TenPicsListActivity;
import com.veldaro.sports.adapters.TenPicAdapter;
import com.veldaro.sports.models.TenPicItem;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.ZbbStringRequest;
import com.veldaro.sports.utils.ZbbUtils;

import java.util.List;

/**
 * The "ten pictures" list: the items of Config.TEN_PICS_URL (+ the "extraSid" argument, a post's sid,
 * when given) in a TenPicAdapter. A row's share button shares the item through the host's Weibo
 * share.
 */
public class TenPicsFragment extends BaseFragment {

	private ListView mListView;
	private TenPicAdapter mAdapter;

	public static TenPicsFragment newInstance(Bundle args) {
		TenPicsFragment fragment = new TenPicsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private View.OnClickListener onShareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TenPicAdapter.CustomTag tag = (TenPicAdapter.CustomTag) v.getTag();
			if (getActivity() instanceof TenPicsListActivity) {
				((TenPicsListActivity) getActivity()).sinaShare(tag.content,
						ZbbUtils.getCircleDetailThumbUrlByImgId(tag.imgSid),
						Config.HTML_BASE_URL + "/tenpic/show/" + tag.sid);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_listview, container, false);
		mListView = (ListView) view.findViewById(android.R.id.list);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new TenPicAdapter(getActivity(), onShareClickListener);
		mListView.setAdapter(mAdapter);
		loadInitData();
	}

	@Override
	public void loadInitData() {
		String sid = getArguments() == null ? null : getArguments().getString("extraSid");
		String url = Config.TEN_PICS_URL + (sid == null ? "" : sid);
		ZbbStringRequest request = new ZbbStringRequest(getActivity(), Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							List<TenPicItem> items = new Gson().fromJson(response,
									new TypeToken<List<TenPicItem>>() {
									}.getType());
							mAdapter.emptyNoRefresh();
							for (TenPicItem item : items) {
								mAdapter.addItem(item);
							}
							mAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "加载失败，请稍后再试",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络貌似不给力哦", Toast.LENGTH_SHORT).show();
						}
					}
				});
		Application.getLastInstance().addToRequestQueue(request);
	}

	@Override
	public int getTitleResourceId() {
		return 0;
	}
}
