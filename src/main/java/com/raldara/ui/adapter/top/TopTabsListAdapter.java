/*
 * Holds the tab descriptors of one tab type. setTopTabs replaces both the type and the list, while
 * addTopTabs appends more tabs of that same type. Both go through getListOfType with
 * mCurrentTabsType, so addTopTabs filters by whatever type the last setTopTabs stored.
 */
package com.raldara.ui.adapter.top;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.raldara.entity.entities.TabDescriptor;
import com.raldara.entity.entities.TopTabs;
import com.raldara.ui.view.cell.TwoTextItem;
import com.raldara.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the top tabs list for one tab type: song name, then artist and type. A null TopTabs (an
 * empty answer) shows or adds no rows.
 */
public class TopTabsListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<TabDescriptor> mTabs = new ArrayList<>();
    private TabDescriptor.TabType mCurrentTabsType;

    public TopTabsListAdapter(Context context) {
        mContext = context;
    }

    public void setTopTabs(TopTabs topTabs, TabDescriptor.TabType type) {
        // The type is stored before adding, because addTopTabs filters by it.
        mCurrentTabsType = type;
        mTabs.clear();
        addTopTabs(topTabs);
    }

    public void addTopTabs(TopTabs topTabs) {
        if (topTabs != null) {
            mTabs.addAll(topTabs.getListOfType(mCurrentTabsType));
        }
        // The list is always notified, even when a null TopTabs added nothing, so setTopTabs with
        // null still redraws an emptied list.
        notifyDataSetChanged();
    }

    public TabDescriptor.TabType getCurrentTabsType() {
        return mCurrentTabsType;
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public TabDescriptor getItem(int position) {
        return mTabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the tab, not its position, so an id stays with the same tab when rows are
        // appended.
        return mTabs.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TwoTextItem item = convertView instanceof TwoTextItem ? (TwoTextItem) convertView : new TwoTextItem(mContext);
        TabDescriptor tab = mTabs.get(position);
        // The rank is position plus one, so the first row reads "1. Name" and numbering carries on
        // across appended tabs.
        item.setText1((position + 1) + ". " + StringUtils.getCapitalize(tab.name));
        item.setText2(StringUtils.getCapitalize(tab.artist) + " - "
                + TabDescriptor.getTypeText(tab.type, TabDescriptor.TypeTextOption.SHORT).toUpperCase(Locale.US));
        return item;
    }
}
