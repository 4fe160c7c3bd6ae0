/*
 * Keeps UgService records keyed by a String id. Each read first calls clearExpired. It deletes
 * rows whose lifetime is 0 and whose dateAccess is at or before the current time from
 * AppUtils.getUgServerCalendar. This purges those rows before results are built. Deletes and
 * writes that change rows tell the HelperFactory helper that the UgService table was updated.
 * Failures are printed and turned into false or an empty list.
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
import com.raldara.billing.UgService;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.utils.AppUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UgServiceDAO extends BaseDaoImpl<UgService, String> {

    public UgServiceDAO(ConnectionSource connectionSource, Class<UgService> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Returns every service with a matching product_id, or an empty list when none match or the
     * query fails.
     */
    public List<UgService> getByProductId(String productId) {
        clearExpired();

        List<UgService> result;

        try {
            QueryBuilder<UgService, String> queryBuilder = queryBuilder();

            Where where = queryBuilder.where();
            where.eq("product_id", productId);

            PreparedQuery<UgService> preparedQuery = queryBuilder.prepare();

            result = query(preparedQuery);
            if (null != result) return result;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        result = new ArrayList<>();

        return result;
    }

    public List<UgService> getByServiceName(String serviceName) {
        clearExpired();

        List<UgService> result;

        try {
            QueryBuilder<UgService, String> queryBuilder = queryBuilder();

            Where where = queryBuilder.where();
            where.eq("service_name", serviceName);

            PreparedQuery<UgService> preparedQuery = queryBuilder.prepare();

            result = query(preparedQuery);
            if (null != result) return result;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        result = new ArrayList<>();

        return result;
    }

    public List<UgService> getAll() {
        clearExpired();

        List<UgService> result;

        try {
            result = queryForAll();
            if (null != result) return result;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        result = new ArrayList<>();

        return result;
    }

    /**
     * Runs at the start of each of the three reads, so a read can delete rows and signal a table
     * update. Rows with a nonzero lifetime are kept whatever their dateAccess.
     */
    private void clearExpired() {
        try {
            DeleteBuilder<UgService, String> dq = deleteBuilder();
            Where where = dq.where();
            where.le("dateAccess", AppUtils.getUgServerCalendar().getTimeInMillis()).and().eq("lifetime", 0);
            int count = dq.delete();

            if (count > 0) HelperFactory.getHelper().setTableUpdated(UgService.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean addItem(UgService item) {
        return createOrUpdateData(item);
    }

    /**
     * Deletes by primary key; returns true only when a row was removed, and only then is the
     * update signalled.
     */
    public boolean removeItem(String item) {
        try {
            DeleteBuilder<UgService, String> dq = deleteBuilder();
            Where where = dq.where();
            where.idEq(item);
            int count = dq.delete();
            if (count > 0) {
                HelperFactory.getHelper().setTableUpdated(UgService.class);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean removeAll() {
        boolean result = false;
        try {
            TableUtils.clearTable(getConnectionSource(), UgService.class);
            HelperFactory.getHelper().setTableUpdated(UgService.class);
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * createOrUpdate inserts or replaces by id; returns true and signals an update only when the
     * status reports changed rows.
     */
    private boolean createOrUpdateData(UgService data) {
        try {
            Dao.CreateOrUpdateStatus result;
            result = createOrUpdate(data);

            if (result != null && result.getNumLinesChanged() > 0) {
                HelperFactory.getHelper().setTableUpdated(UgService.class);

                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }
}
