/*
 * Lists tabs by capitalized song name and artist, and reports a tapped tab through Callback. The
 * constructor copies the given tabs into its own list, so later edits to the caller's list do not
 * reach this adapter. Each row also shows or hides a small icon depending on AppUtils'
 * compatibility check and the tab's preset_id.
 */
package com.raldara.ui.adapter.collections;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldara.entity.entities.TabDescriptor;
import com.raldara.tabs.R;
import com.raldara.utils.AppUtils;
import com.raldara.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectionsDetailedAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<TabDescriptor> mTabsList;
    private Callback callback;

    /**
     * The tabs list must not be null, because ArrayList.addAll throws a NullPointerException on a
     * null collection. The context given here is also the one used to inflate every row.
     */
    public CollectionsDetailedAdapter(Context context, List<TabDescriptor> tabs, Callback callback) {
        mContext = context;
        this.callback = callback;
        mTabsList = new ArrayList<TabDescriptor>();
        mTabsList.addAll(tabs);
    }

    @Override
    public int getItemCount() {
        return mTabsList.size();
    }

    /**
     * The id is just the row position, so it is not tied to a particular tab and changes if rows
     * shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tabpacks_det_list_item, parent, false);
        return new SongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        SongViewHolder songHolder = (SongViewHolder) holder;

        final TabDescriptor tab = mTabsList.get(position);
        songHolder.songName.setText(StringUtils.getCapitalize(tab.name));
        songHolder.artistName.setText(tab.artist);

        holder.itemView.setClickable(true);
        holder.itemView.setLongClickable(true);
        // The lambda captures this bind's tab, so a recycled holder never reports the tab it
        // showed before. With a null callback, taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClick(tab);
            }
        });

        // The icon shows only when both conditions hold; a preset_id of 0 or below hides it even
        // on a compatible device, while preset_id 7 on a compatible device shows it.
        songHolder.tbIcon.setVisibility(AppUtils.isTonebridgeCompatible() && tab.preset_id > 0 ?
                View.VISIBLE : View.GONE);
    }

    public interface Callback {
        void onClick(TabDescriptor tab);

    }

    /**
     * The casts assume the row layout declares those ids with these view types; a mismatch fails
     * with a ClassCastException when the holder is created.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder {

        TextView songName;
        TextView artistName;
        LinearLayout listItem;
        View tbIcon;

        public SongViewHolder(View view) {
            super(view);
            songName = (TextView) view.findViewById(R.id.packs_det_list_item_song);
            artistName = (TextView) view.findViewById(R.id.packs_det_list_item_artist);
            listItem = (LinearLayout) view.findViewById(R.id.packs_det_list_item);
            tbIcon = view.findViewById(R.id.tb_icon_iv);
        }

    }

}
