/*
 * A RecyclerView adapter that shows stat groups as cards, optionally preceded by a header row
 * holding a season spinner. The header exists only when mType is above zero and setLeagueArr has
 * supplied a non-null array. In that case the count grows by one and card positions are shifted
 * back by one to find their group. Each card gets a new PlayerStatAdapter over its group's
 * key-value pairs. The index chosen in the spinner goes to the listener passed to the constructor.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldaro.sports.R;
import com.veldaro.sports.models.StatGroup;
import com.veldaro.sports.widgets.PlayerStatListLayout;

public class PlayerStatCardAdapter extends RecyclerArrayAdapter<StatGroup, RecyclerView.ViewHolder>
        implements AdapterView.OnItemSelectedListener {

    /**
     * The header type is used only at position 0, and only under the mType and leagueArr condition
     * below.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 0;
    public Context mContext;
    public int mType;

    private String[] leagueArr;
    private OnSeasonDataChangedListener listener;

    public PlayerStatCardAdapter(Context context, int type, OnSeasonDataChangedListener l) {
        super();
        mContext = context;
        mType = type;
        listener = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder vh = null;

        if (type == TYPE_HEADER) {
            // The header is inflated with no parent, from the context given to the constructor.
            View v1 = LayoutInflater.from(mContext).inflate(R.layout.league_spinner, null);
            vh = new ViewHolderHeader(v1);
        } else {
            // 父控件就是RecyclerView
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_player_stat, viewGroup, false);
            vh = new ViewHolder(v);
        }

        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the header, since position is never negative.
        return mType > 0 && leagueArr != null && position <= 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // For example, with 3 groups, mType 1 and leagueArr set, this gives 4 rows; with mType 0,
        // or leagueArr null, it gives 3.
        return (mType > 0 ? (leagueArr != null ? super.getItemCount() + 1 : super.getItemCount())
                : super.getItemCount());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder holderItem = (ViewHolder) holder;
            // The header takes position 0, so position 1 maps to group 0.
            StatGroup dataRow = getItem(mType > 0 && leagueArr != null ? position - 1 : position);

            holderItem.typeDesc.setText(dataRow.groupName);

            // A new inner adapter is built on every bind, so a reused card never shows the
            // previous group's values.
            PlayerStatAdapter adapter = new PlayerStatAdapter(mContext, dataRow.groupKvs);
            holderItem.statList.setAdapter(adapter);
        } else if (holder instanceof ViewHolderHeader) {
            // The spinner gets its adapter on the first bind only: a new one would select season 0
            // again, which rebinds this header. This adapter is the selection listener and
            // forwards the chosen index as a season index.
            if (leagueArr != null && ((ViewHolderHeader) holder).spinner.getAdapter() == null) {
                ViewHolderHeader holderHeader = (ViewHolderHeader) holder;
                LeagueSpinnerAdapter leagueSelect = new LeagueSpinnerAdapter(mContext, leagueArr);
                holderHeader.spinner.setAdapter(leagueSelect);
                holderHeader.spinner.setOnItemSelectedListener(this);
            }
        }
    }

    /**
     * This does not notify; it must be called before the RecyclerView queries counts, or be
     * followed by a refresh.
     */
    public void setLeagueArr(String[] leagueArr) {
        this.leagueArr = leagueArr;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position is passed through unchanged as the season index.
        listener.seasonDataChanged(position);
    }

    /**
     * Clearing the selection does not change the season.
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {}

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView typeDesc;
        public PlayerStatListLayout statList;

        public ViewHolder(View itemView) {
            super(itemView);

            statList = (PlayerStatListLayout) itemView.findViewById(R.id.stat_list);
            typeDesc = (TextView) itemView.findViewById(R.id.type_desc);
        }
    }

    public static class ViewHolderHeader extends RecyclerView.ViewHolder {
        public Spinner spinner;

        public ViewHolderHeader(View itemView) {
            super(itemView);

            spinner = (Spinner) itemView.findViewById(R.id.spinner);
        }
    }

    /**
     * Implemented by the owner, which receives the chosen season index and reloads its data.
     */
    public interface OnSeasonDataChangedListener {
        void seasonDataChanged(int seasonIdx);
    }
}
