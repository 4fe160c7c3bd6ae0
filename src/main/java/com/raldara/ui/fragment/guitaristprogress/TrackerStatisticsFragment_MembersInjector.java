/*
 * Dagger member injector for TrackerStatisticsFragment: it holds one Provider per injected field,
 * and injectMembers copies a get() result from each into the fragment. Besides the two models the
 * fragment declares, it also sets productManager and featureManager, which the fragment inherits.
 * create builds an instance from four providers, and the two static helpers set a single model
 * field on their own.
 */
package com.raldara.ui.fragment.guitaristprogress;

import com.raldara.architect.model.tabtracker.AchievementsTopPanelModel;
import com.raldara.architect.model.tabtracker.BarChartModel;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TrackerStatisticsFragment_MembersInjector implements MembersInjector<TrackerStatisticsFragment> {
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<BarChartModel> barChartModelProvider;

  private final Provider<AchievementsTopPanelModel> achievementsTopPanelModelProvider;

  /**
   * The asserts reject null providers only when the JVM runs with assertions enabled; without them
   * a null provider fails later, in injectMembers.
   */
  public TrackerStatisticsFragment_MembersInjector(Provider<IProductManager> productManagerProvider, Provider<IFeatureManager> featureManagerProvider, Provider<BarChartModel> barChartModelProvider, Provider<AchievementsTopPanelModel> achievementsTopPanelModelProvider) {  
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert barChartModelProvider != null;
    this.barChartModelProvider = barChartModelProvider;
    assert achievementsTopPanelModelProvider != null;
    this.achievementsTopPanelModelProvider = achievementsTopPanelModelProvider;
  }

  public static MembersInjector<TrackerStatisticsFragment> create(Provider<IProductManager> productManagerProvider, Provider<IFeatureManager> featureManagerProvider, Provider<BarChartModel> barChartModelProvider, Provider<AchievementsTopPanelModel> achievementsTopPanelModelProvider) {  
      return new TrackerStatisticsFragment_MembersInjector(productManagerProvider, featureManagerProvider, barChartModelProvider, achievementsTopPanelModelProvider);
  }

  @Override
  public void injectMembers(TrackerStatisticsFragment instance) {
    // A null target fails fast with a descriptive NullPointerException before any provider is
    // asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are set first, then the two models; get() is called on every injection, so
    // whether instances are shared depends on how each provider is scoped.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.barChartModel = barChartModelProvider.get();
    instance.achievementsTopPanelModel = achievementsTopPanelModelProvider.get();
  }

  /**
   * Sets only barChartModel and leaves the other fields untouched, calling get() once.
   */
  public static void injectBarChartModel(TrackerStatisticsFragment instance, Provider<BarChartModel> barChartModelProvider) {
    instance.barChartModel = barChartModelProvider.get();
  }

  /**
   * Sets only achievementsTopPanelModel, with one get() call.
   */
  public static void injectAchievementsTopPanelModel(TrackerStatisticsFragment instance, Provider<AchievementsTopPanelModel> achievementsTopPanelModelProvider) {
    instance.achievementsTopPanelModel = achievementsTopPanelModelProvider.get();
  }
}
