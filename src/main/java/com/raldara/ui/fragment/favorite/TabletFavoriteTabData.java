/*
 * Every hook redraws both panes. It refills the left list, checks the chosen entry by name, fills
 * the right pane with that entry's songs and sets the label. The all-songs and all-artists states
 * both end on the all_artists entry. Its localized string is also the key into tabletFavoritesMap,
 * so the songs pane shows whatever the map holds under that string.
 */
package com.raldara.ui.fragment.favorite;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.TextView;

import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.favorite.FavoriteBaseRecyclerAdapter;
import com.raldara.ui.adapter.favorite.FavoriteRecyclerAdapterSongsInPlaylist;

/**
 * Tablet layout of the favourites screen: the artists (led by "all artists") or the playlists on
 * the left, with the chosen one checked, and its songs on the right.
 */
public class TabletFavoriteTabData extends FavoriteTabData {

    public TabletFavoriteTabData(FavoriteTabsSyncManager manager,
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
        // Handled exactly like the all-artists state, with the artist list and its "all artists"
        // entry beside the songs.
        showArtist(mContext.getString(R.string.all_artists));
    }

    @Override
    protected void setAllFavoriteArtistsState() {
        showArtist(mContext.getString(R.string.all_artists));
    }

    @Override
    protected void setFavoritesByArtistState() {
        showArtist(selectedArtist);
    }

    @Override
    protected void setAllPlaylistsState() {
        mFavoriteListAdapterPlaylists.setPlaylists(allPlaylists);
        // No playlist is chosen, so the empty name is passed to checkItem and the songs pane is
        // given null.
        mFavoriteListAdapterPlaylists.checkItem("");
        showPlaylistSongs(null);
        setLabelText("");
    }

    @Override
    protected void setSelectedPlaylistState() {
        // The playlists are refilled before the check, so the check applies to the current list.
        mFavoriteListAdapterPlaylists.setPlaylists(allPlaylists);
        mFavoriteListAdapterPlaylists.checkItem(selectedPlaylist.getName());
        showPlaylistSongs(tabletPlaylistMap.get(selectedPlaylist));
        setLabelText(selectedPlaylist.getName());
    }

    /**
     * Shared by the three artist states, in this order: list, check, songs, label. The label shows
     * the name, including the "all artists" text.
     */
    private void showArtist(String artist) {
        mFavoriteListAdapterArtists.setArtistsList(allFavoriteArtists);
        mFavoriteListAdapterArtists.checkItem(artist);
        // The artist name is the map key, and the all_artists string looks up the same map.
        showSongs(tabletFavoritesMap.get(artist));
        setLabelText(artist);
    }
}
