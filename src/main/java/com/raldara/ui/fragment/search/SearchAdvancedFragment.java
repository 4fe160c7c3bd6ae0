/*
 * Builds an advanced search screen of collapsible filter groups for type, part, rating and tuning,
 * each a FilterGroupView with a multi-choice adapter, and turns the checked rows into search
 * parameters. onCreateView inflates the layout and fillFilters adds each group through
 * appendFilter, which restores the group's checked rows from application preferences under the
 * adapter's key. onPause writes them back under the same key. mFilterGroupViews holds the groups
 * in display order and is walked by onPause, the header listener and getSearchIntent. Expanding
 * one group's header collapses every other group, and getSearchIntent packs the search text, the
 * checked rows' query params and the ADVANCED type ordinal into a new Intent.
 */
package com.raldara.ui.fragment.search;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.raldara.constants.SearchConstants;
import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.entity.Tuning;
import com.raldara.entity.entities.AdvancedSearchParam;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.model.search.advanced.AdvancedParamsConverter;
import com.raldara.model.search.advanced.params.AdvancedSearchParamInfo;
import com.raldara.model.search.advanced.params.PartParamsTable;
import com.raldara.model.search.advanced.params.RatingParamsTable;
import com.raldara.model.search.advanced.params.RatingStarsInfo;
import com.raldara.model.search.advanced.params.TuningParamsTable;
import com.raldara.model.search.advanced.params.TypeParamsTable;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.filter.BaseAdvancedSearchFilterAdapter;
import com.raldara.ui.adapter.filter.IntegerFilterAdapter;
import com.raldara.ui.adapter.filter.RatingFilterAdapter;
import com.raldara.ui.adapter.filter.TabTypeFilterAdapter;
import com.raldara.ui.adapter.filter.TuningFilterAdapter;
import com.raldara.ui.view.cell.FilterGroupView;
import com.raldara.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchAdvancedFragment extends AbsFragment implements FilterGroupView.OnItemClickListener, FilterGroupView.OnHeaderCheckedChangeListener {

    // log
    public static String TAG = SearchAdvancedFragment.class.getSimpleName();

    // fields
    private List<FilterGroupView> mFilterGroupViews = new ArrayList<FilterGroupView>();
    private LinearLayout mLayout;
    private Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = (LinearLayout) inflater.inflate(R.layout.tpu_advanced_search_fragment, container, false);
        mFilterGroupViews = new ArrayList<FilterGroupView>();
        fillFilters(mLayout);
        return mLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the current configuration on each resume through this class's
        // onConfigurationChanged.
        onConfigurationChanged(getResources().getConfiguration());
    }
    
    @Override
    public void onPause() {
        super.onPause();

        setHasOptionsMenu(false);
        // One editor is shared by all groups in the loop.
        SharedPreferences.Editor editor = AppUtils.getApplicationPreferences().edit();

        // persist the checked items of every filter
        for (FilterGroupView filterView : mFilterGroupViews) {
            BaseAdvancedSearchFilterAdapter<?> adapter = (BaseAdvancedSearchFilterAdapter<?>) filterView.getAdapter();
            String preferenceKey = adapter.getPreferenceKey();

            int count = adapter.getCount();
            SparseBooleanArray checkedItems = filterView.getCheckedItemPositions();

            // Encodes the state of positions 0 to count-1 using the converter's format;
            // appendFilter reads it back with the matching stringToSparseBooleanArray.
            String value = AdvancedParamsConverter.sparseBooleanArrayToString(count, checkedItems);
            // commit runs inside the loop, so each group's value is written synchronously before
            // the next group is handled.
            editor.putString(preferenceKey, value).commit();
        }
    }

    @Override
    public void onItemClick(FilterGroupView parent, View view, int position, long id) {

        // A click that maps to no row is ignored.
        if (position == AdapterView.INVALID_POSITION) {
            return;
        }

        BaseAdvancedSearchFilterAdapter<?> filterAdapter = (BaseAdvancedSearchFilterAdapter<?>) parent.getAdapter();
        // The adapter decides what tapping a row means for its filter.
        filterAdapter.onItemClick(parent, position);
    }

    @Override
    public void onCheckedChangeListener(FilterGroupView parent, View header, boolean isChecked) {
        // A checked header means collapsed: appendFilter starts every group with a checked header
        // and collapse(true).
        parent.collapse(isChecked);
        BaseAdvancedSearchFilterAdapter<?> adapter = (BaseAdvancedSearchFilterAdapter<?>) parent.getAdapter();
        // Refreshes the header's summary of chosen rows before the group changes state.
        adapter.appendChildContainerInfoToHeader(header, parent.getCheckedItemPositions());

        // expanding one filter collapses all the others
        if (!isChecked) {
            for (FilterGroupView filterView : mFilterGroupViews) {
                // Skips the group that is being expanded.
                if (!filterView.equals(parent)) {
                    BaseAdvancedSearchFilterAdapter<?> baseAdvancedSearchFilterAdapter = (BaseAdvancedSearchFilterAdapter<?>) filterView.getAdapter();
                    // The summary is refreshed before collapsing, so each collapsed header shows
                    // its current choices.
                    baseAdvancedSearchFilterAdapter.appendChildContainerInfoToHeader(filterView.getHeader(), filterView.getCheckedItemPositions());
                    // Keeps each other header's checked state in line with its collapsed state.
                    filterView.setHeaderChecked(true);
                    filterView.collapse(true);
                }
            }
        }
    }

    /**
     * Walks the groups in display order and each group's rows from 0 up, adding the query param of
     * every checked row. If the rating group has rows 1 and 3 checked, it adds two params in that
     * order. The returned Intent has no target, so the caller decides where it goes.
     */
    public Intent getSearchIntent(String searchText) {
        ArrayList<AdvancedSearchParam> params = new ArrayList<AdvancedSearchParam>();

        for (FilterGroupView filterView : mFilterGroupViews) {
            BaseAdvancedSearchFilterAdapter<?> adapter = (BaseAdvancedSearchFilterAdapter<?>) filterView.getAdapter();
            int filterCount = adapter.getCount();
            for (int i = 0; i < filterCount; i++) {
                if (filterView.isItemChecked(i)) {
                    final AdvancedSearchParam searchParam = adapter.getItem(i).getQueryParam();
                    params.add(searchParam);
                }
            }
        }

        Intent intent = new Intent();
        intent.putExtra("com.raldara.intent.extra.SEARCH_TERM", searchText);
        intent.putParcelableArrayListExtra("com.raldara.intent.extra.ADVANCED_SEARCH_PARAMS", params);

        // Stored as an ordinal, so the receiver must map it back with the same SearchType order;
        // reordering the enum changes the stored number.
        intent.putExtra("com.raldara.intent.extra.SEARCH_TYPE", getSearchType().ordinal());
        return intent;
    }

    private SearchConstants.SearchType getSearchType() {
        return SearchConstants.SearchType.ADVANCED;
    }

    /**
     * The type group is added only when text tabs are permitted, so there are three or four
     * groups. Each preference key ties saved choices to its group, and renaming a key drops the
     * selections saved under the old one.
     */
    private void fillFilters(LinearLayout layout) {
        ViewGroup filterContainer = (ViewGroup) layout.findViewById(R.id.scroll_view_content);
        FilterGroupView filterGroupView;
        BaseAdvancedSearchFilterAdapter<?> adapter;
        String preferenceKey;

        /* Type filter */
        if (productManager.isTextTabPermitted()) {
            // filterGroupView, adapter and preferenceKey are reused for each group; appendFilter
            // keeps the view before the next group replaces it.
            filterGroupView = new FilterGroupView(mActivity);
            List<AdvancedSearchParamInfo<TabDescriptor.TabType>> typeParams = TypeParamsTable.getTabTypeParams(productManager);
            preferenceKey = "srchTypes1";

            adapter = new TabTypeFilterAdapter(mActivity, getString(R.string.type), typeParams, preferenceKey);
            appendFilter(filterContainer, filterGroupView, adapter);
        }

        /* Part filter */
        filterGroupView = new FilterGroupView(mActivity);
        List<AdvancedSearchParamInfo<Integer>> intParams = PartParamsTable.getPartParams(productManager);
        preferenceKey = "srchParts1";

        adapter = new IntegerFilterAdapter(mActivity, getResources().getString(R.string.part), intParams, preferenceKey);
        appendFilter(filterContainer, filterGroupView, adapter);

        /* Rating filter */
        filterGroupView = new FilterGroupView(mActivity);
        List<AdvancedSearchParamInfo<RatingStarsInfo>> ratingParams = RatingParamsTable.getRatingStarsInfoList();
        preferenceKey = "srchRating1";

        adapter = new RatingFilterAdapter(mActivity, getResources().getString(R.string.rating), ratingParams, preferenceKey);
        appendFilter(filterContainer, filterGroupView, adapter);

        /* Tuning filter */
        filterGroupView = new FilterGroupView(mActivity);
        List<AdvancedSearchParamInfo<Tuning>> tuningParams = TuningParamsTable.getTuningParams(mActivity);
        preferenceKey = "srchTunings1";

        adapter = new TuningFilterAdapter(mActivity, getResources().getString(R.string.tuning), tuningParams, preferenceKey);
        appendFilter(filterContainer, filterGroupView, adapter);

    }

    /**
     * The adapter is set first because the restore loop and the header summary take their counts
     * and positions from it. Each group starts collapsed with its header checked.
     */
    private void appendFilter(ViewGroup filterContainer, FilterGroupView filterView, BaseAdvancedSearchFilterAdapter<?> adapter) {
        filterView.setAdapter(adapter);
        filterView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        filterView.collapse(true);
        filterView.setOnItemClickListener(this);
        filterView.setOnHeaderCheckedChangeListener(this);
        filterView.setHeaderChecked(true);

        // restore the saved checked items
        int count = adapter.getCount();
        String rawCheckedItems = AppUtils.getApplicationPreferences().getString(adapter.getPreferenceKey(), "");

        SparseBooleanArray checkedItems = AdvancedParamsConverter.stringToSparseBooleanArray(count, rawCheckedItems);
        for (int i = 0; i < count; i++) {
            // Every position from 0 to count-1 is set explicitly, unchecked ones included, so the
            // restored state fully replaces the view's defaults.
            filterView.setCheckedItem(i, checkedItems.get(i));
        }

        // The header summary is built after the restore, so it reflects the saved choices.
        adapter.appendChildContainerInfoToHeader(filterView.getHeader(), filterView.getCheckedItemPositions());

        filterContainer.addView(filterView);
        // Registers the group for onPause, the header listener and getSearchIntent.
        mFilterGroupViews.add(filterView);
        // Inflated with the container for its layout params but not attached, then added
        // explicitly; every group, the last included, is followed by a divider.
        View divider = LayoutInflater.from(getContext()).inflate(R.layout.simple_divider, (ViewGroup) filterContainer, false);
        filterContainer.addView(divider);
    }

}
