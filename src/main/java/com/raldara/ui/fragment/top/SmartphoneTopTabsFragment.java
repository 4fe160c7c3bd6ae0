/*
 * Shows a paged list of top tabs for phones, with an optional type filter above it; pages come
 * from TopTabs.loadTabsByType for one tab type and the daily flag. onCreateView requests page 1,
 * onScroll requests one more page when the footer row comes into view, and picking a filter type
 * restarts paging through refreshListByType. The callbacks share pageN, mAllowFooter and
 * mCurrentTabType: pageN goes from 1 to 2 when page 1 arrives, and mAllowFooter blocks a second
 * request while one is pending. Tapping a row passes the tab to the feature manager as either a
 * pro tab or a text tab.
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

import com.raldara.core.HostApplication;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.entity.entities.TopTabs;
import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.Status;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.top.TopTabsListAdapter;
import com.raldara.ui.adapter.top.TopTabsTypesFilterAdapter;
import com.raldara.ui.view.cell.FilterCheckableHeader;
import com.raldara.ui.view.cell.FilterGroupView;
import com.raldara.utils.AppUtils;

public class SmartphoneTopTabsFragment extends TopTabsAppIndexingFragment
        implements FilterGroupView.OnHeaderCheckedChangeListener, FilterGroupView.OnItemClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * The highest page number onScroll may request; since onCreateView loads page 1, scrolling
     * fetches only page 2.
     */
    private static final int MAX_PAGES = 2;

    private TopTabsTypesFilterAdapter mFilterAdapter;
    private TopTabsListAdapter mTop100Adapter;
    private ListView mListView;

    private View mFooterView;
    private View rootView;

    /**
     * The next page to request. It is incremented after every result, including a null one, so it
     * is 2 after page 1 and 3 after page 2, which stops onScroll.
     */
    private int pageN = 1;
    private TabDescriptor.TabType mCurrentTabType;

    private ProgressBar mContentLoadingProgressBar;
    private FilterGroupView mFilterView;
    /**
     * False while a scroll-triggered request is pending, so repeated onScroll calls at the bottom
     * of the list start only one request.
     */
    private boolean mAllowFooter = true;
    /**
     * getInstance also writes this flag into the arguments Bundle, so onCreateView can restore it
     * when the fragment is recreated from its arguments.
     */
    private boolean daily;

    public static SmartphoneTopTabsFragment getInstance(boolean daily){
        SmartphoneTopTabsFragment result = new SmartphoneTopTabsFragment();
        result.daily=daily;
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
            // The root view is reused across onCreateView calls, but the rest of this method still
            // runs each time: it rebinds listeners, builds a new list adapter and starts a new
            // load.
            rootView = inflater.inflate(R.layout.top100_list_view_layout, container, false);
        }
        // Tab-pro builds start on the TAB_PRO type and others on ALL; the server gets the number
        // getServerNumberOfType maps this type to, in a one-element array.
        mCurrentTabType = HostApplication.getInstance().isTabProApp()
                ? TabDescriptor.TabType.TAB_PRO
                : TabDescriptor.TabType.ALL;

        mContentLoadingProgressBar = (ProgressBar) rootView.findViewById(R.id.content_progress_bar);

        //find views by id
        mListView = (ListView) rootView.findViewById(R.id.list_view);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        mFilterView = (FilterGroupView) rootView.findViewById(R.id.filter_group_view);
        mFilterView.setVisibility(View.GONE);

        // Without text-tab permission no filter adapter is made, so mFilterAdapter stays null and
        // the filter view is never made visible.
        if (productManager.isTextTabPermitted()) {
            mFilterAdapter = new TopTabsTypesFilterAdapter(getContext(), null, productManager);
            mFilterAdapter.initFilter();
            mFilterView.setOnHeaderCheckedChangeListener(this);
            mFilterView.setOnItemClickListener(this);
            mFilterView.setAdapter(mFilterAdapter);
        }
        //get adapter for top most popular tabs list
        mTop100Adapter = new TopTabsListAdapter(getActivity());

        //inflate footer
        if (mFooterView == null) {
            // The footer is added only on the first call, because mFooterView survives with the
            // reused list; adding it again would put a second footer row on the same list.
            mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.uv_loading_item, mListView, false);
            mListView.addFooterView(mFooterView);
        }

        mListView.setAdapter(mTop100Adapter);

        // initial load
        TopTabs.loadTabsByType(new int[]{TabDescriptor.TabType.getServerNumberOfType(mCurrentTabType)}, pageN, daily,
                new TopTabs.Top100TabsResultListener() {
                    @Override
                    public void onResult(TopTabs top100tabs) {
                        // A null result still reaches onReceiveTopTabs after the error dialog, and
                        // pageN still advances.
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
                        // Moves pageN to 2 so that onScroll can start loading the second page.
                        ++pageN;
                    }

                    @Override
                    public void onError(Status status) {
                        status.showDialogMessage(getContext());
                    }
                }, tabDataNetworkClient);
        return rootView;
    }

    private void refreshListByType(final TabDescriptor.TabType newTabType) {
        // Hides the list and filter while page 1 of the new type is fetched; onReceiveTopTabs
        // shows them again.
        showLoading();
        mCurrentTabType = newTabType;
        // Restarts paging for the new type, so scrolling can fetch page 2 again once this result
        // increments pageN.
        pageN = 1;
        mAllowFooter = true;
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
                            // Unlike the initial load, a null result for a newly picked type also
                            // closes the hosting activity, if the fragment is still attached to
                            // one.
                            if (getActivity() != null) {
                                getActivity().finish();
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
        // Loads only when no load is pending, page 1 has arrived, the page limit is not yet
        // reached, and the list is non-empty. totalItemCount counts the footer too.
        if (mAllowFooter && pageN > 1 && pageN <= MAX_PAGES && totalItemCount > 0) {
            // True once the last row, the footer, is on screen. For example, firstVisibleItem 42
            // plus visibleItemCount 9 gives 51, which equals totalItemCount 51 for 50 tabs plus
            // the footer.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                mAllowFooter = false;
                mFooterView.setVisibility(View.VISIBLE);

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
                                // Scroll results go through addTopTabs, whereas every page-1
                                // result goes through setTopTabs in onReceiveTopTabs.
                                mTop100Adapter.addTopTabs(top100tabs);
                                pageN++;
                                mFooterView.setVisibility(View.GONE);
                                // Lets onScroll run again; pageN is now 3, which exceeds
                                // MAX_PAGES, so no further page is requested.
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
        // Turns the list position into an adapter index by subtracting the header rows; the upper
        // bound then skips the footer, whose index equals the adapter count. For example, with no
        // headers and 50 tabs, a footer tap gives 50 and is ignored.
        final int headersCount = mListView.getHeaderViewsCount();
        //if position is in list range
        position -= headersCount;
        if (position >= 0 && position < mTop100Adapter.getCount()) {
            TabDescriptor tab = mTop100Adapter.getItem(position);
            final Intent intent = new Intent();
            if (tab.isPro()) {
                featureManager.onChooseProTab(getActivity(), tab, null, -1, intent);
            } else {
                featureManager.onChooseTextTab(getActivity(), tab, null, -1, intent);
            }
        }
    }

    @Override
    public void onItemClick(FilterGroupView parent, View view, int position, long id) {
        if (position != AdapterView.INVALID_POSITION) {
            TopTabsTypesFilterAdapter.FilterItemAdapter item =
                    (TopTabsTypesFilterAdapter.FilterItemAdapter) mFilterAdapter.getItem(position);
            // Picking the type the list adapter already reports does nothing; any other type
            // updates the header text and reloads the list from page 1.
            if (item.tabType != mTop100Adapter.getCurrentTabsType()) {
                String[] arrayForAnalytics = getResources().getStringArray(R.array.tabTypesArrayForAnalytics);

                ((FilterCheckableHeader) mFilterView.getHeader()).setTextForHeader(item.headerName);
                refreshListByType(item.tabType);
            }
        }
    }

    @Override
    public void onCheckedChangeListener(FilterGroupView parent, View header, boolean isChecked) {
        // Passes the header's checked state straight to collapse; onReceiveTopTabs sets both to
        // true together.
        mFilterView.collapse(isChecked);
    }

    private void onReceiveTopTabs(TopTabs result){
        // Runs after every page-1 result, from onCreateView or refreshListByType; the filter is
        // shown, collapsed and with its header checked, only when the filter adapter exists.
        if (mFilterAdapter != null) {
            mFilterView.collapse(true);
            mFilterView.setHeaderChecked(true);
            mFilterView.setVisibility(View.VISIBLE);
        }

        mTop100Adapter.setTopTabs(result, mCurrentTabType);

        mContentLoadingProgressBar.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        mContentLoadingProgressBar.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mFilterView.setVisibility(View.GONE);
    }
}
