/*
 * Lists match report articles, each row showing a title, a comment count and, when the article has
 * a thumbnail id, an image. The list starts empty and is swapped wholesale by setGameVideos, which
 * also refreshes the view. getView reuses recycled rows but looks up the row's views again on
 * every call.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.R;
import com.veldaro.sports.models.GameNews;
import com.veldaro.sports.utils.ZbbUtils;

import java.util.LinkedList;
import java.util.List;

public class MatchReportListAdapter extends BaseAdapter {
    
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    
    private ImageLoader imageLoader = ImageLoader.getInstance();
    
    /**
     * Starts empty, so getCount returns 0 until setGameVideos supplies data.
     */
    private List<GameNews> gNewsList = new LinkedList<GameNews>();

    public MatchReportListAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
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
        return pos;
    }

    /**
     * The caller's list is kept by reference, not copied, and notifyDataSetChanged makes the list
     * redraw from it.
     */
    public void setGameVideos(List<GameNews> result) {
        gNewsList = result;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is built fresh on every call and never stored as a tag, so the three lookups
        // below run on each bind, recycled or not.
        ViewHolder viewHolder = new ViewHolder();
        
        View vi = convertView;
        if (convertView == null) {
            vi = mLayoutInflater.inflate(R.layout.match_report_normal_list_item, null);            
        }
        
        viewHolder.artTitle = (TextView) vi.findViewById(R.id.title);
        viewHolder.artCommCount = (TextView) vi.findViewById(R.id.comm_count);
        viewHolder.itemImg = (ImageView) vi.findViewById(R.id.thumb_img);

        GameNews gameNews = gNewsList.get(position);
        
        viewHolder.artTitle.setText(gameNews.getTitle());
        // The comment count is substituted for %d after a fixed prefix, so a count of 12 ends the
        // text with 12.
        viewHolder.artCommCount.setText(String.format("评论%d", gameNews.getCommCount()));
        
        // With a non-empty thumbnail id, ZbbUtils.isLoadingThumbImg decides whether the image is
        // fetched from the id-derived URL or replaced by a fixed drawable; either way the view is
        // made visible again, since a recycled row may have been set GONE.
        if (gameNews.getThumbId() != null && !gameNews.getThumbId().equals("")) {
            if (ZbbUtils.isLoadingThumbImg(mContext)) {
                imageLoader.displayImage(ZbbUtils.getNewsThumbUrlByImgId(gameNews.getThumbId()), viewHolder.itemImg);
            } else {
                viewHolder.itemImg.setImageResource(R.drawable.item_list_header);
            }
            viewHolder.itemImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemImg.setVisibility(View.GONE);
        }

        return vi;
    }
    
    public final class ViewHolder {
        public TextView  artTitle;
        public TextView  artCommCount;
        public ImageView itemImg;
    }
}
