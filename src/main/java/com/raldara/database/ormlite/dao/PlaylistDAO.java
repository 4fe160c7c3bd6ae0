/*
 * Manages Playlist rows by Long id; lookups by name and by tab run in memory over the full getAll
 * result, not in SQL. Errors from ORMLite are caught and printed, yielding null, an empty list or
 * false. A successful removal and every clear call setTableUpdated(PlaylistDAO.class), while saves
 * call it only when they create a new row.
 */
package com.raldara.database.ormlite.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.entities.Playlist;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PlaylistDAO extends BaseDaoImpl<Playlist, Long> {

    public PlaylistDAO(ConnectionSource connectionSource, Class<Playlist> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<Playlist> getAll() {
        try {
            List<Playlist> result = null;
            result = queryForAll();
            if (result != null) {
                return result;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * Uses queryForId on the primary key; returns null when the row is absent or the query fails.
     */
    public Playlist getById(long id) {
        Playlist result = null;

        try {
            result = queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Scans all playlists without regard to case and returns the first match, so if both "Rock"
     * and "rock" exist, whichever getAll lists first wins. A null name matches nothing and yields
     * null.
     */
    public Playlist getByName(String name) {
        List<Playlist> result = getAll();

        for (Playlist p : result) {
            if (p.getName().equalsIgnoreCase(name)) {
                return p;
            }
        }

        return null;
    }

    /**
     * Keeps each playlist whose tab id collection contains tabId; the result is an empty list when
     * none do.
     */
    public List<Playlist> getPlaylistsWithTab(long tabId) {
        List<Playlist> result = new ArrayList<>();
        List<Playlist> data = getAll();

        for (Playlist pl : data) {
            if (pl.getTabIds().contains(tabId)) {
                result.add(pl);
            }
        }

        return result;
    }

    public boolean addItem(Playlist playlist) {
        return createOrUpdateData(playlist);
    }

    /**
     * Each result is discarded, and a failed save does not stop the loop.
     */
    public void addItems(List<Playlist> playlists) {
        for (Playlist p : playlists) {
            createOrUpdateData(p);
        }
    }

    public boolean removeItem(long id) {
        try {

            // Success needs exactly one deleted row; 0 means there was no such id.
            if (deleteById(id) == 1) {
                HelperFactory.getHelper().setTableUpdated(PlaylistDAO.class);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean removeAll() {
        try {
            TableUtils.clearTable(getConnectionSource(), Playlist.class);
            HelperFactory.getHelper().setTableUpdated(PlaylistDAO.class);

            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Unlike the save helpers of the other DAOs, this one is public. It returns true on create or
     * update with a changed line and signals only on create.
     */
    public boolean createOrUpdateData(Playlist data) {
        try {
            CreateOrUpdateStatus result = createOrUpdate(data);
            if (result != null && result.getNumLinesChanged() > 0) {
                if (result.isCreated()) {
                    HelperFactory.getHelper().setTableUpdated(PlaylistDAO.class);
                }

                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

}
