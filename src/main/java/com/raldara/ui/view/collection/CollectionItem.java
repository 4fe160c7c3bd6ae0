/*
 * Builds one page card for a featured songbook: the constructor inflates the page layout into this
 * frame, loads the songbook image, fills in the title, description and song count, and makes the
 * whole card report clicks. All of this happens once in the constructor, so a changed songbook
 * needs a new card.
 */
package com.raldara.ui.view.collection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.core.HostApplication;
import com.raldara.entity.entities.FeaturedSongbook;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.collections.CollectionsFragmentListAdapter;
import com.raldara.utils.ImageLoaderUtils;

public class CollectionItem extends FrameLayout {

    private FeaturedSongbook songbook;
    private boolean isTablet;
    private CollectionsFragmentListAdapter.ClickCallback callback;
    private String songText;
    private String songsText;

    public CollectionItem(Context context, FeaturedSongbook songbook,
                          CollectionsFragmentListAdapter.ClickCallback callback) {
        super(context);
        this.songbook = songbook;
        this.callback = callback;
        // The tablet flag and both count labels are read from the application-wide resources, not
        // from the passed context.
        this.isTablet = HostApplication.getInstance().getResources().getBoolean(R.bool.isTablet);
        this.songText = HostApplication.getInstance().getResources().getString(R.string.song);
        this.songsText = HostApplication.getInstance().getResources().getString(R.string.songs);


        addView(LayoutInflater.from(context).inflate(R.layout.collection_item_pager_layout, null, false));

        // The views looked up here live inside the layout added just above. The count uses the
        // plural label only above one, so 5 tabs read as 5 followed by the plural label, and 1 tab
        // takes the singular.
        ImageLoaderUtils.loadCollectionImage(songbook.imageUrl,
                (ImageView) findViewById(R.id.image), isTablet);


        ((TextView) findViewById(R.id.title)).setText(songbook.name);
        ((TextView) findViewById(R.id.description)).setText(songbook.description);
        ((TextView) findViewById(R.id.count))
                .setText(songbook.tabs.size() + " "
                + (songbook.tabs.size() > 1 ? songsText : songText));

        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback, clicks do nothing; otherwise the callback receives the
                // songbook and this card as the clicked view.
                if (callback != null) {
                    callback.onClick(CollectionItem.this.songbook, CollectionItem.this);
                }
            }
        });
    }

}
