/*
 * Builds an AbTestNetworkClient on each get(). It resolves the API client and the Context from
 * their providers, passes both to NetworkModule.provideAbTestNetworkClient, and turns a null
 * result into a NullPointerException. Because that module method always calls new, each get() here
 * returns a distinct instance.
 */
package com.raldara.dagger2.module;

import android.content.Context;

import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.ab.AbTestNetworkClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideAbTestNetworkClientFactory
    implements Factory<AbTestNetworkClient> {
  private final NetworkModule module;

  /**
   * Queried once per get(). Whether it returns a shared client is up to that provider.
   */
  private final Provider<NewApiNetworkClient> clientProvider;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideAbTestNetworkClientFactory(
      NetworkModule module,
      Provider<NewApiNetworkClient> clientProvider,
      Provider<Context> contextProvider) {
    // Active only with assertions enabled; otherwise null providers are stored and fail on first
    // use.
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public AbTestNetworkClient get() {
    // Java evaluates the arguments left to right: client first, then context. If either provider
    // throws, the module is never called.
    return Preconditions.checkNotNull(
        module.provideAbTestNetworkClient(clientProvider.get(), contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static factory method equivalent to the constructor.
   */
  public static Factory<AbTestNetworkClient> create(
      NetworkModule module,
      Provider<NewApiNetworkClient> clientProvider,
      Provider<Context> contextProvider) {
    return new NetworkModule_ProvideAbTestNetworkClientFactory(
        module, clientProvider, contextProvider);
  }
}
