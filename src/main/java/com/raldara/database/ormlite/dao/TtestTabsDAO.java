/*
 * Stores TestTabDbItem rows keyed by a Long id and tracks each tab's test state through the
 * tested, success and skipped columns. Read methods build ORMLite where clauses over those flags.
 * On SQLException they print the stack trace and return an empty list, null or zero instead of
 * throwing. Additions go through createOrUpdateData, which will not replace a tested row with an
 * untested one and tells the HelperFactory helper that this table changed. Insertion is allowed
 * only for isPro items, and an existing id is replaced only when the incoming item is a full
 * version.
 */
package com.raldara.database.ormlite.dao;

import android.util.Log;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.TestTabDbItem;
import com.raldara.entity.entities.TabDescriptor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TtestTabsDAO extends BaseDaoImpl<TestTabDbItem, Long> {

    public TtestTabsDAO(ConnectionSource connectionSource, Class<TestTabDbItem> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Wraps each descriptor with TestTabDbItem.fromSuper, using the same tested and success flags
     * for every item; an empty input gives an empty list.
     */
    private static List<TestTabDbItem> convertToDbItems(List<TabDescriptor> tabDescriptors, boolean tested, boolean success) {
        List<TestTabDbItem> result = new ArrayList<>();
        for (TabDescriptor descriptor : tabDescriptors) {
            result.add(TestTabDbItem.fromSuper(descriptor, tested, success));
        }

        return result;
    }

    /**
     * Looks up by primary key and returns null both when no row has that id and when the query
     * fails, so callers cannot tell the two apart.
     */
    public TestTabDbItem getByTabId(long tabId) {
        TestTabDbItem data = null;

        try {
            data = queryForId(tabId);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return data;
    }

    public List<TestTabDbItem> getAllTabs() {
        List<TestTabDbItem> result;

        try {
            result = queryForAll();
            // A null result falls through to the empty list below, so callers get a non-null list
            // on every path.
            if (null != result) return result;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        result = new ArrayList<>();

        return result;
    }

    /**
     * Returns rows whose tested flag is true, in whatever order the database yields them; on
     * failure, an empty list.
     */
    public List<TestTabDbItem> getTested() {
        List<TestTabDbItem> result;

        QueryBuilder<TestTabDbItem, Long> qb = queryBuilder();
        Where<TestTabDbItem, Long> where = qb.where();
        try {
            where.eq("tested", true);
            PreparedQuery<TestTabDbItem> query = qb.prepare();

            result = query(query);
        } catch (SQLException e) {
            e.printStackTrace();
            result = new ArrayList<>();
        }

        return result;
    }

    public List<TestTabDbItem> getNotTested() {
        List<TestTabDbItem> result;

        QueryBuilder<TestTabDbItem, Long> qb = queryBuilder();
        Where<TestTabDbItem, Long> where = qb.where();
        try {
            where.eq("tested", false);
            PreparedQuery<TestTabDbItem> query = qb.prepare();

            result = query(query);
        } catch (SQLException e) {
            e.printStackTrace();
            result = new ArrayList<>();
        }

        return result;
    }

    /**
     * Returns tested rows whose success is false, skipped ones included; getErrors narrows this
     * further to skipped false.
     */
    public List<TestTabDbItem> getNotSuccess() {
        List<TestTabDbItem> result;

        QueryBuilder<TestTabDbItem, Long> qb = queryBuilder();
        Where<TestTabDbItem, Long> where = qb.where();
        try {
            where.eq("success", false).and().eq("tested", true);
            PreparedQuery<TestTabDbItem> query = qb.prepare();

            result = query(query);
        } catch (SQLException e) {
            e.printStackTrace();
            result = new ArrayList<>();
        }

        return result;
    }

    /**
     * All three conditions are ANDed, so a row with tested=true, success=false and skipped=true is
     * left out here but included by getNotSuccess.
     */
    public List<TestTabDbItem> getErrors() {
        List<TestTabDbItem> result;

        QueryBuilder<TestTabDbItem, Long> qb = queryBuilder();
        Where<TestTabDbItem, Long> where = qb.where();
        try {
            where.eq("success", false).and().eq("tested", true).and().eq("skipped", false);
            PreparedQuery<TestTabDbItem> query = qb.prepare();

            result = query(query);
        } catch (SQLException e) {
            e.printStackTrace();
            result = new ArrayList<>();
        }

        return result;
    }

    /**
     * Matches on skipped alone, whatever the tested and success values are.
     */
    public List<TestTabDbItem> getSkipped() {
        List<TestTabDbItem> result;

        QueryBuilder<TestTabDbItem, Long> qb = queryBuilder();
        Where<TestTabDbItem, Long> where = qb.where();
        try {
            where.eq("skipped", true);
            PreparedQuery<TestTabDbItem> query = qb.prepare();

            result = query(query);
        } catch (SQLException e) {
            e.printStackTrace();
            result = new ArrayList<>();
        }

        return result;
    }

    public List<TestTabDbItem> getSuccess() {
        List<TestTabDbItem> result;

        QueryBuilder<TestTabDbItem, Long> qb = queryBuilder();
        Where<TestTabDbItem, Long> where = qb.where();
        try {
            where.eq("success", true).and().eq("tested", true);
            PreparedQuery<TestTabDbItem> query = qb.prepare();

            result = query(query);
        } catch (SQLException e) {
            e.printStackTrace();
            result = new ArrayList<>();
        }

        return result;
    }

    /**
     * Returns the first untested row found, or null when none is left or the query fails; there is
     * no ORDER BY, so the database decides which untested row comes first.
     */
    public TestTabDbItem getNextForTest() {
        QueryBuilder<TestTabDbItem, Long> qb = queryBuilder();
        Where<TestTabDbItem, Long> where = qb.where();
        TestTabDbItem result;
        try {
            where.eq("tested", false);
            PreparedQuery<TestTabDbItem> query = qb.prepare();

            result = queryForFirst(query);
        } catch (SQLException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Total row count, or 0 when counting fails, so 0 does not prove the table is empty.
     */
    public long getCount() {
        long result = 0;
        try {
            result = countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Only pro items are stored. A full-version item is always passed on and replaces any row with
     * the same id, while any other item is inserted only when no row has its id yet. The date is
     * stamped before the write, so it is changed even if createOrUpdateData then declines.
     */
    public boolean addItem(TestTabDbItem item) {
        boolean result = false;
        if (item.isPro()) {
            if (item.isFullVersion() || getByTabId(item.id) == null) {
                item.date = System.currentTimeMillis();
                result = createOrUpdateData(item);
            }
        }

        return result;
    }

    /**
     * Uses the same gate as the TestTabDbItem overload. The date is set on the descriptor before
     * it is converted. The stored item starts with tested and success both false, so
     * createOrUpdateData refuses it when a tested row already has this id.
     */
    public boolean addItem(TabDescriptor item) {
        boolean result = false;
        if (item.isPro()) {
            if (item.isFullVersion() || getByTabId(item.id) == null) {
                item.date = System.currentTimeMillis();
                result = createOrUpdateData(TestTabDbItem.fromSuper(item, false, false));
            }
        }

        return result;
    }

    /**
     * Deletes by the item's id and returns true when at least one row was removed; no table-update
     * signal is sent.
     */
    public boolean removeItem(TestTabDbItem item) {
        boolean result = false;
        try {
            int deleted = deleteById(item.id);
            if (deleted > 0) {
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Resets tested, skipped and success to false on every row that has any of them set, writing
     * each row separately. Rows with all three false are only logged. A failure on one row is
     * printed and the loop moves on to the next.
     */
    public void dropTestResult() {
        List<TestTabDbItem> tabs = getAllTabs();
        for (TestTabDbItem tab : tabs) {
            Log.i("E_TEST_LOG", "dropTestResult=" + tab.artist + "-" + tab.name);
            if (tab.tested || tab.skipped || tab.success) {
                Log.i("E_TEST_LOG", "drop");
                tab.tested = false;
                tab.skipped = false;
                tab.success = false;
                try {
                    Dao.CreateOrUpdateStatus result;
                    // Writing through createOrUpdateData here would be refused, because it rejects
                    // an untested row over a tested one; createOrUpdate has no such check.
                    result = createOrUpdate(tab);

                    if (result != null && result.getNumLinesChanged() > 0) {
                        // The signal is sent once per changed row, so resetting three rows signals
                        // the helper three times.
                        HelperFactory.getHelper().setTableUpdated(TtestTabsDAO.class);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i("E_TEST_LOG", "skip");
            }
        }
    }

    /**
     * Deletes tested and successful rows in one statement. Returns true only when the count is
     * positive, and false both when nothing matched and when the delete failed.
     */
    public boolean removeSuccessTabs() {
        boolean result = false;

        Log.i("E_TEST_LOG", "removeSuccessTabs");
        DeleteBuilder<TestTabDbItem, Long> deleteQuery = deleteBuilder();
        Where<TestTabDbItem, Long> where = deleteQuery.where();

        try {
            where.eq("success", true).and().eq("tested", true);
            PreparedDelete<TestTabDbItem> preparedDelete = deleteQuery.prepare();
            int count = delete(preparedDelete);
            Log.i("E_TEST_LOG", "removed " + count);
            result = count > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            Log.i("E_TEST_LOG", "removed 0");
        }

        return result;
    }

    /**
     * Single-row form of the reset above, acting on the passed object; its flags are cleared in
     * memory even when the following write fails.
     */
    public void dropTestResult(TestTabDbItem tab) {
        Log.i("E_TEST_LOG", "dropTestResult=" + tab.artist + "-" + tab.name);
        if (tab.tested || tab.skipped || tab.success) {
            Log.i("E_TEST_LOG", "drop");
            tab.tested = false;
            tab.skipped = false;
            tab.success = false;
            try {
                Dao.CreateOrUpdateStatus result;
                result = createOrUpdate(tab);

                if (result != null && result.getNumLinesChanged() > 0) {
                    HelperFactory.getHelper().setTableUpdated(TtestTabsDAO.class);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            Log.i("E_TEST_LOG", "skip");
        }
    }

    /**
     * Empties the table and notifies the helper; returns false only when clearTable throws.
     */
    public boolean removeAll() {
        boolean result = false;
        try {
            TableUtils.clearTable(getConnectionSource(), TestTabDbItem.class);
            HelperFactory.getHelper().setTableUpdated(TtestTabsDAO.class);
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Converts all descriptors to untested items, then applies addItem's pro and full-version gate
     * to each one. The result turns false if any attempted write changes nothing. Items turned
     * away by the gate do not affect it, and an empty list gives true. No date is stamped here.
     */
    public boolean addItems(List<TabDescriptor> items) {
        List<TestTabDbItem> converted = convertToDbItems(items, false, false);
        boolean result = true;

        for (TestTabDbItem item : converted) {
            if (item.isPro()) {
                if (item.isFullVersion() || getByTabId(item.id) == null) {
                    boolean resultItem = createOrUpdateData(item);
                    if (!resultItem) {
                        result = false;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns true only when createOrUpdate reports changed rows, and only then is the helper told
     * that the table was updated.
     */
    private boolean createOrUpdateData(TestTabDbItem data) {
        boolean result = false;

        try {
            // An already tested entry is not overwritten by an untested one
            TestTabDbItem curData = queryForId(data.id);
            // Example: a stored row with tested=true and an incoming row with tested=false returns
            // false without writing. An incoming row with tested=true, or an id with no stored
            // row, goes on to the upsert.
            if (curData != null && curData.tested && !data.tested) {
                return false;
            }
        } catch (SQLException e) {
            // If the lookup fails, the guard is skipped and the upsert is still attempted.
            e.printStackTrace();
        }

        try {
            Dao.CreateOrUpdateStatus dbResult;
            dbResult = createOrUpdate(data);

            if (dbResult != null && dbResult.getNumLinesChanged() > 0) {
                HelperFactory.getHelper().setTableUpdated(TtestTabsDAO.class);
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }
}
