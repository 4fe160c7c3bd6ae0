/*
 * Logs favourite, playlist and personal-tab changes as rows to be replayed later, and keeps that
 * log free of stale entries. Every create method first deletes the tasks the new one overrides and
 * only then inserts it. That leaves at most one logged task per favourite tab, per personal tab,
 * and per playlist and tab pair. All database work goes through the LoggedTasksDAO, taken from
 * HelperFactory on each call.
 */
package com.raldara.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.database.ormlite.dao.LoggedTasksDAO;

import java.util.List;

/**
 * A change made while the server could not be told, kept until FavoriteTabSyncronizator replays it.
 * type: 1 favourite, 2 playlist, 3 personal tab; task: 1 add, 2 delete. A playlist task with
 * tab_id -1 concerns the playlist itself (parent task), otherwise one tab of it (child task).
 */
@DatabaseTable(tableName = "logged_tasks")
public class LoggedTasksDbItem {
    public static final int TYPE_FAVORITE = 1;
    public static final int TYPE_PLAYLIST = 2;
    public static final int TYPE_PERSONAL = 3;
    public static final int TASK_ADD = 1;
    public static final int TASK_DELETE = 2;
    /**
     * Stored in tab_id for tasks on a whole playlist; isPlaylistParentTask and isPlaylistChildTask
     * tell the two kinds apart by this value.
     */
    public static final long NO_TAB = -1;

    @DatabaseField(columnName = "id", generatedId = true, dataType = DataType.LONG)
    public long id;

    @DatabaseField(columnName = "type", dataType = DataType.INTEGER)
    public int type;

    @DatabaseField(columnName = "task", dataType = DataType.INTEGER)
    public int task;

    @DatabaseField(columnName = "tab_id", dataType = DataType.LONG)
    public long tab_id;

    @DatabaseField(columnName = "playlist_id", dataType = DataType.LONG)
    public long playlist_id;

    public LoggedTasksDbItem() {
    }

    /**
     * Tasks that are not about a playlist pass 0 as playlistId.
     */
    public LoggedTasksDbItem(int type, int task, long tabId, long playlistId) {
        this.type = type;
        this.task = task;
        this.tab_id = tabId;
        this.playlist_id = playlistId;
    }

    public boolean fromFavorite() {
        return type == TYPE_FAVORITE;
    }

    public boolean fromPersonal() {
        return type == TYPE_PERSONAL;
    }

    public boolean isPlaylistParentTask() {
        return type == TYPE_PLAYLIST && tab_id == NO_TAB;
    }

    public boolean isPlaylistChildTask() {
        return type == TYPE_PLAYLIST && tab_id != NO_TAB;
    }

    private static LoggedTasksDAO dao() {
        return HelperFactory.getHelper().getLoggedTasksDAO();
    }

    /**
     * A new task for a tab replaces the tasks logged before for the same tab, so only the last
     * wish is replayed.
     */
    public static void createAddTabToFavoriteTask(long tabId) {
        // The removal must come first: run after the insert, the same query would also find and
        // delete the new task.
        removeFavoriteTasks(tabId);
        dao().addItem(new LoggedTasksDbItem(TYPE_FAVORITE, TASK_ADD, tabId, 0));
    }

    public static void createDeleteTabFromFavoriteTask(long tabId) {
        removeFavoriteTasks(tabId);
        dao().addItem(new LoggedTasksDbItem(TYPE_FAVORITE, TASK_DELETE, tabId, 0));
    }

    public static void createAddTabToPersonalTask(long tabId) {
        // Any personal task already logged for the tab is removed before the add is logged.
        removeAll(dao().getPersonalTasksByTabId(tabId));
        dao().addItem(new LoggedTasksDbItem(TYPE_PERSONAL, TASK_ADD, tabId, 0));
    }

    public static void createAddTabToPlaylistTask(long playlistId, long tabId) {
        // Tasks are matched by both ids, so the same tab's tasks in other playlists stay.
        removePlaylistTasks(playlistId, tabId);
        dao().addItem(new LoggedTasksDbItem(TYPE_PLAYLIST, TASK_ADD, tabId, playlistId));
    }

    public static void createDeleteTabFromPlaylistTask(long playlistId, long tabId) {
        removePlaylistTasks(playlistId, tabId);
        dao().addItem(new LoggedTasksDbItem(TYPE_PLAYLIST, TASK_DELETE, tabId, playlistId));
    }

    /**
     * Deleting a playlist makes every task logged for it pointless.
     */
    public static void createDeletePlaylistTask(long playlistId) {
        // Every task for the playlist, parent or child, is cleared, leaving only the new parent
        // delete task for it.
        removePlaylistTasks(playlistId);
        dao().addItem(new LoggedTasksDbItem(TYPE_PLAYLIST, TASK_DELETE, NO_TAB, playlistId));
    }

    /**
     * Can also be called on its own, which drops a tab's pending favourite task without logging
     * another.
     */
    public static void removeFavoriteTasks(long tabId) {
        removeAll(dao().getFavoriteTasksByTabId(tabId));
    }

    public static void removePlaylistTasks(long playlistId, long tabId) {
        removeAll(dao().getPlaylistTasksByTabAndPlaylistId(tabId, playlistId));
    }

    public static void removePlaylistTasks(long playlistId) {
        removeAll(dao().getPlaylistTasksByPlaylistId(playlistId));
    }

    private static void removeAll(List<LoggedTasksDbItem> tasks) {
        // An empty list skips the DAO call altogether.
        if (!tasks.isEmpty()) {
            dao().removeItems(tasks);
        }
    }
}
