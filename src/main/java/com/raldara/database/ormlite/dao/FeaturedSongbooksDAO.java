/*
 * Stores FeaturedSongbook rows with Long ids through ORMLite, with lookup by id, single and bulk
 * upsert, delete by id and table clearing. Each successful upsert and each clear reports the
 * change through setTableUpdated, keyed by this DAO's class; delete by id does not. SQLExceptions
 * are printed and swallowed, so callers get null or false instead.
 */
package com.raldara.database.ormlite.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.entities.FeaturedSongbook;

import java.sql.SQLException;
import java.util.List;

public class FeaturedSongbooksDAO extends BaseDaoImpl<FeaturedSongbook, Long> {

    public FeaturedSongbooksDAO(ConnectionSource connectionSource, Class<FeaturedSongbook> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }


    /**************************************************
     * Public methods
     **************************************************/

    public FeaturedSongbook getById(long id) {
        FeaturedSongbook songbook;

        try {
            // Null comes back both when no row has the id and when the query throws.
            songbook = queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            songbook = null;
        }

        return songbook;
    }

    public boolean addItem(FeaturedSongbook songbook) {
        return createOrUpdateData(songbook);
    }

    /**
     * Results of each upsert are ignored, so callers cannot tell which items failed; each one is
     * still attempted.
     */
    public void addAll(List<FeaturedSongbook> items) {
        for (FeaturedSongbook item : items) {
            createOrUpdateData(item);
        }
    }

    public void delete(long id) {
        try {
            // No setTableUpdated call follows, unlike removeAll and the upserts.
            deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean removeAll() {
        try {
            TableUtils.clearTable(getConnectionSource(), FeaturedSongbook.class);
            HelperFactory.getHelper().setTableUpdated(FeaturedSongbooksDAO.class);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }



    /**************************************************
     * Private methods
     **************************************************/

    private boolean createOrUpdateData(FeaturedSongbook dataForAdd) {
        try {
            Dao.CreateOrUpdateStatus status = createOrUpdate(dataForAdd);

            // Both inserts and updates trigger the signal, as long as at least one line changed.
            if ((status != null) && (status.getNumLinesChanged() > 0)) {
                HelperFactory.getHelper().setTableUpdated(FeaturedSongbooksDAO.class);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }
}
