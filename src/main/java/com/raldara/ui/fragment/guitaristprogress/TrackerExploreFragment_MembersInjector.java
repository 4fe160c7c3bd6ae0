/*
 * Fills the injectable fields of a TrackerExploreFragment from four providers, which come in
 * through the constructor or the static create factory. injectMembers writes the feature manager
 * from a superclass and the fragment's own model, product manager and marketing manager. The
 * static helpers each set one of the fragment's own fields.
 */
package com.raldara.ui.fragment.guitaristprogress;

import com.raldara.architect.model.tabtracker.ExploreVideosModel;
import com.raldara.core.controller.AbsFragment;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TrackerExploreFragment_MembersInjector implements MembersInjector<TrackerExploreFragment> {
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<ExploreVideosModel> exploreVideosModelProvider;

  private final Provider<MarketingManager> marketingManagerProvider;

  public TrackerExploreFragment_MembersInjector(Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<ExploreVideosModel> exploreVideosModelProvider,
      Provider<MarketingManager> marketingManagerProvider) {
    // These null checks run only when Java assertions are enabled.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert exploreVideosModelProvider != null;
    this.exploreVideosModelProvider = exploreVideosModelProvider;
    assert marketingManagerProvider != null;
    this.marketingManagerProvider = marketingManagerProvider;
  }

  public static MembersInjector<TrackerExploreFragment> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<ExploreVideosModel> exploreVideosModelProvider,
      Provider<MarketingManager> marketingManagerProvider) {
    return new TrackerExploreFragment_MembersInjector(
        productManagerProvider,
        featureManagerProvider,
        exploreVideosModelProvider,
        marketingManagerProvider);
  }

  @Override
  public void injectMembers(TrackerExploreFragment instance) {
    // A null target fails at once with a clear message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ((AbsFragment) instance).productManager = productManagerProvider.get();
    // The fragment declares its own productManager, which hides the one in AbsFragment. The write
    // cast to AbsFragment above fills the inherited field, and the write below fills the
    // fragment's own; each takes its own get() call.
    instance.featureManager = featureManagerProvider.get();
    instance.exploreVideosModel = exploreVideosModelProvider.get();
    instance.productManager = productManagerProvider.get();
    instance.marketingManager = marketingManagerProvider.get();
  }

  public static void injectExploreVideosModel(TrackerExploreFragment instance,
      Provider<ExploreVideosModel> exploreVideosModelProvider) {
    instance.exploreVideosModel = exploreVideosModelProvider.get();
  }

  /**
   * Sets only the field the fragment declares, not the one it inherits from AbsFragment.
   */
  public static void injectProductManager(TrackerExploreFragment instance,
      Provider<IProductManager> productManagerProvider) {
    instance.productManager = productManagerProvider.get();
  }

  public static void injectMarketingManager(TrackerExploreFragment instance,
      Provider<MarketingManager> marketingManagerProvider) {
    instance.marketingManager = marketingManagerProvider.get();
  }
}
