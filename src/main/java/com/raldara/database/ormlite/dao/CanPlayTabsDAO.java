/*
 * Keeps the user's can-play tabs as CanPlayTabDbItem rows and hands them to callers as
 * TabDescriptor, which the row type extends. As in the chord DAO, sent_to_server and
 * need_to_delete split rows into those to upload, those to remove on the server and those still
 * shown. Inserts and deletions are reported through setTableUpdated on the helper from
 * HelperFactory, so setHelper must run first. SQL errors are printed and mapped to empty lists,
 * null or false.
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
import com.raldara.entity.CanPlayTabDbItem;
import com.raldara.entity.entities.TabDescriptor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CanPlayTabsDAO extends BaseDaoImpl<CanPlayTabDbItem, Long> {

    public CanPlayTabsDAO(ConnectionSource connectionSource, Class<CanPlayTabDbItem> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Puts the same row objects into a new list typed as descriptors; the objects are not copied,
     * so changing a returned descriptor changes the row instance.
     */
    private static List<TabDescriptor> convertToDescriptors(List<CanPlayTabDbItem> dbItems) {
        List<TabDescriptor> descriptors = new ArrayList<>();
        descriptors.addAll(dbItems);
        return descriptors;
    }

    /**
     * Builds one row per descriptor with fromSuper, keeping their order.
     */
    private static List<CanPlayTabDbItem> convertToDbItems(List<TabDescriptor> descriptors) {
        List<CanPlayTabDbItem> dbItems = new ArrayList<>();
        for (TabDescriptor descriptor : descriptors) {
            dbItems.add(CanPlayTabDbItem.fromSuper(descriptor));
        }
        return dbItems;
    }

    /**
     * Returns rows not flagged need_to_delete; backs getCanPlay and getCount. An empty list on
     * error.
     */
    private List<CanPlayTabDbItem> getAllCanPlayDbItems() {
        List<CanPlayTabDbItem> items;

        try {
            QueryBuilder<CanPlayTabDbItem, Long> queryBuilder = queryBuilder();
            Where<CanPlayTabDbItem, Long> where = queryBuilder.where();
            where.eq("need_to_delete", false);
            PreparedQuery<CanPlayTabDbItem> preparedQuery = queryBuilder.prepare();
            items = query(preparedQuery);
            if(items != null) {
                return items;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * Returns rows not yet confirmed by the server, deletions included; an empty list on error.
     */
    public List<CanPlayTabDbItem> getItemsToSend() {
        List<CanPlayTabDbItem> items;

        try {
            QueryBuilder<CanPlayTabDbItem, Long> queryBuilder = queryBuilder();
            queryBuilder.where().eq("sent_to_server", false);
            PreparedQuery<CanPlayTabDbItem> preparedQuery = queryBuilder.prepare();
            items = query(preparedQuery);
            if(items != null) {
                return items;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * Returns rows flagged need_to_delete, sent or not; an empty list on error.
     */
    public List<CanPlayTabDbItem> getItemsToDeleteFromServer() {
        List<CanPlayTabDbItem> items;

        try {
            QueryBuilder<CanPlayTabDbItem, Long> queryBuilder = queryBuilder();
            queryBuilder.where().eq("need_to_delete", true);
            PreparedQuery<CanPlayTabDbItem> preparedQuery = queryBuilder.prepare();
            items = query(preparedQuery);
            if(items != null) {
                return items;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    public List<TabDescriptor> getCanPlay() {
        return convertToDescriptors(getAllCanPlayDbItems());
    }

    /**
     * Loads every visible row just to count them, so each call costs a full query; rows pending
     * deletion are not counted.
     */
    public int getCount() {
        return getCanPlay().size();
    }

    /**
     * Looks up by the id column whatever need_to_delete holds, so a row pending deletion is still
     * returned. Returns null when the id is absent or on error.
     */
    public CanPlayTabDbItem getCanPlayById(long id) {
        CanPlayTabDbItem canPlayTabDbItem = null;

        try {
            QueryBuilder<CanPlayTabDbItem, Long> queryBuilder = queryBuilder();

            Where<CanPlayTabDbItem, Long> where = queryBuilder.where();
            where.eq("id", id);

            PreparedQuery<CanPlayTabDbItem> preparedQuery = queryBuilder.prepare();

            canPlayTabDbItem = queryForFirst(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return canPlayTabDbItem;
    }

    /**
     * Converts the descriptor with fromSuper, then saves it like the overload below.
     */
    public boolean addItem(TabDescriptor song) {
        return createOrUpdateData(CanPlayTabDbItem.fromSuper(song));
    }

    public boolean addItem(CanPlayTabDbItem item) {
        return createOrUpdateData(item);
    }

    /**
     * Converts all descriptors first, then saves each one, carrying on after failures. Returns
     * false if any save changed nothing, and true for an empty list.
     */
    public boolean addItems(List<TabDescriptor> songs) {
        List<CanPlayTabDbItem> savedData = convertToDbItems(songs);
        boolean allItemSavedSuccessfully = true;
        for (CanPlayTabDbItem data : savedData) {
            if(!createOrUpdateData(data)) {
                allItemSavedSuccessfully = false;
            }
        }
        return allItemSavedSuccessfully;
    }

    /**
     * Returns true only if the row with this id was deleted; a missing id gives false without an
     * error.
     */
    public boolean removeItem(long id) {
        boolean isAllItemsRemovedSuccessfully = true;
        try {
            DeleteBuilder<CanPlayTabDbItem, Long> deleteBuilder = deleteBuilder();
            Where<CanPlayTabDbItem, Long> deleteWhere = deleteBuilder.where();
            deleteWhere.idEq(id);
            int deletedRowsCount =  deleteBuilder.delete();
            if(deletedRowsCount <= 0) {
                isAllItemsRemovedSuccessfully = false;
            } else {
                HelperFactory.getHelper().setTableUpdated(CanPlayTabsDAO.class);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            isAllItemsRemovedSuccessfully = false;
        }
        return isAllItemsRemovedSuccessfully;
    }

    /**
     * Runs one delete with id IN the collected ids. It returns true if at least one row went, so a
     * partial delete also counts as success: three songs with only one stored still gives true.
     */
    public boolean removeItems(List<TabDescriptor> songs) {
        boolean isAllItemsRemovedSuccessfully = true;
        try {
            DeleteBuilder<CanPlayTabDbItem, Long> deleteBuilder = deleteBuilder();
            Where<CanPlayTabDbItem, Long> deleteWhere = deleteBuilder.where();
            List<Long> collectedItemIds = new ArrayList<>();
            for (TabDescriptor item : songs) {
                collectedItemIds.add(item.id);
            }
            deleteWhere.in("id", collectedItemIds);
            int deletedRowsCount = deleteBuilder.delete();
            if(deletedRowsCount <= 0) {
                isAllItemsRemovedSuccessfully = false;
            } else {
                HelperFactory.getHelper().setTableUpdated(CanPlayTabsDAO.class);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            isAllItemsRemovedSuccessfully = false;
        }

        return isAllItemsRemovedSuccessfully;
    }

    /**
     * Clears every row, including those awaiting upload or server deletion. The table is reported
     * updated only if clearing succeeded.
     */
    public boolean removeAll() {
        boolean isAllItemsRemovedSuccessfully = true;

        try {
            TableUtils.clearTable(getConnectionSource(), CanPlayTabDbItem.class);
            HelperFactory.getHelper().setTableUpdated(CanPlayTabsDAO.class);
        } catch (SQLException e) {
            e.printStackTrace();
            isAllItemsRemovedSuccessfully = false;
        }

        return isAllItemsRemovedSuccessfully;
    }

    /**
     * Returns true only when a row changed; only inserts are reported through setTableUpdated,
     * updates are not.
     */
    private boolean createOrUpdateData(CanPlayTabDbItem data) {
        try {
            Dao.CreateOrUpdateStatus status = createOrUpdate(data);
            if(status != null && status.getNumLinesChanged() > 0) {
                if (status.isCreated()) {
                    HelperFactory.getHelper().setTableUpdated(CanPlayTabsDAO.class);
                }
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
}
