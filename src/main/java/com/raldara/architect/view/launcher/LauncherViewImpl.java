/*
 * Carries out launcher navigation on an Activity. The install and update tours branch on
 * isUGTCApp: one side goes to an in-app tour activity or straight home, the other to a marketing
 * splash page. showHome picks a home activity from the app checks, starts it and finishes the
 * launcher. Every method except the two analytics getters first checks isViewEnabled, so calls
 * made once the activity is finishing are ignored.
 */
package com.raldara.architect.view.launcher;

import android.app.Activity;
import android.content.Intent;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.constants.UgConstants;
import com.raldara.core.HostApplication;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.scope.ActivityScope;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.rest.api.Status;
import com.raldara.ui.activity.home.TabsChordsHomeActivity;
import com.raldara.ui.activity.home.TabsPageActivity;
import com.raldara.ui.activity.home.TpuHomeActivity;

import javax.inject.Inject;

@ActivityScope
public class LauncherViewImpl implements LauncherView {

    private Activity activity;
    private MarketingManager marketingManager;
    private IProductManager productManager;

    @Inject
    public LauncherViewImpl(Activity activity, IProductManager productManager, MarketingManager marketingManager) {
        this.activity = activity;
        this.productManager = productManager;
        this.marketingManager = marketingManager;
    }

    @Override
    public void showTourInstall() {
        if (isViewEnabled()) {
            if (HostApplication.getInstance().isUGTCApp()) {
                Intent intent = new Intent();
                // The tour activity is named by a string rather than a class. Its result returns
                // to the launcher under TOUR_REQUEST_CODE.
                intent.setClassName(activity, "com.raldara.ui.activity.tour.PremiumTourActivity");
                activity.startActivityForResult(intent, UgConstants.TOUR_REQUEST_CODE);
            } else {
                // The screen name and the feature name are both TOUR_INSTALL, and the splash page
                // is tour_install.html.
                marketingManager.showMarketingSplash(activity, AnalyticNames.TOUR_INSTALL, AnalyticNames.TOUR_INSTALL, "tour_install.html");
            }
        }
    }

    @Override
    public void showTourUpdate() {
        if (isViewEnabled()) {
            if (HostApplication.getInstance().isUGTCApp()) {
                // On this branch the update tour is skipped and home opens directly.
                showHome();
            } else {
                marketingManager.showMarketingSplash(activity, AnalyticNames.TOUR_UPDATE, AnalyticNames.TOUR_UPDATE, "tour_update.html");
            }
        }
    }

    @Override
    public void showHome() {
        if (isViewEnabled()) {
            // The order of the checks matters: when isUGTCApp is true, TabsChordsHomeActivity is
            // chosen even if isTabProApp is also true. Every other case falls through to
            // TabsPageActivity.
            Class activityHome = null;
            if(HostApplication.getInstance().isUGTCApp()) {
                activityHome = TabsChordsHomeActivity.class;
            } else if(HostApplication.getInstance().isTabProApp()){
                activityHome = TpuHomeActivity.class;
            } else {
                activityHome = TabsPageActivity.class;
            }
            Intent main = new Intent(activity, activityHome);
            activity.startActivity(main);
            // Finishing removes the launcher from the back stack, so pressing Back on home does
            // not return to it.
            activity.finish();
        }
    }

    @Override
    public void showProgress() {
        if (isViewEnabled()) {
            ((AbsActivity) activity).showProgressDialog();
        }
    }

    @Override
    public void hideProgress() {
        if (isViewEnabled()) {
            ((AbsActivity) activity).hideProgressDialog();
        }
    }

    @Override
    public AnalyticNames getAnalyticsScreen() {
        return null;
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        return null;
    }

    @Override
    public void showError(Status errorStatus) {
        if (isViewEnabled()) {
            errorStatus.showDialogMessageFromErrorBody(activity);
        }
    }

    @Override
    public boolean isViewEnabled() {
        // A null or finishing activity disables every guarded method, so late callbacks do not
        // start screens or dialogs on a closing activity.
        return activity != null && !activity.isFinishing();
    }
}
