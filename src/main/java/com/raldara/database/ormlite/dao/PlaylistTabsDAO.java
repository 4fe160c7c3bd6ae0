/*
 * Stores tab descriptors that belong to playlists in their own table, keeping a row while any
 * playlist still references it. Reads turn rows into TabDescriptor lists. Reads and deletes scoped
 * to a playlist first load that playlist through the helper's playlist DAO to get its tab ids.
 * Writes go through createOrUpdateData, and paths that add or remove rows mark this table updated
 * on the shared helper. Database errors are printed and turned into empty lists, null or false
 * rather than thrown.
 */
package com.raldara.database.ormlite.dao;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.PlaylistTabDbItem;
import com.raldara.entity.entities.Playlist;
import com.raldara.entity.entities.TabDescriptor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PlaylistTabsDAO extends BaseDaoImpl<PlaylistTabDbItem, Long> {


    //============================================================================================================
    // Constructor / Lifecycle / etc.
    //============================================================================================================

    public PlaylistTabsDAO(ConnectionSource connectionSource, Class<PlaylistTabDbItem> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }


    //============================================================================================================
    // Public API
    //============================================================================================================

    public static List<TabDescriptor> convertToDescriptors(List<PlaylistTabDbItem> items) {
        // A null input gives an empty list. Otherwise the rows are added as they are, since each
        // row type is a TabDescriptor, into a new list.
        List<TabDescriptor> descriptors = new ArrayList<TabDescriptor>();
        if (items != null) {
            descriptors.addAll(items);
        }
        return descriptors;
    }

    public static List<PlaylistTabDbItem> convertToDbItems(List<TabDescriptor> items) {
        // Each descriptor is rebuilt as a row with fromSuper, and a null input yields an empty
        // list.
        List<PlaylistTabDbItem> dbItems = new ArrayList<PlaylistTabDbItem>();
        if (items != null) {
            for (TabDescriptor descriptor : items) {
                PlaylistTabDbItem dbItem = PlaylistTabDbItem.fromSuper(descriptor);
                dbItems.add(dbItem);
            }
        }

        return dbItems;
    }

    public List<TabDescriptor> getAll() {
        // On a query failure the caller gets a fresh empty list, so the result is never null.
        List<TabDescriptor> tabs = new ArrayList<TabDescriptor>();
        try {
            tabs = convertToDescriptors(queryForAll());
            if (tabs != null) {
                return tabs;
            }
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return new ArrayList<TabDescriptor>();
    }

    public int getCount() {
        // Counts by loading every row, so the cost grows with the table size.
        return getAll().size();
    }

    public TabDescriptor getByTabId(long tab_id) {
        // Returns null both when no row has this id and when the query fails.
        TabDescriptor descriptor = null;
        try {
            descriptor = queryForId(tab_id);
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return descriptor;
    }

    public List<TabDescriptor> getByPlaylistId(long playlist_id) {
        try {
            // An unknown playlist gives an empty list without touching this table.
            Playlist playlist = HelperFactory.getHelper().getPlaylistDAO().getById(playlist_id);
            if (playlist == null) {
                return new ArrayList<TabDescriptor>();
            }
            PreparedQuery<PlaylistTabDbItem> preparedQuery;
            QueryBuilder<PlaylistTabDbItem, Long> queryBuilder = queryBuilder();
            // Selects rows whose id is in the playlist's tab id list, so the result order comes
            // from the database, not from the playlist.
            queryBuilder.where().in("id", playlist.getTabIds());
            preparedQuery = queryBuilder.prepare();
            List<PlaylistTabDbItem> items = query(preparedQuery);
            if (items != null) {
                return convertToDescriptors(items);
            }
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return new ArrayList<TabDescriptor>();
    }

    public TabDescriptor getByPlaylistAndTabId(long playlist_id, long tab_id) {
        Playlist playlist = HelperFactory.getHelper().getPlaylistDAO().getById(playlist_id);
        // The tab must be listed in this playlist. A tab row that exists but belongs only to other
        // playlists returns null here.
        if(playlist != null && playlist.getTabIds().contains(tab_id)){
            return getByTabId(tab_id);
        }
        return null;
    }

    public boolean addItem(TabDescriptor item) {
        // Looks up the stored row with the same id to decide whether writing would lose data.
        TabDescriptor dbItem = getByTabId(item.id);
        // Keeps the stored row when it is already full or the incoming item is only a preview.
        // Example: stored preview and incoming full writes; stored full and incoming preview
        // returns true with no write; nothing stored always writes.
        if (dbItem != null && (dbItem.isFullVersion() || !item.isFullVersion())) // don't erase full version descriptor in db by calling APi and returning tab preview
        {
            return true;
        }
        PlaylistTabDbItem newTabDb = PlaylistTabDbItem.fromSuper(item);
        return createOrUpdateData(newTabDb);
    }

    public boolean addItems(List<TabDescriptor> items) {
        boolean allAdded = true;
        for (TabDescriptor item : items) {
            // Each item goes through addItem, so the full-version guard applies. The loop keeps
            // going after a failure and reports false if any item failed.
            boolean oneTabAdded = addItem(PlaylistTabDbItem.fromSuper(item));
            if (oneTabAdded == false) {
                allAdded = false;
            }
        }
        return allAdded;
    }

    public boolean removeByTabId(long playlist_id, long tab_id) {
        try {
            Playlist playlist = HelperFactory.getHelper().getPlaylistDAO().getById(playlist_id);
            if (playlist == null) {
                return false;
            }

            // Lists every playlist that references this tab, to decide whether the shared row can
            // go.
            List<Playlist> playlists = HelperFactory.getHelper().getPlaylistDAO().getPlaylistsWithTab(tab_id);

            // deleted only from one np, or deleted from all np
            if ((playlists.size() == 1 && playlists.get(0).getPlaylistId() == playlist_id) || playlists.size() == 0) {
                // The row is deleted only when no playlist, or this playlist alone, references it.
                // Example: with tab 7 listed in playlists 1 and 2, removing it from 1 skips the
                // delete and returns false, leaving the row for playlist 2.
                if (deleteById(tab_id) == 1) {
                    HelperFactory.getHelper().setTableUpdated(PlaylistTabsDAO.class);
                    return true;
                }
            }
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    public boolean removeAllPlaylistTabs(long playlist_id) {
        try {
            Playlist playlist = HelperFactory.getHelper().getPlaylistDAO().getById(playlist_id);
            if (playlist == null) {
                return false;
            }

            List<Long> tabIds = playlist.getTabIds();
            // A playlist without tabs counts as success with nothing deleted.
            if(tabIds.size() == 0){
                return true;
            }

            List<Long> idsForDelete = new ArrayList<Long>();
            for (Long tab_id : tabIds) {
                // Runs one playlist lookup per tab and applies the same sharing rule as
                // removeByTabId to each id.
                List<Playlist> playlists = HelperFactory.getHelper().getPlaylistDAO().getPlaylistsWithTab(tab_id);
                // deleted only from one np, or deleted from all np
                if ((playlists.size() == 1 && playlists.get(0).getPlaylistId() == playlist_id) || playlists.size() == 0) {
                    idsForDelete.add(tab_id);
                }
            }

            // Returns false when every tab is still shared with another playlist, since nothing
            // gets deleted.
            if (idsForDelete.size() > 0 && deleteIds(idsForDelete) > 0) {
                HelperFactory.getHelper().setTableUpdated(PlaylistTabsDAO.class);
                return true;
            }
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    public boolean removeAll() {
        try {
            // Clears the whole table whatever the playlists hold, then flags it updated.
            TableUtils.clearTable(getConnectionSource(), PlaylistTabDbItem.class);
            HelperFactory.getHelper().setTableUpdated(PlaylistTabsDAO.class);
            return true;
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }


    //============================================================================================================
    // Private API
    //============================================================================================================

    // use this method in all methods rather than inserting data directly
    private boolean createOrUpdateData(PlaylistTabDbItem data) {
        try {
            // createOrUpdate inserts when the id is new and updates otherwise.
            Dao.CreateOrUpdateStatus status = createOrUpdate(data);
            if (status != null && status.getNumLinesChanged() > 0) {
                // Only an insert flags the table; an update of an existing row returns true
                // without the flag.
                if (status.isCreated()) {
                    HelperFactory.getHelper().setTableUpdated(PlaylistTabsDAO.class);
                }
                return true;
            }
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    public boolean moveByTabId(long playlist_id, long tab_id) {
        try {
            // An unknown playlist returns false before any lookup of the tab.
            Playlist playlist = HelperFactory.getHelper().getPlaylistDAO().getById(playlist_id);
            if (playlist == null) {
                return false;
            }

            List<Playlist> playlists = HelperFactory.getHelper().getPlaylistDAO().getPlaylistsWithTab(tab_id);

            // deleted only from one np, or deleted from all np
            if ((playlists.size() == 1 && playlists.get(0).getPlaylistId() == playlist_id) || playlists.size() == 0) {
                // Deletes the tab row under the same sharing rule as removeByTabId, and flags the
                // table only when exactly one row was removed.
                if (deleteById(tab_id) == 1) {
                    HelperFactory.getHelper().setTableUpdated(PlaylistTabsDAO.class);
                    return true;
                }
            }
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }
}
