/*
 * Shows artist names as a flat list with no separators and rebuilds rows only when the names
 * change. setArtistsList compares the new and old lists and calls refreshList on a difference or
 * on null. refreshList turns each name into an artist row and clears the check mark.
 */
package com.raldara.ui.adapter.favorite;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FavoriteRecyclerAdapterArtists extends FavoriteBaseRecyclerAdapter {
    public static String ALL_ARTISTS_ITEM = "View All";

    public FavoriteRecyclerAdapterArtists(Context context) {
        super(context);
    }

    /**
     * Null is treated as an empty list. Same-size lists are compared element by element ignoring
     * case, so a change only in letter case does not rebuild. The caller's list is kept as given.
     */
    public void setArtistsList(List<String> artists) {
        if (artists != null) {
            boolean nothingChanged = true;

            if (artists.size() == mArtistsList.size()) {
                for (int i = 0; i < artists.size(); i++) {
                    if (!artists.get(i).equalsIgnoreCase(mArtistsList.get(i))) {
                        nothingChanged = false;
                        break;
                    }
                }
            } else {
                nothingChanged = false;
            }

            if (nothingChanged != true) {
                mArtistsList = artists;
                refreshList();
            }
        } else {
            mArtistsList = new ArrayList<String>();
            refreshList();
        }

    }

    /**
     * Returns the index of the first name that matches ignoring case; the result is 0 both for a
     * match at the start and for no match.
     */
    public int getPosition(String name) {
        int pos = 0;
        for (int i = 0; i < mArtistsList.size(); i++) {
            if (mArtistsList.get(i).equalsIgnoreCase(name)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    @Override
    public void refreshList() {
        // Cleared because the rebuilt rows may no longer contain the checked name.
        checkedName = "";

        mTypesArray.clear();
        mItemsList.clear();
        mSectionForPosition.clear();
        mPositionForSection.clear();

        int item_position = -1;
        int section_position = -1;

        List<String> mHeaderList = new ArrayList<>();

        for (String artist : mArtistsList) {
            item_position++;
            mTypesArray.put(item_position, ITEM_TYPE_ARTIST);
            // No separators are made, so every row maps to section -1 and mSections ends up empty.
            mSectionForPosition.put(item_position, section_position);
            mItemsList.add(artist);
        }

        mSections = mHeaderList;

        this.notifyDataSetChanged();
    }
}
