/*
 * Decides in the constructor which tab types to list, from the product manager's two permissions,
 * and keeps that list fixed afterwards. A change of permission therefore needs a new adapter. Rows
 * show the long type names.
 */
package com.raldara.ui.adapter.top;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.raldara.entity.entities.TabDescriptor;
import com.raldara.entity.entities.TabDescriptor.TabType;
import com.raldara.entity.entities.TopTabs;
import com.raldara.manager.product.IProductManager;
import com.raldara.ui.view.cell.CheckableItemOneText;

import java.util.ArrayList;
import java.util.List;

/**
 * Type list beside the tablet top tabs list: one checkable row per tab type the user may open.
 */
public class TabletFilterTopTabsAdapter extends BaseAdapter {

    public static class FilterItem {
        public final TabType tabType;

        FilterItem(TabType tabType) {
            this.tabType = tabType;
        }
    }

    private final Context mContext;
    private final List<FilterItem> mItems = new ArrayList<>();

    public TabletFilterTopTabsAdapter(Context context, IProductManager productManager) {
        mContext = context;
        // Both permissions are read once here and never read again.
        boolean pro = productManager.isProTabPermitted();
        boolean text = productManager.isTextTabPermitted();
        for (TabType type : TopTabs.getTypes(pro)) {
            // ALL needs both permissions, a pro type needs pro, and any other type needs text. For
            // example, with text permitted and pro not, ALL and the pro types are dropped and the
            // text types are kept.
            boolean permitted = type == TabType.ALL ? text && pro
                    : TabType.isProType(type) ? pro : text;
            if (permitted) {
                mItems.add(new FilterItem(type));
            }
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public FilterItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions within the filtered list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView that is not a CheckableItemOneText is discarded and a new row is built.
        CheckableItemOneText item = convertView instanceof CheckableItemOneText
                ? (CheckableItemOneText) convertView : new CheckableItemOneText(mContext);
        item.setText(TabDescriptor.getTypeText(mItems.get(position).tabType, TabDescriptor.TypeTextOption.LONG));
        return item;
    }
}
