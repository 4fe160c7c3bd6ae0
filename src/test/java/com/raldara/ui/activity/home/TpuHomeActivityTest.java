/*
 * Smoke test of the home screen after setup: it checks the bottom bar's tab count, that every
 * drawer button exists, and that the news tab's page shows once selected. It then clicks the
 * drawer's metronome item and checks which activity the shadow reports started. Pausing at the end
 * takes the news page off the app-wide bus, so later tests' events don't reach it.
 */
package com.raldara.ui.activity.home;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.roughike.bottombar.BottomBar;
import com.raldara.tabs.R;
import com.raldara.ui.activity.guitartools.MetronomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TpuHomeActivityTest {

    /** The four bottom tabs, the drawer's items, and a drawer item opens its screen. */
    @Test
    public void homeShowsFourTabsAndTheDrawer() {
        ActivityController<TpuHomeActivity> controller = Robolectric.buildActivity(TpuHomeActivity.class).setup();
        TpuHomeActivity home = controller.get();
        // Drains work posted during setup before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();

        BottomBar bottomBar = home.findViewById(R.id.bottomBar);
        assertEquals(4, bottomBar.getTabCount());
        int[] drawerItems = {R.id.drawer_account_btn, R.id.drawer_home_btn, R.id.drawer_history_btn,
                R.id.drawer_support_btn, R.id.drawer_metronome_btn, R.id.drawer_chord_library_btn,
                R.id.drawer_chromatic_tuner_btn, R.id.drawer_brain_tuner_btn};
        for (int id : drawerItems) {
            // Only existence is checked here, not visibility or order.
            assertNotNull(home.findViewById(id));
        }

        // The check below reads tag HOME_TAG_3, so it relies on the news index being 3.
        bottomBar.selectTabAtPosition(TpuHomeActivity.NEWS_PAGE_INDEX);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.getSupportFragmentManager().findFragmentByTag("HOME_TAG_3").getView().getVisibility());

        home.findViewById(R.id.drawer_metronome_btn).performClick();
        // Takes the first activity started since setup, so an earlier start would be read here
        // instead of the metronome.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MetronomeActivity.class.getName(), next.getComponent().getClassName());
        controller.pause(); // the news page leaves the app-wide bus, as on leaving the screen
    }
}
