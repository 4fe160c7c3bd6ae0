/*
 * Stores TechniqueDbItem rows and offers a full listing, the rows still flagged as not sent to the
 * server, single and batch insert-or-update, delete by id and a table clear. Deletes and clears
 * call setTableUpdated with TechniquesDAO.class. Writes make that call only when a new row is
 * created, so edits to existing techniques leave the signal untouched. Failures show up as printed
 * stack traces plus an empty list or false.
 */
package com.raldara.database.ormlite.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.TechniqueDbItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TechniquesDAO extends BaseDaoImpl<TechniqueDbItem, Long> {

    public TechniquesDAO(ConnectionSource connectionSource, Class<TechniqueDbItem> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<TechniqueDbItem> getAllTechniquesItems() {
        List<TechniqueDbItem> techItems;
        try {
            QueryBuilder<TechniqueDbItem, Long> queryBuilder = queryBuilder();
            PreparedQuery<TechniqueDbItem> preparedQuery = queryBuilder.prepare();
            techItems = query(preparedQuery);
            if (techItems != null) {
                return techItems;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Returns rows whose sent_to_server is false; an empty list means either nothing is pending or
     * the query failed.
     */
    public List<TechniqueDbItem> getNotSentTechs() {
        List<TechniqueDbItem> techItems;
        try {
            QueryBuilder<TechniqueDbItem, Long> queryBuilder = queryBuilder();
            queryBuilder.where().eq("sent_to_server", false);
            PreparedQuery<TechniqueDbItem> preparedQuery = queryBuilder.prepare();
            techItems = query(preparedQuery);
            if (techItems != null) {
                return techItems;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public boolean addItem(TechniqueDbItem item) {
        return createOrUpdateData(item);
    }

    /**
     * Keeps going after a failed item and reports false if any item failed; an empty list yields
     * true.
     */
    public boolean addItems(List<TechniqueDbItem> techItems) {
        boolean done = true;
        for (TechniqueDbItem item : techItems) {
            if (!createOrUpdateData(item)) {
                done = false;
            }
        }
        return done;
    }

    public boolean removeItem(long id) {
        try {
            DeleteBuilder<TechniqueDbItem, Long> deleteBuilder = deleteBuilder();
            deleteBuilder.where().idEq(id);
            if (deleteBuilder.delete() > 0) {
                HelperFactory.getHelper().setTableUpdated(TechniquesDAO.class);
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
            TableUtils.clearTable(getConnectionSource(), TechniqueDbItem.class);
            HelperFactory.getHelper().setTableUpdated(TechniquesDAO.class);
            done = true;
        } catch (SQLException e) {
            e.printStackTrace();
            done = false;
        }
        return done;
    }

    /**
     * Both an insert and an update count as success once a line has changed, but only an insert
     * (isCreated true) triggers setTableUpdated; a null status returns false.
     */
    private boolean createOrUpdateData(TechniqueDbItem techniqueDbItem) {
        try {
            Dao.CreateOrUpdateStatus status = createOrUpdate(techniqueDbItem);
            if (status != null && status.getNumLinesChanged() > 0) {
                if (status.isCreated()) {
                    HelperFactory.getHelper().setTableUpdated(TechniquesDAO.class);
                }
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
}
