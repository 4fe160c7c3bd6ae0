/*
 * Plays the brain tuner on a phone and checks, through the shadow SoundPool of its manager, which
 * sample each string plays and at what rate once another tuning is chosen. A second test recreates
 * the tablet screen and waits for its head stock to show again. Both tests grant the tab-pro
 * service first, and tearDown withdraws it.
 */
package com.raldara.ui.activity.guitartools;

import static com.raldara.ui.activity.guitartools.GuitarToolsTestSupport.soundPoolOf;
import static com.raldara.ui.activity.guitartools.GuitarToolsTestSupport.userHasTabPro;
import static com.raldara.ui.activity.guitartools.GuitarToolsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.raldara.tabs.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

/** The brain tuner plays each string's note of the chosen tuning. */
@RunWith(RobolectricTestRunner.class)
public class BrainTunerActivityTest {

    /**
     * Kept in a field so that tearDown can destroy the phone screen even when an assertion fails.
     */
    private ActivityController<BrainTunerActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        GuitarToolsTestSupport.userHasNoService();
    }

    private static void touch(BrainTunerActivity tuner, int clickAreaId) {
        long now = SystemClock.uptimeMillis();
        // Only a down event at (5, 5) is sent and no up event follows, so the click areas react to
        // the touch itself.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
        tuner.findViewById(clickAreaId).dispatchTouchEvent(down);
        // The event is returned to its pool once it has been dispatched.
        down.recycle();
    }

    @Test
    public void playsEachStringOfTheChosenTuning() throws Exception {
        userHasTabPro();
        controller = Robolectric.buildActivity(BrainTunerActivity.class).setup();
        BrainTunerActivity tuner = controller.get();
        View headStock = tuner.findViewById(R.id.brt_smartphone_head_stock_view_container);
        // The head stock shows only after asynchronous setup, so the note label is read once it is
        // visible.
        waitUntil(() -> headStock.getVisibility() == View.VISIBLE);
        assertEquals("E", ((TextView) tuner.findViewById(R.id.brt_note_e2)).getText().toString());

        // Drop D: the lowest string goes down a whole tone, the others stay
        tuner.mMusicGlobalStateManager.setSelectedTuningIndex(3);
        // The label changes at once, with no wait, after the tuning index is set.
        assertEquals("D", ((TextView) tuner.findViewById(R.id.brt_note_e2)).getText().toString());
        ShadowSoundPool pool = soundPoolOf(tuner.mBrainTunerManager);
        touch(tuner, R.id.brt_click_area_6);
        touch(tuner, R.id.brt_click_area_2);

        // Areas 6 and 2 each play their sample exactly once; the lowest string still uses the
        // brt_e2 sample after the tuning change.
        List<ShadowSoundPool.Playback> low = pool.getResourcePlaybacks(R.raw.brt_e2);
        assertEquals(1, low.size());
        // The sample stays the same and its pitch is moved by the playback rate, the ratio of the
        // target pitch to the recorded one. Here 73.42 / 82.4 is about 0.891, a tone lower, within
        // 0.002.
        assertEquals(73.42f / 82.4f, low.get(0).rate, 0.002f);
        List<ShadowSoundPool.Playback> b = pool.getResourcePlaybacks(R.raw.brt_b3);
        assertEquals(1, b.size());
        // The B string is unchanged, so its rate stays within rounding of 1.
        assertEquals(246.94f / 246.9f, b.get(0).rate, 0.002f);
    }

    @Test
    public void tabletTunerComesBackAfterRotation() throws Exception {
        userHasTabPro();
        ActivityController<BrainTunerTabletActivity> tablet = Robolectric.buildActivity(BrainTunerTabletActivity.class).setup();
        View headStock = tablet.get().findViewById(R.id.brt_tablet_headstock_container);
        waitUntil(() -> headStock.getVisibility() == View.VISIBLE);
        // the recreated screen finds its head stock and tunings restored and shows them again
        tablet.recreate();
        // recreate builds a new activity, so the view is looked up again instead of reusing the
        // old reference.
        View restored = tablet.get().findViewById(R.id.brt_tablet_headstock_container);
        waitUntil(() -> restored.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, restored.getVisibility());
        tablet.pause().stop().destroy();
    }
}
