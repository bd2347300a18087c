package com.veldaro.sports.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaro.sports.Application;
import com.veldaro.sports.R;
import com.veldaro.sports.models.VideoHistory;

/**
 * The favourite videos of VideoHistoryFragment: thumbnail and title.
 */
public class FavVideoAdapter extends RecyclerArrayAdapter<VideoHistory, FavVideoAdapter.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.card_fav_video_view, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        VideoHistory history = getItem(i);
        viewHolder.title.setText(history.getTitle());
        Application.getImageLoader().displayImage(history.getThumbUrl(), viewHolder.thumbnail);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView title;

        public ViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            title = (TextView) view.findViewById(R.id.title);
        }
    }
}
