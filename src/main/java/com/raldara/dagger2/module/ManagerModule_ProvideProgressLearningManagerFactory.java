/*
 * Supplies IProgressLearningTabManager for the Dagger graph from a
 * TabTrackerSessionsNetworkClient, which get() pulls from its provider and passes to
 * ManagerModule.provideProgressLearningManager. Nothing is cached, so each get() calls the
 * provider and the module method again.
 */
package com.raldara.dagger2.module;

import com.raldara.manager.guitaristprogress.IProgressLearningTabManager;
import com.raldara.rest.api.tabtracker.TabTrackerSessionsNetworkClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvideProgressLearningManagerFactory implements Factory<IProgressLearningTabManager> {
  private final ManagerModule module;

  private final Provider<TabTrackerSessionsNetworkClient> tabTrackerSessionsNetworkClientProvider;

  public ManagerModule_ProvideProgressLearningManagerFactory(
      ManagerModule module,
      Provider<TabTrackerSessionsNetworkClient> tabTrackerSessionsNetworkClientProvider) {
    // These checks act only when the JVM runs with assertions enabled; otherwise null providers
    // are accepted here.
    assert module != null;
    this.module = module;
    assert tabTrackerSessionsNetworkClientProvider != null;
    this.tabTrackerSessionsNetworkClientProvider = tabTrackerSessionsNetworkClientProvider;
  }

  @Override
  public IProgressLearningTabManager get() {
    // A null result throws a NullPointerException with the message below instead of being returned
    // to the injection site.
    return Preconditions.checkNotNull(
        module.provideProgressLearningManager(tabTrackerSessionsNetworkClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IProgressLearningTabManager> create(
      ManagerModule module,
      Provider<TabTrackerSessionsNetworkClient> tabTrackerSessionsNetworkClientProvider) {
    return new ManagerModule_ProvideProgressLearningManagerFactory(module, tabTrackerSessionsNetworkClientProvider);
  }
}
