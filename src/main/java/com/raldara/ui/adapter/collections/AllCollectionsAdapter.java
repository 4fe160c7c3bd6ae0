/*
 * Shows featured songbooks in a RecyclerView, one row per element of the list, each with an image,
 * name, description, formatted date and pluralized song count. The adapter keeps the caller's list
 * itself rather than a copy, so item count and binding read whatever that list holds at the time.
 * Any change to that list still needs a notify call from outside. Row taps go to the ClickCallback
 * together with the tapped row view.
 */
package com.raldara.ui.adapter.collections;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.core.HostApplication;
import com.raldara.entity.entities.FeaturedSongbook;
import com.raldara.tabs.R;
import com.raldara.utils.ImageLoaderUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AllCollectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * No locale is passed, so month abbreviations follow the device's default locale.
     */
    private SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");

    private ClickCallback callback;
    private List<FeaturedSongbook> data;
    private boolean isTablet;
    private Resources resources;

    public AllCollectionsAdapter(List<FeaturedSongbook> data, ClickCallback callback) {
        this.data = data;
        this.callback = callback;
        // Read once when the adapter is built and passed to the image loader on every bind to pick
        // the tablet or phone variant.
        isTablet = HostApplication.getInstance().getResources().getBoolean(R.bool.isTablet);
        resources = HostApplication.getInstance().getResources();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.special_collections_item_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderMain, int position) {
        // Positions map straight onto the list, since this adapter has no header or banner row.
        final FeaturedSongbook item = data.get(position);

        ItemHolder holder = (ItemHolder) holderMain;
        ImageLoaderUtils.loadCollectionImage(item.imageUrl, holder.image, isTablet);
        holder.title.setText(item.name);
        holder.description.setText(item.description);
        // Date(long) treats item.date as milliseconds since the epoch.
        holder.date.setText(format.format(new Date(item.date)));
        // The first count picks the plural form and the second fills the placeholder, so 1 tab
        // selects the singular wording and 3 the plural.
        holder.count.setText(resources.getQuantityString(R.plurals.num_songs, item.tabs.size(), item.tabs.size()));

        holderMain.itemView.setClickable(true);
        // The listener is set again on every bind because holders are recycled, so a reused row
        // reports its current item, not an earlier one.
        holderMain.itemView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClick(item, holderMain.itemView);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the row's views once per inflated layout so binding does not repeat findViewById.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView description;
        public TextView count;
        public TextView date;
        public ImageView image;

        public ItemHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            description = view.findViewById(R.id.description);
            count = view.findViewById(R.id.count);
            date = view.findViewById(R.id.date);
            image = view.findViewById(R.id.image);
        }

    }

    public interface ClickCallback {
        void onClick(FeaturedSongbook item, View view);

    }

}
