/*
 * Filter group for tab types. Each option's info is a TabType, shown by its long type text on the
 * row and in the header summary.
 */
package com.raldara.ui.adapter.filter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;

import com.raldara.entity.entities.TabDescriptor;
import com.raldara.entity.entities.TabDescriptor.TabType;
import com.raldara.model.search.advanced.params.AdvancedSearchParamInfo;
import com.raldara.tabs.R;
import com.raldara.ui.view.cell.FilterCheckableHeader;
import com.raldara.ui.view.cell.FilterItem;

import java.util.List;

public class TabTypeFilterAdapter extends BaseAdvancedSearchFilterAdapter<TabType> {
    public TabTypeFilterAdapter(Context context, String filterName,
                                List<AdvancedSearchParamInfo<TabType>> infoParams, String preferenceKey) {
        super(context, filterName, infoParams, preferenceKey);
    }

    @Override
    public void bindView(int position, View view) {
        TabType type = getItem(position).getInfo();

        // Long form of the type text; the playlist rows use the short form.
        String textForItem = TabDescriptor.getTypeText(type, TabDescriptor.TypeTextOption.LONG);

        FilterItem itemView = (FilterItem) view;
        itemView.setBackgroundResource(R.drawable.main_list_item_ripple);
        itemView.setText(textForItem);
        itemView.setDetailedText(null);
    }

    @Override
    public String getItemName(int position) {
        TabType type = getItem(position).getInfo();
        return TabDescriptor.getTypeText(type, TabDescriptor.TypeTextOption.LONG);
    }

    /**
     * Writes the long names of checked types into the header in position order, separated by ", ".
     * Positions absent from checkedItems count as unchecked, and no checked type gives an empty
     * summary. Example: with types at 0, 1 and 2 and both 0 and 2 checked, the summary is the name
     * at 0, then ", ", then the name at 2.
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

                String text = getItemName(i);
                sb.append(text);
            }
        }

        FilterCheckableHeader checkableHeader = (FilterCheckableHeader) header;
        checkableHeader.setTextForChildInfo(sb.toString());
    }
}
