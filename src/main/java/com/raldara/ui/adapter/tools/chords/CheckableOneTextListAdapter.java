/*
 * Base for lists of single-line checkable rows whose strings come from a subclass hook run once in
 * the constructor. getView reuses a recycled row or creates a new one, then sets its text.
 */
package com.raldara.ui.adapter.tools.chords;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.raldara.ui.view.cell.CheckableItemOneText;

import java.util.List;

public abstract class CheckableOneTextListAdapter extends BaseAdapter {
    private List<String> mItemsList;

    public CheckableOneTextListAdapter(Context context) {
        // This call runs inside the superclass constructor, so an override runs before the
        // subclass's own fields are initialized and must not depend on them. The list stays fixed
        // afterwards.
        mItemsList = getItemsList(context);
    }

    public abstract List<String> getItemsList(Context context);

    @Override
    public int getCount() {
        return mItemsList.size();
    }

    @Override
    public String getItem(int position) {
        return mItemsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckableItemOneText item;
        if (convertView == null) {
            item = new CheckableItemOneText(parent.getContext());
        } else {
            item = (CheckableItemOneText) convertView;
        }

        item.setText(getItem(position));
        return item;
    }
}
