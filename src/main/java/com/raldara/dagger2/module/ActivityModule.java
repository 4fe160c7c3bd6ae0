/*
 * Supplies objects tied to one activity: the activity passed in is returned as is and is also
 * handed to every UgBillingManager this module builds, together with the app-wide product manager
 * and billing client.
 */
package com.raldara.dagger2.module;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.raldara.dagger2.scope.ActivityScope;
import com.raldara.manager.billing.UgBillingManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.rest.api.billing.BillingNetworkClient;

import dagger.Provides;

/**
 * Per-activity objects: the activity itself and its own billing manager.
 */
@dagger.Module
public class ActivityModule {

    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    @Provides @ActivityScope @NonNull
    public Activity provideActivity() {
        return activity;
    }

    @Provides @ActivityScope @NonNull
    public UgBillingManager provideBillingManager(IProductManager productManager, BillingNetworkClient billingNetworkClient) {
        // Builds a new manager on each call; the @ActivityScope annotation is what limits it to
        // one per activity component.
        return new UgBillingManager(activity, productManager, billingNetworkClient);
    }
}
