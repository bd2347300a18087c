/*
 * Provides a tab screen built on TabHost in which each tab shows a fragment in the realtabcontent
 * container, while TabHost itself only gets empty placeholder views. onCreate creates the TabHost
 * and a TabManager, so addTab, setNeedRefresh and setUnReadPt work only after it has run.
 * TabManager maps each tag to a TabInfo, creates a tab's fragment the first time that tab is
 * selected, and afterwards hides and shows fragments on every switch. Refresh requests and a
 * ten-minute age check go through refreshAllFragments and onTabChanged, hooks that are empty in
 * this class, and the selected tag survives recreation through the saved state.
 */
package com.veldaro.sports;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TabHost;

import com.veldaro.sports.fragment.TitlePageIndicatorFragment;
import com.veldaro.sports.utils.AndroidUtils;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;
import com.veldaro.sports.widgets.LabelIndicatorStrategy;

import java.util.HashMap;

public class FragmentTabActivity extends BaseActivity {
    private final static String TAG = "FragmentTabActivity";

    /*
     * 界面布局 中最大的一个父对象
     */
    @SuppressWarnings("deprecation")
    protected TabHost mTabHost;

    /**
     * Created in onCreate and null before it, so the public tab methods must not run earlier.
     */
    protected TabManager mTabManager;

    public Toolbar mToolbar;

    @Override
    public int getTitleResourceId() {
        return 0;
    }

    /**
     * 告知指定tab内容是否需要刷新
     * @param tag
     */
    public void setNeedRefresh(String tag, String path) {
        // The tag must name a tab already added through addTab.
        mTabManager.setNeedRefresh(tag, path);
    }

    /**
     * “我的” 消息提示
     * @param isUnRead
     */
    public void setUnReadPt(boolean isUnRead) {
        mTabManager.setUnReadPt(isUnRead);
    }

    /**
     * 用于tab切换时内容刷新
     */
    public void refreshAllFragments(String path) {

    }

    /**
     * TabInfo记录一个标签的细节。
     */
    static final class TabInfo {
        public final String tag;
        public final Class<?> clss;
        public final Bundle args;
        /**
         * Null until the tab is first selected, or until addTab finds a fragment already
         * registered under the same tag.
         */
        public Fragment fragment;
        /**
         * Set by setNeedRefresh and cleared once onTabChanged has acted on it.
         */
        public Boolean isRefresh = false;
        /**
         * Path saved with the last refresh request; an empty string means none.
         */
        public String mPath = "";
        /**
         * Time in milliseconds of the last load or refresh; 0 means never set, which turns off the
         * age-based refresh in onTabChanged.
         */
        public long lastUpdate;

        TabInfo(String _tag, Class<?> _class, Bundle _args) {
            tag = _tag;
            clss = _class;
            args = _args;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public void setFragment(Fragment fragment) {
            this.fragment = fragment;
        }

    }

    /**
     * 为TabHost提供空的标签内容视图，实际内容由Fragment显示。
     */
    static class DummyTabFactory implements TabHost.TabContentFactory {
        private final android.content.Context mContext;

        public DummyTabFactory(android.content.Context context) {
            mContext = context;
        }

        /**
         * Returns a zero-sized empty view, so TabHost has content to switch while the real content
         * lives in fragments managed by TabManager.
         */
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    /**
     * 管理标签与Fragment的对应关系，切换标签时显示/隐藏对应的Fragment。
     */
    public static class TabManager implements TabHost.OnTabChangeListener {
        private final FragmentTabActivity mActivity;
        private final TabHost mTabHost;
        private final int mContainerId;
        /**
         * Keyed by the tab spec's tag, which is also the tab title and the fragment tag, so a
         * duplicate tag replaces the earlier TabInfo.
         */
        private final HashMap<String, TabInfo> mTabs = new HashMap<String, TabInfo>();
        /**
         * The tab currently shown; null until the first tab change.
         */
        TabInfo mLastTab;

        public TabManager(FragmentTabActivity activity, TabHost tabHost, int containerId) {
            mActivity = activity;
            mTabHost = tabHost;
            mContainerId = containerId;
            // Registered before any tab is added, because TabHost selects its first tab when that
            // tab is added and fires this listener at that moment.
            mTabHost.setOnTabChangedListener(this);
        }

        public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
            tabSpec.setContent(new DummyTabFactory(mActivity));
            String tag = tabSpec.getTag();

            TabInfo info = new TabInfo(tag, clss, args);
            // 若已存在同tag的Fragment，先将其隐藏
            info.setFragment(mActivity.getSupportFragmentManager().findFragmentByTag(tag));
            // A fragment found here was restored by the fragment manager; hiding it keeps it off
            // screen until onTabChanged shows it for its own tab.
            if (info.fragment != null && !info.fragment.isHidden()) {
                FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
                ft.hide(info.fragment);
                ft.commitAllowingStateLoss();
            }
            // Stored before mTabHost.addTab, because adding the first tab triggers onTabChanged,
            // which looks the tag up in mTabs.
            mTabs.put(tag, info);
            mTabHost.addTab(tabSpec);
        }

        public void replaceTab(String tag, Fragment frag) {
            TabInfo tabInfo = mTabs.get(tag);
            String curTabTag = mTabHost.getCurrentTabTag();
            // A TabInfo must already exist for this tag. The new fragment takes the place of
            // whatever occupied the container and is added under the tab's tag.
            tabInfo.setFragment(frag);
            FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
            ft.replace(mContainerId, tabInfo.fragment, tabInfo.tag);
            Utils.printLog(TAG, "curTabTag >>  tag " + curTabTag + " >> " + tag);
            // The new fragment is visible only if its tab is the selected one, which matches the
            // state onTabChanged would leave.
            if (curTabTag.equals(tag)) {
                ft.show(tabInfo.fragment);
            } else {
                ft.hide(tabInfo.fragment);
            }
            ft.commitAllowingStateLoss();
            // Runs the transaction at once, so the fragment is attached before this method
            // returns.
            mActivity.getSupportFragmentManager().executePendingTransactions();

        }

        /**
         * 告知指定tab内容是否需要刷新
         * @param tag
         */
        public void setNeedRefresh(String tag, String path) {
            TabInfo tabinfo = mTabs.get(tag);
            tabinfo.isRefresh = true;
            tabinfo.mPath = path;
            // When the path is non-empty, an existing TitlePageIndicatorFragment receives it at
            // once. Other fragments, and a tab with no fragment yet, pick the path up on the next
            // switch through the fields set above.
            if (tabinfo.getFragment() != null &&
                    tabinfo.getFragment() instanceof TitlePageIndicatorFragment ) {
                if (!TextUtils.isEmpty(path)) {
                    ((TitlePageIndicatorFragment)tabinfo.getFragment()).setSportPath(path);
                    ((TitlePageIndicatorFragment)tabinfo.getFragment()).setAdapterSportPath(path);
                }
            }
        }

        /**
         * “我的” 消息提示
         * @param isUnRead
         */
        public void setUnReadPt(boolean isUnRead) {
            TabInfo tabinfo = mTabs.get("我的");
            // The dot is looked up in the tab view at index 4; if there is no registered "我的" tab,
            // no such view or no dot, the call does nothing.
            if (tabinfo != null && mTabHost.getTabWidget().getChildTabViewAt(4) != null) {
                View unReadPt = mTabHost.getTabWidget().getChildTabViewAt(4)
                        .findViewById(R.id.unread_pt);
                if (unReadPt != null) {
                    if (isUnRead) {
                        // The flag is written to the args only when true, so a fragment created
                        // later from these args sees it; passing false only hides the dot.
                        tabinfo.args.putBoolean("is_unread_reply", isUnRead);
                        unReadPt.setVisibility(View.VISIBLE);
                    } else {
                        unReadPt.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        @Override
        public void onTabChanged(String tabId) {//点击标签时切换内容
            Utils.printLog(TAG, "onTabChanged");

            // 设置标题
            if (!ZbbUtils.isSamsung_4_2_2()) {
                mActivity.setTitle(tabId);
            }
            TabInfo newTab = mTabs.get(tabId);

            // Reselecting the current tab does nothing.
            if (mLastTab != newTab) {
                FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();

                Utils.printLog(TAG, "this.mLastTab != null" + (mLastTab != null));

                if (mLastTab != null) {
                    Utils.printLog(TAG, "curTabInfo.fragment != null" + (mLastTab.fragment != null));

                    Utils.printLog(TAG, "this.mLastTab.tag >> " + mLastTab.tag);
                }

                // Hiding rather than removing keeps the previous fragment and its state for the
                // next switch back.
                if (mLastTab != null && mLastTab.fragment != null) {
                    ft.hide(mLastTab.fragment);
                    Log.i(TAG, "onTabChanged with tabId:" + tabId + ", show fragment success");
                }

                Utils.printLog(TAG, "ccurTabInfo == null" + (newTab == null));
                if (newTab == null) {
                    Log.i(TAG, "onTabChanged with tabId:" + tabId + ", newTab is null");
                }

                Utils.printLog(TAG, "curTabInfo.fragment != null" + (newTab.fragment != null));

                if (newTab.fragment != null) {
                    ft.show(newTab.fragment);

                    // 切换后进行的刷新
                    Utils.printLog(TAG, "curTabInfo.isRefresh >> " + newTab.isRefresh);
                    // A pending refresh calls refreshAllFragments with the saved path and restarts
                    // the age clock.
                    if (newTab.isRefresh) {
                        mActivity.refreshAllFragments(newTab.mPath);
                        newTab.lastUpdate = System.currentTimeMillis();
                        newTab.isRefresh = false;
                    } else {
                        long curTime = System.currentTimeMillis();
                        // Integer division turns milliseconds into whole seconds, so a refresh
                        // needs more than 600 of them: 601000 ms gives 601 and refreshes, while
                        // 600999 ms gives 600 and does not.
                        if (newTab.lastUpdate > 0 && ((curTime - newTab.lastUpdate) / 1000 > 600)) {
                            mActivity.refreshAllFragments("");
                            newTab.lastUpdate = curTime;
                        }
                    }
                } else {
                    Utils.printLog(TAG, "curTabInfo.isRefresh >>" + newTab.isRefresh);
                    Utils.printLog(TAG, "curTabInfo.mPath >>" + newTab.mPath);
                    // For a tab without a fragment, a pending path is written into the args before
                    // instantiation, so the new fragment receives it instead of getting a refresh
                    // call; an empty path leaves the args as they are.
                    if (newTab.isRefresh) {
                        if (!newTab.mPath.equals("")) {
                            newTab.args.putString("path", newTab.mPath);
                        }
                        newTab.isRefresh = false;
                    }
                    // Fragment.instantiate builds the class given to addTab with the TabInfo's
                    // args. The tag passed to add lets findFragmentByTag locate the fragment
                    // later, as addTab does after recreation.
                    newTab.setFragment(Fragment.instantiate(mActivity, newTab.clss.getName(),
                            newTab.args));
                    ft.add(mContainerId, newTab.fragment, newTab.tag);
                    newTab.lastUpdate = System.currentTimeMillis();

                    Log.i(TAG, "onTabChanged with tabId:" + tabId + ", newTab.fragment is null, " +
                            "newTab.tag is " + newTab.tag);
                }
                // Selecting the "我的" tab hides the unread dot in the tab view at index 4 if that
                // dot is showing.
                if (newTab != null && newTab.tag.equals("我的") && mTabHost.getTabWidget().getChildTabViewAt(4) != null) {
                    View unReadPt = mTabHost.getTabWidget().getChildTabViewAt(4)
                            .findViewById(R.id.unread_pt);
                    if (unReadPt != null && unReadPt.isShown()) {
                        unReadPt.setVisibility(View.INVISIBLE);
                    }
                }
                // Recorded before committing, so the next change hides this tab's fragment.
                mLastTab = newTab;

                ft.commitAllowingStateLoss();
                // Makes the hide, show and add take effect before the activity hook below runs.
                mActivity.getSupportFragmentManager().executePendingTransactions();

                mActivity.onTabChanged(tabId);
            }
        }
    }

    /**
     * (Re)添加一个选项卡，给定的标题 和片段类名+参数，加载并显示/隐藏片段
     * 标签更改。
     */
    public void addTab(String title, int labelId, Class<?> fragClass, Bundle args) {
        // A null title is refused because it becomes the tab spec tag, the TabManager key and the
        // fragment tag.
        if (title == null)
            throw new IllegalArgumentException("title cann't be null!");
        // The indicator view comes from LabelIndicatorStrategy, built from the title and labelId.
        mTabManager.addTab(
                mTabHost.newTabSpec(title).setIndicator(
                        new LabelIndicatorStrategy(this, title, labelId).createIndicatorView(mTabHost)),
                fragClass, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnContentView();
        // When isSamsung_4_2_2 is true no Toolbar is installed, and mToolbar stays null.
        if (!ZbbUtils.isSamsung_4_2_2()) {// 三星4.2.2机型不使用Toolbar
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
        }
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() must come before any tab is added, since it finds the tab widget and content
        // views inside the TabHost.
        mTabHost.setup();
        mTabManager = new TabManager(this, mTabHost, R.id.realtabcontent);
        // 0 fails the idRes > 0 test, so this call leaves the widget's background unchanged.
        setTabWidgetBackground(0);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so tabs added there can be reselected by the tag stored in
        // onSaveInstanceState.
        mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tab", mTabHost.getCurrentTabTag());
    }

    /**
     * Overridable, but a replacement layout still needs android.R.id.tabhost and
     * R.id.realtabcontent, plus R.id.toolbar unless isSamsung_4_2_2 is true, because onCreate
     * looks them up.
     */
    protected void setOnContentView() {
        setContentView(R.layout.fragment_tabs);
    }

    /**
     * Hook called at the end of each actual tab switch with the new tag; it is empty in this
     * class.
     */
    @SuppressWarnings("deprecation")
    public void onTabChanged(String tabId) {
    }

    /**
     * 更改“TabWidget”的背景。
     *
     * @param idRes the resource of the tabWidget's background
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void setTabWidgetBackground(int idRes) {
        if (idRes > 0) {
            mTabHost.getTabWidget().setBackgroundResource(idRes);
            // setShowDividers(0) turns dividers off and exists only from Honeycomb on, hence the
            // version check.
            if (AndroidUtils.hasHoneycomb()) {
                // 不显示分隔线
                mTabHost.getTabWidget().setShowDividers(0);
            }
        }
    }
}
