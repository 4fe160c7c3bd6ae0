/*
 * Runs the launch sequence for a launcher screen. When a view attaches, it records the start time,
 * parses any deep link from the activity's intent, reads the referrer, starts a remote config
 * fetch and then checks the license. Only a successful license check continues to launch
 * preparation, which updates launch counters and may arm a first-launch offer notification. It
 * then routes the view to a tour, the home screen, a marketing splash or a tab opened by id. The
 * link string in app_index_link is shared across these steps and also steers onActivityResult
 * after a tour returns.
 */
package com.raldara.architect.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.architect.BasePresenter;
import com.raldara.architect.view.launcher.LauncherView;
import com.raldara.constants.UgConstants;
import com.raldara.core.HostApplication;
import com.raldara.dagger2.scope.ActivityScope;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.appinvites.AppInviteManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.launch.ILaunchCounterManager;
import com.raldara.manager.launch.LaunchPrepareManager;
import com.raldara.manager.notification.INotificationHandlerManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.manager.recommended.RecommendedTabsManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.tabs.R;
import com.raldara.utils.AllToolsLimitedOfferUtils;
import com.raldara.utils.AppUtils;
import com.raldara.utils.UgLogger;
import com.raldara.utils.security.UGLicenseChecker;

import javax.inject.Inject;

@ActivityScope
public class LauncherPresenter extends BasePresenter<LauncherView> {

    /**
     * Both flags are captured in prepareApplicationStart before this launch is counted, and
     * doTourOpening reads them to pick the install or update tour.
     */
    private boolean tourUpdateTime;
    private boolean justInstalled;
    /**
     * Holds one of these: empty when there is no link, the whole URL for email links, "home", a
     * recommendation id, or the last path segment of a link, which goNext parses as a tab id when
     * it is numeric.
     */
    private String app_index_link = "";
    /**
     * Reset on each detectReferrer call and only passed on to the start-app analytics event.
     */
    private String referrer_link = "";
    /**
     * SystemClock.elapsedRealtime() taken at attach time and handed to the launch preparation
     * step.
     */
    private long startAppTime;

    private TabDataNetworkClient tabDataNetworkClient;
    /**
     * Created anew by each checkLicense call; detachView releases it.
     */
    private UGLicenseChecker licenseChecker;

    private IProductManager productManager;
    private ILaunchCounterManager launchCounterManager;

    private INotificationHandlerManager notificationHandlerManager;
    private IFeatureManager featureManager;
    private LaunchPrepareManager launchPrepareManager;
    private MarketingManager marketingManager;
    private Activity activity;

    /**
     * Only stores dependencies; no launch work begins until attachView.
     */
    @Inject
    public LauncherPresenter(TabDataNetworkClient tabDataNetworkClient, IProductManager productManager, ILaunchCounterManager launchCounterManager, INotificationHandlerManager notificationHandlerManager, IFeatureManager featureManager,
                             LaunchPrepareManager launchPrepareManager,
                             MarketingManager marketingManager,
                             Activity activity) {
        this.tabDataNetworkClient = tabDataNetworkClient;
        this.productManager = productManager;
        this.launchCounterManager = launchCounterManager;
        this.notificationHandlerManager = notificationHandlerManager;
        this.featureManager = featureManager;
        this.launchPrepareManager = launchPrepareManager;
        this.marketingManager = marketingManager;
        this.activity = activity;
    }

    @Override
    public void attachView(LauncherView view) {
        super.attachView(view);
        // Taken before any launch work, so the preparation step measures from the moment the view
        // attached.
        startAppTime = SystemClock.elapsedRealtime();
        deepLinksAndLicenceCheck();
    }

    @Override
    public void detachView() {
        super.detachView();
        // Still null if the view detaches before checkLicense ran, hence the guard.
        if (licenseChecker != null)
            licenseChecker.release();
    }

    /**
     * Bundled defaults are set first so values read before the fetch completes still resolve; the
     * fetch accepts cached values up to 7200 seconds old and activates them only on success.
     */
    private void loadFirebaseRemoteConfig() {
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_config_defaults);
        FirebaseRemoteConfig.getInstance().fetch(7200).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                FirebaseRemoteConfig.getInstance().activateFetched();
                UgLogger.logShit("Firebase config fetch success");
            } else {
                UgLogger.logShit("Firebase config fetch failed");
            }
        });
    }

    /**
     * Only the success callback moves the launch on, through prepareLaunch; the error callback has
     * an empty body.
     */
    private void checkLicense() {
        UgLogger.logCore("LAUNCH :checkLicense");
        licenseChecker = new UGLicenseChecker(activity, new UGLicenseChecker.LicenseCallback() {
            @Override
            public void onSuccess() {
                prepareLaunch();
            }

            @Override
            public void onError() {
            }
        });
        licenseChecker.checkLicense();
    }

    private void prepareLaunch() {
        UgLogger.logCore("LAUNCH :prepareLaunch");
        // The preparation manager receives the start time and calls back into
        // prepareApplicationStart when it is done.
        launchPrepareManager.prepare(startAppTime, () -> prepareApplicationStart());
    }

    private void prepareApplicationStart() {
        UgLogger.logCore("LAUNCH :prepareApplicationStart");
        // If we've been just open from recommended push, then log it
        if (RecommendedTabsManager.openFromRecommendedPush(activity.getIntent())) {
            if (RecommendedTabsManager.getRecID() != 0) {
                UgLogger.logShit("RECOMMEND: open app from push");
                app_index_link = "" + RecommendedTabsManager.getRecID();
                HostApplication.getInstance().analytics.logStartAppRecommended();
            }
        }

        // Read before incrementLaunches so all three values describe the state before this launch.
        int prevLaunches = launchCounterManager.getLaunchesForCurrentVersion();
        justInstalled = launchCounterManager.isApplicationFirstLaunch();
        tourUpdateTime = launchCounterManager.isTourUpdateTime();

        launchCounterManager.incrementLaunches(); // Count this launch

        // When isUGTCApp holds, the first-launch flag follows whether the tour has been shown
        // rather than the launch counter.
        if (HostApplication.getInstance().isUGTCApp()) {
            justInstalled = !AppUtils.isTourShown();
        }

        // Runs only on the first launch counted for the current version and only when isUGTApp
        // holds; the offer notification is set up only if not all tools are unlocked.
        if (prevLaunches == 0 && HostApplication.getInstance().isUGTApp()) {
            AllToolsLimitedOfferUtils.onFirstLaunch(AppUtils.getApplicationPreferences());

            if (!productManager.areAllToolsUnlocked()) {
                boolean offerNotificationIsPermitted = AppUtils.getApplicationPreferences()
                        .getBoolean("com.raldara.model.account.OFFER_NOTIFICATION_PERMITTED", true); // The notification is enable by default
                notificationHandlerManager.onFirstLaunch(offerNotificationIsPermitted);
            }
        }

        goNext();
    }


    private void goNext() {
        UgLogger.logCore("LAUNCH :goNext");
        HostApplication.getInstance().analytics.logStartApp(app_index_link, referrer_link);

        LauncherView view = getView();
        if (view == null) return;

        if (TextUtils.isEmpty(app_index_link)) {
            if (!doTourOpening(view)) {
                view.showHome();
            }
        } else {
            /*
             * If we have started app from marketing email link then show
             * corresponding screen
             */
            if (app_index_link.contains("aiemail")) {
                String url = app_index_link.replace("ugt://aiemail/", "");

                marketingManager.showMarketingSplash(activity, AnalyticNames.MARKETING_EMAIL, null, url);
                HostApplication.getInstance().analytics.logScreenShowEmail(AnalyticNames.CAMPAIGN, url);
            } else {
                if (!doTourOpening(view)) {
                    // Boxed so that null marks a link that is not a number, such as "home", which
                    // falls back to the home screen.
                    Long tabId = null;
                    try {
                        tabId = Long.valueOf(app_index_link);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (tabId == null) {
                        view.showHome();
                    } else {
                        openTabFromDeep(tabId);
                    }
                }
            }
        }
    }

    /**
     * Returns true when a tour was shown. The install tour needs a fresh install with not all
     * tools unlocked; otherwise the update tour shows when due. Either tour is recorded through
     * setTourUpdateShown before the view is switched.
     */
    private boolean doTourOpening(@NonNull LauncherView view) {
        if (justInstalled && !productManager.areAllToolsUnlocked()) {
            launchCounterManager.setTourUpdateShown();
            view.showTourInstall();
        } else if (tourUpdateTime) {
            launchCounterManager.setTourUpdateShown();;
            view.showTourUpdate();
        } else {
            return false; // Tour didn't happen
        }
        return true;
    }

    /**
     * Looks up the descriptor for the id. A null result does nothing. Otherwise it opens the tab
     * through the pro or text path, passing DEEP_LINK_REQUEST_CODE and an intent flagged with the
     * deep link key.
     */
    private void openTabFromDeep(long id) {
        UgLogger.logCore("LAUNCH :openTabFromDeep");
        tabDataNetworkClient.requestTabDescriptor(id, null, new TabDataNetworkClient.TabInfoCallback() {
            @Override
            public void onResult(TabDescriptor descriptor) {
                if (descriptor == null)
                    return;
                Intent data = new Intent();
                data.putExtra(activity.getString(R.string.deep_link_intent_data_host_key), true);
                if (descriptor.isPro()) {
                    featureManager.onChooseProTab(activity, descriptor, AnalyticNames.DEEPLINK, UgConstants.DEEP_LINK_REQUEST_CODE, data);
                } else {
                    featureManager.onChooseTextTab(activity, descriptor, AnalyticNames.DEEPLINK, UgConstants.DEEP_LINK_REQUEST_CODE, data);
                }
            }

            @Override
            public void onError(Status status) {
                // The view is fetched again because this callback can arrive after detach; on
                // failure the launch falls back to a tour or home.
                LauncherView view = getView();
                if (view == null) return;
                if (!doTourOpening(view)) {
                    view.showHome();
                }
            }
        }, true, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UgLogger.logCore("LAUNCH :onActivityResult");

        /*
        If user has pressed back from tab screen and app was opened by deep link
         */
        if ((requestCode == UgConstants.TOUR_REQUEST_CODE || requestCode == UgConstants.TOUR_SPLASH_REQUEST_CODE)
                && !TextUtils.isEmpty(app_index_link)) {
            // -1 marks a link that failed to parse, such as "home", which then leads to the home
            // screen.
            long id_tab = -1;
            try {
                id_tab = Long.valueOf(app_index_link);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (id_tab != -1) {
                openTabFromDeep(id_tab);
                return;
            }
        }
        if(getView() != null)
            getView().showHome();
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Leaves app_index_link unchanged when the intent has no data. Invite links keep the whole URL
     * if they contain "aiemail"; otherwise they keep the last path segment, with "aihome" in any
     * case mapped to "home". ACTION_VIEW data containing "home" or "top100" anywhere maps to
     * "home"; otherwise the last segment is used, so ".../tab/123" gives "123".
     */
    public void onNewIntent(Intent intent) {
        HostApplication.getInstance().analytics.onNewIntent(intent, activity);
        String data = intent.getDataString();
        String action = intent.getAction();
        if (!TextUtils.isEmpty(data)) {
            HostApplication.getInstance().analytics.logDeepLink(data);
            if (AppInviteManager.isInviteLink(data)) {
                AppInviteManager.logInvintationReceived(data);
                if (data.contains("aiemail")) {
                    app_index_link = data;
                } else {
                    app_index_link = data.substring(data.lastIndexOf("/") + 1);

                    if (app_index_link.equalsIgnoreCase("aihome")) {
                        app_index_link = "home";
                    }
                }
            } else if (Intent.ACTION_VIEW.equals(action)) {
                if (data.contains("home")) {
                    app_index_link = "home";
                } else if (data.contains("top100")) {
                    app_index_link = "home";
                } else {
                    app_index_link = data.substring(data.lastIndexOf("/") + 1);
                }
            }
        }
    }

    private void detectReferrer() {
        referrer_link = "";
        Uri referrerUri = null;
        // Activity.getReferrer exists only from API 22, so older devices keep an empty referrer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            referrerUri = activity.getReferrer();
        }
        if (referrerUri != null) {
            referrer_link = referrerUri.toString();
        }
    }

    /**
     * The intent is parsed and the referrer read before they are logged. The license check comes
     * last because its success starts the launch that consumes both values.
     */
    private void deepLinksAndLicenceCheck() {
        onNewIntent(activity.getIntent());

        detectReferrer();

        loadFirebaseRemoteConfig();

        UgLogger.logCore("app_index_link :" + app_index_link);
        UgLogger.logCore("referrer_link :" + referrer_link);

        checkLicense();
    }

}
