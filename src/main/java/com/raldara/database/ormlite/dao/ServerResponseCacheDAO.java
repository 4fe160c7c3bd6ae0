/*
 * Caches server responses in a table keyed by request URL. Reads look a response up by URL, and
 * writes insert or replace it through createOrUpdateData. Deletes remove one URL or the whole
 * table and flag the response table updated on the shared helper. Database errors are printed and
 * reported as null or false.
 */
package com.raldara.database.ormlite.dao;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.rest.api.ServerResponse;

import java.sql.SQLException;
import java.util.List;

public class ServerResponseCacheDAO extends BaseDaoImpl<ServerResponse, String> {


    //============================================================================================================
    // Constructor / Lifecycle / etc.
    //============================================================================================================

    public ServerResponseCacheDAO(ConnectionSource connectionSource, Class<ServerResponse> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }


    //============================================================================================================
    // Public API
    //============================================================================================================

    public ServerResponse getFromCache(String url) {
        ServerResponse response = null;
        try {
            // The URL is the primary key. A cache miss and a query error both return null.
            response = queryForId(url);
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return response;
    }

    public boolean addItem(ServerResponse newResponse) {
        // Replaces any cached response that has the same URL.
        return createOrUpdateData(newResponse);
    }

    public boolean addItems(List<ServerResponse> items) {
        boolean allAdded = true;
        for (ServerResponse response : items) {
            // Writes every response even after a failure, and returns false if any write failed or
            // changed nothing.
            boolean oneTabAdded = createOrUpdateData(response);
            if (oneTabAdded == false) {
                allAdded = false;
            }
        }

        return allAdded;
    }

    public boolean removeItem(String url) {
        try {
            DeleteBuilder<ServerResponse, String> deleteBuilder = deleteBuilder();
            Where<ServerResponse, String> where = deleteBuilder.where();
            where.idEq(url);
            // Flags the table only when a row was actually removed, so deleting a URL that isn't
            // cached returns false.
            if (deleteBuilder.delete() > 0) {
                HelperFactory.getHelper().setTableUpdated(ServerResponse.class);
                return true;
            }
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    public boolean removeAll() {
        try {
            // Clears the whole cache and flags it updated.
            TableUtils.clearTable(getConnectionSource(), ServerResponse.class);
            HelperFactory.getHelper().setTableUpdated(ServerResponse.class);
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
    private boolean createOrUpdateData(ServerResponse data) {
        try {
            Dao.CreateOrUpdateStatus status = createOrUpdate(data);
            if (status != null && status.getNumLinesChanged() > 0) {
                // Only new URLs flag the table; refreshing an existing entry returns true without
                // the flag.
                if (status.isCreated()) {
                    HelperFactory.getHelper().setTableUpdated(ServerResponse.class);
                }
                return true;
            }
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }
}
