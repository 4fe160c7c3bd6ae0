/*
 * Initializes the Amplitude singleton and pushes user properties to it. identify sets up the
 * instance with the app id, the device id, foreground tracking and debug-only logging. Both
 * addUserInfo overloads build an Identify with premium status, account email and id, days since
 * install and a tablet flag, then send it. The deep-link overload also records install details
 * with setOnce, which Amplitude keeps only from the first time each property is set.
 */
package com.raldara.analytics.amplitude;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.raldara.core.HostApplication;
import com.raldara.manager.product.IProductManager;
import com.raldara.model.account.AccountUtils;
import com.raldara.tabs.R;
import com.raldara.utils.AppUtils;
import com.raldara.utils.PremiumUserData;

public class AmplitudeHelper {

    public static void identify(final String app_id) {
        Amplitude.getInstance()
                .initialize(HostApplication.getInstance(), app_id, AppUtils.getDeviceId(HostApplication.getInstance()))
                .enableForegroundTracking(HostApplication.getInstance())
                .enableLogging(HostApplication.getInstance().isDebugBuild());
    }

    public static void addUserInfo(boolean questions, IProductManager productManager) {
        Identify identify;
        // When questions is true, the builder starts from PremiumUserData.questionsIdentify(), so
        // whatever that already sets is sent together with the shared fields below.
        if (questions) {
            identify = PremiumUserData.questionsIdentify();
        } else {
            identify = new Identify();
        }

        identify
                .set("premium", productManager.hasPremium())
                .set("email", AccountUtils.getEmail())
                .set("user_id", AccountUtils.getUserId())
                .set("days_from_install", AppUtils.getDayAfterInstall(HostApplication.getInstance()))
                .set("tablet", HostApplication.getInstance().getResources().getBoolean(R.bool.isTablet))
        ;
        Amplitude.getInstance().identify(identify);
    }

    public static void addUserInfo(String deep, String referrer, IProductManager productManager) {
        // install_from_tab is true only when deep parses as a long; for example "12345" gives
        // true, while "abc" or null gives false because parseLong throws.
        boolean longdl = true;
        try {
            Long.parseLong(deep);
        } catch (Exception e) {
            longdl = false;
        }
        Identify identify = new Identify();
        identify
                .set("premium", productManager.hasPremium())
                .set("email", AccountUtils.getEmail())
                .set("user_id", AccountUtils.getUserId())
                .setOnce("istall_deeplink", deep)
                .setOnce("install_from_tab", longdl)
                .setOnce("install_referrer", referrer)
                .set("days_from_install", AppUtils.getDayAfterInstall(HostApplication.getInstance()))
                .set("tablet", HostApplication.getInstance().getResources().getBoolean(R.bool.isTablet));
        Amplitude.getInstance().identify(identify);
    }
}
