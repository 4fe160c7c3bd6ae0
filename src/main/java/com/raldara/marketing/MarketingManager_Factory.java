/*
 * A Dagger factory that builds a new MarketingManager on every get(), taking one instance from
 * each of the three providers at that moment.
 */
package com.raldara.marketing;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.launch.ILaunchCounterManager;
import com.raldara.manager.product.IProductManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MarketingManager_Factory implements Factory<MarketingManager> {
    private final Provider<IProductManager> productManagerProvider;

    private final Provider<IFeatureManager> featureManagerProvider;

    private final Provider<ILaunchCounterManager> launchCounterManagerProvider;

    public MarketingManager_Factory(Provider<IProductManager> productManagerProvider,
            Provider<IFeatureManager> featureManagerProvider,
            Provider<ILaunchCounterManager> launchCounterManagerProvider) {
        // These null checks run only when JVM assertions are enabled.
        assert productManagerProvider != null;
        this.productManagerProvider = productManagerProvider;
        assert featureManagerProvider != null;
        this.featureManagerProvider = featureManagerProvider;
        assert launchCounterManagerProvider != null;
        this.launchCounterManagerProvider = launchCounterManagerProvider;
    }

    @Override
    public MarketingManager get() {
        // The arguments follow the constructor's order of product, feature, then launch counter,
        // which differs from the order of the fields.
        return new MarketingManager(
                productManagerProvider.get(),
                featureManagerProvider.get(),
                launchCounterManagerProvider.get());
    }

    /**
     * This static entry point returns the factory through the Factory interface, with the
     * providers passed through unchanged.
     */
    public static Factory<MarketingManager> create(
            Provider<IProductManager> productManagerProvider,
            Provider<IFeatureManager> featureManagerProvider,
            Provider<ILaunchCounterManager> launchCounterManagerProvider) {
        return new MarketingManager_Factory(
                productManagerProvider, featureManagerProvider, launchCounterManagerProvider);
    }
}
