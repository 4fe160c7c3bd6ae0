/*
 * Backs a list whose rows come in three kinds, chosen per position from two sparse flag sets:
 * plain text, checkable text, or a two-line row whose second line comes from values stored later
 * through setAdditionalValue. getView asks getItemViewType for the kind and builds a matching view
 * only when no recycled one is given. It then fills the text according to whether the view is a
 * TextView.
 */
package com.raldara.ui.adapter.tools;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldara.tabs.R;
import com.raldara.ui.view.cell.TwoTextItem;

public class ThreeTypeOptionsAdapter extends BaseAdapter {

    public static final int SIMPLE_TYPE = 0;
    public static final int CHECKABLE_TYPE = 1;
    public static final int TWO_TEXT_TYPE = 2;

    private final String[] mItemsArray;
    private final SparseBooleanArray mCheckableItems;
    private final SparseBooleanArray mTwoTextItems;
    /**
     * Second-line texts for two-text rows, keyed by position and filled only by
     * setAdditionalValue.
     */
    private final SparseArray<String> mAdditionalValues;


    public ThreeTypeOptionsAdapter(String[] itemsArray, SparseBooleanArray checkableItems,
                                   SparseBooleanArray twoTextItems) {
        mItemsArray = itemsArray;
        mCheckableItems = checkableItems;
        mTwoTextItems = twoTextItems;
        mAdditionalValues = new SparseArray<String>();
    }

    @Override
    public int getItemViewType(int position) {
        // Checkable wins when a position is flagged in both sets. A position flagged in neither,
        // such as 5 with both keys absent, reads false twice and is simple.
        return (mCheckableItems.get(position, false) ? CHECKABLE_TYPE :
                (mTwoTextItems.get(position, false) ? TWO_TEXT_TYPE : SIMPLE_TYPE));
    }

    @Override
    public int getViewTypeCount() {
        return 3; // simple, checkable and two-text
    }

    @Override
    public int getCount() {
        return mItemsArray.length;
    }

    @Override
    public Object getItem(int position) {
        return mItemsArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final int viewType = getItemViewType(position);
        View item = convertView;
        if (item == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == SIMPLE_TYPE) {
                item = inflater.inflate(R.layout.simple_list_item_1, null);
            } else if (viewType == TWO_TEXT_TYPE) {
                item = new TwoTextItem(parent.getContext());
            } else {
                item = inflater.inflate(R.layout.simple_list_item_multiple_choice, null);
            }
        }
        // Any view that is not a TextView is cast to TwoTextItem, so the simple and checkable
        // layouts need a TextView root.
        if (item instanceof TextView) {
            TextView textItem = (TextView) item;
            textItem.setText(mItemsArray[position]);
        } else {
            TwoTextItem twoTextItem = (TwoTextItem) item;
            twoTextItem.setText1(mItemsArray[position]);
            // A position with no stored value shows an empty second line.
            twoTextItem.setText2(mAdditionalValues.get(position, ""));
        }
        return item;
    }

    /**
     * Stores the value without notifying the list, so the text appears the next time that row is
     * bound.
     */
    public void setAdditionalValue(int position, String value) {
        mAdditionalValues.put(position, value);
    }
}
