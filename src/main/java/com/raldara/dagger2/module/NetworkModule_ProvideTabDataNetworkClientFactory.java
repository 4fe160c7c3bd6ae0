/*
 * Produces a TabDataNetworkClient on each get() by resolving the API client and handing it to
 * NetworkModule.provideTabDataNetworkClient. That client is in turn an input to ManagerModule's
 * TabPackHolder provider.
 */
package com.raldara.dagger2.module;

import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.tab.TabDataNetworkClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideTabDataNetworkClientFactory
    implements Factory<TabDataNetworkClient> {
  private final NetworkModule module;

  /**
   * Queried every time get() runs; this factory never holds on to the result.
   */
  private final Provider<NewApiNetworkClient> clientProvider;

  public NetworkModule_ProvideTabDataNetworkClientFactory(
      NetworkModule module, Provider<NewApiNetworkClient> clientProvider) {
    // Without assertions enabled, null arguments are stored unchecked.
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
  }

  @Override
  public TabDataNetworkClient get() {
    // The module constructs a new client each call. A null from it becomes a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideTabDataNetworkClient(clientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TabDataNetworkClient> create(
      NetworkModule module, Provider<NewApiNetworkClient> clientProvider) {
    return new NetworkModule_ProvideTabDataNetworkClientFactory(module, clientProvider);
  }
}
