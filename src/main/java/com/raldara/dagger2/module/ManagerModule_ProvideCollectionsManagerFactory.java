/*
 * Builds a CollectionsManager by passing a TabDataNetworkClient and an IFeatureManager, taken from
 * stored providers, to ManagerModule.provideCollectionsManager. Every get() call resolves both
 * providers anew and checks that the module's result is not null.
 */
package com.raldara.dagger2.module;

import com.raldara.manager.collections.CollectionsManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.rest.api.tab.TabDataNetworkClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvideCollectionsManagerFactory implements Factory<CollectionsManager> {
  private final ManagerModule module;

  private final Provider<TabDataNetworkClient> tabDataNetworkClientProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  public ManagerModule_ProvideCollectionsManagerFactory(
      ManagerModule module,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider,
      Provider<IFeatureManager> featureManagerProvider) {
    // These asserts run only when the runtime has assertions enabled. Otherwise a null argument is
    // stored and first shows up as a NullPointerException when get() dereferences it.
    assert module != null;
    this.module = module;
    assert tabDataNetworkClientProvider != null;
    this.tabDataNetworkClientProvider = tabDataNetworkClientProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
  }

  @Override
  public CollectionsManager get() {
    // The network client is resolved before the feature manager. A failure in either provider
    // stops the call before the module runs.
    return Preconditions.checkNotNull(
        module.provideCollectionsManager(tabDataNetworkClientProvider.get(), featureManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CollectionsManager> create(
      ManagerModule module,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider,
      Provider<IFeatureManager> featureManagerProvider) {
    return new ManagerModule_ProvideCollectionsManagerFactory(module, tabDataNetworkClientProvider, featureManagerProvider);
  }
}
