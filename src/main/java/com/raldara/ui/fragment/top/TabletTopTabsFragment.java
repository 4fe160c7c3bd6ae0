/*
 * Shows a paged list of top tabs for tablets, with a filter list beside it in one container; pages
 * come from TopTabs.loadTabsByType for the current type and the daily flag. onCreateView builds
 * the views once and requests page 1, onScroll requests page 2 when the footer comes into view,
 * and a tap on a filter row reloads from page 1 through refreshListByType. A single onItemClick
 * serves both lists and tells them apart by view id. pageN, mAllowFooter and mCurrentTabType are
 * shared by these callbacks in the same way as in the phone fragment.
 */
package com.raldara.ui.fragment.top;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.raldara.core.HostApplication;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.entity.entities.TopTabs;
import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.Status;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.top.TabletFilterTopTabsAdapter;
import com.raldara.ui.adapter.top.TopTabsListAdapter;
import com.raldara.utils.AppUtils;

public class TabletTopTabsFragment extends TopTabsAppIndexingFragment
        implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Page 1 always comes from onCreateView or refreshListByType, so scrolling can add only page
     * 2.
     */
    private static final int MAX_PAGES = 2;

    private ListView mTabsListView;
    private ListView mFiltersListView;
    private View mFooterView;
    private TabletFilterTopTabsAdapter mFilterAdapter;
    private TopTabsListAdapter mTop100Adapter;
    private View rootView;
    private int pageN = 1;
    private TabDescriptor.TabType mCurrentTabType;

    private ProgressBar mContentLoadingProgressBar;
    /**
     * The container that holds both lists; it is set to GONE at setup and to INVISIBLE during
     * reloads, and is shown again once results arrive.
     */
    private RelativeLayout mTopLinearLayout;
    private boolean mAllowFooter = true;
    private boolean daily;

    public static TabletTopTabsFragment getInstance(boolean daily) {
        TabletTopTabsFragment result = new TabletTopTabsFragment();
        result.daily = daily;
        Bundle args = new Bundle();
        args.putBoolean("daily", daily);
        result.setArguments(args);
        return result;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            daily = getArguments().getBoolean("daily", daily);
        }
        // inflate layout
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.tablet_top_tabs_layout, container, false);
        } else {
            // Once the root view exists it is returned unchanged, so listeners, adapters, the
            // footer and the first load are set up only on the first call, and pageN and the
            // adapters keep their state.
            return rootView;
        }
        mCurrentTabType = HostApplication.getInstance().isTabProApp()
                ? TabDescriptor.TabType.TAB_PRO
                : TabDescriptor.TabType.ALL;

        mContentLoadingProgressBar = (ProgressBar) rootView.findViewById(R.id.content_progress_bar);
        //find views by id
        mFiltersListView = (ListView) rootView.findViewById(R.id.filter_list_view);
        mFiltersListView.setOnItemClickListener(this);

        mTabsListView = (ListView) rootView.findViewById(R.id.tabs_list_view);
        mTabsListView.setOnScrollListener(this);

        mTopLinearLayout = (RelativeLayout) rootView.findViewById(R.id.top_tabs_linear_layout);
        mTopLinearLayout.setVisibility(View.GONE);
        // Only text-tab permission creates the filter adapter and the footer; without it
        // mFooterView stays null, which onScroll checks before using it. With only pro permission
        // the filter list is hidden, and with neither permission it stays visible but has no
        // adapter.
        if (productManager.isTextTabPermitted()) {
            mFilterAdapter = new TabletFilterTopTabsAdapter(getContext(), productManager);
            //inflate footer
            mFooterView = LayoutInflater.from(getContext())
                    .inflate(R.layout.uv_loading_item, mTabsListView, false);
            // The footer starts hidden and is shown only while a scroll-triggered page is loading.
            mFooterView.setVisibility(View.GONE);
            mTabsListView.addFooterView(mFooterView);


            mFiltersListView.setAdapter(mFilterAdapter);
            mFiltersListView.setOnItemClickListener(this);
            // Single-choice mode lets setItemChecked mark the active filter row; in
            // CHOICE_MODE_NONE those calls have no effect.
            mFiltersListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } else if (productManager.isProTabPermitted()) {
            mFiltersListView.setVisibility(View.GONE);
        }

        //get adapter for top most popular tabs list
        mTop100Adapter = new TopTabsListAdapter(getActivity());

        mTabsListView.setAdapter(mTop100Adapter);
        // Both lists send their taps to this fragment, and onItemClick separates them by view id.
        mTabsListView.setOnItemClickListener(this);

        // initial load
        TopTabs.loadTabsByType(new int[]{TabDescriptor.TabType.getServerNumberOfType(mCurrentTabType)}, pageN, daily,
                new TopTabs.Top100TabsResultListener() {
                    @Override
                    public void onResult(TopTabs top100tabs) {
                        if (top100tabs == null) {
                            if (!AppUtils.isInternetEnabled(HostApplication.getInstance())) {
                                new Status(ServerResponse.createNETWORK())
                                        .showDialogMessage(getContext());
                            } else {
                                new Status(ServerResponse.createINTERNAL())
                                        .showDialogMessage(getContext());
                            }
                        }
                        // Checks filter row 0 only on the initial result; refreshListByType leaves
                        // in place the check that onItemClick set.
                        mFiltersListView.setItemChecked(0, true);
                        onReceiveTopTabs(top100tabs);
                        // pageN becomes 2, which allows onScroll to fetch the second page.
                        ++pageN;
                    }

                    @Override
                    public void onError(Status status) {
                        status.showDialogMessage(getContext());
                    }
                }, tabDataNetworkClient);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Guards follow the phone version. pageN stays 1 until page 1 arrives and is 2 after it,
        // so exactly one more page can load.
        if (mAllowFooter && pageN > 1 && pageN <= MAX_PAGES && totalItemCount > 0) {
            // True once the footer, or the last tab when there is no footer, is on screen. For
            // example, firstVisibleItem 40 plus visibleItemCount 11 equals totalItemCount 51 with
            // 50 tabs and the footer.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                mAllowFooter = false;
                // mFooterView is null when text tabs are not permitted; page 2 still loads in that
                // case, only without a visible footer.
                if (mFooterView != null) {
                    mFooterView.setVisibility(View.VISIBLE);
                }
                //load more tabs
                TopTabs.loadTabsByType(new int[]{TabDescriptor.TabType.getServerNumberOfType(mCurrentTabType)}, pageN, daily,
                        new TopTabs.Top100TabsResultListener() {
                            @Override
                            public void onResult(TopTabs top100tabs) {
                                if (top100tabs == null) {
                                    if (!AppUtils.isInternetEnabled(HostApplication.getInstance())) {
                                        new Status(ServerResponse.createNETWORK())
                                                .showDialogMessage(getContext());
                                    } else {
                                        new Status(ServerResponse.createINTERNAL())
                                                .showDialogMessage(getContext());
                                    }
                                }
                                mTop100Adapter.addTopTabs(top100tabs);
                                pageN++;
                                if (mFooterView != null) {
                                    mFooterView.setVisibility(View.GONE);
                                }
                                // Lets onScroll run again; pageN is now 3, which is beyond
                                // MAX_PAGES, so no further request starts.
                                mAllowFooter = true;
                            }

                            @Override
                            public void onError(Status status) {
                                status.showDialogMessage(getContext());
                            }
                        }, tabDataNetworkClient);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The upper bound skips the footer, whose position equals the adapter count because no
        // header rows are added to this list.
        if (parent.getId() == mTabsListView.getId() && position < mTop100Adapter.getCount()) {
            TabDescriptor tab = mTop100Adapter.getItem(position);
            final Intent intent = new Intent();
            if (tab.isPro()) {
                featureManager.onChooseProTab(getActivity(), tab, null, -1, intent);
            } else {
                featureManager.onChooseTextTab(getActivity(), tab, null, -1, intent);
            }
        }

        // A filter tap on the type already shown does nothing; any other type checks the tapped
        // row and reloads the tab list from page 1.
        if (parent.getId() == mFiltersListView.getId()) {
            TabletFilterTopTabsAdapter.FilterItem item = mFilterAdapter.getItem(position);
            if (item.tabType != mCurrentTabType) {
                mFiltersListView.setItemChecked(position, true);
                refreshListByType(item.tabType);
            }
        }
    }

    private void refreshListByType(final TabDescriptor.TabType newTabType) {
        // Shows the progress bar and makes the whole container INVISIBLE, so the filter list
        // cannot be used until the new result arrives.
        showLoading();
        mCurrentTabType = newTabType;
        // Restarts paging so that scrolling can load page 2 of the new type once this result
        // increments pageN.
        pageN = 1;
        mAllowFooter = true;
        TopTabs.loadTabsByType(new int[]{TabDescriptor.TabType.getServerNumberOfType(mCurrentTabType)}, pageN, daily,
                new TopTabs.Top100TabsResultListener() {
                    @Override
                    public void onResult(TopTabs top100tabs) {
                        // Unlike the phone fragment, a null result here only shows a dialog and
                        // does not finish the activity.
                        if (top100tabs == null) {
                            if (!AppUtils.isInternetEnabled(HostApplication.getInstance())) {
                                new Status(ServerResponse.createNETWORK())
                                        .showDialogMessage(getContext());
                            } else {
                                new Status(ServerResponse.createINTERNAL())
                                        .showDialogMessage(getContext());
                            }
                        }
                        onReceiveTopTabs(top100tabs);
                        ++pageN;
                    }

                    @Override
                    public void onError(Status status) {
                        status.showDialogMessage(getContext());
                    }
                }, tabDataNetworkClient);
    }

    public void showLoading() {
        mContentLoadingProgressBar.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the container's layout space, so the screen does not reflow while
        // loading.
        mTopLinearLayout.setVisibility(View.INVISIBLE);
    }

    private void onReceiveTopTabs(TopTabs result) {
        if (mFilterAdapter != null) {
            mFiltersListView.setHeaderDividersEnabled(true);
        }
        // Every page-1 result goes through setTopTabs with the current type, while scroll results
        // use addTopTabs.
        mTop100Adapter.setTopTabs(result, mCurrentTabType);

        mContentLoadingProgressBar.setVisibility(View.GONE);
        mTopLinearLayout.setVisibility(View.VISIBLE);
    }
}
