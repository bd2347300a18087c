/*
 * Backs a sticky-header list of GameRecording items, grouped under date headers taken from each
 * item's ymd value in yyyyMMdd form. addItem appends items in call order and ignores any whose id
 * was already added, and emptyNoRefresh clears both lists. getHeaderId turns ymd into a number, so
 * items from the same day share an id. getHeaderView formats that day as month and day plus
 * ZbbUtils' week title. Rows show the match name, its time and recording or highlight labels
 * chosen by the item's type.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.R;
import com.veldaro.sports.models.GameRecording;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class RecordingAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private static final String TAG = "RecordingAdapter";
    /**
     * Rows in the order addItem accepted them.
     */
    private List<GameRecording> allRecs = new ArrayList<GameRecording>();
    /**
     * Ids of the items in allRecs, kept only for the duplicate check in addItem; emptyNoRefresh
     * clears it together with allRecs.
     */
    private List<Integer> recIds = new ArrayList<Integer>();
    private static final int TYPE_SEPARATOR = 1;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public RecordingAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.item_list_header)
                .showImageForEmptyUri(R.drawable.item_list_header)
                .showImageOnFail(R.drawable.item_list_header).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public int getCount() {
        return allRecs.size();
    }

    @Override
    public GameRecording getItem(int position) {
        return allRecs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * notifyDataSetChanged is not called, so the list keeps showing old rows until something else
     * refreshes it.
     */
    public void emptyNoRefresh() {
        allRecs.clear();
        recIds.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int index = position;
        ListItemView holder;
        if (convertView == null) {
            holder = new ListItemView();
            convertView = this.mLayoutInflater.inflate(R.layout.item_recording, parent, false);
            holder.recMatchName = (TextView) convertView.findViewById(R.id.rec_match_name);
            holder.recMatchTime = (TextView) convertView.findViewById(R.id.rec_match_time);
            holder.highlightLabel = (TextView) convertView.findViewById(R.id.highlight_label);
            holder.recordingLabel = (TextView) convertView.findViewById(R.id.recording_label);
            convertView.setTag(holder);
        } else {
            holder = (ListItemView) convertView.getTag();
        }
        GameRecording rec = allRecs.get(index);
        holder.recMatchName.setText(rec.getName());
        // The match time is shown after a fixed label.
        holder.recMatchTime.setText("比赛时间："+rec.getDetailtime());
        // getType must be non-null. 1 shows only the recording label, 2 only the highlight label
        // and 3 both. Other values leave both labels as the recycled view had them.
        if (rec.getType().intValue() == 1) {
            holder.recordingLabel.setVisibility(View.VISIBLE);
            holder.highlightLabel.setVisibility(View.GONE);
        } else if (rec.getType().intValue() == 2) {
            holder.highlightLabel.setVisibility(View.VISIBLE);
            holder.recordingLabel.setVisibility(View.GONE);
        } else if (rec.getType().intValue() == 3) {
            holder.highlightLabel.setVisibility(View.VISIBLE);
            holder.recordingLabel.setVisibility(View.VISIBLE);
        }
        Utils.printLog("HX","视频item====>"+position+"===>"+rec.getName());
        return convertView;
    }
    
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A new header is inflated on every call; convertView is not reused.
        View view = mLayoutInflater.inflate(R.layout.match_list_sticky_header, null);
        TextView dateTitle = (TextView) view
                .findViewById(R.id.date_title);
        String dateText;
        String ymd = this.getItem(position).getYmd();
        Date tradeDate = new Date();
        // If ymd does not parse, tradeDate keeps its value of the current date, so the header
        // shows today.
        try {
            tradeDate = new SimpleDateFormat("yyyyMMdd").parse(ymd);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Formats the month and day with literal suffix characters, then appends the week title
        // for the same date.
        dateText = new SimpleDateFormat("MM月dd日").format(tradeDate);
        dateTitle.setText(dateText+" "+ZbbUtils.getWeekTitleStringByDate(tradeDate));
        return view;
    }

    @Override
    public long getHeaderId(int position) {
        // Example: ymd "20231105" becomes the id 20231105, shared by every item of that day. A
        // non-numeric ymd throws NumberFormatException here, unlike getHeaderView, which falls
        // back to today.
        int ymd = Integer.parseInt(this.getItem(position).getYmd());
        return ymd;
    }

    public final class ListItemView { // 自定义控件集合

        public TextView highlightLabel;
        public TextView recordingLabel;
        public TextView recMatchName;
        public TextView recMatchTime;
    }

    /**
     * The first item with a given id wins and later duplicates are dropped. contains scans recIds
     * linearly on each call.
     */
    public void addItem(GameRecording gv) {
        if (!recIds.contains(gv.getId())) {
            allRecs.add(gv);
            recIds.add(gv.getId());
        }
    }

}
