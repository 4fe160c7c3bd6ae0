/*
 * Fills every injected field of a TabProgressFragment from a set of providers, one per field and
 * seven in all. Two of them, productManager and featureManager, are not declared by
 * TabProgressFragment itself and so must be inherited. create and the constructor keep the
 * providers, and injectMembers reads each provider once and assigns the result. The static inject
 * methods each set a single field, covering the five fields TabProgressFragment declares.
 * Assignments go straight to the fields, so those fields must stay non-private and reachable from
 * this package.
 */
package com.raldara.ui.fragment.guitaristprogress;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.guitaristprogress.IProgressChordsManager;
import com.raldara.manager.guitaristprogress.IProgressTabCanPlayManager;
import com.raldara.manager.guitaristprogress.IProgressTechniquesManager;
import com.raldara.manager.guitaristprogress.IProgressVideoManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.rest.api.favorite.FavoriteTabNetworkClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TabProgressFragment_MembersInjector implements MembersInjector<TabProgressFragment> {
  /**
   * Held for the lifetime of this injector; each injectMembers call asks the providers again, so
   * what a fragment receives depends on how each provider supplies its value.
   */
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;
  private final Provider<FavoriteTabNetworkClient> favoriteTabNetworkClientProvider;
  private final Provider<IProgressChordsManager> chordsManagerProvider;
  private final Provider<IProgressTechniquesManager> techniquesManagerProvider;
  private final Provider<IProgressVideoManager> videoManagerProvider;
  private final Provider<IProgressTabCanPlayManager> canPlayTabManagerProvider;

  /**
   * The asserts check for null providers only when assertions are enabled; otherwise a null
   * provider is kept and fails later with a NullPointerException in injectMembers.
   */
  public TabProgressFragment_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<FavoriteTabNetworkClient> favoriteTabNetworkClientProvider,
      Provider<IProgressChordsManager> chordsManagerProvider,
      Provider<IProgressTechniquesManager> techniquesManagerProvider,
      Provider<IProgressVideoManager> videoManagerProvider,
      Provider<IProgressTabCanPlayManager> canPlayTabManagerProvider) {
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert favoriteTabNetworkClientProvider != null;
    this.favoriteTabNetworkClientProvider = favoriteTabNetworkClientProvider;
    assert chordsManagerProvider != null;
    this.chordsManagerProvider = chordsManagerProvider;
    assert techniquesManagerProvider != null;
    this.techniquesManagerProvider = techniquesManagerProvider;
    assert videoManagerProvider != null;
    this.videoManagerProvider = videoManagerProvider;
    assert canPlayTabManagerProvider != null;
    this.canPlayTabManagerProvider = canPlayTabManagerProvider;
  }

  /**
   * Static factory that only forwards to the constructor and returns the result as the
   * MembersInjector interface.
   */
  public static MembersInjector<TabProgressFragment> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<FavoriteTabNetworkClient> favoriteTabNetworkClientProvider,
      Provider<IProgressChordsManager> chordsManagerProvider,
      Provider<IProgressTechniquesManager> techniquesManagerProvider,
      Provider<IProgressVideoManager> videoManagerProvider,
      Provider<IProgressTabCanPlayManager> canPlayTabManagerProvider) {
    return new TabProgressFragment_MembersInjector(
        productManagerProvider,
        featureManagerProvider,
        favoriteTabNetworkClientProvider,
        chordsManagerProvider,
        techniquesManagerProvider,
        videoManagerProvider,
        canPlayTabManagerProvider);
  }

  @Override
  public void injectMembers(TabProgressFragment instance) {
    // A null fragment is rejected up front with a NullPointerException, before any field is
    // assigned.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The two inherited fields are set first, then the fragment's own five. TabProgressFragment
    // uses chordsManager, techniquesManager and videoManager in onCreateView, so injection must
    // finish before its view is created.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.favoriteTabNetworkClient = favoriteTabNetworkClientProvider.get();
    instance.chordsManager = chordsManagerProvider.get();
    instance.techniquesManager = techniquesManagerProvider.get();
    instance.videoManager = videoManagerProvider.get();
    instance.canPlayTabManager = canPlayTabManagerProvider.get();
  }

  /**
   * Sets only favoriteTabNetworkClient and leaves every other field untouched; the four methods
   * below do the same for their own field.
   */
  public static void injectFavoriteTabNetworkClient(
      TabProgressFragment instance, Provider<FavoriteTabNetworkClient> favoriteTabNetworkClientProvider) {
    instance.favoriteTabNetworkClient = favoriteTabNetworkClientProvider.get();
  }

  public static void injectChordsManager(
      TabProgressFragment instance, Provider<IProgressChordsManager> chordsManagerProvider) {
    instance.chordsManager = chordsManagerProvider.get();
  }

  public static void injectTechniquesManager(
      TabProgressFragment instance, Provider<IProgressTechniquesManager> techniquesManagerProvider) {
    instance.techniquesManager = techniquesManagerProvider.get();
  }

  public static void injectVideoManager(
      TabProgressFragment instance, Provider<IProgressVideoManager> videoManagerProvider) {
    instance.videoManager = videoManagerProvider.get();
  }

  public static void injectCanPlayTabManager(
      TabProgressFragment instance, Provider<IProgressTabCanPlayManager> canPlayTabManagerProvider) {
    instance.canPlayTabManager = canPlayTabManagerProvider.get();
  }
}
