/*
 * Sets the injected fields of a news activity from four providers: two for the base activity's
 * managers and two for the network clients the activity declares. create only wraps the
 * constructor. injectMembers pulls a value from every provider on each call and writes it straight
 * into the package-visible fields. The two static methods each set one network client from a
 * provider passed in.
 */
package com.raldara.ui.activity.news;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.rest.api.news.NewsNetworkClient;
import com.raldara.rest.api.tab.TabDataNetworkClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppNewsActivity_MembersInjector implements MembersInjector<AppNewsActivity> {

    private final Provider<IProductManager> productManagerProvider;
    private final Provider<IFeatureManager> featureManagerProvider;
    private final Provider<TabDataNetworkClient> tabDataNetworkClientProvider;
    private final Provider<NewsNetworkClient> newsNetworkClientProvider;


    public AppNewsActivity_MembersInjector(Provider<IProductManager> productManagerProvider,
                                           Provider<IFeatureManager> featureManagerProvider,
                                           Provider<TabDataNetworkClient> tabDataNetworkClientProvider,
                                           Provider<NewsNetworkClient> newsNetworkClientProvider) {
        // These checks run only when Java assertions are enabled; otherwise a null provider
        // surfaces later as a NullPointerException when injectMembers calls get on it.
        assert productManagerProvider != null;
        this.productManagerProvider = productManagerProvider;
        assert featureManagerProvider != null;
        this.featureManagerProvider = featureManagerProvider;
        assert tabDataNetworkClientProvider != null;
        this.tabDataNetworkClientProvider = tabDataNetworkClientProvider;
        assert newsNetworkClientProvider != null;
        this.newsNetworkClientProvider = newsNetworkClientProvider;
    }

    public static MembersInjector<AppNewsActivity> create(Provider<IProductManager> productManagerProvider,
                                                          Provider<IFeatureManager> featureManagerProvider,
                                                          Provider<TabDataNetworkClient> tabDataNetworkClientProvider,
                                                          Provider<NewsNetworkClient> newsNetworkClientProvider) {
        return new AppNewsActivity_MembersInjector(productManagerProvider, featureManagerProvider, tabDataNetworkClientProvider, newsNetworkClientProvider);
    }

    @Override
    public void injectMembers(AppNewsActivity instance) {
        // A null target fails fast with a named exception before any provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // Assigned in constructor order; each get may return a new or a shared instance depending
        // on the provider's binding.
        instance.productManager = productManagerProvider.get();
        instance.featureManager = featureManagerProvider.get();
        instance.tabDataNetworkClient = tabDataNetworkClientProvider.get();
        instance.newsNetworkClient = newsNetworkClientProvider.get();

    }

    /**
     * Sets only this field and leaves the others unchanged; a null instance raises a
     * NullPointerException at the field write.
     */
    public static void injectTabDataNetworkClient(AppNewsActivity instance, Provider<TabDataNetworkClient> tabDataNetworkClientProvider) {
        instance.tabDataNetworkClient = tabDataNetworkClientProvider.get();
    }

    public static void injectNewsNetworkClient(AppNewsActivity instance, Provider<NewsNetworkClient> newsNetworkClientProvider) {
        instance.newsNetworkClient = newsNetworkClientProvider.get();
    }

}
