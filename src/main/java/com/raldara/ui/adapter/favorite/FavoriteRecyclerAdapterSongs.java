/*
 * Shows favorite songs grouped under letter separators and builds the section index for fast
 * scrolling. setSongsList copies the new list and rebuilds only when ids or dates differ.
 * refreshList inserts a separator each time the grouping letter changes, taking that letter from
 * the song name or, in the all-favorites artist sort, from the artist. setState must be called
 * before a rebuild for that choice to apply.
 */
package com.raldara.ui.adapter.favorite;

import android.content.Context;

import com.raldara.entity.entities.TabDescriptor;
import com.raldara.ui.fragment.favorite.FavoriteTabData;
import com.raldara.ui.fragment.favorite.FavoritesTabFragment;

import java.util.ArrayList;
import java.util.List;

public class FavoriteRecyclerAdapterSongs extends FavoriteBaseRecyclerAdapter {

    /**
     * Compared with FavoriteTabData.STATE_ALL_FAVORITES_SONGS when choosing the grouping letter.
     */
    private int state;

    public FavoriteRecyclerAdapterSongs(Context context) {
        super(context);
    }

    public void setSongsList(List<TabDescriptor> favs) {
        if (favs != null) {
            // Copied, so later changes to the caller's list do not alter the rows shown here.
            List<TabDescriptor> favsLocal = new ArrayList<>(favs);
            boolean nothingChanged = true;

            if (favsLocal.size() == mSongsList.size()) {
                for (int i = 0; i < favsLocal.size(); i++) {
                    // Songs count as unchanged only when every pair has the same id and date in
                    // the same order.
                    if (favsLocal.get(i).id != mSongsList.get(i).id ||
                            favsLocal.get(i).date != mSongsList.get(i).date) {
                        nothingChanged = false;
                        break;
                    }
                }
            } else {
                nothingChanged = false;
            }

            if (nothingChanged != true) {
                mSongsList = favsLocal;
                refreshList();
            }
        } else {
            mSongsList = new ArrayList<>();
            refreshList();
        }
    }

    @Override
    public void refreshList() {

        // Unlike the other lists, checkedName is left as it is here.
        mTypesArray.clear();
        mItemsList.clear();
        mSectionForPosition.clear();
        mPositionForSection.clear();

        int item_position = -1;
        int section_position = -1;
        Character firstLetter;
        Character curFirstLetter = null;

        List<String> mHeaderList = new ArrayList<>();

        for (TabDescriptor song : mSongsList) {

            // state 2 sorted by artist groups songs by the artist's first letter
            if (state == FavoriteTabData.STATE_ALL_FAVORITES_SONGS && FavoritesTabFragment.currentSortType == FavoritesTabFragment.SortType.ARTIST) {
                firstLetter = song.artist.toUpperCase().charAt(0);
            } else {
                firstLetter = song.name.toUpperCase().charAt(0);
            }

            // A separator is added only when the letter differs from the previous song's. For
            // example, names Abc, Alp, Bee give rows 0 'A', 1 song, 2 song, 3 'B', 4 song, with
            // sections A and B and section starts 0 and 3. A letter that comes back later gets a
            // second separator and section.
            if (!firstLetter.equals(curFirstLetter)) {
                curFirstLetter = firstLetter;

                item_position++;
                section_position++;
                mTypesArray.put(item_position, ITEM_TYPE_SEPARATOR);
                mSectionForPosition.put(item_position, section_position);
                mPositionForSection.put(section_position, item_position);
                mItemsList.add(curFirstLetter);
                mHeaderList.add(String.valueOf(curFirstLetter));
            }
            item_position++;
            mTypesArray.put(item_position, ITEM_TYPE_SONG);
            mSectionForPosition.put(item_position, section_position);
            mItemsList.add(song);
        }

        mSections = mHeaderList;

        this.notifyDataSetChanged();
    }

    /**
     * Returns the index in mSongsList, which has no separators, so it differs from the adapter
     * position; 0 is returned both for the first song and for no match.
     */
    public int getPosition(TabDescriptor tabdata) {
        int pos = 0;
        for (int i = 0; i < mSongsList.size(); i++) {
            if (mSongsList.get(i).id == tabdata.id) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    public int getPosition(long id) {
        int pos = 0;
        for (int i = 0; i < mSongsList.size(); i++) {
            if (mSongsList.get(i).id == id) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Does not rebuild; the new state applies at the next refreshList.
     */
    public void setState(int state) {
        this.state = state;
    }
}
