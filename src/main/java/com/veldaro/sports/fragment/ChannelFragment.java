/*
 * Shows TV channels as a category index beside a sticky-header list of every channel. onCreateView
 * shows a progress bar over hidden content. onActivityCreated wires both lists and starts
 * LoadChannelAsyncTask, whose onChannelLoaded callback flattens the groups into one channel list,
 * records where each group's section begins and builds both adapters. Tapping a category scrolls
 * the channel list to that section. Scrolling the channel list moves the category highlight
 * through the shared mSelected array, and tapping a channel opens ChannelDetailActivity with its
 * path and name. mSectionIndices and mSelected are first filled by onChannelLoaded.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.veldaro.sports.ChannelDetailActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.ChannelCategoryAdapter;
import com.veldaro.sports.adapters.ChannelTvListAdapter;
import com.veldaro.sports.asyntask.LoadChannelAsyncTask;
import com.veldaro.sports.models.ChannelTvGroup;
import com.veldaro.sports.models.GameChannel;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Acts as the load callback for LoadChannelAsyncTask and as the sticky-header listener, so data
 * arrival and scroll position both report back to this fragment.
 */
public class ChannelFragment extends BaseFragment implements LoadChannelAsyncTask.OnChannelLoadedListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {
    private static final String TAG = "ChannelFragment";

    private static final String ARG_POSITION = "position";
    private View mainView;
    private ListView categoryList;
    private StickyListHeadersListView channelList;
    private List<String> mChannelNames = new ArrayList<String>();
    private List<GameChannel> mChannels = new ArrayList<GameChannel>();
    /**
     * Holds one entry per group. Entry 0 is 0, and each later entry is the flat row index of the
     * last channel in the previous group, so adding 1 gives the group's first row.
     */
    private int[] mSectionIndices;
    /**
     * Group descriptions in group order, handed with mSectionIndices to the channel list adapter.
     */
    private String[] mGroups;
    private ChannelTvListAdapter mListAdapter;
    private ChannelCategoryAdapter mAdapter;
    /**
     * Holds one highlight flag per category. The same array goes to the category adapter at
     * construction and again through setmSelected.
     */
    private boolean[] mSelected;
    /**
     * Set in onAttach and used as the context for the adapters, the load task and the detail
     * Intent.
     */
    private Activity pActivity;
    private ProgressBar progressBar;

    private AdapterView.OnItemClickListener onCategoryItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
            // Ignores taps made before any load has finished, and taps on a category that has no
            // matching section entry.
            if (mSectionIndices != null && mSectionIndices.length > pos) {
                if (pos == 0) {
                    channelList.smoothScrollToPosition(0);
                } else {
                    // Adding 1 turns the stored last row of the previous group into the first row
                    // of this group. With groups of 3, 2 and 4 channels, the second category
                    // scrolls to row 3.
                    channelList.smoothScrollToPosition(mSectionIndices[pos] + 1);
                }
            }
        }
    };

    private AdapterView.OnItemClickListener onChannelListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // Relies on pos following the same flattened order that mChannels holds and that the
            // list adapter was given.
            GameChannel gc = mChannels.get(pos);
            String channelPath = gc.getPath();
            String channelName = gc.getName();

            Bundle bundle = new Bundle();
            bundle.putString("channel_path", channelPath);
            bundle.putString("channel_name", channelName);
            Intent in = new Intent(pActivity.getApplicationContext(),
                    ChannelDetailActivity.class);
            in.putExtras(bundle);
            startActivity(in);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel_category_advance, null);
        progressBar = (ProgressBar) view.findViewById(R.id.detail_progress);
        categoryList = (ListView) view.findViewById(R.id.channels_index);
        channelList = (StickyListHeadersListView) view.findViewById(R.id.channels);
        mainView = view.findViewById(R.id.channel_list_ex_content);
        // Content stays hidden behind the progress bar until onChannelLoaded swaps them.
        mainView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            default:
                // Reports every menu item as handled.
                return true;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        channelList.setOnItemClickListener(onChannelListItemClickListener);
        channelList.setOnStickyHeaderOffsetChangedListener(this);
        channelList.setDrawingListUnderStickyHeader(true);
        channelList.setAreHeadersSticky(true);

        categoryList.setOnItemClickListener(onCategoryItemClickListener);
        // Starts the load only after both lists have their listeners; the result arrives in
        // onChannelLoaded.
        new LoadChannelAsyncTask(this, pActivity).execute(Config.CHANNEL_URL);
    }

    @Override
    public int getTitleResourceId() {
        return R.string.drawer_menu_tv;
    }

    @Override
    public void onAttach(Activity activity) {
        pActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onChannelLoaded(List<ChannelTvGroup> groups) {
        // Swaps the progress bar out for the content as soon as the data arrives, before the lists
        // are rebuilt.
        mainView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        int idx = 0;
        List<Integer> sectionIdx = new ArrayList<Integer>();
        List<String> groupSecs = new ArrayList<String>();
        // Clearing first keeps a repeated load from duplicating rows.
        mChannelNames.clear();
        mChannels.clear();

        Utils.printLog(TAG, "groups size  >> " + groups.size());
        for (ChannelTvGroup gc : groups) {
            String source = gc.getTypeDesc();
            mChannelNames.add(source);
            groupSecs.add(source);
            Utils.printLog(TAG, "sectionIdx >>> " + idx);
            // idx is the number of channels already added. Groups of 3, 2 and 4 channels give idx
            // values of 0, 3 and 5, which store as 0, 2 and 4.
            if (idx == 0) {
                sectionIdx.add(0);
            } else {
                sectionIdx.add(idx - 1);
            }

            for (GameChannel g : gc.getChannels()) {
                idx++;
                mChannels.add(g);
            }
        }

        mGroups = new String[groupSecs.size()];
        for (int i = 0; i < groupSecs.size(); i++) {
            mGroups[i] = groupSecs.get(i);
        }

        mSectionIndices = new int[sectionIdx.size()];
        for (int i = 0; i < sectionIdx.size(); i++) {
            mSectionIndices[i] = sectionIdx.get(i);
        }

        Utils.printLog(TAG, "mListAdapter == null  >> " + (mListAdapter == null));
        Utils.printLog(TAG, "mChannels == null  >> " + mChannels.size());

        // The list adapter is rebuilt on each load so it gets the current group and section
        // arrays. mChannels and mChannelNames are cleared and refilled in place rather than replaced.
        mListAdapter = new ChannelTvListAdapter(pActivity, mChannels, mGroups, mSectionIndices);
        channelList.setAdapter(mListAdapter);

        // Initially only the first category is highlighted.
        mSelected = new boolean[mChannelNames.size()];
        for (int i = 0; i < mSelected.length; i++) {
            if (i == 0) {
                mSelected[i] = true;
            } else {
                mSelected[i] = false;
            }
        }
        // The category adapter is built only once. Later loads reuse it, and its mChannelNames
        // list is the same one refilled above.
        if (mAdapter == null) {
            mAdapter = new ChannelCategoryAdapter(pActivity, mChannelNames, mSelected);
        }

        categoryList.setAdapter(mAdapter);
    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
        Utils.printLog(TAG, "header >> " + l.getFirstVisiblePosition());
        // Clears every flag so that only the one chosen below stays set.
        for (int i = 0; i < mSelected.length; i++) {
            mSelected[i] = false;
        }

        // Highlight the category whose section contains the first visible row
        for (int i = 0; i < mSectionIndices.length; i++) {
            // mSelected and mSectionIndices both have one slot per group. When the loop reaches
            // the last section, the last category is selected.
            if (i >= mSectionIndices.length - 1) {
                mSelected[mSectionIndices.length - 1] = true;
                break;
            }

            // With section indices 0, 2 and 4, a first visible row of 3 selects the second
            // category, and a row of 5 or more selects the third.
            if (l.getFirstVisiblePosition() < mSectionIndices[i + 1] + 1) {
                mSelected[i] = true;
                break;
            }

        }

        // Hands the updated flags to the category adapter and redraws it.
        mAdapter.setmSelected(mSelected);
        mAdapter.notifyDataSetChanged();
    }
}
