/*
 * Adds a chord through AddChordActivity's add button and checks it lands in the can-play chords
 * table. One test starts as a signed-in user who already has Am on the server; another starts
 * signed out from an empty My chords screen and returns to it after the add. The added chord is
 * expected to carry the first name of progressNoteNamesArray, read from resources rather than
 * hard-coded. A third test adds a chord while My chords is open and polls until its grid row draws
 * a diagram. Each test empties the chords table at its end.
 */
package com.raldara.ui.activity.chords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.raldara.database.ormlite.HelperFactory;
import com.raldara.database.ormlite.dao.CanPlayChordsDAO;
import com.raldara.entity.CanPlayChordDbItem;
import com.raldara.entity.entities.Chord;
import com.raldara.tabs.R;
import com.raldara.ui.activity.tabtracker.MyChordsActivity;
import com.raldara.ui.activity.tabtracker.ProgressTestSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A chord is added to the chords I can play, beside those known already, or as the first one. */
@RunWith(RobolectricTestRunner.class)
public class AddChordActivityTest {

    @Test
    public void addedChordIsInTheChordsICanPlay() {
        // a signed-in user who knows Am already (the database helper outlives a test's application)
        ProgressTestSupport.reset();
        ProgressTestSupport.signIn("riverside", "strings42");
        CanPlayChordsDAO dao = HelperFactory.getHelper().getCanPlayChordsDao();
        ProgressTestSupport.chordsManager().addChords(Collections.singletonList(new Chord("Am")), "E A D G B E", "guitar");
        // Waiting for Am to be sent first means the later empty unsent-adds queue refers only to
        // the newly added chord.
        ProgressTestSupport.waitFor("Am on the server", () -> dao.getNotSentAddChords().isEmpty() && !dao.getAllCanPlayChordsDbItems().isEmpty());
        ActivityController<AddChordActivity> controller = Robolectric.buildActivity(AddChordActivity.class).setup();
        AddChordActivity screen = controller.get();
        String[] notes = screen.getResources().getStringArray(R.array.progressNoteNamesArray);
        // No selection is changed before pressing add, so the screen's default chord is the one
        // added.
        screen.findViewById(R.id.add_chord_btn).performClick();

        List<String> names = new ArrayList<>();
        // names is cleared on each poll, so after the wait it holds only the names from the last
        // query.
        ProgressTestSupport.waitFor("both chords after the server's answer", () -> {
            names.clear();
            for (CanPlayChordDbItem chord : dao.getAllCanPlayChordsDbItems()) names.add(chord.name);
            return dao.getNotSentAddChords().isEmpty() && names.contains("Am") && names.contains(notes[0]);
        });
        // The new row is found by the position of its name in the list built during the last poll.
        CanPlayChordDbItem added = dao.getAllCanPlayChordsDbItems().get(names.indexOf(notes[0]));
        assertEquals("guitar", added.instrument);
        assertEquals("E A D G B E", added.tuning);
        shadowOf(Looper.getMainLooper()).idle();
        // The screen finishes once the add has been answered; idling runs the posted finish first.
        assertTrue(screen.isFinishing());
        // Destroying the screen and removing all chords leaves nothing behind for the next test.
        controller.pause().stop().destroy();
        dao.removeAll();
    }

    @Test
    public void fromNoChordsMyChordsAddListsTheAddedChord() {
        // a new user: signed out (no account's chords come from the server), no chords stored
        ProgressTestSupport.reset();
        ActivityController<MyChordsActivity> myChords = Robolectric.buildActivity(MyChordsActivity.class).setup();
        // With no chords stored and no account to fetch from, the empty placeholder must be what
        // shows.
        assertTrue(myChords.get().findViewById(R.id.empty_chords).isShown());
        myChords.get().findViewById(R.id.add_fab).performClick();
        Intent add = shadowOf(myChords.get()).getNextStartedActivity();
        assertEquals(AddChordActivity.class.getName(), add.getComponent().getClassName());

        // My chords is paused and stopped as when another screen covers it, then restarted after
        // the add, so the reload on return is what the grid check covers.
        myChords.pause().stop();
        ActivityController<AddChordActivity> controller = Robolectric.buildActivity(AddChordActivity.class, add).setup();
        String[] notes = controller.get().getResources().getStringArray(R.array.progressNoteNamesArray);
        controller.get().findViewById(R.id.add_chord_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        myChords.restart().start().resume();

        GridView grid = myChords.get().findViewById(R.id.grid_view);
        // Exactly one grid child: the added chord, with no duplicate from the restart.
        ProgressTestSupport.waitFor("the chord in My chords", () -> grid.isShown() && grid.getChildCount() == 1);
        assertEquals(notes[0], ((TextView) grid.getChildAt(0).findViewById(R.id.tab_text_chord_name)).getText().toString());
        myChords.pause().stop().destroy();
        HelperFactory.getHelper().getCanPlayChordsDao().removeAll();
    }

    @Test
    public void aChordAddedWhileMyChordsIsOpenGetsItsDiagram() {
        ProgressTestSupport.reset();
        ActivityController<MyChordsActivity> myChords = Robolectric.buildActivity(MyChordsActivity.class).setup();
        ProgressTestSupport.chordsManager().addChords(Collections.singletonList(new Chord("C")), "E A D G B E", "guitar");
        GridView grid = myChords.get().findViewById(R.id.grid_view);
        boolean[] drawn = new boolean[1];
        // Any drawLine call sets the flag; a line in the small variation view is taken as its
        // diagram being drawn.
        Canvas canvas = new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                drawn[0] = true;
            }
        };
        ProgressTestSupport.waitFor("the diagram of C in My chords", () -> {
            // The row is drawn only once the grid has its single child; the draw is repeated each
            // poll until a line appears.
            if (grid.getChildCount() == 1) grid.getChildAt(0).findViewById(R.id.tab_text_chord_variation_view_small).draw(canvas);
            return drawn[0];
        });
        myChords.pause().stop().destroy();
        HelperFactory.getHelper().getCanPlayChordsDao().removeAll();
    }
}
