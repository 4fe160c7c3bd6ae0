/*
 * Stores VideoMyItem rows keyed by a Long id and selects them by an integer status column and by
 * tabId. Each query builds a where clause and prepares it; on SQLException it prints the trace and
 * returns an empty list. In every method that takes a tabId, a value of zero or less means no tab
 * filter. No method signals the helper, and a write counts as successful only when it created a
 * new row.
 */
package com.raldara.database.ormlite.dao;

import android.support.annotation.Nullable;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.raldara.entity.VideoMyItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class VideoDAO extends BaseDaoImpl<VideoMyItem, Long> {

    public VideoDAO(ConnectionSource connectionSource, Class<VideoMyItem> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * The prepared query has no where clause, so it selects every row.
     */
    public List<VideoMyItem> getAllVideos() {
        List<VideoMyItem> result;

        try {
            QueryBuilder<VideoMyItem, Long> qb = queryBuilder();
            PreparedQuery<VideoMyItem> query = qb.prepare();

            result = query(query);
            if (null != result) return result;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        result = new ArrayList<>();

        return result;
    }

    /**
     * Selects rows whose status is exactly 4.
     */
    public List<VideoMyItem> getNotSentVideos() {
        List<VideoMyItem> result;

        try {
            QueryBuilder<VideoMyItem, Long> qb = queryBuilder();
            Where<VideoMyItem, Long> where = qb.where();
            where.eq("status", 4);
            PreparedQuery<VideoMyItem> query = qb.prepare();

            result = query(query);
            if (null != result) return result;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        result = new ArrayList<>();

        return result;
    }

    /**
     * Selects status exactly 5, optionally limited to one tab. Example: tabId 12 gives status = 5
     * AND tabId = 12, while tabId 0 or -1 gives status = 5 alone.
     */
    public List<VideoMyItem> getUploadedVideos(long tabId) {
        List<VideoMyItem> result;

        try {
            QueryBuilder<VideoMyItem, Long> qb = queryBuilder();
            Where<VideoMyItem, Long> where = qb.where();
            // The where.and(a, b) form joins the two clauses just added to this where object into
            // one AND.
            if (tabId > 0) {
                where.and(
                        where.eq("status", 5),
                        where.eq("tabId", tabId)
                );
            } else {
                where.eq("status", 5);
            }
            PreparedQuery<VideoMyItem> query = qb.prepare();

            result = query(query);
            if (null != result) return result;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        result = new ArrayList<>();

        return result;
    }

    /**
     * Selects status at most 4, so rows with status 4 appear both here and in getNotSentVideos;
     * the tab filter works as in getUploadedVideos.
     */
    public List<VideoMyItem> getNotUploadedVideos(@Nullable long tabId) {
        List<VideoMyItem> result;

        try {
            QueryBuilder<VideoMyItem, Long> qb = queryBuilder();
            Where<VideoMyItem, Long> where = qb.where();
            if (tabId > 0) {
                where.and(
                        where.le("status", 4),
                        where.eq("tabId", tabId)
                );
            } else {
                where.le("status", 4);
            }
            PreparedQuery<VideoMyItem> query = qb.prepare();

            result = query(query);
            if (null != result) return result;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        result = new ArrayList<>();

        return result;
    }

    /**
     * With tabId zero or less, no where clause is added and every video is returned.
     */
    public List<VideoMyItem> getVideosByTabId(long tabId) {
        List<VideoMyItem> result;

        try {
            QueryBuilder<VideoMyItem, Long> qb = queryBuilder();
            if (tabId > 0) {
                Where<VideoMyItem, Long> where = qb.where();
                where.eq("tabId", tabId);
            }
            PreparedQuery<VideoMyItem> query = qb.prepare();

            result = query(query);
            if (null != result) return result;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        result = new ArrayList<>();

        return result;
    }

    public boolean addItem(VideoMyItem item) {
        return createOrUpdateData(item);
    }

    /**
     * Writes every item even after a failure. Returns false if any write did not create a new row,
     * so a list that only updates existing rows gives false; an empty list gives true.
     */
    public boolean addItems(List<VideoMyItem> items) {
        boolean result = true;

        for (VideoMyItem item : items) {
            if (!createOrUpdateData(item)) result = false;
        }

        return result;
    }

    /**
     * Returns true only when a row with this id was deleted.
     */
    public boolean removeItem(long videoId) {
        try {
            DeleteBuilder<VideoMyItem, Long> dq = deleteBuilder();
            Where<VideoMyItem, Long> where = dq.where();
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

    public boolean removeAll() {
        boolean result = false;
        try {
            TableUtils.clearTable(getConnectionSource(), VideoMyItem.class);
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Updates of existing rows are written but still return false, because isCreated must also be
     * true.
     */
    private boolean createOrUpdateData(VideoMyItem data) {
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
