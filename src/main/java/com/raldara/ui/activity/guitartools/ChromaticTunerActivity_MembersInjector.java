/*
 * Fills the injected fields of ChromaticTunerActivity from Dagger providers: the product and
 * feature managers directly, the billing, launch-counter and marketing managers through static
 * helpers of two base-class injectors, and finally the tuner and music global state managers. The
 * constructor stores the seven providers, and create is the factory that builds an injector from
 * them. injectMembers rejects a null activity with a NullPointerException, while the two static
 * methods each set one field by calling get on the given provider at that moment.
 */
package com.raldara.ui.activity.guitartools;

import com.raldara.manager.billing.UgBillingManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.launch.ILaunchCounterManager;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.manager.tuner.ChromaticTunerManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.ui.activity.billing.UgBillingManagerActivity_MembersInjector;
import com.raldara.ui.activity.splash.BaseAbstractPinterestActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChromaticTunerActivity_MembersInjector implements MembersInjector<ChromaticTunerActivity> {
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;
  private final Provider<UgBillingManager> billingManagerProvider;
  private final Provider<ILaunchCounterManager> launchCounterManagerProvider;
  private final Provider<MarketingManager> marketingManagerProvider;
  private final Provider<ChromaticTunerManager> mChromaticTunerManagerProvider;
  private final Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider;

  public ChromaticTunerActivity_MembersInjector(Provider<IProductManager> productManagerProvider, Provider<IFeatureManager> featureManagerProvider, Provider<UgBillingManager> billingManagerProvider, Provider<ILaunchCounterManager> launchCounterManagerProvider, Provider<MarketingManager> marketingManagerProvider, Provider<ChromaticTunerManager> mChromaticTunerManagerProvider, Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider) {  
    // These asserts only check for null when Java assertions are enabled; otherwise a null
    // provider is stored and fails later when get is called.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert billingManagerProvider != null;
    this.billingManagerProvider = billingManagerProvider;
    assert launchCounterManagerProvider != null;
    this.launchCounterManagerProvider = launchCounterManagerProvider;
    assert marketingManagerProvider != null;
    this.marketingManagerProvider = marketingManagerProvider;
    assert mChromaticTunerManagerProvider != null;
    this.mChromaticTunerManagerProvider = mChromaticTunerManagerProvider;
    assert mMusicGlobalStateManagerProvider != null;
    this.mMusicGlobalStateManagerProvider = mMusicGlobalStateManagerProvider;
  }

  public static MembersInjector<ChromaticTunerActivity> create(Provider<IProductManager> productManagerProvider, Provider<IFeatureManager> featureManagerProvider, Provider<UgBillingManager> billingManagerProvider, Provider<ILaunchCounterManager> launchCounterManagerProvider, Provider<MarketingManager> marketingManagerProvider, Provider<ChromaticTunerManager> mChromaticTunerManagerProvider, Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider) {  
      return new ChromaticTunerActivity_MembersInjector(productManagerProvider, featureManagerProvider, billingManagerProvider, launchCounterManagerProvider, marketingManagerProvider, mChromaticTunerManagerProvider, mMusicGlobalStateManagerProvider);
  }

  /**
   * Each call asks every provider anew, so whether the activity receives a shared or a fresh
   * instance depends on how that provider is bound.
   */
  @Override
  public void injectMembers(ChromaticTunerActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields declared higher in the class hierarchy are set first; the activity's own two fields
    // are assigned last.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    UgBillingManagerActivity_MembersInjector.injectBillingManager(instance, billingManagerProvider);
    UgBillingManagerActivity_MembersInjector.injectLaunchCounterManager(instance, launchCounterManagerProvider);
    UgBillingManagerActivity_MembersInjector.injectMarketingManager(instance, marketingManagerProvider);
    // The same marketing provider is handed to both the billing-activity helper and the
    // splash-base helper, so each field is filled from one binding.
    BaseAbstractPinterestActivity_MembersInjector.injectMarketingManager(instance, marketingManagerProvider);
    instance.mChromaticTunerManager = mChromaticTunerManagerProvider.get();
    instance.mMusicGlobalStateManager = mMusicGlobalStateManagerProvider.get();
  }

  /**
   * Sets only mChromaticTunerManager, for callers that inject a single field; unlike
   * injectMembers, no null check is made on instance.
   */
  public static void injectMChromaticTunerManager(ChromaticTunerActivity instance, Provider<ChromaticTunerManager> mChromaticTunerManagerProvider) {
    instance.mChromaticTunerManager = mChromaticTunerManagerProvider.get();
  }

  /**
   * Sets only mMusicGlobalStateManager, which onCreate needs before registering the activity as a
   * state listener.
   */
  public static void injectMMusicGlobalStateManager(ChromaticTunerActivity instance, Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider) {
    instance.mMusicGlobalStateManager = mMusicGlobalStateManagerProvider.get();
  }
}
