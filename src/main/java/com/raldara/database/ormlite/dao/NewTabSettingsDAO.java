/*
 * Persists NewTabSettings rows through ORMLite: it fetches by id, lists all rows, lists rows to
 * send by the sent_to_server column, saves, deletes by id and clears. Saves and deletes that
 * change rows, and every successful clear, call setTableUpdated on the shared helper. Errors print
 * their trace and become null, an empty list or false.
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
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.NewTabSettings;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NewTabSettingsDAO extends BaseDaoImpl<NewTabSettings, Long> {

    public NewTabSettingsDAO(ConnectionSource connectionSource,
                             Class<NewTabSettings> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Returns the first row whose id equals the argument, or null when none matches or the query
     * throws.
     */
    public NewTabSettings getSettingsById(long id) {
        try {
            QueryBuilder<NewTabSettings, Long> qb = queryBuilder();
            qb.where().eq("id", id);
            PreparedQuery<NewTabSettings> pQueryStr = qb.prepare();
            return queryForFirst(pQueryStr);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns an empty list rather than null on failure, so callers can iterate the result
     * directly.
     */
    public List<NewTabSettings> getSettingsToSend() {
        QueryBuilder<NewTabSettings, Long> db = queryBuilder();
        Where<NewTabSettings, Long> where = db.where();

        List<NewTabSettings> res = null;
        try {
            where.le("sent_to_server", false);
            PreparedQuery<NewTabSettings> preparedQuery = db.prepare();
            res = query(preparedQuery);
            if (res != null) {
                return res;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<NewTabSettings>();
    }

    /**
     * Runs an unfiltered prepared query and returns every row, or an empty list on error.
     */
    public List<NewTabSettings> getAllSettings() {
        List<NewTabSettings> res = null;

        try {
            QueryBuilder<NewTabSettings, Long> qb = queryBuilder();
            PreparedQuery<NewTabSettings> pQueryStr = qb.prepare();

            res = query(pQueryStr);
            if (res != null) {
                return res;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<NewTabSettings>();
    }


    /**
     * Returns true only when createOrUpdate changed at least one line.
     */
    public boolean addItem(NewTabSettings item) {
        return createOrUpdateData(item);
    }

    /**
     * Removes the row with this id; reports to the helper and returns true only if something was
     * deleted.
     */
    public boolean removeItem(long id) {
        try {
            DeleteBuilder<NewTabSettings, Long> db = deleteBuilder();
            Where<NewTabSettings, Long> where = db.where();
            where.idEq(id);
            int count = db.delete();
            if (count > 0) {
                HelperFactory.getHelper().setTableUpdated(NewTabSettingsDAO.class);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Returns true whenever clearing does not throw, including on an already empty table.
     */
    public boolean removeAll() {
        try {
            TableUtils.clearTable(getConnectionSource(), NewTabSettings.class);
            HelperFactory.getHelper().setTableUpdated(NewTabSettingsDAO.class);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Inserts or updates by id and notifies the helper when any line changed; a null status counts
     * as failure.
     */
    private boolean createOrUpdateData(NewTabSettings data) {
        try {
            Dao.CreateOrUpdateStatus status = createOrUpdate(data);
            if (status != null && status.getNumLinesChanged() > 0) {
                HelperFactory.getHelper().setTableUpdated(NewTabSettingsDAO.class);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }


}
