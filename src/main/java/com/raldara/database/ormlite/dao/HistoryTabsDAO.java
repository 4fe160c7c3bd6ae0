/*
 * Stores tab history as HistoryTabDbItem rows through ORMLite, and reads them back either whole or
 * newest-first as plain TabDescriptor lists. Inserts and updates go through createOrUpdateData,
 * which calls setTableUpdated on the shared helper whenever rows change. addItem stamps the
 * current time and then trims the table to the MAX_HISTORY_NUM rows with the newest date. Query
 * failures print their trace and become an empty list or false, except in getHistoryToSend, where
 * the result stays null.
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
import com.raldara.entity.HistoryTabDbItem;
import com.raldara.entity.entities.TabDescriptor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class HistoryTabsDAO extends BaseDaoImpl<HistoryTabDbItem, Long> {

    /**
     * Cap that removeIfMoreThanMax enforces; with 103 stored rows, the 3 with the oldest date are
     * deleted.
     */
    private static int MAX_HISTORY_NUM = 100;

    public HistoryTabsDAO(ConnectionSource connectionSource,
                          Class<HistoryTabDbItem> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }


    /**
     * Copies the rows into a new list typed as TabDescriptor; addAll accepts the list only because
     * HistoryTabDbItem is a TabDescriptor subtype, so no per-item conversion happens.
     */
    private static List<TabDescriptor> convertToDescriptors(List<HistoryTabDbItem> items) {
        List<TabDescriptor> res = new ArrayList<>();
        res.addAll(items);
        return res;
    }


    /**
     * Wraps each descriptor with HistoryTabDbItem.fromSuper, giving every item the same sent flag
     * and keeping the input order.
     */
    private static List<HistoryTabDbItem> convertToDbItems(List<TabDescriptor> items, boolean isSentToServer) {
        List<HistoryTabDbItem> res = new ArrayList<>();
        for (TabDescriptor item : items) {
            res.add(HistoryTabDbItem.fromSuper(item, isSentToServer));
        }
        return res;
    }


    /**
     * Returns every stored row; if the query throws, the trace is printed and an empty list comes
     * back instead of null.
     */
    public List<HistoryTabDbItem> getAllHistoryDbItems() {
        List<HistoryTabDbItem> res = null;

        try {
            res = queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (res != null) {
            return res;
        }
        return new ArrayList<HistoryTabDbItem>();
    }


    private List<HistoryTabDbItem> getLastHistoryDbItems(long numToGet) {
        List<HistoryTabDbItem> list = null;

        try {
            QueryBuilder<HistoryTabDbItem, Long> qb = queryBuilder();
            // Date descending plus the limit yields the newest rows first; for example, numToGet 5
            // over 8 stored rows returns the 5 latest.
            qb.orderBy("date", false).limit(numToGet);
            PreparedQuery<HistoryTabDbItem> pQueryStr = qb.prepare();

            list = query(pQueryStr);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (list != null) {
            return list;
        }
        return new ArrayList<HistoryTabDbItem>();
    }


    public List<TabDescriptor> getHistory() {
        return convertToDescriptors(getAllHistoryDbItems());
    }

    /**
     * Filters on the sent_to_server column; res stays null when the query throws, so callers can
     * receive null here.
     */
    public List<HistoryTabDbItem> getHistoryToSend() {
        QueryBuilder<HistoryTabDbItem, Long> db = queryBuilder();
        Where<HistoryTabDbItem, Long> where = db.where();

        List<HistoryTabDbItem> res = null;
        try {
            where.le("sent_to_server", false);
            PreparedQuery<HistoryTabDbItem> preparedQuery = db.prepare();
            res = query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return res;
    }

    public List<TabDescriptor> getLastHistory(long numToGet) {
        return convertToDescriptors(getLastHistoryDbItems(numToGet));
    }

    /**
     * Counts by loading and converting all rows, then taking the list size.
     */
    public int getCount() {
        return getHistory().size();
    }

    public boolean addItem(TabDescriptor item, boolean isSentToServer) {
        // The passed descriptor itself is modified, with its date set to the current time in
        // milliseconds before it is converted.
        item.date = System.currentTimeMillis();
        if (createOrUpdateData(HistoryTabDbItem.fromSuper(item, isSentToServer))) {
            // Trimming runs only after a write that changed rows, so after each successful addItem
            // the table holds at most MAX_HISTORY_NUM rows.
            removeIfMoreThanMax();
            return true;
        }

        return false;
    }


    /**
     * Deletes every row in one operation and reports it to the helper; returns false only when
     * clearing throws.
     */
    public boolean removeAll() {
        try {
            TableUtils.clearTable(getConnectionSource(), HistoryTabDbItem.class);
            HelperFactory.getHelper().setTableUpdated(HistoryTabsDAO.class);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Keeps writing after a failure and returns false if any item changed no lines; unlike
     * addItem, it neither stamps dates nor trims to the cap.
     */
    public boolean addItems(List<TabDescriptor> items, boolean isSentToServer) {
        List<HistoryTabDbItem> data = convertToDbItems(items, isSentToServer);
        boolean result = true;
        for (HistoryTabDbItem item : data) {
            if (!createOrUpdateData(item)) {
                result = false;
            }
        }
        return result;
    }

    public boolean removeIfMoreThanMax() {
        QueryBuilder<HistoryTabDbItem, Long> qb = queryBuilder();
        // Ascending date puts the oldest rows first, so the first size minus MAX_HISTORY_NUM
        // entries are the ones removed.
        qb.orderBy("date", true);
        try {
            PreparedQuery<HistoryTabDbItem> pQueryStr = qb.prepare();
            List<HistoryTabDbItem> result = query(pQueryStr);
            List<Integer> ids = new ArrayList<>();

            if (result.size() > MAX_HISTORY_NUM) {
                int delta = result.size() - MAX_HISTORY_NUM;
                for (int i = 0; i < result.size() - MAX_HISTORY_NUM; i++) {
                    ids.add((int) result.get(i).id);
                }

                DeleteBuilder<HistoryTabDbItem, Long> db = deleteBuilder();
                // Removes the chosen rows by id in one statement; the helper is told only if at
                // least one row was deleted.
                db.where().in("id", ids);
                int count = db.delete();

                if (count > 0) {
                    HelperFactory.getHelper().setTableUpdated(HistoryTabsDAO.class);
                    return true;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean removeALLOld() {
        DeleteBuilder<HistoryTabDbItem, Long> db = deleteBuilder();
        Where<HistoryTabDbItem, Long> where = db.where();
        try {
            // entries older than three days
            where.le("date", System.currentTimeMillis() - 1000L * 3600 * 24 * 3);
            int count = db.delete();
            if (count > 0) {
                HelperFactory.getHelper().setTableUpdated(HistoryTabsDAO.class);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * createOrUpdate inserts or updates by id, and success means at least one line changed, which
     * also triggers setTableUpdated; a null status or an exception yields false.
     */
    private boolean createOrUpdateData(HistoryTabDbItem data) {
        try {
            Dao.CreateOrUpdateStatus status = createOrUpdate(data);
            if (status != null && status.getNumLinesChanged() > 0) {
                HelperFactory.getHelper().setTableUpdated(HistoryTabsDAO.class);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

}
