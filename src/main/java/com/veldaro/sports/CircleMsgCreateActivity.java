/*
 * Lets the user compose a circle post with a title, a body and pictures, then sends it as a
 * multipart POST. Pictures come from the camera or a multi-image picker through onActivityResult.
 * Each accepted picture is appended to uploadFile and gets a thumbnail in imgContainer at the same
 * index, which is how a tap on a thumbnail finds the matching file. Sending runs through
 * GetSingleModelDataTask: onPreAction shows a progress dialog, onDataLoaded builds the form and
 * calls post, and onPostAction parses the JSON reply. If the activity is destroyed with a
 * non-empty body and no successful send, the text and picture paths are saved as a draft, and
 * onCreate restores it on the next visit.
 */
package com.veldaro.sports;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beardedhen.androidbootstrap.BootstrapThumbnail;
import com.veldaro.sports.asyntask.GetSingleModelDataTask;
import com.veldaro.sports.models.Draft;
import com.veldaro.sports.utils.AndroidMultiPartEntity;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.OptionHelper;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.activation.MimetypesFileTypeMap;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is both the data-load listener of the send task and the cancel listener of its
 * progress dialog, so either route can abort the running request.
 */
public class CircleMsgCreateActivity extends BaseActivity implements GetSingleModelDataTask.OnDataLoadListener<String>, DialogInterface.OnCancelListener {
	
	/**
	 * No title resource is supplied here; onCreate sets the title text itself with setTitle.
	 */
	@Override
	public int getTitleResourceId() {
		return 0;
	}

	private EditText msgEdit;
	private EditText msgEditTitle;
	/**
	 * Holds one thumbnail per entry of uploadFile, in the same order. onBtClickListener relies on
	 * this to turn a child index into a file index.
	 */
	private LinearLayout imgContainer;
	
	
	/**
	 * Kept as a field so the dialog's cancel button and onCancel can abort the request that post
	 * is executing. It stays null until the first send.
	 */
	private HttpPost mHttppost;
	
	
	/**
	 * Maps the picker rows by position: row 0 opens the camera and row 1 the gallery picker, while
	 * any other index does nothing. The row order must match the photo_pick string array.
	 */
	private DialogInterface.OnClickListener LIST_CLICK_LISTENER = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				getPictureFromCamera(); break;
			case 1:
				getPictureFromGallery(); break;
			}
		}
    }; 
	private AlertDialog photoPickDialog;
	/**
	 * Holds the last picture decoded from a camera result. onActivityResult adds a thumbnail only
	 * when this and mCurrentPhotoPath are both set.
	 */
	private Bitmap takenPictureData;
	private HttpResponse mResponse;
	/**
	 * Files to upload, index-aligned with the children of imgContainer. onActivityResult refuses
	 * new results once this list holds 9 or more.
	 */
	private List<File> uploadFile = new ArrayList<File>();
	/**
	 * Set only after the server confirms the post, so onDestroy then skips saving a draft.
	 */
	private boolean isSend = false;
	public static final int SELECT_PHOTO = 100;
	/**
	 * Path of the file created for the camera to write into. It is reset to an empty string after
	 * each camera result is handled.
	 */
	private String mCurrentPhotoPath;
	private TextView opIntro;
	
	// Tapping a thumbnail removes it together with its file from the upload list
	private View.OnClickListener onBtClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Utils.printLog(TAG, "onClick");
            // indexOfChild returns -1 for a view that is no longer in the container, so a stale
            // tap is ignored.
            int imgPos = imgContainer.indexOfChild(v);
            if ( imgPos >= 0 ){

                // Both lists drop the same index, so later thumbnails still line up with their
                // files. Example: with three pictures, tapping the second removes index 1 from
                // both lists, and the third picture becomes index 1 in each.
                if ( uploadFile.size() > imgPos ){
                    imgContainer.removeViewAt(imgPos);
                    uploadFile.remove(imgPos);
                }



            }
        }

    };
	
	
	public static final int CAMERA_CAPTURE = 101;

    /**
     * Circle draft read in onCreate. onDestroy updates this object, and creates a new one only
     * when none was loaded.
     */
    private Draft draft;
    private String mGroupSid;
    private View divider;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any use of dbHandler further down in this method.
        initDbHandler();

        setTitle("发表帖子");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
       
        setContentView(R.layout.activity_circle_create);
        imgContainer = (LinearLayout) findViewById(R.id.img_container);
        msgEdit = (EditText) findViewById(R.id.content_edit);
        msgEditTitle=(EditText) findViewById(R.id.title_edit);
        divider = findViewById(R.id.divider);

        // The title field and divider are forced visible here, whatever the layout sets by
        // default.
        msgEditTitle.setVisibility(View.VISIBLE);
		divider.setVisibility(View.VISIBLE);

        opIntro= (TextView) findViewById(R.id.op_intro);

        draft = dbHandler.getCircleDraft();

        // Without extras the post goes to a fixed default group id. With extras the id comes from
        // extraGroupSid, which is null when that key is absent.
        if ( getIntent().getExtras() == null ){
            mGroupSid = "zcVCj5Ho5Ov";
        } else{
            mGroupSid = getIntent().getExtras().getString("extraGroupSid");
        }
        
        // The picker dialog is built once and reused each time the insert-image action is chosen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] photoMenu = getResources().getStringArray(R.array.photo_pick);
        builder.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, photoMenu),LIST_CLICK_LISTENER);        
        builder.setTitle("选择照片");
        photoPickDialog = builder.create();
        
        // Restores the draft text and pictures. Paths whose files no longer exist are dropped
        // silently, so the restored list can be shorter than the saved one.
        if ( draft != null ){
            msgEdit.setText(draft.content);
            for ( String filePath : draft.filePath ){
                File file = new File(filePath);    
                if ( file.exists() ){
                    uploadFile.add(new File(filePath));
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 8 decodes at one eighth of each dimension. For example, a
                    // 4000x3000 photo becomes 500x375, which is enough for a thumbnail and uses
                    // far less memory.
                    options.inSampleSize = 8;                     
                    Bitmap yourSelectedImage = BitmapFactory.decodeFile(filePath, options);
                    Drawable d = new BitmapDrawable(getResources(), yourSelectedImage);

                    BootstrapThumbnail bt = new BootstrapThumbnail(this, (int)getResources().getDimension(R.dimen.circle_insert_img_size), (int)getResources().getDimension(R.dimen.circle_insert_img_size));
                    bt.setImageDrawable(d);


                    
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins((int)getResources().getDimension(R.dimen.circle_insert_margin_horizontal), (int)getResources().getDimension(R.dimen.circle_insert_margin_vertical), (int)getResources().getDimension(R.dimen.circle_insert_margin_horizontal), (int)getResources().getDimension(R.dimen.circle_insert_margin_vertical));
                    
                    bt.setOnClickListener(onBtClickListener);
                    
                    imgContainer.addView(bt, lp);
                    // Called for each restored picture, so the hint appears as soon as the first
                    // one is added.
                    displayOpIntro();
                }
            }

        }

    }
   
    /**
     * Creates the target file first so the camera writes a full-size image there; createImageFile
     * records its path in mCurrentPhotoPath. If the file cannot be created, the intent still
     * starts, without EXTRA_OUTPUT.
     */
    private void getPictureFromCamera(){
    	Intent takePicIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {                             
            
            try {
                photoFile = createImageFile();
            } catch (IOException ex){
                ex.printStackTrace();
            }
            
            if (photoFile != null) {
                takePicIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        ZbbUtils.getSharedFileUri(this, photoFile));
                // Records that the camera was handed an output file.
                storeImage = true;
            }
        } catch ( Exception e ){
            e.printStackTrace();
        }

        startActivityForResult(takePicIntent, CAMERA_CAPTURE);
    }
    
    /**
     * Opens the multi-image picker in multi-select mode with up to 9 selections and a camera tile.
     * The result returns to onActivityResult under SELECT_PHOTO.
     */
    private void getPictureFromGallery(){
        //这里可以自定义
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);

        //是否显示调用相机拍照
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        //最大图片选择数量
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 9);
        //设置模式 (支持 单选/MultiImageSelectorActivity.MODE_SINGLE 或者 多选/MultiImageSelectorActivity.MODE_MULTI)
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        startActivityForResult(intent, SELECT_PHOTO);
    }

    /**
     * Shows the hint text only while at least one picture is queued. It is called after each
     * picture is added.
     */
    private void displayOpIntro() {
        Utils.printLog(TAG, "uploadFile.size() >> " + uploadFile.size());
        if ( uploadFile.size() > 0 ){
            opIntro.setVisibility(View.VISIBLE);
        } else {
            opIntro.setVisibility(View.GONE);
        }
    }    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.circle_create_menu, menu);
        return true;
    }
    /**
     * Shows a message with a single button whose handler is empty, so tapping the button only
     * dismisses the dialog.
     */
    private void alertDialog(String msg){
        AlertDialog alertDialog = new AlertDialog.Builder(CircleMsgCreateActivity.this).create();

        alertDialog.setMessage(msg);

        alertDialog.setButton("确定", new DialogInterface.OnClickListener(){
            @Override
            //关闭按钮的响应事件，在这里写上自己想要处理的事情就ok了
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });
        alertDialog.show();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_insert_img:
                photoPickDialog.show();
                break;
            case R.id.action_send:
                // An empty body blocks sending with an alert. Only the body is checked, so an
                // empty title can still be posted.
                if ( !msgEdit.getText().toString().equals("") ){
                    // isSending is set in onPreAction and cleared in onPostAction, so a second tap
                    // during an upload only shows a toast.
                    if ( !isSending ){
                        // This activity is passed as the listener, so its onPreAction,
                        // onDataLoaded and onPostAction carry out the send.
                        GetSingleModelDataTask<String> getDataTask = new GetSingleModelDataTask<String>(CircleMsgCreateActivity.this, this, 1);
                        getDataTask.execute("");
                    } else {
                        Toast.makeText(CircleMsgCreateActivity.this, "消息正在发送...请稍候", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    alertDialog("帖子内容不能为空");
                }

                break;
        }
        return super.onOptionsItemSelected(item);
    }    
   
    /**
     * Builds a multipart body from postParams and the images in uploads, then sends it to url with
     * a uid cookie and a custom User-Agent. It returns the whole response body with its lines
     * joined and no separators. If an IOException occurs anywhere in the request, the result stays
     * an empty string.
     */
    private String post(HashMap<String, String> postParams, List<File> uploads, String url) {
    	Utils.printLog(TAG, "post");
        String ret = "";
        HttpClient httpclient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        // Stored in the field before the body is built, so the dialog's cancel button can abort
        // it.
        mHttppost = new HttpPost(url);
        String userId = OptionHelper.readString(this, R.string.option_userid, null);

        try {
            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {
				
				@Override
				public void transferred(long num) {
					Message msg = Message.obtain();
					// The percent is bytes written divided by totalSize, which is set from the
					// entity length just before execute. Example: 300000 of 1200000 bytes gives
					// 100*300000/1200000 = 25. Multiplying in long first avoids int overflow on
					// large byte counts.
					int data = (int) (100L * num / totalSize);
					msg.arg1 = data;
					// Posted to handler so the dialog is updated on the handler's thread rather
					// than from the write callback.
					handler.sendMessage(msg);
				}
			});
            for (String key : postParams.keySet()) {
                // Each text field is sent as a UTF-8 part, so titles and bodies in any script keep
                // their characters.
                entity.addPart(key, new StringBody(postParams.get(key), Charset.forName("UTF-8")));
            }

            // The user id read from preferences is sent as a cookie. If none is stored, string
            // concatenation makes the cookie read uid=null.
            mHttppost.setHeader("Cookie", "uid=" + userId);
            String deviceUniqueId = ZbbUtils.getUniqueDeviceId(this);
            String umengChannel = Utils.readKey(this, "UMENG_CHANNEL");

            try {
                // The User-Agent carries the app version name, a device id and a channel value
                // read through Utils.readKey. A NameNotFoundException only skips this header.
                mHttppost.setHeader("User-Agent", "tortefen android v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + " mId:" + deviceUniqueId + " umengChannel:" + umengChannel);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // GIFs are sent as files, other images are re-encoded as JPEG and scaled down to 640px width
            if ( uploads != null ){

                // Part names use the list index, so skipped files leave gaps. For example, if the
                // second file is missing or fails to decode, the parts are upload_pic_0 and
                // upload_pic_2, with no upload_pic_1.
                for ( int i=0; i<uploads.size(); i++ ){
                    if ( uploads.get(i).exists() ){
                        // MimetypesFileTypeMap derives the type from the file name extension, not
                        // from the file contents.
                        String mimType = new javax.activation.MimetypesFileTypeMap().getContentType(uploads.get(i));
                        // GIFs are sent as the raw file so any animation is kept, because
                        // compressing a Bitmap writes only a single frame.
                        if ( mimType.equals("image/gif") ){
                            File file = new File(uploads.get(i).getPath());
                            Utils.printLog(TAG, "uploads.get(i).getPath >> " + uploads.get(i).getPath() );
                            FileBody fb = new FileBody(file, mimType);
                            entity.addPart("upload_pic_" + i, fb);
                        } else {

                            int maxWidth = 640;
                            // A file that does not decode is skipped.
                            Bitmap bitmap = ZbbUtils.decodeFileAtWidth(uploads.get(i).getPath(), maxWidth);
                            if (bitmap == null) {
                                continue;
                            }
                            // A decoded width above 640 triggers scaling. Below 1024, the file is
                            // first decoded again at its native size. Example: an 800x600 file is
                            // re-decoded, then scaled by 640/800 = 0.8 to 640x480.
                            if ( bitmap.getWidth() > maxWidth ){
                                if ( bitmap.getWidth() < ( 1024 ) ){

                                    bitmap = BitmapFactory.decodeFile(uploads.get(i).getPath());
                                }

                                // One factor is applied to both sides to keep the aspect ratio.
                                // The int cast truncates the scaled height.
                                float scaleW = (float)maxWidth/bitmap.getWidth();

                                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap,maxWidth, (int)(bitmap.getHeight()*(scaleW)), true);
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                // Quality 100 keeps detail at the cost of size. Every non-GIF
                                // picture is sent as JPEG with a .jpg name, whatever its source
                                // format.
                                newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                byte[] data = bos.toByteArray();
                                ByteArrayBody bab = new ByteArrayBody(data, "upload_pic_"+i + ".jpg");
                                entity.addPart("upload_pic_" + i, bab);
                            } else {

                                // At 640 wide or less, the file is decoded again at its native
                                // size and sent without scaling.
                                bitmap = BitmapFactory.decodeFile(uploads.get(i).getPath());
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                byte[] data = bos.toByteArray();
                                ByteArrayBody bab = new ByteArrayBody(data, "upload_pic_"+i + ".jpg");

                                entity.addPart("upload_pic_" + i, bab);
                            }



                        }
                    }

                }

            }
            Utils.printLog(TAG, "mHttppost is null >>" + (mHttppost == null));
            Utils.printLog(TAG, "entity is null >>" + (entity == null));
            // The length is read after all parts are added and before execute, so the progress
            // listener divides by the final body size.
            totalSize = entity.getContentLength();
            mHttppost.setEntity(entity);
            mResponse = httpclient.execute(mHttppost, localContext);
            mResponse.getEntity();

            // The response is read as UTF-8, and its lines are concatenated without newlines
            // before being returned for JSON parsing.
            BufferedReader reader = new BufferedReader(new InputStreamReader(mResponse.getEntity().getContent(),"UTF-8"));
            String sResponse;
            StringBuilder s = new StringBuilder();
            while ((sResponse = reader.readLine()) !=null) {
                s = s.append(sResponse);
            }
            ret = s.toString();

            Log.d("test","Response: " + s);
        } catch (IOException e) {

        }

        return ret;
    }
    /**
     * Total body length in bytes, shared between post and the progress listener. It stays 0 until
     * post measures the entity.
     */
    private long totalSize = 0L;
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent)  {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // With 9 or more files queued, any result is rejected with a toast, and mCurrentPhotoPath
        // is not reset.
        if ( this.uploadFile.size() >= 9 ){
            Toast.makeText(CircleMsgCreateActivity.this, "最多只能上传9张照片", Toast.LENGTH_SHORT).show();
        } else {

            switch (requestCode) {

                // Chooser results add their own thumbnails and return early. The camera handling
                // below never sees them, and mCurrentPhotoPath is not reset on this path.
                case SELECT_PHOTO:
                    if ( resultCode == RESULT_OK  ){
                        handleResultFromChooser(imageReturnedIntent);
                    }
                    return;
                case CAMERA_CAPTURE:
                    if ( resultCode == RESULT_OK  ){
                        takenPictureData = handleResultFromCamera(imageReturnedIntent);
                    } else {
                        // A cancelled or failed camera result clears the bitmap, so no thumbnail
                        // is added for it.
                        takenPictureData = null;
                    }
                    break;
            }

            // Both values are needed: the upload reads the file on disk, while the thumbnail shows
            // the bitmap.
            if ( takenPictureData != null && mCurrentPhotoPath != null && !mCurrentPhotoPath.equals("") ){
                Drawable d = new BitmapDrawable(getResources(), takenPictureData);

                // The file is added just before its view is added to imgContainer, which keeps
                // both lists index-aligned.
                uploadFile.add(new File(mCurrentPhotoPath));
                BootstrapThumbnail bt = new BootstrapThumbnail(this, (int)getResources().getDimension(R.dimen.circle_insert_img_size), (int)getResources().getDimension(R.dimen.circle_insert_img_size));
                bt.setImageDrawable(d);


                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins((int)getResources().getDimension(R.dimen.circle_insert_margin_horizontal), (int)getResources().getDimension(R.dimen.circle_insert_margin_vertical), (int)getResources().getDimension(R.dimen.circle_insert_margin_horizontal), (int)getResources().getDimension(R.dimen.circle_insert_margin_vertical));


                imgContainer.addView(bt, lp);

                bt.setOnClickListener(onBtClickListener);

                displayOpIntro();
            }


            // Reset so a later result cannot reuse a stale path; the next camera launch sets a
            // fresh one.
            mCurrentPhotoPath = "";
        }



    }


    /**
     * Adds every path returned by the picker and decodes each at 1/8 scale for its thumbnail. A
     * null path list, or a failure partway through, is caught and only logged, and the pictures
     * added up to that point stay in place.
     */
    private void handleResultFromChooser(Intent data) {
        List<String> pathes = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
        try {
            for ( int i=0; i< pathes.size(); i++ ){
                Utils.printLog(TAG, "pathes get i >>" + pathes.get(i));
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 8;

               

                Bitmap takenPictureData = BitmapFactory.decodeFile(pathes.get(i), options);
                Utils.printLog(TAG, "takenPictureData == null >> " + (takenPictureData == null));
                Drawable d = new BitmapDrawable(getResources(), takenPictureData);

                uploadFile.add(new File(pathes.get(i)));
                BootstrapThumbnail bt = new BootstrapThumbnail(this, (int)getResources().getDimension(R.dimen.circle_insert_img_size), (int)getResources().getDimension(R.dimen.circle_insert_img_size));
                bt.setImageDrawable(d);


                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins((int)getResources().getDimension(R.dimen.circle_insert_margin_horizontal), (int)getResources().getDimension(R.dimen.circle_insert_margin_vertical), (int)getResources().getDimension(R.dimen.circle_insert_margin_horizontal), (int)getResources().getDimension(R.dimen.circle_insert_margin_vertical));


                imgContainer.addView(bt, lp);

                bt.setOnClickListener(onBtClickListener);

                displayOpIntro();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean storeImage = false;

    /**
     * Prefers the bitmap in the result's data extra. Otherwise it decodes the file at
     * mCurrentPhotoPath at 1/8 scale, and it returns null if neither gives a picture.
     */
    private Bitmap handleResultFromCamera(Intent data) {
        Bitmap takenPictureData = null;
        // With EXTRA_OUTPUT set, a camera app may return no data intent, or one without a "data"
        // bitmap. The picture is then read back from the file created for it.
        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null && extras.get("data") != null) {
                takenPictureData = (Bitmap) extras.get("data");
            }
        }
        if (takenPictureData == null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 8;
                takenPictureData = BitmapFactory.decodeFile(mCurrentPhotoPath, options);
            } catch ( Exception e ){
                e.printStackTrace();
            }
        }

        if ( storeImage == true ){

        }
        return takenPictureData;
    }

    /**
     * Creates an empty file in the public Pictures directory, named with the JPEG_ prefix and the
     * current time, and records its path in mCurrentPhotoPath for the camera result.
     * createTempFile adds generated characters after the prefix, so two photos taken in the same
     * second still get different names.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        Utils.printLog(TAG, "image.getAbsolutePath() >> " + image.getAbsolutePath());
        mCurrentPhotoPath = image.getPath();
        return image;
    }

    /**
     * Saves a draft only when no post was sent and the body is non-empty. The paths are copied
     * from uploadFile in order, and the title field is not stored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ( !isSend ){
            if ( !msgEdit.getText().toString().equals("") ){
                List<String> filePaths = new ArrayList<String>();

                for (File oneFile : uploadFile) {
                    filePaths.add(oneFile.getPath());
                }
                if (draft == null) {
                    draft = new Draft("circle", "", msgEdit.getText().toString(), filePaths, "");
                } else {
                    draft.content = msgEdit.getText().toString();
                    draft.filePath = filePaths;
                }
                dbHandler.insertDraft(draft);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds the title, cnt and gid form fields and posts them with the queued pictures. When
     * Application.verified is false, nothing is sent and an empty string is returned.
     */
    @Override
    public String onDataLoaded(String s) {
        String back = "";
        if ( Application.verified ){
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("title", msgEditTitle.getText().toString());
            hashMap.put("cnt", msgEdit.getText().toString());
            hashMap.put("gid", mGroupSid);
            back = post(hashMap, uploadFile, Config.TOPIC_CREATE_URL);
        }

        return back;
    }



    @Override
    public void onPostAction(String json, int typePull) {
        // Cleared first, so the send action works again whatever the outcome.
        isSending = false;

        if ( !json.equals("") ){
            try {
                JSONObject jo = new JSONObject(json);

                // On success the draft is cleared and isSend is set before finish, so onDestroy
                // will not write the post back as a draft, and the caller receives RESULT_OK.
                // Otherwise the server's msg text is shown.
                if ( jo.getBoolean("success") ){
                    Toast.makeText(CircleMsgCreateActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
                    loading.dismiss();
                    clearDraft();
                    isSend = true;
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    loading.dismiss();
                    alertDialog(jo.getString("msg"));
                }


            } catch (JSONException e) {
                // Reached when the reply is not valid JSON or lacks a boolean success key or, on
                // failure, a msg key.
                loading.dismiss();
                e.printStackTrace();
                Toast.makeText(CircleMsgCreateActivity.this, "发帖失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void clearDraft() {
        dbHandler.clearCircleDraft();
    }


    private boolean isSending = false;

    /**
     * A new dialog is created for each send in onPreAction, and handler reads it to show upload
     * progress.
     */
    private android.app.ProgressDialog loading;
    @Override
    public void onPreAction(int typePull) {
        isSending = true;
        loading = new android.app.ProgressDialog(this);
        loading.setMessage("正在发送...");
        loading.setProgressStyle(android.app.ProgressDialog.STYLE_HORIZONTAL);
        loading.setOnCancelListener(this);
        loading.setCancelable(false);
        loading.setButton(android.app.ProgressDialog.BUTTON_NEUTRAL, "取消上传", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // mHttppost is null only before post has been called for the first time.
                if ( mHttppost != null ){
                    mHttppost.abort();
                }


            }
        });
        loading.show();

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if ( mHttppost != null ){
            mHttppost.abort();
        }

    }



    /**
     * Created with the looper of the thread that builds the activity, so progress messages from
     * the upload are handled on that thread.
     */
    private android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if ( loading.isShowing() && loading != null ){
                // arg1 carries the 0 to 100 percent computed in the progress listener inside post.
                int percent = msg.arg1;
                loading.setProgress(percent);
            }
        }

    };

}
