/*
 * Fills the injected fields of a RecommendedFragment from three Providers: productManager,
 * featureManager and recommendedTabsManager. create and the constructor store the providers,
 * asserting that each is non-null when assertions are enabled. injectMembers then calls get on
 * each provider and assigns the result, once per injection. injectRecommendedTabsManager sets only
 * recommendedTabsManager from the provider it is given.
 */
package com.raldara.ui.fragment.recommended;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.manager.recommended.RecommendedTabsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecommendedFragment_MembersInjector implements MembersInjector<RecommendedFragment> {

    private final Provider<IProductManager> productManagerProvider;
    private final Provider<IFeatureManager> featureManagerProvider;
    private final Provider<RecommendedTabsManager> recommendedTabsManagerProvider;

    public RecommendedFragment_MembersInjector(Provider<IProductManager> productManagerProvider,
            Provider<IFeatureManager> featureManagerProvider,
            Provider<RecommendedTabsManager> recommendedTabsManagerProvider) {
        // These checks run only when Java assertions are enabled; otherwise a null provider fails
        // later, in injectMembers.
        assert productManagerProvider != null;
        this.productManagerProvider = productManagerProvider;
        assert featureManagerProvider != null;
        this.featureManagerProvider = featureManagerProvider;
        assert recommendedTabsManagerProvider != null;
        this.recommendedTabsManagerProvider = recommendedTabsManagerProvider;
    }

    public static MembersInjector<RecommendedFragment> create(Provider<IProductManager> productManagerProvider,
            Provider<IFeatureManager> featureManagerProvider,
            Provider<RecommendedTabsManager> recommendedTabsManagerProvider) {
        return new RecommendedFragment_MembersInjector(
                productManagerProvider, featureManagerProvider, recommendedTabsManagerProvider);
    }

    @Override
    public void injectMembers(RecommendedFragment instance) {
        // A null target fails at once with an explicit message instead of failing on the first
        // field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // productManager and featureManager are not declared in RecommendedFragment, so they come
        // from its superclass chain.
        instance.productManager = productManagerProvider.get();
        instance.featureManager = featureManagerProvider.get();
        instance.recommendedTabsManager = recommendedTabsManagerProvider.get();
    }

    /**
     * Sets only this one field, leaving the two superclass fields untouched.
     */
    public static void injectRecommendedTabsManager(
            RecommendedFragment instance,
            Provider<RecommendedTabsManager> recommendedTabsManagerProvider) {
        instance.recommendedTabsManager = recommendedTabsManagerProvider.get();
    }
}
