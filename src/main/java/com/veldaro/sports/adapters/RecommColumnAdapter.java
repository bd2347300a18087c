/*
 * Shows a list of ColumnCollection rows, each with a title, brief, last-update text and cover
 * image. Rows recycle their inflated view, and a ViewHolder stored in the view's tag avoids
 * repeated findViewById calls. Covers are loaded through the shared ImageLoader only when
 * ZbbUtils.isLoadingThumbImg allows; otherwise the item_list_header drawable is shown.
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
import com.veldaro.sports.R;
import com.veldaro.sports.models.ColumnCollection;
import com.veldaro.sports.utils.ZbbUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommColumnAdapter extends BaseAdapter {
    /**
     * The list is held by reference, not copied: the caller's later changes show up on the next
     * getCount or getView. It must be non-null.
     */
    private List<ColumnCollection> columnList = new ArrayList<ColumnCollection>();
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public RecommColumnAdapter(List<ColumnCollection> columnList, Context context) {
        this.columnList = columnList;
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        // The same placeholder is used while loading, for an empty URI and on failure, and loaded
        // covers are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.item_list_header)
                .showImageForEmptyUri(R.drawable.item_list_header)
                .showImageOnFail(R.drawable.item_list_header).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public int getCount() {
        return columnList.size();
    }

    @Override
    public ColumnCollection getItem(int position) {
        return columnList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int index = position;
        ViewHolder viewHolder;
        // A holder is created once per newly inflated row; recycled rows reach the same child
        // views through the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_collection_column, parent,
                    false);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.brief = (TextView) convertView.findViewById(R.id.digest);
            viewHolder.lastUpdate = (TextView) convertView.findViewById(R.id.lastUpdate);
            viewHolder.coverImg = (ImageView) convertView.findViewById(R.id.cover_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ColumnCollection columnCollect = columnList.get(index);
        viewHolder.title.setText(columnCollect.title);
        viewHolder.brief.setText(columnCollect.brief);
        viewHolder.lastUpdate.setText(columnCollect.lastUpdate);
        // When loading is off, the placeholder is set explicitly so that a recycled row does not
        // keep the previous item's cover.
        if (ZbbUtils.isLoadingThumbImg(mContext)) {
            imageLoader.displayImage(ZbbUtils.getColumnThumbUrlByImgId(columnCollect.coverImgSid), viewHolder.coverImg,
                    options);
        } else {
            viewHolder.coverImg.setImageResource(R.drawable.item_list_header);
        }

        return convertView;
    }

    public final class ViewHolder {
        public TextView title;
        public TextView brief;
        public TextView lastUpdate;
        public ImageView coverImg;
    }

    /**
     * Only swaps the reference; notifyDataSetChanged is not called here, so the list redraws when
     * something else triggers it.
     */
    public void setColumnList(List<ColumnCollection> columnList) {
        this.columnList = columnList;
    }
}
