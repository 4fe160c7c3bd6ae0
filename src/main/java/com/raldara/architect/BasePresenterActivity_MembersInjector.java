/*
 * Dagger members injector that fills the product manager and feature manager fields of a
 * BasePresenterActivity from the two providers given at construction. Each injectMembers call asks
 * both providers again, so whether the same instances are set each time depends on how those
 * providers are scoped.
 */
package com.raldara.architect;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BasePresenterActivity_MembersInjector implements MembersInjector<BasePresenterActivity> {
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;

  // The null checks are asserts, so they run only when Java assertions are enabled; otherwise a
  // null provider is stored and fails later, at injection.
  public BasePresenterActivity_MembersInjector(Provider<IProductManager> productManagerProvider, Provider<IFeatureManager> featureManagerProvider) {  
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
  }

  public static MembersInjector<BasePresenterActivity> create(Provider<IProductManager> productManagerProvider, Provider<IFeatureManager> featureManagerProvider) {  
      return new BasePresenterActivity_MembersInjector(productManagerProvider, featureManagerProvider);
  }

  @Override
  public void injectMembers(BasePresenterActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
  }
}
