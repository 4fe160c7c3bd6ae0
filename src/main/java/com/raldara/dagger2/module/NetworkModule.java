/*
 * Declares how each REST client in the injection graph is built. One NewApiNetworkClient is
 * created with no inputs and passed into every other client. The billing and A/B test clients also
 * take a Context. Dependencies chain from AbTest to Billing to Auth, so resolving an
 * AuthNetworkClient first needs a BillingNetworkClient, which in turn needs an
 * AbTestNetworkClient. Every provider except providePersonalTabNetworkClient is marked @Singleton,
 * so a singleton-scoped component builds each of those once.
 */
package com.raldara.dagger2.module;

import android.content.Context;
import android.support.annotation.NonNull;

import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.ab.AbTestNetworkClient;
import com.raldara.rest.api.auth.AuthNetworkClient;
import com.raldara.rest.api.billing.BillingNetworkClient;
import com.raldara.rest.api.favorite.FavoriteTabNetworkClient;
import com.raldara.rest.api.news.NewsNetworkClient;
import com.raldara.rest.api.personal.PersonalTabNetworkClient;
import com.raldara.rest.api.search.SearchNetworkClient;
import com.raldara.rest.api.settings.SettingsNetworkClient;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;
import com.raldara.rest.api.tabtracker.TabTrackerSessionsNetworkClient;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class NetworkModule {

    /**
     * Root of the graph, with no dependencies. Every other method here takes the instance this one
     * yields.
     */
    @Provides @Singleton @NonNull
    public NewApiNetworkClient provideNewApiNetworkClient() {
        return new NewApiNetworkClient();
    }

    /**
     * Needing a BillingNetworkClient pulls in a Context and the A/B test client through
     * provideBillingNetworkClient.
     */
    @Provides @Singleton @NonNull
    public AuthNetworkClient provideAuthNetworkClient(NewApiNetworkClient apiClient, BillingNetworkClient billingNetworkClient) {
        return new AuthNetworkClient(apiClient, billingNetworkClient);
    }

    @Provides @Singleton @NonNull
    public TabTrackerSessionsNetworkClient provideTabTrackerSessionsNetworkClient(NewApiNetworkClient apiClient) {
        return new TabTrackerSessionsNetworkClient(apiClient);
    }

    /**
     * Depends on the A/B test client. If that client came to depend on billing or auth, the graph
     * would become a cycle that Dagger rejects.
     */
    @Provides @Singleton @NonNull
    public BillingNetworkClient provideBillingNetworkClient(Context context, NewApiNetworkClient apiClient, AbTestNetworkClient abTestNetworkClient) {
        return new BillingNetworkClient(context, apiClient, abTestNetworkClient);
    }

    /**
     * The parameter order (client, then context) differs from the billing provider's. That matters
     * only to code calling these methods directly, since Dagger matches parameters by type.
     */
    @Provides @Singleton @NonNull
    public AbTestNetworkClient provideAbTestNetworkClient(NewApiNetworkClient apiClient, Context applicationContext) {
        return new AbTestNetworkClient(apiClient, applicationContext);
    }

    @Provides @Singleton @NonNull
    public FavoriteTabNetworkClient provideFavoriteTabNetworkClient(NewApiNetworkClient apiClient) {
        return new FavoriteTabNetworkClient(apiClient);
    }

    @Provides @Singleton @NonNull
    public NewsNetworkClient provideNewsNetworkClient(NewApiNetworkClient apiClient) {
        return new NewsNetworkClient(apiClient);
    }

    @Provides @Singleton @NonNull
    public SearchNetworkClient provideSearchNetworkClient(NewApiNetworkClient apiClient) {
        return new SearchNetworkClient(apiClient);
    }

    @Provides @Singleton @NonNull
    public SettingsNetworkClient provideSettingsNetworkClient(NewApiNetworkClient apiClient) {
        return new SettingsNetworkClient(apiClient);
    }

    @Provides @Singleton @NonNull
    public TabDataNetworkClient provideTabDataNetworkClient(NewApiNetworkClient apiClient) {
        return new TabDataNetworkClient(apiClient);
    }

    @Provides @Singleton @NonNull
    public GuitarProgressNetworkClient provideGuitarProgressNetworkClient(NewApiNetworkClient apiClient) {
        return new GuitarProgressNetworkClient(apiClient);
    }

    @Provides @NonNull
    public PersonalTabNetworkClient providePersonalTabNetworkClient(NewApiNetworkClient apiClient) {
        return new PersonalTabNetworkClient(apiClient);
    }
}
