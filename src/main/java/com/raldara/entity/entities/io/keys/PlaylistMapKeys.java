/*
 * Maps Playlist objects to HashMaps holding a name, a numeric id and a list of tab ids, and
 * rebuilds playlists from such maps. The list helpers run the single-item conversions over each
 * element in order and turn a null list into an empty one.
 */
package com.raldara.entity.entities.io.keys;

import com.raldara.entity.entities.Playlist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PlaylistMapKeys {

    private static final String KEY_PLAYLIST_NAME = "name";
    private static final String KEY_PLAYLIST_ID = "id";
    private static final String KEY_TABS_IDS = "tabIds";


    /**
     * The id entry must be present and hold a Long, because it is unboxed with longValue() before
     * the constructor runs. The tab id entry must be an ArrayList of Long. A missing name or tab
     * id list is passed on as null.
     */
    public static Playlist createPlaylistFromHashMap(HashMap<String, Object> of) {
        final String name = (String) of.get(KEY_PLAYLIST_NAME);
        final Long playlistId = (Long) of.get(KEY_PLAYLIST_ID);
        final ArrayList<Long> tabIds = (ArrayList<Long>) of.get(KEY_TABS_IDS);

        return new Playlist(playlistId.longValue(), name, tabIds);
    }

    public static HashMap<String, Object> createHashMapFromPlaylist(Playlist of) {
        final HashMap<String, Object> playlistMap = new HashMap<String, Object>();

        playlistMap.put(KEY_PLAYLIST_ID, of.getPlaylistId());
        playlistMap.put(KEY_PLAYLIST_NAME, of.getName());
        // The tab id list is stored as the object getTabIds() returns, so the reader's ArrayList
        // cast only succeeds if that object is an ArrayList.
        playlistMap.put(KEY_TABS_IDS, of.getTabIds());

        return playlistMap;
    }

    public static ArrayList<Playlist> createReadyListFromRawList(List<HashMap<String, Object>> from) {
        final ArrayList<Playlist> resultList = new ArrayList<Playlist>();
        if (from != null) {
            final int size = from.size();
            for (int i = 0; i < size; i++) {
                final HashMap<String, Object> keysTo = from.get(i);
                resultList.add(createPlaylistFromHashMap(keysTo));
            }
        }
        return resultList;
    }

    public static ArrayList<HashMap<String, Object>> createRawListFromReadyList(List<Playlist> from) {
        final ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
        if (from != null) {
            final int size = from.size();
            for (int i = 0; i < size; i++) {
                final Playlist oneFrom = from.get(i);
                final HashMap<String, Object> oneTo = createHashMapFromPlaylist(oneFrom);
                result.add(oneTo);
            }
        }
        return result;
    }

}
