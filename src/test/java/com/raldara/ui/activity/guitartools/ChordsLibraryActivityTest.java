/*
 * Checks the chords library screen. With access granted by userHasTabPro and saved root and type
 * indices giving Am, the variation list holds more than four shapes. Clicking the second shape
 * plays exactly six samples through the screen's sound pool, and destroying the screen saves that
 * choice. A second test draws the tablet fretboard view on its own and counts its circles.
 * tearDown restores the no-service state after each test, so granted access does not carry over.
 */
package com.raldara.ui.activity.guitartools;

import static com.raldara.ui.activity.guitartools.GuitarToolsTestSupport.soundPoolOf;
import static com.raldara.ui.activity.guitartools.GuitarToolsTestSupport.userHasTabPro;
import static com.raldara.ui.activity.guitartools.GuitarToolsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.raldara.tabs.R;
import com.raldara.ui.view.tools.chords.FretboardTabletView;
import com.raldara.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.concurrent.Callable;

/** Root and type give the chord's shapes, which play. */
@RunWith(RobolectricTestRunner.class)
public class ChordsLibraryActivityTest {

    @After
    public void tearDown() {
        GuitarToolsTestSupport.userHasNoService();
    }


    @Test
    public void rootAndTypeGiveShapesWhichPlay() throws Exception {
        userHasTabPro();
        // A minor chosen before
        AppUtils.getApplicationPreferences().edit().putInt("chlibChordIndex", 9).putInt("chlibTypeIndex1", 1).commit();
        ActivityController<ChordsLibraryActivity> controller = Robolectric.buildActivity(ChordsLibraryActivity.class).setup();
        ChordsLibraryActivity library = controller.get();
        View fretboard = library.findViewById(R.id.chlib_smartphone_fretboard_view);
        // A visible fretboard marks the end of loading, so the chord name and the variation list
        // can be read.
        waitUntil(() -> fretboard.getVisibility() == View.VISIBLE);

        assertEquals("Am", ((Button) library.findViewById(R.id.chlib_chord_name_button)).getText().toString());
        // The variation ListView is the holder's first child.
        ListView variations = (ListView) ((ViewGroup) library.findViewById(R.id.chlib_variation_list_holder)).getChildAt(0);
        assertTrue(variations.getCount() > 4);

        // the barre shape at the fifth fret strums its six notes
        ShadowSoundPool pool = soundPoolOf(library.mChordsLibrarySoundManager);
        // Position and id 1 select the list's second shape.
        variations.performItemClick(variations.getAdapter().getView(1, null, variations), 1, 1);
        // All twelve samples, E2 to E5, are counted together, so the total does not depend on
        // which sample each string's note uses.
        int[] samples = {R.raw.chlib_e2, R.raw.chlib_a2, R.raw.chlib_d3, R.raw.chlib_g3, R.raw.chlib_b3, R.raw.chlib_e4,
                R.raw.chlib_e3, R.raw.chlib_a3, R.raw.chlib_d4, R.raw.chlib_g4, R.raw.chlib_b4, R.raw.chlib_e5};
        Callable<Integer> played = () -> {
            int count = 0;
            for (int sample : samples) {
                for (ShadowSoundPool.Playback playback : pool.getResourcePlaybacks(sample)) {
                    // Only plays with a positive left volume count, so silenced plays are left
                    // out.
                    if (playback.leftVolume > 0) {
                        count++;
                    }
                }
            }
            return count;
        };
        waitUntil(() -> played.call() >= 6);
        Thread.sleep(200);
        // Six plays seen and still six 200 ms later means the strum sends no extra notes late.
        assertEquals(6, (int) played.call());
        // A (110 Hz) on the low string at the fifth fret: the A2 sample at its own pitch
        assertEquals(1f, pool.getResourcePlaybacks(R.raw.chlib_a2).get(0).rate, 0.01f);
        controller.pause().stop().destroy();
        // On destroy the clicked position, 1, is saved in the preferences.
        assertEquals(1, AppUtils.getApplicationPreferences().getInt("chlibVariationIndex2", 0));
    }

    @Test
    public void tabletFretboardPaintsWithoutABackground() {
        FrameLayout layout = new FrameLayout(RuntimeEnvironment.getApplication());
        layout.addView(new FretboardTabletView(layout.getContext()));
        // Exact 400x1600 specs give the view a fixed size, and the bitmap below matches it.
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 1600);
        final int[] dots = {0};
        // The Canvas counts drawCircle calls and still draws each one.
        layout.draw(new Canvas(Bitmap.createBitmap(400, 1600, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                dots[0]++;
                super.drawCircle(cx, cy, radius, paint);
            }
        });
        // the eleven fret marker dots of the board
        assertEquals(11, dots[0]);
    }
}
