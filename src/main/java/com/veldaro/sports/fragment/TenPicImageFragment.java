/*
 * Shows one gallery picture for TenPicGalleryActivity, named by a sid and an extension that
 * ZbbUtils.getNativeNewsImgRes turns into a URL. Still images load into a zoomable TouchImageView
 * through Universal Image Loader. For GIFs, the GifLoader AsyncTask downloads the file once to the
 * public Pictures directory, decodes it into a Movie and plays it in a GifMovieView, and a tap
 * pauses or resumes it. A tap on the still image asks the activity to toggle its picture info.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.graphics.Movie;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.basv.gifmoviewview.widget.GifMovieView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.R;
import com.veldaro.sports.TenPicGalleryActivity;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;
import com.veldaro.sports.widgets.TouchImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public final class TenPicImageFragment extends Fragment implements View.OnClickListener {

    /**
     * A null or empty sid means neither view gets content.
     */
    private String imageSid;
    private String imageExt;

    private static final String TAG = "TenPicImageFragment";

    private TouchImageView imageTouch;
    private TenPicGalleryActivity pActivity;


    private GifMovieView mGifView;
    private View mLoading;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * The sid and ext are kept in fields and in the arguments Bundle.
     */
    public static TenPicImageFragment newInstance(String sid, String ext) {
        // The fields serve the instance right away. The arguments let onCreate restore both values
        // when the system recreates the fragment through its no-argument constructor.
        TenPicImageFragment picImageFragment = new TenPicImageFragment();
        picImageFragment.imageSid = sid;
        picImageFragment.imageExt = ext;
        Bundle args = new Bundle();
        args.putString("sid", sid);
        args.putString("ext", ext);
        picImageFragment.setArguments(args);
        return picImageFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if any other activity hosts this fragment.
        pActivity = (TenPicGalleryActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            imageSid = args.getString("sid");
            imageExt = args.getString("ext");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_pic_show_item, null);


        imageTouch = (TouchImageView) view.findViewById(R.id.picture);
        mGifView = (GifMovieView) view.findViewById(R.id.gifview);

        mLoading = view.findViewById(R.id.loading);


        imageTouch.setOnClickListener(this);

        // This starts the still-image load early. onActivityCreated later checks the extension and
        // either hides this view for a GIF or loads it again.
        if ((imageSid != null) && !(imageSid.equals(""))) {
            imageTouch.setVisibility(View.VISIBLE);
            imageLoader.displayImage(ZbbUtils.getNativeNewsImgRes(imageSid, imageExt), imageTouch);
        }
        return view;
    }

    /**
     * doInBackground fetches and decodes off the UI thread, and onPostExecute hands the Movie to
     * the view and hides the spinner. The String result is always null and unused.
     */
    private class GifLoader extends AsyncTask<String, Void, String> {

        private GifMovieView gifView;
        private Movie gifMovie;

        public GifLoader(GifMovieView gifView) {
            this.gifView = gifView;
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                File path = Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // The file name depends only on the sid, so a picture is downloaded once and later
                // views take the else branch and read the saved file.
                String fileName = "GIF_" + imageSid + "_0.gif";

                File pos = new File(path, fileName);

                if (!pos.exists()) {
                    if (!path.exists()) {
                        path.mkdirs();
                    }

                    URL url = new URL(params[0]);
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    connection.getContentLength();

                    // download the file
                    InputStream input = null;
                    OutputStream output = null;
                    // complete turns true only after the whole stream is copied. Otherwise the
                    // finally block deletes the partial file, so a broken download is never
                    // treated as cached.
                    boolean complete = false;
                    try {
                        input = new BufferedInputStream(url.openStream());
                        Utils.printLog(TAG, "file pos<>>>>>>" + pos);
                        output = new FileOutputStream(pos);

                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            output.write(data, 0, count);
                        }
                        output.flush();
                        output.close();
                        complete = true;
                    } finally {
                        if (output != null) {
                            try {
                                output.close();
                            } catch (IOException ignored) {
                            }
                        }
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException ignored) {
                            }
                        }
                        if (!complete) {
                            pos.delete();
                        }
                    }

                    InputStream is = null;
                    try {
                        is = new BufferedInputStream(new FileInputStream(pos), 6291456);
                        is.mark(6291456);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    // If the file could not be opened, is stays null here.
                    gifMovie = Movie.decodeStream(is);
                    if (is != null) {
                        is.close();
                    }
                } else {
                    // A saved file is decoded directly with no network access.
                    Utils.printLog(TAG, pos.getPath() + " exist !!");
                    InputStream is = new FileInputStream(pos);

                    gifMovie = Movie.decodeStream(is);
                    is.close();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // gifMovie is still null if an IOException was caught before decoding.
            gifView.setMovie(gifMovie);
            mLoading.setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!TextUtils.isEmpty(imageSid)) {
            // Only the exact lowercase string "gif" takes the animated path. Every other extension
            // is shown as a still image.
            if (imageExt.equals("gif")) {
                imageTouch.setVisibility(View.GONE);
                mGifView.setOnClickListener(onGifClickListener);
                // The image URL travels to doInBackground as params[0].
                new GifLoader(mGifView).execute(ZbbUtils.getNativeNewsImgRes(imageSid, imageExt));
            } else {
                imageTouch.setVisibility(View.VISIBLE);
                imageLoader.displayImage(ZbbUtils.getNativeNewsImgRes(imageSid, imageExt), imageTouch);
            }
        }
    }


    private View.OnClickListener onGifClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onGifClick(v);
        }
    };


    public void onGifClick(View v) {
        GifMovieView gifView = (GifMovieView) v;
        // Each tap flips the paused state, so taps alternate between pause and play.
        gifView.setPaused(!gifView.isPaused());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        Utils.printLog(TAG, "click");
        // pActivity is set only in onAttach, and the check skips the callback when it is null.
        if (pActivity != null) {
            pActivity.togglePicInfo();
        }
    }

}
