package com.raldara.manager.billing;

import android.app.Activity;

import com.raldara.entity.AbTest;
import com.raldara.manager.product.IProductManager;
import com.raldara.rest.api.billing.BillingNetworkClient;

/**
 * The billing manager of one screen: buys through the store's purchase screen, whose answer
 * comes back to the screen's onActivityResult.
 */
public class UgBillingManager extends BaseBillingManager {
    private Activity activity;

    public UgBillingManager(Activity activity, IProductManager productManager, BillingNetworkClient billingNetworkClient) {
        super(productManager, billingNetworkClient);
        this.activity = activity;
    }

    @Override
    public void requestPurchase(String sku, String type, PurchaseCallback callback, AbTest abTest) {
        launchPurchase(activity, sku, type, callback, abTest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity = null;
    }
}
