/*
 * Robolectric tests of the guitarist progress screens: the dashboard with its bottom-bar pages,
 * the per-tab progress screen, and My chords. Each test first calls ProgressTestSupport.reset().
 * Tests that need the paid tracker then call grantTracker() before building an activity. The
 * activity is driven through its lifecycle, and the test asserts on the fragment shown, a view's
 * state or the can-play chords table. Chord lists fill in asynchronously, so those tests poll with
 * waitFor. They tear the screen down and reset again at the end, so later tests do not inherit the
 * stored chords.
 */
package com.raldara.ui.activity.tabtracker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.CanPlayChordDbItem;
import com.raldara.entity.TechniqueDbItem;
import com.raldara.entity.entities.Chord;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.tabs.R;
import com.raldara.ui.fragment.guitaristprogress.MyCanPlayTabsFragment;
import com.raldara.ui.fragment.guitaristprogress.MyVideosFragment;
import com.raldara.ui.fragment.guitaristprogress.StatisticsFragment;
import com.raldara.utils.VideoHelper;
import com.roughike.bottombar.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard's pages and the tab's progress pages, behind the tracker purchase. */
@RunWith(RobolectricTestRunner.class)
public class GuitaristProgressActivityTest {

    /**
     * Only create() runs here, so the assertion passes only if the dashboard already finishes
     * itself while being created without the tracker.
     */
    @Test
    public void withoutTheTrackerTheDashboardCloses() {
        ProgressTestSupport.reset();
        assertTrue(Robolectric.buildActivity(GuitaristProgressActivity.class).create().get().isFinishing());
    }

    @Test
    public void bottomBarShowsTheChosenPage() {
        // Without grantTracker the activity would finish, and no page would be shown.
        ProgressTestSupport.reset();
        ProgressTestSupport.grantTracker();
        GuitaristProgressActivity activity = Robolectric.buildActivity(GuitaristProgressActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shown instanceof StatisticsFragment);

        ((BottomBar) activity.findViewById(R.id.bottom_bar)).selectTabAtPosition(GuitaristProgressActivity.MY_VIDEOS_FRAGMENT_INDEX);
        // Selecting a tab commits a fragment transaction that runs later, so the pending
        // transactions are flushed first. Without this, findFragmentById would still return the
        // statistics page.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MyVideosFragment);
    }

    @Test
    public void recordingFromTheTabProgressGoesToItsVideosPage() {
        ProgressTestSupport.reset();
        ProgressTestSupport.grantTracker();
        TabDescriptor tab = ProgressTestSupport.tab(1001);
        // initialize must run before the activity is built, because it hands over the tab, its
        // chords, techniques, tuning and instrument. Here the chord and technique lists are empty.
        TabProgressActivity.initialize(tab, new ArrayList<Chord>(), new ArrayList<TechniqueDbItem>(), tab.tuning, tab.getInstrument());
        TabProgressActivity activity = Robolectric.buildActivity(TabProgressActivity.class).setup().get();
        // The add-video button is expected to switch the pager to the videos page and leave that
        // page's fragment attached.
        activity.findViewById(R.id.add_video_progress_btn).performClick();
        assertEquals(TabProgressActivity.VIDEO_PAGER_INDEX, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(activity.getVideosFragment().isAdded());
    }

    @Test
    public void aPickedFileThePlayerCannotOpenIsIgnored() throws Exception {
        ProgressTestSupport.reset();
        ProgressTestSupport.grantTracker();
        GuitaristProgressActivity activity = Robolectric.buildActivity(GuitaristProgressActivity.class).setup().get();
        ((BottomBar) activity.findViewById(R.id.bottom_bar)).selectTabAtPosition(GuitaristProgressActivity.CAN_PLAY_FRAGMENT_INDEX);
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment canPlay = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(canPlay instanceof MyCanPlayTabsFragment);
        // The temporary file exists and holds plain text, so the player gets a real file whose
        // content is not video.
        File notes = File.createTempFile("notes", ".txt");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("not a video".getBytes());
        }
        // The result is delivered straight to the fragment, as if a picker had returned this file
        // with the pick request code and RESULT_OK. The assertion then requires that no activity
        // was started for it.
        canPlay.onActivityResult(VideoHelper.VIDEO_PICK_REQUEST_CODE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tabProgressPagesSurviveARotation() {
        ProgressTestSupport.reset();
        ProgressTestSupport.grantTracker();
        TabDescriptor tab = ProgressTestSupport.tab(1001);
        TabProgressActivity.initialize(tab, new ArrayList<Chord>(), new ArrayList<TechniqueDbItem>(), tab.tuning, tab.getInstrument());
        ActivityController<TabProgressActivity> controller = Robolectric.buildActivity(TabProgressActivity.class).setup();
        // recreate() destroys the activity and builds a new one, as a rotation does. The videos
        // fragment must be attached again in the new instance.
        controller.recreate();
        assertTrue(controller.get().getVideosFragment().isAdded());
    }

    @Test
    public void aChordChangeBeforeTheShapesAnswerIsListed() {
        // the change is heard before the shapes of the stored chord have come from the server
        ProgressTestSupport.reset();
        // Nothing is idled between storing C and building the screen, so My chords opens while the
        // shapes request is still pending.
        ProgressTestSupport.chordsManager().addChords(Collections.singletonList(new Chord("C")), "E A D G B E", "guitar");
        ActivityController<MyChordsActivity> myChords = Robolectric.buildActivity(MyChordsActivity.class).setup();
        GridView grid = myChords.get().findViewById(R.id.grid_view);
        // The grid must come to show exactly one cell, for C, even though it was first drawn
        // without shapes.
        ProgressTestSupport.waitFor("C in My chords", () -> grid.isShown() && grid.getChildCount() == 1);
        // The screen is torn down before the reset, so no pending shapes answer reaches a live
        // grid from the next test.
        myChords.pause().stop().destroy();
        ProgressTestSupport.reset();
    }

    @Test
    public void aChordTheServerHasNoShapesForIsListed() {
        // the server knows C but sends no shapes for Cm
        ProgressTestSupport.reset();
        // Two chords are stored, but the server's answer covers only C. The grid must still show
        // two cells.
        ProgressTestSupport.chordsManager().addChords(Arrays.asList(new Chord("C"), new Chord("Cm")), "E A D G B E", "guitar");
        // Idling the main looper runs any work posted by addChords before the screen is built.
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<MyChordsActivity> myChords = Robolectric.buildActivity(MyChordsActivity.class).setup();
        GridView grid = myChords.get().findViewById(R.id.grid_view);
        ProgressTestSupport.waitFor("C and Cm in My chords", () -> grid.isShown() && grid.getChildCount() == 2);
        myChords.pause().stop().destroy();
        ProgressTestSupport.reset();
    }

    @Test
    public void aRecycledCellOfAnUnmatchedChordDoesNotTickThePreviousChord() {
        // a tab with C and Bb: the server's shapes are named by sharps, so Bb has no match
        ProgressTestSupport.reset();
        ProgressTestSupport.grantTracker();
        TabDescriptor tab = ProgressTestSupport.tab(1001);
        // Chords C and Bb, with standard guitar tuning, are handed to the tab progress screen.
        TabProgressActivity.initialize(tab, Arrays.asList(new Chord("C"), new Chord("Bb")), new ArrayList<TechniqueDbItem>(), "E A D G B E", "guitar");
        TabProgressActivity activity = Robolectric.buildActivity(TabProgressActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        View root = activity.getWindow().getDecorView();
        // Polling waits until exactly one GridView exists and its adapter is set, since the chords
        // load asynchronously.
        ProgressTestSupport.waitFor("the tab's chords", () -> ProgressViews.ofType(root, GridView.class).size() == 1
                && ProgressViews.ofType(root, GridView.class).get(0).getAdapter() != null);
        GridView grid = ProgressViews.ofType(root, GridView.class).get(0);
        ListAdapter adapter = grid.getAdapter();
        // scrolled: the cell that showed C is reused for Bb, and its box is ticked
        int c = ((CanPlayChordDbItem) adapter.getItem(0)).name.equals("C") ? 0 : 1;
        // The cell built for C is passed as the convertView for the Bb position, which is how a
        // list reuses a cell on scrolling.
        View cell = adapter.getView(1 - c, adapter.getView(c, null, grid), grid);
        cell.findViewById(R.id.can_play_checkbox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Ticking the reused cell's box for Bb, which has no matching shape, must store no
        // can-play chord at all, neither for Bb nor for C.
        assertTrue(HelperFactory.getHelper().getCanPlayChordsDao().getAllCanPlayChordsDbItems().isEmpty());
        ProgressTestSupport.reset();
    }

    @Test
    public void leavingMyChordsBeforeTheShapesAnswerIsSafe() throws Exception {
        ProgressTestSupport.reset();
        ProgressTestSupport.chordsManager().addChords(Collections.singletonList(new Chord("C")), "E A D G B E", "guitar");
        // The same chord is stored for a second instrument and tuning, so two shapes requests are
        // in flight.
        ProgressTestSupport.chordsManager().addChords(Collections.singletonList(new Chord("C")), "G C E A", "ukulele");
        shadowOf(Looper.getMainLooper()).idle();
        // the user backs out at once: the guitar, then the ukulele shapes answer after the screen is gone
        Robolectric.buildActivity(MyChordsActivity.class).create().destroy();
        // There are two rounds, one per addChords call. Each sleeps so an answer can arrive, then
        // idles the main looper to deliver it to the destroyed screen. The test passes as long as
        // nothing throws.
        for (int answer = 0; answer < 2; answer++) {
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ProgressTestSupport.reset();
    }
}
