/*
 * Fills the injected fields of a SearchResultFragment from three providers: productManager,
 * featureManager and searchNetworkClient. Construction checks each provider with assert, so the
 * checks run only when assertions are enabled. injectMembers rejects a null fragment and pulls one
 * value from each provider per call. injectSearchNetworkClient sets only the network client.
 */
package com.raldara.ui.fragment.search;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.rest.api.search.SearchNetworkClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchResultFragment_MembersInjector implements MembersInjector<SearchResultFragment> {
    private final Provider<IProductManager> productManagerProvider;
    private final Provider<IFeatureManager> featureManagerProvider;
    private final Provider<SearchNetworkClient> searchNetworkClientProvider;

    public SearchResultFragment_MembersInjector(Provider<IProductManager> productManagerProvider, Provider<IFeatureManager> featureManagerProvider, Provider<SearchNetworkClient> searchNetworkClientProvider) {  
        // These checks take effect only when the JVM runs with assertions enabled.
        assert productManagerProvider != null;
        this.productManagerProvider = productManagerProvider;
        assert featureManagerProvider != null;
        this.featureManagerProvider = featureManagerProvider;
        assert searchNetworkClientProvider != null;
        this.searchNetworkClientProvider = searchNetworkClientProvider;
    }

    public static MembersInjector<SearchResultFragment> create(Provider<IProductManager> productManagerProvider, Provider<IFeatureManager> featureManagerProvider, Provider<SearchNetworkClient> searchNetworkClientProvider) {  
        return new SearchResultFragment_MembersInjector(productManagerProvider, featureManagerProvider, searchNetworkClientProvider);
    }

    @Override
    public void injectMembers(SearchResultFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call asks every provider for a value again, so whether fragments share instances
        // depends on the providers' scopes.
        instance.productManager = productManagerProvider.get();
        instance.featureManager = featureManagerProvider.get();
        instance.searchNetworkClient = searchNetworkClientProvider.get();
    }
    
    /**
     * Sets just the network client field from its provider, without the null check that
     * injectMembers performs.
     */
    public static void injectSearchNetworkClient(SearchResultFragment instance, Provider<SearchNetworkClient> searchNetworkClientProvider) {
        instance.searchNetworkClient = searchNetworkClientProvider.get();
    }
}
