/*
 * Fans analytics events out from one injected singleton to a fixed list of tracker plugins, and
 * wraps each call so that one failing tracker cannot stop the others or reach the caller. The host
 * must call init first, because init builds the plugin list. After that, every log and lifecycle
 * method follows the same steps: check its arguments, write a local line through UgLogger, then,
 * if this creator is enabled, call the matching method on each enabled plugin in list order. A
 * plugin exception is reported as an Answers custom event and a local log line by trackException.
 * The creator is switched off in debug builds, so in those builds nothing is forwarded and no
 * plugin is ever created.
 */
package com.raldara.analytics.base;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.raldara.analytics.plugin.AmplitudeBillingVerifyPlugin;
import com.raldara.analytics.plugin.AmplitudePlugin;
import com.raldara.analytics.plugin.FirebasePlugin;
import com.raldara.analytics.plugin.YandexPlugin;
import com.raldara.billing.Purchase;
import com.raldara.core.HostApplication;
import com.raldara.entity.AbTest;
import com.raldara.entity.entities.FeaturedSongbook;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.launch.ILaunchCounterManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.utils.UgLogger;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Implements the same interface as its plugins, so callers treat it as one plugin while it
 * forwards each call to the real ones.
 */
@SuppressWarnings("TryWithIdenticalCatches")
@Singleton
public class AnalyticsEventsCreator implements AnalyticsPluginBase {

    /**
     * Built by the injector. The two managers are kept only to be handed to plugin constructors in
     * attachPlugins, and no plugin exists until init runs.
     */
    @Inject
    public AnalyticsEventsCreator(IProductManager productManager, ILaunchCounterManager launchCounterManager) {
        this.productManager = productManager;
        this.launchCounterManager = launchCounterManager;
    }

    /**
     * Passed to every plugin when the plugins are attached; this class never reads it itself.
     */
    private final IProductManager productManager;
    /**
     * Handed only to the Yandex plugin.
     */
    private final ILaunchCounterManager launchCounterManager;

    /**
     * Null until init attaches the plugins, which needs a non-null application while the creator
     * is enabled. Each forwarding method loops over it without a null check, so init must run
     * first. The order of this list is the order in which each event reaches the trackers.
     */
    private List<AnalyticsPluginBase> plugins;

    /*********************************************/
    /******* attaching and init plugins **********/
    /*********************************************/
    private void attachPlugins() {
        // Builds a fresh list each time, so calling init again replaces the earlier plugin
        // instances instead of adding duplicates.
        plugins = new ArrayList<>();
        // Four trackers in fixed order. A null entry would be skipped, because every loop checks
        // plugin != null.
        plugins.add(new YandexPlugin(productManager, launchCounterManager));
        plugins.add(new FirebasePlugin(productManager));
        plugins.add(new AmplitudePlugin(productManager));
        plugins.add(new AmplitudeBillingVerifyPlugin(productManager));
    }

    /**
     * Reports a plugin failure in two places. One is an Answers custom event named ANALYTICS_EXC_
     * plus the plugin's getName, with the caller's method label and the exception message as
     * attributes. The other is a matching UgLogger line. For example, a plugin named X that throws
     * during init yields the event ANALYTICS_EXC_X with method=init.
     */
    private void trackException(String method, AnalyticsPluginBase plugin, Exception e) {
        Answers.getInstance().logCustom(new CustomEvent("ANALYTICS_EXC_" + plugin.getName())
                .putCustomAttribute("method", method)
                .putCustomAttribute("error", e.getMessage()));
        UgLogger.logAnalytics("ANALYTICS_EXC_" + plugin.getName() + "> method=" + method + "; error=" + e.getMessage());
    }

    @Override
    public void init(HostApplication application) {
        // The enabled check comes before the null test and the log line, so a disabled creator
        // writes nothing here. With a null application the method returns early, and plugins stays
        // null in both cases.
        if (isEnabled()) {
            if (application == null)
                return;

            UgLogger.logAnalytics("init");
            // Because plugins are created here rather than in the constructor, none exist in debug
            // builds or before an application is supplied.
            attachPlugins();

            // Each plugin's own isEnabled decides whether it takes part. A plugin whose init
            // throws stays in the list and still receives later events.
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {

                    try {
                        plugin.init(application);
                    } catch (Exception e) {
                        trackException("init", plugin, e);
                    }
                }
            }

        }
    }

    @Override
    public void onNewIntent(Intent intent, Activity activity) {
        // The enabled check also comes first here, so debug builds log nothing. Only a null
        // activity is rejected; a null intent is passed to the plugins unchecked.
        if (isEnabled()) {
            if (activity == null)
                return;

            UgLogger.logAnalytics("onNewIntent");
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {

                    try {
                        plugin.onNewIntent(intent, activity);
                    } catch (Exception e) {
                        trackException("onNewIntent", plugin, e);
                    }
                }
            }

        }
    }

    @Override
    public void logStartApp(String deepLink, String referer) {
        // This local line is written even in debug builds, because it comes before the isEnabled
        // check. A null deepLink or referer is forwarded as is and shows up as "null" in the log.
        UgLogger.logAnalytics("logStartApp: deep=" + deepLink + "; referrer=" + referer);
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.logStartApp(deepLink, referer);
                    } catch (Exception e) {
                        trackException("logStartApp", plugin, e);
                    }
                }
            }
    }

    @Override
    public void logStartAppRecommended() {
        UgLogger.logAnalytics("logStartAppRecommended");
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.logStartAppRecommended();
                    } catch (Exception e) {
                        trackException("logStartAppRecommended", plugin, e);
                    }
                }
            }
    }


    @Override
    public void logStartAppTiming(boolean isNetworkAvailable, long timeInMillis, boolean isNormalStart) {
        // The log shows whole seconds by integer division: 2500 ms prints loadTime=2 and 999 ms
        // prints 0. The plugins still receive the exact milliseconds.
        UgLogger.logAnalytics("logStartAppTiming; hasInternet=" + isNetworkAvailable + "; loadTime=" + timeInMillis / 1000 + "; normal start=" + isNormalStart);
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.logStartAppTiming(isNetworkAvailable, timeInMillis, isNormalStart);
                    } catch (Exception e) {
                        trackException("logStartAppTiming", plugin, e);
                    }
                }
            }
    }

    @Override
    public void logEditTabButtonPressed() {
        UgLogger.logAnalytics("logEditTabButtonPressed");
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.logEditTabButtonPressed();
                    } catch (Exception e) {
                        trackException("logEditTabButtonPressed", plugin, e);
                    }
                }
            }
    }

    @Override
    public void logSaveTabButtonPressed() {
        UgLogger.logAnalytics("logSaveTabButtonPressed");
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.logSaveTabButtonPressed();
                    } catch (Exception e) {
                        trackException("logSaveTabButtonPressed", plugin, e);
                    }
                }
            }
    }

    @Override
    public void logAuthorFeedbackPressed(int cause) {
        // Cause codes 0 to 3 map to separate local labels. Any other value writes no local line
        // but is still forwarded to the plugins unchanged.
        if (cause == 0) UgLogger.logAnalytics("logAuthorFeedbackSend");
        if (cause == 1) UgLogger.logAnalytics("logAuthorFeedback");
        if (cause == 2) UgLogger.logAnalytics("logAuthorFeedbackLater");
        if (cause == 3) UgLogger.logAnalytics("logAuthorFeedbackShown");
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.logAuthorFeedbackPressed(cause);
                    } catch (Exception e) {
                        // Failures here are reported with the method attribute
                        // logAuthorFeedbackException.
                        trackException("logAuthorFeedbackException", plugin, e);
                    }
                }
            }
    }

    @Override
    public void logCollectionClick(int collectionClickCount) {
        UgLogger.logAnalytics("logCollectionClick, count=" + collectionClickCount);
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.logCollectionClick(collectionClickCount);
                    } catch (Exception e) {
                        trackException("logCollectionClick", plugin, e);
                    }
                }
            }
    }

    @Override
    public void logAbLoadTime(long timeInMillis) {
        // Rounds to the nearest second for the log only. The float division keeps the fraction:
        // 2500 ms becomes 2.5f and prints 3, while 1499 ms prints 1. Plugins get the raw
        // milliseconds.
        UgLogger.logAnalytics("logAbLoadTime; timeInSec=" + Math.round(timeInMillis / 1000f));
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.logAbLoadTime(timeInMillis);
                    } catch (Exception e) {
                        trackException("logStartAppTiming", plugin, e);
                    }
                }
            }
    }

    @Override
    public void onCreateActivity(Activity activity) {
        // A null activity is dropped before any logging, so such a call leaves no trace. The same
        // guard opens each of the six onXxxActivity callbacks.
        if (activity == null)
            return;

        UgLogger.logAnalytics("onCreateActivity");
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                // Plugins see lifecycle callbacks in list order, which is the same for every
                // activity method.
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.onCreateActivity(activity);
                    } catch (Exception e) {
                        trackException("onCreateActivity", plugin, e);
                    }
                }
            }
    }

    @Override
    public void onResumeActivity(Activity activity) {
        if (activity == null)
            return;

        UgLogger.logAnalytics("onResumeActivity");
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.onResumeActivity(activity);
                    } catch (Exception e) {
                        trackException("onResumeActivity", plugin, e);
                    }
                }
            }
    }

    @Override
    public void onStartActivity(Activity activity) {
        if (activity == null)
            return;

        UgLogger.logAnalytics("onStartActivity");
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.onStartActivity(activity);
                    } catch (Exception e) {
                        trackException("onStartActivity", plugin, e);
                    }
                }
            }
    }

    @Override
    public void onPauseActivity(Activity activity) {
        if (activity == null)
            return;

        UgLogger.logAnalytics("onPauseActivity");
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.onPauseActivity(activity);
                    } catch (Exception e) {
                        trackException("onPauseActivity", plugin, e);
                    }
                }
            }
    }

    @Override
    public void onStopActivity(Activity activity) {
        if (activity == null)
            return;

        UgLogger.logAnalytics("onStopActivity");
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.onStopActivity(activity);
                    } catch (Exception e) {
                        trackException("onStopActivity", plugin, e);
                    }
                }
            }
    }

    @Override
    public void onDestroyActivity(Activity activity) {
        if (activity == null)
            return;

        UgLogger.logAnalytics("onDestroyActivity");
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.onDestroyActivity(activity);
                    } catch (Exception e) {
                        trackException("onDestroyActivity", plugin, e);
                    }
                }
            }
    }

    @Override
    public void logScreenShow(@Nullable AnalyticNames what) {
        // A null screen is dropped silently, so logHomeScreenShow can pass an unmapped result
        // straight through.
        if (what == null)
            return;

        UgLogger.logAnalytics("logScreenShow: screen=" + what);
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.logScreenShow(what);
                    } catch (Exception e) {
                        trackException("logScreenShow", plugin, e);
                    }
                }
            }
    }

    @Override
    public void logScreenShowHome(@Nullable AnalyticNames what, int showCount) {
        // Uses the same null rule as logScreenShow. showCount is not range-checked, so zero or
        // negative counts reach the plugins. The local line and the failure label both reuse the
        // logScreenShow wording.
        if (what == null)
            return;

        UgLogger.logAnalytics("logScreenShow: screen=" + what + " , showCount=" + showCount);
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.logScreenShowHome(what, showCount);
                    } catch (Exception e) {
                        trackException("logScreenShow", plugin, e);
                    }
                }
            }
    }

    @Override
    public void logScreenShowEmail(@NonNull AnalyticNames what, @NonNull String email) {

        // There is no null guard here. The NonNull annotations are not checked at run time, so a
        // null screen or email is logged as "null" and forwarded unchanged.
        UgLogger.logAnalytics("logScreenShowEmail: screen=" + what + " , from=" + email);
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.logScreenShowEmail(what, email);
                    } catch (Exception e) {
                        trackException("logScreenShowEmail", plugin, e);
                    }
                }
            }
    }

    @Override
    public void logScreenShowNewsItem(@NonNull AnalyticNames what, @NonNull String newsTitle) {

        // Works the same way as logScreenShowEmail, with the news title in place of the email.
        UgLogger.logAnalytics("logScreenShowNewsItem: screen=" + what + " , title=" + newsTitle);
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.logScreenShowNewsItem(what, newsTitle);
                    } catch (Exception e) {
                        trackException("logScreenShowNewsItem", plugin, e);
                    }
                }
            }
    }

    @Override
    public void logScreenShowUpgrade(AnalyticsUpgradeNames what, AnalyticNames from) {
        // Needs both the upgrade screen and the source screen; if either is missing, the event is
        // dropped before logging.
        if (what == null || from == null)
            return;

        UgLogger.logAnalytics("logScreenShowUpgrade: screen=" + what + " , fromScreen=" + from);
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.logScreenShowUpgrade(what, from);
                    } catch (Exception e) {
                        trackException("logScreenShowUpgrade", plugin, e);
                    }
                }
            }
    }

    /**
     * Turns a home tab position into a screen name based on which app variant HostApplication
     * reports, then reuses logScreenShow for the checks, logging and forwarding. It is not part of
     * the plugin interface, so plugins only ever see the resolved name, never a position.
     */
    public void logHomeScreenShow(int pos) {
        // Stays null when none of the three variant checks match, and logScreenShow then discards
        // the call.
        AnalyticNames what = null;

        // Variants are tested in this order and the first true one wins. For TabPro, positions 0
        // to 3 map to four screens, and anything else, such as 4 or -1, falls back to COLLECTIONS.
        if (HostApplication.getInstance().isTabProApp()) {
            switch (pos) {
                case 0:
                    what = AnalyticNames.COLLECTIONS;
                    break;
                case 1:
                    what = AnalyticNames.FAVORITES;
                    break;
                case 2:
                    what = AnalyticNames.TOP_HITS;
                    break;
                case 3:
                    what = AnalyticNames.NEWS;
                    break;
                default:
                    what = AnalyticNames.COLLECTIONS;
                    break;
            }
        } else if (HostApplication.getInstance().isUGTApp()) {
            // UGT has five positions, 0 to 4. An out-of-range position falls back to HOME, the
            // screen at position 0.
            switch (pos) {
                case 0:
                    what = AnalyticNames.HOME;
                    break;
                case 1:
                    what = AnalyticNames.FAVORITES;
                    break;
                case 2:
                    what = AnalyticNames.GUITAR_TOOLS;
                    break;
                case 3:
                    what = AnalyticNames.LESSONS;
                    break;
                case 4:
                    what = AnalyticNames.TRACKER_FEED;
                    break;
                default:
                    what = AnalyticNames.HOME;
                    break;
            }
        } else if (HostApplication.getInstance().isUGTCApp()) {
            // UGTC also has five positions. For example, pos 4 gives TRACKER here but COLLECTIONS
            // in the TabPro branch.
            switch (pos) {
                case 0:
                    what = AnalyticNames.RECOMMENDED;
                    break;
                case 1:
                    what = AnalyticNames.COLLECTIONS;
                    break;
                case 2:
                    what = AnalyticNames.TOP_HITS;
                    break;
                case 3:
                    what = AnalyticNames.FAVORITES;
                    break;
                case 4:
                    what = AnalyticNames.TRACKER;
                    break;
                default:
                    what = AnalyticNames.RECOMMENDED;
                    break;
            }
        }

        logScreenShow(what);

    }

    @Override
    public void logCLick(AnalyticNames from, AnalyticNames what) {
        // A null target drops the event. A null source is not an error: the call becomes the
        // one-argument click, which does its own logging and forwarding, so the event is sent only
        // once.
        if (what == null)
            return;

        if (from == null) {
            logCLick(what);
        } else {
            // Only this two-argument path puts the source screen in the local line.
            UgLogger.logAnalytics("logCLick: screen=" + from + "; what=" + what);
            if (isEnabled())
                for (AnalyticsPluginBase plugin : plugins) {
                    if (plugin != null && plugin.isEnabled()) {
                        try {
                            plugin.logCLick(from, what);
                        } catch (Exception e) {
                            trackException("logCLick", plugin, e);
                        }
                    }
                }
        }
    }

    @Override
    public void logCLick(AnalyticNames what) {
        if (what == null)
            return;

        UgLogger.logAnalytics("logCLick: what=" + what);
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.logCLick(what);
                    } catch (Exception e) {
                        trackException("logCLick", plugin, e);
                    }
                }
            }
    }

    @Override
    public void logSearch(AnalyticNames from, String term) {
        // TextUtils.isEmpty rejects both a null and a zero-length term, so empty searches are
        // never logged or forwarded. A term made only of spaces is not empty and passes.
        if (from == null || TextUtils.isEmpty(term))
            return;

        UgLogger.logAnalytics("logSearch: screen=" + from + "; term=" + term);
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.logSearch(from, term);
                    } catch (Exception e) {
                        trackException("logSearch", plugin, e);
                    }
                }
            }
    }

    @Override
    public void logCollectionOpen(AnalyticNames from, FeaturedSongbook songbook) {
        // The songbook must be non-null because the log line reads its name field.
        if (from == null || songbook == null)
            return;

        UgLogger.logAnalytics("logCollectionOpen: screen=" + from + "; songbook=" + songbook.name);
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.logCollectionOpen(from, songbook);
                    } catch (Exception e) {
                        trackException("logCollectionOpen", plugin, e);
                    }
                }
            }
    }

    @Override
    public void logCollectionTabOpen(AnalyticNames from, FeaturedSongbook songbook, TabDescriptor tab) {
        // The log line reads songbook.name and tab.id, so all three arguments must be non-null.
        if (from == null || songbook == null || tab == null)
            return;

        UgLogger.logAnalytics("logCollectionTabOpen: screen=" + from + "; songbook=" + songbook.name + "; tab=" + tab.id);
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.logCollectionTabOpen(from, songbook, tab);
                    } catch (Exception e) {
                        trackException("logCollectionTabOpen", plugin, e);
                    }
                }
            }
    }

    @Override
    public void logLogin(AnalyticNames from, AnalyticNames how) {
        // Both the source screen and the login method are required.
        if (from == null || how == null)
            return;

        UgLogger.logAnalytics("logLogin: screen=" + from + "; how=" + how);
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.logLogin(from, how);
                    } catch (Exception e) {
                        trackException("logLogin", plugin, e);
                    }
                }
            }
    }

    @Override
    public void logRegister(AnalyticNames from) {
        if (from == null)
            return;

        UgLogger.logAnalytics("logRegister: screen=" + from);
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.logRegister(from);
                    } catch (Exception e) {
                        trackException("logRegister", plugin, e);
                    }
                }
            }
    }

    @Override
    public void logSignedStatusChanged() {
        UgLogger.logAnalytics("logSignedStatusChanged");
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.logSignedStatusChanged();
                    } catch (Exception e) {
                        trackException("logSignedStatusChanged", plugin, e);
                    }
                }
            }
    }

    @Override
    public void logPurchaseClick(AnalyticNames upgradeScreen, AnalyticNames fromScreen, String what, AbTest abTest) {
        // Only the source screen and the product string are required. upgradeScreen and abTest may
        // be null; they are then logged as "null" and passed on unchanged.
        if (fromScreen == null || TextUtils.isEmpty(what))
            return;

        UgLogger.logAnalytics("logPurchaseCLick: upgradeScreen=" + upgradeScreen + "; fromScreen=" + fromScreen + "; product=" + what + "; abTest=" + abTest);
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.logPurchaseClick(upgradeScreen, fromScreen, what, abTest);
                    } catch (Exception e) {
                        trackException("logPurchaseClick", plugin, e);
                    }
                }
            }
    }

    @Override
    public void logPurchased(AnalyticNames upgradeScreen, AnalyticNames fromScreen, Purchase what, AbTest abTest) {
        // The Purchase must be non-null because the log line reads its getProductId. upgradeScreen
        // and abTest are not checked, as in logPurchaseClick.
        if (fromScreen == null || what == null)
            return;

        UgLogger.logAnalytics("logPurchased: upgradeScreen=" + upgradeScreen + "; fromScreen=" + fromScreen + "; purchase=" + what.getProductId() + "; abTest=" + abTest);
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.logPurchased(upgradeScreen, fromScreen, what, abTest);
                    } catch (Exception e) {
                        trackException("logPurchased", plugin, e);
                    }
                }
            }
    }

    @Override
    public void logPurchaseClose(AnalyticNames upgradeScreen, AnalyticNames fromScreen, AbTest abTest) {
        // Needs only fromScreen, so a close is recorded even when the upgrade screen or test is
        // null.
        if (fromScreen == null)
            return;

        UgLogger.logAnalytics("logPurchaseClose: upgradeScreen=" + upgradeScreen + "; fromScreen=" + fromScreen + "; abTest=" + abTest);
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.logPurchaseClose(upgradeScreen, fromScreen, abTest);
                    } catch (Exception e) {
                        trackException("logPurchaseClose", plugin, e);
                    }
                }
            }
    }

    @Override
    public void logPurchaseContactUs(AnalyticNames upgradeScreen, AnalyticNames fromScreen, AbTest abTest) {
        if (fromScreen == null)
            return;

        UgLogger.logAnalytics("logPurchaseClose: upgradeScreen=" + upgradeScreen + "; fromScreen=" + fromScreen + "; abTest=" + abTest);
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.logPurchaseContactUs(upgradeScreen, fromScreen, abTest);
                    } catch (Exception e) {
                        trackException("logPurchaseClose", plugin, e);
                    }
                }
            }
    }

    @Override
    public void logPurchaseRate(AnalyticNames upgradeScreen, AnalyticNames fromScreen, AbTest abTest) {
        // Uses the same guard as the other purchase-screen events: only the source screen is
        // required.
        if (fromScreen == null)
            return;

        UgLogger.logAnalytics("logPurchaseRate: upgradeScreen=" + upgradeScreen + "; fromScreen=" + fromScreen + "; abTest=" + abTest);
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.logPurchaseRate(upgradeScreen, fromScreen, abTest);
                    } catch (Exception e) {
                        trackException("logPurchaseRate", plugin, e);
                    }
                }
            }
    }

    @Override
    public void logTabOpen(AnalyticNames from, TabDescriptor tabDescriptor) {
        // tabDescriptor.id is read for the log line, so the descriptor must be non-null.
        if (from == null || tabDescriptor == null)
            return;

        UgLogger.logAnalytics("logTabOpen: from=" + from + "; tab=" + tabDescriptor.id);
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.logTabOpen(from, tabDescriptor);
                    } catch (Exception e) {
                        trackException("logTabOpen", plugin, e);
                    }
                }
            }
    }

    @Override
    public void logDeepLink(String deepLink) {
        // Null or empty links are dropped before logging.
        if (TextUtils.isEmpty(deepLink))
            return;

        UgLogger.logAnalytics("logDeepLink: link=" + deepLink);
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled()) {
                    try {
                        plugin.logDeepLink(deepLink);
                    } catch (Exception e) {
                        trackException("logDeepLink", plugin, e);
                    }
                }
            }
    }

    @Override
    public void logNpsRating(int rating) {
        // The rating is not range-checked; any int is logged and forwarded. The if has no braces,
        // so the try statement alone is its body.
        UgLogger.logAnalytics("logNpsRating " + rating);
        if (isEnabled())
            for (AnalyticsPluginBase plugin : plugins) {
                if (plugin != null && plugin.isEnabled())
                    try {
                        plugin.logNpsRating(rating);
                    } catch (Exception e) {
                        trackException("logNpsRating", plugin, e);
                    }

            }
    }

    @Override
    public String getName() {
        // Returns the simple class name, AnalyticsEventsCreator. trackException uses the plugins'
        // names, not this one.
        return AnalyticsEventsCreator.class.getSimpleName();
    }

    @Override
    public boolean isEnabled() {
        // The one switch for the whole creator. A debug build turns off every forwarding loop and
        // stops init from creating plugins, but methods that log before this check still write
        // their local lines.
        return !HostApplication.getInstance().isDebugBuild();
    }
}
