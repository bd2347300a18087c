/*
 * Binds a list of RecommendItem records to rows of a list view, reusing inflated rows through a
 * ViewHolder kept in each row's tag. Each getView call first picks the row layout from the item's
 * target source. It then loads the thumbnail through the shared ImageLoader, either from the
 * network or only from the disk cache depending on a setting. Last, it sets a type flag, a colored
 * label and, in rank mode, a position number. The list is shared with the caller, and only
 * setRecommendItemList refreshes the view itself, so after the other mutators the caller must call
 * notifyDataSetChanged.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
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
import com.qq.e.gdtnativead.GDTNativeAd;
import com.veldaro.sports.R;
import com.veldaro.sports.models.RecommendItem;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainRecommAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Overwritten by the constructor with the caller's list, which is held by reference and not
     * copied, so edits made through this adapter also change the caller's list.
     */
    private List<RecommendItem> recommendItemList = new ArrayList<RecommendItem>();
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Passed unchanged to every displayImage call made in getView.
     */
    private DisplayImageOptions options;
    private static final String TAG = "NewsListAdapter";
    /**
     * When true, getView shows a 1-based rank number on every row; when false it hides the rank
     * view.
     */
    private boolean isRank = false;


    private GDTNativeAd gdtnativead;

    public MainRecommAdapter(Context context, List<RecommendItem> recommList, DisplayImageOptions options, Boolean isRank) {

        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.recommendItemList = recommList;
        this.options = options;
        this.isRank = isRank;

    }

    /**
     * Clears the shared list without notifying the view, so the caller must call
     * notifyDataSetChanged before the list next lays out.
     */
    public void emptyNoRefresh() {
        recommendItemList.clear();
    }

    @Override
    public int getCount() {
        return recommendItemList.size();
    }

    @Override
    public RecommendItem getItem(int pos) {
        return recommendItemList.get(pos);
    }

    /**
     * Replaces an entry in place without notifying the view, as addItem and removeItem also do; an
     * out-of-range position throws IndexOutOfBoundsException.
     */
    public void setItem(int position, RecommendItem rItem) {
        recommendItemList.set(position, rItem);
    }

    public void removeItem(int position) {
        recommendItemList.remove(position);
    }

    @Override
    public long getItemId(int pos) {
        // The position serves as the id, so ids are not stable across inserts or removals.
        return pos;
    }

    /**
     * Swaps in the new list by reference and refreshes the view at once, unlike the other
     * mutators.
     */
    public void setRecommendItemList(List<RecommendItem> result) {
        this.recommendItemList = result;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so each visibility, image and color below is set on every branch; a
        // skipped branch would leave a row showing the previous item's state.
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_recommend_list,
                    parent, false);
            viewHolder.artTitle = (TextView) convertView.findViewById(R.id.title);
            viewHolder.artDigest = (TextView) convertView.findViewById(R.id.digest);
            viewHolder.itemImg = (ImageView) convertView.findViewById(R.id.thumb_img);
            viewHolder.itemLabel = (TextView) convertView.findViewById(R.id.label);
            viewHolder.itemFlag = (ImageView) convertView.findViewById(R.id.flag);

            viewHolder.rank = (TextView) convertView.findViewById(R.id.rank);

            viewHolder.normalLayout = (RelativeLayout) convertView.findViewById(R.id.normal_item);
            viewHolder.bdLayout = (RelativeLayout) convertView.findViewById(R.id.bd_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RecommendItem recommendItem = recommendItemList.get(position);

        viewHolder.artTitle.setText(recommendItem.getTitle());
        viewHolder.artDigest.setText(recommendItem.getDigest());
        viewHolder.itemLabel.setText(recommendItem.getButton());

        // getTarget() must return a non-null target with a non-null source, since equals is called
        // on that string; "gdt" shows the normal layout with a CENTER_INSIDE thumbnail, "ad" shows
        // only the bd layout, and any other source shows the normal layout with CENTER_CROP.
        if (recommendItem.getTarget().getSource().equals("gdt")) {
            viewHolder.normalLayout.setVisibility(View.VISIBLE);
            viewHolder.bdLayout.setVisibility(View.GONE);
            viewHolder.itemImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        } else if (recommendItem.getTarget().getSource().equals("ad")) {
            viewHolder.normalLayout.setVisibility(View.GONE);
            viewHolder.bdLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.normalLayout.setVisibility(View.VISIBLE);
            viewHolder.bdLayout.setVisibility(View.GONE);
            viewHolder.itemImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

        }

        // Without thumbnail loading enabled, only show images already in the disk cache
        if (ZbbUtils.isLoadingThumbImg(mContext)) {
            imageLoader.displayImage(ZbbUtils.getNewsThumbUrlByImgId(recommendItem.getImgSid()),
                    viewHolder.itemImg, options);
        } else {
            File thumb = DiskCacheUtils.findInCache(ZbbUtils.getNewsThumbUrlByImgId(recommendItem.getImgSid()), imageLoader.getDiskCache());

            Utils.printLog(TAG, "thumb != null >> " + (thumb != null));
            if (thumb != null) {
                imageLoader.displayImage(ZbbUtils.getNewsThumbUrlByImgId(recommendItem.getImgSid()),
                        viewHolder.itemImg, options);
            } else {
                // The placeholder is needed here because a recycled ImageView would otherwise keep
                // showing the previous row's thumbnail.
                viewHolder.itemImg.setImageResource(R.drawable.item_list_header);
            }
        }


        // Video and photo items get an overlay flag; every other type uses INVISIBLE, which keeps
        // the flag's space in the layout.
        if (recommendItem.getType().equals("video")) {
            viewHolder.itemFlag.setVisibility(View.VISIBLE);
            viewHolder.itemFlag.setImageResource(R.drawable.flag_video_onpic);

        } else if (recommendItem.getType().equals("photo")) {
            viewHolder.itemFlag.setVisibility(View.VISIBLE);
            viewHolder.itemFlag.setImageResource(R.drawable.flag_image_onpic);

        } else {
            viewHolder.itemFlag.setVisibility(View.INVISIBLE);
        }

        // Maps the color name to a text color and background pair; "yellow" and "orange" share the
        // orange pair, and any unlisted name falls through to red.
        if (recommendItem.getButtonColor().equals("green")) {
            viewHolder.itemLabel.setTextColor(mContext.getResources().getColor(R.color.flag_bg_green));
            viewHolder.itemLabel.setBackgroundResource(R.drawable.list_item_tag_green_bg);
        } else if (recommendItem.getButtonColor().equals("yellow")) {
            viewHolder.itemLabel.setTextColor(mContext.getResources().getColor(R.color.flag_bg_orange));
            viewHolder.itemLabel.setBackgroundResource(R.drawable.list_item_tag_orange_bg);
        } else if (recommendItem.getButtonColor().equals("blue")) {
            viewHolder.itemLabel.setTextColor(mContext.getResources().getColor(R.color.flag_bg_blue));
            viewHolder.itemLabel.setBackgroundResource(R.drawable.list_item_tag_blue_bg);
        } else if (recommendItem.getButtonColor().equals("orange")) {
            viewHolder.itemLabel.setTextColor(mContext.getResources().getColor(R.color.flag_bg_orange));
            viewHolder.itemLabel.setBackgroundResource(R.drawable.list_item_tag_orange_bg);
        } else if (recommendItem.getButtonColor().equals("gray")) {
            viewHolder.itemLabel.setTextColor(mContext.getResources().getColor(R.color.flag_bg_grey));
            viewHolder.itemLabel.setBackgroundResource(R.drawable.list_item_tag_gray_bg);
        } else {
            viewHolder.itemLabel.setTextColor(mContext.getResources().getColor(R.color.flag_bg_red));
            viewHolder.itemLabel.setBackgroundResource(R.drawable.list_item_tag_bg);
        }

        // The label is shown only for 2- or 3-character text; a 4-character button text, for
        // example, leaves it INVISIBLE while still taking space, though its text and color are set
        // above.
        if (recommendItem.getButton().length() == 2 || recommendItem.getButton().length() == 3) {
            viewHolder.itemLabel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemLabel.setVisibility(View.INVISIBLE);
        }

        if (isRank) {
            // Positions 0, 1 and 2 get the highlight color, and the text is position + 1, so
            // position 0 shows "1".
            if (position < 3) {
                viewHolder.rank.setTextColor(mContext.getResources().getColor(R.color.text_color_blue_light));
            } else {
                viewHolder.rank.setTextColor(mContext.getResources().getColor(R.color.text_color_gray));
            }
            viewHolder.rank.setVisibility(View.VISIBLE);
            viewHolder.rank.setText(String.valueOf(position + 1));
        } else {
            // GONE rather than INVISIBLE, so lists that are not in rank mode reserve no space for
            // the number.
            viewHolder.rank.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Appends without notifying the view; the caller must call notifyDataSetChanged afterwards.
     */
    public void addItem(RecommendItem item) {
        recommendItemList.add(item);
    }


    /**
     * Caches the child views looked up once per inflated row; it is stored as the row's tag and
     * read back when convertView is reused.
     */
    public final class ViewHolder {
        public TextView artTitle;
        public TextView artDigest;
        public TextView itemLabel;
        public ImageView itemImg;
        public ImageView itemFlag;
        public RelativeLayout normalLayout;
        public RelativeLayout bdLayout;
        public TextView rank;
    }


}
