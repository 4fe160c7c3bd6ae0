/*
 * Caches ChordApplicatureDbItem rows and finds them by a combined chord_tuning column. The lookup
 * builds that key from its two arguments, saves go through createOrUpdate, and any change, insert
 * or update, is reported through setTableUpdated on the helper from HelperFactory. SQL errors are
 * printed and become null, an empty list or false.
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
import com.raldara.entity.ChordApplicatureDbItem;

import java.util.ArrayList;
import java.util.List;

public class ChordsApplicaturesDAO extends BaseDaoImpl<ChordApplicatureDbItem, Long>{

    public ChordsApplicaturesDAO(ConnectionSource connectionSource, Class<ChordApplicatureDbItem> dataClass) throws java.sql.SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * The key is chord, an underscore, then tuning: "Am" and "standard" give "Am_standard".
     * Returns the first match, or null if none or on error.
     */
    public ChordApplicatureDbItem getApplicaturesByChordAndTuning(String chord, String tuning) {
        ChordApplicatureDbItem chordApplicatures = null;

        try {
            QueryBuilder<ChordApplicatureDbItem, Long> queryBuilder = queryBuilder();
            Where<ChordApplicatureDbItem, Long> where = queryBuilder.where();
            where.eq("chord_tuning", chord + "_" + tuning);
            PreparedQuery<ChordApplicatureDbItem> preparedQuery = queryBuilder.prepare();
            chordApplicatures = queryForFirst(preparedQuery);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return chordApplicatures;
    }

    public boolean addItem(ChordApplicatureDbItem item) {
        return createOrUpdateData(item);
    }

    /**
     * Returns all rows; an empty list on error.
     */
    public List<ChordApplicatureDbItem> getAllApplicatures() {
        List<ChordApplicatureDbItem> items;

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

    /**
     * Empties the table; returns false only when clearing threw.
     */
    public boolean removeAll() {
        boolean isAllItemsRemovedSuccessfully = true;

        try {
            TableUtils.clearTable(getConnectionSource(), ChordApplicatureDbItem.class);
            HelperFactory.getHelper().setTableUpdated(ChordsApplicaturesDAO.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            isAllItemsRemovedSuccessfully = false;
        }

        return isAllItemsRemovedSuccessfully;
    }

    /**
     * Unlike the can-play DAOs, updates are reported as well as inserts whenever a row changed.
     */
    private boolean createOrUpdateData(ChordApplicatureDbItem data) {
        try {
            Dao.CreateOrUpdateStatus status = createOrUpdate(data);
            if(status != null && status.getNumLinesChanged() > 0) {

                HelperFactory.getHelper().setTableUpdated(ChordsApplicaturesDAO.class);

                return true;
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

}
