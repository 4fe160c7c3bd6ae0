/*
 * Reads and writes LearningTabDbItem rows through ORMLite: it lists all rows, fetches one by id,
 * lists rows whose sent_to_server is false, saves, deletes by id and clears. Read failures print
 * their trace and fall back to an empty list or null. Write methods report success as a boolean.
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
import com.raldara.entity.LearningTabDbItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LearningTabDao extends BaseDaoImpl<LearningTabDbItem, Long> {

    public LearningTabDao(ConnectionSource connectionSource,
                          Class<LearningTabDbItem> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Runs an unfiltered prepared query, so it returns all rows, or an empty list on failure.
     */
    public List<LearningTabDbItem> getAllLearningTabs() {
        List<LearningTabDbItem> res = null;

        try {
            QueryBuilder<LearningTabDbItem, Long> qb = queryBuilder();
            PreparedQuery<LearningTabDbItem> pQueryStr = qb.prepare();

            res = query(pQueryStr);
            if (res != null) {
                return res;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<LearningTabDbItem>();
    }


    public LearningTabDbItem getByTabId(long tabId) {
        try {
            QueryBuilder<LearningTabDbItem, Long> qb = queryBuilder();
            // The id filter applies only to positive ids; for 0 or a negative id the query is
            // unfiltered, and the first row of the table, if any, is returned.
            if (tabId > 0)
                qb.where().eq("id", tabId);

            PreparedQuery<LearningTabDbItem> pQueryStr = qb.prepare();
            // queryForFirst yields null when nothing matches, and null is also returned after an
            // exception.
            LearningTabDbItem t = queryForFirst(pQueryStr);

            if (t != null) {
                return t;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public boolean addItem(LearningTabDbItem item) {
        return createOrUpdateData(item);
    }

    /**
     * Tries every item even after a failure; the result is false if any item was not newly
     * created.
     */
    public boolean addItems(List<LearningTabDbItem> items) {
        boolean result = true;
        for (LearningTabDbItem item : items) {
            if (!createOrUpdateData(item)) {
                result = false;
            }
        }
        return result;
    }


    /**
     * Deletes the row whose id equals the argument; returns true only when a row was actually
     * removed.
     */
    public boolean removeItem(long id) {
        try {
            DeleteBuilder<LearningTabDbItem, Long> db = deleteBuilder();
            Where<LearningTabDbItem, Long> where = db.where();
            where.idEq(id);
            int count = db.delete();
            if (count > 0) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    public List<LearningTabDbItem> getItemsToSend() {
        try {
            QueryBuilder<LearningTabDbItem, Long> qb = queryBuilder();
            // Only rows whose sent_to_server column is false are returned.
            qb.where().eq("sent_to_server", false);
            PreparedQuery<LearningTabDbItem> pQueryStr = qb.prepare();

            List<LearningTabDbItem> res = query(pQueryStr);
            if (res != null) {
                return res;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<LearningTabDbItem>();
    }

    public boolean removeAll() {
        try {
            TableUtils.clearTable(getConnectionSource(), LearningTabDbItem.class);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns true only when createOrUpdate inserted a new row; an update of an existing id
     * changes lines but still yields false, so addItem and addItems report false for re-saved
     * items.
     */
    private boolean createOrUpdateData(LearningTabDbItem data) {
        try {
            Dao.CreateOrUpdateStatus status = createOrUpdate(data);
            if (status != null && status.getNumLinesChanged() > 0) {
                if (status.isCreated()) {
                    return true;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

}
