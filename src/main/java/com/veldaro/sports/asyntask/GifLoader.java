/*
 * Downloads a GIF on a background thread and saves it in the public Pictures directory, named by
 * the MD5 of its URL with a .gif ending. It then decodes the saved file into a Movie. On the main
 * thread the movie goes to the GifMovieView and the loading view is hidden. An I/O or URL failure
 * is printed and leaves the movie field as it was, and onPostExecute still runs.
 */
package com.veldaro.sports.asyntask;

import android.graphics.Movie;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;

import com.basv.gifmoviewview.widget.GifMovieView;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import org.apache.commons.io.IOUtils;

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

/**播放gif动画图片**/
public class GifLoader extends AsyncTask<String, Void, String> {
	private static final String TAG = "GifLoader";

	private GifMovieView gifView;
	private View loadingView;
	private Movie gifMovie;

	public GifLoader(GifMovieView gif, View loading) {
		super();
		this.gifView = gif;
		this.loadingView = loading;
	}

	/** 下载并解码gif动画 **/
	@Override
	protected String doInBackground(String... url) {
		InputStream input = null;
		OutputStream outstream = null;
		try {
			URL gifURL = new URL(url[0]);
			URLConnection conn = gifURL.openConnection();
			conn.connect();
			int contentLength = conn.getContentLength();
			input = new BufferedInputStream(gifURL.openStream());

			File path = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			// Naming by the URL's MD5 gives each URL one file, so loading the same URL again
			// overwrites that file.
			String md5 = ZbbUtils.md5(url[0]);
			String gifName = md5 + ".gif";
			File pos = new File(path, gifName);
			if (!path.exists()) {
				path.mkdirs();
			}
			Utils.printLog(TAG, "file pos<>>>>>>" + pos);
			outstream = new FileOutputStream(pos);

			byte[] data = new byte[1024];
			long total = 0;
			int count = 0;
			// Copies in 1 KB chunks until read returns -1 at the end of the stream.
			while ((count = input.read(data)) != -1) {
				// 累计已下载字节数
				total += count;
				outstream.write(data, 0, count);
			}

			outstream.flush();
			outstream.close();
			input.close();

			BufferedInputStream input2 = null;

			try {
				// The saved file is reopened with a 6 MB buffer and marked at its start, so
				// Movie.decodeStream can reset to the beginning within that range while decoding.
				input2 = new BufferedInputStream(new FileInputStream(pos),
						6 * 1024 * 1024);
				input2.mark(6 * 1024 * 1024);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}

			gifMovie = Movie.decodeStream(input2);
			IOUtils.closeQuietly(input2);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// These closes cover the paths where an exception skipped the ones above; closeQuietly
			// ignores null streams and swallows close errors.
			IOUtils.closeQuietly(outstream);
			IOUtils.closeQuietly(input);
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs whether or not the download and decode succeeded.
		gifView.setMovie(gifMovie);
		loadingView.setVisibility(View.GONE);
	}

}
