/*
 * Supplies a FilterGroupAdapter with one header titled by the type string and one FilterItem row
 * per permitted tab type. The constructor builds no rows, so initFilter must run before anything
 * counts or binds rows. It must run again when permissions change. Each row carries the long type
 * name as headerName, and bindView shows that name.
 */
package com.raldara.ui.adapter.top;

import android.content.Context;
import android.view.View;

import com.raldara.entity.entities.TabDescriptor;
import com.raldara.entity.entities.TabDescriptor.TabType;
import com.raldara.entity.entities.TopTabs;
import com.raldara.manager.product.IProductManager;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.FilterGroupAdapter;
import com.raldara.ui.view.cell.FilterCheckableHeader;
import com.raldara.ui.view.cell.FilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Type filter of the top tabs lists: one single-choice row per tab type the user may open (text
 * types only with text tabs permitted, pro tabs only with pro tabs permitted).
 */
public class TopTabsTypesFilterAdapter implements FilterGroupAdapter {

    /**
     * One filter row: the type it filters by and the text shown for it.
     */
    public static class FilterItemAdapter {
        public final TabType tabType;
        public final String headerName;

        FilterItemAdapter(TabType tabType, String headerName) {
            this.tabType = tabType;
            this.headerName = headerName;
        }
    }

    private final Context mContext;
    private final TabType[] mTypes;
    private final IProductManager mProductManager;
    private final List<FilterItemAdapter> mItems = new ArrayList<>();

    /**
     * @param types the types to offer, or null for the top lists' usual ones
     */
    public TopTabsTypesFilterAdapter(Context context, TabType[] types, IProductManager productManager) {
        mContext = context;
        mTypes = types;
        mProductManager = productManager;
    }

    /**
     * Clears the rows first, so calling this again rebuilds the list rather than appending to it.
     */
    public void initFilter() {
        mItems.clear();
        boolean pro = mProductManager.isProTabPermitted();
        boolean text = mProductManager.isTextTabPermitted();
        // Types given by the caller replace TopTabs.getTypes, but the permission rule below still
        // applies. A pro type passed in is dropped, for example, when pro tabs are not permitted.
        TabType[] types = mTypes != null ? mTypes : TopTabs.getTypes(pro);
        for (TabType type : types) {
            // ALL needs both permissions, a pro type needs pro, and any other type needs text.
            boolean permitted = type == TabType.ALL ? text && pro
                    : TabType.isProType(type) ? pro : text;
            if (permitted) {
                mItems.add(new FilterItemAdapter(type,
                        TabDescriptor.getTypeText(type, TabDescriptor.TypeTextOption.LONG)));
            }
        }
    }

    @Override
    public View newHeader() {
        return new FilterCheckableHeader(mContext);
    }

    @Override
    public void bindHeader(View headerView) {
        FilterCheckableHeader header = (FilterCheckableHeader) headerView;
        header.setBackgroundResource(R.drawable.main_list_item_ripple);
        header.setTextForHeader(mContext.getString(R.string.type));
    }

    @Override
    public View newView(int position) {
        return new FilterItem(mContext, true);
    }

    @Override
    public void bindView(int position, View view) {
        FilterItem itemView = (FilterItem) view;
        itemView.setBackgroundResource(R.drawable.main_list_item_ripple);
        itemView.setText(mItems.get(position).headerName);
        // Detailed text is cleared so that a reused row shows only the type name.
        itemView.setDetailedText(null);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, valid until the next initFilter.
        return position;
    }
}
