package com.raldara.ui.activity.chords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.CanPlayChordDbItem;
import com.raldara.tabs.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** G5: a chord is added to the chords I can play. */
@RunWith(RobolectricTestRunner.class)
public class AddChordActivityTest {

    @Test
    public void addedChordIsInTheChordsICanPlay() {
        // a user who knows no chord yet (the database helper outlives a test's application)
        HelperFactory.getHelper().getCanPlayChordsDao().removeAll();
        ActivityController<AddChordActivity> controller = Robolectric.buildActivity(AddChordActivity.class).setup();
        AddChordActivity screen = controller.get();
        String[] notes = screen.getResources().getStringArray(R.array.progressNoteNamesArray);
        screen.findViewById(R.id.add_chord_btn).performClick();

        List<CanPlayChordDbItem> chords = HelperFactory.getHelper().getCanPlayChordsDao().getAllCanPlayChordsDbItems();
        assertEquals(1, chords.size());
        assertEquals(notes[0], chords.get(0).name);
        assertEquals("guitar", chords.get(0).instrument);
        assertEquals("E A D G B E", chords.get(0).tuning);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        HelperFactory.getHelper().getCanPlayChordsDao().removeAll();
    }
}
