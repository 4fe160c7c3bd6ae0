/*
 * One end-to-end test of the progress lists. It clears the progress tables, marks a tab as
 * playable, stores a chord, fetches techniques and marks one, and records a practice session. It
 * then opens the activity log, my chords and my techniques, and waits for each screen to show its
 * item. Each step goes through the app's own managers, whose work finishes in the background, so
 * every check polls the database or the views through waitFor.
 */
package com.raldara.ui.activity.tabtracker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.TechniqueDbItem;
import com.raldara.entity.entities.Chord;
import com.raldara.entity.entities.TabDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertTrue;

/** The activity log, my chords and my techniques list what was practised and marked. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLogActivityTest {

    @Test
    public void logChordsAndTechniquesShowWhatWasMarked() {
        ProgressTestSupport.reset();
        TabDescriptor tab = ProgressTestSupport.tab(1001);
        ProgressTestSupport.canPlayManager().addTabToCanPlay(tab);
        ProgressTestSupport.chordsManager().addChords(Collections.singletonList(new Chord("Am")), "E A D G B E", "guitar");
        // Techniques are fetched from the server into the local table, and the first stored one
        // becomes the item to mark.
        ProgressTestSupport.techniquesManager().getServerTechniques();
        ProgressTestSupport.waitFor("techniques from the server", () -> !HelperFactory.getHelper().getTechniquesDAO().getAllTechniquesItems().isEmpty());
        TechniqueDbItem technique = HelperFactory.getHelper().getTechniquesDAO().getAllTechniquesItems().get(0);
        ProgressTestSupport.techniquesManager().addTechnique(technique);
        ProgressTestSupport.practise(tab);
        // Both stored marks are awaited before any screen opens, so each screen reads a complete
        // record.
        ProgressTestSupport.waitFor("marks stored", () -> HelperFactory.getHelper().getCanPlayTabsDao().getCanPlay().size() == 1
                && HelperFactory.getHelper().getCanPlayChordsDao().getAllCanPlayChordsDbItems().size() == 1);

        // The decor view is searched, so text anywhere in the window counts.
        View log = Robolectric.buildActivity(ActivityLogActivity.class).setup().get().getWindow().getDecorView();
        ProgressTestSupport.waitFor("song in the log", () -> ProgressViews.showsText(log, tab.name));

        View chords = Robolectric.buildActivity(MyChordsActivity.class).setup().get().getWindow().getDecorView();
        ProgressTestSupport.waitFor("chord in my chords", () -> ProgressViews.showsText(chords, "Am"));

        View techs = Robolectric.buildActivity(MyTechsActivity.class).setup().get().getWindow().getDecorView();
        ProgressTestSupport.waitFor("technique in my techniques", () -> ProgressViews.showsText(techs, technique.name));
        // A technique's row is its name's parent, and that row's first checkbox must be checked.
        // Every row carrying the name is checked this way.
        for (TextView name : ProgressViews.ofType(techs, TextView.class)) {
            if (name.getText().toString().equals(technique.name)) {
                ViewGroup row = (ViewGroup) name.getParent();
                assertTrue(ProgressViews.ofType(row, CheckBox.class).get(0).isChecked());
            }
        }
    }
}
