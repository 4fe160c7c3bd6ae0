/*
 * Stores personal tabs as PersonalTabDbItem rows and hands them out as TabDescriptor lists. Items
 * are converted with fromSuper on the way in and copied into a wider list on the way out. Public
 * getters wrap private query helpers that return an empty list rather than null; single-row
 * lookups return null. Writes and deletes that change rows call
 * setTableUpdated(PersonalTabsDAO.class). Outside the constructor, SQLException is caught and
 * printed, not thrown.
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
import com.raldara.entity.PersonalTabDbItem;
import com.raldara.entity.entities.TabDescriptor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PersonalTabsDAO extends BaseDaoImpl<PersonalTabDbItem, Long> {

    public PersonalTabsDAO(ConnectionSource connectionSource, Class<PersonalTabDbItem> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Copies the same item objects into a List<TabDescriptor>, because a List<PersonalTabDbItem>
     * cannot be returned as that type directly; no fields are converted.
     */
    private static List<TabDescriptor> convertToDescriptors(List<PersonalTabDbItem> list) {
        List<TabDescriptor> result = new ArrayList<>();
        result.addAll(list);
        return result;
    }

    /**
     * Builds a new PersonalTabDbItem from each descriptor with fromSuper, in input order.
     */
    private static List<PersonalTabDbItem> convertToDbItems(List<TabDescriptor> list) {
        List<PersonalTabDbItem> result = new ArrayList<>();

        for (TabDescriptor item : list) {
            result.add(PersonalTabDbItem.fromSuper(item));
        }

        return result;
    }

    /**
     * The query has no where clause, so every row is returned; the result is an empty list on null
     * or error.
     */
    private List<PersonalTabDbItem> getAllPersonalDbItems() {
        List<PersonalTabDbItem> result = null;

        try {
            QueryBuilder<PersonalTabDbItem, Long> qb = queryBuilder();

            PreparedQuery<PersonalTabDbItem> pq = qb.prepare();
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
     * Compares the artist column with eq; no match gives an empty list.
     */
    private List<PersonalTabDbItem> getPersonalDbItemsByArtist(String artist) {
        try {
            QueryBuilder<PersonalTabDbItem, Long> qb = queryBuilder();

            Where<PersonalTabDbItem, Long> where = qb.where();
            where.eq("artist", artist);
            PreparedQuery<PersonalTabDbItem> pq = qb.prepare();
            List<PersonalTabDbItem> result = query(pq);

            if (result != null) {
                return result;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    public List<TabDescriptor> getPersonalByArtist(String artist) {
        return convertToDescriptors(getPersonalDbItemsByArtist(artist));
    }

    public List<TabDescriptor> getPersonal() {
        return convertToDescriptors(getAllPersonalDbItems());
    }

    public List<TabDescriptor> getLastPersonal(long numToGet) {
        return convertToDescriptors(getLastPersonalDbItems(numToGet));
    }

    /**
     * Orders by date descending and caps the result at numToGet rows, so getLastPersonal(3) yields
     * the three tabs with the newest date. Items saved through addItem with a date of 0 get the
     * current time, so they sort as recently added.
     */
    private List<PersonalTabDbItem> getLastPersonalDbItems(long numToGet) {
        List<PersonalTabDbItem> result = null;
        try {
            QueryBuilder<PersonalTabDbItem, Long> qb = queryBuilder();
            PreparedQuery<PersonalTabDbItem> pq = qb.orderBy("date", false).limit(numToGet).prepare();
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
     * Loads and converts every row only to take the list size; an error yields 0 because the
     * helper then returns an empty list.
     */
    public int getCount() {
        return getPersonal().size();
    }

    /**
     * Returns the stored row typed as TabDescriptor, or null when it is absent or the query fails.
     */
    public TabDescriptor getPersonalById(long id) {
        TabDescriptor result = null;

        try {
            QueryBuilder<PersonalTabDbItem, Long> qb = queryBuilder();

            Where<PersonalTabDbItem, Long> where = qb.where();

            where.eq("id", id);

            PreparedQuery<PersonalTabDbItem> pq = qb.prepare();

            result = queryForFirst(pq);

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean addItem(TabDescriptor item) {
        // Changes the caller's descriptor: a date of 0 is replaced with System.currentTimeMillis()
        // before conversion, and any other date is kept. addItems has no such step.
        item.date = item.date == 0 ? System.currentTimeMillis() : item.date;
        return createOrUpdateData(PersonalTabDbItem.fromSuper(item));
    }

    /**
     * Tries every item even after a failure and returns false if any single write returned false.
     * createOrUpdateData returns false for updates, so a batch of three where one already exists
     * returns false although all three are written.
     */
    public boolean addItems(List<TabDescriptor> items) {
        List<PersonalTabDbItem> data = convertToDbItems(items);
        boolean allAdded = true;
        for (PersonalTabDbItem item : data) {
            if (!createOrUpdateData(item)) {
                allAdded = false;
            }
        }

        return allAdded;
    }

    public boolean removeItem(long id) {
        try {

            DeleteBuilder<PersonalTabDbItem, Long> deleteBuilder = deleteBuilder();

            Where<PersonalTabDbItem, Long> where = deleteBuilder.where();

            where.idEq(id);

            int numberOfRowsDeleted = deleteBuilder.delete();
            if (numberOfRowsDeleted > 0) {
                HelperFactory.getHelper().setTableUpdated(PersonalTabsDAO.class);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Deletes all given ids in one IN statement and returns true if at least one row was removed.
     * Passing ids 1, 2 and 3 when only 2 exists still returns true.
     */
    public boolean removeItems(List<TabDescriptor> descriptors) {
        try {

            DeleteBuilder<PersonalTabDbItem, Long> deleteBuilder = deleteBuilder();

            Where<PersonalTabDbItem, Long> where = deleteBuilder.where();
            List<Long> idsForDelete = new ArrayList<>();

            for (TabDescriptor d : descriptors) {
                idsForDelete.add(d.id);
            }

            where.in("id", idsForDelete);

            int numberOfRowsDeleted = deleteBuilder.delete();
            if (numberOfRowsDeleted > 0) {
                HelperFactory.getHelper().setTableUpdated(PersonalTabsDAO.class);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Clears the table and signals the change no matter how many rows existed.
     */
    public boolean removeAll() {
        try {
            TableUtils.clearTable(getConnectionSource(), PersonalTabDbItem.class);
            HelperFactory.getHelper().setTableUpdated(PersonalTabsDAO.class);

            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    // Reports success only when a new row was created, not when an existing one was updated
    private boolean createOrUpdateData(PersonalTabDbItem data) {
        try {
            CreateOrUpdateStatus result = createOrUpdate(data);
            if (result != null && result.getNumLinesChanged() > 0) {
                HelperFactory.getHelper().setTableUpdated(PersonalTabsDAO.class);
                if (result.isCreated()) {
                    return true;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }
}
