/*
 * Fills NewsFragment's injectable fields from Dagger providers. The constructor, or create, stores
 * one provider per field. injectMembers then calls get() on each provider and assigns
 * productManager, featureManager, tabDataNetworkClient and newsNetworkClient. Whether each call
 * yields a new or a shared instance depends on how the provider is scoped. The static inject
 * methods set a single field from a provider passed in.
 */
package com.raldara.ui.fragment.news;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.rest.api.news.NewsNetworkClient;
import com.raldara.rest.api.tab.TabDataNetworkClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewsFragment_MembersInjector implements MembersInjector<NewsFragment> {
    private final Provider<IProductManager> productManagerProvider;
    private final Provider<IFeatureManager> featureManagerProvider;
    private final Provider<TabDataNetworkClient> tabDataNetworkClientProvider;
    private final Provider<NewsNetworkClient> newsNetworkClientProvider;

    public NewsFragment_MembersInjector(Provider<IProductManager> productManagerProvider,
                                                Provider<IFeatureManager> featureManagerProvider,
                                                Provider<TabDataNetworkClient> tabDataNetworkClientProvider,
                                                Provider<NewsNetworkClient> newsNetworkClientProvider) {
        // assert runs only when assertions are enabled. Otherwise a null provider is stored here
        // and fails only later, when injectMembers calls get() on it.
        assert productManagerProvider != null;
        this.productManagerProvider = productManagerProvider;
        assert featureManagerProvider != null;
        this.featureManagerProvider = featureManagerProvider;
        assert tabDataNetworkClientProvider != null;
        this.tabDataNetworkClientProvider = tabDataNetworkClientProvider;
        assert newsNetworkClientProvider != null;
        this.newsNetworkClientProvider = newsNetworkClientProvider;
    }

    /**
     * Static factory that has the same effect as the constructor, returned as the MembersInjector
     * interface.
     */
    public static MembersInjector<NewsFragment> create(Provider<IProductManager> productManagerProvider,
                                                               Provider<IFeatureManager> featureManagerProvider,
                                                               Provider<TabDataNetworkClient> tabDataNetworkClientProvider,
                                                               Provider<NewsNetworkClient> newsNetworkClientProvider) {
        return new NewsFragment_MembersInjector(
                productManagerProvider, featureManagerProvider, tabDataNetworkClientProvider, newsNetworkClientProvider);
    }

    @Override
    public void injectMembers(NewsFragment instance) {
        // Unlike the asserts above, this check always runs, so a null fragment fails at once with
        // a clear message.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each provider is queried on every injectMembers call, so injecting the same fragment
        // twice may replace its fields with different instances.
        instance.productManager = productManagerProvider.get();
        instance.featureManager = featureManagerProvider.get();
        instance.tabDataNetworkClient = tabDataNetworkClientProvider.get();
        instance.newsNetworkClient = newsNetworkClientProvider.get();
    }

    /**
     * Sets only this field and leaves the others untouched. There is no null check, so a null
     * instance throws a NullPointerException on the field access.
     */
    public static void injectTabDataNetworkClient(NewsFragment instance, Provider<TabDataNetworkClient> tabDataNetworkClientProvider) {
        instance.tabDataNetworkClient = tabDataNetworkClientProvider.get();
    }

    /**
     * Same pattern as injectTabDataNetworkClient, for the news client that onCreateView uses to
     * request a refresh.
     */
    public static void injectNewsNetworkClient(NewsFragment instance, Provider<NewsNetworkClient> newsNetworkClientProvider) {
        instance.newsNetworkClient = newsNetworkClientProvider.get();
    }
}
