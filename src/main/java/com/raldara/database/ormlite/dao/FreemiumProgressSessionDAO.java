/*
 * Stores freemium progress sessions whose Long id is the session start time in epoch milliseconds:
 * getBySessionStartTime looks up by id, and the 30-day query compares id against millisecond
 * bounds. The list queries sort by id ascending, which puts sessions in start-time order. The
 * per-day query instead matches the "date_stamp" column against a string built with the entity's
 * shared formatter. Writes and clears report changes through setTableUpdated keyed by the entity
 * class, not the DAO class. SQLExceptions are printed and swallowed, so reads give null or empty
 * lists and writes give false.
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
import com.raldara.entity.progress.freemium.FreemiumProgressSessionDbItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FreemiumProgressSessionDAO extends BaseDaoImpl<FreemiumProgressSessionDbItem, Long> {
    public FreemiumProgressSessionDAO(ConnectionSource connectionSource, Class<FreemiumProgressSessionDbItem> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }


    /**************************************************
     * Public methods
     **************************************************/

    public FreemiumProgressSessionDbItem getBySessionStartTime(long sessionTime) {
        FreemiumProgressSessionDbItem data;

        try {
            // The start time is the primary key, so a direct id lookup finds the session; a
            // missing row or an exception gives null.
            data = queryForId(sessionTime);
        } catch (SQLException e) {
            e.printStackTrace();
            data = null;
        }

        return data;
    }

    public List<FreemiumProgressSessionDbItem> getAllSessionForDay(long timeMills) {
        try {
            // Matching works only if date_stamp was written with this same formatter, so any
            // change to that format must also apply to the stored values.
            String dateString = FreemiumProgressSessionDbItem.format.format(new Date(timeMills)); // convert to simple format date
            QueryBuilder<FreemiumProgressSessionDbItem, Long> queryBuilder = queryBuilder();
            // Ascending id means earliest session first within the day.
            queryBuilder.orderBy("id", true);
            queryBuilder.where().eq("date_stamp", dateString);
            PreparedQuery<FreemiumProgressSessionDbItem> preparedQuery = queryBuilder.prepare();
            List<FreemiumProgressSessionDbItem> data = query(preparedQuery);

            if (data != null) {
                return data;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<FreemiumProgressSessionDbItem>();
    }

    public List<FreemiumProgressSessionDbItem> getAllSessionForLast30Days() {
        try {
            Calendar calendar = Calendar.getInstance();

            // get time - now
            long timeTopMills = calendar.getTimeInMillis();

            // get time - 29 days ago, so the range spans 30 days including today
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 29);
            // Calendar is lenient by default, so a negative day rolls back into the previous
            // month: on March 10 the day becomes -19 and resolves to a February date. The bottom
            // bound keeps the current time of day, so sessions earlier than that time on the first
            // day are left out.
            long timeBottomMills = calendar.getTimeInMillis();

            QueryBuilder<FreemiumProgressSessionDbItem, Long> queryBuilder = queryBuilder();
            queryBuilder.orderBy("id", true);
            // Builds the inclusive range bottom <= id <= top, so a session starting exactly at
            // either bound is included.
            Where<FreemiumProgressSessionDbItem, Long> where = queryBuilder.where();
            where.le("id", timeTopMills).and().ge("id", timeBottomMills);
            PreparedQuery<FreemiumProgressSessionDbItem> preparedQuery = queryBuilder.prepare();
            List<FreemiumProgressSessionDbItem> data = query(preparedQuery);

            if (data != null) {
                return data;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<FreemiumProgressSessionDbItem>();
    }

    public List<FreemiumProgressSessionDbItem> getAllSessions() {
        try {
            QueryBuilder<FreemiumProgressSessionDbItem, Long> queryBuilder = queryBuilder();
            // Returns every session ever stored, oldest first.
            queryBuilder.orderBy("id", true);
            PreparedQuery<FreemiumProgressSessionDbItem> preparedQuery = queryBuilder.prepare();
            List<FreemiumProgressSessionDbItem> data = query(preparedQuery);

            if (data != null) {
                return data;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<FreemiumProgressSessionDbItem>();
    }

    public boolean addItem(FreemiumProgressSessionDbItem session) {
        // True when the session row was inserted or updated with at least one changed line.
        return createOrUpdateData(session);
    }

    public boolean removeAll() {
        try {
            TableUtils.clearTable(getConnectionSource(), FreemiumProgressSessionDbItem.class);
            // The signal is keyed by the entity class, as are the upserts in this DAO.
            HelperFactory.getHelper().setTableUpdated(FreemiumProgressSessionDbItem.class);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**************************************************
     * Private methods
     **************************************************/

    private boolean createOrUpdateData(FreemiumProgressSessionDbItem dataForAdd) {
        try {
            Dao.CreateOrUpdateStatus status = createOrUpdate(dataForAdd);

            // Both a new session and an update of an existing start time trigger the signal.
            if ((status != null) && (status.getNumLinesChanged() > 0)) {
                HelperFactory.getHelper().setTableUpdated(FreemiumProgressSessionDbItem.class);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }
}
