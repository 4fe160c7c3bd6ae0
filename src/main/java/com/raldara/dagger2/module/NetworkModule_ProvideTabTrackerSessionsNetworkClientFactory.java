/*
 * Produces a TabTrackerSessionsNetworkClient on each get() by resolving the API client and passing
 * it to NetworkModule.provideTabTrackerSessionsNetworkClient. A null result is rejected with a
 * NullPointerException.
 */
package com.raldara.dagger2.module;

import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.tabtracker.TabTrackerSessionsNetworkClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideTabTrackerSessionsNetworkClientFactory
    implements Factory<TabTrackerSessionsNetworkClient> {
  private final NetworkModule module;

  /**
   * Asked once per get(); it alone decides whether the session client wraps a shared or a new API
   * client.
   */
  private final Provider<NewApiNetworkClient> clientProvider;

  public NetworkModule_ProvideTabTrackerSessionsNetworkClientFactory(
      NetworkModule module, Provider<NewApiNetworkClient> clientProvider) {
    // Active only when the JVM enables assertions; otherwise null arguments surface later inside
    // get().
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
  }

  @Override
  public TabTrackerSessionsNetworkClient get() {
    // The module method calls new, and this factory stores nothing, so two get() calls yield two
    // distinct session clients.
    return Preconditions.checkNotNull(
        module.provideTabTrackerSessionsNetworkClient(clientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TabTrackerSessionsNetworkClient> create(
      NetworkModule module, Provider<NewApiNetworkClient> clientProvider) {
    return new NetworkModule_ProvideTabTrackerSessionsNetworkClientFactory(module, clientProvider);
  }
}
