package com.veldaro.sports.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.Application;
import com.veldaro.sports.R;
import com.veldaro.sports.UserIndexActivity;
import com.veldaro.sports.models.User;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.SuboStringRequest;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * The "关注" (type 0, whom the user follows) and "粉丝" (type 1, who follows the user) tabs of
 * UserIndexActivity. Each row shows a user's avatar and name; tapping one opens that user's page.
 */
public class UserFollowFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private static final String ARG_USER_ID = "argUserId";
	private static final String ARG_TYPE = "argType";

	private String mUserId;
	private int mType;
	private ListView mListView;
	private ArrayAdapter<User> mAdapter;

	private ImageLoader imageLoader = Application.getImageLoader();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.public_default_avatar)
			.showImageForEmptyUri(R.drawable.public_default_avatar)
			.showImageOnFail(R.drawable.public_default_avatar)
			.cacheInMemory(true).cacheOnDisk(true).build();

	@Override
	public int getTitleResourceId() {
		return 0;
	}

	public static UserFollowFragment newInstance(String userId, int type) {
		UserFollowFragment f = new UserFollowFragment();
		Bundle b = new Bundle();
		b.putString(ARG_USER_ID, userId);
		b.putInt(ARG_TYPE, type);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserId = getArguments().getString(ARG_USER_ID);
		mType = getArguments().getInt(ARG_TYPE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_listview, container, false);
		mListView = (ListView) v.findViewById(android.R.id.list);
		mListView.setOnItemClickListener(this);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new ArrayAdapter<User>(getActivity(), R.layout.item_user_follow, new ArrayList<User>()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_user_follow, parent, false);
				}
				User user = getItem(position);
				((TextView) convertView.findViewById(R.id.username)).setText(user.screenName);
				imageLoader.displayImage(user.profileImageUrl,
						(ImageView) convertView.findViewById(R.id.user_avatar), options);
				return convertView;
			}
		};
		mListView.setAdapter(mAdapter);
		loadInitData();
	}

	/** Loads the whole list: USER_FOLLOW_LIST_URL/uid/{id}/type/{0|1} gives {success, msg, data:[User]}. */
	@Override
	public void loadInitData() {
		String url = Config.USER_FOLLOW_LIST_URL + "/uid/" + mUserId + "/type/" + mType;
		Utils.printLog(TAG, "url >> " + url);
		SuboStringRequest jsonObjReq = new SuboStringRequest(getActivity(), Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (getActivity() == null) {
							return;
						}
						try {
							JSONObject jo = new JSONObject(response);
							if (jo.getBoolean("success")) {
								User[] users = new Gson().fromJson(jo.getJSONArray("data").toString(), User[].class);
								mAdapter.clear();
								mAdapter.addAll(Arrays.asList(users));
							} else {
								Toast.makeText(getActivity(), jo.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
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
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent in = new Intent(getActivity(), UserIndexActivity.class);
		in.putExtra(UserIndexActivity.EXTRA_USERID, Integer.parseInt(mAdapter.getItem(position).id));
		startActivity(in);
	}
}
