/*
 * Supplies IProgressSessionManager for the Dagger graph by passing a
 * TabTrackerSessionsNetworkClient from its provider to
 * ManagerModule.provideProgressSessionManager. The same client type also feeds the learning-tab
 * and progress sync factories. Every get() repeats both the provider call and the module call.
 */
package com.raldara.dagger2.module;

import com.raldara.manager.guitaristprogress.IProgressSessionManager;
import com.raldara.rest.api.tabtracker.TabTrackerSessionsNetworkClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvideProgressSessionManagerFactory implements Factory<IProgressSessionManager> {
  private final ManagerModule module;

  private final Provider<TabTrackerSessionsNetworkClient> tabTrackerSessionsNetworkClientProvider;

  public ManagerModule_ProvideProgressSessionManagerFactory(
      ManagerModule module,
      Provider<TabTrackerSessionsNetworkClient> tabTrackerSessionsNetworkClientProvider) {
    // Enforced only with assertions enabled; otherwise a null module fails at get() instead.
    assert module != null;
    this.module = module;
    assert tabTrackerSessionsNetworkClientProvider != null;
    this.tabTrackerSessionsNetworkClientProvider = tabTrackerSessionsNetworkClientProvider;
  }

  @Override
  public IProgressSessionManager get() {
    // A null result raises a NullPointerException rather than reaching the caller.
    return Preconditions.checkNotNull(
        module.provideProgressSessionManager(tabTrackerSessionsNetworkClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IProgressSessionManager> create(
      ManagerModule module,
      Provider<TabTrackerSessionsNetworkClient> tabTrackerSessionsNetworkClientProvider) {
    return new ManagerModule_ProvideProgressSessionManagerFactory(module, tabTrackerSessionsNetworkClientProvider);
  }
}
