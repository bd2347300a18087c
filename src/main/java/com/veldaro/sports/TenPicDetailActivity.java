package com.veldaro.sports;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.veldaro.sports.fragment.AdvancedCommentFragment;
import com.veldaro.sports.models.TenPicItem;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.ZbbStringRequest;
import com.veldaro.sports.utils.ZbbUtils;

/**
 * One "ten pictures" item ("extraSid"): its picture, text and counts from Config.TEN_PIC_DETAIL_URL,
 * above its comments (AdvancedCommentFragment on "tenPic_" + sid). Opened for commenting
 * ("extraIsComment"), the picture is left out so the comments get the room.
 */
public class TenPicDetailActivity extends BaseActivity {

	private ImageView mImage;
	private TextView mDesc;
	private TextView mInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ten_pic_detail);
		setTitle("十幅图");
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		String sid = getIntent().getStringExtra("extraSid");
		mImage = (ImageView) findViewById(R.id.image);
		mDesc = (TextView) findViewById(R.id.desc);
		mInfo = (TextView) findViewById(R.id.info);
		if (getIntent().getBooleanExtra("extraIsComment", false)) {
			mImage.setVisibility(View.GONE);
		}
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_main, AdvancedCommentFragment.newInstance("tenPic_" + sid)).commit();
		}
		Application.getLastInstance().addToRequestQueue(new ZbbStringRequest(this, Method.GET,
				Config.TEN_PIC_DETAIL_URL + sid, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						TenPicItem item = new Gson().fromJson(response, TenPicItem.class);
						mDesc.setText(item.content);
						// For dig 12 and postnum 3 this reads "12个赞 • 3条评论", as the list does.
						mInfo.setText(item.dig + "个赞 • " + item.postnum + "条评论");
						Application.getImageLoader().displayImage(
								ZbbUtils.getCircleDetailThumbUrlByImgId(item.img.sid), mImage);
					}
				}));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public int getTitleResourceId() {
		return 0;
	}
}
