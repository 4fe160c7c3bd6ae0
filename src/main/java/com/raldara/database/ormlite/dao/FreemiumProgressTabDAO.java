/*
 * Stores freemium progress per tab, keyed by a Long id that holds the tab id, with lookup by tab
 * id, listing, upsert and table clearing. Successful writes and clears call setTableUpdated with
 * the entity class. SQLExceptions are printed and swallowed, so lookups give null or an empty list
 * and writes give false.
 */
package com.raldara.database.ormlite.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.progress.freemium.FreemiumProgressTabDbItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FreemiumProgressTabDAO extends BaseDaoImpl<FreemiumProgressTabDbItem, Long> {
    public FreemiumProgressTabDAO(ConnectionSource connectionSource, Class<FreemiumProgressTabDbItem> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }


    /**************************************************
     * Public methods
     **************************************************/

    public FreemiumProgressTabDbItem getByTabId(long tabId) {
        FreemiumProgressTabDbItem data;

        try {
            // Looks the tab up with an equality query on "id" and queryForFirst instead of
            // queryForId; either way, a missing row gives null.
            QueryBuilder<FreemiumProgressTabDbItem, Long> queryBuilder = queryBuilder();
            Where<FreemiumProgressTabDbItem, Long> where = queryBuilder.where();
            where.eq("id", tabId);
            PreparedQuery<FreemiumProgressTabDbItem> preparedQuery = queryBuilder.prepare();
            data = queryForFirst(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
            data = null;
        }

        return data;
    }

    public List<FreemiumProgressTabDbItem> getAllTabs() {
        try {
            // queryForAll applies no ordering, so the order of rows depends on the database.
            List<FreemiumProgressTabDbItem> data = queryForAll();

            if (data != null) {
                return data;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<FreemiumProgressTabDbItem>();
    }

    public boolean addItem(FreemiumProgressTabDbItem tab) {
        // True when the row was inserted or updated with at least one changed line.
        return createOrUpdateData(tab);
    }

    public boolean removeAll() {
        try {
            TableUtils.clearTable(getConnectionSource(), FreemiumProgressTabDbItem.class);
            // Signals even when the table was already empty, since clearing itself succeeded.
            HelperFactory.getHelper().setTableUpdated(FreemiumProgressTabDbItem.class);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**************************************************
     * Private methods
     **************************************************/

    private boolean createOrUpdateData(FreemiumProgressTabDbItem dataForAdd) {
        try {
            Dao.CreateOrUpdateStatus status = createOrUpdate(dataForAdd);

            // A null status or zero changed lines returns false without signalling; inserts and
            // updates both signal.
            if ((status != null) && (status.getNumLinesChanged() > 0)) {
                HelperFactory.getHelper().setTableUpdated(FreemiumProgressTabDbItem.class);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }
}
