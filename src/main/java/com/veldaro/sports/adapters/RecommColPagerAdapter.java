/*
 * Turns a list of RecommendColumn entries into ViewPager pages, building every page view up front
 * and keeping them in mListViews, which getCount, instantiateItem and getItemPosition all read by
 * position. The constructor's init fills each page with a title and thumbnail. refreshListViews
 * rebuilds all pages from a new list and also wires the click listener and the type label.
 * Thumbnails load through ImageLoader when ZbbUtils.isLoadingThumbImg allows it; otherwise only a
 * copy already in the disk cache is shown, else the article_big_img drawable. After a refresh, a
 * notifyDataSetChanged call lets getItemPosition drop the old pages.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.veldaro.sports.R;
import com.veldaro.sports.models.RecommendColumn;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecommColPagerAdapter extends PagerAdapter {
    /**
     * A copy of the caller's list, so changes the caller later makes to its own list reach the
     * pages only through refreshListViews.
     */
    private List<RecommendColumn> mRecommendColumnList;
    /**
     * Pages in column order: the view at index i shows the column at index i of
     * mRecommendColumnList, which is what position lookups rely on.
     */
    private List<View> mListViews = new ArrayList<View>();
    private Context mContext;
    private static final String TAG = "RecommColPagerAdapter";
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * May be null; only the thumbnail-loading branch switches to the displayImage overload without
     * options when it is.
     */
    private DisplayImageOptions options;
    /**
     * Set on each page's picture only inside refreshListViews, and only on API 14 or later.
     */
    private View.OnClickListener onRecommItemClickListener;

    public RecommColPagerAdapter(Context context, List<RecommendColumn> recommendColumnList,
            View.OnClickListener listener, DisplayImageOptions thumbVisitOption) {
        this.mContext = context;
        this.mRecommendColumnList = new ArrayList<RecommendColumn>(recommendColumnList);
        this.onRecommItemClickListener = listener;
        this.options = thumbVisitOption;
        init();
    }

    /**
     * Pages built here get a title and thumbnail but no click listener or type label. Every column
     * must have a non-null touch event, since its type is read.
     */
    private void init() {
        for (int i = 0; i < mRecommendColumnList.size(); i++) {
            RecommendColumn rc = mRecommendColumnList.get(i);
            View view = LayoutInflater.from(mContext).inflate(R.layout.recomm_pic_show_item, null);

            ImageView imageTouch = (ImageView) view.findViewById(R.id.picture);
            TextView imageTitle = (TextView) view.findViewById(R.id.imgtitle);

            // With thumbnail loading off, a column whose thumb URL is not in the disk cache gets
            // the article_big_img placeholder instead.
            if (ZbbUtils.isLoadingThumbImg(mContext)) {
                if (options != null) {
                    imageLoader.displayImage(Utils.getThumbUrlBySid(rc.getThumbId()), imageTouch, options);
                } else {
                    imageLoader.displayImage(Utils.getThumbUrlBySid(rc.getThumbId()), imageTouch);
                }
            } else {
                File thumb = DiskCacheUtils.findInCache(Utils.getThumbUrlBySid(rc
                        .getThumbId()), imageLoader.getDiskCache());
                Utils.printLog(TAG, "thumb != null >> " + (thumb != null));
                if (thumb != null) {
                    imageLoader.displayImage(Utils.getThumbUrlBySid(rc.getThumbId()), imageTouch, options);
                } else {
                    imageTouch.setImageResource(R.drawable.article_big_img);
                }
            }
            ZbbUtils.getDescByType(rc.getTouchEvent().getType());
            imageTitle.setText(rc.getTitle());

            Utils.printLog(TAG, "rc.getTouchEvent().getType()" + rc.getTouchEvent().getType());

            // Appending in loop order keeps each page's index equal to its column's index.
            mListViews.add(view);
        }
    }

    /**
     * Adopts a copy of the new column list and rebuilds every page. The adapter's own copy of the old
     * list is emptied in place before it is replaced. getCount follows mListViews, so the pager sees the new page count
     * only once this loop has finished.
     */
    public void refreshListViews(List<RecommendColumn> recommendColumnList) {
        if (mRecommendColumnList.size() > 0) {
            mRecommendColumnList.clear();
        }
        this.mRecommendColumnList = new ArrayList<RecommendColumn>(recommendColumnList);
        if (mListViews.size() > 0) {
            mListViews.clear();
        }
        for (int i = 0; i < mRecommendColumnList.size(); i++) {
            RecommendColumn rc = mRecommendColumnList.get(i);
            View view = LayoutInflater.from(mContext).inflate(R.layout.recomm_pic_show_item, null);

            ImageView imageTouch = (ImageView) view.findViewById(R.id.picture);
            // Below API 14 the picture gets no click listener at all.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                imageTouch.setClickable(true);
                imageTouch.setOnClickListener(onRecommItemClickListener);
            }
            TextView imageTitle = (TextView) view.findViewById(R.id.imgtitle);
            TextView imageType = (TextView) view.findViewById(R.id.recomm_img_type);
            if (ZbbUtils.isLoadingThumbImg(mContext)) {
                if (options != null) {
                    imageLoader.displayImage(Utils.getThumbUrlBySid(rc.getThumbId()), imageTouch, options);
                } else {
                    imageLoader.displayImage(Utils.getThumbUrlBySid(rc.getThumbId()), imageTouch);
                }
            } else {
                File thumb = DiskCacheUtils.findInCache(Utils.getThumbUrlBySid(rc
                        .getThumbId()), imageLoader.getDiskCache());
                Utils.printLog(TAG, "thumb != null >> " + (thumb != null));
                if (thumb != null) {
                    imageLoader.displayImage(Utils.getThumbUrlBySid(rc.getThumbId()), imageTouch, options);
                } else {
                    imageTouch.setImageResource(R.drawable.article_big_img);
                }
            }
            imageTitle.setText(rc.getTitle());
            // Only above API level 16 is the type-specific background applied. On older levels the
            // label keeps its layout background, while its text and colour are still set.
            if (Build.VERSION.SDK_INT > 16) {
                imageType.setBackgroundResource(ZbbUtils.getBgResByType(rc.getTouchEvent().getType()));
            }
            imageType.setText(ZbbUtils.getDescByType(rc.getTouchEvent().getType()));
            // getColorCodeByType must return a colour resource id, since getColorStateList looks
            // it up as one.
            imageType.setTextColor(mContext.getResources().getColorStateList(
                    ZbbUtils.getColorCodeByType(rc.getTouchEvent().getType())));
            mListViews.add(view);
        }
    }

    /**
     * Counts built pages, which equals the column count only once init or refreshListViews has
     * finished.
     */
    public int getCount() {
        return mListViews.size();
    }

    /**
     * instantiateItem returns the page View itself as the key, so identity comparison is enough.
     */
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == (View) arg1;
    }

    /**
     * The view is removed from the container but stays in mListViews, so instantiateItem can add
     * the same view back later.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        Utils.printLog(TAG, "destroyItem");
        Utils.printLog(TAG, "destroyItem");
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // The base PagerAdapter result logged here is POSITION_UNCHANGED; the value actually
        // returned is computed below.
        Utils.printLog(TAG, "getItemPositions>>" + super.getItemPosition(object));
        // Pages whose view is no longer in mListViews are reported as removed, so
        // notifyDataSetChanged replaces them with the rebuilt views.
        int index = mListViews.indexOf(object);
        // Example: after refreshListViews the old page views are no longer in mListViews, so
        // indexOf gives -1 and POSITION_NONE is returned.
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Requires 0 <= position < getCount(). The prebuilt view is reused rather than inflated.
        // Its picture and title get position-specific tags, e.g. position 2 gives
        // "mainRecommImage2" and "mainRecommTitle2".
        View view = mListViews.get(position);
        ImageView image = (ImageView) view.findViewById(R.id.picture);
        TextView title = (TextView) view.findViewById(R.id.imgtitle);
        String imgTag = "mainRecommImage" + position;
        String titleTag = "mainRecommTitle" + position;
        image.setTag(imgTag);
        title.setTag(titleTag);
        // addView fails if the view already has a parent, so each page must have been removed by
        // destroyItem before it is instantiated again.
        container.addView(view);
        return mListViews.get(position);
    }
}
