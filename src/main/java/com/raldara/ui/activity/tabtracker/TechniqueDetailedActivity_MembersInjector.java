/*
 * Dagger members injector for TechniqueDetailedActivity. It keeps three providers. injectMembers
 * assigns the product and feature managers, then the techniques manager the activity listens to.
 * injectTechniquesManager sets that last field alone from a provider and does not check the
 * activity for null.
 */
package com.raldara.ui.activity.tabtracker;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.guitaristprogress.IProgressTechniquesManager;
import com.raldara.manager.product.IProductManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields of TechniqueDetailedActivity from the given providers.
 */
public final class TechniqueDetailedActivity_MembersInjector implements MembersInjector<TechniqueDetailedActivity> {
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;
  private final Provider<IProgressTechniquesManager> techniquesManagerProvider;

  public TechniqueDetailedActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<IProgressTechniquesManager> techniquesManagerProvider) {
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    // These checks run only when assertions are enabled. Otherwise a null provider fails later, at
    // get.
    assert techniquesManagerProvider != null;
    this.techniquesManagerProvider = techniquesManagerProvider;
  }

  public static MembersInjector<TechniqueDetailedActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<IProgressTechniquesManager> techniquesManagerProvider) {
    return new TechniqueDetailedActivity_MembersInjector(productManagerProvider, featureManagerProvider, techniquesManagerProvider);
  }

  @Override
  public void injectMembers(TechniqueDetailedActivity instance) {
    // Stops before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    // Each injectMembers call asks the provider again. Whether that yields one shared instance or
    // a new one depends on the provider's scope.
    instance.techniquesManager = techniquesManagerProvider.get();
  }

  public static void injectTechniquesManager(TechniqueDetailedActivity instance,
      Provider<IProgressTechniquesManager> techniquesManagerProvider) {
    instance.techniquesManager = techniquesManagerProvider.get();
  }
}
