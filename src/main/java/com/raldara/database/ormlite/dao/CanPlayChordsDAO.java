/*
 * Stores the chords the user can play and tracks their sync with a server through two flags:
 * sent_to_server marks rows still to upload and need_to_delete marks rows awaiting deletion on the
 * server. Queries split rows by those flags, and markSent records the server's ids after an
 * upload. Every write goes through createOrUpdateData or a delete, and these report changes to the
 * helper read from HelperFactory, so setHelper must have run before any write. SQL errors are
 * printed and turned into empty lists or false, not thrown.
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
import com.raldara.entity.CanPlayChordDbItem;
import com.raldara.entity.entities.Chord;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CanPlayChordsDAO extends BaseDaoImpl<CanPlayChordDbItem, Long>{

    public CanPlayChordsDAO(ConnectionSource connectionSource, Class<CanPlayChordDbItem> dataClass) throws java.sql.SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Returns rows not marked for deletion. A SQL error or a null result yields a fresh empty
     * list, so callers never get null.
     */
    public List<CanPlayChordDbItem> getAllCanPlayChordsDbItems() {
        List<CanPlayChordDbItem> items;

        try {
            QueryBuilder<CanPlayChordDbItem, Long> queryBuilder = queryBuilder();
            Where<CanPlayChordDbItem, Long> where = queryBuilder.where();
            where.eq("need_to_delete", false);
            PreparedQuery<CanPlayChordDbItem> preparedQuery = queryBuilder.prepare();
            items = query(preparedQuery);
            if(items != null) {
                return items;
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    public boolean addItem(CanPlayChordDbItem item) {
        return createOrUpdateData(item);
    }

    /**
     * Marks each sent row that the server's list holds as sent, with the server's id, under its
     * own local id; other rows, such as pending deletes or chords added meanwhile, stay as they are.
     */
    public void markSent(List<CanPlayChordDbItem> sentChords, List<CanPlayChordDbItem> serverChords) {
        // Nested scan over both lists: a sent row that matches two server rows is saved twice, and
        // the last match's serverId wins.
        for (CanPlayChordDbItem chordSent : sentChords) {
            for (CanPlayChordDbItem serverChord : serverChords) {
                if (serverChord.equalsToChord(new Chord(chordSent.name), chordSent.instrument, chordSent.tuning)) {
                    chordSent.serverId = serverChord.serverId;
                    chordSent.sentToServer = true;
                    addItem(chordSent);
                }
            }
        }
    }

    /**
     * Saves every item even after a failure. The result is false if any save changed no row or
     * threw, and true for an empty list.
     */
    public boolean addItems(List<CanPlayChordDbItem> items) {
        boolean allItemSavedSuccessfully = true;
        for (CanPlayChordDbItem item : items) {
            if(!createOrUpdateData(item)) {
                allItemSavedSuccessfully = false;
            }
        }
        return allItemSavedSuccessfully;
    }

    /**
     * Returns rows flagged need_to_delete, whether or not they were ever sent; an empty list on
     * error.
     */
    public List<CanPlayChordDbItem> getNotSentDeleteChords() {
        List<CanPlayChordDbItem> items;

        try {
            QueryBuilder<CanPlayChordDbItem, Long> queryBuilder = queryBuilder();
            Where<CanPlayChordDbItem, Long> where = queryBuilder.where();
            where.eq("need_to_delete", true);
            PreparedQuery<CanPlayChordDbItem> preparedQuery = queryBuilder.prepare();
            items = query(preparedQuery);
            if(items != null) {
                return items;
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * Only sent_to_server is tested, so rows that are also flagged for deletion are included; an
     * empty list on error.
     */
    public List<CanPlayChordDbItem> getNotSentAddChords() {
        List<CanPlayChordDbItem> items;

        try {
            QueryBuilder<CanPlayChordDbItem, Long> queryBuilder = queryBuilder();
            Where<CanPlayChordDbItem, Long> where = queryBuilder.where();
            where.eq("sent_to_server", false);
            PreparedQuery<CanPlayChordDbItem> preparedQuery = queryBuilder.prepare();
            items = query(preparedQuery);
            if(items != null) {
                return items;
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * idEq matches the table's id field, so the argument is compared with that column. Returns
     * true only when a row was removed, and only then is the table reported updated.
     */
    public boolean removeItem(long idServer) {
        try {
            DeleteBuilder<CanPlayChordDbItem, Long> deleteBuilder = deleteBuilder();
            Where<CanPlayChordDbItem, Long> deleteWhere = deleteBuilder.where();
            deleteWhere.idEq(idServer);
            if(deleteBuilder.delete() > 0) {
                HelperFactory.getHelper().setTableUpdated(CanPlayChordsDAO.class);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Empties the whole table, including unsent rows and pending deletes, so their sync flags are
     * gone. Returns false only if clearing threw.
     */
    public boolean removeAll() {
        boolean isAllItemsRemovedSuccessfully = true;

        try {
            TableUtils.clearTable(getConnectionSource(), CanPlayChordDbItem.class);
            HelperFactory.getHelper().setTableUpdated(CanPlayChordsDAO.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            isAllItemsRemovedSuccessfully = false;
        }

        return isAllItemsRemovedSuccessfully;
    }

    /**
     * Inserts or updates by id and returns true only when at least one row changed.
     * setTableUpdated runs only for inserts, so an update such as one from markSent goes
     * unreported.
     */
    private boolean createOrUpdateData(CanPlayChordDbItem data) {
        try {
            Dao.CreateOrUpdateStatus status = createOrUpdate(data);
            if(status != null && status.getNumLinesChanged() > 0) {

                if (status.isCreated()) {
                    HelperFactory.getHelper().setTableUpdated(CanPlayChordsDAO.class);
                }

                return true;
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

}
