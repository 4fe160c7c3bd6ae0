/*
 * Stores SkuDetails rows keyed by a String id and lets callers look them up by product_id or list
 * them all. Every successful write or delete, and every table clear, calls setTableUpdated on the
 * helper from HelperFactory with SkuDetails.class. Failed changes and changes that alter no line
 * skip that call. SQLExceptions are printed and turned into null, an empty list or false.
 */
package com.raldara.database.ormlite.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.raldara.billing.SkuDetails;
import com.raldara.database.ormlite.HelperFactory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SkuDetailsDAO extends BaseDaoImpl<SkuDetails, String> {

    public SkuDetailsDAO(ConnectionSource connectionSource, Class<SkuDetails> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Returns the first row whose product_id matches, or null when none matches or the query
     * fails; if several rows share a product_id, the database decides which one comes first.
     */
    public SkuDetails getByProductId(String productId) {
        SkuDetails item;
        try {
            QueryBuilder<SkuDetails, String> queryBuilder = queryBuilder();
            queryBuilder.where().eq("product_id", productId);
            PreparedQuery<SkuDetails> preparedQuery = queryBuilder.prepare();
            item = queryForFirst(preparedQuery);
            return item;
        } catch (SQLException e) {
            e.printStackTrace();
            item = null;
        }
        return item;
    }

    public List<SkuDetails> getAll() {
        List<SkuDetails> items;
        try {
            items = queryForAll();
            if (items != null) {
                return items;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public boolean addItem(SkuDetails item) {
        return createOrUpdateData(item);
    }

    /**
     * Deletes by the String primary key; setTableUpdated runs only when a row was actually
     * removed.
     */
    public boolean removeItem(String sku) {
        try {
            DeleteBuilder<SkuDetails, String> deleteBuilder = deleteBuilder();
            deleteBuilder.where().idEq(sku);
            if (deleteBuilder.delete() > 0) {
                HelperFactory.getHelper().setTableUpdated(SkuDetails.class);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean removeAll() {
        boolean done;
        try {
            TableUtils.clearTable(getConnectionSource(), SkuDetails.class);
            HelperFactory.getHelper().setTableUpdated(SkuDetails.class);
            done = true;
        } catch (SQLException e) {
            e.printStackTrace();
            done = false;
        }
        return done;
    }

    /**
     * Counts both a new row and an update of an existing one as success, as long as at least one
     * line changed.
     */
    private boolean createOrUpdateData(SkuDetails skuDetails) {
        try {
            Dao.CreateOrUpdateStatus status = createOrUpdate(skuDetails);
            if (status != null && status.getNumLinesChanged() > 0) {
                HelperFactory.getHelper().setTableUpdated(SkuDetails.class);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
}
