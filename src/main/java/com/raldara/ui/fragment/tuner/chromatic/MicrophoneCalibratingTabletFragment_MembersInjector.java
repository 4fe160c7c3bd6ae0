/*
 * Dagger MembersInjector for MicrophoneCalibratingTabletFragment, with three providers. Two of
 * them feed the inherited productManager and featureManager fields, and the third feeds
 * mChromaticTunerManager. injectMembers fills all three fields, while the static
 * injectMChromaticTunerManager sets only the tuner field.
 */
package com.raldara.ui.fragment.tuner.chromatic;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.manager.tuner.ChromaticTunerManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MicrophoneCalibratingTabletFragment_MembersInjector implements MembersInjector<MicrophoneCalibratingTabletFragment> {
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;
  private final Provider<ChromaticTunerManager> mChromaticTunerManagerProvider;

  public MicrophoneCalibratingTabletFragment_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<ChromaticTunerManager> mChromaticTunerManagerProvider) {  
    // These asserts take effect only when assertions are enabled. Otherwise a null provider goes
    // unnoticed until get is called on it.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert mChromaticTunerManagerProvider != null;
    this.mChromaticTunerManagerProvider = mChromaticTunerManagerProvider;
  }

  public static MembersInjector<MicrophoneCalibratingTabletFragment> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<ChromaticTunerManager> mChromaticTunerManagerProvider) {  
    // Only wraps the constructor.
    return new MicrophoneCalibratingTabletFragment_MembersInjector(
        productManagerProvider, featureManagerProvider, mChromaticTunerManagerProvider);
  }

  @Override
  public void injectMembers(MicrophoneCalibratingTabletFragment instance) {
    // A null fragment is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call gets a value from every provider again. mChromaticTunerManager has to be set
    // before the view can trigger startAnalyzer, because the fragment uses it without checking for
    // null.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.mChromaticTunerManager = mChromaticTunerManagerProvider.get();
  }

  /**
   * Sets only the tuner field and has no instance null check, unlike injectMembers.
   */
  public static void injectMChromaticTunerManager(MicrophoneCalibratingTabletFragment instance, Provider<ChromaticTunerManager> mChromaticTunerManagerProvider) {
    instance.mChromaticTunerManager = mChromaticTunerManagerProvider.get();
  }
}
