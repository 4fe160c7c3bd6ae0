/*
 * Schedules and shows a limited-offer notification, and withdraws it once a purchase unlocks
 * tools; all of this is skipped when HostApplication reports isUGTCApp. onFirstLaunch sets a
 * wake-up alarm aimed at LimitedOfferNotificationReceiver. onLimitedOfferAlmostFinished builds a
 * notification whose back stack ends at the marketing splash. onProductPurchased, acting as a
 * product state listener, cancels both. The alarm can be found again because
 * createPendingIntentReceiver builds the same broadcast intent with request code 0 each time, and
 * the notification is shown and cancelled under the same id 1.
 */
package com.raldara.manager.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingActivity;
import com.raldara.marketing.MarketingManager;
import com.raldara.receiver.LimitedOfferNotificationReceiver;
import com.raldara.tabs.R;
import com.raldara.ui.activity.launch.ConfigDownloadActivity;
import com.raldara.utils.AppUtils;

public final class DefaultNotificationHandlerManager implements INotificationHandlerManager, IProductManager.ProductStateListener {

    private final Context mContext;
    private IProductManager productManager;
    private MarketingManager marketingManager;
    private final NotificationManager mNotificationManager;
    private final AlarmManager mAlarmManager;
    private final SharedPreferences mApplicationPreferences;

    //////////////////////////////////////////////////////////////////////////////////////////

    public DefaultNotificationHandlerManager(Context context,
                                             IProductManager productManager,
                                             MarketingManager marketingManager){
        mContext = context;
        this.productManager = productManager;
        this.marketingManager = marketingManager;

        // System services are fetched once here and reused for every alarm and notification call.
        mNotificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mAlarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);

        // Holds the permission flag read in onLimitedOfferAlmostFinished, where a missing key
        // counts as permitted.
        mApplicationPreferences = AppUtils.getApplicationPreferences();
    }


    //////////////////////////////////////////////////////////////////////////////////////////
    // INotificationHandlerManager impl.

    @Override
    public void onFirstLaunch(boolean offerNotificationIsPermitted){
        // Both conditions must hold; otherwise no alarm is set and no offer notification follows
        // from this launch.
        if (!HostApplication.getInstance().isUGTCApp() &&  offerNotificationIsPermitted){
            // non UGTC apps, limited offer is supported
            if (false == productManager.areAnyToolsUnlocked()){
                // fire 15 minutes before the 1 day countdown ends
                PendingIntent pendingIntent = createPendingIntentReceiver(LimitedOfferNotificationReceiver.class);
                // Trace: 86,400,000 ms minus 900,000 ms puts the alarm 85,500,000 ms after now, in
                // wall-clock time, waking the device if it is asleep.
                long time = System.currentTimeMillis() + 86400000L - 900000L;
                AppUtils.setAlarm(this.mAlarmManager, AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
        }
    }

    @Override
    public void onLimitedOfferAlmostFinished() {
        if (HostApplication.getInstance().isUGTCApp()){
            return;
        }
        // show notification for limited offer
        final boolean offerNotificationIsPermitted = this.mApplicationPreferences.getBoolean("com.raldara.model.account.OFFER_NOTIFICATION_PERMITTED", true);
        if (offerNotificationIsPermitted){
            // The splash intent targets the special_offer.html page and tags the source as a
            // notification splash for analytics.
            Intent splashIntent = marketingManager.getMarketingSplashIntent(this.mContext, AnalyticNames.NOTIFICATION_SPLASH, null, "special_offer.html");


            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this.mContext);
            // The parents declared for MarketingActivity go first, then the config download
            // screen, then the splash on top, so Back from the splash walks down this stack.
            stackBuilder.addParentStack(MarketingActivity.class);
            // config download screen as parent
            stackBuilder.addNextIntent(new Intent(this.mContext, ConfigDownloadActivity.class));
            stackBuilder.addNextIntent(splashIntent);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
            // extras on each call.
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this.mContext);

            builder.setContentTitle(this.mContext.getText(R.string.notificationLimitedOfferTitle));
            builder.setContentText(this.mContext.getText(R.string.notificationLimitedOfferDescription));
            builder.setSmallIcon(R.drawable.notification);
            builder.setContentIntent(pendingIntent);
            // The pattern waits 1 s, vibrates 1 s, then pauses 1 s.
            builder.setVibrate(new long[]{1000L, 1000L, 1000L});

            Notification notification = builder.build();
            // Plain assignment leaves only FLAG_AUTO_CANCEL set, so tapping the notification
            // dismisses it.
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            // Id 1 must match the cancel in onProductPurchased, or the notification would not be
            // withdrawn after a purchase.
            mNotificationManager.notify(1, notification);

        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////

    private PendingIntent createPendingIntentReceiver(Class<?> receiverClass){
        Intent intent = new Intent(this.mContext, receiverClass);
        // The same component and request code on each call yield a matching PendingIntent, which
        // is what lets AlarmManager.cancel find the alarm set on first launch.
        return PendingIntent.getBroadcast(this.mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onProductPurchased(IProductManager sender, String productId, AnalyticNames creationCause, AnalyticNames purchaseSource) {
        if (HostApplication.getInstance().isUGTCApp()){
            return;
        }
        // Asks the sender rather than the stored productManager, so the check reflects the manager
        // that raised the event.
        boolean areAnyToolsUnlocked = sender.areAnyToolsUnlocked();
        if (areAnyToolsUnlocked) {
            // remove alarm and notification
            mNotificationManager.cancel(1);

            PendingIntent pendingIntent = createPendingIntentReceiver(LimitedOfferNotificationReceiver.class);
            // Cancels the pending limited-offer alarm, if any, so the offer no longer fires after
            // a purchase.
            mAlarmManager.cancel(pendingIntent);
        }
    }

}
