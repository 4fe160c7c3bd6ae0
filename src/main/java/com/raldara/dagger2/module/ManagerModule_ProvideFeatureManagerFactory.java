/*
 * Builds the IFeatureManager that the collections and marketing factories in this package request
 * through Provider<IFeatureManager>. The constructor stores the module and providers for a
 * tab-data client, the product manager, a MetronomeSoundManager and a ChordsLibrarySoundManager.
 * get() resolves all four providers and feeds them to ManagerModule.provideFeatureManager. It
 * returns the interface type, so callers see only IFeatureManager.
 */
package com.raldara.dagger2.module;

import com.raldara.manager.chords.ChordsLibrarySoundManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.metronome.MetronomeSoundManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.rest.api.tab.TabDataNetworkClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvideFeatureManagerFactory implements Factory<IFeatureManager> {
  private final ManagerModule module;

  private final Provider<TabDataNetworkClient> tabDataNetworkClientProvider;

  private final Provider<IProductManager> productManagerProvider;

  private final Provider<MetronomeSoundManager> metronomeSoundManagerProvider;

  private final Provider<ChordsLibrarySoundManager> chordsLibrarySoundManagerProvider;

  public ManagerModule_ProvideFeatureManagerFactory(
      ManagerModule module,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider,
      Provider<IProductManager> productManagerProvider,
      Provider<MetronomeSoundManager> metronomeSoundManagerProvider,
      Provider<ChordsLibrarySoundManager> chordsLibrarySoundManagerProvider) {
    // Arguments are stored in the same order the module method takes them. The asserts fire only
    // when assertions are enabled.
    assert module != null;
    this.module = module;
    assert tabDataNetworkClientProvider != null;
    this.tabDataNetworkClientProvider = tabDataNetworkClientProvider;
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert metronomeSoundManagerProvider != null;
    this.metronomeSoundManagerProvider = metronomeSoundManagerProvider;
    assert chordsLibrarySoundManagerProvider != null;
    this.chordsLibrarySoundManagerProvider = chordsLibrarySoundManagerProvider;
  }

  @Override
  public IFeatureManager get() {
    // The tab-data client is resolved first and the chords sound manager last. Any provider that
    // throws aborts the rest. A null from the module triggers a NullPointerException with this
    // message, so callers never receive a null IFeatureManager.
    return Preconditions.checkNotNull(
        module.provideFeatureManager(tabDataNetworkClientProvider.get(), productManagerProvider.get(), metronomeSoundManagerProvider.get(), chordsLibrarySoundManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor, returning the result typed as Factory<IFeatureManager>.
   */
  public static Factory<IFeatureManager> create(
      ManagerModule module,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider,
      Provider<IProductManager> productManagerProvider,
      Provider<MetronomeSoundManager> metronomeSoundManagerProvider,
      Provider<ChordsLibrarySoundManager> chordsLibrarySoundManagerProvider) {
    return new ManagerModule_ProvideFeatureManagerFactory(module, tabDataNetworkClientProvider, productManagerProvider, metronomeSoundManagerProvider, chordsLibrarySoundManagerProvider);
  }
}
