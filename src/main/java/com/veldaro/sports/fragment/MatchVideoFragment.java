/*
 * Shows a list of videos inside a swipe-refresh layout, with an ad container above or beside it,
 * and opens NewVideoDetailActivity when a row is tapped. The adapter is built once in
 * onActivityCreated over whatever gameVideoList holds at that moment. After that, new data reaches
 * the screen only through refreshMatchVideoList, which must not be called before onActivityCreated
 * because videoAdapter is still null until then.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.ssp.mobile.AdBaiduLayout;
import com.veldaro.sports.NewVideoDetailActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.SimpleVideoListAdapter;
import com.veldaro.sports.models.NewVideo;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MatchVideoFragment extends ListFragment implements View.OnTouchListener {
	
	/**
	 * Key under which newInstance stores the int type in the arguments bundle.
	 */
	private static final String ARG_TYPE = "argType";
	public static final String TAG = "MatchVideoHighLightFragment";
	
    /**
     * Handed to the adapter only when the adapter is first created; swapping it with
     * setGameVideoList after that point does not change what the list shows.
     */
    private ArrayList<NewVideo> gameVideoList = new ArrayList<NewVideo>();
	private SimpleVideoListAdapter videoAdapter;
	private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mAdContainer;
	private Activity pActivity;

	public static MatchVideoFragment newInstance(int type) {
        MatchVideoFragment f = new MatchVideoFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_TYPE, type);
        f.setArguments(b);
        return f;
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_tvs, container, false);
      mAdContainer = (RelativeLayout)view.findViewById(R.id.adcontainer);
      mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_container);
      mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.ab_background));
      // The spinner's end offset is 24dp converted to pixels with the screen density, e.g. 24dp at
      // density 2.0 gives 48px.
      mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,24, getResources().getDisplayMetrics()));
      return view;
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so initAdapter and addMob have a context; onActivityCreated falls back to
		// getActivity() if this is still null.
		pActivity = activity;
	}
	private void initAdapter() {
		videoAdapter = new SimpleVideoListAdapter(pActivity);
		videoAdapter.setVideoHighData(gameVideoList);
		setListAdapter(videoAdapter);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setBackgroundColor(getResources().getColor(R.color.white));
		if(pActivity == null) {
			pActivity = getActivity();
		}
		mAdContainer.setVisibility(View.VISIBLE);
		// The guard keeps the existing adapter and its rows when the view is recreated for the
		// same fragment instance.
		if(videoAdapter == null) {
			initAdapter();
		}
		getListView().setOnTouchListener(this);
	}

	@Override
    public void onListItemClick(ListView l, View v, int position, long id) {
		NewVideo gv = videoAdapter.getItem(position);
		String videoName = gv.name;
		String videoSid = gv.sid;
		String thumbUrl = gv.mobileImgUrl;
		// The count-refresh URL with the sid is only passed to Utils.printLog here; the detail
		// page is then opened with the row's name, sid and mobile image URL.
		Utils.printLog(TAG, Config.REFRESH_VIDEO_COUNT + "?sid=" + gv.sid);
    	gotoVideoDetailPage(videoName,videoSid,thumbUrl);
    }

	/**
	 * The extras keys are video_name, video_sid, screen_mode and thumb_url; screen_mode is always
	 * 1 from this class.
	 */
	protected void gotoVideoDetailPage(String videoName, String sid, String thumbUrl) {
		Intent intent = new Intent(getActivity(), NewVideoDetailActivity.class);
        intent.putExtra("video_name", videoName);
        intent.putExtra("video_sid", sid);
        intent.putExtra("screen_mode", 1);
        intent.putExtra("thumb_url", thumbUrl);
        startActivity(intent);
	}

	public ArrayList<NewVideo> getGameVideoList() {
		return gameVideoList;
	}
	
	/**
	 * Clears the adapter, loads the new list and notifies it, so the rows are replaced rather than
	 * appended.
	 */
	public void refreshMatchVideoList(	List<NewVideo> gameHighlights) {
		videoAdapter.clear();
		videoAdapter.setVideoHighData(gameHighlights);
		videoAdapter.notifyDataSetChanged();
	}

	public void setGameVideoList(ArrayList<NewVideo> gameVideoList) {
		this.gameVideoList = gameVideoList;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE){
		}
		// Returning false leaves the touch unconsumed, so the ListView still scrolls and reports
		// item clicks.
		return false;
	}
	
	/**
	 * Builds an ad layout with full width and wrapped height and appends it to mAdContainer, so it
	 * needs onCreateView and onAttach to have run first.
	 */
	private void addMob(){
		String adPlaceId = "YOUR_AD_PLACE_ID";// 重要：请填上您的AdPlace的ID，代码位错误会导致无法请求到广告
        AdBaiduLayout baidulayout = new AdBaiduLayout(pActivity,adPlaceId);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mAdContainer.addView(baidulayout, layoutParams);
	}
}
