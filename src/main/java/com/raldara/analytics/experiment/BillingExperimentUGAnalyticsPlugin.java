/*
 * Defines receivers for experiment start, experiment layout open and product purchase, each given
 * a server experiment id, a test name and a variation id; all three method bodies are empty, so a
 * call records nothing.
 */
package com.raldara.analytics.experiment;

import com.raldara.analytics.base.AnalyticNames;

/**
 * Plugin for Experiment analytic events Product purchased
 */
public class BillingExperimentUGAnalyticsPlugin {

    public void onExperimentStart(String serverExperimentId, String test_name, String variationId) {}

    /**
     * The purchase hook also takes the purchased product id and two AnalyticNames values, one for
     * what caused the purchase and one for where it came from.
     */
    public void onProductPurchased(String serverExperimentId, String test_name, String productId,
                                   AnalyticNames creationCause, AnalyticNames purchaseSource, String variationId) {}

    public void onExperimentLayoutOpen(String serverExperimentId, String test_name, String variationId,
                                      String layoutId, String debugParams) {}
}
