/*
 * Backs a two-level expandable list in which each group is a TeamOfLeague and its children are the
 * Team objects from that group's getTeams() list. Counts and lookups index straight into mData, so
 * group and child positions map one-to-one onto list indices. Group rows show the league name,
 * English name and logo, and mark the indicator selected while expanded. Child rows show a team's
 * name, English name and logo with the row checkbox hidden. Rows are recycled through holder
 * objects stored as view tags, and the inflater is created the first time a row needs one.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.R;
import com.veldaro.sports.dbHandler.GameDbHandler;
import com.veldaro.sports.models.Team;
import com.veldaro.sports.models.TeamOfLeague;
import com.veldaro.sports.utils.ZbbUtils;
import com.veldaro.sports.widgets.FavCheckBox;

import java.util.List;

public class TeamOfLeagueAdapter extends BaseExpandableListAdapter {

    private Context ctx;
    private List<TeamOfLeague> mData;
    
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Holds whichever holder was bound last; getGroupView reassigns it on every call, so it
     * carries nothing from one row to the next.
     */
    private HeaderHolder mHeaderHolder;
    private ChildHolder mChildHolder;
    private LayoutInflater inflater;
    private GameDbHandler dbHandler;
    
    public TeamOfLeagueAdapter(Context ctx, List<TeamOfLeague> datas){
        this.ctx = ctx;
        this.mData = datas;
        if(dbHandler == null) dbHandler = new GameDbHandler(ctx);
    }
    
    public List<TeamOfLeague> getmData() {
        return mData;
    }

    /**
     * Replaces the backing list without notifying the view, so the list only redraws once
     * notifyDataSetChanged is called.
     */
    public void setmData(List<TeamOfLeague> mData) {
        this.mData = mData;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count equals the size of the group's team list; for example, a league with 12
        // teams gives 12 child rows.
        return mData.get(groupPosition).getTeams().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).getTeams().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are just positions, while child ids below come from each team's own id.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Uses the team's id, so a team keeps the same child id even if rows shift around it.
        return mData.get(groupPosition).getTeams().get(childPosition).getId().intValue();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            if(inflater == null){
                inflater = LayoutInflater.from(ctx);
            }
            convertView = inflater.inflate(R.layout.expandable_list_group_item, null);
        }
        // A recycled view already carries its holder as its tag, so findViewById runs once per
        // inflated view; a freshly inflated view gets a new holder attached here.
        if (convertView.getTag() == null) {
            mHeaderHolder = new HeaderHolder();
            mHeaderHolder.mName = (TextView) convertView.findViewById(R.id.title);
            mHeaderHolder.mEname = (TextView) convertView.findViewById(R.id.content);
            mHeaderHolder.mLogo = (ImageView) convertView.findViewById(R.id.team_logo_image);
            mHeaderHolder.mIndicator = (ImageView) convertView.findViewById(R.id.indicator);
            
            convertView.setTag(mHeaderHolder);
        } else {
            mHeaderHolder = (HeaderHolder) convertView.getTag();
        }

        mHeaderHolder.mEname.setText(((TeamOfLeague)getGroup(groupPosition)).getLeagueEname());
        mHeaderHolder.mName.setText(((TeamOfLeague)getGroup(groupPosition)).getLeagueName());
        // ZbbUtils builds the logo URL from the league's logo id, and the image loads
        // asynchronously into the reused ImageView.
        imageLoader.displayImage(ZbbUtils.getCatLogoUrlByImgId(((TeamOfLeague)getGroup(groupPosition)).getLeagueLogo()), mHeaderHolder.mLogo);
        // The indicator's selected state follows expansion, so its drawable can switch between the
        // expanded and collapsed looks.
        if (isExpanded) {
            mHeaderHolder.mIndicator.setSelected(true);
        } else {
            mHeaderHolder.mIndicator.setSelected(false);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            if(inflater == null){
                inflater = LayoutInflater.from(ctx);
            }
            convertView = inflater.inflate(R.layout.teams_select_item_layou, null);
        }

        // Child rows use the same tag-based reuse as group rows, but with a separate holder type
        // for the child layout.
        if (convertView.getTag() == null) {
            mChildHolder = new ChildHolder();
            mChildHolder.mName = (TextView) convertView.findViewById(R.id.team_name_text);
            mChildHolder.mEname = (TextView) convertView.findViewById(R.id.team_name_pinyin);
            mChildHolder.mLogo = (ImageView) convertView.findViewById(R.id.team_logo_image);
            mChildHolder.mCheck = (FavCheckBox) convertView.findViewById(android.R.id.checkbox);

            convertView.setTag(mChildHolder);
        } else {
            mChildHolder = (ChildHolder) convertView.getTag();
        }

        mChildHolder.mName.setText(((Team)getChild(groupPosition, childPosition)).getName());
        mChildHolder.mEname.setText(((Team)getChild(groupPosition, childPosition)).geteName());
        imageLoader.displayImage(ZbbUtils.getCatLogoUrlByImgId(((Team)getChild(groupPosition, childPosition)).getLogo()), mChildHolder.mLogo);
        // The checkbox in the child layout is always hidden here, so child rows show only the
        // name, English name and logo.
        mChildHolder.mCheck.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is selectable, which lets the list deliver child click events.
        return true;
    }

    private static class HeaderHolder {
        TextView mName;
        TextView mEname;
        ImageView mLogo;
        ImageView mIndicator;
    }

    private static class ChildHolder {
        TextView mName;
        TextView mEname;
        ImageView mLogo;
        FavCheckBox mCheck;
    }
}
