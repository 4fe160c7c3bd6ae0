/*
 * Implements Dagger's MembersInjector for OrchestraTuningActivity by copying values from four
 * providers into the activity's fields. The create factory builds the injector. injectMembers asks
 * every provider for a value on each call, so whether an instance is shared depends on the
 * provider. The two static methods each set a single field from a provider passed in by the
 * caller.
 */
package com.raldara.ui.activity.guitartools;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.manager.tuner.ChromaticTunerManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrchestraTuningActivity_MembersInjector implements MembersInjector<OrchestraTuningActivity> {
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<ChromaticTunerManager> mChromaticTunerManagerProvider;

  private final Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider;

  /**
   * Each assert runs only when assertions are enabled; otherwise a null provider is stored and
   * fails only when get() is called.
   */
  public OrchestraTuningActivity_MembersInjector(Provider<IProductManager> productManagerProvider, Provider<IFeatureManager> featureManagerProvider, Provider<ChromaticTunerManager> mChromaticTunerManagerProvider, Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider) {  
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert mChromaticTunerManagerProvider != null;
    this.mChromaticTunerManagerProvider = mChromaticTunerManagerProvider;
    assert mMusicGlobalStateManagerProvider != null;
    this.mMusicGlobalStateManagerProvider = mMusicGlobalStateManagerProvider;
  }

  public static MembersInjector<OrchestraTuningActivity> create(Provider<IProductManager> productManagerProvider, Provider<IFeatureManager> featureManagerProvider, Provider<ChromaticTunerManager> mChromaticTunerManagerProvider, Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider) {
      return new OrchestraTuningActivity_MembersInjector(productManagerProvider, featureManagerProvider, mChromaticTunerManagerProvider, mMusicGlobalStateManagerProvider);
  }

  @Override
  public void injectMembers(OrchestraTuningActivity instance) {
    // A null activity throws before any provider is asked, so no field is left half filled.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // All four fields are set on every call, overwriting any earlier values, including the music
    // state manager that onCreate later registers a listener with.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.mChromaticTunerManager = mChromaticTunerManagerProvider.get();
    instance.mMusicGlobalStateManager = mMusicGlobalStateManagerProvider.get();
  }
  
  /**
   * Sets only the tuner field and does not check the activity for null.
   */
  public static void injectMChromaticTunerManager(OrchestraTuningActivity instance, Provider<ChromaticTunerManager> mChromaticTunerManagerProvider) {
    instance.mChromaticTunerManager = mChromaticTunerManagerProvider.get();
  }
  
  /**
   * Sets only the global state field; it must be set before the activity's onCreate runs, because
   * onCreate calls it at once.
   */
  public static void injectMMusicGlobalStateManager(OrchestraTuningActivity instance, Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider) {
    instance.mMusicGlobalStateManager = mMusicGlobalStateManagerProvider.get();
  }
}
