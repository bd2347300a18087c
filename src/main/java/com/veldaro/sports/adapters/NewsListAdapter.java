/*
 * Backs a ListView of GameNews entries kept in an internal list that callers fill through addItem
 * and empty through emptyNoRefresh. getView reuses recycled rows by keeping a ViewHolder in the
 * view's tag, then sets the title, a comment count line, the modification time and a thumbnail.
 * Neither addItem nor emptyNoRefresh calls notifyDataSetChanged, so the caller must do so after
 * changing the list.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.veldaro.sports.R;
import com.veldaro.sports.models.GameNews;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class NewsListAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    /**
     * The only data source for getCount, getItem and getView; positions index straight into it.
     */
    private List<GameNews> gNewsList = new LinkedList<GameNews>();
    private Context mContext;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private static final String TAG = "NewsListAdapter";

    /**
     * Caches the row's child views so that findViewById runs only when a row is first inflated.
     */
    public final class ViewHolder{
        public TextView artTitle;
        public TextView artModtime;
        public TextView artCommCount;
        public ImageView itemImg;
    }

    public NewsListAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.item_list_header)
                .showImageForEmptyUri(R.drawable.item_list_header)
                .showImageOnFail(R.drawable.item_list_header).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    /**
     * Clears the items without notifying the ListView; until notifyDataSetChanged is called the
     * view may still ask for positions that no longer exist.
     */
    public void emptyNoRefresh() {
        gNewsList.clear();
    }

    @Override
    public int getCount() {
        return gNewsList.size();
    }

    @Override
    public GameNews getItem(int pos) {
        return gNewsList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The id is the position itself, so ids change whenever items are added or removed before
        // a row.
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available: inflate one and store its holder
        // as the tag; otherwise the tag set here is read back.
        if(convertView == null){
            viewHolder=new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_news_list,parent,false);
            viewHolder.artTitle = ((TextView) convertView.findViewById(R.id.title));
            viewHolder.artModtime = ((TextView) convertView.findViewById(R.id.modtime));
            viewHolder.artCommCount = ((TextView) convertView.findViewById(R.id.comm_count));
            viewHolder.itemImg = (ImageView) convertView.findViewById(R.id.thumb_img);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        GameNews gameNews = gNewsList.get(position);
        viewHolder.artTitle.setText(gameNews.getTitle());
        // The count is put into a fixed label, so an item with 5 comments shows "评论 5".
        viewHolder.artCommCount.setText(String.format("评论 %d",gameNews.getCommCount()));
        // getModtimeSrc must not be null, because intValue is called on it. A zero or negative
        // value clears the modtime text.
        if (gameNews.getModtimeSrc().intValue() > 0) {
            viewHolder.artModtime.setText(gameNews.getModtime());
        } else {
            viewHolder.artModtime.setText("");
        }
        // A null or empty thumb id hides the image view entirely; otherwise the view is made
        // visible after the image is requested.
        if (gameNews.getThumbId() != null && !gameNews.getThumbId().equals("")) {
            // When ZbbUtils.isLoadingThumbImg returns false, only images already in the disk cache
            // are shown and others get the placeholder, so no network fetch is started.
            if(ZbbUtils.isLoadingThumbImg(mContext)){
                imageLoader.displayImage(ZbbUtils.getNewsThumbUrlByImgId(gameNews.getThumbId()), viewHolder.itemImg, options);
            }else{
                File thumb = DiskCacheUtils.findInCache(ZbbUtils.getNewsThumbUrlByImgId(gameNews.getThumbId()), imageLoader.getDiskCache());
                Utils.printLog(TAG, "thumb != null >> "+(thumb != null));
                if(thumb != null){
                    imageLoader.displayImage(ZbbUtils.getNewsThumbUrlByImgId(gameNews.getThumbId()), viewHolder.itemImg, options);
                }else{
                    viewHolder.itemImg.setImageResource(R.drawable.item_list_header);
                }
            }
            viewHolder.itemImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemImg.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Appends at the end without notifying the ListView; see emptyNoRefresh.
     */
    public void addItem(GameNews gameNews){
        gNewsList.add(gameNews);
    }
}
