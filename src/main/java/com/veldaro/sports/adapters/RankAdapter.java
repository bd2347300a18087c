/*
 * Shows a ranking of users with a rank, screen name, avatar and a value column chosen by rankType.
 * Rows are reused through a ViewHolder tag. When the app-wide verified flag is set, the row whose
 * screen name matches the stored username is colored blue and all other rows black. setRankList
 * replaces the data without refreshing.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaro.sports.Application;
import com.veldaro.sports.R;
import com.veldaro.sports.models.User;
import com.veldaro.sports.utils.OptionHelper;

import java.util.ArrayList;
import java.util.List;

/*
 * 竞猜排行
 */
public class RankAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<User> rankList = new ArrayList<User>();
    /**
     * 1 selects the reward column and 2 selects won votes.
     */
    private int rankType;

    public RankAdapter(Context context, int rankType) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.rankType = rankType;
    }

    @Override
    public int getCount() {
        return rankList.size();
    }

    @Override
    public User getItem(int position) {
        return rankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_guess_rank, parent, false);
            holder.rank = (TextView) convertView.findViewById(R.id.rank);
            holder.userName = (TextView) convertView.findViewById(R.id.username);
            holder.reward = (TextView) convertView.findViewById(R.id.reward);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final User rank = rankList.get(position);

        // Ranks above 10000 are shown in units of 10000 with a "w+" suffix, and ranks above 1000
        // in thousands with "k+". A rank of exactly 10000 therefore falls into the thousands
        // branch.
        if (rank.rank > 10000) {
            holder.rank.setText((rank.rank / 10000) + "w+");
        } else if (rank.rank > 1000) {
            holder.rank.setText((rank.rank / 1000) + "k+");
        } else {
            holder.rank.setText(String.valueOf(rank.rank));
        }
        // Any other rankType sets no text, so a reused row keeps its previous value.
        if (rankType == 1) {
            holder.reward.setText(String.valueOf(rank.reward));
        } else if (rankType == 2) {
            holder.reward.setText(String.valueOf(rank.won_vote));
        }
        // Colors are set only for verified users; otherwise they stay as the layout or a reused
        // row left them.
        if (Application.verified) {// 如果是已经被认证用户
            // The stored username is compared by exact string equality with each row's screen
            // name.
            String appUserName = OptionHelper.readString(mContext, R.string.option_username, null);
            if (appUserName.equals(rank.screenName)) {
                holder.userName.setTextColor(mContext.getResources().getColor(
                        R.color.text_color_blue));
                holder.reward.setTextColor(mContext.getResources().getColor(
                        R.color.text_color_blue));
            } else {
                holder.userName.setTextColor(mContext.getResources().getColor(android.R.color.black));
                holder.reward.setTextColor(mContext.getResources().getColor(android.R.color.black));
            }
        }
        holder.userName.setText(rank.screenName);
        // 设置头像
        Application.getImageLoader().displayImage(rank.profileImageUrl, holder.avatar);
        return convertView;
    }

    public final class ViewHolder {
        public TextView rank;
        public TextView userName;
        public TextView reward;
        public ImageView avatar;
    }

    /**
     * This does not refresh the view; callers must notify afterwards.
     */
    public void setRankList(List<User> rankList) {
        this.rankList = rankList;
    }

}
