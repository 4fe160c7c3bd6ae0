/*
 * Reads and writes NewsDbItem rows, keyed by a Long id, through ORMLite query, delete and
 * create-or-update builders. Every method catches SQLException, prints it, and returns null, an
 * empty list or false instead of throwing. A write that changes at least one row, and every table
 * clear, calls HelperFactory.getHelper().setTableUpdated(NewsDAO.class).
 */
package com.raldara.database.ormlite.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.NewsDbItem;
import com.raldara.utils.AppUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NewsDAO extends BaseDaoImpl<NewsDbItem, Long> {

    public NewsDAO(ConnectionSource connectionSource, Class<NewsDbItem> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Filters on the id column and takes the first match. Null means either that no row exists or
     * that the query failed, and callers cannot tell the two apart.
     */
    public NewsDbItem getById(long id) {
        NewsDbItem result = null;

        try {
            QueryBuilder<NewsDbItem, Long> qb = queryBuilder();

            Where<NewsDbItem, Long> where = qb.where();

            where.eq("id", id);

            PreparedQuery<NewsDbItem> pq = qb.prepare();

            result = queryForFirst(pq);

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A fresh empty list replaces both a null result and a query error, so callers never receive
     * null.
     */
    public List<NewsDbItem> getAllNews() {
        try {
            List<NewsDbItem> result = null;
            result = queryForAll();

            if (result != null) {
                return result;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    public List<NewsDbItem> getUnreadNews() {
        try {
            QueryBuilder<NewsDbItem, Long> qb = queryBuilder();

            // Unread means the viewed column equals 0; a row with any other value is left out.
            Where<NewsDbItem, Long> where = qb.where();
            where.eq("viewed", 0);

            PreparedQuery<NewsDbItem> pq = qb.prepare();

            List<NewsDbItem> result = query(pq);

            if (result != null) {
                return result;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * Picks the giveaway that expires last among those not yet expired. The type must equal
     * "giveaway", date_expire must be at or after the current millis of
     * AppUtils.getUgServerCalendar(), and descending date_expire order puts the latest first. With
     * expiries of yesterday, in one hour and in two days, the two-day item is returned; null if
     * none qualify.
     */
    public NewsDbItem getLastGiveaway() {
        NewsDbItem result = null;
        try {
            QueryBuilder<NewsDbItem, Long> qb = queryBuilder();

            Where<NewsDbItem, Long> where = qb.where();
            where.eq("type", "giveaway")
                    .and().ge("date_expire", AppUtils.getUgServerCalendar().getTimeInMillis());

            PreparedQuery<NewsDbItem> pq = qb.orderBy("date_expire", false).prepare();
            result = queryForFirst(pq);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean addItem(NewsDbItem item) {
        return createOrUpdateData(item);
    }

    /**
     * Writes items one at a time and discards each result, so one failing item neither stops the
     * rest nor gets reported.
     */
    public void addAll(List<NewsDbItem> items) {
        for (NewsDbItem item : items) {
            createOrUpdateData(item);
        }
    }

    public boolean removeItem(long id) {
        try {

            DeleteBuilder<NewsDbItem, Long> deleteBuilder = deleteBuilder();

            Where<NewsDbItem, Long> where = deleteBuilder.where();

            where.idEq(id);

            int numberOfRowsDeleted = deleteBuilder.delete();
            if (numberOfRowsDeleted > 0) {
                HelperFactory.getHelper().setTableUpdated(NewsDAO.class);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Clears all rows and signals the change even if the table was already empty.
     */
    public boolean removeAll() {
        try {
            TableUtils.clearTable(getConnectionSource(), NewsDbItem.class);
            HelperFactory.getHelper().setTableUpdated(NewsDAO.class);

            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Counts both a new row and an updated row as success if ORMLite reports a changed line, and
     * only then signals the update.
     */
    private boolean createOrUpdateData(NewsDbItem data) {
        try {
            CreateOrUpdateStatus result = createOrUpdate(data);
            if (result != null && result.getNumLinesChanged() > 0) {
                HelperFactory.getHelper().setTableUpdated(NewsDAO.class);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

}
