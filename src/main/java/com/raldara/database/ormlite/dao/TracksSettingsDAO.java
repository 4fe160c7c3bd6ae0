/*
 * Manages TracksSettings rows, filtered by tab_id or by the sent_to_server column, plus bulk
 * delete, insert-or-update, delete by id and a table clear. The three read methods first ask
 * HostApplication whether isTabProApp is true, and if so return an empty list without touching the
 * database. Writes and deletes have no such check. Successful changes call setTableUpdated with
 * TracksSettingsDAO.class, while SQLExceptions are printed and mapped to an empty list or false,
 * or only printed in deleteSettings.
 */
package com.raldara.database.ormlite.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.raldara.core.HostApplication;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.TracksSettings;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TracksSettingsDAO extends BaseDaoImpl<TracksSettings, Long> {

    public TracksSettingsDAO(ConnectionSource connectionSource, Class<TracksSettings> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Uses queryForEq on tab_id, so every row for that tab is returned, in no set order; when
     * isTabProApp is true the result is empty whatever is stored.
     */
    public List<TracksSettings> getSettingsByTabId(long tabId) {
        List<TracksSettings> tracksSettings;

        if (HostApplication.getInstance().isTabProApp()) {
            return new ArrayList<>();
        }

        try {
            tracksSettings = queryForEq("tab_id", tabId);
            if (tracksSettings != null) {
                return tracksSettings;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Deletes the given entities by their ids in one call; failures are only printed, and unlike
     * removeItem and removeAll this method makes no setTableUpdated call.
     */
    public void deleteSettings(List<TracksSettings> items) {
        try {
            delete(items);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<TracksSettings> getSettingsToSend() {
        List<TracksSettings> tracksSettings;

        if (HostApplication.getInstance().isTabProApp()) {
            return new ArrayList<>();
        }

        // The builder is created outside the try because only the where-condition, prepare and
        // query can throw SQLException.
        QueryBuilder<TracksSettings, Long> queryBuilder = queryBuilder();
        Where<TracksSettings, Long> where = queryBuilder.where();
        try {
            where.le("sent_to_server", false);
            PreparedQuery<TracksSettings> preparedQuery = queryBuilder.prepare();
            tracksSettings = query(preparedQuery);
            if (tracksSettings != null) {
                return tracksSettings;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }


    /**
     * Returns every row unless isTabProApp is true, in which case the list is empty.
     */
    public List<TracksSettings> getAllSettings() {
        List<TracksSettings> tracksSettings;

        if (HostApplication.getInstance().isTabProApp()) {
            return new ArrayList<>();
        }

        try {
            QueryBuilder<TracksSettings, Long> queryBuilder = queryBuilder();
            PreparedQuery<TracksSettings> preparedQuery = queryBuilder.prepare();
            tracksSettings = query(preparedQuery);
            if (tracksSettings != null) {
                return tracksSettings;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public boolean addItem(TracksSettings tracksSettings) {
        return createOrUpdateData(tracksSettings);
    }

    public boolean removeItem(long id) {
        try {
            DeleteBuilder<TracksSettings, Long> deleteBuilder = deleteBuilder();
            deleteBuilder.where().idEq(id);
            if (deleteBuilder.delete() > 0) {
                HelperFactory.getHelper().setTableUpdated(TracksSettingsDAO.class);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean removeAll() {
        boolean done;
        try {
            TableUtils.clearTable(getConnectionSource(), TracksSettings.class);
            HelperFactory.getHelper().setTableUpdated(TracksSettingsDAO.class);
            done = true;
        } catch (SQLException e) {
            e.printStackTrace();
            done = false;
        }
        return done;
    }

    /**
     * Any changed line, from an insert or an update, counts as success and triggers
     * setTableUpdated; a null status or zero changed lines gives false.
     */
    private boolean createOrUpdateData(TracksSettings tracksSettings) {
        try {
            Dao.CreateOrUpdateStatus status = createOrUpdate(tracksSettings);
            if (status != null && status.getNumLinesChanged() > 0) {
                HelperFactory.getHelper().setTableUpdated(TracksSettingsDAO.class);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
}
