package com.raldara.ui.activity.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.raldara.marketing.MarketingDialog;
import com.raldara.tabs.R;
import com.raldara.ui.activity.guitartools.MetronomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PremiumSplashTest {

    /** S3: a locked tool shows the marketing splash; a purchase the store leaves unpaid unlocks nothing. */
    @Test
    public void lockedFeatureShowsTheSplashAndStaysLockedWithoutPayment() {
        MetronomeActivity metronome = Robolectric.buildActivity(MetronomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MarketingDialog);

        GromozekaPremiumSplash splash = Robolectric.buildActivity(GromozekaPremiumSplash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        splash.findViewById(R.id.start_premium_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.android.vending.billing.PlayBillingActivity", store.getComponent().getClassName());
        shadowOf(splash).receiveResult(store, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(splash.productManager.isProTabUnlocked());
        assertFalse(metronome.productManager.isGuitarToolsUnlocked());
        assertFalse(splash.isFinishing());
    }
}
