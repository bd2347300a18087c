/*
 * Supplies day headers for a sticky-header RecyclerView of games. Each game's ymd number is its
 * header id, so the library places consecutive games with the same number under one header.
 * Binding parses that number as yyyyMMdd and shows month and day plus a weekday title from
 * ZbbUtils.
 */
package com.veldaro.sports.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eowise.recyclerview.stickyheaders.StickyHeadersAdapter;
import com.veldaro.sports.R;
import com.veldaro.sports.models.SimpleGame;
import com.veldaro.sports.utils.ZbbUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MatchHeaderAdapter implements StickyHeadersAdapter<MatchHeaderAdapter.ViewHolder> {

    /**
     * The constructor replaces this list with the caller's own list, so clear and add change the
     * caller's list as well.
     */
    public List<SimpleGame> mGames = new ArrayList<SimpleGame>();

    public MatchHeaderAdapter(List<SimpleGame> games) {
        this.mGames = games;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_header, parent, false);
        return new ViewHolder(view);
    }
    
    public void clear() {
        mGames.clear();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        int ymd = mGames.get(position).getYmd();
        Date tradeDate = null;
        try {
            // The ymd digits are read as a four-digit year, two-digit month and two-digit day; on
            // a parse failure the stack trace is printed and tradeDate stays null.
            tradeDate = new SimpleDateFormat("yyyyMMdd").parse(String.valueOf(ymd));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Month and day are each formatted with two digits and a literal character after each,
        // then joined with a space to the weekday title.
        String dateText = new SimpleDateFormat("MM月dd日").format(tradeDate);
        textView.setText(dateText + " " + ZbbUtils.getWeekTitleStringByDate(tradeDate));
    }
    
    public void add(SimpleGame object) {
        mGames.add(object);
    }

    @Override
    public long getHeaderId(int position) {
        // Equal ymd values give equal header ids, which is what makes the sticky-headers library
        // group adjacent games under one header.
        return mGames.get(position).getYmd().intValue();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            // onBindViewHolder casts itemView itself to TextView, so the root of item_match_header
            // must be a TextView or binding throws ClassCastException.
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
