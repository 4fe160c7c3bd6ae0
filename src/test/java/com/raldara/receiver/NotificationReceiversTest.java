/*
 * Calls the two notification receivers directly, each with an empty intent, and reads what they
 * post from Robolectric's shadow NotificationManager by notification id. The limited-offer
 * receiver posts under id 1. The recommended-tab receiver posts under id 0 only once the
 * recommended tab's name and id are in the app preferences.
 */
package com.raldara.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.raldara.manager.recommended.RecommendedTabsManager;
import com.raldara.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiversTest {

    /** The limited-offer alarm and the recommended-tab alarm each post their notification. */
    @Test
    public void alarmsPostTheirNotifications() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

        new LimitedOfferNotificationReceiver().onReceive(context, new Intent());
        assertNotNull(notifications.getNotification(1));

        new RecommendedTabsNewsReceiver().onReceive(context, new Intent());
        assertNull("no recommended tab yet, nothing to tell", notifications.getNotification(0));
        // commit writes synchronously, so the next onReceive already reads the stored name and id.
        AppUtils.getApplicationPreferences().edit()
                .putString(RecommendedTabsManager.RECOMMENDED_TAB_NAME, "Wonderwall")
                .putLong(RecommendedTabsManager.RECOMMENDED_TAB_ID, 42L).commit();
        new RecommendedTabsNewsReceiver().onReceive(context, new Intent());
        Notification recommended = notifications.getNotification(0);
        assertNotNull(recommended);
        // The notification text is a fixed prefix followed by the stored tab name.
        assertEquals("A new tab for you: Wonderwall",
                recommended.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
