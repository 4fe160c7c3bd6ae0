/*
 * Stores favorite tabs as FavoriteTabDbItem rows with Long ids and hands them to callers as
 * TabDescriptor lists. Each read runs an ORMLite query in a private helper that returns the rows,
 * or an empty list when the query yields null or throws; a public method then copies the rows into
 * a TabDescriptor list. Writes turn each descriptor into a row with FavoriteTabDbItem.fromSuper
 * and go through createOrUpdateData. Row creation and the removeItem, removeItems and removeAll
 * deletes report the change through setTableUpdated on the HelperFactory helper, keyed by this
 * DAO's class. Every SQLException is printed and swallowed, so failures show up as false, null or
 * empty results.
 */
package com.raldara.database.ormlite.dao;

import android.support.annotation.NonNull;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.FavoriteTabDbItem;
import com.raldara.entity.entities.TabDescriptor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses the inherited BaseDaoImpl query and delete builders, so ORMLite maps the string column
 * names used below ("id", "artist", "date") onto FavoriteTabDbItem fields.
 */
public class FavoriteTabsDAO extends BaseDaoImpl<FavoriteTabDbItem, Long>
{
    /**************************************************
     * Create / Init
     **************************************************/

    public FavoriteTabsDAO(ConnectionSource connectionSource, Class<FavoriteTabDbItem> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }


    /**************************************************
     * Static
     **************************************************/

    private static List<TabDescriptor> convertToDescriptors(List<FavoriteTabDbItem> dbItems) {
        // The new list holds the same row objects, typed as TabDescriptor, in query order; an
        // empty input gives an empty list.
        List<TabDescriptor> descriptors = new ArrayList<TabDescriptor>();
        descriptors.addAll(dbItems);
        return descriptors;
    }

    private static List<FavoriteTabDbItem> convertToDbItems(List<TabDescriptor> descriptors) {
        List<FavoriteTabDbItem> dbItems = new ArrayList<FavoriteTabDbItem>();
        for (TabDescriptor descriptor : descriptors) {
            // Each descriptor becomes a separate row object, and input order is kept, so addItems
            // writes them in the caller's order.
            dbItems.add(FavoriteTabDbItem.fromSuper(descriptor));
        }
        return dbItems;
    }


    /**************************************************
     * Privates
     **************************************************/

    private List<FavoriteTabDbItem> getAllFavoritesDbItems() {
        try {
            QueryBuilder<FavoriteTabDbItem, Long> queryBuilder = queryBuilder();
            PreparedQuery<FavoriteTabDbItem> preparedQuery = queryBuilder.prepare();
            List<FavoriteTabDbItem> favoriteDbItems = query(preparedQuery);

            // On a null result or an exception, control falls through to a new empty list, so the
            // public getters never return null.
            if (favoriteDbItems != null) {
                return favoriteDbItems;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<FavoriteTabDbItem>();
    }

    private List<FavoriteTabDbItem> getFavoritesDbItemsByArtist(String artistName) {
        try {
            QueryBuilder<FavoriteTabDbItem, Long> queryBuilder = queryBuilder();
            // Exact equality on the "artist" column, so "Muse" and "muse" count as different
            // artists unless the database compares without case.
            queryBuilder.where().eq("artist", artistName);
            PreparedQuery<FavoriteTabDbItem> preparedQuery = queryBuilder.prepare();
            List<FavoriteTabDbItem> favoriteDbItems = query(preparedQuery);

            if (favoriteDbItems != null) {
                return favoriteDbItems;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<FavoriteTabDbItem>();
    }


    /**************************************************
     * Public Methods
     **************************************************/

    public List<TabDescriptor> getFavoritesByArtist(String artistName) {
        return convertToDescriptors(getFavoritesDbItemsByArtist(artistName));
    }

    public List<TabDescriptor> getFavorites() {
        return convertToDescriptors(getAllFavoritesDbItems());
    }

    /**
     * Unlike the other delete methods, this does not call setTableUpdated, so nothing is signalled
     * after the bulk delete.
     */
    public void removeFavoriteNotInIds(@NonNull List<Long> ids) {
        try {
            DeleteBuilder<FavoriteTabDbItem, Long> db = deleteBuilder();
            // Deletes every row whose id is absent from ids; for ids [3, 7], rows 3 and 7 stay and
            // all others go.
            db.where().notIn("id", ids);
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<TabDescriptor> getLastFavorites(long max) {
        return convertToDescriptors(getLastFavoriteDbItems(max));
    }

    private List<FavoriteTabDbItem> getLastFavoriteDbItems(long max) {
        try {
            QueryBuilder<FavoriteTabDbItem, Long> queryBuilder = queryBuilder();
            // Sorts by "date" descending, so the newest rows come first, and keeps at most max of
            // them; with 12 rows and max 5, the 5 most recent are returned.
            queryBuilder.orderBy("date", false).limit(max);
            PreparedQuery<FavoriteTabDbItem> preparedQuery = queryBuilder.prepare();
            List<FavoriteTabDbItem> favoriteInfos = query(preparedQuery);

            if (favoriteInfos != null) {
                return favoriteInfos;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<FavoriteTabDbItem>();
    }

    public int getCount() {
        // Loads and converts every row just to take the list size; a failed query gives 0.
        return getFavorites().size();
    }

    public boolean hasFavoriteWithId(long tabId) {
        try {
            QueryBuilder<FavoriteTabDbItem, Long> queryBuilder = queryBuilder();
            Where<FavoriteTabDbItem, Long> where = queryBuilder.where();
            where.eq("id", tabId);
            // Only the id column is fetched, because the check only needs to know whether a row
            // exists.
            queryBuilder.selectColumns("id");
            PreparedQuery<FavoriteTabDbItem> preparedQuery = queryBuilder.prepare();

            // Any row returned means the id exists; no row gives false, and so does an exception.
            return (queryForFirst(preparedQuery) != null);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    public TabDescriptor getFavoriteById(long tabId) {
        try {
            QueryBuilder<FavoriteTabDbItem, Long> queryBuilder = queryBuilder();
            Where<FavoriteTabDbItem, Long> where = queryBuilder.where();
            where.eq("id", tabId);
            PreparedQuery<FavoriteTabDbItem> preparedQuery = queryBuilder.prepare();

            // Returns the row typed as TabDescriptor, or null when no row has that id.
            return queryForFirst(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public boolean addItem(TabDescriptor tabDescriptor) {
        // True when the row was inserted or updated with at least one changed line.
        return createOrUpdateData(FavoriteTabDbItem.fromSuper(tabDescriptor));
    }

    public boolean addItems(List<TabDescriptor> tabDescriptors) {
        List<FavoriteTabDbItem> tabDbItems = convertToDbItems(tabDescriptors);
        boolean allAdded = true;

        // Every item is attempted even after one fails; the result is false if any write failed
        // and true for an empty list.
        for (FavoriteTabDbItem dbItem : tabDbItems) {
            if (!createOrUpdateData(dbItem)) {
                allAdded = false;
            }
        }

        return allAdded;
    }

    public boolean removeItem(long tabId) {
        try {
            DeleteBuilder<FavoriteTabDbItem, Long> deleteBuilder = deleteBuilder();
            Where<FavoriteTabDbItem, Long> items = deleteBuilder.where();
            // Matches on the entity's declared id field, not on a column name written out here.
            items.idEq(tabId);

            // The change is signalled and true returned only when a row was actually deleted; an
            // unknown id gives false.
            if (deleteBuilder.delete() > 0) {
                HelperFactory.getHelper().setTableUpdated(FavoriteTabsDAO.class);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean removeItems(List<TabDescriptor> tabDescriptors) {
        try {
            DeleteBuilder<FavoriteTabDbItem, Long> deleteBuilder = deleteBuilder();
            Where<FavoriteTabDbItem, Long> items = deleteBuilder.where();
            List<Long> ids = new ArrayList<Long>();

            for (TabDescriptor tabDescriptor : tabDescriptors) {
                ids.add(tabDescriptor.id);
            }

            // Deletes every matching id in one statement, so the result is true if at least one
            // descriptor's row existed, even when others did not.
            items.in("id", ids);

            if (deleteBuilder.delete() > 0) {
                HelperFactory.getHelper().setTableUpdated(FavoriteTabsDAO.class);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean removeAll() {
        try {
            // Empties the whole table and reports success even when it held no rows.
            TableUtils.clearTable(getConnectionSource(), FavoriteTabDbItem.class);
            HelperFactory.getHelper().setTableUpdated(FavoriteTabsDAO.class);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean createOrUpdateData(FavoriteTabDbItem dataForAdd) {
        try {
            Dao.CreateOrUpdateStatus status = createOrUpdate(dataForAdd);

            // A null status or zero changed lines counts as failure, so a write that touches
            // nothing returns false.
            if ((status != null) && (status.getNumLinesChanged() > 0)) {
                // Only a new row triggers the signal; re-adding an existing id updates it and
                // returns true with no notification.
                if (status.isCreated()) {
                    HelperFactory.getHelper().setTableUpdated(FavoriteTabsDAO.class);
                }

                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }
}
