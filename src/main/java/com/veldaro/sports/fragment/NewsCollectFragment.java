/*
 * Shows the user's saved news items from the local "news-db" greenDAO database in a vertical list.
 * Creating the view first builds the adapter and click handling, then loads every stored NewsInfo
 * row into that adapter. A tap opens the detail screen with the item's id. A long press deletes
 * the row by id, removes it from the in-memory list and rebuilds the adapter from that list. When
 * the list is empty, the list view is hidden and a hint text is shown instead, and each database
 * access opens its own helper and closes it afterwards.
 */
package com.veldaro.sports.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.veldaro.sports.NativeNewsDetailActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.NewsCollectAdapter;
import com.veldaro.sports.dao.DaoMaster;
import com.veldaro.sports.dao.DaoSession;
import com.veldaro.sports.dao.NewsInfo;
import com.veldaro.sports.dao.NewsInfoDao;
import com.veldaro.sports.interfaces.RecyclerItemClickListener;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻收藏
 */
public class NewsCollectFragment extends BaseFragment implements NewsCollectAdapter.MyOnItemLongClickListener {

    public static final String TAG = "NewsCollectFragment";

    /**
     * Holds the instance handed out by getInstance; onDestroy clears it only when the destroyed
     * fragment is this same object, so a newer instance stays in place.
     */
    public static NewsCollectFragment newsCollectFragment;

    private RecyclerView recyclerView;
    private NewsCollectAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Last item tapped, set from the adapter position in the click handler.
     */
    private NewsInfo newsInfo;
    private Context cxt;

    /**
     * Rows loaded from the database; delItemRefresh edits this list and rebuilds the adapter from
     * it.
     */
    private List<NewsInfo> list;
    /**
     * Hint shown in tv_empty whenever there are no rows, both after loading and after a delete.
     */
    private String tip = "收藏您喜爱的新闻";
    protected TextView tv_empty;

    @Override
    public int getTitleResourceId() {
        return 0;
    }

    /**
     * Returns one shared instance kept in a static field. Every call after the first gets the same
     * fragment object, together with its fields from earlier use, until that fragment is destroyed.
     */
    public static NewsCollectFragment getInstance() {
        if (newsCollectFragment == null) {
            newsCollectFragment = new NewsCollectFragment();
        }
        return newsCollectFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is stored as the context used for the database helpers, the layout
        // manager and the adapter.
        cxt = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (newsCollectFragment == this) {
            newsCollectFragment = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        // initData must run first, because it creates the adapter that getNewsList fills.
        initData();
        getNewsList();
        return view;
    }

    private void initData() {
        int orientation = getLayoutManagerOrientation(getResources().getConfiguration().orientation);
        layoutManager = new LinearLayoutManager(cxt, orientation, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewsCollectAdapter(cxt, this);
        recyclerView.setAdapter(adapter);
        //设置事件监听
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(cxt,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The position from the touch listener is mapped to the adapter's item, so
                        // it follows the adapter's current contents.
                        newsInfo = adapter.getItem(position);
                        Intent intent = new Intent(cxt, NativeNewsDetailActivity.class);
                        intent.putExtra("news_sid",newsInfo.getId());
                        startActivity(intent);
                    }
                }));
    }

    private void getNewsList() {
        list = new ArrayList<>();
        // Opens the database named "news-db"; delItemFromDb uses the same name, so both work on
        // the same stored rows.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(cxt, "news-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();
        NewsInfoDao newsInfoDao = daoSession.getNewsInfoDao();
        // loadAll returns every stored row; its result replaces the empty ArrayList assigned
        // above.
        list = newsInfoDao.loadAll();
        helper.close();
        // With zero rows the list is hidden and the hint shown; the loop below then adds nothing.
        if(list.size()==0) {
            tv_empty.setText(tip);
            tv_empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        for (NewsInfo info : list
                ) {
            adapter.add(info);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemLongClick(NewsInfo item) {
        //删除收藏
        delItemRefresh(item);
    }

    private void delItemRefresh(NewsInfo item) {
        //删除DB
        delItemFromDb(item);
        // The in-memory list is updated apart from the database, then the adapter is cleared and
        // refilled from it, so after each delete the adapter holds exactly the remaining list.
        list.remove(item);
        adapter.clear();
        for (NewsInfo info : list
                ) {
            adapter.add(info);
        }
        adapter.notifyDataSetChanged();
        Toast.makeText(cxt, "取消收藏成功", Toast.LENGTH_SHORT).show();
        // After the last item is deleted, the view switches to the same empty state that
        // getNewsList shows.
        if(list.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);
            tv_empty.setText(tip);
        }
    }

    /**
     * 从db删除收藏的新闻
     */
    private void delItemFromDb(NewsInfo item) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(cxt, "news-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();
        NewsInfoDao newsInfoDao = daoSession.getNewsInfoDao();
        QueryBuilder<NewsInfo> qb = newsInfoDao.queryBuilder();
        // Builds a delete for the rows whose Id equals the item's id, so only the saved record for
        // that news item is removed.
        DeleteQuery<NewsInfo> bd = qb.where(NewsInfoDao.Properties.Id.eq(item.getId())).buildDelete();
        // Deletes in the database without detaching entities, so NewsInfo objects already loaded
        // in the session are left as they are.
        bd.executeDeleteWithoutDetachingEntities();
        helper.close();
    }
}
