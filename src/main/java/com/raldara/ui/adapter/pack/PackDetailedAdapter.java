/*
 * Feeds a list view with rows describing the tabs of one pack, each row showing the song name,
 * artist, a short upper-case type label and a version label. getView reuses a recycled row when
 * one is passed in, and otherwise inflates a new row through newView, which caches the row's text
 * views in a ViewHolder stored as the view tag. bindView then reads that tag and fills the views
 * from the tab at the given position.
 */
package com.raldara.ui.adapter.pack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldara.entity.entities.TabDescriptor;
import com.raldara.tabs.R;
import com.raldara.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PackDetailedAdapter extends BaseAdapter {

    /**
     * Private copy filled in the constructor, so later changes to the caller's list do not change
     * the rows shown.
     */
    private List<TabDescriptor> mTabsList;
    private Context mContext;

    public PackDetailedAdapter(Context context, List<TabDescriptor> tabsList) {
        mContext = context;
        mTabsList = new ArrayList<>();
        mTabsList.addAll(tabsList);
    }

    @Override
    public int getCount() {
        return mTabsList.size();
    }

    @Override
    public TabDescriptor getItem(int position) {
        return mTabsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, since the adapter keeps no separate key per tab.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item  = convertView == null ? newView(position, parent) : convertView;

        bindView(position, item);
        return item;
    }

    private View newView(int position, ViewGroup parent) {
        View item = LayoutInflater.from(mContext).inflate(R.layout.tabpacks_det_list_item, parent, false);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.songName = (TextView)item.findViewById(R.id.packs_det_list_item_song);
        viewHolder.artistName = (TextView)item.findViewById(R.id.packs_det_list_item_artist);
        viewHolder.type = (TextView)item.findViewById(R.id.packs_det_list_item_type);
        viewHolder.version = (TextView)item.findViewById(R.id.packs_det_list_item_version);
        viewHolder.listItem = (LinearLayout)item.findViewById(R.id.packs_det_list_item);

        item.setTag(viewHolder);
        return item;
    }

    private void bindView(int position, View item) {
        // Works only for views built by newView, because the tag must be a ViewHolder.
        ViewHolder viewHolder = (ViewHolder)item.getTag();
        TabDescriptor tab = mTabsList.get(position);

        viewHolder.songName.setText(StringUtils.getCapitalize(tab.name));
        viewHolder.artistName.setText(tab.artist);

        // Locale.US makes the upper-casing the same on every device locale, so locale-specific
        // case rules cannot alter the label.
        String tabType = TabDescriptor.getTypeText(tab.type, TabDescriptor.TypeTextOption.SHORT).toUpperCase(Locale.US);
        viewHolder.type.setText(tabType);
        // For example, a display version of 2 gives the text "VER 2".
        String ver = sVersion + tab.getDisplayVersion();
        viewHolder.version.setText(ver);
    }

    private static final String sVersion = "VER ";

    private static class ViewHolder {
        TextView songName;
        TextView artistName;
        TextView type;
        TextView version;
        LinearLayout listItem;
    }

}
