/*
 * Shows playlists as a flat list with no separators, rebuilding rows only when a playlist's id,
 * name, tab count or description differs. setPlaylists decides whether to rebuild, refreshList
 * turns each Playlist into a playlist row and clears the check mark, and getPosition finds a
 * playlist by id.
 */
package com.raldara.ui.adapter.favorite;

import android.content.Context;

import com.raldara.entity.entities.Playlist;

import java.util.ArrayList;
import java.util.List;

public class FavoriteRecyclerAdapterPlaylists extends FavoriteBaseRecyclerAdapter {

    public FavoriteRecyclerAdapterPlaylists(Context context) {
        super(context);
    }

    /**
     * Null is treated as an empty list. Same-size lists are compared pairwise: ids and tab counts
     * must be equal, and names and descriptions equal ignoring case. A different size always
     * rebuilds. The caller's list is kept as given.
     */
    public void setPlaylists(List<Playlist> lists) {
        if (lists != null) {
            boolean nothingChanged = true;

            if (lists.size() == mPlaylists.size()) {
                for (int i = 0; i < lists.size(); i++) {
                    if (lists.get(i).getPlaylistId() != mPlaylists.get(i).getPlaylistId() ||
                            !lists.get(i).getName().equalsIgnoreCase(mPlaylists.get(i).getName()) ||
                            lists.get(i).getTabsCount() != mPlaylists.get(i).getTabsCount() ||
                            !lists.get(i).getDescription().equalsIgnoreCase(mPlaylists.get(i).getDescription())) {
                        nothingChanged = false;
                        break;
                    }
                }
            } else {
                nothingChanged = false;
            }

            if (nothingChanged != true) {
                mPlaylists = lists;
                refreshList();
            }
        } else {
            mPlaylists = new ArrayList<Playlist>();
            refreshList();
        }
    }

    @Override
    public void refreshList() {
        // Cleared because the checked playlist may be gone after the rebuild.
        checkedName = "";

        mTypesArray.clear();
        mItemsList.clear();
        mSectionForPosition.clear();
        mPositionForSection.clear();

        int item_position = -1;
        int section_position = -1;

        List<String> mHeaderList = new ArrayList<>();

        for (Playlist playlist : mPlaylists) {
            item_position++;
            mTypesArray.put(item_position, ITEM_TYPE_PLAYLIST);
            // Every row gets section -1 and no separator, so mSections stays empty.
            mSectionForPosition.put(item_position, section_position);
            mItemsList.add(playlist);
        }

        mSections = mHeaderList;

        this.notifyDataSetChanged();
    }

    /**
     * Matches by playlist id and returns its index, which equals its adapter position since this
     * list has no separators; 0 is returned both for the first playlist and for no match.
     */
    public int getPosition(Playlist playlist) {
        int pos = 0;
        for (int i = 0; i < mPlaylists.size(); i++) {
            if (mPlaylists.get(i).getPlaylistId() == playlist.getPlaylistId()) {
                pos = i;
                break;
            }
        }
        return pos;
    }
}
