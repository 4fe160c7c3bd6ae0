/*
 * Stores a playlist as one table row whose tab_ids column holds the whole ordered id list
 * serialized, while the tabs' data sit in the playlist tabs table reached through HelperFactory.
 * The static methods load the row, change the name, description or id list in memory, and write it
 * back with the playlist DAO's addItem, which serves as the save for new and existing rows alike.
 * Tab rows are written before ids are listed, and they are removed before the playlist row goes.
 */
package com.raldara.entity.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.raldara.database.ormlite.HelperFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's playlist (songbook collection): its name, description and the ordered ids of its tabs.
 * The tabs themselves are rows of the playlists_descriptors table, shared between playlists.
 */
@DatabaseTable(tableName = "playlists")
public class Playlist {
    public static final String COLUMN_DESCRIPTION = "description";

    @DatabaseField(columnName = "id", id = true, dataType = DataType.LONG)
    private long id;

    @DatabaseField(columnName = "name", dataType = DataType.STRING)
    private String name;

    @DatabaseField(columnName = COLUMN_DESCRIPTION, dataType = DataType.LONG_STRING)
    private String description;

    /**
     * The list is serialized as one value, so a change to it lasts only once the row is written
     * again.
     */
    @DatabaseField(columnName = "tab_ids", dataType = DataType.SERIALIZABLE)
    private ArrayList<Long> tabIds = new ArrayList<Long>();

    public Playlist() {
    }

    public Playlist(long id, String name, ArrayList<Long> tabIds) {
        this.id = id;
        this.name = name;
        // A null id list becomes empty, so getTabsCount never fails on it.
        this.tabIds = tabIds != null ? tabIds : new ArrayList<Long>();
    }

    public long getPlaylistId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<Long> getTabIds() {
        return tabIds;
    }

    public int getTabsCount() {
        return tabIds.size();
    }

    /**
     * A playlist of the server: {"id", "name", "description", "tabs": [tab objects]}. With saveTabs
     * the tabs are stored in the playlist tabs table (a full copy there is kept). Null when the
     * object has no id.
     */
    public static Playlist fromJson(JSONObject json, boolean saveTabs) {
        // -1 marks a missing id; 0 and above are accepted.
        long id = json.optLong("id", -1);
        if (id < 0) {
            return null;
        }
        Playlist playlist = new Playlist(id, json.optString("name"), new ArrayList<Long>());
        // A missing description becomes empty text rather than null.
        playlist.description = json.optString("description", "");
        JSONArray tabs = json.optJSONArray("tabs");
        for (int i = 0; tabs != null && i < tabs.length(); i++) {
            JSONObject tabJson = tabs.optJSONObject(i);
            TabDescriptor tab = tabJson != null ? TabDescriptor.parseJson(tabJson) : null;
            if (tab != null) {
                // Ids are added in the server's order, which becomes the playlist's order; tabs
                // that fail to parse are left out of both the list and the table.
                playlist.tabIds.add(tab.id);
                if (saveTabs) {
                    HelperFactory.getHelper().getPlaylistTabsDAO().addItem(tab);
                }
            }
        }
        return playlist;
    }

    /**
     * Stores a playlist the server has just created.
     */
    public static Playlist createPlaylist(JSONObject json) {
        // fromJson with true stores the tab rows before the playlist row is added.
        Playlist playlist = fromJson(json, true);
        if (playlist != null) {
            HelperFactory.getHelper().getPlaylistDAO().addItem(playlist);
        }
        return playlist;
    }

    public static List<Playlist> getAllPlaylists() {
        return HelperFactory.getHelper().getPlaylistDAO().getAll();
    }

    public static Playlist getPlaylistById(long playlistId) {
        return HelperFactory.getHelper().getPlaylistDAO().getById(playlistId);
    }

    public static Playlist getPlaylistByName(String name) {
        return HelperFactory.getHelper().getPlaylistDAO().getByName(name);
    }

    /**
     * The playlist's tabs in the playlist's order.
     */
    public static List<TabDescriptor> getPlaylistDescriptors(long playlistId) {
        List<TabDescriptor> result = new ArrayList<TabDescriptor>();
        Playlist playlist = getPlaylistById(playlistId);
        if (playlist == null) {
            return result;
        }
        // The order comes from tabIds, not from the stored rows, and an id without a stored row is
        // skipped: ids 5, 7, 9 with rows for 9 and 5 give 5, then 9.
        List<TabDescriptor> stored = HelperFactory.getHelper().getPlaylistTabsDAO().getByPlaylistId(playlistId);
        for (Long tabId : playlist.tabIds) {
            for (TabDescriptor descriptor : stored) {
                if (descriptor.id == tabId) {
                    result.add(descriptor);
                    break;
                }
            }
        }
        return result;
    }

    public static boolean isTabExistInPlaylist(long playlistId, long tabId) {
        Playlist playlist = getPlaylistById(playlistId);
        return playlist != null && playlist.tabIds.contains(tabId);
    }

    public static boolean addTabToPlaylist(long playlistId, TabDescriptor descriptor) {
        Playlist playlist = getPlaylistById(playlistId);
        if (playlist == null) {
            return false;
        }
        // The tab row is written even when the id is already listed, so its stored data is
        // refreshed, but the id is never added twice.
        HelperFactory.getHelper().getPlaylistTabsDAO().addItem(descriptor);
        if (!playlist.tabIds.contains(descriptor.id)) {
            playlist.tabIds.add(descriptor.id);
        }
        return HelperFactory.getHelper().getPlaylistDAO().addItem(playlist);
    }

    public static boolean addTabToPlaylist(long playlistId, ProTab tab) {
        return addTabToPlaylist(playlistId, tab.getTabDescriptor());
    }

    /**
     * The tab's row goes only when no other playlist holds the tab.
     */
    public static boolean deleteTabFromPlaylist(long playlistId, long tabId) {
        Playlist playlist = getPlaylistById(playlistId);
        if (playlist == null) {
            return false;
        }
        HelperFactory.getHelper().getPlaylistTabsDAO().removeByTabId(playlistId, tabId);
        // Long.valueOf makes this remove the id's first occurrence as a value, not the element at
        // that index.
        playlist.tabIds.remove(Long.valueOf(tabId));
        return HelperFactory.getHelper().getPlaylistDAO().addItem(playlist);
    }

    public static boolean deletePlaylist(long playlistId) {
        // The tab rows go first, then the playlist row.
        HelperFactory.getHelper().getPlaylistTabsDAO().removeAllPlaylistTabs(playlistId);
        return HelperFactory.getHelper().getPlaylistDAO().removeItem(playlistId);
    }

    public static boolean renamePlaylist(long playlistId, String name, String description) {
        Playlist playlist = getPlaylistById(playlistId);
        if (playlist == null) {
            return false;
        }
        playlist.name = name;
        playlist.description = description;
        return HelperFactory.getHelper().getPlaylistDAO().addItem(playlist);
    }

    public static boolean moveTabInPlaylist(long playlistId, long tabId, int fromPosition, int toPosition) {
        Playlist playlist = getPlaylistById(playlistId);
        // Both positions must lie inside the list and the id at fromPosition must equal tabId, so
        // a move from a stale position is refused.
        if (playlist == null || fromPosition < 0 || fromPosition >= playlist.tabIds.size()
                || toPosition < 0 || toPosition >= playlist.tabIds.size()
                || playlist.tabIds.get(fromPosition) != tabId) {
            return false;
        }
        // Remove, then insert: [5, 7, 9] moving 5 from 0 to 2 becomes [7, 9] and then [7, 9, 5].
        playlist.tabIds.add(toPosition, playlist.tabIds.remove(fromPosition));
        return HelperFactory.getHelper().getPlaylistDAO().addItem(playlist);
    }
}
