/*
 * Produces a SettingsNetworkClient on each get() by resolving the API client and passing it to
 * NetworkModule.provideSettingsNetworkClient. A null result triggers a NullPointerException.
 */
package com.raldara.dagger2.module;

import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.settings.SettingsNetworkClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideSettingsNetworkClientFactory
    implements Factory<SettingsNetworkClient> {
  private final NetworkModule module;

  /**
   * Fetched fresh on each get(). Sharing of the API client depends on this provider, not on this
   * class.
   */
  private final Provider<NewApiNetworkClient> clientProvider;

  public NetworkModule_ProvideSettingsNetworkClientFactory(
      NetworkModule module, Provider<NewApiNetworkClient> clientProvider) {
    // Only enforced with assertions enabled; otherwise nulls surface later as failures inside
    // get().
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
  }

  @Override
  public SettingsNetworkClient get() {
    // A new SettingsNetworkClient is constructed per call, since the module method calls new and
    // nothing is stored.
    return Preconditions.checkNotNull(
        module.provideSettingsNetworkClient(clientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SettingsNetworkClient> create(
      NetworkModule module, Provider<NewApiNetworkClient> clientProvider) {
    return new NetworkModule_ProvideSettingsNetworkClientFactory(module, clientProvider);
  }
}
