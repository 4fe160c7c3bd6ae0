/*
 * Gives filtered views of LoggedTasksDbItem rows by combining a numeric type code with optional
 * tab_id and playlist_id values. Each getter builds a column-to-value map and hands it to
 * getListByQuery, which uses ORMLite's queryForFieldValues, so every entry must match. Saves and
 * deletes that change rows, and every successful clear, call setTableUpdated on the shared helper.
 * Failures print their trace and become false or an empty list.
 */
package com.raldara.database.ormlite.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.LoggedTasksDbItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoggedTasksDAO extends BaseDaoImpl<LoggedTasksDbItem, Long> {

    public LoggedTasksDAO(ConnectionSource connectionSource, Class<LoggedTasksDbItem> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Returns all rows, or an empty list if the query throws.
     */
    public List<LoggedTasksDbItem> getAll() {
        List<LoggedTasksDbItem> data = null;

        try {
            data = queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (data != null) {
            return data;
        }
        return new ArrayList<LoggedTasksDbItem>();
    }

    /**
     * Returns rows with type 1 in any tab.
     */
    public List<LoggedTasksDbItem> getAllFavoriteTasks() {
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("type", 1);
        return getListByQuery(queryMap);
    }

    /**
     * Returns rows with type 3 in any tab.
     */
    public List<LoggedTasksDbItem> getAllPersonalTask() {
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("type", 3);
        return getListByQuery(queryMap);
    }

    /**
     * Returns rows with type 2 in any tab.
     */
    public List<LoggedTasksDbItem> getAllCanPlayTasks() {
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("type", 2);
        return getListByQuery(queryMap);
    }

    /**
     * Returns type 2 rows whose tab_id equals -1; both conditions must hold.
     */
    public List<LoggedTasksDbItem> getAllPlaylistParentTasks() {
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("type", 2);
        queryMap.put("tab_id", -1);
        return getListByQuery(queryMap);
    }

    /**
     * Returns rows with type 2 in any tab.
     */
    public List<LoggedTasksDbItem> getAllPlaylistTasks() {
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("type", 2);
        return getListByQuery(queryMap);
    }

    /**
     * Returns type 1 rows for one tab; both the type and the tab_id must match.
     */
    public List<LoggedTasksDbItem> getFavoriteTasksByTabId(long id) {
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("type", 1);
        queryMap.put("tab_id", id);
        return getListByQuery(queryMap);
    }

    /**
     * Returns type 3 rows for one tab; both the type and the tab_id must match.
     */
    public List<LoggedTasksDbItem> getPersonalTasksByTabId(long id) {
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("type", 3);
        queryMap.put("tab_id", id);
        return getListByQuery(queryMap);
    }

    /**
     * Returns type 2 rows for one tab; both the type and the tab_id must match.
     */
    public List<LoggedTasksDbItem> getCanPlayTasksByTabId(long id) {
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("type", 2);
        queryMap.put("tab_id", id);
        return getListByQuery(queryMap);
    }

    /**
     * Returns type 2 rows for one tab; both the type and the tab_id must match.
     */
    public List<LoggedTasksDbItem> getPlaylistTasksByTabId(long id) {
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("type", 2);
        queryMap.put("tab_id", id);
        return getListByQuery(queryMap);
    }

    /**
     * Returns type 2 rows that match both the tab and the playlist; all three equality conditions
     * must hold.
     */
    public List<LoggedTasksDbItem> getPlaylistTasksByTabAndPlaylistId(long tabId, long playlistId) {
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("type", 2);
        queryMap.put("tab_id", tabId);
        queryMap.put("playlist_id", playlistId);
        return getListByQuery(queryMap);
    }

    /**
     * Returns type 2 rows of one playlist across all tabs.
     */
    public List<LoggedTasksDbItem> getPlaylistTasksByPlaylistId(long id) {
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("type", 2);
        queryMap.put("playlist_id", id);
        return getListByQuery(queryMap);
    }


    public boolean addItem(LoggedTasksDbItem item) {
        return createOrUpdateData(item);
    }

    /**
     * Deletes by the item's id; returns false if no row matched or the delete threw.
     */
    public boolean removeItem(LoggedTasksDbItem item) {
        try {
            int count = delete(item);
            if (count > 0) {
                HelperFactory.getHelper().setTableUpdated(LoggedTasksDAO.class);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Clears the table and reports it to the helper; returns true even if the table was already
     * empty, because only an exception gives false.
     */
    public boolean removeAll() {
        try {
            TableUtils.clearTable(getConnectionSource(), LoggedTasksDbItem.class);
            HelperFactory.getHelper().setTableUpdated(LoggedTasksDAO.class);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Deletes all given items in one call; returns true if at least one row went, even when some
     * items matched nothing.
     */
    public boolean removeItems(List<LoggedTasksDbItem> data) {
        try {
            int count = delete(data);
            if (count > 0) {
                HelperFactory.getHelper().setTableUpdated(LoggedTasksDAO.class);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Inserts or updates by id; returns true and notifies the helper only when at least one line
     * changed.
     */
    public boolean createOrUpdateData(LoggedTasksDbItem data) {
        try {
            Dao.CreateOrUpdateStatus status = createOrUpdate(data);
            if (status != null && status.getNumLinesChanged() > 0) {
                HelperFactory.getHelper().setTableUpdated(LoggedTasksDAO.class);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * queryForFieldValues matches every map entry by equality; a null result or an exception
     * becomes an empty list.
     */
    private List<LoggedTasksDbItem> getListByQuery(Map<String, Object> queryMap) {
        List<LoggedTasksDbItem> list = null;

        try {
            list = queryForFieldValues(queryMap);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (list != null) {
            return list;
        }
        return new ArrayList<LoggedTasksDbItem>();
    }
}
