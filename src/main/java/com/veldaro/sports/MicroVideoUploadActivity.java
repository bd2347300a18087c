package com.veldaro.sports;

import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.veldaro.sports.asyntask.GetSingleModelDataTask;
import com.veldaro.sports.utils.AndroidMultiPartEntity;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.OptionHelper;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Posts a captured photo or micro video ("filePath", "isImage") as a new topic of the circle
 * "extraGroupSid", with the text typed here, to the same multipart address as the topic editor.
 */
public class MicroVideoUploadActivity extends BaseActivity implements GetSingleModelDataTask.OnDataLoadListener<String> {

	private String mFilePath;
	private boolean isImage;
	private String mGroupSid;
	private EditText msgEdit;
	private EditText msgEditTitle;

	@Override
	public int getTitleResourceId() {
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_create);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mFilePath = getIntent().getStringExtra("filePath");
		isImage = getIntent().getBooleanExtra("isImage", false);
		mGroupSid = getIntent().getStringExtra(CircleActivity.EXTRA_GROUP_SID);
		setTitle(isImage ? "上传图片" : "上传视频");
		msgEdit = (EditText) findViewById(R.id.content_edit);
		msgEditTitle = (EditText) findViewById(R.id.title_edit);
		ImageView preview = new ImageView(this);
		// The photo is decoded at about the screen's width, not at full size.
		preview.setImageBitmap(isImage ? ZbbUtils.decodeFileAtWidth(mFilePath, getResources().getDisplayMetrics().widthPixels)
				: ThumbnailUtils.createVideoThumbnail(mFilePath, MediaStore.Images.Thumbnails.MINI_KIND));
		((LinearLayout) findViewById(R.id.img_container)).addView(preview);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.circle_create_menu, menu);
		menu.findItem(R.id.action_insert_img).setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.action_send:
			if (!Application.verified) {
				startLoginActivity(true);
			} else {
				new GetSingleModelDataTask<String>(this, this, 1).execute(Config.TOPIC_CREATE_URL);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPreAction(int type) {
	}

	@Override
	public String onDataLoaded(String url) {
		HttpPost httppost = new HttpPost(url);
		httppost.setHeader("Cookie", "uid=" + OptionHelper.readString(this, R.string.option_userid, null));
		try {
			AndroidMultiPartEntity entity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {
				@Override
				public void transferred(long num) {
				}
			});
			Charset utf8 = Charset.forName("UTF-8");
			entity.addPart("title", new StringBody(msgEditTitle.getText().toString(), utf8));
			entity.addPart("cnt", new StringBody(msgEdit.getText().toString(), utf8));
			entity.addPart("gid", new StringBody(mGroupSid, utf8));
			entity.addPart(isImage ? "upload_pic_0" : "upload_video", new FileBody(new File(mFilePath)));
			httppost.setEntity(entity);
			return EntityUtils.toString(new DefaultHttpClient().execute(httppost).getEntity(), "UTF-8");
		} catch (IOException e) {
			Utils.printLog(TAG, "upload >> " + e);
			return "";
		}
	}

	@Override
	public void onPostAction(String json, int type) {
		try {
			JSONObject jo = new JSONObject(json);
			if (jo.getBoolean("success")) {
				Toast.makeText(this, "发表成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(this, "发帖失败，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}
}
