package com.veldaro.sports;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.veldaro.sports.interfaces.OnRequestCallbackListener;
import com.veldaro.sports.models.GameTv;
import com.veldaro.sports.parser.ChannerlTvJsonParser;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as its own list item-click listener and as the OnRequestCallbackListener that ZbbUtils
 * stream resolvers report back to.
 */
public class ChannelDetailActivity extends BaseListActivity implements OnRequestCallbackListener,
        AdapterView.OnItemClickListener {
    private static final String TAG = "ChannelDetailActivity";

    private ArrayAdapter<String> mAdapter;
    /**
     * Holds entries in the same order as the adapter's names, so one list position indexes both;
     * the load task replaces it wholesale.
     */
    private List<GameTv> tvList = new ArrayList<GameTv>();
    private RelativeLayout mAdContainer;
    /**
     * Channel path from the launching intent, appended to Config.CHANNEL_TV_URL to build the
     * request URL.
     */
    private String mPath;
    private ViewPager mGuidePager;
    private ProgressBar progressBar;
    private View mainView;

    private ListView listView;

    /**
     * Created by installSopcastApk and then shown, updated and dismissed by DownloadTask, so it
     * must exist before that task runs.
     */
    private ProgressDialog mProgressDialog;

    private LinearLayout guideView;

    private void playLiveVideo(String url, String name, final int initPos, String mPath,
            String originUrl) {
        if (!url.startsWith("sop://")) {
            ZbbUtils.playVideo(this, url, name, false, originUrl);
        } else {
            try {
                Intent sopintent = new Intent(Intent.ACTION_VIEW);
                sopintent.setData(Uri.parse(url));
                startActivity(sopintent);
            } catch (Exception e) {
                e.printStackTrace();
                new AlertDialog.Builder(ChannelDetailActivity.this)
                        .setTitle(R.string.sopcast_find_failed)
                        .setMessage(R.string.sopcast_detect)
                        .setNegativeButton(R.string.delete_confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                installSopcastApk();
                            }
                        })
                        .setPositiveButton(R.string.delete_cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Prepares the progress dialog first, then downloads the APK if it is missing, or goes
     * straight to the guide view when the file already exists at the fixed path. The dialog starts
     * indeterminate and becomes a 0–100 bar once DownloadTask reports a percentage.
     */
    private void installSopcastApk() {
        mProgressDialog = new ProgressDialog(ChannelDetailActivity.this);
        mProgressDialog.setMessage(getResources().getString(R.string.download_sopcast));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        final DownloadTask downloadTask = new DownloadTask(ChannelDetailActivity.this);

        File apkfile = new File(Environment.getExternalStorageDirectory() + "/subo/SopCast.apk");
        if (!apkfile.exists()) {
            // 创建文件夹
            File dir = new File(Environment.getExternalStorageDirectory() + "/subo/");
            // The folder must exist before DownloadTask opens its FileOutputStream there, or
            // opening the file fails.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            // A "sop_cast_url" preference, when set, overrides the default download address from
            // Config.
            String sopCastApkUrl = settings.getString("sop_cast_url", Config.SOPCAST_APK_URL);
            downloadTask.execute(sopCastApkUrl);
        } else {
            mProgressDialog.dismiss();
            showGuideView();
        }
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                downloadTask.cancel(true);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String url = tvList.get(position).getUrl();
        String name = tvList.get(position).getName();
        if (tvList.get(position).getType().equals("link")) {
            ZbbUtils.gotoOutterLink(this, url);
        } else if (tvList.get(position).getType().equals("webview")) {
            ZbbUtils.gotoInnerWebView(this, url);
        } else if (tvList.get(position).getType().equals("ttlive")) {
            showLoadingDialog("正在加载...");
            ZbbUtils.playTtLiveStream(this, url, name, this);
        } else if (tvList.get(position).getType().equals("jstv")) {
            showLoadingDialog("正在加载...");
            ZbbUtils.playJsTvLiveStream(this, url, name, this);
        } else if (tvList.get(position).getType().equals("baitv")) {
            showLoadingDialog("正在加载...");
            ZbbUtils.playBaitvLiveStream(this, url, name, this);
        } else if (tvList.get(position).getType().equals("match")) {
            showLoadingDialog("正在加载...");
            // The task reads its seven strings by index: page URL, regex, name, backup type,
            // backup link, user agent, origin URL, so this order must match doInBackground.
            ParsingWebVideoUrlAsyncTask task = new ParsingWebVideoUrlAsyncTask(position);
            task.execute(url, tvList.get(position).getPattern(), name, tvList.get(position)
                    .getBackup().getType(), tvList.get(position).getBackup().getLink(),
                    (tvList.get(position).getUa()), tvList.get(position).getOriginUrl());
        } else {
            playLiveVideo(url, name, position, mPath, tvList.get(position).getOriginUrl());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 3 is handled: when the returned "result" extra is "-1" a play-error
        // dialog is shown. With null data, result stays "" and no dialog appears.
        switch (requestCode) {
            case 3:
                String result = "";
                if (data != null) {
                    result = data.getExtras().getString("result");
                }
                if (result.equals("-1")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.play_error_msg).setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                if (data != null) {
                    data.getExtras().getInt("result");
                }

                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hides the action bar and the main list and shows the guide layout; hideGuideView reverses
     * exactly these three steps.
     */
    public void showGuideView() {
        getSupportActionBar().hide();
        guideView.setVisibility(View.VISIBLE);
        mainView.setVisibility(View.GONE);
    }

    public void hideGuideView() {
        getSupportActionBar().show();
        guideView.setVisibility(View.GONE);
        mainView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording_detail);
        mAdContainer = (RelativeLayout) findViewById(R.id.adcontainer);

        progressBar = (ProgressBar) findViewById(R.id.detail_progress);
        mainView = findViewById(R.id.layout_main);
        listView = (ListView) findViewById(android.R.id.list);

        guideView = (LinearLayout) findViewById(R.id.guide_layout);
        // The list stays hidden behind the progress bar until LoadChannelTvAsyncTask.onPostExecute
        // swaps them.
        mainView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        if (mAdapter == null) {
            mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                    new ArrayList<String>());
        }
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        // The launching intent must carry extras with "channel_path"; getExtras() is dereferenced
        // directly.
        mPath = getIntent().getExtras().getString("channel_path");

        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);

        mGuidePager = (ViewPager) findViewById(R.id.pager);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        settings.getBoolean("enable_duomeng", true);
        settings.getBoolean("enable_adchina", true);

        // For a path "abc" the request goes to Config.CHANNEL_TV_URL + "abc".
        new LoadChannelTvAsyncTask().execute(Config.CHANNEL_TV_URL + mPath);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The action bar Up button behaves the same as Back.
        case android.R.id.home:
            super.onBackPressed();
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Parses on a worker thread, then on the UI thread replaces the tvList field and appends each
     * name to the adapter in order, keeping list positions aligned with tvList. Names are appended
     * to what the adapter already holds; onCreate starts it empty.
     */
    private class LoadChannelTvAsyncTask extends AsyncTask<String, Void, ArrayList<GameTv>> {
        @Override
        protected ArrayList<GameTv> doInBackground(String... urls) {
            return loadJSONFromNetwork(urls[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<GameTv> tvList) {
            ChannelDetailActivity.this.tvList = tvList;
            for (GameTv gc : tvList) {
                Utils.printLog(TAG, gc.getName());
                mAdapter.add(gc.getName());
            }
            mAdapter.notifyDataSetChanged();

            mainView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            super.onPostExecute(tvList);
        }
    }

    /**
     * Called from LoadChannelTvAsyncTask's worker thread; passes the URL and this activity to
     * ChannerlTvJsonParser and returns the list the parser collected.
     */
    private ArrayList<GameTv> loadJSONFromNetwork(String url) {

        Utils.printLog(TAG, "<<<<<<<<<<<<<" + url);
        ChannerlTvJsonParser tvJsonParser = new ChannerlTvJsonParser();
        tvJsonParser.parse(url, this);
        return tvJsonParser.getmTvs();
    }

    /**
     * Fetches a page with the entry's user agent, extracts the first capture group of the entry's
     * regex and plays it; when nothing is extracted it falls back to the backup link, handled
     * according to the backup type.
     */
    private class ParsingWebVideoUrlAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * The tapped list position, passed through to playLiveVideo.
         */
        private int initPos = 0;

        public ParsingWebVideoUrlAsyncTask(int initPos) {
            super();
            this.initPos = initPos;
        }

        private String pattern = "";
        private String vname = "";
        private String backupType = "";
        private String backupLink = "";

        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask runs the latter after the
         * former, so the value is seen.
         */
        private boolean isBackup = false;
        private String ua = "";
        private String oriUrl = "";

        @Override
        protected String doInBackground(String... params) {
            Utils.printLog(TAG, "<<<<<<<<<params[1]<<<<" + params.length);

            this.pattern = params[1];
            this.vname = params[2];

            this.backupType = params[3];
            this.backupLink = params[4];
            this.ua = params[5];
            this.oriUrl = params[6];

            String val = "";
            String result = loadStringFromNetwork(params[0], ua);
            // An empty pattern skips matching, leaving val "" so the backup link is used. The
            // pattern needs at least one capturing group, since group(1) throws otherwise; e.g.
            // pattern file:'([^']+)' on text file:'abc' gives val "abc".
            if (!this.pattern.equals("")) {
                Pattern p = Pattern.compile(this.pattern);
                Matcher m = p.matcher(result);
                if (m.find()) {
                    val = m.group(1);
                    Utils.printLog(TAG, "<<<<<<<<<val<<<<" + val);
                }
            }

            dismissLoadingDialog();
            // An empty extraction, from no match, an empty pattern or an empty group, switches to
            // the backup link and marks isBackup for onPostExecute.
            if (val.equals("")) {
                val = this.backupLink;
                isBackup = true;
            }

            return val;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (!isBackup) {
                playLiveVideo(result, this.vname, initPos, mPath, oriUrl);
            } else {
                Utils.printLog(TAG, "<<<<<<<<<backupType<<<<backupType===" + this.backupType
                        + "===" + result);
                // Backup types "video", "webview" and "link" are handled; any other backup type
                // results in no action.
                if (this.backupType.equals("video")) {
                    playLiveVideo(result, this.vname, initPos, mPath, oriUrl);
                } else if (this.backupType.equals("webview")) {
                    ZbbUtils.gotoInnerWebView(ChannelDetailActivity.this, result);
                } else if (this.backupType.equals("link")) {
                    ZbbUtils.gotoOutterLink(ChannelDetailActivity.this, result);
                }
            }
        }
    }

    /**
     * Runs on the caller's thread; here it is called from ParsingWebVideoUrlAsyncTask's background
     * work, with the entry's user agent.
     */
    public String loadStringFromNetwork(String url, String ua) {
        return ZbbUtils.requestStringFromServerByUa(url, this, ua);
    }

    @Override
    public int getTitleResourceId() {
        return R.string.title_channel_detail;
    }

    /**
     * Callback from the ZbbUtils resolvers used for ttlive, jstv and baitv entries; plays the
     * resolved URL with empty path and origin values.
     */
    @Override
    public void onRequestFinished(String url, String name) {
        dismissLoadingDialog();
        playLiveVideo(url, name, 0, "", "");
    }

    @Override
    public void onRequestError() {
        // Only the loading dialog is dismissed; no message is shown on a failed resolution.
        dismissLoadingDialog();
    }

    /**
     * Async task that downloads the SopCast APK from a URL.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        private Context context;

        public DownloadTask(Context context) {
            this.context = context;
        }

        /**
         * Holds a partial wake lock so the CPU keeps running if the screen turns off; the finally
         * block releases it on every exit path. Returns null on success or cancellation and an
         * error description otherwise, which onPostExecute turns into a toast.
         */
        @Override
        protected String doInBackground(String... aurl) {
            int count;

            PowerManager powerManager = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            wakeLock.acquire();

            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            boolean completed = false;
            try {
                URL url = new URL(aurl[0]);

                Utils.printLog(TAG, "url>>>" + url);

                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode() + " "
                            + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                Utils.printLog(TAG, Environment.getExternalStorageDirectory() + "/subo/SopCast.apk");
                output = new FileOutputStream(Environment.getExternalStorageDirectory()
                        + "/subo/SopCast.apk");

                // Reads in 4096-byte chunks. With fileLength 2,000,000 and total 1,000,000 it
                // publishes 1,000,000 × 100 / 2,000,000 = 50. total is a long, so the
                // multiplication by 100 cannot overflow int on large files.
                byte data[] = new byte[4096];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        // On cancel the loop exits with completed still false, so the finally
                        // block deletes the partial APK. AsyncTask calls onCancelled rather than
                        // onPostExecute in this case.
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                completed = true;
            } catch (Exception e) {
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }
                // A partial file is removed whenever output was opened but the loop did not
                // finish, covering both exceptions and cancellation, so a later installSopcastApk
                // call will not mistake it for a complete APK.
                if (!completed && output != null)
                    new File(Environment.getExternalStorageDirectory() + "/subo/SopCast.apk").delete();

                if (connection != null)
                    connection.disconnect();
                wakeLock.release();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the dialog that installSopcastApk configured, before any download work begins.
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            mProgressDialog.setIndeterminate(false);
            // A maximum of 100 matches the percentage computed in doInBackground.
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            mProgressDialog.dismiss();
            // A null result means the download finished, so the guide view is shown; any string is
            // an error message and is displayed in a toast instead.
            if (result != null) {
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            } else {
                showGuideView();
            }
        }
    }

}
