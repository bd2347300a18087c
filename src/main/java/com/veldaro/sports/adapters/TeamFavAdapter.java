/*
 * Shows a list holding either league entries (LeagueTeamData) or followed teams (TeamFav), and for
 * teams looks up the team's sid in a local database to show whether it is followed. The database
 * helper is static and shared by every instance, and each construction opens the writable database
 * and a new DAO session. Team rows carry a follow button wired to the caller's listener and tagged
 * with the row position, plus a drag handle shown only when isDrag is set. remove() and insert()
 * edit the list in place for drag sorting; only insert notifies.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.R;
import com.veldaro.sports.dao.DaoMaster;
import com.veldaro.sports.dao.DaoSession;
import com.veldaro.sports.dao.TeamFav;
import com.veldaro.sports.dao.TeamFavDao;
import com.veldaro.sports.models.LeagueTeamData;
import com.veldaro.sports.utils.ZbbUtils;

import java.util.List;

public class TeamFavAdapter<T> extends BaseAdapter {
	
	private List<T> mTeams;
	private LayoutInflater inflater;
	private View.OnClickListener onCheckBtnClickListener;
	private boolean isDrag;
	private Context ctx;
	private DaoSession daoSession;
	private SQLiteDatabase db;
	private DaoMaster daoMaster;
	private TeamFavDao teamFavDao;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Created once, with the application context, and reused by later instances.
	 */
	private static DaoMaster.DevOpenHelper sHelper;
	

	public TeamFavAdapter(Context ctx, List<T> mTeams, boolean isDrag, View.OnClickListener onCheckBtnClickListener) {
		this.ctx = ctx;
		this.mTeams = mTeams;
		this.isDrag = isDrag;
		this.onCheckBtnClickListener = onCheckBtnClickListener;
		init();
	}
	
	/**
	 * Gets the writable "team-favs-db" database, shared by all instances, at construction. getView uses it to check whether
	 * each team is already followed.
	 */
	private void init() {
		if (sHelper == null) {
			sHelper = new DaoMaster.DevOpenHelper(ctx.getApplicationContext(), "team-favs-db", null);
		}
		db = sHelper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		teamFavDao = daoSession.getTeamFavDao();
	}
	
	@Override
    public int getCount() {
        return mTeams.size();
    }

    @Override
    public T getItem(int position) {
        return mTeams.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Always 0; rows have no stable id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	if (convertView == null) {
    		if (inflater == null) {
    			inflater = LayoutInflater.from(ctx);
    		}
    		convertView = inflater.inflate(R.layout.team_drag_sort_item, null);
    	}
        ViewHolder viewHolder;
        // A view with no tag gets its children looked up and stored; a recycled view reuses its
        // holder.
        if (convertView.getTag()==null) {
			viewHolder = new ViewHolder();
			viewHolder.mName = (TextView) convertView.findViewById(R.id.team_name_text);
			viewHolder.mEname = (TextView)convertView.findViewById(R.id.team_name_pinyin);
			viewHolder.mLogo = (ImageView) convertView.findViewById(R.id.team_logo_image);
	        viewHolder.mCheck = (ImageView) convertView.findViewById(R.id.drag_focus_btn);
	        viewHolder.mDragHandler = (ImageView) convertView.findViewById(R.id.drag_handle);
	        convertView.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        // League rows show names and logo only; the follow button and drag handle are hidden,
        // though the button still gets the position tag.
        if (mTeams.get(position) instanceof LeagueTeamData) {
        	LeagueTeamData curTeam = (LeagueTeamData) mTeams.get(position);
        	viewHolder.mName.setText(curTeam.leagueName);
        	viewHolder.mEname.setText(curTeam.leagueEname);
        	imageLoader.displayImage(ZbbUtils.getCatLogoUrlByImgId(curTeam.leagueLogo), viewHolder.mLogo);
        	viewHolder.mCheck.setVisibility(View.GONE);
        	viewHolder.mCheck.setTag(position);
        	viewHolder.mDragHandler.setVisibility(View.GONE);
        } else if (mTeams.get(position) instanceof TeamFav) {
        	TeamFav curTeam = (TeamFav) mTeams.get(position);
        	viewHolder.mName.setText(curTeam.getName());
        	viewHolder.mEname.setText(curTeam.getEname());
        	imageLoader.displayImage(ZbbUtils.getCatLogoUrlByImgId(curTeam.getLogo()), viewHolder.mLogo);
        	// 匹配是否有存在关注数据库
        	if (teamFavDao.queryBuilder().where(TeamFavDao.Properties.Sid.eq(curTeam.getSid())).count()>0) {
				// Reached when at least one row in the follow table has this team's Sid; the query
				// runs each time a team row is drawn.
				viewHolder.mCheck.setSelected(true);
			} else {
				viewHolder.mCheck.setSelected(false);
			}
        	viewHolder.mCheck.setVisibility(View.VISIBLE);
        	viewHolder.mCheck.setOnClickListener(onCheckBtnClickListener);
        	// The position tag lets the shared click listener tell which row's button was pressed.
        	viewHolder.mCheck.setTag(position);
        	if(isDrag) {
        		viewHolder.mDragHandler.setVisibility(View.VISIBLE);
        	} else {
        		viewHolder.mDragHandler.setVisibility(View.GONE);
        	}
        }
        return convertView;
    }
    
    /**
     * Keeps the given list and does not notify the view.
     */
    public void setmTeams(List<T> mTeams) {
        this.mTeams = mTeams;
    }

    public void remove(T item) {
    	// Does not notify the view; a remove followed by insert redraws once, at the insert.
    	mTeams.remove(item);
    }

    public void insert(T item, int to) {
    	// The index must lie in 0..size(); the item lands there and later items shift down by one.
    	mTeams.add(to, item);
        this.notifyDataSetChanged();
    }
	
	private static class ViewHolder {
		TextView mName;
		TextView mEname;
		ImageView mLogo;
		ImageView mCheck;
		ImageView mDragHandler;
    }

}
