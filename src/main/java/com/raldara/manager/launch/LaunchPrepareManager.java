/*
 * Starts the background work an app launch needs and tells the caller once when the app may be
 * shown. prepare records the start time and checks connectivity. Online, it starts billing, news,
 * sync and push-tag work; offline, it goes straight to loading. Loading is triggered by whichever
 * comes first: billing transactions finishing, or a five-second deadline from the start time.
 * loadApp runs the callback once and cancels the other pending posts, all of which go through one
 * Handler created by prepare.
 */
package com.raldara.manager.launch;

import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.onesignal.OneSignal;
import com.raldara.billing.IabResult;
import com.raldara.core.HostApplication;
import com.raldara.entity.AbTest;
import com.raldara.manager.billing.BaseBillingManager;
import com.raldara.manager.collections.CollectionsManager;
import com.raldara.manager.cover.SongCoversManager;
import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.manager.guitaristprogress.IProgressSyncManager;
import com.raldara.manager.personal.PersonalTabsSyncManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.rest.api.auth.AuthNetworkClient;
import com.raldara.rest.api.billing.BillingNetworkClient;
import com.raldara.rest.api.news.NewsNetworkClient;
import com.raldara.utils.AppUtils;
import com.raldara.utils.UgLogger;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONObject;

@Singleton
public class LaunchPrepareManager {
    private static final String HOSTNAME = "www.app-host.example";
    /**
     * Milliseconds after the given start time when loading proceeds even if billing has not
     * finished.
     */
    private static final long MAX_APP_START_TIME = 5000;

    private long mStartTime;
    private volatile boolean mHasInternet;
    /**
     * Makes loadApp run at most once. It is not reset, so a later prepare on this singleton does
     * not invoke its callback.
     */
    private boolean appWasShown;
    private Handler startAppHandler;

    private BillingNetworkClient billingNetworkClient;
    private IProductManager productManager;
    private NewsNetworkClient newsNetworkClient;
    private IProgressSyncManager progressSyncManager;
    private CollectionsManager collectionsManager;
    private AuthNetworkClient authNetworkClient;
    private FavoriteTabsSyncManager favoriteTabsSyncManager;
    private PersonalTabsSyncManager personalTabsSyncManager;
    private final ILaunchCounterManager launchCounterManager;

    @Inject
    public LaunchPrepareManager(BillingNetworkClient billingNetworkClient,
                         IProductManager productManager,
                         NewsNetworkClient newsNetworkClient,
                         AuthNetworkClient authNetworkClient,
                         IProgressSyncManager progressSyncManager,
                         CollectionsManager collectionsManager,
                         FavoriteTabsSyncManager favoriteTabsSyncManager,
                         PersonalTabsSyncManager personalTabsSyncManager,
                         ILaunchCounterManager launchCounterManager) {

        this.billingNetworkClient = billingNetworkClient;
        this.productManager = productManager;
        this.newsNetworkClient = newsNetworkClient;
        this.authNetworkClient = authNetworkClient;
        this.progressSyncManager = progressSyncManager;
        this.collectionsManager = collectionsManager;
        this.favoriteTabsSyncManager = favoriteTabsSyncManager;
        this.personalTabsSyncManager = personalTabsSyncManager;
        this.launchCounterManager = launchCounterManager;
    }

    public void prepare(long timeMillis, @NonNull PrepareCallback callback) {

        mStartTime = timeMillis;
        // The no-argument Handler binds to the calling thread's looper, so prepare must be called
        // on a thread with a Looper, such as the main thread.
        startAppHandler = new Handler();
        mHasInternet = AppUtils.isInternetEnabled(HostApplication.getInstance());

        initAppData(callback);

        // The delay is what remains of the five-second budget. For a start at 1,000 ms and now at
        // 1,800 ms: 1,000 + 5,000 - 1,800 = 4,200 ms. A spent budget gives a negative delay, and
        // the task runs as soon as possible. timeMillis must come from
        // SystemClock.elapsedRealtime.
        startAppHandler.postDelayed(() -> loadApp(false, callback), mStartTime + MAX_APP_START_TIME - SystemClock.elapsedRealtime());

    }

    private void initBilling(@NonNull PrepareCallback callback) {
        // A new billing manager is made per launch. Every error callback and the end of the SKU
        // query destroy it.
        final BaseBillingManager billingManager = new BaseBillingManager(productManager, billingNetworkClient);
        UgLogger.logCore("LAUNCH :prepareLaunch");

        billingManager.initBilling(new BaseBillingManager.InitializationCallback() {
            @Override
            public void onReady() {
                // Inventory is requested only after initialization succeeds. After any error in
                // this chain, only the timeout loads the app.
                billingManager.requestPrepareInventory(new BaseBillingManager.PrepareInventoryCallback() {
                    @Override
                    public void onReady() {
                        PrepareCallback loadCallback = callback;
                        // Transactions are sent off the handler thread. Only after they return is
                        // loadApp posted back as a normal start.
                        new Thread(() -> {
                            billingNetworkClient.sendPurchaseTransactions();

                            startAppHandler.post(() -> loadApp(true, loadCallback));
                        }).start();

                        // Runs alongside the transaction thread. Its result decides only when the
                        // billing manager is destroyed, not when the app loads.
                        billingManager.queryAllSkuDetails(new BaseBillingManager.QueryAllSkuDetailsCallback() {
                            @Override
                            public void onReady() {
                                billingManager.onDestroy();
                            }

                            @Override
                            public void onError(int request, IabResult result) {
                                billingManager.onDestroy();
                            }
                        });
                    }

                    @Override
                    public void onError(int request, IabResult result) {
                        billingManager.onDestroy();
                    }
                });
            }

            @Override
            public void onError(int request, IabResult result) {
                billingManager.onDestroy();
            }
        });
    }

    private void initAppData(@NonNull PrepareCallback callback) {
        if (mHasInternet) {
            AbTest.setReloading();

            authNetworkClient.getServerTime();
            newsNetworkClient.getAppNews(null, false, true);

            // Billing starts before the reachability thread, so a normal start waits on billing
            // and not on the sync work below.
            initBilling(callback);

            // The ping can block for about two seconds, so it and the calls that depend on it run
            // on their own thread.
            new Thread(() -> {
                if (isReachable()) {
                    newsNetworkClient.sendDeviceInfo(null, false, false);
                    newsNetworkClient.sendUserInstall(null, false, false);
                    newsNetworkClient.sendPushToken(null, false, false);

                    personalTabsSyncManager.getOptionsTab();
                    SongCoversManager.init();
                    collectionsManager.load();
                    favoriteTabsSyncManager.startSync(true);
                    personalTabsSyncManager.startSync(true);

                    progressSyncManager.sendUserData();
                    progressSyncManager.getUserData();

                    // Tags depend on the app variant, and each value is the string form of a
                    // boolean product check.
                    JSONObject tags = new JSONObject();
                    try {
                        if (HostApplication.getInstance().isTabProApp()) {
                            tags.put("lifetime", String.valueOf(productManager.hasLifetimeTabPro()));
                            tags.put("subscription", String.valueOf(productManager.hasSubscriptionTabPro()));
                            tags.put("trial", String.valueOf(productManager.hasTrialTabPro()));
                        } else if (HostApplication.getInstance().isUGTApp()) {
                            tags.put("tab_pro", String.valueOf(productManager.isProTabUnlocked()));
                            tags.put("tab_tools", String.valueOf(productManager.isTabToolsUnlocked()));
                            tags.put("guitar_tools", String.valueOf(productManager.isGuitarToolsUnlocked()));
                            tags.put("lessons", String.valueOf(productManager.isLessonsUnlocked()));
                        } else {
                            tags.put("premium", String.valueOf(productManager.hasPremium()));
                        }
                        OneSignal.sendTags(tags);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            // Offline, saved state is restored and loading is posted at once. This post runs
            // before the timeout, which loadApp then cancels.
            AbTest.restoreInstance();
            startAppHandler.post(() -> loadApp(true, callback));
        }
    }

    private void loadApp(boolean normalStart, @NonNull PrepareCallback callback){
        // Reached from the timeout, the billing path or the offline path; only the first call gets
        // past this check.
        if (!appWasShown) {
            AbTest.prepareAbTest();
            appWasShown = true;
            // Measured on the same elapsedRealtime clock as the start time. normalStart is false
            // only when the timeout triggered the load.
            long loadTime = SystemClock.elapsedRealtime() - mStartTime;
            HostApplication.getInstance().analytics.logStartAppTiming(mHasInternet, loadTime, normalStart);
            // Removes every pending post on this handler, including the timeout, so it cannot fire
            // later.
            startAppHandler.removeCallbacksAndMessages(null);

            callback.canLoadApp();
        }
    }

    private boolean isReachable() {
        boolean reachable = false;
        try {
            Process p1 = Runtime.getRuntime().exec("ping -c 1 -W 2 " + HOSTNAME);
            int returnVal = p1.waitFor();
            // Exit status 0 means ping got a reply. Any exception leaves the result false.
            reachable = (returnVal == 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reachable;
    }

    public interface PrepareCallback {
        void canLoadApp();
    }

}
