/*
 * Contract for screen views: showing errors and progress, reporting whether the view is enabled,
 * and supplying analytics screen and purchase-feature names.
 */
package com.raldara.architect;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.rest.api.Status;

/**
 * Common view methods
 */
public interface BaseAbsView extends BaseView {
    void showError(Status responseStatus);
    void showProgress();
    void hideProgress();
    boolean isViewEnabled();
    AnalyticNames getAnalyticsScreen();
    AnalyticNames getPurchaseFeature();
}
