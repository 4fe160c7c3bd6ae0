package com.raldara.model.favorite;

import android.os.Handler;
import android.os.Looper;

import com.raldara.entity.entities.Playlist;
import com.raldara.entity.entities.TabDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The collections are static, so every instance shares them. The getters hand out these live
 * collections, so a change made by one caller is seen by all others.
 */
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
    private long version = 1;

    /**
     * Created lazily on the first call. Setting isUpdating and version here repeats the field
     * defaults.
     */
    public static FavoriteAppHolder getInstance() {
        if (instance == null) {
            instance = new FavoriteAppHolder();
            instance.isUpdating = false;
            instance.version = 1;
        }
        return instance;
    }

    /**
     * Holds a single listener; each call replaces the previous one.
     */
    public void setListener(FavoriteListener listener) {
        this.listener = listener;
    }

    private void setUpdated() {

    }

    public void clearFavorites() {

    }

    public void clearPlaylists() {

    }

    public void generateLists() {

    }

    public void generatePlaylists() {

    }

    public void addDescriptorToFavorite(long tabId) {

    }

    public void deleteDescriptorFromFavorite(long tabId) {

    }

    public void deleteDescriptorsFromFavorite(List<TabDescriptor> descriptors) {

    }

    public void updatePlaylists() {

    }

    public long getVersion() {
        return version;
    }

    /**
     * Returns the shared static list itself, not a copy.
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
        return new ArrayList<TabDescriptor>();
    }

    public List<TabDescriptor> getPlaylistDescriptors(long playlistId) {
        return new ArrayList<TabDescriptor>();
    }


    public interface FavoriteListener {
        void onUpdated();
    }
}
