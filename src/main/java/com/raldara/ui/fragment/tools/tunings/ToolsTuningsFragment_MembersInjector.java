/*
 * Fills the injected fields of a ToolsTuningsFragment from three providers: the product and
 * feature managers the fragment inherits, and its own music global-state manager. create and the
 * constructor only store the providers. injectMembers calls get on each provider every time it
 * runs and assigns the results in a fixed order. injectMMusicGlobalStateManager sets only the
 * music manager field.
 */
package com.raldara.ui.fragment.tools.tunings;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.manager.product.IProductManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ToolsTuningsFragment_MembersInjector implements MembersInjector<ToolsTuningsFragment> {
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;
  private final Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider;

  public ToolsTuningsFragment_MembersInjector(Provider<IProductManager> productManagerProvider, Provider<IFeatureManager> featureManagerProvider, Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider) {  
    // These assert statements run only when Java assertions are enabled; otherwise a null provider
    // is stored and fails later when get is called.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert mMusicGlobalStateManagerProvider != null;
    this.mMusicGlobalStateManagerProvider = mMusicGlobalStateManagerProvider;
  }

  public static MembersInjector<ToolsTuningsFragment> create(Provider<IProductManager> productManagerProvider, Provider<IFeatureManager> featureManagerProvider, Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider) {  
      return new ToolsTuningsFragment_MembersInjector(productManagerProvider, featureManagerProvider, mMusicGlobalStateManagerProvider);
  }

  @Override public void injectMembers(ToolsTuningsFragment instance) {
    // The explicit check makes a null fragment fail with a clear message before any provider is
    // asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.mMusicGlobalStateManager = mMusicGlobalStateManagerProvider.get();
  }

  /**
   * Unlike injectMembers, does no null check on the instance and leaves the product and feature
   * manager fields as they are.
   */
  public static void injectMMusicGlobalStateManager(ToolsTuningsFragment instance, Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider) {
    instance.mMusicGlobalStateManager = mMusicGlobalStateManagerProvider.get();
  }
}
