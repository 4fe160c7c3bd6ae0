/*
 * Fills the injected fields of AddChordActivity from four providers, as a Dagger MembersInjector.
 * The providers are kept at construction, directly or through create. Each injectMembers call
 * makes a fresh get() on every provider and writes the result into its field. The two static
 * helpers each set a single field from a given provider. productManager and featureManager are
 * inherited fields, since AddChordActivity's own body does not declare them.
 */
package com.raldara.ui.activity.chords;

import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.guitaristprogress.IProgressChordsManager;
import com.raldara.manager.product.IProductManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddChordActivity_MembersInjector implements MembersInjector<AddChordActivity> {
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider;

  private final Provider<IProgressChordsManager> chordsManagerProvider;

  public AddChordActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider,
      Provider<IProgressChordsManager> chordsManagerProvider) {
    // Assertions run only when the JVM enables them; with them off, a null provider is stored here
    // and fails later, at get().
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert favoriteTabsSyncManagerProvider != null;
    this.favoriteTabsSyncManagerProvider = favoriteTabsSyncManagerProvider;
    assert chordsManagerProvider != null;
    this.chordsManagerProvider = chordsManagerProvider;
  }

  /**
   * Static factory equivalent to the constructor, returning the instance typed as the
   * MembersInjector interface.
   */
  public static MembersInjector<AddChordActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider,
      Provider<IProgressChordsManager> chordsManagerProvider) {
    return new AddChordActivity_MembersInjector(
        productManagerProvider,
        featureManagerProvider,
        favoriteTabsSyncManagerProvider,
        chordsManagerProvider);
  }

  @Override
  public void injectMembers(AddChordActivity instance) {
    // A null instance is rejected up front with an explicit NullPointerException, before any
    // provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The inherited fields are set first, then the activity's own; whether get() returns a new or
    // a shared object depends on the provider's binding.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.favoriteTabsSyncManager = favoriteTabsSyncManagerProvider.get();
    instance.chordsManager = chordsManagerProvider.get();
  }

  /**
   * Sets just this one field and leaves the others unchanged; unlike injectMembers, it does not
   * check the instance for null.
   */
  public static void injectFavoriteTabsSyncManager(
      AddChordActivity instance,
      Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider) {
    instance.favoriteTabsSyncManager = favoriteTabsSyncManagerProvider.get();
  }

  public static void injectChordsManager(
      AddChordActivity instance, Provider<IProgressChordsManager> chordsManagerProvider) {
    instance.chordsManager = chordsManagerProvider.get();
  }
}
