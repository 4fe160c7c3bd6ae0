/*
 * Fills a SocialButtonsActivity's six dependency fields from Dagger providers. create or the
 * constructor stores one Provider per field, and injectMembers later calls get() on each provider
 * and assigns the results to the activity's fields in a fixed order, replacing any earlier values.
 * The static inject helpers set just one field from a given provider. They cover the two sync
 * managers, the network client and the progress sync manager, but not productManager or
 * featureManager, which only injectMembers fills here.
 */
package com.raldara.ui.activity.account;

import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.guitaristprogress.IProgressSyncManager;
import com.raldara.manager.personal.PersonalTabsSyncManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.rest.api.auth.AuthNetworkClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SocialButtonsActivity_MembersInjector implements MembersInjector<SocialButtonsActivity> {
  /**
   * The providers are held, not their values, so nothing is fetched until injectMembers or a
   * static helper runs, and each run calls get() again.
   */
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;
  private final Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider;
  private final Provider<PersonalTabsSyncManager> personalTabsSyncManagerProvider;
  private final Provider<AuthNetworkClient> networkClientProvider;
  private final Provider<IProgressSyncManager> progressSyncManagerProvider;

  public SocialButtonsActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider,
      Provider<PersonalTabsSyncManager> personalTabsSyncManagerProvider,
      Provider<AuthNetworkClient> networkClientProvider,
      Provider<IProgressSyncManager> progressSyncManagerProvider) {
    // These asserts only run when Java assertions are enabled. Otherwise a null provider is stored
    // as is and fails with a NullPointerException at its first get() call.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert favoriteTabsSyncManagerProvider != null;
    this.favoriteTabsSyncManagerProvider = favoriteTabsSyncManagerProvider;
    assert personalTabsSyncManagerProvider != null;
    this.personalTabsSyncManagerProvider = personalTabsSyncManagerProvider;
    assert networkClientProvider != null;
    this.networkClientProvider = networkClientProvider;
    assert progressSyncManagerProvider != null;
    this.progressSyncManagerProvider = progressSyncManagerProvider;
  }

  /**
   * Takes the same six providers in the same order as the constructor and only forwards them, so
   * callers can use either.
   */
  public static MembersInjector<SocialButtonsActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider,
      Provider<PersonalTabsSyncManager> personalTabsSyncManagerProvider,
      Provider<AuthNetworkClient> networkClientProvider,
      Provider<IProgressSyncManager> progressSyncManagerProvider) {
    return new SocialButtonsActivity_MembersInjector(
        productManagerProvider,
        featureManagerProvider,
        favoriteTabsSyncManagerProvider,
        personalTabsSyncManagerProvider,
        networkClientProvider,
        progressSyncManagerProvider);
  }

  @Override
  public void injectMembers(SocialButtonsActivity instance) {
    // A null activity is rejected before any provider is touched, so no get() call is made for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field receives whatever its provider's get() returns at this moment. If one get()
    // throws, the fields after it keep their old values.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.favoriteTabsSyncManager = favoriteTabsSyncManagerProvider.get();
    instance.personalTabsSyncManager = personalTabsSyncManagerProvider.get();
    instance.networkClient = networkClientProvider.get();
    instance.progressSyncManager = progressSyncManagerProvider.get();
  }

  /**
   * The provider is read at call time, so calling this again assigns whatever get() returns then.
   */
  public static void injectFavoriteTabsSyncManager(
      SocialButtonsActivity instance,
      Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider) {
    instance.favoriteTabsSyncManager = favoriteTabsSyncManagerProvider.get();
  }

  public static void injectPersonalTabsSyncManager(
      SocialButtonsActivity instance,
      Provider<PersonalTabsSyncManager> personalTabsSyncManagerProvider) {
    instance.personalTabsSyncManager = personalTabsSyncManagerProvider.get();
  }

  public static void injectNetworkClient(
      SocialButtonsActivity instance, Provider<AuthNetworkClient> networkClientProvider) {
    instance.networkClient = networkClientProvider.get();
  }

  public static void injectProgressSyncManager(
      SocialButtonsActivity instance,
      Provider<IProgressSyncManager> progressSyncManagerProvider) {
    instance.progressSyncManager = progressSyncManagerProvider.get();
  }
}
