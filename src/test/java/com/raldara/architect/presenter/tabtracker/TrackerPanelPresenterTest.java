/*
 * Drives the tracker panel of a text tab screen end to end under Robolectric. A signed-in user
 * with tracker access opens a tab, starts tracking, times one practice session, then moves the tab
 * to play later and on to can play. Each step is checked by reading the database through
 * HelperFactory's DAOs. The steps must run in this order, because each move expects the tab to be
 * in the list the step before put it in.
 */
package com.raldara.architect.presenter.tabtracker;

import android.view.View;

import com.raldara.core.HostApplication;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.SessionDbItem;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.tabs.R;
import com.raldara.ui.activity.tabtracker.ProgressTestSupport;
import com.raldara.ui.activity.texttab.NewTabTextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The tracker panel of a tab screen records practice and marks the tab. */
@RunWith(RobolectricTestRunner.class)
public class TrackerPanelPresenterTest {

    @Test
    public void sessionIsStoredAndTheTabMarked() throws Exception {
        // The store is reset and a user is signed in and given tracker access before the activity
        // is built, so the screen starts from those conditions.
        ProgressTestSupport.reset();
        ProgressTestSupport.signIn("demo", "demo123");
        ProgressTestSupport.grantTracker();
        TabDescriptor tab = ProgressTestSupport.tab(1001);
        HostApplication.getInstance().setSelectedTabDescriptor(tab);
        NewTabTextActivity activity = Robolectric.buildActivity(NewTabTextActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();

        // The panel is opened first so its start button is on screen. Starting puts the tab in the
        // learning list, and the wait confirms that before timing begins.
        root.findViewById(R.id.open_tracker_btn).performClick();
        root.findViewById(R.id.start_tracking_btn).performClick();
        ProgressTestSupport.waitFor("tab in learning", () -> HelperFactory.getHelper().getLearningTabsDAO().getByTabId(tab.id) != null);
        // Sleeps a little over two seconds, so the session stopped by the next click is long
        // enough for the duration check of at least 2 below.
        Thread.sleep(2100);
        root.findViewById(R.id.time_fab_container).performClick();

        // A single start and stop must leave exactly one session for the tab.
        List<SessionDbItem> sessions = HelperFactory.getHelper().getSessionDAO().getSessionsByTabId(tab.id);
        assertEquals(1, sessions.size());
        assertTrue(sessions.get(0).getDuration() >= 2);

        // Play later takes the tab out of learning and into play later, and both changes are
        // waited on. The latest dialog is then dismissed, so the next dialog lookup finds the
        // can-play one.
        root.findViewById(R.id.play_later_btn).performClick();
        ProgressTestSupport.waitFor("tab to play later", () -> HelperFactory.getHelper().getPlayLaterTabsDao().getPlayLaterById(tab.id) != null);
        ProgressTestSupport.waitFor("tab out of learning", () -> HelperFactory.getHelper().getLearningTabsDAO().getByTabId(tab.id) == null);
        ShadowDialog.getLatestDialog().dismiss();

        // Can play asks for confirmation, so the wait covers the dialog showing with its confirm
        // button before that button is clicked.
        root.findViewById(R.id.can_play_btn).performClick();
        ProgressTestSupport.waitFor("can-play dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        // After confirming, the can-play list holds exactly one tab and play later no longer holds
        // this one.
        ProgressTestSupport.waitFor("tab can be played", () -> HelperFactory.getHelper().getCanPlayTabsDao().getCanPlay().size() == 1);
        ProgressTestSupport.waitFor("tab out of play later", () -> HelperFactory.getHelper().getPlayLaterTabsDao().getPlayLaterById(tab.id) == null);
    }
}
