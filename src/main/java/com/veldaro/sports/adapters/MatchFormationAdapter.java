/*
 * Fills a two-level expandable list where each child row pairs a home player with an away player.
 * Groups come from a map keyed by group position, and each group holds a list of FormationPair
 * rows. getGroupView labels the header by position, and getChildView binds each half of a row from
 * its SoccerFormationSlot. A bound half carries a CustomExpandableTag (group, child, side) and
 * gets the shared click listener; an empty half is cleared and made unclickable. The inflater and
 * the two holder fields are shared across calls, so every bind first re-resolves the holder from
 * the recycled view's tag before writing to it.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.R;
import com.veldaro.sports.models.CustomExpandableTag;
import com.veldaro.sports.models.FormationPair;
import com.veldaro.sports.models.SoccerFormationSlot;

import java.util.HashMap;
import java.util.List;

public class MatchFormationAdapter extends BaseExpandableListAdapter {

    /**
     * The library's shared instance; player photos in getChildView are loaded through it with the
     * options built in the constructor.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Keys must be exactly 0..size-1, because getGroupCount returns the map size and every lookup
     * uses the group position as the key; a missing key makes get return null and the following
     * size or get call throws NullPointerException.
     */
    private HashMap<Integer, List<FormationPair>> mData;

    private Context context;
    private LayoutInflater inflater;

    private DisplayImageOptions options;

    /**
     * Both holder fields are overwritten on every view request, so they only ever point at the
     * holder of the view most recently bound, never at per-row state.
     */
    private HeaderHolder mHeaderHolder;
    private ChildHolder holder;

    /**
     * One listener serves both halves of every row; it can tell which player was tapped only from
     * the CustomExpandableTag set on the clicked layout.
     */
    private View.OnClickListener onPlayerClickListener;

    public MatchFormationAdapter(Context ctx,
                                 HashMap<Integer, List<FormationPair>> data,
                                 View.OnClickListener onPlayerClickListener) {
        context = ctx;
        mData = data;
        this.onPlayerClickListener = onPlayerClickListener;

        // The same drawable stands in while loading, for a null or empty URL and on failure, so a
        // slot never shows a blank photo; RGB_565 stores 2 bytes per pixel instead of 4 for
        // ARGB_8888, at the cost of transparency.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.soda_nophoto)
                .showImageForEmptyUri(R.drawable.soda_nophoto)
                .showImageOnFail(R.drawable.soda_nophoto)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mData.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public FormationPair getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves, so a group's id changes whenever groups before it are
        // added or removed.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position is used, so child 0 of group 0 and child 0 of group 1 both get
        // id 0.
        return (long) childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    // Method for creating the Tree view for Groups
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        // The inflater is created on first use and then reused here and in getChildView.
        if (convertView == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }
            convertView = inflater.inflate(R.layout.formation_group_header,
                    null);
        }

        // A fresh view gets its holder built and stored as the tag once; a recycled view already
        // carries one, so findViewById runs only once per view.
        if (convertView.getTag() == null) {
            mHeaderHolder = new HeaderHolder();
            mHeaderHolder.title = (TextView) convertView
                    .findViewById(R.id.label1);

            convertView.setTag(mHeaderHolder);
        } else {
            mHeaderHolder = (HeaderHolder) convertView.getTag();
        }

        // Only position 0 gets the first label; every other group position, 1 or higher, gets the
        // second one.
        if (groupPosition == 0) {
            mHeaderHolder.title.setText("首发");
        } else {
            mHeaderHolder.title.setText("替补");
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }
            convertView = inflater
                    .inflate(R.layout.formation_group_item, null);
        }

        // Home-side views use plain names and away-side views use the same names with a trailing
        // 1; both halves live in the same inflated item layout.
        if (convertView.getTag() == null) {
            holder = new ChildHolder();
            
            holder.form = (RelativeLayout) convertView
                    .findViewById(R.id.home_form);

            holder.photo = (ImageView) convertView
                    .findViewById(R.id.player_photo);
            holder.number = (TextView) convertView
                    .findViewById(R.id.player_number);

            holder.name = (TextView) convertView.findViewById(R.id.player_name);
            holder.postion = (TextView) convertView
                    .findViewById(R.id.player_position);
            holder.rating = (TextView) convertView
                    .findViewById(R.id.player_rating);
            holder.subInfo = (TextView) convertView.findViewById(R.id.sub_info);
            holder.subFlag = (ImageView) convertView.findViewById(R.id.sub_flag);
            holder.goalFlag = (ImageView) convertView
                    .findViewById(R.id.goal_flag);
            holder.ogFlag = (ImageView) convertView.findViewById(R.id.og_flag);
            holder.yelFlag = (ImageView) convertView.findViewById(R.id.yel_flag);
            holder.yelRedFlag = (ImageView) convertView.findViewById(R.id.yel_red_flag);
            holder.redFlag = (ImageView) convertView.findViewById(R.id.red_flag);

            holder.form1 = (RelativeLayout) convertView
                    .findViewById(R.id.away_form);

            holder.photo1 = (ImageView) convertView
                    .findViewById(R.id.player_photo1);
            holder.number1 = (TextView) convertView
                    .findViewById(R.id.player_number1);
            holder.name1 = (TextView) convertView
                    .findViewById(R.id.player_name1);
            holder.postion1 = (TextView) convertView
                    .findViewById(R.id.player_position1);
            holder.rating1 = (TextView) convertView
                    .findViewById(R.id.player_rating1);
            holder.subInfo1 = (TextView) convertView
                    .findViewById(R.id.sub_info1);
            holder.subFlag1 = (ImageView) convertView
                    .findViewById(R.id.sub_flag1);
            holder.goalFlag1 = (ImageView) convertView
                    .findViewById(R.id.goal_flag1);
            holder.ogFlag1 = (ImageView) convertView.findViewById(R.id.og_flag1);
            holder.yelFlag1 = (ImageView) convertView
                    .findViewById(R.id.yel_flag1);
            holder.yelRedFlag1 = (ImageView) convertView
                    .findViewById(R.id.yel_red_flag1);
            holder.redFlag1 = (ImageView) convertView
                    .findViewById(R.id.red_flag1);

            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // Both slots come from the same pair, and either may be null when that side has no player
        // in the row.
        SoccerFormationSlot homeSlot = mData.get(groupPosition)
                .get(childPosition).homeSlot;
        SoccerFormationSlot awaySlot = mData.get(groupPosition)
                .get(childPosition).awaySlot;

        if (homeSlot != null) {
            // A positive number such as 10 is shown as "10号"; zero or below hides the number with
            // INVISIBLE, which keeps its space so the name does not shift.
            if (homeSlot.number > 0) {
                holder.name.setText(homeSlot.player_name);
                holder.number.setVisibility(View.VISIBLE);
                holder.number.setText(homeSlot.number + "号");
            } else {
                holder.name.setText(homeSlot.player_name);
                holder.number.setVisibility(View.INVISIBLE);
            }

            holder.postion.setText(homeSlot.player_position_desc);

            // The sub-on time is checked first, so a slot with sub_on_time 60 and sub_off_time 80
            // shows only "60'" with the in icon in the green colour; the off time appears only
            // when the on time is zero or less.
            if (homeSlot.sub_on_time > 0) {
                holder.subInfo.setText(homeSlot.sub_on_time + "'");
                holder.subFlag.setImageResource(R.drawable.ic_match_event_substitution_in);
                holder.subInfo.setVisibility(View.VISIBLE);
                holder.subInfo.setTextColor(context.getResources().getColor(R.color.sub_on_green));
                holder.subFlag.setVisibility(View.VISIBLE);
            } else if (homeSlot.sub_off_time > 0) {
                holder.subInfo.setText(homeSlot.sub_off_time + "'");
                holder.subFlag.setImageResource(R.drawable.ic_match_event_substitution_out);
                holder.subInfo.setVisibility(View.VISIBLE);
                holder.subInfo.setTextColor(context.getResources().getColor(R.color.sub_off_red));
                holder.subFlag.setVisibility(View.VISIBLE);
            } else {
                holder.subInfo.setVisibility(View.GONE);
                holder.subFlag.setVisibility(View.GONE);
            }

            // Each flag is set in both directions because rows are recycled; dropping an else
            // branch would leave a flag from whichever player last used this view.
            if (homeSlot.is_goal) {
                holder.goalFlag.setVisibility(View.VISIBLE);                
            } else {
                holder.goalFlag.setVisibility(View.GONE);
            }

            if (homeSlot.is_own_goal) {
                holder.ogFlag.setVisibility(View.VISIBLE);
            } else {
                holder.ogFlag.setVisibility(View.GONE);
            }

            if (homeSlot.is_yellow) {
                holder.yelFlag.setVisibility(View.VISIBLE);
            } else {
                holder.yelFlag.setVisibility(View.GONE);
            }

            if (homeSlot.is_second_yel) {
                holder.yelRedFlag.setVisibility(View.VISIBLE);
            } else {
                holder.yelRedFlag.setVisibility(View.GONE);
            }

            if (homeSlot.is_red) {
                holder.redFlag.setVisibility(View.VISIBLE);
            } else {
                holder.redFlag.setVisibility(View.GONE);
            }

            // The photo is made visible here because the empty-slot branch sets it INVISIBLE on a
            // view that may later be reused for a real player.
            imageLoader.displayImage(homeSlot.player_photo, holder.photo,
                    options, null);
            holder.photo.setVisibility(View.VISIBLE);

            // A rating of zero or below counts as no rating and hides the field.
            if(homeSlot.rating > 0){
                holder.rating.setText(String.valueOf(homeSlot.rating));
                holder.rating.setVisibility(View.VISIBLE);
            }
            else{
                holder.rating.setVisibility(View.GONE);
            }

            // A new tag is made on every bind so the listener sees this row's current positions
            // rather than those of the row that last used the view; hOrg 0 marks the home side.
            CustomExpandableTag tag = new CustomExpandableTag();
            tag.childPos = childPosition;
            tag.groupPos = groupPosition;
            tag.hOrg = 0;// 0 home 1 away
            holder.form.setTag(tag);
            holder.form.setOnClickListener(onPlayerClickListener);
        } else {
            // An empty home slot clears the text, hides every indicator and removes both tag and
            // listener, so tapping it does nothing and no stale tag survives recycling; number and
            // photo use INVISIBLE so the half keeps its layout space.
            holder.name.setText("");
            holder.number.setVisibility(View.INVISIBLE);
            holder.postion.setText("");
            holder.subInfo.setVisibility(View.GONE);
            holder.subFlag.setVisibility(View.GONE);
            holder.goalFlag.setVisibility(View.GONE);
            holder.ogFlag.setVisibility(View.GONE);
            holder.yelFlag.setVisibility(View.GONE);
            holder.yelRedFlag.setVisibility(View.GONE);
            holder.redFlag.setVisibility(View.GONE);
            holder.photo.setVisibility(View.INVISIBLE);
            holder.rating.setVisibility(View.GONE);
            holder.form.setTag(null);
            holder.form.setOnClickListener(null);
        }

        // The away side mirrors the home side field for field, using the 1-suffixed views and hOrg
        // 1 in its tag.
        if (awaySlot != null) {
            if (awaySlot.number > 0) {
                holder.name1.setText(awaySlot.player_name);
                holder.number1.setText(awaySlot.number + "号");
                holder.number1.setVisibility(View.VISIBLE);
            } else {
                holder.name1.setText(awaySlot.player_name);
                holder.number1.setVisibility(View.INVISIBLE);
            }

            holder.postion1.setText(awaySlot.player_position_desc);

            if (awaySlot.sub_on_time > 0) {
                holder.subInfo1.setText(awaySlot.sub_on_time + "'");
                holder.subFlag1.setImageResource(R.drawable.ic_match_event_substitution_in);
                holder.subInfo1.setVisibility(View.VISIBLE);
                holder.subInfo1.setTextColor(context.getResources().getColor(R.color.sub_on_green));
                holder.subFlag1.setVisibility(View.VISIBLE);
            } else if (awaySlot.sub_off_time > 0) {
                holder.subInfo1.setText(awaySlot.sub_off_time + "'");
                holder.subFlag1.setImageResource(R.drawable.ic_match_event_substitution_out);
                holder.subInfo1.setVisibility(View.VISIBLE);
                holder.subInfo1.setTextColor(context.getResources().getColor(R.color.sub_off_red));
                holder.subFlag1.setVisibility(View.VISIBLE);
            } else {
                holder.subInfo1.setVisibility(View.GONE);
                holder.subFlag1.setVisibility(View.GONE);
            }

            if (awaySlot.is_goal) {
                holder.goalFlag1.setVisibility(View.VISIBLE);
            } else {
                holder.goalFlag1.setVisibility(View.GONE);
            }

            if (awaySlot.is_own_goal) {
                holder.ogFlag1.setVisibility(View.VISIBLE);
            } else {
                holder.ogFlag1.setVisibility(View.GONE);
            }

            if (awaySlot.is_yellow) {
                holder.yelFlag1.setVisibility(View.VISIBLE);
            } else {
                holder.yelFlag1.setVisibility(View.GONE);
            }

            if (awaySlot.is_second_yel) {
                holder.yelRedFlag1.setVisibility(View.VISIBLE);
            } else {
                holder.yelRedFlag1.setVisibility(View.GONE);
            }

            if (awaySlot.is_red) {
                holder.redFlag1.setVisibility(View.VISIBLE);
            } else {
                holder.redFlag1.setVisibility(View.GONE);
            }

            imageLoader.displayImage(awaySlot.player_photo, holder.photo1,
                    options, null);
            holder.photo1.setVisibility(View.VISIBLE);

            if(awaySlot.rating > 0){
                holder.rating1.setText(String.valueOf(awaySlot.rating));
                holder.rating1.setVisibility(View.VISIBLE);
            }
            else{
                holder.rating1.setVisibility(View.GONE);
            }

            CustomExpandableTag tag = new CustomExpandableTag();
            tag.childPos = childPosition;
            tag.groupPos = groupPosition;
            tag.hOrg = 1;// 0 home 1 away
            holder.form1.setTag(tag);
            holder.form1.setOnClickListener(onPlayerClickListener);

        } else {
            // Same clearing as the empty home slot, applied to the away views.
            holder.name1.setText("");
            holder.number1.setVisibility(View.INVISIBLE);
            holder.postion1.setText("");
            holder.subInfo1.setVisibility(View.GONE);
            holder.subFlag1.setVisibility(View.GONE);
            holder.goalFlag1.setVisibility(View.GONE);
            holder.ogFlag1.setVisibility(View.GONE);
            holder.yelFlag1.setVisibility(View.GONE);
            holder.yelRedFlag1.setVisibility(View.GONE);
            holder.redFlag1.setVisibility(View.GONE);
            holder.photo1.setVisibility(View.INVISIBLE);
            holder.rating1.setVisibility(View.GONE);
            holder.form1.setTag(null);
            holder.form1.setOnClickListener(null);
        }

        return convertView;
    }

    /**
     * Caches the header's single label so recycled headers skip the lookup.
     */
    private static class HeaderHolder {
        TextView title;
    }

    /**
     * Holds every view of both halves of a child row; field names are used as they stand in the
     * item layout bindings above.
     */
    private static class ChildHolder {
        public RelativeLayout form;
        public ImageView photo;
        public TextView  number;
        public TextView name;
        public TextView postion;
        public TextView rating;
        public TextView subInfo;
        public ImageView subFlag;
        public ImageView  goalFlag;
        public ImageView ogFlag;
        public ImageView yelFlag;
        public ImageView yelRedFlag;
        public ImageView redFlag;

        public RelativeLayout form1;
        public ImageView photo1;
        public TextView  number1;
        public TextView name1;
        public TextView postion1;
        public TextView rating1;
        public TextView subInfo1;
        public ImageView subFlag1;
        public ImageView goalFlag1;
        public ImageView ogFlag1;
        public ImageView yelFlag1;
        public ImageView yelRedFlag1;
        public ImageView redFlag1;
    }
}
