/*
 * Dagger MembersInjector for OrchestraTuningTabletFragment. It holds four providers, one for each
 * of the inherited productManager and featureManager fields and one each for
 * mMusicGlobalStateManager and mChromaticTunerManager. injectMembers assigns all four directly,
 * while the two static methods each set one field from its provider.
 */
package com.raldara.ui.fragment.tuner.chromatic;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.manager.tuner.ChromaticTunerManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrchestraTuningTabletFragment_MembersInjector implements MembersInjector<OrchestraTuningTabletFragment> {
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;
  private final Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider;
  private final Provider<ChromaticTunerManager> mChromaticTunerManagerProvider;

  public OrchestraTuningTabletFragment_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider,
      Provider<ChromaticTunerManager> mChromaticTunerManagerProvider) {  
    // These asserts run only with assertions enabled; otherwise a null provider surfaces later,
    // when get is called in injectMembers.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert mMusicGlobalStateManagerProvider != null;
    this.mMusicGlobalStateManagerProvider = mMusicGlobalStateManagerProvider;
    assert mChromaticTunerManagerProvider != null;
    this.mChromaticTunerManagerProvider = mChromaticTunerManagerProvider;
  }

  public static MembersInjector<OrchestraTuningTabletFragment> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider,
      Provider<ChromaticTunerManager> mChromaticTunerManagerProvider) {  
    // Only wraps the constructor.
    return new OrchestraTuningTabletFragment_MembersInjector(
        productManagerProvider, featureManagerProvider, mMusicGlobalStateManagerProvider, mChromaticTunerManagerProvider);
  }

  @Override
  public void injectMembers(OrchestraTuningTabletFragment instance) {
    // A null fragment is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    // The fragment's onCreate registers itself with mMusicGlobalStateManager, so this assignment
    // has to happen before onCreate. Each call to injectMembers gets fresh values from the
    // providers, and whether those are shared instances depends on the bindings.
    instance.mMusicGlobalStateManager = mMusicGlobalStateManagerProvider.get();
    instance.mChromaticTunerManager = mChromaticTunerManagerProvider.get();
  }

  /**
   * Sets this one field only and has no instance null check, so a null instance fails with an
   * ordinary NullPointerException.
   */
  public static void injectMMusicGlobalStateManager(OrchestraTuningTabletFragment instance, Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider) {
    instance.mMusicGlobalStateManager = mMusicGlobalStateManagerProvider.get();
  }

  /**
   * Same single-field pattern for the tuner manager.
   */
  public static void injectMChromaticTunerManager(OrchestraTuningTabletFragment instance, Provider<ChromaticTunerManager> mChromaticTunerManagerProvider) {
    instance.mChromaticTunerManager = mChromaticTunerManagerProvider.get();
  }
}
