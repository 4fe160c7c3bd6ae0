/*
 * Tests the launcher activity up to the point where it leaves. In the test environment the licence
 * check refuses, so one test checks that the launcher stays open and shows a dialog. The other
 * tests skip the check by calling the presenter's private prepareLaunch through reflection. They
 * then advance the main looper six seconds and read the activities started from the shadow: the
 * install tour on a first launch, home after the tour closes, or the page named by a marketing
 * link.
 */
package com.raldara.ui.activity.launch;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.raldara.architect.presenter.LauncherPresenter;
import com.raldara.marketing.MarketingActivity;
import com.raldara.manager.launch.DefaultLaunchCounterManager;
import com.raldara.tabs.R;
import com.raldara.ui.activity.home.TpuHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfigDownloadActivityTest {

    /** The step that follows an allowed licence, started directly (the licensing stand-in refuses). */
    private static void startBehindTheLicenceCheck(ConfigDownloadActivity activity) throws Exception {
        // getDeclaredMethod finds only methods declared on LauncherPresenter itself;
        // activity.presenter must be an instance of it, and anything the method throws comes back
        // wrapped in InvocationTargetException.
        Method prepareLaunch = LauncherPresenter.class.getDeclaredMethod("prepareLaunch");
        prepareLaunch.setAccessible(true);
        prepareLaunch.invoke(activity.presenter);
        // Six seconds of looper time lets delayed steps after preparation run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    /** The licensing service refuses, so the launch stays on the launcher and says why. */
    @Test
    public void licenceRefusalKeepsTheLauncher() {
        ConfigDownloadActivity activity = Robolectric.buildActivity(ConfigDownloadActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertNotNull(activity.findViewById(R.id.launcher_progress));
        assertFalse(activity.isFinishing());
        // A null intent means nothing was started, so the launch went no further.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The latest dialog is expected to still be open, which is how the refusal is reported.
        assertTrue(dialog.isShowing());
    }

    /**
     * Begun behind the licence check: launch preparation and counting lead a first launch to
     * the install tour page, and closing the tour goes home.
     */
    @Test
    public void firstLaunchShowsTheInstallTourThenHome() throws Exception {
        ConfigDownloadActivity activity = Robolectric.buildActivity(ConfigDownloadActivity.class).setup().get();
        // The count is still 0 after setup, so counting belongs to the preparation step rather
        // than to creation.
        assertEquals(0, new DefaultLaunchCounterManager().getTotalLaunches());

        startBehindTheLicenceCheck(activity);

        assertEquals(1, new DefaultLaunchCounterManager().getTotalLaunches());
        Intent tour = shadowOf(activity).getNextStartedActivity();
        assertEquals(MarketingActivity.class.getName(), tour.getComponent().getClassName());
        assertTrue(tour.getStringExtra("MarketingActivity.EXTRA_HTML_NAME").contains("marketing/tour_install.html"));

        // Closing the tour with RESULT_CANCELED is enough to go home and finish the launcher.
        shadowOf(activity).receiveResult(tour, android.app.Activity.RESULT_CANCELED, null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(TpuHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** A marketing e-mail link opens its page instead of the tour. */
    @Test
    public void marketingEmailLinkOpensItsPage() throws Exception {
        // The link's path is expected to map under marketing/, so special_offer.html becomes
        // marketing/special_offer.html.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ugt://aiemail/special_offer.html"));
        ConfigDownloadActivity activity = Robolectric.buildActivity(ConfigDownloadActivity.class, link).setup().get();
        startBehindTheLicenceCheck(activity);

        // The first started activity is the linked page; the install tour is not expected here.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(MarketingActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("MarketingActivity.EXTRA_HTML_NAME").contains("marketing/special_offer.html"));
    }
}
