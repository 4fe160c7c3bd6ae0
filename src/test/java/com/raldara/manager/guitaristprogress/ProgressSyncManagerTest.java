/*
 * Checks how can-play marks for tabs and chords move between the local DAOs and the server through
 * the sync manager that ProgressTestSupport supplies. Each test starts with
 * ProgressTestSupport.reset(), builds local state through the managers or directly in a DAO, then
 * polls with waitFor until the send or fetch has updated the tables. The first test removes every
 * local row before getUserData, so the rows seen afterwards can only have come back from the
 * server. The later tests check that a row's id and a pending delete mark survive a send or a
 * fetch.
 */
package com.raldara.manager.guitaristprogress;

import com.raldara.database.ormlite.HelperFactory;
import com.raldara.database.ormlite.dao.CanPlayChordsDAO;
import com.raldara.entity.CanPlayChordDbItem;
import com.raldara.entity.entities.Chord;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.ui.activity.tabtracker.ProgressTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Marks made before signing in are sent once signed in, and read back from the server. */
@RunWith(RobolectricTestRunner.class)
public class ProgressSyncManagerTest {

    @Test
    public void marksAreSentAndReadBack() {
        ProgressTestSupport.reset();
        TabDescriptor tab = ProgressTestSupport.tab(1001);
        ProgressTestSupport.canPlayManager().addTabToCanPlay(tab);
        ProgressTestSupport.chordsManager().addChords(Collections.singletonList(new Chord("Am")), "E A D G B E", "guitar");
        // Both marks must be stored as unsent before any sync is tried, so the signed-out check
        // below has something to hold back.
        ProgressTestSupport.waitFor("marks kept on the device", () -> HelperFactory.getHelper().getCanPlayTabsDao().getItemsToSend().size() == 1
                && HelperFactory.getHelper().getCanPlayChordsDao().getNotSentAddChords().size() == 1);

        IProgressSyncManager sync = ProgressTestSupport.syncManager();
        sync.sendUserData();
        // Signed out, the pending tab stays queued; the same sync manager is used again after
        // signing in.
        assertFalse("nothing is sent signed out", HelperFactory.getHelper().getCanPlayTabsDao().getItemsToSend().isEmpty());
        ProgressTestSupport.signIn("demo", "demo123");
        sync.sendUserData();
        // Besides the queues emptying, the chord table must stay non-empty: a sent chord is kept
        // locally, only no longer listed as unsent.
        ProgressTestSupport.waitFor("marks sent", () -> HelperFactory.getHelper().getCanPlayTabsDao().getItemsToSend().isEmpty()
                && HelperFactory.getHelper().getCanPlayChordsDao().getNotSentAddChords().isEmpty()
                && !HelperFactory.getHelper().getCanPlayChordsDao().getAllCanPlayChordsDbItems().isEmpty());

        HelperFactory.getHelper().getCanPlayTabsDao().removeAll();
        HelperFactory.getHelper().getCanPlayChordsDao().removeAll();
        sync.getUserData();
        ProgressTestSupport.waitFor("marks read back", () -> HelperFactory.getHelper().getCanPlayTabsDao().getCanPlay().size() == 1
                && HelperFactory.getHelper().getCanPlayChordsDao().getAllCanPlayChordsDbItems().size() == 1);
        // Only one tab and one chord came back, so index 0 is the row to compare with what was
        // marked.
        assertEquals(tab.id, HelperFactory.getHelper().getCanPlayTabsDao().getCanPlay().get(0).id);
        assertEquals("Am", HelperFactory.getHelper().getCanPlayChordsDao().getAllCanPlayChordsDbItems().get(0).name);
    }

    @Test
    public void aSentChordKeepsItsRow() {
        ProgressTestSupport.reset();
        CanPlayChordDbItem marked = new CanPlayChordDbItem();
        marked.name = "Am";
        marked.instrument = "guitar";
        marked.tuning = "E A D G B E";
        // Stored straight through the DAO rather than the chords manager, so the row exists with
        // an id before any send.
        HelperFactory.getHelper().getCanPlayChordsDao().addItem(marked);

        ProgressTestSupport.signIn("demo", "demo123");
        ProgressTestSupport.syncManager().sendUserData();
        ProgressTestSupport.waitFor("chord sent", () -> HelperFactory.getHelper().getCanPlayChordsDao().getNotSentAddChords().isEmpty()
                && !HelperFactory.getHelper().getCanPlayChordsDao().getAllCanPlayChordsDbItems().isEmpty());
        // The same id after sending means the row was updated in place, not replaced by a new one.
        assertEquals(marked.id, HelperFactory.getHelper().getCanPlayChordsDao().getAllCanPlayChordsDbItems().get(0).id);
    }

    @Test
    public void aChordAddedBesideAPendingDeleteKeepsTheDeleteMark() {
        ProgressTestSupport.reset();
        ProgressTestSupport.signIn("learner", "scales99");
        CanPlayChordsDAO dao = HelperFactory.getHelper().getCanPlayChordsDao();
        ProgressTestSupport.chordsManager().addChords(Collections.singletonList(new Chord("Dm")), "E A D G B E", "guitar");
        ProgressTestSupport.waitFor("Dm on the server", () -> dao.getNotSentAddChords().isEmpty() && !dao.getAllCanPlayChordsDbItems().isEmpty());
        for (CanPlayChordDbItem chord : dao.getAllCanPlayChordsDbItems()) {
            if (chord.name.equals("Dm")) {
                // as a delete whose request failed leaves it
                chord.needToDeleteFromServer = true;
                dao.addItem(chord);
            }
        }

        ProgressTestSupport.chordsManager().addChords(Collections.singletonList(new Chord("G")), "E A D G B E", "guitar");
        ProgressTestSupport.waitFor("G sent", () -> dao.getNotSentAddChords().isEmpty());
        // Exactly one pending delete, Dm's, must remain: sending G must not clear the mark on the
        // other row.
        assertEquals(1, dao.getNotSentDeleteChords().size());
    }

    @Test
    public void fetchedChordsKeepAPendingDeleteMark() {
        ProgressTestSupport.reset();
        ProgressTestSupport.signIn("demo", "demo123");
        CanPlayChordsDAO dao = HelperFactory.getHelper().getCanPlayChordsDao();
        ProgressTestSupport.chordsManager().addChords(Collections.singletonList(new Chord("Am")), "E A D G B E", "guitar");
        ProgressTestSupport.waitFor("Am on the server", () -> dao.getNotSentAddChords().isEmpty() && !dao.getAllCanPlayChordsDbItems().isEmpty());
        for (CanPlayChordDbItem chord : dao.getAllCanPlayChordsDbItems()) {
            // as a delete whose request failed leaves it
            chord.needToDeleteFromServer = true;
            dao.addItem(chord);
        }
        // B7 is stored as already sent; the wait below expects it gone once the server's list is
        // stored, since the server does not list it.
        CanPlayChordDbItem deletedElsewhere = new CanPlayChordDbItem();
        deletedElsewhere.name = "B7";
        deletedElsewhere.sentToServer = true;
        dao.addItem(deletedElsewhere);

        ProgressTestSupport.chordsManager().getServerChords();
        ProgressTestSupport.waitFor("the server's list stored", () -> dao.getAllCanPlayChordsDbItems().stream().noneMatch(chord -> chord.name.equals("B7")));
        // Am's delete mark must survive the fetch even though the server still lists Am.
        assertEquals(1, dao.getNotSentDeleteChords().size());
    }
}
