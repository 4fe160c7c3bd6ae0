/*
 * Backs a list of pack names whose rows can show a checked state. refreshList replaces the
 * contents and notifies the list. getView reuses a recycled row or builds a CheckableItemView,
 * whose inflated layout supplies the name view cached in a ViewHolder tag, and bindView writes the
 * capitalised pack name into it. Each row implements Checkable, so a list view in a choice mode
 * can mark rows, and the row repaints its own background when that happens.
 */
package com.raldara.ui.adapter.pack;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldara.tabs.R;
import com.raldara.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PacksListAdapter extends BaseAdapter {

    private List<String> mPacksList;
    private Context mContext;

    public PacksListAdapter(Context context) {
        mContext = context;
        mPacksList = new ArrayList<>();
    }

    public void refreshList(List<String> listPacks) {
        // Clears and then copies, so the adapter keeps its own list and never holds the caller's
        // list.
        mPacksList.clear();
        mPacksList.addAll(listPacks);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPacksList == null ? 0 : mPacksList.size();
    }

    @Override
    public String getItem(int position) {
        return mPacksList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item  = convertView == null ? newView(position, parent) : convertView;

        bindView(position, item);
        return item;
    }

    private View newView(int position, ViewGroup parent) {
        // The view is created directly rather than inflated with the parent, because the row must
        // be the Checkable wrapper the list view sees.
        CheckableItemView item = new CheckableItemView(mContext);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.packName = (TextView)item.findViewById(R.id.packs_list_item_name);
        viewHolder.listItem = (LinearLayout)item.findViewById(R.id.packs_list_item_layout);

        item.setTag(viewHolder);
        return item;
    }

    private void bindView(int position, View item) {
        ViewHolder viewHolder = (ViewHolder)item.getTag();
        String tabPack = mPacksList.get(position);
        viewHolder.packName.setText(StringUtils.getCapitalize(tabPack));
    }

    /**
     * Non-static inner class, so each row keeps a reference to this adapter. The LinearLayout
     * wraps the inflated row layout and carries its checked state.
     */
    private class CheckableItemView extends LinearLayout implements  Checkable {

        private boolean mChecked;
        private View mListItemView;

        public CheckableItemView(Context context) {
            super(context);

            // The inflated layout is added as a child, so the id lookups in the constructor and in
            // newView search inside it.
            addView(inflate(context, R.layout.tabpacks_list_item, null));
            mListItemView = findViewById(R.id.packs_list_item_layout);
        }

        public boolean isChecked() {
            return mChecked;
        }

        public void toggle() {
            setChecked(!mChecked);
        }

        public void setChecked(boolean checked) {
            // Checked rows get the light gray background and unchecked rows get the other color
            // resource. The flag is stored after the repaint, and isChecked reports it.
            if (checked) {
                mListItemView.setBackgroundResource(R.color.main_gray_light_color);
            }
            else {
                mListItemView.setBackgroundResource(R.color.tpu_home_btn_pressed_color);
            }
            mChecked = checked;
        }

    }

    private static class ViewHolder {
        TextView packName;
        LinearLayout listItem;
    }

}
