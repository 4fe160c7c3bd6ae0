/*
 * Supplies MetronomeFragment with its dependencies by reading three providers given at
 * construction and assigning the fragment's productManager, featureManager and
 * mMetronomeSoundManager fields.
 */
package com.raldara.ui.fragment.tools.metronome;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.metronome.MetronomeSoundManager;
import com.raldara.manager.product.IProductManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MetronomeFragment_MembersInjector implements MembersInjector<MetronomeFragment> {
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;
  private final Provider<MetronomeSoundManager> mMetronomeSoundManagerProvider;

  public MetronomeFragment_MembersInjector(Provider<IProductManager> productManagerProvider, Provider<IFeatureManager> featureManagerProvider, Provider<MetronomeSoundManager> mMetronomeSoundManagerProvider) {  
    // These checks run only when Java assertions are enabled; otherwise a null provider is first
    // noticed when injectMembers calls get on it.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert mMetronomeSoundManagerProvider != null;
    this.mMetronomeSoundManagerProvider = mMetronomeSoundManagerProvider;
  }

  public static MembersInjector<MetronomeFragment> create(Provider<IProductManager> productManagerProvider, Provider<IFeatureManager> featureManagerProvider, Provider<MetronomeSoundManager> mMetronomeSoundManagerProvider) {  
      return new MetronomeFragment_MembersInjector(productManagerProvider, featureManagerProvider, mMetronomeSoundManagerProvider);
  }

  @Override
  public void injectMembers(MetronomeFragment instance) {  
    // A null target is rejected explicitly rather than failing on the first field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get on every provider, so the instance received depends on how each
    // provider is scoped.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.mMetronomeSoundManager = mMetronomeSoundManagerProvider.get();
  }

  /**
   * Sets only the sound manager, leaving the other two fields untouched.
   */
  public static void injectMMetronomeSoundManager(MetronomeFragment instance, Provider<MetronomeSoundManager> mMetronomeSoundManagerProvider) {  
    instance.mMetronomeSoundManager = mMetronomeSoundManagerProvider.get();
  }
}
