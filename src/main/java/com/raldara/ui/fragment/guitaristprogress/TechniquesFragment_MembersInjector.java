/*
 * Fills the three injected fields of a TechniquesFragment from providers: productManager and
 * featureManager, which TechniquesFragment does not declare and so must inherit, and its own
 * techniquesManager. injectMembers assigns all three with one get call each, while
 * injectTechniquesManager sets only the manager.
 */
package com.raldara.ui.fragment.guitaristprogress;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.guitaristprogress.IProgressTechniquesManager;
import com.raldara.manager.product.IProductManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TechniquesFragment_MembersInjector implements MembersInjector<TechniquesFragment> {
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;
  private final Provider<IProgressTechniquesManager> techniquesManagerProvider;

  public TechniquesFragment_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<IProgressTechniquesManager> techniquesManagerProvider) {
    // These null checks take effect only when assertions are enabled.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert techniquesManagerProvider != null;
    this.techniquesManagerProvider = techniquesManagerProvider;
  }

  public static MembersInjector<TechniquesFragment> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<IProgressTechniquesManager> techniquesManagerProvider) {
    return new TechniquesFragment_MembersInjector(
        productManagerProvider, featureManagerProvider, techniquesManagerProvider);
  }

  @Override
  public void injectMembers(TechniquesFragment instance) {
    // Rejects a null fragment before any assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    // TechniquesFragment uses techniquesManager in onCreateView, so this must have run before its
    // view is created.
    instance.techniquesManager = techniquesManagerProvider.get();
  }

  public static void injectTechniquesManager(
      TechniquesFragment instance, Provider<IProgressTechniquesManager> techniquesManagerProvider) {
    instance.techniquesManager = techniquesManagerProvider.get();
  }
}
