/*
 * Feeds an ExpandableListView from a RecommendSubset: groups come from subsetRecommend.group, and
 * each group's items become its children. Group headers show the group name. Child rows show
 * title, digest, thumbnail, a video or photo flag and a coloured label chosen from the item's
 * button colour. Holders live in each view's tag; the mChildHolder and mHeaderHolder fields only
 * keep the one most recently bound. Thumbnails load normally when ZbbUtils.isLoadingThumbImg
 * allows, and otherwise only from the disk cache, else the item_list_header placeholder.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.veldaro.sports.Application;
import com.veldaro.sports.R;
import com.veldaro.sports.models.RecommendItem;
import com.veldaro.sports.models.RecommendSubset;
import com.veldaro.sports.models.RecommendSubsetGroup;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import java.io.File;

public class RecommendSubsetAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "TeamOfLeagueAdapter";

    /**
     * Every count and lookup reads this field afresh, so after setSubsetRecommend the new data is
     * used. Its group list and each group's items must be non-null.
     */
    public RecommendSubset subsetRecommend;
    /** child **/
    private ChildHolder mChildHolder;
    /** group **/
    private HeaderHolder mHeaderHolder;

    private ImageLoader imageLoader = Application.getImageLoader();
    private DisplayImageOptions options;
    private Context context;
    /**
     * Cached once from the constructor's context and used for both header and child layouts.
     */
    private LayoutInflater inflater;

    public RecommendSubsetAdapter(RecommendSubset subsetRecommend, Context context) {
        this.subsetRecommend = subsetRecommend;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The placeholder covers loading, an empty URI and failure; loaded images are cached in
        // memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.item_list_header)
                .showImageForEmptyUri(R.drawable.item_list_header)
                .showImageOnFail(R.drawable.item_list_header).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    public void setSubsetRecommend(RecommendSubset subsetRecommend) {
        this.subsetRecommend = subsetRecommend;
    }

    @Override
    public int getGroupCount() {
        return subsetRecommend.group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return subsetRecommend.group.get(groupPosition).items.size();
    }

    @Override
    public RecommendSubsetGroup getGroup(int groupPosition) {
        return subsetRecommend.group.get(groupPosition);
    }

    @Override
    public RecommendItem getChild(int groupPosition, int childPosition) {
        return subsetRecommend.group.get(groupPosition).items.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so child 0 of every group gets id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        // The tag is checked separately from convertView, so a view that arrives without a holder
        // still gets one.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recomm_subset_header, null);
        }
        if (convertView.getTag() == null) {
            mHeaderHolder = new HeaderHolder();
            mHeaderHolder.mGroupName = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(mHeaderHolder);
        } else {
            mHeaderHolder = (HeaderHolder) convertView.getTag();
        }

        RecommendSubsetGroup group = getGroup(groupPosition);
        // getGroup returns the data object whose name labels this header.
        mHeaderHolder.mGroupName.setText(group.name);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recommend_list, null);
        }
        // Holder setup runs once per inflated child view; later binds only reset texts, images and
        // visibility.
        if (convertView.getTag() == null) {
            mChildHolder = new ChildHolder();
            mChildHolder.mName = (TextView) convertView.findViewById(R.id.title);
            mChildHolder.mBrief = (TextView) convertView.findViewById(R.id.digest);
            mChildHolder.mThumb = (ImageView) convertView.findViewById(R.id.thumb_img);
            mChildHolder.itemLabel = (TextView) convertView.findViewById(R.id.label);
            mChildHolder.itemFlag = (ImageView) convertView.findViewById(R.id.flag);
            convertView.setTag(mChildHolder);
        } else {
            mChildHolder = (ChildHolder) convertView.getTag();
        }

        RecommendItem recommendItem = getChild(groupPosition, childPosition);
        mChildHolder.mName.setText(recommendItem.getTitle());
        mChildHolder.mBrief.setText(recommendItem.getDigest());
        mChildHolder.itemLabel.setText(recommendItem.getButton());

        // With loading off, a thumbnail is displayed only if its URL is already in the disk cache;
        // otherwise the placeholder is set, which also clears a recycled row's old image.
        if (ZbbUtils.isLoadingThumbImg(context)) {
            imageLoader.displayImage(
                    ZbbUtils.getNewsThumbUrlByImgId(recommendItem.getImgSid()),
                    mChildHolder.mThumb, options);
        } else {
            File thumb = DiskCacheUtils.findInCache(
                    ZbbUtils.getNewsThumbUrlByImgId(recommendItem.getImgSid()),
                    imageLoader.getDiskCache());
            Utils.printLog(TAG, "thumb != null >> " + (thumb != null));
            if (thumb != null) {
                imageLoader.displayImage(
                        ZbbUtils.getNewsThumbUrlByImgId(recommendItem.getImgSid()),
                        mChildHolder.mThumb, options);
            } else {
                mChildHolder.mThumb.setImageResource(R.drawable.item_list_header);
            }
        }
        // getType must be non-null. Any type other than "video" or "photo" hides the flag with
        // INVISIBLE, so its space is kept.
        if (recommendItem.getType().equals("video")) {
            mChildHolder.itemFlag.setVisibility(View.VISIBLE);
            mChildHolder.itemFlag.setImageResource(R.drawable.flag_video_onpic);
        } else if (recommendItem.getType().equals("photo")) {
            mChildHolder.itemFlag.setVisibility(View.VISIBLE);
            mChildHolder.itemFlag.setImageResource(R.drawable.flag_image_onpic);
        } else {
            mChildHolder.itemFlag.setVisibility(View.INVISIBLE);
        }

        // getButtonColor must be non-null. "yellow" and "orange" produce the same look
        // (flag_bg_yellow text on the orange background), and any unlisted colour falls through to
        // red.
        if (recommendItem.getButtonColor().equals("green")) {
            mChildHolder.itemLabel.setTextColor(context.getResources().getColor(
                    R.color.flag_bg_green));
            mChildHolder.itemLabel.setBackgroundResource(R.drawable.list_item_tag_green_bg);
        } else if (recommendItem.getButtonColor().equals("yellow")) {
            mChildHolder.itemLabel.setTextColor(context.getResources().getColor(
                    R.color.flag_bg_yellow));
            mChildHolder.itemLabel.setBackgroundResource(R.drawable.list_item_tag_orange_bg);
        } else if (recommendItem.getButtonColor().equals("blue")) {
            mChildHolder.itemLabel
                    .setTextColor(context.getResources().getColor(R.color.flag_bg_blue));
            mChildHolder.itemLabel.setBackgroundResource(R.drawable.list_item_tag_blue_bg);
        } else if (recommendItem.getButtonColor().equals("orange")) {
            mChildHolder.itemLabel.setTextColor(context.getResources().getColor(
                    R.color.flag_bg_yellow));
            mChildHolder.itemLabel.setBackgroundResource(R.drawable.list_item_tag_orange_bg);
        } else if (recommendItem.getButtonColor().equals("gray")) {
            mChildHolder.itemLabel
                    .setTextColor(context.getResources().getColor(R.color.flag_bg_grey));
            mChildHolder.itemLabel.setBackgroundResource(R.drawable.list_item_tag_gray_bg);
        } else {
            mChildHolder.itemLabel.setTextColor(context.getResources().getColor(
                    R.color.flag_bg_red));
            mChildHolder.itemLabel.setBackgroundResource(R.drawable.list_item_tag_bg);
        }

        // only labels of 2 or 3 characters are shown
        if (recommendItem.getButton().length() == 2 || recommendItem.getButton().length() == 3) {
            mChildHolder.itemLabel.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the row layout the same whether or not the label shows. An empty
            // button text (length 0) or one of 4 characters ends up here.
            mChildHolder.itemLabel.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Filled once per inflated child row and kept in that row's tag.
     */
    private static class ChildHolder {
        TextView mName;
        TextView mBrief;
        TextView itemLabel;
        ImageView mThumb;
        ImageView itemFlag;
    }

    /**
     * Kept in a header view's tag so recycled headers skip the lookup.
     */
    private static class HeaderHolder {
        TextView mGroupName;
    }
}
