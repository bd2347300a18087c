/*
 * Shows the photo albums of one category in a card grid. Pull-to-refresh reloads the first page,
 * and scrolling to the end of the grid loads more. The category path comes from the arguments set
 * by newInstance and is read in onCreate. onViewCreated installs the pull-to-refresh layout;
 * onActivityCreated then adds a progress bar as the grid's empty view, binds the adapter to
 * photoList and fetches the first page. loadInitDataByUrlAndType sends the Volley request and
 * either replaces or appends the albums from the response's "album" array, while isDataLoading
 * keeps scroll events from starting another page request during a pending one.
 */
package com.veldaro.sports.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.veldaro.sports.Application;
import com.veldaro.sports.GalleryActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.PhotoGridAdapter;
import com.veldaro.sports.asyntask.GetPullViewRefreshDataTask;
import com.veldaro.sports.cards.AlbumCard;
import com.veldaro.sports.models.SportAlbum;
import com.veldaro.sports.parser.AlbumJsonParser;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbStringRequest;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.view.CardGridView;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import android.view.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.ProgressBar;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * The Fragment of Photo Section
 *
 */
public class SportPhotoLowVersionFragment extends BaseFragment implements AbsListView.OnScrollListener,
        Card.OnCardClickListener,
        OnRefreshListener,
        GetPullViewRefreshDataTask.OnDataLoadListener<SportAlbum>,
        AdapterView.OnItemClickListener

{
    private static final String ARG_TYPE = "type";
    private static final String ARG_PATH = "path";
    private static final String ARG_POSITION = "position";
    /**
     * Type for loadInitDataByUrlAndType that clears the adapter before adding the response; it is
     * used for the first page and for pull-to-refresh.
     */
    private static final Integer TYPE_PULL_UP = 0;
    /**
     * Type that appends the response after the current albums; it is used when scrolling reaches
     * the end.
     */
    private static final Integer TYPE_PULL_DOWN = 1;
    private Activity pActivity;
    private PhotoGridAdapter mAdapter;
    private View mView;
    private CardGridView mListView;
    private String keyword = "";

    private int offset = 0;
    private int limit = 40;
    private PullToRefreshLayout mPullToRefreshLayout;

    private boolean isInit = false;

    /**
     * Set when scrolling triggers a page request and cleared in both response callbacks, so
     * further scroll events request nothing while that request is pending.
     */
    private boolean isDataLoading = false;
    private GetPullViewRefreshDataTask<SportAlbum> initDataTask;
    /**
     * Visible row count from the latest onScroll, read by onScrollStateChanged.
     */
    private int mVisibleItemCount;
    private List<SportAlbum> photoList = new ArrayList<SportAlbum>();

    private String mPath;


    /**
     * Returns a new instance of this fragment for the given type and category path.
     */
    public static SportPhotoLowVersionFragment newInstance(int type, String path) {
        SportPhotoLowVersionFragment f = new SportPhotoLowVersionFragment();
        Bundle b = new Bundle();
        // onCreate copies this path into mPath, which every request URL uses.
        b.putString(ARG_PATH, path);
        b.putInt(ARG_TYPE, type);

        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(android.app.Activity activity) {

        super.onAttach(activity);
        // The host must be a holoeverywhere Activity or this cast throws ClassCastException; that
        // type supplies supportInvalidateOptionsMenu and is the request context.
        pActivity = (Activity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null)
            mPath = args.getString(ARG_PATH);
    }


    /**
     * Both helpers invalidate the options menu; this one hides the grid, and hideEmptyView shows
     * it again.
     */
    public void showEmptyView(){
        pActivity.supportInvalidateOptionsMenu();
        mListView.setVisibility(View.GONE);
    }

    public void hideEmptyView(){
        pActivity.supportInvalidateOptionsMenu();
        mListView.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.photos_gridview, container, false);
        mView = rootView;

        mListView = (CardGridView) rootView.findViewById(R.id.photo_grid);
        // The fragment itself receives scroll events for paging and item clicks for opening
        // albums.
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Create the PullToRefreshLayout manually
        ViewGroup viewGroup = (ViewGroup) view;

        // This layout must exist before onActivityCreated, because loadInitDataByUrlAndType calls
        // setRefreshing on it; refresh gestures call onRefreshStarted.
        mPullToRefreshLayout = new PullToRefreshLayout(viewGroup.getContext());

        // We can now setup the PullToRefreshLayout
        ActionBarPullToRefresh.from(getActivity())
                // We need to insert the PullToRefreshLayout into the Fragment's ViewGroup
                .insertLayoutInto(viewGroup)
                        // Here we mark just the grid and its Empty View as pullable
                .theseChildrenArePullable(R.id.photo_grid, android.R.id.empty)
                .listener(this)
                .setup(mPullToRefreshLayout);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Progress Bar
        ProgressBar progressBar = new ProgressBar(getActivity());
        // Centred with FrameLayout params; the grid shows it whenever the adapter is empty, which
        // covers the wait for the first page.
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progressBar.setIndeterminate(true);
        mListView.setEmptyView(progressBar);

        if (this.mView != null) {
            ViewGroup root = (ViewGroup) this.mView;
            // An empty view is drawn only if it is in the layout, so it is added to the root view.
            root.addView(progressBar);
        }
        initAdapter();

        loadInitData();

    }

    private void initAdapter() {
        // Builds a new adapter on every call, wrapping photoList, and binds it only when the grid
        // exists.
        mAdapter = new PhotoGridAdapter(pActivity, photoList);
        if (mListView != null) {
            mListView.setAdapter(mAdapter);

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAsyncTask();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Reflection sets the field named mChildFragmentManager, declared on the
            // holoeverywhere Fragment class, to null. A missing field only prints the stack trace;
            // an access failure is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public void stopAsyncTask() {
        // Cancels initDataTask with interruption, when one has been set.
        if (initDataTask != null)
            initDataTask.cancel(true);
    }

    @Override
    public void loadInitData() {
        // The first-page URL is PHOTO_INDEX_URL, then "category/" and the path; a null mPath is
        // appended as the text null. The result replaces the current albums.
        loadInitDataByUrlAndType(Config.PHOTO_INDEX_URL + "category/" + mPath, TYPE_PULL_UP);
    }

    public void loadInitDataByUrlAndType(String url, final int type) {
        // The spinner is shown before the request; both callbacks hide it if the view still
        // exists.
        mPullToRefreshLayout.setRefreshing(true);
        ZbbStringRequest jsonObjReq = new ZbbStringRequest(pActivity,
                Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // After the view is destroyed, getView returns null and the response is dropped
                // without touching views or the adapter.
                if (getView() == null) {
                    return;
                }
                if (mPullToRefreshLayout.isRefreshing()) {
                    mPullToRefreshLayout.setRefreshComplete();
                }
                try {
                    JSONObject jo = new JSONObject(response);
                    GsonBuilder gsonb = new GsonBuilder();
                    Gson gson = gsonb.create();
                    Type listType = new TypeToken<ArrayList<SportAlbum>>() {
                    }.getType();
                    // Only the "album" array is used; Gson turns it into SportAlbum objects
                    // through the TypeToken's generic list type.
                    List<SportAlbum> mPhotoList = gson.fromJson(jo.getJSONArray("album").toString(), listType);
                    // type is compared with the unboxed constant: 0 clears first, and 1 appends
                    // after the existing albums.
                    if (type == TYPE_PULL_UP) {
                        mAdapter.clear();
                    }
                    for (SportAlbum sp : mPhotoList) {
                        mAdapter.add(sp);
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                isDataLoading = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Cleared before the view check, so a failed page request does not hold back later
                // paging.
                isDataLoading = false;
                if (getView() == null) {
                    return;
                }
                if (mPullToRefreshLayout.isRefreshing()) {
                    mPullToRefreshLayout.setRefreshComplete();
                }
                Toast.makeText(pActivity, "网络貌似不给力哦",
                        Toast.LENGTH_SHORT).show();
            }
        });
        Application.getLastInstance().addToRequestQueue(jsonObjReq);
    }




    private void initListAdapter() {
    }





    /**
     * Parses the albums for jsonUrl with AlbumJsonParser, using the application context, and
     * returns its list, the same way onDataLoaded does.
     */
    private List<SportAlbum> loadJSONFromNetwork(String jsonUrl) {
        AlbumJsonParser pjp = new AlbumJsonParser();
        pjp.parse(jsonUrl, pActivity.getApplicationContext());
        return pjp.getPhotolist();
    }



    /**
     * Records the new category without loading anything; the next loadInitData, such as a
     * pull-to-refresh, uses it.
     */
    public void refreshListViaSport(String path) {
        isInit = true;
        setmPath(path);
    }


    public String getmPath() {
        return mPath;
    }

    @Override
    public void setmPath(String mPath) {
        this.mPath = mPath;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public int getTitleResourceId() {
        return R.string.title_photo;
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mVisibleItemCount = visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Runs on every scroll state change. The last row is visible once the first visible
        // position plus the visible count reaches the item count: 32 + 8 >= 40 triggers a load,
        // while 20 + 8 < 40 does not. An empty grid gives 0 + 0 >= 0, so it triggers too.
        int m = mListView.getFirstVisiblePosition();
        int n = mListView.getCount();

        if ((m + mVisibleItemCount) >= n) {
            if(!isDataLoading){
                isDataLoading = true;
                pullUpToRefresh();

            }
        }
    }

    private void pullUpToRefresh() {
        Utils.printLog(TAG, "pullUpToRefresh");

        if (mAdapter != null && mAdapter.getCount() > 0) {
            // The last album's modtime is the cursor for the next page, and the request appends
            // (type 1). With no albums loaded, nothing is requested.
            String modtime = mAdapter.getItem(mAdapter.getCount()-1).getModtime();
            loadInitDataByUrlAndType(Config.PHOTO_INDEX_URL+"?category=" + mPath +"&modtime="+modtime+"&on=0", TYPE_PULL_DOWN);

        }
    }

    @Override
    public List<SportAlbum> onDataLoaded(String url) {
        // Listener hook for GetPullViewRefreshDataTask: parses the albums for url with
        // AlbumJsonParser and returns them.
        AlbumJsonParser pjp = new AlbumJsonParser();
        pjp.parse(url, pActivity.getApplicationContext());
        return pjp.getPhotolist();
    }

    @Override
    public void onPostAction(List<SportAlbum> param,int typePull) {
    }

    @Override
    public void onRefreshStarted(View view) {
        // A pull gesture reloads the first page, which replaces the albums.
        loadInitData();
    }

    @Override
    public void onPreAction(int typePull) {

        // Shows the refresh spinner before a task load.
        mPullToRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onClick(Card card, View view) {
        // The card must be an AlbumCard or this cast throws ClassCastException.
        SportAlbum album = ((AlbumCard)card).album;
        Intent intent=new Intent(getActivity(),GalleryActivity.class);
        intent.putExtra("album_sid", album.getSid());
        intent.putExtra("album_name",album.getName());
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter directly; both click paths open GalleryActivity with
        // the album's sid and name.
        SportAlbum album = mAdapter.getItem(position);
        Intent intent=new Intent(getActivity(),GalleryActivity.class);
        intent.putExtra("album_sid", album.getSid());
        intent.putExtra("album_name",album.getName());
        startActivity(intent);
    }
}
