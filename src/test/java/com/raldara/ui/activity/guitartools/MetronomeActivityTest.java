/*
 * Tests the metronome screen and its settings screen against the shadowed sound pool. Taps on the
 * speed button set the tempo on the main looper's virtual clock, while start and stop bracket a
 * stretch of real time in which beats are counted as audible tick and tock playbacks. Closing each
 * screen is expected to save its values to the application preferences, which the test then reads
 * back. audible() counts only playbacks with a left volume above zero.
 */
package com.raldara.ui.activity.guitartools;

import static com.raldara.ui.activity.guitartools.GuitarToolsTestSupport.soundPoolOf;
import static com.raldara.ui.activity.guitartools.GuitarToolsTestSupport.userHasTabPro;
import static com.raldara.ui.activity.guitartools.GuitarToolsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raldara.tabs.R;
import com.raldara.utils.AppUtils;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

/** The metronome ticks at the tempo set; its settings screen sets the sound. */
@RunWith(RobolectricTestRunner.class)
public class MetronomeActivityTest {

    @After
    public void tearDown() {
        GuitarToolsTestSupport.userHasNoService();
    }


    private static int audible(ShadowSoundPool pool, int sound) {
        int count = 0;
        for (ShadowSoundPool.Playback playback : pool.getResourcePlaybacks(sound)) {
            if (playback.leftVolume > 0) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void ticksAtTheTempoSet() throws Exception {
        userHasTabPro();
        ActivityController<MetronomeActivity> controller = Robolectric.buildActivity(MetronomeActivity.class).setup();
        MetronomeActivity metronome = controller.get();
        View speedView = metronome.findViewById(R.id.metronome_smartphone_speed_view_container);
        // The speed controls may be shown after setup, so the taps wait for them.
        waitUntil(() -> speedView.getVisibility() == View.VISIBLE);

        // two taps a quarter of a second apart: 240 beats a minute
        metronome.findViewById(R.id.met_speed_tap).performClick();
        // 250 ms of looper time between taps gives 60000 / 250 = 240 beats a minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        metronome.findViewById(R.id.met_speed_tap).performClick();
        assertEquals("240 BPM", ((TextView) metronome.findViewById(R.id.met_speed_text)).getText().toString());

        ShadowSoundPool pool = soundPoolOf(metronome.mMetronomeSoundManager);
        metronome.findViewById(R.id.met_button_start).performClick();
        // Real time, not looper time: with the first beat at 320 ms and one every 250 ms, 1600 ms
        // holds beats at 320, 570, 820, 1070, 1320 and 1570, so six are expected and the range 4
        // to 7 allows for timing jitter.
        Thread.sleep(1600);
        metronome.findViewById(R.id.met_button_start).performClick();
        // first beat after 320 ms, then one every 250 ms (120 a minute would give 3), two beats a
        // bar: tock, tick, tock...
        int beats = audible(pool, R.raw.met_tick1) + audible(pool, R.raw.met_tock1);
        assertTrue("beats: " + beats, beats >= 4 && beats <= 7);
        // With an accent on the first of every two beats, six beats hold three tocks; two is the
        // lower bound.
        assertTrue(audible(pool, R.raw.met_tock1) >= 2);
        controller.pause().stop().destroy();
        // The tapped speed is expected in preferences once the activity is destroyed.
        assertEquals(240, AppUtils.getApplicationPreferences().getInt("metSpeed", 0));
    }

    @Test
    public void settingsChooseTheSoundAndTheAccent() throws Exception {
        // No service row is added; the settings screen is tested for any user.
        ActivityController<MetronomeSettingsActivity> controller = Robolectric.buildActivity(MetronomeSettingsActivity.class).setup();
        MetronomeSettingsActivity settings = controller.get();
        ShadowSoundPool pool = soundPoolOf(settings.mMetronomeSoundManager);
        // The clicks wait until the sound manager's getState() returns 1.
        waitUntil(() -> settings.mMetronomeSoundManager.getState() == 1);
        settings.findViewById(R.id.met_settings_bank_3).performClick();
        CheckBox emphasis = (CheckBox) settings.findViewById(R.id.met_settings_first_emphasis);
        emphasis.performClick();
        // the chosen sound plays as a demo
        assertEquals(1, audible(pool, R.raw.met_tick3));
        controller.pause();
        // The third bank button is stored as 2, so the index is zero-based; pause alone must be
        // enough to save it.
        assertEquals(2, AppUtils.getApplicationPreferences().getInt("metSoundBank", 0));
        // The default is the opposite of the checkbox, so a key that was never written fails the
        // assert.
        assertEquals(emphasis.isChecked(), AppUtils.getApplicationPreferences().getBoolean("metFirstEmphasis", !emphasis.isChecked()));
        controller.stop().destroy();
    }
}
