package com.raldara.ui.activity.guitartools;

import static com.raldara.ui.activity.guitartools.GuitarToolsTestSupport.microphoneHears;
import static com.raldara.ui.activity.guitartools.GuitarToolsTestSupport.userHasTabPro;
import static com.raldara.ui.activity.guitartools.GuitarToolsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.raldara.entity.Note;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.tabs.R;
import com.raldara.ui.view.tools.tuner.DashBoardView;
import com.raldara.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

/** A tone from the microphone gives its note and how far off it is. */
@RunWith(RobolectricTestRunner.class)
public class ChromaticTunerActivityTest {

    private ActivityController<ChromaticTunerActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ShadowAudioRecord.clearSource();
        GuitarToolsTestSupport.userHasNoService();
    }

    private ChromaticTunerActivity startTunerHearing(double frequency, double... harmonics) throws Exception {
        microphoneHears(frequency, harmonics);
        controller = Robolectric.buildActivity(ChromaticTunerActivity.class).setup();
        final ChromaticTunerActivity tuner = controller.get();
        waitUntil(() -> Math.abs(shownFrequency(tuner) - frequency) < 0.5);
        assertEquals(frequency, shownFrequency(tuner), 0.5);
        return tuner;
    }

    private static TextView herz(ChromaticTunerActivity tuner) {
        return (TextView) tuner.findViewById(R.id.cht_herz_box);
    }

    private static float shownFrequency(ChromaticTunerActivity tuner) {
        return Float.parseFloat(herz(tuner).getText().toString().replace(" Hz", ""));
    }

    private static int noteImage(ChromaticTunerActivity tuner, int slotId) {
        return shadowOf(((ImageView) tuner.findViewById(slotId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void toneGivesItsNoteAndHowFarOff() throws Exception {
        userHasTabPro();
        // 110 Hz is the A string of the standard tuning, in tune: its slot lights, the text goes green
        ChromaticTunerActivity tuner = startTunerHearing(110);
        assertEquals(R.drawable.cht_note_a_act, noteImage(tuner, R.id.cht_display_note_2));
        assertEquals(R.drawable.cht_note_e, noteImage(tuner, R.id.cht_display_note_1));
        int inTune = tuner.getResources().getColor(R.color.cht_color_act);
        assertEquals(inTune, herz(tuner).getCurrentTextColor());

        // an orchestra pitch of A4 = 445 Hz makes the same 110 Hz 20 cents flat
        tuner.mMusicGlobalStateManager.setBaseNote(new Note(4, 9, 445));
        waitUntil(() -> herz(tuner).getCurrentTextColor() == Color.WHITE);
        assertEquals(Color.WHITE, herz(tuner).getCurrentTextColor());
    }

    @Test
    public void allNotesShowsTheNextNote() throws Exception {
        userHasTabPro();
        AppUtils.getApplicationPreferences().edit().putBoolean("chtAllNotes", true).commit();
        // a semitone above A2 is A#2 in tune, where the tuning's notes alone would give A, 100 cents sharp
        ChromaticTunerActivity tuner = startTunerHearing(116.5);
        assertEquals(tuner.getResources().getColor(R.color.cht_color_act), herz(tuner).getCurrentTextColor());
    }

    @Test
    public void strongOvertonesGiveTheFundamental() throws Exception {
        userHasTabPro();
        // the A string with a weak fundamental under strong second and fourth harmonics (third
        // between): 110 Hz, not the octave above
        ChromaticTunerActivity tuner = startTunerHearing(110, 0.3, 1, 0.5, 0.9);
        // and it stays there over the frames that follow
        waitUntil(() -> shownFrequency(tuner) > 200);
        assertEquals(110, shownFrequency(tuner), 0.5);
        assertEquals(R.drawable.cht_note_a_act, noteImage(tuner, R.id.cht_display_note_2));
    }

    @Test
    public void readingRedrawsTheScaleLabels() throws Exception {
        userHasTabPro();
        ChromaticTunerActivity tuner = startTunerHearing(110);
        ViewGroup holder = (ViewGroup) tuner.findViewById(R.id.cht_canvas_holder);
        View scale = holder.getChildAt(holder.getChildCount() - 1);
        shadowOf(scale).clearWasInvalidated();
        // the next reading sets the labels of the notes around A: the scale is drawn again
        waitUntil(() -> shadowOf(scale).wasInvalidated());
        assertTrue(shadowOf(scale).wasInvalidated());
    }

    @Test
    public void tuningChosenAfterAllNotesShowsTheTuning() throws Exception {
        userHasTabPro();
        microphoneHears(0);
        AppUtils.getApplicationPreferences().edit().putBoolean("chtAllNotes", true).commit();
        controller = Robolectric.buildActivity(ChromaticTunerActivity.class).setup();
        ChromaticTunerActivity tuner = controller.get();
        DashBoardView dashboard = (DashBoardView) ((ViewGroup) tuner.findViewById(R.id.drawerMainContainer)).getChildAt(0);
        // the scrolling notes settle on the base note A
        waitUntil(() -> noteImage(tuner, R.id.cht_display_note_4) == R.drawable.cht_note_a_act);
        // a tuning chosen while all notes show, then all notes turned off and a tuning chosen again
        dashboard.redrawDisplay();
        dashboard.setAllNotes(false);
        dashboard.redrawDisplay();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.cht_note_e, noteImage(tuner, R.id.cht_display_note_1));
    }

    @Test
    public void lockedTunerDoesNotListen() throws Exception {
        GuitarToolsTestSupport.userHasNoService();
        microphoneHears(110);
        controller = Robolectric.buildActivity(ChromaticTunerActivity.class).setup();
        ChromaticTunerActivity tuner = controller.get();
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // only the base note shown on resume, never the microphone
        assertEquals("440.0 Hz", herz(tuner).getText().toString());
    }

    @Test
    public void orchestraPitchTakenFromTheMicrophone() throws Exception {
        microphoneHears(445);
        ActivityController<OrchestraTuningActivity> orchestra = Robolectric.buildActivity(OrchestraTuningActivity.class).setup();
        OrchestraTuningActivity screen = orchestra.get();
        IMusicGlobalStateManager state = screen.mMusicGlobalStateManager;
        // nothing changed yet, so no apply/cancel row
        assertEquals(View.GONE, screen.findViewById(R.id.cht_orchestra_buttons_layout_bottom).getVisibility());
        screen.findViewById(R.id.cht_orchestra_start_button).performClick();
        TextView adjusted = (TextView) screen.findViewById(R.id.cht_orchestra_adjusted_value_text);
        waitUntil(() -> adjusted.getText().length() > 0 && Math.abs(Float.parseFloat(adjusted.getText().toString()) - 445) < 0.2);
        assertEquals("+19", ((TextView) screen.findViewById(R.id.cht_orchestra_distance_value_text)).getText().toString());

        screen.findViewById(R.id.cht_orchestra_ok_button_top).performClick();
        assertEquals(4, state.getBaseNote().octave);
        assertEquals(9, state.getBaseNote().index);
        assertEquals(445f, state.getBaseNote().frequency, 0.2f);
        orchestra.pause().stop().destroy();
    }

    /** The tablet tuner with its orchestra pitch pane chosen (as its settings spinner's fourth entry does). */
    private static ChromaticTunerTabletActivity showTabletOrchestraPane(ActivityController<ChromaticTunerTabletActivity> tablet) {
        ChromaticTunerTabletActivity screen = tablet.setup().get();
        screen.onItemSelected(null, null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void tabletOrchestraPaneComesBackFromTheBackStack() throws Exception {
        userHasTabPro();
        ActivityController<ChromaticTunerTabletActivity> tablet = Robolectric.buildActivity(ChromaticTunerTabletActivity.class);
        ChromaticTunerTabletActivity screen = showTabletOrchestraPane(tablet);
        // another pane over it on the back stack, then back: its view is made again, the fragment is kept
        FragmentManager fragments = screen.getSupportFragmentManager();
        fragments.beginTransaction().replace(R.id.cht_tablet_settings_container, new Fragment()).addToBackStack(null).commit();
        fragments.executePendingTransactions();
        fragments.popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, ((Spinner) screen.findViewById(R.id.cht_orchestra_override_spinner)).getSelectedItemPosition());
        tablet.pause().stop().destroy();
    }

    @Test
    public void tabletOrchestraPaneOffersOkForEachNewNote() throws Exception {
        userHasTabPro();
        ActivityController<ChromaticTunerTabletActivity> tablet = Robolectric.buildActivity(ChromaticTunerTabletActivity.class);
        ChromaticTunerTabletActivity screen = showTabletOrchestraPane(tablet);
        Spinner note = (Spinner) screen.findViewById(R.id.cht_orchestra_override_spinner);
        View okRow = screen.findViewById(R.id.cht_orchestra_buttons_layout_bottom);
        // E chosen and applied, then A chosen again: a change, so OK and Cancel show
        note.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.cht_orchestra_ok_button_bottom).performClick();
        assertEquals(View.GONE, okRow.getVisibility());
        note.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, okRow.getVisibility());
        tablet.pause().stop().destroy();
    }
}
