/*
 * Filter group whose options are string resource ids. Each row and the header summary show the
 * resolved strings, with no detail line.
 */
package com.raldara.ui.adapter.filter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;

import com.raldara.model.search.advanced.params.AdvancedSearchParamInfo;
import com.raldara.tabs.R;
import com.raldara.ui.view.cell.FilterCheckableHeader;
import com.raldara.ui.view.cell.FilterItem;

import java.util.List;

public class IntegerFilterAdapter extends BaseAdvancedSearchFilterAdapter<Integer> {
    public IntegerFilterAdapter(Context context, String filterName,
                                List<AdvancedSearchParamInfo<Integer>> infoParams, String preferenceKey) {
        super(context, filterName, infoParams, preferenceKey);
    }

    @Override
    public void bindView(int position, View view) {
        String textForItem = getItemName(position);

        FilterItem itemView = (FilterItem) view;
        itemView.setBackgroundResource(R.drawable.main_list_item_ripple);
        itemView.setText(textForItem);
        itemView.setDetailedText(null);
    }

    @Override
    public String getItemName(int position) {
        AdvancedSearchParamInfo<Integer> param = getItem(position);
        // The option's info is an Integer string resource id, looked up in the context's
        // resources.
        int itemStringResource = param.getInfo().intValue();
        return mContext.getString(itemStringResource);
    }

    /**
     * Joins the names of checked options in position order with ", ". If options 0 and 2 of three
     * are checked, the header reads "A, C" for their strings A and C. SparseBooleanArray returns
     * false for absent keys, so unlisted positions count as unchecked, and with none checked the
     * header gets an empty string.
     */
    @Override
    public void appendChildContainerInfoToHeader(View header, SparseBooleanArray checkedItems) {
        StringBuilder sb = new StringBuilder();
        boolean anyItemAdded = false;
        int count = getCount();
        for (int i = 0; i < count; i++) {
            boolean itemChecked = checkedItems.get(i);

            if (itemChecked) {
                if (anyItemAdded) {
                    sb.append(", ");
                }

                anyItemAdded = true;

                AdvancedSearchParamInfo<Integer> param = getItem(i);

                sb.append(mContext.getString(param.getInfo()));
            }
        }

        FilterCheckableHeader checkableHeader = (FilterCheckableHeader) header;
        checkableHeader.setTextForChildInfo(sb.toString());
    }
}
