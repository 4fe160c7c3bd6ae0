/*
 * Dagger members injector for HeadStockTabletFragment. It holds providers for the product manager,
 * the feature manager and the global music state manager. injectMembers assigns a fresh value from
 * each provider to the fragment. The static helper sets only the music state field, which onCreate
 * needs for registering the listener.
 */
package com.raldara.ui.fragment.tuner.brain;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.manager.product.IProductManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HeadStockTabletFragment_MembersInjector
    implements MembersInjector<HeadStockTabletFragment> {
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider;

  public HeadStockTabletFragment_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider) {
    // Null checks happen only with JVM assertions on. Otherwise a missing provider shows up as a
    // NullPointerException when get() is called.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert mMusicGlobalStateManagerProvider != null;
    this.mMusicGlobalStateManagerProvider = mMusicGlobalStateManagerProvider;
  }

  public static MembersInjector<HeadStockTabletFragment> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider) {
    return new HeadStockTabletFragment_MembersInjector(
        productManagerProvider, featureManagerProvider, mMusicGlobalStateManagerProvider);
  }

  @Override
  public void injectMembers(HeadStockTabletFragment instance) {
    // A null fragment is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    // This must be set before the fragment's onCreate runs, or registerStateListener would
    // dereference null.
    instance.mMusicGlobalStateManager = mMusicGlobalStateManagerProvider.get();
  }

  /**
   * Replaces only the music state manager and leaves the other two fields untouched.
   */
  public static void injectMMusicGlobalStateManager(
      HeadStockTabletFragment instance,
      Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider) {
    instance.mMusicGlobalStateManager = mMusicGlobalStateManagerProvider.get();
  }
}
