/*
 * Feeds a list of TenPicItem posts, each shown with its text, a like and comment count, dig, bury,
 * comment and share buttons, and one image. Dig and bury taps are stored locally through a
 * greenDAO LikeInfoDao opened in the constructor. They are sent to the server only when
 * Application.verified is set, and refreshDigBuryBtn then rereads them to colour the buttons.
 * Tapping a GIF downloads it once into the public pictures folder through the GifLoader task, then
 * plays or pauses it. Tapping a still image opens the gallery activity with data for every loaded
 * item. Items are added with addItem and cleared with emptyNoRefresh, and neither call notifies
 * the view.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.basv.gifmoviewview.widget.GifMovieView;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.Application;
import com.veldaro.sports.R;
import com.veldaro.sports.TenPicDetailActivity;
import com.veldaro.sports.TenPicGalleryActivity;
import com.veldaro.sports.dao.DaoMaster;
import com.veldaro.sports.dao.DaoSession;
import com.veldaro.sports.dao.LikeInfo;
import com.veldaro.sports.dao.LikeInfoDao;
import com.veldaro.sports.models.TenPicItem;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.SuboStringRequest;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;
import com.veldaro.sports.widgets.ResizableImageView;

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
import java.util.ArrayList;
import java.util.List;

public class TenPicAdapter extends BaseAdapter{

    private Context context;
    /**
     * Starts empty and is filled only through addItem; getCount, getItem and the gallery click all
     * read this same list.
     */
    private List<TenPicItem> itemList = new ArrayList<TenPicItem>();
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Shows the same placeholder drawable while loading, for an empty URI and on failure. Decoded
     * images are cached in memory and on disk in RGB_565, which uses two bytes per pixel instead
     * of the four of ARGB_8888.
     */
    private DisplayImageOptions options;
    private LayoutInflater mLayoutInflater;
    /**
     * One listener is shared by every row's share button; it tells rows apart through the
     * CustomTag set on each button.
     */
    private View.OnClickListener onShareClickListener;
    
    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private LikeInfoDao likeInfoDao;
    
    public TenPicAdapter(Context context, View.OnClickListener listener){
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        onShareClickListener = listener;
        options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.item_list_header)
            .showImageForEmptyUri(R.drawable.item_list_header)
            .showImageOnFail(R.drawable.item_list_header)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
        // Opens the "team-favs-db" database for writing, for the adapter's whole life; every dig
        // and bury query below goes through the likeInfoDao built from it.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "team-favs-db", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        likeInfoDao = daoSession.getLikeInfoDao();
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public TenPicItem getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever items are cleared or reordered.
        return position;
    }

    /**
     * Carries one row's item sid, text, image sid and source on its share button, so the single
     * share listener can read which item was tapped.
     */
    public class CustomTag {
        public String sid, content, imgSid, from;

        public CustomTag(String sid, String content, String imgSid, String from){
            this.sid = sid;
            this.content = content;
            this.imgSid = imgSid;
            this.from = from;
        }
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first use of a row view inflates it and caches its child views in a ViewHolder tag;
        // recycled views reuse that holder.
        if(null == convertView){
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_ten_pic_list, parent, false);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.info = (TextView) convertView.findViewById(R.id.info);
            holder.imageContainer = (RelativeLayout) convertView.findViewById(R.id.image);
            holder.gifLoading = (ProgressBar) convertView.findViewById(R.id.gif_loading);
            holder.digBtn = (BootstrapButton) convertView.findViewById(R.id.digbtn);
            holder.buryBtn = (BootstrapButton) convertView.findViewById(R.id.burybtn);
            holder.postBtn = (BootstrapButton) convertView.findViewById(R.id.commbtn);
            holder.shareBtn = (BootstrapButton) convertView.findViewById(R.id.sharebtn);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        
        final TenPicItem item = itemList.get(position);
        holder.desc.setText(item.content);
        // The info line shows item.dig followed by item.postnum, each with a fixed label.
        holder.info.setText(item.dig + "个赞 • " + item.postnum + "条评论");
        // Button colours are recomputed from the database on every bind rather than carried over
        // from the recycled view.
        refreshDigBuryBtn(item, holder);
        holder.postBtn.setText("评论(" + item.postnum + ")");
        
        // A final copy so the click listeners below can reach this row's holder.
        final ViewHolder holder1 = holder;
        holder.digBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Looks up the single LikeInfo row for this sid with type tenPic. A dig rewrites
                // an existing row to is_like 1 and vs_info 1, so an earlier bury stored on that
                // row turns into a dig.
                LikeInfo likeInfo = likeInfoDao.queryBuilder()
                    .where(LikeInfoDao.Properties.Res_sid.eq(item.sid), LikeInfoDao.Properties.Res_type.eq("tenPic"))
                    .unique();
                if(likeInfo != null){
                    likeInfo.setIs_like(1);
                    likeInfo.setVs_info(1);
                    likeInfoDao.update(likeInfo);
                }
                else {
                    // With no row yet for this sid, a fresh tenPic row is inserted.
                    likeInfoDao.insert(new LikeInfo(null, "tenPic", item.sid, 1, 1, 0));
                }
                // The local row is written in every case, but the server request is sent only when
                // Application.verified is set; refreshDigBuryBtn then repaints from the stored
                // row.
                if(Application.verified) requestLikeTenPic(item.sid, true);
                refreshDigBuryBtn(item, holder1);
            }
        });
        holder.buryBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                LikeInfo likeInfo = likeInfoDao.queryBuilder()
                    .where(LikeInfoDao.Properties.Res_sid.eq(item.sid), LikeInfoDao.Properties.Res_type.eq("tenPic"))
                    .unique();
                // Bury mirrors dig on the same row but sets vs_info to 2, so digging and then
                // burying flips one record instead of keeping two.
                if(likeInfo != null){
                    likeInfo.setIs_like(1);
                    likeInfo.setVs_info(2);
                    likeInfoDao.update(likeInfo);
                }
                else {
                    likeInfoDao.insert(new LikeInfo(null, "tenPic", item.sid, 2, 1, 0));
                }
                if(Application.verified) requestLikeTenPic(item.sid, false);
                refreshDigBuryBtn(item, holder1);
            }
        });
        
        // The share data rides on the button's tag because one share listener serves every row.
        holder.shareBtn.setTag(new CustomTag(item.sid, item.content, item.img.sid, item.from));
        holder.shareBtn.setOnClickListener(onShareClickListener);
        holder.postBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Opens the detail screen for this item, passing its sid together with
                // extraIsComment set to true.
                Intent in = new Intent(TenPicAdapter.this.context, TenPicDetailActivity.class);
                in.putExtra("extraSid", item.sid);
                in.putExtra("extraIsComment", true);
                TenPicAdapter.this.context.startActivity(in);
            }
        });
        
        // The container is cleared and refilled on every bind, so a recycled row never keeps the
        // previous item's image or GIF view. Afterwards child 0 is the thumbnail and child 1 is
        // the play icon.
        holder.imageContainer.removeAllViews();
        holder.image = new ResizableImageView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams giflp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        giflp.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.gifClick = new ImageView(context);
        holder.gifClick.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_gif));
        holder.gifClick.setScaleType(ImageView.ScaleType.MATRIX);
        holder.imageContainer.addView(holder.image, lp);
        holder.imageContainer.addView(holder.gifClick, giflp);
        
        // The thumbnail always loads first, even for GIFs; the animation is fetched only when the
        // user taps.
        imageLoader.displayImage(ZbbUtils.getCircleDetailThumbUrlByImgId(item.img.sid), holder.image, options);
        
        // GIF rows show the play icon and toggle playback on tap; other rows hide the icon and
        // open the gallery on tap.
        if(item.img.extension.equals("gif")){
            holder.gifClick.setVisibility(View.VISIBLE);
            holder.imageContainer.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    // The play icon's visibility holds the state: visible means this tap should
                    // start or resume playback, and hidden means it should pause.
                    if(holder1.gifClick.isShown()){
                        //hide play gif icon and load gif
                        holder1.gifClick.setVisibility(View.INVISIBLE);
                        
                        // Once a GifMovieView has been inserted at index 1, it pushes the play
                        // icon to index 2, so this check tells a first start from a later one. For
                        // example, the first tap inserts the view and starts loading, the second
                        // tap shows the icon and pauses, and the third tap hides the icon and
                        // toggles playback back on.
                        if(holder1.imageContainer.getChildAt(1) instanceof GifMovieView){
                            GifMovieView gifView = (GifMovieView)holder1.imageContainer.getChildAt(1);
                            gifView.setPaused(gifView.isPaused() ? false : true);
                        }else{
                            GifMovieView gifView = new GifMovieView(context);
                            
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.micro_wrapper_side_padding);
                            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            // Keeps the GIF area at least this tall while the file is still
                            // downloading.
                            gifView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.circle_multi_detail_height));
                            
                            // Passes 0 as idx, so the cached file for this item is named
                            // GIF_<sid>_0.gif; the loader hides the thumbnail once the Movie
                            // decodes.
                            GifLoader gl = new GifLoader(gifView, 0, item.img.sid, holder1.gifLoading, holder1.image);
                            gl.execute(ZbbUtils.getNativeNewsImgRes(item.img.sid, item.img.extension));
                            // Inserted at index 1, between the thumbnail and the play icon.
                            holder1.imageContainer.addView(gifView, 1, lp);
                        }
                    }
                    else{
                        //show play gif icon and toggle gif pause
                        holder1.gifClick.setVisibility(View.VISIBLE);
                        
                        // Toggles the existing GIF view's pause state, matching the play icon that
                        // was just shown again.
                        if(holder1.imageContainer.getChildAt(1) instanceof GifMovieView){
                            GifMovieView gifView = (GifMovieView)holder1.imageContainer.getChildAt(1);
                            gifView.setPaused(gifView.isPaused() ? false : true);
                        }
                    }
                }
            });
        }else{
            holder.gifClick.setVisibility(View.INVISIBLE);
            holder.imageContainer.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    // Builds seven parallel lists over every loaded item, so index i in each list
                    // describes the same post. The tapped row's position goes in as extraCurPos;
                    // tapping the third row, for example, sends 2 along with lists of full length.
                    ArrayList<String> imgSidArr = new ArrayList<String>();
                    ArrayList<String> sidArr = new ArrayList<String>();
                    ArrayList<String> imgExtArr = new ArrayList<String>();
                    ArrayList<String> imgDescArr = new ArrayList<String>();
                    ArrayList<Integer> imgPosArr = new ArrayList<Integer>();
                    ArrayList<Integer> imgLikeNumArr = new ArrayList<Integer>();
                    ArrayList<Integer> imgPostNumArr = new ArrayList<Integer>();
                    for(int i = 0; i < itemList.size(); i ++){
                        imgSidArr.add(itemList.get(i).img.sid);
                        sidArr.add(itemList.get(i).sid);
                        imgExtArr.add(itemList.get(i).img.extension);
                        imgDescArr.add(itemList.get(i).content);
                        imgPosArr.add(itemList.get(i).pos);
                        imgLikeNumArr.add(itemList.get(i).dig);
                        imgPostNumArr.add(itemList.get(i).postnum);
                    }
                    Intent in = new Intent(TenPicAdapter.this.context, TenPicGalleryActivity.class);
                    // extraSid is sent empty, while the item sids travel in extraSidArr.
                    in.putExtra("extraSid", "");
                    in.putStringArrayListExtra("extraSidArr", sidArr);
                    in.putStringArrayListExtra("extraImgSidArr", imgSidArr);
                    in.putStringArrayListExtra("extraImgExtArr", imgExtArr);
                    in.putStringArrayListExtra("extraImgDescArr", imgDescArr);
                    in.putIntegerArrayListExtra("extraImgPos", imgPosArr);
                    in.putIntegerArrayListExtra("extraLikeNumArr", imgLikeNumArr);
                    in.putIntegerArrayListExtra("extraPostNumArr", imgPostNumArr);
                    in.putExtra("extraCurPos", position);
                    TenPicAdapter.this.context.startActivity(in);
                }
            });
        }
        
        return convertView;
    }
    
    /**
     * Sends the dig or bury as a GET whose path carries the sid and the boolean; for example, sid
     * "a1" with isLike true appends /sid/a1/isLike/true to TEN_PIC_LIKE_URL. Both listeners are
     * empty, so the response never changes local state or the buttons.
     */
    protected void requestLikeTenPic(String sid, boolean isLike){
        SuboStringRequest jsonObjReq = new SuboStringRequest(context, Method.GET, 
                Config.TEN_PIC_LIKE_URL + "/sid/" + sid + "/isLike/" + isLike,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String content){
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

        // The request runs on the application's shared Volley queue.
        Application.getLastInstance().addToRequestQueue(jsonObjReq);
    }
    
    /**
     * Sets isDig and isBury from the stored rows and then repaints the buttons. A row with vs_info
     * 1 and is_like 1 styles dig as danger and leaves bury default; vs_info 2 with is_like 1
     * styles bury as primary and leaves dig default. No row, or is_like 0, leaves both default.
     */
    private void refreshDigBuryBtn(TenPicItem item, ViewHolder holder){
        LikeInfo digInfo = likeInfoDao.queryBuilder()
                .where(LikeInfoDao.Properties.Res_sid.eq(item.sid), LikeInfoDao.Properties.Res_type.eq("tenPic"), LikeInfoDao.Properties.Vs_info.eq(1))
                .unique();
        LikeInfo buryInfo = likeInfoDao.queryBuilder()
                .where(LikeInfoDao.Properties.Res_sid.eq(item.sid), LikeInfoDao.Properties.Res_type.eq("tenPic"), LikeInfoDao.Properties.Vs_info.eq(2))
                .unique();
        if(digInfo != null){
            if(digInfo.getIs_like() == 0){
                item.isDig = false;
            }
            else {
                item.isDig = true;
            }
        }
        else {
            item.isDig = false;
        }
        if(buryInfo != null){
            if(buryInfo.getIs_like() == 0){
                item.isBury = false;
            }
            else {
                item.isBury = true;
            }
        }
        else {
            item.isBury = false;
        }
        
        if(item.isDig) holder.digBtn.setBootstrapType("danger");
        else holder.digBtn.setBootstrapType("default");
        
        if(item.isBury) holder.buryBtn.setBootstrapType("primary");
        else holder.buryBtn.setBootstrapType("default");
    }
    
    /**
     * Clears without calling notifyDataSetChanged, so the view keeps showing the old rows until
     * that call is made.
     */
    public void emptyNoRefresh(){
        itemList.clear();
    }
    
    /**
     * Does not notify either, so a batch of additions can be followed by a single
     * notifyDataSetChanged.
     */
    public void addItem(TenPicItem item){
        itemList.add(item);
    }
    
    class ViewHolder{
        public TextView desc;
        public TextView info;
        public RelativeLayout imageContainer;
        public BootstrapButton digBtn;
        public BootstrapButton buryBtn;
        public BootstrapButton postBtn;
        public BootstrapButton shareBtn;
        
        public ImageView image;
        public ImageView gifClick;
        public ProgressBar gifLoading;
    }

    /**
     * Fetches and decodes one GIF off the UI thread. doInBackground always returns null, and the
     * decoded Movie reaches onPostExecute through gifMovie.
     */
    private class GifLoader extends AsyncTask<String, Void, String>{
        private static final String TAG = "GifLoader";
        
        private GifMovieView gifView;
        private int idx;
        private String sid;
        private Movie gifMovie;
        private ProgressBar gifLoading;
        private ImageView thumb;
        
        public GifLoader(GifMovieView gifView, int idx, String sid, ProgressBar gifLoading, 
                ImageView thumb){
            this.gifView = gifView;
            this.idx = idx;
            this.sid = sid;
            this.gifLoading = gifLoading;
            this.thumb = thumb;
        }
        
        /*
         * downloads the gif into the public pictures directory if it is not there yet,
         * then decodes it as a Movie
         */
        @Override
        protected String doInBackground(String... url){
            int count;
            String fileName;
            File path, storage;
            try{
                path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES);
                // For example, sid "x9" with idx 0 gives GIF_x9_0.gif; if a file with this name
                // already exists, the download is skipped entirely.
                fileName = "GIF_" + sid + "_" + idx + ".gif";
                storage = new File(path, fileName);
                
                if(!storage.exists()){
                    //download file and store first!
                    if(!path.exists()){
                        path.mkdirs();
                    }
                    URL gifURL = new URL(url[0]);
                    URLConnection connection = gifURL.openConnection();
                    connection.connect();
                    connection.getContentLength();
                    
                    // Writes to a .part file and renames it only after the whole body is copied,
                    // so an interrupted download never leaves a file that passes the exists check.
                    File part = new File(path, fileName + ".part");
                    InputStream input = null;
                    OutputStream output = null;
                    try {
                        input = new BufferedInputStream(gifURL.openStream());
                        Utils.printLog(TAG, "file pos<>>>>>>" + storage);
                        output = new FileOutputStream(part);
                        // Copies in 1024-byte chunks until read returns -1 at the end of the
                        // stream.
                        byte data[] = new byte[1024];
                        long total = 0;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            output.write(data, 0, count);
                        }
                        output.flush();
                        output.close();
                        // Nulled after a successful close so the finally block does not close it a
                        // second time.
                        output = null;
                    } finally {
                        if(output != null) try { output.close(); } catch(IOException ignored){}
                        if(input != null) try { input.close(); } catch(IOException ignored){}
                    }
                    // If the rename fails, the partial file is deleted and the IOException falls
                    // through to the catch below, leaving gifMovie null.
                    if(!part.renameTo(storage)){
                        part.delete();
                        throw new IOException("could not rename " + part);
                    }
                    
                    InputStream is = null;
                    // The buffer size and the mark limit are equal, so a reset back to the start
                    // stays valid while up to that many bytes have been read.
                    try {
                        is = new BufferedInputStream(new FileInputStream(storage), 6291456);
                        is.mark(6291456);    
                    } catch(FileNotFoundException e){
                        e.printStackTrace();
                    }
                    
                    try {
                        gifMovie = Movie.decodeStream(is);
                    } finally {
                        if(is != null) is.close();
                    }
                    return null;
                }
                else{
                    //already exists
                    Utils.printLog(TAG, storage.getPath() + " exist !!");
                    
                    // For an already cached file, decodes straight from the stored copy and closes
                    // the stream even if decoding throws.
                    InputStream is = new FileInputStream(storage);
                    try {
                        gifMovie = Movie.decodeStream(is);
                    } finally {
                        is.close();
                    }
                }
            } catch (MalformedURLException e) {
                // Failures are only logged; gifMovie stays null, and onPostExecute then leaves the
                // thumbnail showing.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            return null;
        }
        
        @Override
        protected void onPostExecute(String result){
            // The spinner is hidden in every case; the thumbnail is hidden and the animation set
            // only when decoding produced a Movie.
            gifLoading.setVisibility(View.INVISIBLE);
            if(gifMovie != null){
                thumb.setVisibility(View.INVISIBLE);
                gifView.setMovie(gifMovie);
            }
        }
        
        /**
         * Runs on the UI thread before the background work and shows the row's spinner.
         */
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            gifLoading.setVisibility(View.VISIBLE);
        }
    }

}
