/*
 * Backs a list of albums, where each row shows a name and a thumbnail. setPhotoList replaces the
 * rows and rebuilds a parallel list of id strings. addItem and addFirstItem check that id list and
 * skip any album whose id is already present. Neither of them refreshes the view, so callers must
 * call notifyDataSetChanged afterwards. getView reuses rows through a ViewHolder stored as the
 * view's tag. Thumbnails are requested from the image loader only when a utility check allows it;
 * otherwise they are shown only if already on disk, with a placeholder as the fallback.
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
import com.veldaro.sports.models.SportAlbum;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class PhotoListAdapter extends BaseAdapter {

    private static final String TAG = "PhotoListAdapter";

    private LayoutInflater mLayoutInflater;

    private Context mContext;

    /**
     * addFirstItem casts this field to LinkedList, so it must hold a LinkedList whenever that
     * method is called.
     */
    private List<SportAlbum> photoList = new LinkedList<SportAlbum>();

    /**
     * Holds each album id as a string and is kept in step with photoList; it is used only for
     * duplicate checks.
     */
    private List<String> photoIdList = new LinkedList<String>();

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    @Override
    public int getCount() {
        return photoList.size();
    }

    @Override
    public Object getItem(int position) {
        return photoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is narrowed through intValue before being returned as a long.
        return photoList.get(position).getId().intValue();
    }

    /**
     * The caller's list becomes the backing list itself, so later addItem or empty calls change
     * that same list.
     */
    public void setPhotoList(List<SportAlbum> List) {
        this.photoList = List;
        photoIdList.clear();
        for (SportAlbum sp : List) {
            photoIdList.add(String.valueOf(sp.getId()));
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // The inflater and context are taken from the parent on the first call; mContext is also
        // needed by the thumbnail check below.
        if (mLayoutInflater == null) {
            mContext = parent.getContext();
            mLayoutInflater = LayoutInflater.from(mContext);
        }
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = mLayoutInflater.inflate(R.layout.biz_pics_list_item, parent, false);

            viewHolder.thumbImage = (ImageView) convertView.findViewById(R.id.photo);
            viewHolder.itemName = (TextView) convertView.findViewById(R.id.photo_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SportAlbum sPhoto = photoList.get(position);

        viewHolder.itemName.setText(sPhoto.getName());

        // When thumbnail loading is allowed, the loader is always asked for the image. Otherwise
        // the image is displayed only if the disk cache already has a file for its URL.
        if (ZbbUtils.isLoadingThumbImg(mContext)) {
            viewHolder.thumbImage.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLoader.displayImage(ZbbUtils.getPhotoThumbUrlByImgId(sPhoto.getThumbSid()),
                    viewHolder.thumbImage, options);
        } else {
            File thumb = DiskCacheUtils.findInCache(
                    ZbbUtils.getPhotoThumbUrlByImgId(sPhoto.getThumbSid()),
                    imageLoader.getDiskCache());
            Utils.printLog(TAG, "thumb != null >> " + (thumb != null));
            if (thumb != null) {
                viewHolder.thumbImage.setScaleType(ImageView.ScaleType.FIT_XY);
                imageLoader.displayImage(ZbbUtils.getPhotoThumbUrlByImgId(sPhoto.getThumbSid()),
                        viewHolder.thumbImage, options);
            } else {
                // The scale type is set on every bind because rows are reused. The placeholder is
                // centered rather than stretched like real thumbnails.
                viewHolder.thumbImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                viewHolder.thumbImage.setImageResource(R.drawable.item_list_header);
            }
        }

        return convertView;
    }

    public final class ViewHolder {
        public TextView itemName;
        public ImageView thumbImage;
    }

    public void addItem(SportAlbum sp) {
        // A duplicate id is ignored silently; the list is not refreshed here.
        if (!photoIdList.contains(String.valueOf(sp.getId()))) {
            photoList.add(sp);
            photoIdList.add(String.valueOf(sp.getId()));
        }
    }

    public void empty() {
        photoList.clear();
        photoIdList.clear();

        notifyDataSetChanged();
    }

    /**
     * Clears both lists without notifying, for callers that refill before refreshing.
     */
    public void emptyNoRefresh() {
        photoList.clear();
        photoIdList.clear();
    }

    /**
     * The id goes to the end of photoIdList even though the album goes first; that list only
     * answers contains checks, so its order does not matter.
     */
    public void addFirstItem(SportAlbum sp) {
        if (!photoIdList.contains(String.valueOf(sp.getId()))) {
            ((LinkedList<SportAlbum>) photoList).addFirst(sp);
            photoIdList.add(String.valueOf(sp.getId()));
        }
    }

}
