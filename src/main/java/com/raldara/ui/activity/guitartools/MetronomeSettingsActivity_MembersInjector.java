/*
 * Dagger members injector for MetronomeSettingsActivity. It keeps three providers, and each
 * injectMembers call writes the product manager, feature manager and sound manager fields of the
 * given activity, in that order. Unlike the metronome and tablet injectors, it sets no billing or
 * marketing fields.
 */
package com.raldara.ui.activity.guitartools;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.metronome.MetronomeSoundManager;
import com.raldara.manager.product.IProductManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MetronomeSettingsActivity_MembersInjector implements MembersInjector<MetronomeSettingsActivity> {
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<MetronomeSoundManager> mMetronomeSoundManagerProvider;

  public MetronomeSettingsActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<MetronomeSoundManager> mMetronomeSoundManagerProvider) {
    // These asserts fire only with assertions enabled. Otherwise a null provider fails later, at
    // get() inside injectMembers.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert mMetronomeSoundManagerProvider != null;
    this.mMetronomeSoundManagerProvider = mMetronomeSoundManagerProvider;
  }

  public static MembersInjector<MetronomeSettingsActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<MetronomeSoundManager> mMetronomeSoundManagerProvider) {
    return new MetronomeSettingsActivity_MembersInjector(productManagerProvider, featureManagerProvider, mMetronomeSoundManagerProvider);
  }

  @Override
  public void injectMembers(MetronomeSettingsActivity instance) {
    // A null activity is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.mMetronomeSoundManager = mMetronomeSoundManagerProvider.get();
  }

  /**
   * Writes only the sound manager field, with no null check on the instance.
   */
  public static void injectMMetronomeSoundManager(
      MetronomeSettingsActivity instance,
      Provider<MetronomeSoundManager> mMetronomeSoundManagerProvider) {
    instance.mMetronomeSoundManager = mMetronomeSoundManagerProvider.get();
  }
}
