package com.veldaro.sports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.R;
import com.veldaro.sports.models.SportAlbum;
import com.veldaro.sports.utils.ZbbUtils;

import java.util.List;

/**
 * Grid adapter of the old photo page (SportPhotoLowVersionFragment): one cell per album, its
 * thumbnail and name, as AlbumCard shows them.
 */
public class PhotoGridAdapter extends ArrayAdapter<SportAlbum> {

    private ImageLoader imageLoader = ImageLoader.getInstance();

    public PhotoGridAdapter(Context context, List<SportAlbum> albums) {
        super(context, R.layout.biz_pics_list_item, albums);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.biz_pics_list_item, parent, false);
        }
        SportAlbum album = getItem(position);
        ImageView thumb = (ImageView) convertView.findViewById(R.id.photo);
        ((TextView) convertView.findViewById(R.id.photo_title)).setText(album.getName());
        if (ZbbUtils.isLoadingThumbImg(getContext())) {
            imageLoader.displayImage(ZbbUtils.getPhotoThumbUrlByImgId(album.getThumbSid()), thumb);
        } else {
            thumb.setImageResource(R.drawable.item_list_header);
        }
        return convertView;
    }
}
