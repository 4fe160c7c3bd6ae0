/*
 * Robolectric check that opening the metronome, a locked guitar tool, shows the marketing dialog
 * while the product manager still reports the tools locked. Idling the main looper after setup
 * runs any work posted during startup before the latest dialog is read.
 */
package com.raldara.ui.activity.splash;

import android.os.Looper;

import com.raldara.marketing.MarketingDialog;
import com.raldara.ui.activity.guitartools.MetronomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PremiumSplashTest {

    /** A locked tool shows the marketing splash and stays locked (the purchase itself: PremiumPurchaseTest). */
    @Test
    public void lockedToolShowsTheMarketingSplash() {
        MetronomeActivity metronome = Robolectric.buildActivity(MetronomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MarketingDialog);
        assertFalse(metronome.productManager.isGuitarToolsUnlocked());
    }
}
