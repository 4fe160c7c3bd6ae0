/*
 * Robolectric tests of the rating prompt and the thanks prompt. A shared helper shows a
 * RateMaterialDialog, sets the star count and presses its button. Five stars start an activity
 * whose data is the app's market link, while three stars start none. In both cases a new dialog
 * stays hidden after resetShown(). The last test checks that closing the thanks face dialog runs
 * its callback exactly once.
 */
package com.raldara.ui.dialog.featurerating;

import android.app.Activity;
import android.content.Intent;
import android.widget.RatingBar;

import com.raldara.core.HostApplication;
import com.raldara.tabs.R;
import com.raldara.ui.dialog.steinberger.SteinbergerDialog;
import com.raldara.ui.dialog.steinberger.SteinbergerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateMaterialDialogTest {

    /**
     * The helper checks that the dialog is visible before rating, so a dialog that refuses to show
     * fails here rather than at a later assertion.
     */
    private static RateMaterialDialog rate(Activity activity, float stars) {
        RateMaterialDialog dialog = new RateMaterialDialog(activity);
        dialog.show();
        assertTrue(dialog.isShowing());
        ((RatingBar) dialog.findViewById(R.id.rating_stars_rating_bar)).setRating(stars);
        dialog.findViewById(R.id.button).performClick();
        return dialog;
    }

    /** Five stars lead to the store page, and the prompt is not shown again. */
    @Test
    public void fiveStarsOpenTheStoreOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        rate(activity, 5);

        // Robolectric records activities started through the application. The next started one is
        // the store intent, and its data string must equal the market link.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HostApplication.getInstance().getMarketLink(), store.getDataString());
        // resetShown() is called, yet the next dialog still must not show. This means the rating
        // itself is what keeps the prompt from coming back.
        RateMaterialDialog.resetShown();
        RateMaterialDialog again = new RateMaterialDialog(activity);
        again.show();
        assertFalse(again.isShowing());
    }

    /** Fewer stars do not send the user to the store, and mark the app as not enjoyed. */
    @Test
    public void fewerStarsStayInTheApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        rate(activity, 3);

        // getNextStartedActivity returns null when nothing was started, so three stars open no
        // store page.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        RateMaterialDialog.resetShown();
        RateMaterialDialog again = new RateMaterialDialog(activity);
        again.show();
        assertFalse(again.isShowing());
    }

    /** Closing the thanks prompt tells its caller once. */
    @Test
    public void closingTheThanksPromptCallsBackOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda change the count even though local variables it
        // captures must be effectively final.
        int[] calls = {0};
        SteinbergerUtils.showUstinovFace(activity, () -> calls[0]++, SteinbergerDialog.STEIN.THANKS, true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
        // Idling the main looper runs any posted work, so a callback made after the close is
        // counted before the assertion.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, calls[0]);
    }
}
