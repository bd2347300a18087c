/*
 * Shows a single image in a NewsImageFragment, identified by an image id or a URL taken from the
 * intent extras. The download button starts a DownloadFile task that copies the image into the
 * public Pictures directory off the main thread. The task then asks the media scanner to index the
 * file and shows a toast on success. Back opens MainActivity instead when isNotification is set.
 */
package com.veldaro.sports;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import org.apache.commons.io.FilenameUtils;
import com.veldaro.sports.fragment.NewsImageFragment;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageViewActivity extends BaseActivity {
	
	/**
	 * Keys for the two intent extras; either or both may be supplied.
	 */
	public static final String EXTRA_IMG_SID = "image_sid";
	public static final String EXTRA_IMG_URL = "extraImgUrl";
	
	private static final String TAG = "GalleryActivity";
	
	private ImageView downloadBtn;
	
	/**
	 * An empty string means "not supplied". A non-empty imgSid takes precedence over imgUrl when
	 * building the download URL and the file name.
	 */
	private String imgSid = "";
	private String imgUrl = "";
	/**
	 * Part of the saved file name when an image id is present.
	 */
	private int curPos = 0;
	private boolean isNotification = false;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView so that the layout is inflated with this theme.
		setTheme(R.style.Theme_AppCompat_Light_DarkActionBar);
		setContentView(R.layout.zbb_image_view_layout);
		
		downloadBtn = (ImageView)findViewById(R.id.download_btn);
		downloadBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				// With an id, the URL comes from ZbbUtils.getImageViewUrlByImgId; otherwise the
				// raw imgUrl extra is downloaded.
				if(!imgSid.equals(""))
					new DownloadFile().execute(new String[]{ZbbUtils.getImageViewUrlByImgId(imgSid)});
				else
					new DownloadFile().execute(new String[]{imgUrl});
			}
			
		});
		
		Bundle bundle = this.getIntent().getExtras();
		
		// A missing key leaves the field as an empty string.
		if(bundle.containsKey(ImageViewActivity.EXTRA_IMG_SID)) {
			imgSid = bundle.getString(ImageViewActivity.EXTRA_IMG_SID);
		}
		
		if(bundle.containsKey(ImageViewActivity.EXTRA_IMG_URL)) {
			imgUrl = bundle.getString(ImageViewActivity.EXTRA_IMG_URL);
		}
		
		NewsImageFragment imgFrag = NewsImageFragment.newInstance(imgSid, imgUrl);
		
		getSupportFragmentManager().beginTransaction().replace(R.id.image_view, imgFrag).commit();		
		
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		// When the flag is set, Back opens MainActivity and finishes this screen rather than
		// popping back to the previous one.
		if(isNotification) {
			Intent in = new Intent(this, MainActivity.class);
			this.startActivity(in);
			finish();
		} else {
			super.onBackPressed();
		}
	}
	
	public void togglePicInfo() {
		finish();
	}
	
	@Override
	public int getTitleResourceId() {
		return 0;
	}
	
	/**
	 * Broadcasts a media-scan request for the saved file so that gallery apps can list it.
	 */
	private void galleryAddPic(File file) {
	    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    Uri contentUri = Uri.fromFile(file);
	    mediaScanIntent.setData(contentUri);
	    sendBroadcast(mediaScanIntent);
	}
	
	/**
	 * doInBackground runs off the main thread and returns the saved file's absolute path, or null
	 * after any exception. onPostExecute runs on the main thread and shows the toast only for a
	 * non-null result.
	 */
	private class DownloadFile extends AsyncTask<String,Integer, String>{

		 @Override
		 protected String doInBackground(String... sUrl) {
	         InputStream input = null;
	         OutputStream output = null;
	         try {
	        	 Utils.printLog(TAG, "download Url<>>>>>>" + sUrl[0]);
	             URL url = new URL(sUrl[0]);
	             // This connection is used only to read the content length. url.openStream below
	             // opens a second connection for the actual bytes.
	             URLConnection connection = url.openConnection();
	             connection.connect();
	             // this will be useful so that you can show a typical 0-100% progress bar
	             int fileLength = connection.getContentLength();
	             // download the file
	             input = new BufferedInputStream(url.openStream());
	             File path = 
	            		 Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	             
	             // The extension is taken from the URL's last path segment; for example, a URL
	             // ending in "/pic.jpg" gives "jpg".
	             String extension = FilenameUtils.getExtension(sUrl[0]);
	             
	             String fileName;
	             // Without an id, the name is the MD5 of the URL plus the extension, so
	             // downloading the same URL again overwrites the same file. With id "abc", curPos
	             // 0 and extension "png", the name is "IMG_abc_0.png".
	             if(imgSid.equals(""))
	            	 fileName = ZbbUtils.md5(sUrl[0]) + "." + extension;
	             else 
	            	 fileName = "IMG_"+imgSid+"_"+curPos+"."+extension;
	             
	             File storage = new File(path, fileName);
	             // The directory must exist before FileOutputStream opens the file inside it.
	             if(!path.exists()) {
	            	 path.mkdirs();
	             }
	            
	             // Output stream
	             output = new FileOutputStream(storage);

	             byte data[] = new byte[1024];
	             long total = 0;
	             int count;
	             while ((count = input.read(data)) != -1) {
	                 total += count;
	                 // publishing the progress....
	                 publishProgress((int) (total * 100 / fileLength));
	                 output.write(data, 0, count);
	             }

	             // Closed here so the file is complete before the media scan. The finally block
	             // closes the streams again and ignores any IOException from that second close.
	             output.flush();
	             output.close();
	             input.close();
	             
	             galleryAddPic(storage);
	             return storage.getAbsolutePath();
	             
	         }
	         catch (Exception e) {
	        	 // Any failure, whether in the network, the file or the URL, ends up here and
	        	 // leads to a null result, so no toast is shown.
	        	 e.printStackTrace();
	         }
	         finally {
	        	 try { if (output != null) output.close(); } catch (IOException e) { }
	        	 try { if (input != null) input.close(); } catch (IOException e) { }
	         }
	         return null;
		 }
		 
		 @Override
	     protected void onPostExecute(String result) {
	         super.onPostExecute(result);
            if (result != null)
                Toast.makeText(ImageViewActivity.this, "成功保存到相册", Toast.LENGTH_SHORT).show();
	     }
	
	}  
	
}
