/*
 * Base for the advanced-search filter groups. It holds a filter's name, its preference key and a
 * copied list of options, each carrying an info value of type T, and serves them to a
 * FilterGroupAdapter by position. It builds a checkable header showing the filter name and plain
 * FilterItem rows. Subclasses bind each row, name each option and write a summary of the checked
 * options into the header. A click on an option does nothing here unless a subclass overrides
 * onItemClick.
 */
package com.raldara.ui.adapter.filter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;

import com.raldara.model.search.advanced.params.AdvancedSearchParamInfo;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.FilterGroupAdapter;
import com.raldara.ui.view.cell.FilterCheckableHeader;
import com.raldara.ui.view.cell.FilterGroupView;
import com.raldara.ui.view.cell.FilterItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdvancedSearchFilterAdapter<T> implements FilterGroupAdapter {
    public static enum FilterType {TYPE, PART, RATING, DIFFICULTY, TUNING}

    protected final Context mContext;
    protected final String mFilterName;
    protected final List<AdvancedSearchParamInfo<T>> mInfoParams;
    protected final String mPreferenceKey;

    public BaseAdvancedSearchFilterAdapter(Context context, String filterName, List<AdvancedSearchParamInfo<T>> infoParams, String preferenceKey) {
        mContext = context;
        mFilterName = filterName;
        // Copied, so later changes to the caller's list do not change the options shown.
        mInfoParams = new ArrayList<AdvancedSearchParamInfo<T>>(infoParams);
        mPreferenceKey = preferenceKey;
    }

    public String getPreferenceKey() {
        return mPreferenceKey;
    }

    public String getFilterName() {
        return mFilterName;
    }

    @Override
    public int getCount() {
        return mInfoParams.size();
    }

    @Override
    public AdvancedSearchParamInfo<T> getItem(int position) {
        return mInfoParams.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they are unique only within this list.
        return position;
    }

    @Override
    public View newHeader() {
        FilterCheckableHeader checkableHeader = new FilterCheckableHeader(mContext);
        // Asks the header to hide its info container while it is unchecked.
        checkableHeader.setHideInfoContainerWhenUnchecked(true);
        return checkableHeader;
    }

    @Override
    public void bindHeader(View header) {
        FilterCheckableHeader checkableHeader = (FilterCheckableHeader) header;

        checkableHeader.setBackgroundResource(R.drawable.main_list_item_ripple);

        checkableHeader.setTextForHeader(mFilterName);
    }

    @Override
    public View newView(int position) {
        return new FilterItem(mContext);
    }

    public void onItemClick(FilterGroupView view, int clickedPosition) {
    }

    /**
     * checkedItems is keyed by option position; subclasses render the checked options into the
     * header.
     */
    public abstract void appendChildContainerInfoToHeader(View header, SparseBooleanArray checkedItems);

    public abstract String getItemName(int position);
}
