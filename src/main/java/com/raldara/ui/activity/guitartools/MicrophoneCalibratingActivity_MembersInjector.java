/*
 * Implements Dagger's MembersInjector for MicrophoneCalibratingActivity by copying values from
 * three providers straight into the activity's fields. The create factory builds the injector.
 * Each injectMembers call asks every provider for a value at that moment, so the provider decides
 * whether the value is shared or new. The static injectMChromaticTunerManager sets only the tuner
 * field.
 */
package com.raldara.ui.activity.guitartools;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.manager.tuner.ChromaticTunerManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MicrophoneCalibratingActivity_MembersInjector implements MembersInjector<MicrophoneCalibratingActivity> {
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<ChromaticTunerManager> mChromaticTunerManagerProvider;

  public MicrophoneCalibratingActivity_MembersInjector(Provider<IProductManager> productManagerProvider, Provider<IFeatureManager> featureManagerProvider, Provider<ChromaticTunerManager> mChromaticTunerManagerProvider) {  
    // Java assert statements run only when assertions are enabled, so otherwise a null provider is
    // stored and fails later at get().
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert mChromaticTunerManagerProvider != null;
    this.mChromaticTunerManagerProvider = mChromaticTunerManagerProvider;
  }

  public static MembersInjector<MicrophoneCalibratingActivity> create(Provider<IProductManager> productManagerProvider, Provider<IFeatureManager> featureManagerProvider, Provider<ChromaticTunerManager> mChromaticTunerManagerProvider) {
      return new MicrophoneCalibratingActivity_MembersInjector(productManagerProvider, featureManagerProvider, mChromaticTunerManagerProvider);
  }

  @Override
  public void injectMembers(MicrophoneCalibratingActivity instance) {
    // A null activity is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are assigned directly, so each one must be visible to this class in the same
    // package.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.mChromaticTunerManager = mChromaticTunerManagerProvider.get();
  }
  
  /**
   * Sets only the tuner field, without the null check that injectMembers performs.
   */
  public static void injectMChromaticTunerManager(MicrophoneCalibratingActivity instance, Provider<ChromaticTunerManager> mChromaticTunerManagerProvider) {
    instance.mChromaticTunerManager = mChromaticTunerManagerProvider.get();
  }
}
