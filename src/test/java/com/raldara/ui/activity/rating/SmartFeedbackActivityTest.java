/*
 * Robolectric tests of the smart feedback screen. One test fills in the support dialog and polls
 * the stub server until the posted form arrives. The other opens the navigation drawer, recreates
 * the activity and checks the restored toolbar icon. The first test counts the server's recorded
 * posts before acting, so it can tell its own post from ones left by earlier tests in the same
 * process.
 */
package com.raldara.ui.activity.rating;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.raldara.constants.FeedbackConstants;
import com.raldara.stubs.server.StubServers;
import com.raldara.tabs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmartFeedbackActivityTest {

    /** From the smart feedback screen the user writes to support; the feedback server gets it. */
    @Test
    public void supportMessageReachesTheFeedbackServer() throws Exception {
        // The stub server records posts per host, so the host is taken from the URL the app really
        // sends feedback to.
        String host = new URL(FeedbackConstants.getActualFeedbackUrl()).getHost();
        // Posts from earlier tests stay in the list, so the wait below looks for growth past this
        // count rather than a non-empty list.
        int before = StubServers.received(host).size();

        SmartFeedbackActivity activity = Robolectric.buildActivity(SmartFeedbackActivity.class).setup().get();
        activity.findViewById(R.id.supportBtn).performClick();
        // The support button opens the dialog, and getLatestDialog returns the dialog just shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.feedback_email)).setText("player@example.com");
        ((EditText) dialog.findViewById(R.id.feedback_message)).setText("The tuner needs a bass mode");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        List<Map<String, String>> received = StubServers.received(host);
        // Polls at most 50 times at 100 ms each, about five seconds. The real sleep lets the
        // sending thread run, and idling the main looper delivers any callbacks it posted.
        for (int i = 0; i < 50 && received.size() == before; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            received = StubServers.received(host);
        }
        // The newest post is the last one in the list.
        Map<String, String> post = received.get(received.size() - 1);
        assertEquals("player@example.com", post.get("email"));
        assertEquals("The tuner needs a bass mode", post.get("message"));
    }

    /** Turned with the drawer open, the screen comes back with the toolbar's drawer icon showing it open. */
    @Test
    public void drawerIconFollowsTheDrawerOpenAcrossARecreate() {
        ActivityController<SmartFeedbackActivity> controller = Robolectric.buildActivity(SmartFeedbackActivity.class).setup();
        ((DrawerLayout) controller.get().findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);

        // recreate tears the activity down and rebuilds it with its saved state, as a rotation
        // does.
        SmartFeedbackActivity recreated = controller.recreate().get();
        Toolbar toolbar = recreated.findViewById(R.id.toolbar_actionbar);
        // A DrawerArrowDrawable's progress runs from 0 (closed) to 1 (open arrow), so exactly 1
        // means the icon was synced to the restored open drawer.
        assertEquals(1f, ((DrawerArrowDrawable) toolbar.getNavigationIcon()).getProgress(), 0f);
    }
}
