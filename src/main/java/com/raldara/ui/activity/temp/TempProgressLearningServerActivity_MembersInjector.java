/*
 * Fills the `tabTrackerSessionsNetworkClient` field of a `TempProgressLearningServerActivity` from
 * a Dagger `Provider`. The injector holds one provider, given through `create` or the constructor,
 * and each `injectMembers` call writes the provider's current value into the activity. The static
 * helper does the same write with a provider passed per call.
 */
package com.raldara.ui.activity.temp;

import com.raldara.rest.api.tabtracker.TabTrackerSessionsNetworkClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TempProgressLearningServerActivity_MembersInjector implements MembersInjector<TempProgressLearningServerActivity> {

    private final Provider<TabTrackerSessionsNetworkClient> tabTrackerSessionsNetworkClientProvider;

    public TempProgressLearningServerActivity_MembersInjector(Provider<TabTrackerSessionsNetworkClient> tabTrackerSessionsNetworkClientProvider) {
        // The provider must be non-null, since every injection calls `get()` on it.
        assert tabTrackerSessionsNetworkClientProvider != null;
        this.tabTrackerSessionsNetworkClientProvider = tabTrackerSessionsNetworkClientProvider;
    }

    public static MembersInjector<TempProgressLearningServerActivity> create(Provider<TabTrackerSessionsNetworkClient> tabTrackerSessionsNetworkClientProvider) {
        return new TempProgressLearningServerActivity_MembersInjector(tabTrackerSessionsNetworkClientProvider);
    }

    @Override
    public void injectMembers(TempProgressLearningServerActivity instance) {
        // A null target fails at once with a clear message instead of at the field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is asked on each call, so whether two activities share one client depends
        // on how the binding is scoped.
        instance.tabTrackerSessionsNetworkClient = tabTrackerSessionsNetworkClientProvider.get();
    }

    /**
     * Sets only this one field, using a caller-supplied provider instead of the stored one.
     */
    public static void injectTabTrackerSessionsNetworkClient(TempProgressLearningServerActivity instance, Provider<TabTrackerSessionsNetworkClient> tabTrackerSessionsNetworkClientProvider) {
        instance.tabTrackerSessionsNetworkClient = tabTrackerSessionsNetworkClientProvider.get();
    }
}
