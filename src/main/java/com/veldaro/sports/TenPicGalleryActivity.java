package com.veldaro.sports;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.veldaro.sports.adapters.TenPicGalleryFragmentAdapter;

import java.util.ArrayList;

/**
 * Pages through the "ten pictures" items that TenPicAdapter hands over as parallel lists, starting
 * at "extraCurPos". Each page is a zoomable TenPicImageFragment; a tap on it fades the bars, the
 * comment button opens the item's TenPicDetailActivity.
 */
public class TenPicGalleryActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private ArrayList<String> sidArr;
	private ArrayList<String> imgDescArr;
	private ArrayList<Integer> imgPosArr;
	private ArrayList<Integer> likeNumArr;
	private ArrayList<Integer> postNumArr;
	private TextView picSetText;
	private TextView picImgSum;
	private TextView picImgTitle;
	private TextView commBtn;
	private View picInfoView;
	private View baseBar;
	private boolean mShowing = true;
	private int curPos = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zbb_gallery_layout);
		Bundle bundle = getIntent().getExtras();
		sidArr = bundle.getStringArrayList("extraSidArr");
		imgDescArr = bundle.getStringArrayList("extraImgDescArr");
		imgPosArr = bundle.getIntegerArrayList("extraImgPos");
		likeNumArr = bundle.getIntegerArrayList("extraLikeNumArr");
		postNumArr = bundle.getIntegerArrayList("extraPostNumArr");

		picSetText = (TextView) findViewById(R.id.text_setname);
		picImgSum = (TextView) findViewById(R.id.text_imgsum);
		picImgTitle = (TextView) findViewById(R.id.text_imgtitle);
		picInfoView = findViewById(R.id.picture_info);
		baseBar = findViewById(R.id.base_action_bar);
		findViewById(R.id.share_btn).setVisibility(View.GONE);
		findViewById(R.id.download_btn).setVisibility(View.GONE);
		findViewById(R.id.base_action_bar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		commBtn = (TextView) findViewById(R.id.base_action_comm_btn);
		commBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(TenPicGalleryActivity.this, TenPicDetailActivity.class);
				in.putExtra("extraSid", sidArr.get(curPos));
				in.putExtra("extraIsComment", true);
				startActivity(in);
			}
		});

		ViewPager showPager = (ViewPager) findViewById(R.id.picture_show_pager);
		showPager.setAdapter(new TenPicGalleryFragmentAdapter(getSupportFragmentManager(),
				bundle.getStringArrayList("extraImgSidArr"), bundle.getStringArrayList("extraImgExtArr")));
		showPager.setOnPageChangeListener(this);
		curPos = bundle.getInt("extraCurPos", 0);
		showPager.setCurrentItem(curPos);
		onPageSelected(curPos);
	}

	@Override
	public void onPageSelected(int pos) {
		curPos = pos;
		picImgSum.setText(pos + 1 + "/" + sidArr.size());
		picImgTitle.setText(imgDescArr.get(pos));
		picSetText.setText("第" + imgPosArr.get(pos) + "幅 • " + likeNumArr.get(pos) + "个赞");
		commBtn.setText(String.format(getString(R.string.ba_comm_btn), postNumArr.get(pos)));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/** Fades the info panel and the bar out, or back in, over 1 s. */
	public void togglePicInfo() {
		Animation animation = mShowing ? new AlphaAnimation(1.0f, 0.0f) : new AlphaAnimation(0.0f, 1.0f);
		animation.setFillAfter(true);
		animation.setDuration(1000L);
		picInfoView.startAnimation(animation);
		baseBar.startAnimation(animation);
		mShowing = !mShowing;
	}

	@Override
	public int getTitleResourceId() {
		return 0;
	}
}
