/*
 * Lists saved news items as cards that show a title and a thumbnail, in a RecyclerView. A long
 * press opens a confirmation dialog, and only the positive button passes the item to the
 * MyOnItemLongClickListener given to the constructor, so removing the item is left to that
 * listener.
 */
package com.veldaro.sports.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.R;
import com.veldaro.sports.dao.NewsInfo;
import com.veldaro.sports.utils.ZbbUtils;

/**
 * Items are NewsInfo objects held by RecyclerArrayAdapter; the long-press listener is stored at
 * construction and used for every row.
 */
public class NewsCollectAdapter extends RecyclerArrayAdapter<NewsInfo, NewsCollectAdapter.ViewHolder> {
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private Context cxt;
    private MyOnItemLongClickListener myOnItemLongClickListener;

    public NewsCollectAdapter(Context c,MyOnItemLongClickListener m) {
        super();
        myOnItemLongClickListener=m;
        cxt = c;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.item_list_header)
                .showImageForEmptyUri(R.drawable.item_list_header)
                .showImageOnFail(R.drawable.item_list_header).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true).build();
        imageLoader= ImageLoader.getInstance();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(cxt).inflate(R.layout.card_fav_video_view, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final NewsInfo newsInfo= getItem(i);
        viewHolder.tv_title.setText(newsInfo.getTitle());
        // The thumbnail URL is built from the item's image id by ZbbUtils.getNewsThumbUrlByImgId;
        // the options show the header drawable while loading, on empty URI and on failure.
        imageLoader.displayImage(ZbbUtils.getNewsThumbUrlByImgId(newsInfo.getImgsid()),viewHolder.img_coverimg,options);
        // The listener is replaced on each bind and captures this row's newsInfo, so the dialog
        // always acts on the item currently shown.
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                    new AlertDialog.Builder(cxt).setMessage("取消收藏").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        // The negative button has no action of its own; pressing it only closes
                        // the dialog.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                                myOnItemLongClickListener.onItemLongClick(newsInfo);
                        }
                    }).show();
                // Returns false, so the long click is reported as not consumed even though the
                // dialog has been shown.
                return false;
            }
        });
    }

    public  static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img_coverimg;
        public TextView tv_title;

        public ViewHolder(View view) {
            super(view);
            img_coverimg = (ImageView) view.findViewById(R.id.thumbnail);
            tv_title = (TextView) view.findViewById(R.id.title);
        }
    }

    /**
     * Implemented by the owner of the list; called with the item only after the user confirms the
     * dialog.
     */
    public interface MyOnItemLongClickListener{
        void onItemLongClick(NewsInfo news);
    }

}
