/*
 * Keeps the play-later tab list as PlayLaterTabDbItem rows that carry two sync flags,
 * sent_to_server and need_to_delete, and returns them either as TabDescriptor lists or as raw
 * items. getPlayLater and getCount skip rows flagged need_to_delete, while getItemsToSend and
 * getItemsToDeleteFromServer select rows by flag. Deletes and clears call
 * setTableUpdated(PlayLaterTabsDAO.class); a save calls it only when it creates a new row.
 * SQLException is caught and printed, yielding null, an empty list or false.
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
import com.raldara.entity.PlayLaterTabDbItem;
import com.raldara.entity.entities.TabDescriptor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PlayLaterTabsDAO extends BaseDaoImpl<PlayLaterTabDbItem, Long> {

    public PlayLaterTabsDAO(ConnectionSource connectionSource, Class<PlayLaterTabDbItem> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Widens the element type by copying the same objects into a new list; nothing is converted.
     */
    private static List<TabDescriptor> convertToDescriptors(List<PlayLaterTabDbItem> list) {
        List<TabDescriptor> result = new ArrayList<>();
        result.addAll(list);
        return result;
    }

    private static List<PlayLaterTabDbItem> convertToDbItems(List<TabDescriptor> list) {
        List<PlayLaterTabDbItem> result = new ArrayList<>();

        for (TabDescriptor item : list) {
            result.add(PlayLaterTabDbItem.fromSuper(item));
        }

        return result;
    }

    /**
     * Excludes rows whose need_to_delete is true, so items flagged for removal stay in the table
     * but drop out of getPlayLater and getCount.
     */
    private List<PlayLaterTabDbItem> getAllPlayLaterDbItems() {
        List<PlayLaterTabDbItem> result = null;

        try {
            QueryBuilder<PlayLaterTabDbItem, Long> qb = queryBuilder();
            qb.where().eq("need_to_delete", false);
            PreparedQuery<PlayLaterTabDbItem> pq = qb.prepare();
            result = query(pq);

            if (result != null) {
                return result;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * Filters only on sent_to_server being false, so a row that is flagged need_to_delete but was
     * never sent is returned here too.
     */
    public List<PlayLaterTabDbItem> getItemsToSend() {
        try {
            QueryBuilder<PlayLaterTabDbItem, Long> qb = queryBuilder();

            Where<PlayLaterTabDbItem, Long> where = qb.where();
            where.eq("sent_to_server", false);

            PreparedQuery<PlayLaterTabDbItem> pq = qb.prepare();

            List<PlayLaterTabDbItem> result = query(pq);

            if (result != null) {
                return result;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * Returns the flagged rows whatever their sent_to_server value.
     */
    public List<PlayLaterTabDbItem> getItemsToDeleteFromServer() {
        try {
            QueryBuilder<PlayLaterTabDbItem, Long> qb = queryBuilder();

            Where<PlayLaterTabDbItem, Long> where = qb.where();
            where.eq("need_to_delete", true);

            PreparedQuery<PlayLaterTabDbItem> pq = qb.prepare();

            List<PlayLaterTabDbItem> result = query(pq);

            if (result != null) {
                return result;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    public List<TabDescriptor> getPlayLater() {
        return convertToDescriptors(getAllPlayLaterDbItems());
    }

    /**
     * Counts only rows not flagged need_to_delete, and does so by loading and converting all of
     * them.
     */
    public int getCount() {
        return getPlayLater().size();
    }

    public PlayLaterTabDbItem getPlayLaterById(long id) {
        PlayLaterTabDbItem result = null;

        try {
            QueryBuilder<PlayLaterTabDbItem, Long> qb = queryBuilder();

            Where<PlayLaterTabDbItem, Long> where = qb.where();

            where.eq("id", id);

            PreparedQuery<PlayLaterTabDbItem> pq = qb.prepare();

            result = queryForFirst(pq);

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Converts the descriptor with fromSuper before saving. The overload below saves an existing
     * db item as is, sync flags included.
     */
    public boolean addItem(TabDescriptor item) {
        return createOrUpdateData(PlayLaterTabDbItem.fromSuper(item));
    }

    public boolean addItem(PlayLaterTabDbItem item) {
        return createOrUpdateData(item);
    }

    /**
     * Tries every item and returns false if any write changed no line; here an update counts as
     * success.
     */
    public boolean addItems(List<TabDescriptor> items) {
        List<PlayLaterTabDbItem> data = convertToDbItems(items);

        boolean allAdded = true;

        for (PlayLaterTabDbItem item : data) {
            if (!createOrUpdateData(item)) {
                allAdded = false;
            }
        }

        return allAdded;
    }

    /**
     * Removes the row from the table instead of setting need_to_delete, so it will not show up in
     * getItemsToDeleteFromServer.
     */
    public boolean removeItem(long id) {
        try {

            DeleteBuilder<PlayLaterTabDbItem, Long> deleteBuilder = deleteBuilder();

            Where<PlayLaterTabDbItem, Long> where = deleteBuilder.where();

            where.idEq(id);

            int numberOfRowsDeleted = deleteBuilder.delete();

            if (numberOfRowsDeleted > 0) {
                HelperFactory.getHelper().setTableUpdated(PlayLaterTabsDAO.class);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Runs one IN delete over all given ids and returns true if any row was deleted. Ids 4 and 9,
     * with only 9 stored, still return true.
     */
    public boolean removeItems(List<TabDescriptor> descriptors) {
        try {

            DeleteBuilder<PlayLaterTabDbItem, Long> deleteBuilder = deleteBuilder();

            Where<PlayLaterTabDbItem, Long> where = deleteBuilder.where();
            List<Long> idsForDelete = new ArrayList<>();

            for (TabDescriptor d : descriptors) {
                idsForDelete.add(d.id);
            }

            where.in("id", idsForDelete);

            int numberOfRowsDeleted = deleteBuilder.delete();
            if (numberOfRowsDeleted > 0) {
                HelperFactory.getHelper().setTableUpdated(PlayLaterTabsDAO.class);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Clears every row, flagged or not, and signals the change.
     */
    public boolean removeAll() {
        try {
            TableUtils.clearTable(getConnectionSource(), PlayLaterTabDbItem.class);
            HelperFactory.getHelper().setTableUpdated(PlayLaterTabsDAO.class);

            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns true for both a new and an updated row but calls setTableUpdated only on creation.
     * Changing the flags of an existing item therefore reports success without signalling.
     */
    private boolean createOrUpdateData(PlayLaterTabDbItem data) {
        try {
            CreateOrUpdateStatus result = createOrUpdate(data);
            if (result != null && result.getNumLinesChanged() > 0) {
                if (result.isCreated()) {
                    HelperFactory.getHelper().setTableUpdated(PlayLaterTabsDAO.class);
                }

                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }
}
