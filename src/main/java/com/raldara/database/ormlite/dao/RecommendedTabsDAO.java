/*
 * Keeps a capped list of recommended tabs in their own table and rebuilds it in full on each batch
 * add. Reads return all rows as descriptors, with the two special recommendation ids from
 * RecommendedTabsManager sorted to the front. A batch add puts the new tabs ahead of the stored
 * ones and trims to MAX_COUNT while sparing the special ids. It then clears the table and writes
 * each remaining tab through createOrUpdateData, which flags the table on inserts.
 */
package com.raldara.database.ormlite.dao;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.RecommendedTabDbItem;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.recommended.RecommendedTabsManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecommendedTabsDAO extends BaseDaoImpl<RecommendedTabDbItem, Long> {

    /**
     * Upper bound on stored tabs, enforced by addItems; single addItem calls don't check it.
     */
    public static final int MAX_COUNT = 100;


    //============================================================================================================
    // Constructor / Lifecycle / etc.
    //============================================================================================================

    public RecommendedTabsDAO(ConnectionSource connectionSource, Class<RecommendedTabDbItem> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }


    //============================================================================================================
    // Public API
    //============================================================================================================

    private static List<TabDescriptor> convertToDescriptors(List<RecommendedTabDbItem> items) {
        List<TabDescriptor> descriptors = new ArrayList<TabDescriptor>();
        // There is no null check here, but getAllRecommendedTabDbItem returns a list in every
        // case.
        descriptors.addAll(items);
        return descriptors;
    }

    private static List<RecommendedTabDbItem> convertToDbItems(List<TabDescriptor> items) {
        List<RecommendedTabDbItem> dbItems = new ArrayList<RecommendedTabDbItem>();
        for (TabDescriptor desc : items) {
            RecommendedTabDbItem dbItem = RecommendedTabDbItem.fromSuper(desc);
            dbItems.add(dbItem);
        }
        return dbItems;
    }

    private List<RecommendedTabDbItem> getAllRecommendedTabDbItem() {
        List<RecommendedTabDbItem> items;
        try {
            PreparedQuery<RecommendedTabDbItem> preparedQuery;
            QueryBuilder<RecommendedTabDbItem, Long> queryBuilder = queryBuilder();
            // The query is built without conditions, so every row is returned.
            preparedQuery = queryBuilder.prepare();
            items = query(preparedQuery);
            if (items != null) {
                return items;
            }
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
        items = new ArrayList<RecommendedTabDbItem>();
        return items;
    }

    public List<TabDescriptor> getAllTabs() {
        // The two ids are read once per call, so the comparator sees fixed values.
        final long recId = RecommendedTabsManager.getRecID();
        final long recTodayId = RecommendedTabsManager.getRecTodayID();

        List<TabDescriptor> tabs = convertToDescriptors(getAllRecommendedTabDbItem());

        Collections.sort(tabs, new Comparator<TabDescriptor>() {
            @Override
            public int compare(TabDescriptor lhs, TabDescriptor rhs) {
                // A special id on the left sorts first, one on the right sorts later, and any
                // other pair counts as equal. Collections.sort is stable, so ordinary tabs keep
                // their database order. Example: ids [5, rec, 9] become [rec, 5, 9].
                if (lhs.id == recId || lhs.id == recTodayId) return -1;
                return (rhs.id == recTodayId || rhs.id == recId) ? 1 : 0;
            }
        });

        return tabs;
    }


    public boolean addItem(TabDescriptor item) {
        // Writes directly, with no MAX_COUNT check.
        return createOrUpdateData(RecommendedTabDbItem.fromSuper(item));
    }

    public void addItems(List<TabDescriptor> items) {

        //Add the old tabs to the new tabs, then shrink the list down to MAX_COUNT
        try {
            // Collects the ids of the incoming tabs, so a stored tab with the same id is dropped
            // in favour of the new copy.
            Set<Long> newIds = new HashSet<>();
            for (TabDescriptor item : items) {
                newIds.add(item.id);
            }
            // Stored tabs are appended after the new ones, so trimming from the end removes stored
            // tabs first. This changes the caller's list, which must allow add and remove.
            for (TabDescriptor stored : getAllTabs()) {
                if (!newIds.contains(stored.id)) {
                    items.add(stored);
                }
            }
            final long recId = RecommendedTabsManager.getRecID();
            final long recTodayId = RecommendedTabsManager.getRecTodayID();
            // Walks back from the last index, removing entries until the size is MAX_COUNT and
            // stepping over the two special ids. Example: 80 new plus 40 stored gives 120, and the
            // last 20 non-special entries are removed.
            int i = items.size() - 1;
            while (items.size() > MAX_COUNT) {
                if (items.get(i).id != recId && items.get(i).id != recTodayId) {
                    items.remove(i);
                }
                i--;
            }

            // The table is rebuilt from the trimmed list. When an id appears both in the new list
            // and among the stored tabs, only the new copy is kept.
            removeAll();

            // Each remaining tab is inserted one at a time after the table was cleared; failures
            // are not reported.
            for (TabDescriptor t : items) {
                addItem(t);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public boolean removeAll() {
        try {
            // Clears the table and flags it updated; addItems uses this before rewriting.
            TableUtils.clearTable(getConnectionSource(), RecommendedTabDbItem.class);
            HelperFactory.getHelper().setTableUpdated(RecommendedTabsDAO.class);
            return true;
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }


    //============================================================================================================
    // Private API
    //============================================================================================================

    // use this method in all methods rather than inserting data directly
    private boolean createOrUpdateData(RecommendedTabDbItem data) {
        try {
            Dao.CreateOrUpdateStatus status = createOrUpdate(data);
            if (status != null && status.getNumLinesChanged() > 0) {
                // Only inserts flag the table. After a clear, every write from addItems is an
                // insert.
                if (status.isCreated()) {
                    HelperFactory.getHelper().setTableUpdated(RecommendedTabsDAO.class);
                }
                return true;
            }
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }
}
