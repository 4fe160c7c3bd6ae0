/*
 * Rating filter group that shows star images instead of text and lets at most one option be
 * checked. Rows are RatingItemCell views bound from each option's RatingStarsInfo. The header is a
 * RatingHeaderCell that shows the header image of the highest checked option, or none. onItemClick
 * keeps lastChecked so that clicking the checked option again unchecks it.
 */
package com.raldara.ui.adapter.filter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;

import com.raldara.model.search.advanced.params.AdvancedSearchParamInfo;
import com.raldara.model.search.advanced.params.RatingStarsInfo;
import com.raldara.tabs.R;
import com.raldara.ui.view.cell.FilterGroupView;
import com.raldara.ui.view.cell.RatingHeaderCell;
import com.raldara.ui.view.cell.RatingItemCell;

import java.util.List;

public class RatingFilterAdapter extends BaseAdvancedSearchFilterAdapter<RatingStarsInfo> {
    public RatingFilterAdapter(Context context, String filterName,
                               List<AdvancedSearchParamInfo<RatingStarsInfo>> infoParams, String preferenceKey) {
        super(context, filterName, infoParams, preferenceKey);
    }

    @Override
    public View newHeader() {
        return new RatingHeaderCell(mContext);
    }

    @Override
    public View newView(int position) {
        return new RatingItemCell(mContext);
    }

    @Override
    public void bindHeader(View header) {
        RatingHeaderCell checkableHeader = (RatingHeaderCell) header;

        checkableHeader.setBackgroundResource(R.drawable.main_list_item_ripple);

        checkableHeader.setTextForHeader(mFilterName);
    }

    @Override
    public void bindView(int position, View view) {
        RatingItemCell itemView = (RatingItemCell) view;
        itemView.setBackgroundResource(R.drawable.main_list_item_ripple);

        RatingStarsInfo info = getItem(position).getInfo();

        itemView.setRatingImagePair(info);
    }

    @Override
    public String getItemName(int position) {
        RatingStarsInfo info = getItem(position).getInfo();
        // The name is the option's numeric rating as text.
        return String.valueOf(info.rating);
    }

    /**
     * Position of the option checked by the last click, or -1 when none is.
     */
    int lastChecked = -1;

    @Override
    public void onItemClick(FilterGroupView view, int clickedPosition) {
        int count = getCount();
        for (int i = 0; i < count; i++){
            view.setCheckedItem(i, i == clickedPosition);
        }
        
        if (lastChecked == clickedPosition){
            lastChecked = -1;
            view.setCheckedItem(clickedPosition, false);
        } else {
            lastChecked = clickedPosition;
        }

    }

    @Override
    public void appendChildContainerInfoToHeader(View header, SparseBooleanArray checkedItems) {
        RatingHeaderCell checkableHeader = (RatingHeaderCell) header;
        // With single selection, the highest checked position is the only one; -1 clears the
        // header image.
        int maximumCheckedPosition = getMaximumCheckedPosition(checkedItems);

        if (maximumCheckedPosition < 0) {
            checkableHeader.clearRatingResource();
        } else {
            RatingStarsInfo info = getItem(maximumCheckedPosition).getInfo();
            checkableHeader.setRatingResource(info.headerResourceId);
        }
    }

    /**
     * Scans every position and keeps the last checked one, or -1 if none is checked.
     */
    private int getMaximumCheckedPosition(SparseBooleanArray checkedItems) {
        int maximumCheckedPosition = -1;
        int count = getCount();
        for (int i = 0; i < count; i++) {
            if (checkedItems.get(i)) {
                maximumCheckedPosition = i;
            }
        }

        return maximumCheckedPosition;
    }
}
