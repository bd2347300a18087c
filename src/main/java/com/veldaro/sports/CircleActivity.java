/*
 * Shows one circle's topics in a list, with a header that holds the circle name, topic count, logo
 * and background, all filled from a paged GET response. Each load goes through loadInitData, which
 * parses the JSON into a CircleGroup, fills the header and hands the topics to refreshCircleData.
 * That method either replaces the list (TYPE_PULL_UP) or appends to it (TYPE_PULL_DOWN), skipping
 * authors whose ids are in the local blacklist database. The toolbar spinner picks the sort order,
 * and swipe refresh reloads the first page; reaching the list end loads the next page, guarded by
 * isDataLoading. Each topic's button opens a sliding popup whose like, reply and report actions
 * all act on curTopicPos.
 */
package com.veldaro.sports;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jmolsmobile.landscapevideocapture.VideoCaptureActivity;
import com.jmolsmobile.landscapevideocapture.configuration.CaptureConfiguration;
import com.jmolsmobile.landscapevideocapture.configuration.PredefinedCaptureConfigurations;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.veldaro.sports.adapters.CircleItemAdapter;
import com.veldaro.sports.adapters.CircleItemAdapter.OnCircleListInterface;
import com.veldaro.sports.adapters.CircleSpinnerAdapter;
import com.veldaro.sports.dao.BlackList;
import com.veldaro.sports.dao.BlackListDao;
import com.veldaro.sports.dao.DaoMaster;
import com.veldaro.sports.dao.DaoSession;
import com.veldaro.sports.models.CircleGroup;
import com.veldaro.sports.models.CircleItem;
import com.veldaro.sports.utils.AndroidUtils;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.OptionHelper;
import com.veldaro.sports.utils.SuboStringRequest;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The activity is itself the list's item-click, touch, scroll and swipe-refresh listener, and the
 * adapter's refresh callback, so all of these share the fields below.
 */
public class CircleActivity extends BaseActivity implements
		OnItemClickListener, OnTouchListener, OnRefreshListener,
		OnScrollListener, OnCircleListInterface {

	private TextView mReply;

	public static final String EXTRA_GROUP_SID = "extraGroupSid";

	public static final String EXTRA_CIRCLE_DETAIL_SID = "extraCircleDetailSid";

	public static final String EXTRA_CIRCLE_REPLY = "extraCircleReply";

	public static final int CODE_CREATE_CALLBACK = 103;

	/**
	 * Page size, sent as the /limit/ segment of every list URL.
	 */
	private static final int LIMIT = 20;

	/**
	 * Sids are only ever added, never removed. The list is held in memory, so it lasts only as
	 * long as this activity instance.
	 */
	private List<String> likeSidList = new ArrayList<String>();

	private CircleSpinnerAdapter mSpinnerAdapter;

	private Spinner mFilter;

	private CircleItemAdapter mAdapter;

	private Toolbar mToolbar;

	private ListView mListView;

	private TextView mEmptyView;

	private LinearLayout mPopMenu;

	/**
	 * Sid of the shown circle: taken from EXTRA_GROUP_SID or a fixed default. It goes into every
	 * list URL and is forwarded to the create and upload screens.
	 */
	private String mGroupSid;

	private TextView mReport;

	private TextView mLike;

	private DisplayImageOptions options;

	private ImageView mHeaderBg;

	private ImageView mCircleLogo;

	private TextView mCircleTitle;

	private TextView mCircleBrief;

	private String userId;

	private SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Replaced by each successful response; only its info and topic list are read.
	 */
	private CircleGroup mCircleGroup;

	/**
	 * Cached here because onScrollStateChanged, which decides on loading more, does not receive
	 * the visible count.
	 */
	private int mVisibleItemCount;

	// 根据帖子排列顺序获取帖子列表；
	private static final int TYPE_ORDER_LAST_REPLY = 0;
	/**
	 * The numeric listType value itself is appended as the /order/ segment of the URL.
	 */
	private static final int TYPE_ORDER_LAST_PUBLIC = 1;
	private int listType = TYPE_ORDER_LAST_REPLY;

	/**
	 * refreshCircleData clears and refills the list for TYPE_PULL_UP and appends for
	 * TYPE_PULL_DOWN; the first-page loads pass TYPE_PULL_UP.
	 */
	private static final int TYPE_PULL_UP = 0;
	private static final int TYPE_PULL_DOWN = 1;

	/**
	 * Of these two codes, onActivityResult acts only on the video one.
	 */
	private final static int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	private final static int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 200;

	/**
	 * Chooses the IMG_ .jpg or VID_ .mp4 file name in getOutputMediaFile; any other value yields
	 * null.
	 */
	public final static int MEDIA_TYPE_IMAGE = 201;
	public final static int MEDIA_TYPE_VIDEO = 202;

	private Uri fileUri; // file url to store image/video

	/**
	 * Read from stored options only when Application.verified is set, otherwise it stays 0; it is
	 * passed to the adapter.
	 */
	private int userLevel;

	/**
	 * Expand animator, built once in the pre-draw listener from the menu's measured width and
	 * reused on every expand; it stays null until that listener runs.
	 */
	ValueAnimator mAnimator;

	private SQLiteDatabase db;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private BlackListDao blackListDao;
	/**
	 * Author ids read once in onCreate; rows added to the database later are not seen until the
	 * activity is recreated.
	 */
	private List<Integer> blackIds = new ArrayList<Integer>();

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public int getTitleResourceId() {
		return 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The database is opened in onCreate, so it is closed here before the superclass teardown.
		db.close();
		super.onDestroy();
	}

	/**
	 * Maps the chosen spinner entry's "type" to listType and reloads the first page in that order;
	 * a null or unrecognised type does nothing.
	 */
	private OnItemSelectedListener onAbsSpinnerItemSelection = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			String type = mSpinnerAdapter
					.getItem(position).get("type");
			Utils.printLog(TAG, "onAbsSpinnerItemSelection >> " + type);
			if (type != null) {
				if (type.equals("lastreply")) {
					// The indicator is shown before the request, and both loadInitData callbacks
					// clear it.
					mSwipeRefreshLayout.setRefreshing(true);
					listType = TYPE_ORDER_LAST_REPLY;
					loadInitData(Config.CIRCLE_LIST_URL + "/sid/" + mGroupSid
							+ "/limit/" + LIMIT + "/order/" + listType, TYPE_PULL_UP);
				} else if (type.equals("lastpublic")) {
					mSwipeRefreshLayout.setRefreshing(true);
					listType = TYPE_ORDER_LAST_PUBLIC;
					loadInitData(Config.CIRCLE_LIST_URL + "/sid/" + mGroupSid
							+ "/limit/" + LIMIT + "/order/" + listType, TYPE_PULL_UP);
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Adapter position of the topic whose popup is open; like, reply and report all read it, so it
	 * must be set before the popup shows.
	 */
	protected Integer curTopicPos = 0;

	private OnClickListener onCommBtnClickListener = new OnClickListener() {

		@Override
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void onClick(View v) {

			// The tag is cast to Integer, so the adapter must tag each button with its item
			// position or this throws ClassCastException.
			curTopicPos = (Integer) v.getTag();
			Utils.printLog(TAG, "curTopicPos >> " + curTopicPos);
			// likeSidList holds the sids of the topics liked here.
			if (likeSidList.contains(mAdapter.getItem(curTopicPos).getSid())) {
				mLike.setText("已赞");
			} else {
				mLike.setText("赞");
			}

			// Right-aligns the popup to the button's left edge and lines it up vertically with the
			// button: X = button x minus popup width, Y = row top + button offset in the row +
			// toolbar height. For example, a button at x 600 with a popup 300 wide puts the popup
			// at x 300.
			mPopMenu.setX((v.getX() - getResources().getDimensionPixelSize(R.dimen.circle_popup_width)));
			mPopMenu.setY((View.class.cast(v.getParent()).getY() + v.getY() + getResources()
					.getDimensionPixelOffset(R.dimen.base_toolbar_height)));

			showPopupMenu();
		}
	};

	private OnClickListener onLikeClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The choice is made from the label text, which onCommBtnClickListener set from
			// likeSidList when the popup opened.
			String txt = ((TextView) v).getText().toString();
			if (!txt.equals("已赞")) {
				// The count rises locally before the request. requestLikeTopic ignores the reply,
				// so the new count stays whatever the server answers.
				mAdapter.getItem(curTopicPos).setLikenum(mAdapter.getItem(curTopicPos).getLikenum() + 1);
				mAdapter.notifyDataSetChanged();
				((TextView) v).setText("已赞");
				likeSidList.add(mAdapter.getItem(curTopicPos).getSid());

				requestLikeTopic(mAdapter.getItem(curTopicPos).getSid());
			} else {
				Toast.makeText(CircleActivity.this, "已经赞过该贴啦",
						Toast.LENGTH_SHORT).show();
			}

			// The popup closes in both branches.
			collapse();
		}
	};

	private OnClickListener onReplyClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Opens the detail screen with the reply flag set, unlike a plain row click.
			startCircleDetailActivity(mAdapter.getItem(curTopicPos).getSid(), true);

			collapse();
		}
	};

	private OnClickListener onReportClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The toast appears before the request is sent and does not depend on its outcome.
			Toast.makeText(CircleActivity.this, "已经举报该贴",
					Toast.LENGTH_SHORT).show();

			requestReportTopic(mAdapter.getItem(curTopicPos).getSid());

			collapse();
		}
	};

	/**
	 * Set true only in onScrollStateChanged and cleared on every success, parse-failure and error
	 * path of loadInitData, so at most one scroll-triggered load runs at a time.
	 */
	protected boolean isDataLoading = false;

	/**
	 * Fire-and-forget GET: both listeners are empty, so neither success nor failure changes the
	 * screen.
	 */
	protected void requestLikeTopic(String topicSid) {
		SuboStringRequest jsonObjReq = new SuboStringRequest(this,
				Method.GET, Config.TOPIC_LIKE_URL + "/sid/" + topicSid,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String content) {

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});

		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}

	public void requestReportTopic(String topicSid) {
		SuboStringRequest jsonObjReq = new SuboStringRequest(this,
				Method.GET, Config.TOPIC_REPORT_URL + "/sid/" + topicSid,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String content) {

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});

		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unverified users keep level 0.
		if (Application.verified) {
			userLevel = OptionHelper.readInt(this, R.string.option_userlevel, 0);
		}
		setContentView(R.layout.activity_topic_list);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);

		setSupportActionBar(mToolbar);
		setTitle("圈子");
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		// The spinner is inflated into the toolbar at full size, and the action bar title is
		// hidden so the spinner takes its place.
		View spinnerContainer = LayoutInflater.from(CircleActivity.this)
				.inflate(R.layout.toolbar_spinner, mToolbar, false);
		android.support.v7.app.ActionBar.LayoutParams ablp = new android.support.v7.app.ActionBar.LayoutParams(
				android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT,
				android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT);
		mToolbar.addView(spinnerContainer, ablp);

		// The two arrays are paired by index, so circle_filter_types must have at least as many
		// entries as circle_filter_names or the loop throws ArrayIndexOutOfBoundsException.
		String[] fNames = getResources()
				.getStringArray(R.array.circle_filter_names);
		String[] fTypes = getResources()
				.getStringArray(R.array.circle_filter_types);
		List<HashMap<String, String>> adapterData = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < fNames.length; i++) {
			HashMap<String, String> oneData = new HashMap<String, String>();
			oneData.put("name", fNames[i]);
			oneData.put("type", fTypes[i]);
			adapterData.add(oneData);
		}

		// The adapter is created only if none exists yet.
		if (this.mSpinnerAdapter == null) {
			this.mSpinnerAdapter = new CircleSpinnerAdapter(this, adapterData);
		}

		mFilter = (Spinner) spinnerContainer.findViewById(R.id.toolbar_spinner);

		mFilter.setAdapter(this.mSpinnerAdapter);
		mFilter.setOnItemSelectedListener(onAbsSpinnerItemSelection);

		View mHVContainer = new View(this);
		mHVContainer.setBackgroundColor(getResources().getColor(R.color.white));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				getResources()
						.getDimensionPixelSize(R.dimen.circle_cover_height));
		mHVContainer.setLayoutParams(lp);

		View circleHeaderOverLay = getLayoutInflater().inflate(
				R.layout.circle_header_overlay, null, false);

		mListView = (ListView) findViewById(android.R.id.list);
		// The header becomes list position 0 and is added before setAdapter, which older Android
		// versions require. This is why onItemClick ignores position 0.
		mListView.addHeaderView(circleHeaderOverLay);

		mEmptyView = (TextView) findViewById(android.R.id.empty);
		mHeaderBg = (ImageView) circleHeaderOverLay
				.findViewById(R.id.image_header);
		mCircleLogo = (ImageView) circleHeaderOverLay
				.findViewById(R.id.circle_logo);
		mCircleTitle = (TextView) circleHeaderOverLay
				.findViewById(R.id.circle_title);
		mCircleBrief = (TextView) circleHeaderOverLay
				.findViewById(R.id.circle_brief);

		// The touch handler collapses the popup with ValueAnimator, which needs Honeycomb, so it
		// is attached only there.
		if (AndroidUtils.hasHoneycomb()) {
			mListView.setOnTouchListener(this);
		}
			
		mListView.setOnScrollListener(this);
		mListView.setEmptyView(mEmptyView);
		mPopMenu = (LinearLayout) findViewById(R.id.popmenu);
		mReport = (TextView) findViewById(R.id.report);
		mReply = (TextView) findViewById(R.id.reply);
		mLike = (TextView) findViewById(R.id.like);

		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).displayer(new SimpleBitmapDisplayer())
				.build();

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(
				R.color.ab_background));
		// The progress circle travels from 0 to 24dp, converted to pixels for the current screen
		// density.
		mSwipeRefreshLayout.setProgressViewOffset(false, 0,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						24f, getResources().getDisplayMetrics()));
		mSwipeRefreshLayout.setOnRefreshListener(this);

		// Without intent extras a fixed circle sid is used; with extras, a missing key leaves
		// mGroupSid null.
		if (getIntent().getExtras() == null) {
			mGroupSid = "zcVCj5Ho5Ov";
		} else {
			mGroupSid = getIntent().getExtras().getString(EXTRA_GROUP_SID);
		}

		mReport.setOnClickListener(onReportClickListener);
		mReply.setOnClickListener(onReplyClickListener);
		mLike.setOnClickListener(onLikeClickListener);

		// The adapter starts empty and is filled by refreshCircleData once the first response
		// arrives.
		ArrayList<CircleItem> tmpList = new ArrayList<CircleItem>();

		if (mAdapter == null) {
			mAdapter = new CircleItemAdapter(this, onCommBtnClickListener,
					tmpList, userLevel, this);
		}

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		/* Add for BlackList */
        db = new DaoMaster.DevOpenHelper(this, "black-lists-db", null).getWritableDatabase();
        // The blacklist database is opened writable and all rows are read on the main thread
        // before the first request is sent. The first load therefore already filters blacklisted
        // authors.
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        blackListDao = daoSession.getBlackListDao();
        
        List<BlackList> blackList = blackListDao.queryBuilder().list();
        for (int i = 0; i < blackList.size(); i++) {
        	// Each blackid is converted to Integer so refreshCircleData's contains check compares
        	// Integer values.
        	blackIds.add(Integer.valueOf(blackList.get(i).getBlackid()));
        }
        /* End for BlackList */

		loadInitData(Config.CIRCLE_LIST_URL + "/sid/" + mGroupSid + "/limit/"
				+ LIMIT + "/order/" + listType, TYPE_PULL_UP);

		if (AndroidUtils.hasHoneycomb()) {
			// Runs once before the first draw and unregisters itself. It hides the menu and
			// measures it with no constraints, so expand can animate from 0 to the menu's natural
			// width whatever its current layout.
			mPopMenu.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					mPopMenu.getViewTreeObserver().removeOnPreDrawListener(this);

					mPopMenu.setVisibility(View.GONE);

					// measure the full width of the menu for the slide animation
					int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED);
					int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED);
					mPopMenu.measure(widthSpec, heightSpec);
					mAnimator = slideAnimator(0, mPopMenu.getMeasuredWidth());
					return true;
				}
			});
		} else { // PRE-HC
		    // Older versions simply start with the menu hidden.
		    mPopMenu.setVisibility(View.GONE);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void expand() {
		mPopMenu.setVisibility(View.VISIBLE);
		mAnimator.start();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void collapse() {
		// Animates from the current width down to 0 and sets GONE only when the animation ends;
		// showPopupMenu tests for GONE, so until then it still counts the menu as open.
		int finalHeight = mPopMenu.getWidth();

		ValueAnimator mAnimator = slideAnimator(finalHeight, 0);

		mAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animator) {
				mPopMenu.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}
		});
		mAnimator.start();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private ValueAnimator slideAnimator(int start, int end) {
		// Each frame writes the animated value into the menu's layout width in pixels; for
		// example, 0 to 300 widens the menu from nothing to 300 px.
		ValueAnimator animator = ValueAnimator.ofInt(start, end);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				// Update width
				int value = (Integer) valueAnimator.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = mPopMenu
						.getLayoutParams();
				layoutParams.width = value;
				mPopMenu.setLayoutParams(layoutParams);
			}
		});

		return animator;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
		switch (requestCode) {
		// Both the create screen and the detail screen return on this code, so RESULT_OK from
		// either reloads the first page in the current order.
		case CODE_CREATE_CALLBACK:
			if (resultCode == RESULT_OK) {
				loadInitData(Config.CIRCLE_LIST_URL + "/sid/" + mGroupSid
						+ "/limit/" + LIMIT + "/order/" + listType, TYPE_PULL_UP);
			}
			break;
		case CAMERA_CAPTURE_VIDEO_REQUEST_CODE:
			if (resultCode == RESULT_OK) {

				// A successful capture opens the upload screen for a video, since isImage is
				// false.
				launchUploadActivity(false);

			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void launchUploadActivity(boolean isImage) {
		// Passes the file path, the media kind and the circle sid to the upload screen.
		Intent i = new Intent(CircleActivity.this,
				MicroVideoUploadActivity.class);
		i.putExtra("filePath", fileUri.getPath());
		i.putExtra("isImage", isImage);
		i.putExtra(EXTRA_GROUP_SID, mGroupSid);
		startActivity(i);
	}

	protected void showPopupMenu() {
		// Toggles the menu: it expands only from GONE, and any other state collapses it.
		if (mPopMenu.getVisibility() == View.GONE) {
			expand();
		} else {
			collapse();
		}
	}

	/**
	 * The caller builds the whole URL. type only decides whether refreshCircleData replaces or
	 * appends the parsed topics.
	 */
	private void loadInitData(String url, final int type) {

		Utils.printLog(TAG, "url >> " + url);
		SuboStringRequest jsonObjReq = new SuboStringRequest(this,
				Method.GET, url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Utils.printLog(TAG, "response >> " + response);
						// The refresh indicator is cleared on every response, before parsing.
						if (mSwipeRefreshLayout.isRefreshing()) {
							mSwipeRefreshLayout.setRefreshing(false);
						}

						// Any exception while parsing or filling the header, such as malformed
						// JSON or a missing info object, is caught here. It clears the loading
						// flag and shows a toast.
						try {

							// Read all inited topics;
							GsonBuilder gsonb = new GsonBuilder();
							Gson gson = gsonb.create();
							mCircleGroup = gson.fromJson(
									response, CircleGroup.class);

							mCircleTitle.setText(mCircleGroup.getInfo()
									.getName());
							CircleActivity.this
									.setTitle(mCircleGroup.getInfo().getName());
							mCircleBrief.setText("共发表帖子"
									+ mCircleGroup.getInfo().getTotaltopic()
									+ "个");

							imageLoader.displayImage(
									ZbbUtils.getCatLogoUrlByImgId(mCircleGroup
											.getInfo().getLogo()), mCircleLogo,
									options);

							imageLoader.displayImage(
									ZbbUtils.getCircleBgUrlByImgId(mCircleGroup
											.getInfo().getBackground()),
									mHeaderBg, options);

							// A null or empty topic list skips refreshCircleData, so the current
							// items and empty view stay as they were.
							if (mCircleGroup.getTopiclist() != null
									&& mCircleGroup.getTopiclist().size() > 0) {
								refreshCircleData(mCircleGroup.getTopiclist(),
										type);
							}

							isDataLoading = false;
						} catch (Exception e) {
							e.printStackTrace();
							isDataLoading = false;
							Toast.makeText(CircleActivity.this, "直播吧小编们正在紧张的调试，请稍后再试",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the indicator and loading flag are reset the same
						// way, so a later scroll can retry.
						if (mSwipeRefreshLayout.isRefreshing()) {
							mSwipeRefreshLayout.setRefreshing(false);
						}
						isDataLoading = false;
						Toast.makeText(CircleActivity.this, "网络貌似不给力哦",
								Toast.LENGTH_SHORT).show();
					}
				});

		// Volley delivers both callbacks on the main thread, so they may touch views directly.
		Application.getLastInstance().addToRequestQueue(jsonObjReq);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.circle_detail_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home goes back. The edit action opens the create screen for verified users and the login
		// screen otherwise.
		switch (item.getItemId()) {
		case android.R.id.home:
			this.onBackPressed();
			break;
		case R.id.action_edit:
			if (Application.verified) {
				startCircleCreateActivity();
			} else {
				startLoginActivity();
			}

			break;
		}
		// The superclass also sees every item, including the handled ones.
		return super.onOptionsItemSelected(item);
	}

	private void startCircleCreateActivity() {
		final Intent in = new Intent(this, CircleMsgCreateActivity.class);
		in.putExtra(EXTRA_GROUP_SID, mGroupSid);
		// Uses CODE_CREATE_CALLBACK so that a successful post reloads the list through
		// onActivityResult.
		startActivityForResult(in, CODE_CREATE_CALLBACK);
	}

	protected void startLoginActivity() {
		final Intent in = new Intent(this, LoginActivity.class);
		// Request code 101 has no case in onActivityResult, so the login result goes only to the
		// superclass.
		startActivityForResult(in, 101);
	}

	private CaptureConfiguration createCaptureConfiguration() {
		// 720p capture at medium quality; the duration and size values are passed to
		// CaptureConfiguration unchanged.
		PredefinedCaptureConfigurations.CaptureResolution resolution = PredefinedCaptureConfigurations.CaptureResolution.RES_720P;
		PredefinedCaptureConfigurations.CaptureQuality quality = PredefinedCaptureConfigurations.CaptureQuality.MEDIUM;
		int fileDuration = 10;
		int filesize = -1;

		CaptureConfiguration config = new CaptureConfiguration(resolution,
				quality, fileDuration, filesize);
		return config;
	}

	private void recordVideo() {

		CaptureConfiguration config = createCaptureConfiguration();
		Intent intent = new Intent(this, VideoCaptureActivity.class);
		// The capture screen gets the configuration, an empty output file name and the circle sid.
		intent.putExtra("com.jmolsmobile.extracaptureconfiguration",
				config);
		intent.putExtra("com.jmolsmobile.extraoutputfilename", "");
		intent.putExtra(EXTRA_GROUP_SID, mGroupSid);
		startActivityForResult(intent, 101);
	}

	/**
	 * Creating file uri to store image/video
	 */
	public Uri getOutputMediaFileUri(int type) {
		return Uri.fromFile(getOutputMediaFile(type));
	}

	/**
	 * returning image / video
	 */
	private static File getOutputMediaFile(int type) {
		// External sdcard location
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Android File Upload");

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			// If the directory is missing and cannot be created, null is returned to the caller.
			if (!mediaStorageDir.mkdirs()) {
				Utils.printLog("getOutputMediaFile",
						"Oops! Failed create " + "Android File Upload"
								+ " directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale
				.getDefault()).format(new Date());
		File mediaFile = null;
		// The name uses a yyyyMMdd_HHmmss timestamp, so two files of the same kind created within
		// one second get the same name.
		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
		} else if (type == MEDIA_TYPE_VIDEO) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "VID_" + timeStamp + ".mp4");
		} else {
			return null;
		}

		return mediaFile;
	}

	protected void refreshCircleData(List<CircleItem> cirItemList, int type) {
		// TYPE_PULL_UP rebuilds the list from this page; any other type appends to it.
		if (type == TYPE_PULL_UP) {

			// An empty page shows the no-data text and keeps the old items.
			if (cirItemList.size() == 0) {
				mEmptyView.setText(R.string.no_circle_data);
				mEmptyView.setVisibility(View.VISIBLE);
			} else {
				mEmptyView.setVisibility(View.INVISIBLE);

				// Clears the old items before refilling them, so a reload shows only this page
				// minus blacklisted authors.
				mAdapter.getCircleList().clear();
				for (CircleItem cItem : cirItemList) {
					// This inner loop only logs the ids; the filtering is the contains check
					// below.
					for (int i = 0; i < blackIds.size(); i++) {
						Utils.printLog(TAG, "blackIds.get(i) >> " + String.valueOf(blackIds.get(i)));
					}
					Utils.printLog(TAG, "cItem.userid >> " + cItem.userid);
					if (!blackIds.contains(cItem.userid)) {
						mAdapter.getCircleList().add(cItem);
					}
				}
			}

		} else {
			// Appends in response order with no duplicate check, so a topic returned on two pages
			// appears twice.
			for (CircleItem cItem : cirItemList) {
				for (int i = 0; i < blackIds.size(); i++) {
					Utils.printLog(TAG, "blackIds.get(i) >> " + String.valueOf(blackIds.get(i)));
				}
				Utils.printLog(TAG, "cItem.userid >> " + cItem.userid);
				if (!blackIds.contains(cItem.userid)) {
					mAdapter.getCircleList().add(cItem);
				}
			}
		}
		// One notify after all changes redraws the list once.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the circle header view, so taps on it are ignored.
		if (position > 0) {
			startCircleDetailActivity(mAdapter.getItem(position).getSid(),
					false);
		}
	}

	private void startCircleDetailActivity(String sid, boolean isReply) {
		// Both detail entry points use CODE_CREATE_CALLBACK, so returning RESULT_OK refreshes this
		// list.
		Intent in = new Intent(this, CircleDetailActivity.class);
		in.putExtra(EXTRA_CIRCLE_DETAIL_SID, sid);
		in.putExtra(EXTRA_CIRCLE_REPLY, isReply);
		startActivityForResult(in, CODE_CREATE_CALLBACK);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch on the list closes an open popup. Returning false lets the list still scroll
		// and deliver clicks.
		if (mPopMenu != null
				&& mPopMenu.getVisibility() == View.VISIBLE) {
			collapse();
		}
		return false;
	}

	private void pullUpToRefresh() {
		Utils.printLog(TAG, "pullUpToRefresh");
		// Runs only when the adapter holds items. The /start/ cursor is the publish time in
		// last-public order and the last-reply value otherwise, and the page is appended with
		// TYPE_PULL_DOWN.
		if (mAdapter != null && mAdapter.getCount() > 0) {

			if (listType == TYPE_ORDER_LAST_PUBLIC) {

				loadInitData(Config.CIRCLE_LIST_URL + "/sid/" + mGroupSid
						+ "/limit/" + LIMIT + "/order/" + listType + "/start/"
						+ mAdapter.getItem(mAdapter.getCount()).pubtimeSrc,
						TYPE_PULL_DOWN);

			} else {

				loadInitData(Config.CIRCLE_LIST_URL + "/sid/" + mGroupSid
						+ "/limit/" + LIMIT + "/order/" + listType + "/start/"
						+ mAdapter.getItem(mAdapter.getCount()).getLastreply(),
						TYPE_PULL_DOWN);

			}

			// The indicator is shown after the request is queued; loadInitData's callbacks clear
			// it.
			mSwipeRefreshLayout.setRefreshing(true);
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only the visible count is kept; the other values are re-read from the list when the
		// scroll state changes.
		this.mVisibleItemCount = visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int firstVisiblePosition = mListView.getFirstVisiblePosition();
		int totalCount = mListView.getCount();
		// The list counts as at its end when first visible + visible count reaches the total,
		// header included. For example, first 10, visible 8, total 18 gives 18 >= 18. The check
		// runs on every scroll-state change, including a return to idle.
		if ((this.mVisibleItemCount + firstVisiblePosition >= totalCount)
				&& !this.isDataLoading) {
			// The flag is set before the request so that further state changes don't queue more
			// loads until a loadInitData callback clears it.
			this.isDataLoading = true;
			pullUpToRefresh();
		}
	}

	@Override
	public void onRefresh() {
		// A swipe reloads the first page in the current order, replacing the list.
		loadInitData(Config.CIRCLE_LIST_URL + "/sid/" + mGroupSid + "/limit/"
				+ LIMIT + "/order/" + listType, TYPE_PULL_UP);
	}

	@Override
	public void refreshCircleList() {
		// Called by the adapter to reload the first page in the current order.
		loadInitData(Config.CIRCLE_LIST_URL + "/sid/" + mGroupSid + "/limit/"
				+ LIMIT + "/order/" + listType, TYPE_PULL_UP);
	}

}
