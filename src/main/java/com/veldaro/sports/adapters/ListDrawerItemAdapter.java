/*
 * Binds navigation drawer entries to list rows and picks each row's icon by comparing its title
 * text with drawer menu string resources. The row at curPos, set through setCurPos, gets a pressed
 * icon, a pressed background color and white title text, but only on Ice Cream Sandwich or later.
 * On older versions every row draws in its normal state with black text. Row views are recycled
 * through a ViewHolder kept as the view's tag, so each bind must set again every visual property
 * it relies on.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldaro.sports.R;
import com.veldaro.sports.models.DrawerItem;

import java.util.ArrayList;
import java.util.List;

public class ListDrawerItemAdapter extends BaseAdapter {
    @SuppressWarnings("unused")
	private static final String TAG = "ListDrawerItemAdapter";
    /**
     * Used on every getView call to look up the menu strings, colors and drawables.
     */
    private final Context mContext;
    private LayoutInflater mInflater;
    /**
     * The constructor replaces this empty list with the caller's list itself, not a copy, so later
     * changes to that list appear once the adapter is told to refresh.
     */
    private List<DrawerItem> drawerList = new ArrayList<DrawerItem>();
    /**
     * Index of the highlighted row. It starts at 0, so the first entry draws as selected until
     * setCurPos changes it.
     */
    private int curPos = 0;
    
    public ListDrawerItemAdapter(Context context, List<DrawerItem> list) {
    	mContext = context;
    	mInflater = LayoutInflater.from(context);
    	this.drawerList = list;
    }
    
    @Override
    public int getCount() {
        return drawerList.size();
    }

    @Override
    public Object getItem(int position) {
        return drawerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an entry's id shifts when entries before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled. A reused view keeps the icon and background of the row it last
        // showed, unless a branch below sets them again.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with the parent but attachToRoot false lets the row use its layout params
            // without being added to the parent here.
            convertView = mInflater.inflate(R.layout.list_item_drawer, parent, false);

            // Tag the view holder for later use
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.icon  = (ImageView) convertView.findViewById(R.id.icon);
            holder.iconNew  = (ImageView) convertView.findViewById(R.id.new_ico);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.drawer_item_cont);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DrawerItem item = drawerList.get(position);
        holder.title.setText(item.title);
        // Hiding the badge on every bind stops a recycled row that last showed the circle entry
        // from keeping it.
        holder.iconNew.setVisibility(View.GONE);
        
        // Entries are told apart by their displayed text, so a DrawerItem title must exactly equal
        // one of these resource strings, as resolved for the current locale, to get an icon. A
        // title that matches none of them keeps whatever icon and background the recycled view
        // last had.
        if(item.title.equals(mContext.getResources().getString(R.string.drawer_menu_news))) {
        	// The selected look needs both a curPos match and API level 14 or higher. Each branch
        	// below repeats this test: it pairs the pressed icon with the pressed background
        	// color, and otherwise restores the normal icon and the bg_list_item drawable.
        	if(curPos == position && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        		holder.icon.setImageResource(R.drawable.ic_drawer_news_pressed);
        		holder.container.setBackgroundColor(mContext.getResources().getColor(R.color.item_background_pressed));
        	}
        	else {
        		holder.icon.setImageResource(R.drawable.ic_drawer_news);
        		holder.container.setBackgroundResource(R.drawable.bg_list_item);
        	}
        }
        else if(item.title.equals(mContext.getResources().getString(R.string.drawer_menu_photo))) {
        	if(curPos == position && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        		holder.icon.setImageResource(R.drawable.ic_drawer_photo_pressed);
        		holder.container.setBackgroundColor(mContext.getResources().getColor(R.color.item_background_pressed));
        	}
        	else {
        		holder.icon.setImageResource(R.drawable.ic_drawer_photo);
        		holder.container.setBackgroundResource(R.drawable.bg_list_item);
        	}
        }
        else if(item.title.equals(mContext.getResources().getString(R.string.drawer_menu_video))) {
        	if(curPos == position && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        		holder.icon.setImageResource(R.drawable.ic_drawer_video_pressed);
        		holder.container.setBackgroundColor(mContext.getResources().getColor(R.color.item_background_pressed));
        	}
        	else {
        		holder.icon.setImageResource(R.drawable.ic_drawer_video);
        		holder.container.setBackgroundResource(R.drawable.bg_list_item);
        	}
        }
        else if(item.title.equals(mContext.getResources().getString(R.string.drawer_menu_recording))) {
        	if(curPos == position && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        		holder.icon.setImageResource(R.drawable.ic_drawer_recording_pressed);
        		holder.container.setBackgroundColor(mContext.getResources().getColor(R.color.item_background_pressed));
        	}
        	else {
        		holder.icon.setImageResource(R.drawable.ic_drawer_recording);
        		holder.container.setBackgroundResource(R.drawable.bg_list_item);
        	}
        }
        else if(item.title.equals(mContext.getResources().getString(R.string.drawer_menu_match))) {
        	if(curPos == position && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        		holder.icon.setImageResource(R.drawable.ic_drawer_match_pressed);
        		holder.container.setBackgroundColor(mContext.getResources().getColor(R.color.item_background_pressed));
        	}
        	else {
        		holder.icon.setImageResource(R.drawable.ic_drawer_match);
        		holder.container.setBackgroundResource(R.drawable.bg_list_item);
        	}
        }
        else if(item.title.equals(mContext.getResources().getString(R.string.drawer_menu_index))) {
        	if(curPos == position && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        		holder.icon.setImageResource(R.drawable.ic_drawer_home_pressed);
        		holder.container.setBackgroundColor(mContext.getResources().getColor(R.color.item_background_pressed));
        	}
        	else {
        		holder.icon.setImageResource(R.drawable.ic_drawer_home);
        		holder.container.setBackgroundResource(R.drawable.bg_list_item);
        	}
        }
        else if(item.title.equals(mContext.getResources().getString(R.string.drawer_menu_worldcup))) {
        	// The world cup entry has one look only, so at curPos it keeps its normal icon and
        	// background.
        	holder.icon.setImageResource(R.drawable.ic_drawer_worldcup);
        	holder.container.setBackgroundResource(R.drawable.bg_list_item);
        }
        else if(item.title.equals(mContext.getResources().getString(R.string.drawer_menu_tv))) {
        	if(curPos == position && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        		holder.icon.setImageResource(R.drawable.ic_drawer_tv_pressed);
        		holder.container.setBackgroundColor(mContext.getResources().getColor(R.color.item_background_pressed));
        	}
        	else{
        		holder.icon.setImageResource(R.drawable.ic_drawer_tv);
        		holder.container.setBackgroundResource(R.drawable.bg_list_item);
        	}
        }
        else if(item.title.equals(mContext.getResources().getString(R.string.drawer_menu_msg))) {
        	if(curPos == position && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        		holder.icon.setImageResource(R.drawable.ic_drawer_message_pressed);
        		holder.container.setBackgroundColor(mContext.getResources().getColor(R.color.item_background_pressed));
        	}
        	else {
        		holder.icon.setImageResource(R.drawable.ic_drawer_message);
        		holder.container.setBackgroundResource(R.drawable.bg_list_item);
        	}
        }
        else if(item.title.equals(mContext.getResources().getString(R.string.drawer_menu_feedback))) {
        	// Feedback likewise has no pressed variant.
        	holder.icon.setImageResource(R.drawable.ic_drawer_fb);
        	holder.container.setBackgroundResource(R.drawable.bg_list_item);
        }
        else if(item.title.equals(mContext.getResources().getString(R.string.drawer_menu_settings))) {
        	if(curPos == position && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        		holder.icon.setImageResource(R.drawable.ic_drawer_setting_pressed);
        		holder.container.setBackgroundColor(mContext.getResources().getColor(R.color.item_background_pressed));
        	}
        	else {
        		holder.icon.setImageResource(R.drawable.ic_drawer_setting);
        		holder.container.setBackgroundResource(R.drawable.bg_list_item);
        	}
        }
        else if(item.title.equals(mContext.getResources().getString(R.string.drawer_menu_circle))) {
        	// The circle entry has no pressed variant either.
        	holder.icon.setImageResource(R.drawable.ic_drawer_group);
        	holder.container.setBackgroundResource(R.drawable.bg_list_item);
        	// The new badge is made visible only here; every other row hides it above.
        	holder.iconNew.setVisibility(View.VISIBLE);
        }
        else if(item.title.equals(mContext.getResources().getString(R.string.drawer_menu_score))) {
        	// The score entry keeps its current icon and background
        }
        else if(item.title.equals(mContext.getResources().getString(R.string.drawer_menu_download))) {
        	// Download follows the same selected and unselected pairing as the entries above.
        	if(curPos == position && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        		holder.icon.setImageResource(R.drawable.ic_drawer_download_pressed);
        		holder.container.setBackgroundColor(mContext.getResources().getColor(R.color.item_background_pressed));
        	}
        	else {
        		holder.icon.setImageResource(R.drawable.ic_drawer_download);
        		holder.container.setBackgroundResource(R.drawable.bg_list_item);
        	}
        }
        
        // 设置字体颜色
        if(curPos == position && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        	// This test mirrors the icon test, so on API 14 or later a selected row gets white
        	// text even when its entry has no pressed icon. That covers the world cup, feedback,
        	// circle and score rows. Every other row is reset to black, which clears white text
        	// left on a recycled view.
        	holder.title.setTextColor(mContext.getResources().getColor(R.color.text_color_white));
    	}
    	else {
    		holder.title.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
    	}
        return convertView;
	}

    /**
     * Holds the row's child views so that findViewById runs only when a row is first inflated, not
     * on every bind.
     */
    class ViewHolder {
        TextView title;
        TextView count;
        ImageView icon;
        ImageView iconNew;
        RelativeLayout container;
    }

	/**
	 * Returns the index last stored, or 0 if setCurPos was never called.
	 */
	public int getCurPos() {
		return curPos;
	}

	/**
	 * Only stores the index. The new selection shows when rows are bound again, for example after
	 * notifyDataSetChanged. For example, setCurPos(2) followed by a refresh draws the third entry
	 * pressed on API 14 or later.
	 */
	public void setCurPos(int curPos) {
		this.curPos = curPos;
	}
    
}
