/*
 * Reads and writes session rows through ORMLite's base DAO. Each query method builds a
 * QueryBuilder, optionally adds one where-condition, prepares it and runs it. A query that throws
 * SQLException or returns null yields an empty list instead of passing the problem on. Writes go
 * through createOrUpdateData, which counts only a newly created row as success, and deletes go by
 * primary key or clear the whole table. Time filters compare the date_start column, held in
 * seconds, with the current clock.
 */
package com.raldara.database.ormlite.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.raldara.entity.SessionDbItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SessionDao extends BaseDaoImpl<SessionDbItem, Long> {
    public SessionDao(ConnectionSource connectionSource, Class<SessionDbItem> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<SessionDbItem> getAllSessions() {
        List<SessionDbItem> items;
        try {
            QueryBuilder<SessionDbItem, Long> queryBuilder = queryBuilder();
            PreparedQuery<SessionDbItem> preparedQuery = queryBuilder.prepare();
            items = query(preparedQuery);
            if (items != null) {
                return items;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Keeps rows whose date_start is at or after now minus limitDays whole days; for limitDays 7
     * the cutoff is the current time in seconds minus 604800. A limitDays of zero or less adds no
     * condition, so every session is returned.
     */
    public List<SessionDbItem> getSessionLastNDays(int limitDays) {
        List<SessionDbItem> items;
        try {
            QueryBuilder<SessionDbItem, Long> queryBuilder = queryBuilder();
            if (limitDays > 0) {
                // date_start is stored in seconds
                queryBuilder.where().ge("date_start", (System.currentTimeMillis() / 1000) - 86400 * limitDays);
            }
            PreparedQuery<SessionDbItem> preparedQuery = queryBuilder.prepare();
            items = query(preparedQuery);
            if (items != null) {
                return items;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * The cutoff is local midnight of the current day in the default time zone: the Calendar is
     * set to now, then hour, minute, second and millisecond are zeroed, and the result is divided
     * by 1000 to match date_start's seconds. A session started at 23:59 the previous day is
     * therefore excluded.
     */
    public List<SessionDbItem> getTodaysSessions() {
        List<SessionDbItem> items;
        try {
            QueryBuilder<SessionDbItem, Long> queryBuilder = queryBuilder();

            Calendar currentDateStart = Calendar.getInstance();
            currentDateStart.setTimeInMillis(System.currentTimeMillis());
            currentDateStart.set(Calendar.HOUR_OF_DAY, 0);
            currentDateStart.set(Calendar.MINUTE, 0);
            currentDateStart.set(Calendar.SECOND, 0);
            currentDateStart.set(Calendar.MILLISECOND, 0);
            queryBuilder.where().ge("date_start", (currentDateStart.getTimeInMillis() / 1000));

            PreparedQuery<SessionDbItem> preparedQuery = queryBuilder.prepare();
            items = query(preparedQuery);
            if (items != null) {
                return items;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public List<SessionDbItem> getSessionsByTabId(long id) {
        List<SessionDbItem> items;
        try {
            QueryBuilder<SessionDbItem, Long> queryBuilder = queryBuilder();

            // An id of zero or below leaves the query unfiltered, so the call returns every
            // session rather than none.
            if (id > 0) {
                queryBuilder.where().eq("tab_id", id);
            }

            PreparedQuery<SessionDbItem> preparedQuery = queryBuilder.prepare();
            items = query(preparedQuery);
            if (items != null) {
                return items;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public List<SessionDbItem> getNotSentSessions() {
        List<SessionDbItem> items;
        try {
            QueryBuilder<SessionDbItem, Long> queryBuilder = queryBuilder();
            queryBuilder.where().eq("sent_to_server", false);

            PreparedQuery<SessionDbItem> preparedQuery = queryBuilder.prepare();
            items = query(preparedQuery);
            if (items != null) {
                return items;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public boolean addItem(SessionDbItem item) {
        return createOrUpdateData(item);
    }

    /**
     * Saves every item even after one fails; the result is true only if all of them succeeded, and
     * true for an empty list.
     */
    public boolean addItems(List<SessionDbItem> sessionDbItemList) {
        boolean done = true;
        for (SessionDbItem item : sessionDbItemList) {
            if (!createOrUpdateData(item)) {
                done = false;
            }
        }
        return done;
    }

    /**
     * Deletes by primary key and returns true only when at least one row was removed; an unknown
     * id or an SQLException gives false.
     */
    public boolean removeItem(long id) {
        try {
            DeleteBuilder<SessionDbItem, Long> deleteBuilder = deleteBuilder();
            deleteBuilder.where().idEq(id);
            if (deleteBuilder.delete() > 0) {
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
            // Empties the table without dropping it; unlike the other DAOs here, this class makes
            // no setTableUpdated call.
            TableUtils.clearTable(getConnectionSource(), SessionDbItem.class);
            done = true;
        } catch (SQLException e) {
            e.printStackTrace();
            done = false;
        }
        return done;
    }

    private boolean createOrUpdateData(SessionDbItem sessionDbItem) {
        try {
            Dao.CreateOrUpdateStatus status = createOrUpdate(sessionDbItem);
            // Success needs a changed line and the created flag, so updating an existing session
            // (isCreated false) returns false even though the row was written; a null status or an
            // SQLException also gives false.
            return status != null && status.getNumLinesChanged() > 0 && status.isCreated();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }
}
