/*
 * ORMLite DAO for YoutubeVideoItem rows with a String id. addItem inserts or updates a row and,
 * when a row changed, tells the database helper that this table was updated.
 */
package com.raldara.database.ormlite.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.YoutubeVideoItem;

import java.sql.SQLException;

/**
 * The YouTube videos played on tab screens, keyed by the video id.
 */
public class YoutubeTabVideoDAO extends BaseDaoImpl<YoutubeVideoItem, String> {

    public YoutubeTabVideoDAO(ConnectionSource connectionSource, Class<YoutubeVideoItem> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public boolean addItem(YoutubeVideoItem item) {
        try {
            Dao.CreateOrUpdateStatus status = createOrUpdate(item);
            // Returns true only when createOrUpdate reports at least one changed row. An update
            // that changed nothing, or an SQLException (printed and swallowed), yields false and
            // leaves the table unmarked.
            if (status != null && status.getNumLinesChanged() > 0) {
                HelperFactory.getHelper().setTableUpdated(YoutubeTabVideoDAO.class);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
}
