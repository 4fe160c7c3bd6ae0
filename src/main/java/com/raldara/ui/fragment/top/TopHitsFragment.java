/*
 * Shows a paged list of top tabs of one tab type, with an optional filter for switching between
 * types. onCreateView builds the views, hooks the adapter's load-more callback and calls
 * refreshListByType, which resets paging and loads page 1 through onReceiveTopTabs. Each later
 * page is appended to the shared mAllData list, and the whole list is handed back to the adapter
 * after every load. mAllowFooter keeps the callback from starting a page while one it started is
 * still pending, and MAX_PAGES caps how far it goes. Choosing a different type in the filter
 * restarts everything from page 1.
 */
package com.raldara.ui.fragment.top;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.entity.entities.TopTabs;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.recommended.RecommendedTabsAdapter;
import com.raldara.ui.adapter.top.TopTabsTypesFilterAdapter;
import com.raldara.ui.view.cell.FilterCheckableHeader;
import com.raldara.ui.view.cell.FilterGroupView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TopHitsFragment extends AbsFragment implements FilterGroupView.OnHeaderCheckedChangeListener, FilterGroupView.OnItemClickListener {

    /**
     * Highest page the load-more callback may request. For example, refreshListByType loads page 1
     * and pageN becomes 2; the callback then loads page 2 and pageN becomes 3, so the check pageN
     * <= 2 stops any further loads for that type.
     */
    private static final int MAX_PAGES = 2;
    /**
     * Items collected across every loaded page of the current type. It is cleared by
     * refreshListByType and passed whole to the adapter after each response.
     */
    private List<TabDescriptor> mAllData;
    private TopTabsTypesFilterAdapter mFilterAdapter;
    private FilterGroupView mFilterView;
    private TabDescriptor.TabType mCurrentTabType;
    private RecyclerView mListView;
    private RecommendedTabsAdapter mTop100Adapter;
    private ProgressBar mContentLoadingProgressBar;
    private View mFooterView;
    /**
     * Next page number to request. refreshListByType resets it to 1, and it grows only when a
     * response arrives, never on error.
     */
    private int pageN = 1;
    /**
     * Set to false while a page started by the load-more callback is in flight, and set back to
     * true on its result or error.
     */
    private boolean mAllowFooter = true;

    @Inject
    TabDataNetworkClient tabDataNetworkClient;

    public TopHitsFragment() {
        mAllData = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.top_hits_layout, null, false);
        // Default type used for the first load; refreshListByType assigns it again.
        mCurrentTabType = TabDescriptor.TabType.TAB_PRO;

        mContentLoadingProgressBar = (ProgressBar) root.findViewById(R.id.content_progress_bar);
        mListView = (RecyclerView) root.findViewById(R.id.list_view);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListView.setHasFixedSize(true);

        mFilterView = (FilterGroupView) root.findViewById(R.id.filter_group_view);
        // Kept hidden until a result arrives. onReceiveTopTabs reveals it only when mFilterAdapter
        // was created below.
        mFilterView.setVisibility(View.GONE);
        // When this check fails, mFilterAdapter stays null and no listeners are set. onItemClick
        // can therefore only run when the adapter exists.
        if (productManager.isTextTabPermitted()) {
            mFilterAdapter = new TopTabsTypesFilterAdapter(getContext(), null, productManager);
            mFilterAdapter.initFilter();
            mFilterView.setOnHeaderCheckedChangeListener(this);
            mFilterView.setOnItemClickListener(this);
            mFilterView.setAdapter(mFilterAdapter);
        }

        mTop100Adapter = new RecommendedTabsAdapter(AnalyticNames.TOP_HITS, featureManager);
        mFooterView = root.findViewById(R.id.footer);

        mListView.setAdapter(mTop100Adapter);

        // Loads the next page when the adapter asks for more items
        mTop100Adapter.setCallback(() -> {
            // The item-count check stops the callback from fetching page 2 before the first load
            // has put anything into the list.
            if (mAllowFooter && pageN <= MAX_PAGES && mTop100Adapter.getItemCount() > 0) {
                mAllowFooter = false;
                mFooterView.setVisibility(View.VISIBLE);
                TopTabs.loadTabsByType(new int[]{
                            TabDescriptor.TabType.getServerNumberOfType(mCurrentTabType)},
                        pageN,
                        false,
                        new TopTabs.Top100TabsResultListener() {
                            @Override
                            public void onResult(TopTabs topTabs) {
                                // A null result adds nothing, yet pageN still advances, so that
                                // page is not requested again.
                                if (topTabs != null) mAllData.addAll(topTabs.getListOfType(mCurrentTabType));
                                mTop100Adapter.setData(mAllData);
                                pageN++;
                                mFooterView.setVisibility(View.GONE);
                                mAllowFooter = true;
                            }

                            @Override
                            public void onError(Status status) {
                                // The error path leaves pageN unchanged, so the next callback asks
                                // for the same page again.
                                mFooterView.setVisibility(View.GONE);
                                mAllowFooter = true;
                            }
                        }, tabDataNetworkClient);
            }
        });

        refreshListByType(mCurrentTabType);

        return root;
    }

    /**
     * Shows the spinner, resets the type, the page counter, the collected items and the footer
     * guard, then requests page 1. Both outcomes end in onReceiveTopTabs; on error it gets null,
     * so the list is shown empty after the clear.
     */
    private void refreshListByType(TabDescriptor.TabType type) {
        showLoading();

        mCurrentTabType = type;
        pageN = 1;
        mAllData.clear();
        mAllowFooter = true;
        TopTabs.loadTabsByType(new int[]{
                    TabDescriptor.TabType.getServerNumberOfType(mCurrentTabType)},
                pageN,
                false,
                new TopTabs.Top100TabsResultListener() {
                    @Override
                    public void onResult(final TopTabs topTabs) {
                        onReceiveTopTabs(topTabs);
                        // This runs only on success, so after a failed first load pageN stays at
                        // 1.
                        pageN++;
                    }

                    @Override
                    public void onError(Status status) {
                        onReceiveTopTabs(null);
                    }
                }, tabDataNetworkClient);
    }

    @Override
    public void onItemClick(FilterGroupView parent, View view, int position, long id) {
        // Position -1 means no item, so the click is ignored.
        if (position != -1) {
            TopTabsTypesFilterAdapter.FilterItemAdapter item = (TopTabsTypesFilterAdapter.FilterItemAdapter) mFilterAdapter.getItem(position);
            // Picking the type already shown does nothing. Any other type updates the header text
            // and reloads the list from page 1.
            if (item.tabType != mCurrentTabType) {
                FilterCheckableHeader checkableHeader = ((FilterCheckableHeader) mFilterView.getHeader());
                String textForHeader = item.headerName;
                checkableHeader.setTextForHeader(textForHeader);
                refreshListByType(item.tabType);
            }
        }
    }

    @Override
    public void onCheckedChangeListener(FilterGroupView parent, View header, boolean isChecked) {
        // The header's checked state decides whether the filter group collapses.
        mFilterView.collapse(isChecked);
    }

    private void onReceiveTopTabs(TopTabs topTabs) {
        // Does nothing before onCreateView has assigned the views.
        if (mContentLoadingProgressBar != null) {
            if (mFilterAdapter != null) {
                // Once data is in, the filter is collapsed, its header is checked and the filter
                // becomes visible.
                mFilterView.collapse(true);
                mFilterView.setHeaderChecked(true);
                mFilterView.setVisibility(View.VISIBLE);
            }
            if (topTabs != null) mAllData.addAll(topTabs.getListOfType(mCurrentTabType));
            mTop100Adapter.setData(mAllData);
            mContentLoadingProgressBar.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the list and the filter for the spinner. It has no effect before the views exist.
     */
    public void showLoading() {
        if (mContentLoadingProgressBar != null) {
            mContentLoadingProgressBar.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mFilterView.setVisibility(View.GONE);
        }
    }

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }
}
