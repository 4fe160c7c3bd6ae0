/*
 * Supplies RecommendedTabsManager, a concrete class rather than an interface, for the Dagger
 * graph. get() passes a TabDataNetworkClient from its provider to
 * ManagerModule.provideRecommendedTabsManager, and each get() repeats both the provider and module
 * calls.
 */
package com.raldara.dagger2.module;

import com.raldara.manager.recommended.RecommendedTabsManager;
import com.raldara.rest.api.tab.TabDataNetworkClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvideRecommendedTabsManagerFactory implements Factory<RecommendedTabsManager> {
  private final ManagerModule module;

  private final Provider<TabDataNetworkClient> tabDataNetworkClientProvider;

  public ManagerModule_ProvideRecommendedTabsManagerFactory(
      ManagerModule module,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider) {
    // Enforced only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert tabDataNetworkClientProvider != null;
    this.tabDataNetworkClientProvider = tabDataNetworkClientProvider;
  }

  @Override
  public RecommendedTabsManager get() {
    // Null results throw a NullPointerException with the message below, so injection sites never
    // see null.
    return Preconditions.checkNotNull(
        module.provideRecommendedTabsManager(tabDataNetworkClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RecommendedTabsManager> create(
      ManagerModule module,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider) {
    return new ManagerModule_ProvideRecommendedTabsManagerFactory(module, tabDataNetworkClientProvider);
  }
}
