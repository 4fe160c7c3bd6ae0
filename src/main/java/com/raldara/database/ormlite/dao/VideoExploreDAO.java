/*
 * Stores VideoExploreItem rows keyed by a Long id, reads all rows or those of one tab, and upserts
 * or deletes by id. An SQLException is printed and turned into an empty list or false. No
 * table-update signal is sent. A write reports success only when it created a new row.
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
import com.raldara.entity.VideoExploreItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class VideoExploreDAO extends BaseDaoImpl<VideoExploreItem, Long> {

    public VideoExploreDAO(ConnectionSource connectionSource, Class<VideoExploreItem> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<VideoExploreItem> getAllVideos() {
        List<VideoExploreItem> result;

        try {
            QueryBuilder<VideoExploreItem, Long> qb = queryBuilder();
            PreparedQuery<VideoExploreItem> query = qb.prepare();

            result = query(query);
            if (null != result) return result;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        result = new ArrayList<>();

        return result;
    }

    /**
     * A tabId of zero or less skips the where clause and returns every row.
     */
    public List<VideoExploreItem> getVideosByTabId(long tabId) {
        List<VideoExploreItem> result;

        try {
            QueryBuilder<VideoExploreItem, Long> qb = queryBuilder();
            if (tabId > 0) {
                Where<VideoExploreItem, Long> where = qb.where();
                where.eq("tabId", tabId);
            }
            PreparedQuery<VideoExploreItem> query = qb.prepare();

            result = query(query);
            if (null != result) return result;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        result = new ArrayList<>();

        return result;
    }

    public boolean addItem(VideoExploreItem item) {
        return createOrUpdateData(item);
    }

    /**
     * Keeps going after a failed item. Returns false if any item was updated rather than created,
     * or failed; empty input gives true.
     */
    public boolean addItems(List<VideoExploreItem> items) {
        boolean result = true;

        for (VideoExploreItem item : items) {
            if (!createOrUpdateData(item)) result = false;
        }

        return result;
    }

    /**
     * Deletes by primary key; returns true only when a row was removed.
     */
    public boolean removeItem(long videoId) {
        try {
            DeleteBuilder<VideoExploreItem, Long> dq = deleteBuilder();
            Where<VideoExploreItem, Long> where = dq.where();
            where.idEq(videoId);
            int count = dq.delete();
            if (count > 0) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns false only when clearTable throws.
     */
    public boolean removeAll() {
        boolean result = false;
        try {
            TableUtils.clearTable(getConnectionSource(), VideoExploreItem.class);
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * An upsert that replaced an existing row still returns false, since isCreated is also
     * required.
     */
    private boolean createOrUpdateData(VideoExploreItem data) {
        try {
            Dao.CreateOrUpdateStatus result;
            result = createOrUpdate(data);

            if (result != null && result.getNumLinesChanged() > 0 && result.isCreated()) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }
}
