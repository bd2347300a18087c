/*
 * Lists players to be rated. Each row shows the name, the description, the subinfo in parentheses,
 * the average score, the number of raters, a photo and a rate button. The constructor builds image
 * options that show one placeholder while loading, for an empty URI and on failure, and that cache
 * images in memory and on disk. Every rate button shares the one click listener from the
 * constructor. Each bind attaches a CustomTag with the row's identifiers, so the listener can tell
 * which player was tapped. setRows replaces the data without refreshing.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.R;
import com.veldaro.sports.models.MatchRatingPlayer;

import java.util.ArrayList;
import java.util.List;

public class RatingPlayerAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<MatchRatingPlayer> rows = new ArrayList<MatchRatingPlayer>();
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private View.OnClickListener onRateBtnClickListener;

    public RatingPlayerAdapter(Context context, View.OnClickListener onRateBtnClickListener) {
        this.onRateBtnClickListener = onRateBtnClickListener;
        mLayoutInflater = LayoutInflater.from(context);
        // RGB_565 uses two bytes per pixel instead of four, halving bitmap memory at the cost of
        // alpha. considerExifParams makes the loader honor EXIF orientation.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.soda_nophoto)
                .showImageForEmptyUri(R.drawable.soda_nophoto).showImageOnFail(R.drawable.soda_nophoto)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public MatchRatingPlayer getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setRows(List<MatchRatingPlayer> rows) {
        this.rows = rows;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.player_rating_list_item, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.subinfo = (TextView) convertView.findViewById(R.id.subinfo);
            holder.ratingCnt = (TextView) convertView.findViewById(R.id.rating_count);
            holder.rating = (TextView) convertView.findViewById(R.id.rating);
            holder.photo = (ImageView) convertView.findViewById(R.id.photo);
            holder.ratebtn = (BootstrapButton) convertView.findViewById(R.id.ratebtn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MatchRatingPlayer item = getItem(position);
        holder.name.setText(item.name);
        holder.desc.setText(item.desc);
        holder.subinfo.setText("(" + item.subinfo + ")");
        // A zero count gets fixed text, so the average below never divides by zero.
        if (item.rating_count.intValue() == 0) {
            holder.rating.setText("★0.0分");
            holder.ratingCnt.setText("/" + item.rating_count + "人参与");
        } else {
            // The average is a float quotient appended as text. For example, sum 17 over 2 raters
            // gives "★8.5分", but 10 over 3 gives "★3.3333333分".
            holder.rating.setText("★" + (item.rating_sum.floatValue() / item.rating_count.intValue()) + "分");
            holder.ratingCnt.setText("/" + item.rating_count + "人参与");
        }
        imageLoader.displayImage(item.photo, holder.photo, options);
        // A user who has already rated sees their own score; anyone else sees a prompt to rate.
        if (item.is_rating) {
            holder.ratebtn.setText("我的评分:" + item.my_rating);
        } else {
            holder.ratebtn.setText("我要评分");
        }
        // The listener and tag are set on every bind, because a reused button must report the
        // player of its current row.
        holder.ratebtn.setOnClickListener(onRateBtnClickListener);
        CustomTag tag = new CustomTag();
        tag.pname = item.name;
        tag.playerId = item.id;
        tag.type = item.type;
        tag.pid = item.pid;
        holder.ratebtn.setTag(tag);
        return convertView;
    }

    /**
     * Carries what the rate click needs, namely the player's name, id, type and pid, since the
     * shared listener sees only the button.
     */
    public class CustomTag {
        public String pname;
        public String type;
        public Integer playerId;
        public Integer pid;
    }

    public class ViewHolder {
        public TextView name;
        public TextView desc;
        public TextView subinfo;
        public TextView ratingCnt;
        public TextView rating;
        public ImageView photo;
        public BootstrapButton ratebtn;
    }

}
