/*
 * Caches CoverDbItem rows under a String primary key and finds them by a name column made of the
 * lowercased artist, " - ", and the lowercased song name. Two lookups build that name themselves
 * and one takes it ready-made; all return the first match or null. Each save that changes a row,
 * and each table clear, is passed to setTableUpdated with the CoverDbItem class. SQL errors are
 * printed and turned into null, an empty list or false.
 */
package com.raldara.database.ormlite.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.CoverDbItem;
import com.raldara.entity.entities.TabDescriptor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CoversDAO extends BaseDaoImpl<CoverDbItem, String> {

    public CoversDAO(ConnectionSource connectionSource, Class<CoverDbItem> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Artist "Foo Band" and name "Bar" give "foo band - bar". toLowerCase uses the default locale,
     * and a null artist or name throws before any query.
     */
    public CoverDbItem getByDescriptor(TabDescriptor tabDescriptor) {
        String name = (tabDescriptor.artist.toLowerCase() + " - " + tabDescriptor.name.toLowerCase());

        CoverDbItem coverDbItem = null;

        try {
            QueryBuilder<CoverDbItem, String> queryBuilder = queryBuilder();
            queryBuilder.where().eq("name", name);
            PreparedQuery<CoverDbItem> preparedQuery = queryBuilder.prepare();
            coverDbItem = queryForFirst(preparedQuery);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return coverDbItem;
    }

    /**
     * Compares the argument as given, with no lowercasing, so a mixed-case name will not match a
     * key built by the other two lookups.
     */
    public CoverDbItem getByName(String name) {
        CoverDbItem coverDbItem = null;

        try {
            QueryBuilder<CoverDbItem, String> queryBuilder = queryBuilder();
            queryBuilder.where().eq("name", name);
            PreparedQuery<CoverDbItem> preparedQuery = queryBuilder.prepare();
            coverDbItem = queryForFirst(preparedQuery);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return coverDbItem;
    }

    /**
     * Same name rule as getByDescriptor, built from separate strings; a null artist or songName
     * throws.
     */
    public CoverDbItem getByName(String artist, String songName) {
        CoverDbItem coverDbItem = null;
        String name = artist.toLowerCase() + " - " + songName.toLowerCase();

        try {
            QueryBuilder<CoverDbItem, String> queryBuilder = queryBuilder();
            queryBuilder.where().eq("name", name);
            PreparedQuery<CoverDbItem> preparedQuery = queryBuilder.prepare();
            coverDbItem = queryForFirst(preparedQuery);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return coverDbItem;
    }

    /**
     * Returns all rows in no set order; an empty list on error.
     */
    public List<CoverDbItem> getAll() {
        List<CoverDbItem> items;

        try {
            items = queryForAll();
            if(items != null) {
                return items;
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    public boolean addItem(CoverDbItem item) {
        return createOrUpdateData(item);
    }

    /**
     * Clears the table and reports it only if clearing succeeded; returns false when it threw.
     */
    public boolean removeAll() {
        boolean isAllItemsRemovedSuccessfully = true;

        try {
            TableUtils.clearTable(getConnectionSource(), CoverDbItem.class);
            HelperFactory.getHelper().setTableUpdated(CoverDbItem.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            isAllItemsRemovedSuccessfully = false;
        }

        return isAllItemsRemovedSuccessfully;
    }

    /**
     * Any changed row, insert or update, is reported. Returns false when nothing changed or the
     * save threw.
     */
    private boolean createOrUpdateData(CoverDbItem data) {
        try {
            Dao.CreateOrUpdateStatus status = createOrUpdate(data);
            if(status != null && status.getNumLinesChanged() > 0) {

                HelperFactory.getHelper().setTableUpdated(CoverDbItem.class);

                return true;
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

}
