/*
 * Keeps a process-wide in-memory copy of the favourite tabs and playlists read from the database,
 * indexed by artist and by playlist. Every list and map is static, so the single instance returned
 * by getInstance only adds the listener, the busy flag and a version counter. Favourites are
 * guarded by the allFavoriteSongs lock and playlists by the allPlaylists lock. generateLists, a
 * successful addDescriptorToFavorite, both delete calls and updatePlaylists end in setUpdated,
 * which bumps the version and posts onUpdated to the main thread. The plain getters return the
 * live collections, while the by-artist and by-playlist lookups return copies.
 */
package com.raldara.model.favorite;

import android.os.Handler;
import android.os.Looper;

import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.entities.Playlist;
import com.raldara.entity.entities.TabDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FavoriteAppHolder {
    public static final String ALL_ARTISTS = "All Artists";

    private static FavoriteAppHolder instance;


    private static final List<TabDescriptor> allFavoriteSongs = new ArrayList<TabDescriptor>();
    private static final List<String> allFavoriteArtists = new ArrayList<String>();
    private static final Map<String, List<TabDescriptor>> tabletFavoritesMap = new HashMap<String, List<TabDescriptor>>();
    private static final Map<Playlist, List<TabDescriptor>> tabletPlaylistMap = new HashMap<Playlist, List<TabDescriptor>>();
    private static final List<Playlist> allPlaylists = new ArrayList<Playlist>();
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());
    public boolean isUpdating;
    private FavoriteListener listener;
    /**
     * Starts at 1 and only ever increases, so a reader that keeps an earlier getVersion value can
     * compare it with the current one to see whether a rebuild or edit has happened since.
     */
    private long version = 1;

    /**
     * Creates the instance on the first call only; the static collections already exist apart from
     * it and keep their contents across calls.
     */
    public static FavoriteAppHolder getInstance() {
        if (instance == null) {
            instance = new FavoriteAppHolder();
            instance.isUpdating = false;
            instance.version = 1;
        }
        return instance;
    }

    public void setListener(FavoriteListener listener) {
        this.listener = listener;
    }

    /**
     * Counts a new version and tells the listener, on the main thread.
     */
    private void setUpdated() {
        version++;
        isUpdating = false;
        // Posting a local copy means the callback goes to the listener set at this moment, even if
        // setListener replaces it before the main thread runs the post.
        final FavoriteListener current = listener;
        if (current != null) {
            uiHandler.post(current::onUpdated);
        }
    }

    public void clearFavorites() {
        synchronized (allFavoriteSongs) {
            allFavoriteSongs.clear();
            allFavoriteArtists.clear();
            tabletFavoritesMap.clear();
        }
    }

    public void clearPlaylists() {
        synchronized (allPlaylists) {
            allPlaylists.clear();
            tabletPlaylistMap.clear();
        }
    }

    /**
     * Rebuilds the favourites (songs, artists, songs by artist) and the playlists from the database.
     */
    public void generateLists() {
        synchronized (allFavoriteSongs) {
            // clearFavorites takes the allFavoriteSongs lock again; Java monitors are reentrant,
            // so this does not block, and clearing plus reloading form one locked step.
            clearFavorites();
            for (TabDescriptor descriptor : HelperFactory.getHelper().getFavoriteTabsDAO().getFavorites()) {
                addToLists(descriptor);
            }
        }
        // Playlists are rebuilt under their own lock only after the favourites lock is released,
        // so this method never holds both locks at once.
        generatePlaylists();
        setUpdated();
    }

    public void generatePlaylists() {
        synchronized (allPlaylists) {
            clearPlaylists();
            for (Playlist playlist : Playlist.getAllPlaylists()) {
                allPlaylists.add(playlist);
                tabletPlaylistMap.put(playlist, Playlist.getPlaylistDescriptors(playlist.getPlaylistId()));
            }
        }
    }

    public void addDescriptorToFavorite(long tabId) {
        TabDescriptor descriptor = HelperFactory.getHelper().getFavoriteTabsDAO().getFavoriteById(tabId);
        if (descriptor != null) {
            synchronized (allFavoriteSongs) {
                // Removing before adding keeps one entry per tab id, so adding the same id twice
                // does not duplicate the song or its artist; a null lookup leaves the lists
                // unchanged and signals nothing.
                removeFromLists(tabId);
                addToLists(descriptor);
            }
            setUpdated();
        }
    }

    public void deleteDescriptorFromFavorite(long tabId) {
        synchronized (allFavoriteSongs) {
            removeFromLists(tabId);
        }
        // An id that is not present still bumps the version and notifies the listener.
        setUpdated();
    }

    public void deleteDescriptorsFromFavorite(List<TabDescriptor> descriptors) {
        synchronized (allFavoriteSongs) {
            for (TabDescriptor descriptor : descriptors) {
                removeFromLists(descriptor.id);
            }
        }
        setUpdated();
    }

    public void updatePlaylists() {
        generatePlaylists();
        setUpdated();
    }

    /**
     * The artist name is the map key, and only the first tab of a new artist appends that name to
     * allFavoriteArtists, so artists stay in first-seen order. Example: tabs by A, B, A give
     * artists [A, B], with A mapped to two tabs and B to one.
     */
    private static void addToLists(TabDescriptor descriptor) {
        allFavoriteSongs.add(descriptor);
        List<TabDescriptor> byArtist = tabletFavoritesMap.get(descriptor.artist);
        if (byArtist == null) {
            byArtist = new ArrayList<TabDescriptor>();
            tabletFavoritesMap.put(descriptor.artist, byArtist);
            allFavoriteArtists.add(descriptor.artist);
        }
        byArtist.add(descriptor);
    }

    private static void removeFromLists(long tabId) {
        // Walking backwards means removing index i does not shift entries still to be visited, and
        // every entry with the id is removed, not just the first. When an artist's last tab goes,
        // that artist leaves both the map and the artist list.
        for (int i = allFavoriteSongs.size() - 1; i >= 0; i--) {
            TabDescriptor descriptor = allFavoriteSongs.get(i);
            if (descriptor.id != tabId) continue;
            allFavoriteSongs.remove(i);
            List<TabDescriptor> byArtist = tabletFavoritesMap.get(descriptor.artist);
            if (byArtist != null) {
                byArtist.remove(descriptor);
                if (byArtist.isEmpty()) {
                    tabletFavoritesMap.remove(descriptor.artist);
                    allFavoriteArtists.remove(descriptor.artist);
                }
            }
        }
    }

    public long getVersion() {
        return version;
    }

    /**
     * Returns the shared list itself, not a copy, so changes made through it change the holder's
     * state.
     */
    public List<TabDescriptor> getAllFavoriteSongs() {
        return allFavoriteSongs;
    }

    public List<String> getAllFavoriteArtists() {
        return allFavoriteArtists;
    }

    public List<Playlist> getAllPlaylists() {
        return allPlaylists;
    }

    public Map<String, List<TabDescriptor>> getFavoritesMap() {
        return tabletFavoritesMap;
    }

    public Map<Playlist, List<TabDescriptor>> getPlaylistsMap() {
        return tabletPlaylistMap;
    }

    public List<TabDescriptor> getFavoritesByArtist(String artistName) {
        List<TabDescriptor> byArtist = tabletFavoritesMap.get(artistName);
        // A copy is returned, so the caller can change it freely; an unknown artist yields a new
        // empty list.
        return byArtist == null ? new ArrayList<TabDescriptor>() : new ArrayList<TabDescriptor>(byArtist);
    }

    public List<TabDescriptor> getPlaylistDescriptors(long playlistId) {
        synchronized (allPlaylists) {
            // Matches on the playlist id rather than on Playlist key equality; when no playlist
            // has that id, a new empty list is returned.
            for (Map.Entry<Playlist, List<TabDescriptor>> entry : tabletPlaylistMap.entrySet()) {
                if (entry.getKey().getPlaylistId() == playlistId) {
                    return new ArrayList<TabDescriptor>(entry.getValue());
                }
            }
        }
        return new ArrayList<TabDescriptor>();
    }


    public interface FavoriteListener {
        void onUpdated();
    }
}
