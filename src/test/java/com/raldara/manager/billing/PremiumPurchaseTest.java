/*
 * Takes the premium splash through a purchase with PlayBilling's store activity and checks what
 * the splash does with the result. An unpaid answer stores no purchase and leaves the splash open.
 * A paid one stores the purchase and closes the splash. Both tests share buyOnSplash, and tearDown
 * clears the paid flag set on PlayBilling after each test.
 */
package com.raldara.manager.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.vending.billing.PlayBilling;
import com.android.vending.billing.PlayBillingActivity;
import com.raldara.billing.Purchase;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.rest.api.TestServers;
import com.raldara.tabs.R;
import com.raldara.ui.activity.splash.GromozekaPremiumSplash;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PremiumPurchaseTest {
    /**
     * Product id both tests buy; the paid flag is set under it and the sku details are looked up
     * by it.
     */
    private static final String PREMIUM = "com.raldara.tabprofree.1montharn2";

    @After
    public void tearDown() {
        // setPaid is called without an instance, so its flag outlives the test; without this reset
        // the next test would find the product already paid.
        PlayBilling.setPaid(PREMIUM, false);
    }

    /** Taps upgrade on the premium splash and hands the store's answer back to the splash. */
    private GromozekaPremiumSplash buyOnSplash() {
        GromozekaPremiumSplash splash = Robolectric.buildActivity(GromozekaPremiumSplash.class).setup().get();
        splash.findViewById(R.id.start_premium_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(PlayBillingActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity store = Robolectric.buildActivity(PlayBillingActivity.class, started.intent).create().get();
        // Robolectric starts no activity and delivers no result by itself. The store is therefore
        // built from the captured intent, and its result code and data are handed back by hand
        // with the same request code.
        splash.onActivityResult(started.requestCode, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        return splash;
    }

    @Test
    public void purchaseEndsUnpaidAndTheProductStaysLocked() {
        GromozekaPremiumSplash splash = buyOnSplash();
        // Runs the splash's posted work before the database and the splash state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HelperFactory.getHelper().getPurchaseDAO().getAll().isEmpty());
        assertFalse(splash.isFinishing());
        // Prices came from the store.
        assertEquals("$2.99", HelperFactory.getHelper().getSkuDetailsDAO().getByProductId(PREMIUM).getPrice());
    }

    @Test
    public void paidPurchaseIsStoredAndClosesTheSplash() {
        PlayBilling.setPaid(PREMIUM, true);
        GromozekaPremiumSplash splash = buyOnSplash();
        // The paid path closes the splash only after work off the main thread, so the test polls
        // instead of idling once.
        TestServers.await(splash::isFinishing);
        List<Purchase> stored = HelperFactory.getHelper().getPurchaseDAO().getAll();
        assertEquals(PREMIUM, stored.get(0).getProductId());
    }
}
