/*
 * Persists TabSettings rows with a Long key: lookup by id, a full listing, insert-or-update,
 * delete by id and clearing the table. Each successful change calls setTableUpdated on the
 * HelperFactory helper, passing TabSettingsDAO.class as the key. The SkuDetails DAO passes its
 * entity class instead, so code that reads this signal for this table must use the DAO class.
 * Errors are printed and mapped to null, an empty list or false.
 */
package com.raldara.database.ormlite.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.TabSettings;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TabSettingsDAO extends BaseDaoImpl<TabSettings, Long> {

    public TabSettingsDAO(ConnectionSource connectionSource, Class<TabSettings> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Queries the id column directly and returns the first match; null means either no row with
     * that id or a failed query, so callers must check for null.
     */
    public TabSettings getSettingsById(long id) {
        TabSettings item = null;
        try {
            QueryBuilder<TabSettings, Long> queryBuilder = queryBuilder();
            queryBuilder.where().eq("id", id);

            PreparedQuery<TabSettings> preparedQuery = queryBuilder.prepare();
            item = queryForFirst(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return item;
    }

    public List<TabSettings> getAllSettings() {
        List<TabSettings> items;
        try {
            QueryBuilder<TabSettings, Long> queryBuilder = queryBuilder();

            PreparedQuery<TabSettings> preparedQuery = queryBuilder.prepare();
            items = query(preparedQuery);
            if (items != null) {
                return items;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public boolean addItem(TabSettings tabSettings) {
        return createOrUpdateData(tabSettings);
    }

    /**
     * Returns true only when a row was deleted, and the helper is signalled only in that case.
     */
    public boolean removeItem(long id) {
        try {
            DeleteBuilder<TabSettings, Long> deleteBuilder = deleteBuilder();
            deleteBuilder.where().idEq(id);
            if (deleteBuilder.delete() > 0) {
                HelperFactory.getHelper().setTableUpdated(TabSettingsDAO.class);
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
            // Clears all rows but keeps the table; the helper is signalled only if clearTable did
            // not throw.
            TableUtils.clearTable(getConnectionSource(), TabSettings.class);
            HelperFactory.getHelper().setTableUpdated(TabSettingsDAO.class);
            done = true;
        } catch (SQLException e) {
            e.printStackTrace();
            done = false;
        }
        return done;
    }

    /**
     * Any changed line, from either an insert or an update, counts as success and triggers the
     * helper signal.
     */
    private boolean createOrUpdateData(TabSettings tabSettings) {
        try {
            Dao.CreateOrUpdateStatus status = createOrUpdate(tabSettings);
            if (status != null && status.getNumLinesChanged() > 0) {
                HelperFactory.getHelper().setTableUpdated(TabSettingsDAO.class);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
}
