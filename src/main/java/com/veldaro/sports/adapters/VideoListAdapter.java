/*
 * Binds a list of NewVideo items to list rows. Each row is either an ad placeholder or a normal
 * row with title, update time, duration, thumbnail, an optional rank number and a source-site
 * icon. Items arrive one at a time through add, which drops repeats by id, or as a whole list
 * through setVideoHighData. clear empties both the list and the id record. getView recycles rows
 * through a ViewHolder kept as the view tag and fills each row from the item at its position,
 * loading thumbnails through the shared ImageLoader with one set of display options.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.veldaro.sports.R;
import com.veldaro.sports.models.NewVideo;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 视频列表
 */
public class VideoListAdapter extends BaseAdapter {
    private static final String TAG = "VideoListAdapter";
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Rows in display order; getCount, getItem, getItemId and getView all read from this list by
     * position.
     */
    private List<NewVideo> gList = new LinkedList<NewVideo>();
    /**
     * Ids of the items accepted by add, stored as strings, so add can reject an item whose id is
     * already present.
     */
    private ArrayList<String> videoIds = new ArrayList<String>();
    private int lastIdx = 0;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once in init. It shows the list header drawable while loading, for an empty URI and on
     * failure, and caches images both in memory and on disk.
     */
    private DisplayImageOptions options;
    /**
     * When true, getView shows a 1-based rank number on each normal row.
     */
    private boolean isRank;

    /**
     * Plain list without rank numbers.
     */
    public VideoListAdapter(Context context) {
        super();
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        isRank = false;
        init();
    }

    /**
     * Set isRank to true for a ranking list that numbers its rows.
     */
    public VideoListAdapter(Context context, boolean isRank) {
        super();
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.isRank = isRank;
        init();
    }

    private void init() {
        // ImageLoader Default Set
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.item_list_header) //加载图片时的图片
                .showImageForEmptyUri(R.drawable.item_list_header)//没有图片资源时的默认图片
                .showImageOnFail(R.drawable.item_list_header) //加载失败时的图片
                .cacheInMemory(true) //启用内存缓存
                .cacheOnDisk(true) //启用外存缓存
                .considerExifParams(true) //考虑EXIF参数
                .build();//构建完成
    }


    public void clear() {
        gList.clear();
        videoIds.clear();
    }

    public int getCount() {
        return gList.size();
    }

    public NewVideo getItem(int pos) {
        return gList.get(pos);
    }

    public long getItemId(int pos) {
        // The row id is the video's own id field, widened to long.
        return gList.get(pos).id;
    }

    /**
     * Replaces the list reference with the caller's list rather than copying it, so getView and
     * later add calls read and append to that same list object.
     */
    public void setVideoHighData(List<NewVideo> result) {
        gList = result;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated without being attached to parent, since the ListView attaches it,
        // and its child views are looked up once and kept in the holder. A recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_list_video, parent,
                    false);
            holder.itemTitle = (TextView) convertView.findViewById(R.id.infor_item_title);
            holder.itemDuration = (TextView) convertView.findViewById(R.id.duration);
            holder.itemComment = (TextView) convertView.findViewById(R.id.infor_item_comment);
            holder.itemImg = (ImageView) convertView.findViewById(R.id.infor_item_img);
            holder.itemRank = (TextView) convertView.findViewById(R.id.ic_mark_rank_txt);
            holder.img_origin = (ImageView) convertView.findViewById(R.id.video_origin);
            holder.normalLayout = (RelativeLayout) convertView.findViewById(R.id.normal_item);
            holder.adLayout = (RelativeLayout) convertView.findViewById(R.id.bd_layout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NewVideo gameVideo = gList.get(position);

        // A row whose name is exactly "ad" only swaps which layout is visible. The normal layout's
        // views keep whatever a recycled row last showed, but they stay hidden.
        if (gameVideo.name.equals("ad")) {
            // 显示广告
            holder.normalLayout.setVisibility(View.GONE);
            holder.adLayout.setVisibility(View.VISIBLE);
        } else {
            //显示正常视频
            holder.normalLayout.setVisibility(View.VISIBLE);
            holder.adLayout.setVisibility(View.GONE);

            holder.itemTitle.setText(gameVideo.name);//视频标题
            holder.itemComment.setText(gameVideo.modtime);//视频更新时间

            // A null or empty length hides the duration label instead of showing it blank.
            if (TextUtils.isEmpty(gameVideo.blength)) {//视频时间长度
                holder.itemDuration.setVisibility(View.GONE);
            } else {
                holder.itemDuration.setVisibility(View.VISIBLE);
                holder.itemDuration.setText(gameVideo.blength);
            }

            // When thumbnail loading is off, the image is still shown if its URL is already in the
            // disk cache, because findInCache returns the cached file or null; so only images
            // downloaded earlier appear. Otherwise the header placeholder is set explicitly, which
            // also replaces a recycled row's old picture. When loading is on, the image is
            // requested every time.
            if (!ZbbUtils.isLoadingThumbImg(mContext)) {//无图模式下是否下载了图片
                final File thumb = DiskCacheUtils.findInCache(gameVideo.mobileImgUrl, imageLoader.getDiskCache());
                Utils.printLog(TAG, "thumb != null >> " + (thumb != null));
                if (thumb != null) {
                    imageLoader.displayImage(gameVideo.mobileImgUrl, holder.itemImg, options);
                } else {
                    holder.itemImg.setImageResource(R.drawable.item_list_header);
                }
            } else {
                imageLoader.displayImage(gameVideo.mobileImgUrl, holder.itemImg, options);
            }


            if (isRank) {//排行榜里显示
                // Positions 0 to 2 get the light blue color and all later ones gray; for example
                // position 0 is labelled 1 and position 3 is labelled 4. Both branches set a color
                // because a recycled row may still carry the other one.
                if (position < 3) {
                    holder.itemRank.setTextColor(mContext.getResources().getColor(R.color.text_color_blue_light));
                } else {
                    holder.itemRank.setTextColor(mContext.getResources().getColor(R.color.text_color_gray));
                }
                holder.itemRank.setVisibility(View.VISIBLE);
                holder.itemRank.setText(String.valueOf(position + 1));
            } else {
                holder.itemRank.setVisibility(View.GONE);
            }

            //根据视频链接识别视频的站点来源
            String origin = gameVideo.defaultMobileLink;
            // The first matching host wins, and miaopai.com and weibo.com share one tag. An
            // unknown host or an empty link clears the icon.
            if (!TextUtils.isEmpty(origin)) {
                // contains matches anywhere in the link, so a link whose path or query mentions
                // one of these host names also gets that tag.
                if (origin.contains("sina.com")) {
                    holder.img_origin.setImageResource(R.drawable.tag_sina);
                } else if (origin.contains("56.com")) {
                    holder.img_origin.setImageResource(R.drawable.tag_56);
                } else if (origin.contains("letv.com")) {
                    holder.img_origin.setImageResource(R.drawable.tag_letv);
                } else if (origin.contains("qq.com")) {
                    holder.img_origin.setImageResource(R.drawable.tag_qq);
                } else if (origin.contains("youku.com")) {
                    holder.img_origin.setImageResource(R.drawable.tag_youku);
                } else if (origin.contains("pptv.com")) {
                    holder.img_origin.setImageResource(R.drawable.tag_pptv);
                } else if (origin.contains("tudou.com")) {
                    holder.img_origin.setImageResource(R.drawable.tag_tudou);
                } else if (origin.contains("ssport.com")) {
                    holder.img_origin.setImageResource(R.drawable.tag_ssport);
                } else if (origin.contains("miaopai.com") || origin.contains("weibo.com")) {
                    holder.img_origin.setImageResource(R.drawable.tag_miaopai);
                } else if (origin.contains("huya.com")) {
                    holder.img_origin.setImageResource(R.drawable.tag_huya);
                } else {
                    holder.img_origin.setImageBitmap(null);
                }
            } else {
                holder.img_origin.setImageBitmap(null);
            }
        }
        return convertView;
    }

    /**
     * Holds a row's child views so getView does not repeat findViewById for a recycled row.
     */
    public final class ViewHolder {
        public TextView itemTitle;
        public TextView itemDuration;
        public TextView itemComment;
        public ImageView itemImg;
        public ImageView img_origin;
        public TextView itemRank;
        public RelativeLayout normalLayout;
        public RelativeLayout adLayout;
    }

    /**
     * Appends only when the id, as text, is new. For example, adding two items with id 42 keeps
     * the first and ignores the second. contains scans the whole id list, so each add costs time
     * in proportion to the number of ids already held.
     */
    public void add(NewVideo gv) {
        if (!videoIds.contains(String.valueOf(gv.id))) {
            gList.add(gv);
            videoIds.add(String.valueOf(gv.id));
        }
    }
}
