/*
 * Produces a PersonalTabNetworkClient on each get() by resolving the API client and passing it to
 * NetworkModule.providePersonalTabNetworkClient. That module method is the one provider there
 * without @Singleton, so instances from it are meant to be fresh per injection.
 */
package com.raldara.dagger2.module;

import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.personal.PersonalTabNetworkClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvidePersonalTabNetworkClientFactory
    implements Factory<PersonalTabNetworkClient> {
  private final NetworkModule module;

  /**
   * Queried on every get(), so the personal client always wraps whatever this provider currently
   * returns.
   */
  private final Provider<NewApiNetworkClient> clientProvider;

  public NetworkModule_ProvidePersonalTabNetworkClientFactory(
      NetworkModule module, Provider<NewApiNetworkClient> clientProvider) {
    // Checked only under -ea; otherwise a null provider fails at first get().
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
  }

  @Override
  public PersonalTabNetworkClient get() {
    // Null from the module becomes a NullPointerException; a new client is built on each call.
    return Preconditions.checkNotNull(
        module.providePersonalTabNetworkClient(clientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PersonalTabNetworkClient> create(
      NetworkModule module, Provider<NewApiNetworkClient> clientProvider) {
    return new NetworkModule_ProvidePersonalTabNetworkClientFactory(module, clientProvider);
  }
}
