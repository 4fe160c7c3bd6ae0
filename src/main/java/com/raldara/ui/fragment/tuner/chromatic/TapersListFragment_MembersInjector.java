/*
 * Sets the fragment's three injected fields, the product and feature managers plus the chromatic
 * tuner manager, from providers held since construction. create builds the injector. injectMembers
 * asks each provider for a value on every call and assigns it straight into the fields.
 * injectMChromaticTunerManager does the same for the tuner field alone.
 */
package com.raldara.ui.fragment.tuner.chromatic;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.manager.tuner.ChromaticTunerManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TapersListFragment_MembersInjector implements MembersInjector<TapersListFragment> {
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;
  private final Provider<ChromaticTunerManager> mChromaticTunerManagerProvider;

  public TapersListFragment_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<ChromaticTunerManager> mChromaticTunerManagerProvider) {
    // These asserts only run when Java assertions are enabled; otherwise a null provider is stored
    // and fails at get() during injection.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert mChromaticTunerManagerProvider != null;
    this.mChromaticTunerManagerProvider = mChromaticTunerManagerProvider;
  }

  public static MembersInjector<TapersListFragment> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<ChromaticTunerManager> mChromaticTunerManagerProvider) {
    return new TapersListFragment_MembersInjector(
        productManagerProvider,
        featureManagerProvider,
        mChromaticTunerManagerProvider);
  }

  @Override
  public void injectMembers(TapersListFragment instance) {
    // Rejects a null target before any provider is queried, so no provider's get() runs for that
    // call.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.mChromaticTunerManager = mChromaticTunerManagerProvider.get();
  }

  /**
   * Sets only the tuner manager field and leaves the other two fields untouched.
   */
  public static void injectMChromaticTunerManager(
      TapersListFragment instance, Provider<ChromaticTunerManager> mChromaticTunerManagerProvider) {
    instance.mChromaticTunerManager = mChromaticTunerManagerProvider.get();
  }
}
