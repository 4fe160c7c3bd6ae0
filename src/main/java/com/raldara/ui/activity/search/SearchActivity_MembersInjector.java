/*
 * Fills the injected fields of a SearchActivity for Dagger. It holds one Provider per field, and
 * injectMembers takes a value from each Provider and assigns it directly to the activity's field.
 */
package com.raldara.ui.activity.search;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.rest.api.search.SearchNetworkClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchActivity_MembersInjector implements MembersInjector<SearchActivity> {
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;
  private final Provider<SearchNetworkClient> searchNetworkClientProvider;

  public SearchActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<SearchNetworkClient> searchNetworkClientProvider) {
    // Java assertions run only when enabled, so otherwise a null provider is stored and fails
    // later, inside injectMembers.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert searchNetworkClientProvider != null;
    this.searchNetworkClientProvider = searchNetworkClientProvider;
  }

  public static MembersInjector<SearchActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<SearchNetworkClient> searchNetworkClientProvider) {
    return new SearchActivity_MembersInjector(
        productManagerProvider, featureManagerProvider, searchNetworkClientProvider);
  }

  @Override
  public void injectMembers(SearchActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // productManager and featureManager are not declared in SearchActivity, so these assignments
    // reach fields it inherits.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.searchNetworkClient = searchNetworkClientProvider.get();
  }

  /**
   * Sets only searchNetworkClient, leaving the other two fields untouched.
   */
  public static void injectSearchNetworkClient(
      SearchActivity instance, Provider<SearchNetworkClient> searchNetworkClientProvider) {
    instance.searchNetworkClient = searchNetworkClientProvider.get();
  }
}
