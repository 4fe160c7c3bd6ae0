/*
 * Fills in FavoriteTabData's state hooks for a screen that shows one list at a time. Each hook
 * fills a single adapter and sets the label, which is empty for the "all" states and holds the
 * artist or playlist name otherwise. The data comes from the parent's fields: all songs, all
 * artists, all playlists, the maps by artist and by playlist, and the current selection.
 */
package com.raldara.ui.fragment.favorite;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.TextView;

import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.ui.adapter.favorite.FavoriteBaseRecyclerAdapter;
import com.raldara.ui.adapter.favorite.FavoriteRecyclerAdapterSongsInPlaylist;

/**
 * Phone layout of the favourites screen: one list at a time. The songs list shows all songs, an
 * artist's songs or (with drag to reorder) a playlist's songs; the label names the artist or
 * playlist shown.
 */
public class SmartphoneFavoriteTabData extends FavoriteTabData {

    /**
     * All arguments are passed to the parent unchanged.
     */
    public SmartphoneFavoriteTabData(FavoriteTabsSyncManager manager,
                                     RecyclerView songsListParam,
                                     RecyclerView artistsListParam,
                                     RecyclerView playlistsListParam,
                                     TextView labelParam,
                                     FavoriteBaseRecyclerAdapter.OnItemClickListener songsListListenerParam,
                                     FavoriteBaseRecyclerAdapter.OnItemClickListener artistsListListenerParam,
                                     FavoriteBaseRecyclerAdapter.OnItemClickListener playlistListListenerParam,
                                     DataLoadingCallback dataCallback,
                                     FavoriteRecyclerAdapterSongsInPlaylist songsInPlaylistAdapter,
                                     ItemTouchHelper helper) {
        super(manager, songsListParam, artistsListParam, playlistsListParam, labelParam,
                songsListListenerParam, artistsListListenerParam, playlistListListenerParam,
                dataCallback, songsInPlaylistAdapter, helper);
    }

    @Override
    protected void setAllFavoriteSongsState() {
        // The label is empty, because no artist or playlist narrows the list.
        showSongs(FavoriteTabData.allFavoriteSongs);
        setLabelText("");
    }

    @Override
    protected void setAllFavoriteArtistsState() {
        mFavoriteListAdapterArtists.setArtistsList(allFavoriteArtists);
        setLabelText("");
    }

    @Override
    protected void setFavoritesByArtistState() {
        // The map is keyed by artist name, and an artist it does not hold yields null for
        // showSongs.
        showSongs(tabletFavoritesMap.get(selectedArtist));
        setLabelText(selectedArtist);
    }

    @Override
    protected void setAllPlaylistsState() {
        mFavoriteListAdapterPlaylists.setPlaylists(allPlaylists);
        setLabelText("");
    }

    @Override
    protected void setSelectedPlaylistState() {
        // The map is keyed by the playlist object, and selectedPlaylist must not be null, because
        // its name is read on the next line.
        showPlaylistSongs(tabletPlaylistMap.get(selectedPlaylist));
        setLabelText(selectedPlaylist.getName());
    }
}
