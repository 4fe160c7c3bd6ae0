/*
 * Supplies a TabPackHolder on each get() by fetching a TabDataNetworkClient from its provider and
 * handing it to ManagerModule.provideTabPackHolder, turning a null result into a
 * NullPointerException.
 */
package com.raldara.dagger2.module;

import com.raldara.model.packs.TabPackHolder;
import com.raldara.rest.api.tab.TabDataNetworkClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvideTabPackHolderFactory implements Factory<TabPackHolder> {
  private final ManagerModule module;

  /**
   * Source of the network client. It is queried once per get(), and that provider decides whether
   * the client is shared or new.
   */
  private final Provider<TabDataNetworkClient> tabDataNetworkClientProvider;

  public ManagerModule_ProvideTabPackHolderFactory(
      ManagerModule module, Provider<TabDataNetworkClient> tabDataNetworkClientProvider) {
    // Checked only with assertions enabled; without them a null slips through to the first get().
    assert module != null;
    this.module = module;
    assert tabDataNetworkClientProvider != null;
    this.tabDataNetworkClientProvider = tabDataNetworkClientProvider;
  }

  @Override
  public TabPackHolder get() {
    // No instance is kept here, so every call yields whatever the module returns for that call.
    return Preconditions.checkNotNull(
        module.provideTabPackHolder(tabDataNetworkClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TabPackHolder> create(
      ManagerModule module, Provider<TabDataNetworkClient> tabDataNetworkClientProvider) {
    return new ManagerModule_ProvideTabPackHolderFactory(module, tabDataNetworkClientProvider);
  }
}
