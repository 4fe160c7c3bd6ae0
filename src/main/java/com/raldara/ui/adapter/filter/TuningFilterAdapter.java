/*
 * Filter group for tunings. Each row shows the tuning's name and, as detail, its notes spelled
 * with the English naming convention with special symbols. The row text and header summary replace
 * the sharp-sign character with '#', while getItemName returns the name unchanged.
 */
package com.raldara.ui.adapter.filter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;

import com.raldara.entity.Note;
import com.raldara.entity.Tuning;
import com.raldara.model.search.advanced.params.AdvancedSearchParamInfo;
import com.raldara.tabs.R;
import com.raldara.ui.view.cell.FilterCheckableHeader;
import com.raldara.ui.view.cell.FilterItem;

import java.util.List;

public class TuningFilterAdapter extends BaseAdvancedSearchFilterAdapter<Tuning> {
    /**
     * One naming convention shared by every instance, used for the per-note detail text.
     */
    private static final Note.NamingConvention sNamingConvention = Note.NamingConvention.ENGLISH_NAMING_CONVENTION_WITH_SPECIAL_SYMBOLS;

    public TuningFilterAdapter(Context context, String filterName,
                               List<AdvancedSearchParamInfo<Tuning>> infoParams, String preferenceKey) {
        super(context, filterName, infoParams, preferenceKey);
    }

    @Override
    public void bindView(int position, View view) {
        Tuning tuning = getItem(position).getInfo();

        FilterItem itemView = (FilterItem) view;
        itemView.setBackgroundResource(R.drawable.main_list_item_ripple);

        // replaceAll takes a regex, but the sharp sign has no special meaning there, so each one
        // is swapped literally for '#'.
        String textForItem = tuning.getName(mContext).
                replaceAll("\u266f", "#");

        String detailedTextForItem = tuning.getNameByNotes(sNamingConvention).
                replaceAll("\u266f", "#");

        itemView.setText(textForItem);
        itemView.setDetailedText(detailedTextForItem);
    }

    @Override
    public String getItemName(int position) {
        AdvancedSearchParamInfo<Tuning> param = getItem(position);
        return param.getInfo().getName(mContext);
    }

    /**
     * Joins the names of checked tunings with ", " in position order, applying the same sharp-sign
     * replacement as the rows. No checked tuning gives an empty summary.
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

                AdvancedSearchParamInfo<Tuning> param = getItem(i);

                sb.append(param.getInfo().getName(mContext).
                        replaceAll("\u266f", "#"));
            }
        }

        FilterCheckableHeader checkableHeader = (FilterCheckableHeader) header;
        checkableHeader.setTextForChildInfo(sb.toString());
    }
}
