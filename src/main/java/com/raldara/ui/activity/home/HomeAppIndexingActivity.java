/*
 * Base home activity that decides what appears each time the screen resumes and reports the home
 * page to Firebase App Indexing. onCreate builds a two-step resume plan (a marketing splash, then
 * a rating popup or nothing, depending on the launch count) and starts billing behind a progress
 * dialog. Each onResume counts and logs the show, then checkHomeStart either opens news from push
 * or runs the current plan step and advances mCurrentAppResumeLogic. An AB-test broadcast,
 * received only between onResume and onPause, can trigger the splash later. Subclasses supply the
 * three show methods, and purchases requested through the marketing view go to the billing
 * manager.
 */
package com.raldara.ui.activity.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Actions;
import com.google.firebase.appindexing.builders.Indexables;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.billing.IabResult;
import com.raldara.billing.Purchase;
import com.raldara.core.HostApplication;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.entity.AbTest;
import com.raldara.entity.progress.freemium.FreemiumProgressSessionDbItem;
import com.raldara.manager.appinvites.AppInviteManager;
import com.raldara.manager.billing.BaseBillingManager;
import com.raldara.manager.billing.UgBillingManager;
import com.raldara.manager.launch.DefaultLaunchCounterManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.marketing.MarketingView;
import com.raldara.model.account.AccountUtils;
import com.raldara.rest.api.auth.AuthNetworkClient;
import com.raldara.rest.api.favorite.FavoriteTabNetworkClient;
import com.raldara.rest.api.search.SearchNetworkClient;
import com.raldara.rest.api.tabtracker.TabTrackerSessionsNetworkClient;
import com.raldara.tabs.R;
import com.raldara.ui.activity.account.SignInAccountActivity;
import com.raldara.ui.activity.tabtracker.TabTrackerProgressActivity;
import com.raldara.utils.DialogsHelper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public abstract class HomeAppIndexingActivity extends AbsActivity implements MarketingView.IMarketingViewActivity {

    // how should app behave on resume?
    private static enum AppResumeLogic {
        // do we want to run maybe splash
        SHOW_SPLASH,
        // when we want to show rating popup
        SHOW_RATING,
        //  default, from start
        DEFAULT
    }

    /**
     * Per-instance plan, filled once in onCreate with exactly two steps: SHOW_SPLASH first, then
     * SHOW_RATING or DEFAULT.
     */
    private final List<AppResumeLogic> APP_RESUME_LOGIC = new ArrayList<>();

    @Inject
    UgBillingManager billingManager;

    @Inject
    AuthNetworkClient authNetworkClient;

    @Inject
    FavoriteTabNetworkClient favoriteTabNetworkClient;

    @Inject
    SearchNetworkClient searchNetworkClient;

    @Inject
    TabTrackerSessionsNetworkClient tabTrackerSessionsNetworkClient;

    @Inject
    MarketingManager marketingManager;

    @Inject
    DefaultLaunchCounterManager launchCounterManager;

    // current logic which should be done after user resuming app
    private int mCurrentAppResumeLogic;
    // counter which need for counting home screen show, we output on analytic with them
    private int mHomeScreenShowCount;

    /**
     * Set whenever a splash or rating popup is shown, so the next checkHomeStart shows nothing and
     * clears it.
     */
    private boolean wasSomeBlockerShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        APP_RESUME_LOGIC.add(AppResumeLogic.SHOW_SPLASH);
        // launchCounterManager must be injected before this line runs. A first launch gives
        // [SHOW_SPLASH, DEFAULT]; a third launch gives [SHOW_SPLASH, SHOW_RATING].
        if (launchCounterManager.getTotalLaunches() > 1 ) {
            APP_RESUME_LOGIC.add(AppResumeLogic.SHOW_RATING);
        } else {
            APP_RESUME_LOGIC.add(AppResumeLogic.DEFAULT);
        }

        FreemiumProgressSessionDbItem.UpdateSession();

        HostApplication.getInstance().clearBadges();

        // Either billing callback, ready or error, dismisses the dialog.
        showProgressDialog();
        billingManager.initBilling(new BaseBillingManager.InitializationCallback() {
            @Override
            public void onReady() {
                hideProgressDialog();
            }

            @Override
            public void onError(int request, IabResult result) {
                hideProgressDialog();
            }
        });
    }

    @Override
    @CallSuper
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing manager gets first claim on the result; only results it does not claim, or
        // any result while billingManager is null, fall through to the checks below.
        if (billingManager == null || !billingManager.onActivityResult(requestCode, resultCode, data)) {
            // Request code 20 is the sign-in started from launchProgress; a successful sign-in
            // continues straight to the progress screen.
            if (requestCode == 20 && resultCode == RESULT_OK) {
                startActivity(new Intent(this, TabTrackerProgressActivity.class));
            } else {
                AppInviteManager.onInventationActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void launchProgress() {
        // There are three outcomes: a marketing splash without the tracker product; a dialog whose
        // button starts sign-in for request 20 when the product is owned but the user is signed
        // out; otherwise the progress screen directly.
        if (!productManager.hasTracker()) {
            marketingManager.showMarketingSplash(this, AnalyticNames.HOME, AnalyticNames.FEATURE_TRACKER,
                    "guitar_progress.html");
        } else {
            if (!AccountUtils.isUserSigned()) {
                DialogsHelper.showUnauthorizedProgressError(this, (dialog, which) -> {
                    startActivityForResult(new Intent(this, SignInAccountActivity.class), 20);
                });
            } else {
                startActivity(new Intent(this, TabTrackerProgressActivity.class));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        billingManager.onDestroy();
    }

    @Override
    public void injectActivity(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    /**
     * Built anew on each call from the same title and link resources, so onStart and onStop pass
     * actions with the same values.
     */
    public Action getAction() {
        return Actions.newView(getString(R.string.deep_home_title), getString(R.string.deep_mobile_link_home));
    }

    public Indexable getIndexable() {
        return Indexables.noteDigitalDocumentBuilder()
                .setName(getString(R.string.deep_home_title))
                .setUrl(getString(R.string.deep_mobile_link_home))
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The indexable is updated and the view action started on every start; onStop ends the
        // matching action.
        FirebaseAppIndex.getInstance().update(getIndexable());
        FirebaseUserActions.getInstance().start(getAction());
    }


    /**
     * Receive events when new AB Test arrives.
     */
    private final BroadcastReceiver mAbTestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Marks a blocker as shown so that the next resume check skips its step, then shows
            // the splash and advances the plan, even if the splash step was still waiting on
            // AbTest.isReloading.
            wasSomeBlockerShown = true;
            onShowMarketingSplash();
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Incremented before logging, so the first resume reports 1.
        mHomeScreenShowCount++;
        HostApplication.getInstance().analytics.logScreenShowHome(
                AnalyticNames.MAIN_HOME_ACTIVITY, mHomeScreenShowCount);

        checkHomeStart();

        // Only broadcasts with exactly this action string reach the receiver, and only while the
        // activity is resumed; onPause unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mAbTestReceiver,
                new IntentFilter("UgConstants.ACTION_NEW_AB_TEST"));
    }

    // news from push takes priority; otherwise run the current resume logic,
    // unless some blocker has just been shown
    private void checkHomeStart() {
        // Any positive news id from push takes priority over the plan and leaves both the blocker
        // flag and the plan index untouched.
        if (HostApplication.getInstance().getNewsIdFromPush() > 0) {
            showNewsFromPush();
        } else if (wasSomeBlockerShown) {
            // we should not show anything
            wasSomeBlockerShown = false;
        } else {
            // The index stays within the list because incrementAppResumeLogic clamps it to the
            // last entry.
            AppResumeLogic currentLogic = APP_RESUME_LOGIC.get(mCurrentAppResumeLogic);
            if (AppResumeLogic.SHOW_SPLASH == currentLogic) {
                // While AB tests reload, the splash step is neither shown nor advanced, so it is
                // tried again on the next resume or triggered by the AB-test broadcast.
                if (!AbTest.isReloading()) {
                    wasSomeBlockerShown = true;
                    onShowMarketingSplash();
                }
            } else if (AppResumeLogic.SHOW_RATING == currentLogic) {

                wasSomeBlockerShown = true;
                showRatingSplash();

                // With the plan clamped at SHOW_RATING, the rating popup returns on every other
                // resume: one resume shows it, and the next only clears wasSomeBlockerShown.
                incrementAppResumeLogic();
            } else {
                // DEFAULT shows nothing, and advancing from it leaves the index on the last entry.
                incrementAppResumeLogic();
            }
        }
    }

    private void onShowMarketingSplash() {
        showMarketingSplash();
        // Advancing here covers both callers, checkHomeStart and the AB-test receiver; if the plan
        // is already on its last step, the index does not move.
        incrementAppResumeLogic();
    }

    private void incrementAppResumeLogic() {
        // Clamp: with two entries the index goes from 0 to 1 and then stays at 1.
        if (mCurrentAppResumeLogic + 1 < APP_RESUME_LOGIC.size()) {
            mCurrentAppResumeLogic ++;
        }
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, mirroring the registration in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAbTestReceiver);
        super.onPause();
    }

    @Override
    public void onStop() {
        // Ends the action begun in onStart before the activity stops.
        FirebaseUserActions.getInstance().end(getAction());
        super.onStop();
    }

    protected abstract void showMarketingSplash();

    protected abstract void showNewsFromPush();

    protected abstract void showRatingSplash();

    //////////////////////////////////////////////////////////////////
    //
    //   IMarketingViewActivity
    //
    //////////////////////////////////////////////////////////////////

    @Override
    public AnalyticNames getAnalyticsScreen() {
        // No analytics screen is reported for this host; callers receive null.
        return null;
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        return AnalyticNames.HOME;
    }

    @Override
    public void requestPurchase(String product, String type, AbTest abTest) {
        // The feature manager is told about the unlock request, with HOME and HOME_BANNER as the
        // source, before billing starts; featureManager is set by
        // HomeAppIndexingActivity_MembersInjector.
        featureManager.requestUnlockFeature(product, AnalyticNames.HOME, AnalyticNames.HOME_BANNER, abTest);
        // Both callbacks are empty, so this activity itself reacts to neither success nor error;
        // the abTest is also passed to billing.
        billingManager.requestPurchase(product, type, new BaseBillingManager.PurchaseCallback() {
            @Override
            public void onReady(Purchase purchase) {
            }

            @Override
            public void onError(int request, IabResult result) {
            }
        }, abTest);
    }

    @Override
    public Activity getActivity() {
        // The marketing view uses this activity itself as its host.
        return this;
    }
}
