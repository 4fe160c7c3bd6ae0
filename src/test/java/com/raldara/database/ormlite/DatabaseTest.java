/*
 * Exercises OrmDatabaseHelper and its DAOs on the database the application opens under
 * Robolectric. It covers the table count, favourites, playlists, history order, sessions, per-tab
 * settings, recommended tabs, the offline task log and an upgrade from schema version 19. The
 * tests share a small tab factory and an id extractor. They compare lists of ids, so order is
 * checked as well as content.
 */
package com.raldara.database.ormlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.raldara.entity.LearningTabDbItem;
import com.raldara.entity.LoggedTasksDbItem;
import com.raldara.entity.NewTabSettings;
import com.raldara.entity.PersonalTabDbItem;
import com.raldara.entity.PlayLaterTabDbItem;
import com.raldara.entity.SessionDbItem;
import com.raldara.entity.TestTabDbItem;
import com.raldara.entity.VideoExploreItem;
import com.raldara.entity.entities.Playlist;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.entity.entities.TextTabScrollPosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private OrmDatabaseHelper helper;

    @Before
    public void setUp() {
        // HostApplication.onCreate sets the helper, as on a phone.
        helper = HelperFactory.getHelper();
    }

    /**
     * Every tab built here is a CHORDS tab with the same artist and content, so tests tell tabs
     * apart only by id and name.
     */
    private static TabDescriptor tab(long id, String song) {
        TabDescriptor tab = new TabDescriptor("Artist", song, id, TabDescriptor.TabType.CHORDS);
        tab.content = "[ch]Am[/ch] words";
        return tab;
    }

    /**
     * Keeps the order of the list, so comparing the result with List.of also checks ordering.
     */
    private static List<Long> ids(List<TabDescriptor> tabs) {
        List<Long> ids = new ArrayList<>();
        for (TabDescriptor tab : tabs) {
            ids.add(tab.id);
        }
        return ids;
    }

    @Test
    public void databaseOpensWithAllTables() {
        // Leaves out android_metadata, which Android creates, and sqlite_sequence, which SQLite
        // creates for AUTOINCREMENT, so only the app's tables are counted. Adding or removing an
        // entity table changes the expected 31.
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN ('android_metadata', 'sqlite_sequence')", null);
        assertEquals(31, cursor.getCount());
        cursor.close();
    }

    @Test
    public void favouriteIsStoredReadBackAndRemoved() {
        assertTrue(helper.getFavoriteTabsDAO().addItem(tab(11, "One")));
        TabDescriptor stored = helper.getFavoriteTabsDAO().getFavoriteById(11);
        assertEquals("One", stored.name);
        assertEquals("[ch]Am[/ch] words", stored.content);
        assertTrue(stored.isFullVersion());
        // removeItem by id must report success and leave the favourites table empty.
        assertTrue(helper.getFavoriteTabsDAO().removeItem(11));
        assertEquals(0, helper.getFavoriteTabsDAO().getCount());
    }

    @Test
    public void playlistKeepsItsTabsInOrder() {
        helper.getPlaylistDAO().addItem(new Playlist(7, "Rock", new ArrayList<Long>()));
        Playlist.addTabToPlaylist(7, tab(1, "First"));
        Playlist.addTabToPlaylist(7, tab(2, "Second"));
        assertTrue(Playlist.isTabExistInPlaylist(7, 2));

        // With arguments 2, 1, 0 the move puts tab 2 ahead of tab 1, giving ids 2 then 1.
        Playlist.moveTabInPlaylist(7, 2, 1, 0);
        assertEquals(List.of(2L, 1L), ids(Playlist.getPlaylistDescriptors(7)));

        // Deleting one tab from the playlist also removes its link row. Deleting the playlist
        // afterwards removes the link rows still left, here the one for tab 1.
        Playlist.deleteTabFromPlaylist(7, 2);
        assertEquals(List.of(1L), ids(Playlist.getPlaylistDescriptors(7)));
        assertNull(helper.getPlaylistTabsDAO().getByTabId(2));

        Playlist.deletePlaylist(7);
        assertNull(Playlist.getPlaylistById(7));
        assertNull(helper.getPlaylistTabsDAO().getByTabId(1));
    }

    @Test
    public void historyIsNewestFirst() throws InterruptedException {
        helper.getHistoryTabsDAO().addItem(tab(1, "Old"), false);
        // The pause keeps the two entries from being added in the same millisecond, so
        // newest-first order is certain and tab 2 comes before tab 1.
        Thread.sleep(5);
        helper.getHistoryTabsDAO().addItem(tab(2, "New"), false);
        assertEquals(List.of(2L, 1L), ids(helper.getHistoryTabsDAO().getLastHistory(10)));
        // Both entries are new, so both are waiting to be sent.
        assertEquals(2, helper.getHistoryTabsDAO().getHistoryToSend().size());
    }

    @Test
    public void recordedSessionIsKeptOnce() {
        // The session's start is given in seconds, not milliseconds.
        SessionDbItem session = new SessionDbItem(System.currentTimeMillis() / 1000);
        session.tabId = 5;
        // Two start and pause cycles on one session must leave one stored row with the same
        // dateStart and one unsent session, not one row per pause.
        session.startSession();
        session.pauseSession();
        session.startSession();
        session.pauseSession();
        List<SessionDbItem> stored = helper.getSessionDAO().getSessionsByTabId(5);
        assertEquals(1, stored.size());
        assertEquals(session.dateStart, stored.get(0).dateStart);
        assertEquals(1, helper.getSessionDAO().getNotSentSessions().size());
    }

    @Test
    public void tabSettingsAreKept() {
        // Settings for tab 9 are changed and then stored with addItem. Reading them again must
        // return the saved transpose of 3 and scroll line of 4.
        NewTabSettings settings = NewTabSettings.getSettings(9);
        settings.transpose = 3;
        TextTabScrollPosition position = new TextTabScrollPosition();
        position.line = 4;
        settings.createScrollPositionSettings(position);
        helper.getNewTabSettingsDAO().addItem(settings);

        NewTabSettings read = NewTabSettings.getSettings(9);
        assertEquals(3, read.transpose);
        assertEquals(4, NewTabSettings.createScrollPositionSettingsFromTabSettings(read).line);
        // The stored settings count once among those waiting to be sent, and a metronome map can
        // be built from them.
        assertEquals(1, helper.getNewTabSettingsDAO().getSettingsToSend().size());
        assertNotNull(NewTabSettings.createHashMapFromMetronomeSettings(read));
    }

    @Test
    public void recommendedTabsKeepTheFreshCopyOfATab() {
        helper.getRecommendedTabsDAO().addItems(new ArrayList<>(List.of(tab(4, "Old"))));
        // The second batch has the same id 4, so it replaces the first, leaving one row named New.
        helper.getRecommendedTabsDAO().addItems(new ArrayList<>(List.of(tab(4, "New"))));
        List<TabDescriptor> stored = helper.getRecommendedTabsDAO().getAllTabs();
        assertEquals(1, stored.size());
        assertEquals("New", stored.get(0).name);
    }

    @Test
    public void offlineChangesKeepOnlyTheLastTaskOfATab() {
        // Adding and then deleting favourite 3 leaves only the delete task, so the log keeps just
        // the last change per tab.
        LoggedTasksDbItem.createAddTabToFavoriteTask(3);
        LoggedTasksDbItem.createDeleteTabFromFavoriteTask(3);
        List<LoggedTasksDbItem> tasks = helper.getLoggedTasksDAO().getFavoriteTasksByTabId(3);
        assertEquals(1, tasks.size());
        assertEquals(LoggedTasksDbItem.TASK_DELETE, tasks.get(0).task);

        // In the same way, a playlist task for tab 3 followed by deleting playlist 7 leaves one
        // task, the one for the playlist itself.
        LoggedTasksDbItem.createAddTabToPlaylistTask(7, 3);
        LoggedTasksDbItem.createDeletePlaylistTask(7);
        List<LoggedTasksDbItem> playlistTasks = helper.getLoggedTasksDAO().getPlaylistTasksByPlaylistId(7);
        assertEquals(1, playlistTasks.size());
        assertTrue(playlistTasks.get(0).isPlaylistParentTask());
    }

    @Test
    public void historyWorksAfterAnUpgradeFromVersion19() throws Exception {
        // the tables that version 19 did not have, and history without the columns added since
        ConnectionSource source = helper.getConnectionSource();
        // Drops these tables so onUpgrade must create them. With false as the last argument, a
        // missing table is reported as an error rather than ignored.
        for (Class<?> table : new Class<?>[]{LearningTabDbItem.class, SessionDbItem.class, PlayLaterTabDbItem.class,
                VideoExploreItem.class, PersonalTabDbItem.class, TestTabDbItem.class}) {
            TableUtils.dropTable(source, table, false);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        for (String column : new String[]{"videosCount", "strummingJson", "versions", "preset_id", "tonality_name",
                "midiURL", "jsonURL", "tgURL", "sourceURL"}) {
            // Each column is dropped in its own statement, since one ALTER TABLE here names one
            // column.
            db.execSQL("ALTER TABLE history_descriptors DROP COLUMN " + column);
        }
        // The upgrade from 19 to 41 must bring history back to a state where adding and reading an
        // entry both work.
        helper.onUpgrade(db, source, 19, 41);

        assertTrue(helper.getHistoryTabsDAO().addItem(tab(1, "Old"), false));
        assertEquals(List.of(1L), ids(helper.getHistoryTabsDAO().getLastHistory(10)));
    }
}
