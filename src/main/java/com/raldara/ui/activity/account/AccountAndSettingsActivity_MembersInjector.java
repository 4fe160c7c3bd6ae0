/*
 * Fills the seven injected fields of AccountAndSettingsActivity from javax.inject providers. The
 * constructor stores one provider per field, and injectMembers calls get() on each and writes the
 * result into the matching field of the given activity. create is a static factory that takes the
 * same providers in the same order. Each static inject method sets a single field from one
 * provider, and five of the fields have such a method.
 */
package com.raldara.ui.activity.account;

import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.manager.personal.PersonalTabsSyncManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.rest.api.auth.AuthNetworkClient;
import com.raldara.rest.api.settings.SettingsNetworkClient;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Implements Dagger's MembersInjector, so whoever holds this object calls injectMembers once per
 * activity instance to assign its fields.
 */
public final class AccountAndSettingsActivity_MembersInjector implements MembersInjector<AccountAndSettingsActivity> {
  /**
   * Besides the five fields the activity declares itself, it also receives productManager and
   * featureManager, which have no static helper below.
   */
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;
  private final Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider;
  private final Provider<AuthNetworkClient> networkClientProvider;
  private final Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider;
  private final Provider<PersonalTabsSyncManager> personalTabsSyncManagerProvider;
  private final Provider<SettingsNetworkClient> settingsNetworkClientProvider;

  public AccountAndSettingsActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider,
      Provider<AuthNetworkClient> networkClientProvider,
      Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider,
      Provider<PersonalTabsSyncManager> personalTabsSyncManagerProvider,
      Provider<SettingsNetworkClient> settingsNetworkClientProvider) {  
    // These null checks run only when the runtime enables Java assertions; otherwise each provider
    // is stored as passed.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;  
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;  
    assert mMusicGlobalStateManagerProvider != null;
    this.mMusicGlobalStateManagerProvider = mMusicGlobalStateManagerProvider;  
    assert networkClientProvider != null;
    this.networkClientProvider = networkClientProvider;  
    assert favoriteTabsSyncManagerProvider != null;
    this.favoriteTabsSyncManagerProvider = favoriteTabsSyncManagerProvider;  
    assert personalTabsSyncManagerProvider != null;
    this.personalTabsSyncManagerProvider = personalTabsSyncManagerProvider;  
    assert settingsNetworkClientProvider != null;
    this.settingsNetworkClientProvider = settingsNetworkClientProvider;
  }

  /**
   * Arguments are positional and must follow the constructor's order.
   */
  public static MembersInjector<AccountAndSettingsActivity> create(
      Provider<IProductManager> productManagerProvider, 
      Provider<IFeatureManager> featureManagerProvider, 
      Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider, 
      Provider<AuthNetworkClient> networkClientProvider, 
      Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider, 
      Provider<PersonalTabsSyncManager> personalTabsSyncManagerProvider, 
      Provider<SettingsNetworkClient> settingsNetworkClientProvider) {
    return new AccountAndSettingsActivity_MembersInjector(
        productManagerProvider, 
        featureManagerProvider, 
        mMusicGlobalStateManagerProvider, 
        networkClientProvider, 
        favoriteTabsSyncManagerProvider, 
        personalTabsSyncManagerProvider, 
        settingsNetworkClientProvider);
  }

  @Override
  public void injectMembers(AccountAndSettingsActivity instance) {
    // Unlike the asserts, this null check always runs, so a null activity fails here rather than
    // on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field is filled by a fresh get() call, so whether the activity shares an instance with
    // other objects depends on how each provider is bound.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.mMusicGlobalStateManager = mMusicGlobalStateManagerProvider.get();
    instance.networkClient = networkClientProvider.get();
    instance.favoriteTabsSyncManager = favoriteTabsSyncManagerProvider.get();
    instance.personalTabsSyncManager = personalTabsSyncManagerProvider.get();
    instance.settingsNetworkClient = settingsNetworkClientProvider.get();
  }

  /**
   * Sets one field from its provider without touching the others, for callers that need to inject
   * a single dependency.
   */
  public static void injectMMusicGlobalStateManager(
      AccountAndSettingsActivity instance,
      Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider) {
    instance.mMusicGlobalStateManager = mMusicGlobalStateManagerProvider.get();
  }

  public static void injectNetworkClient(
      AccountAndSettingsActivity instance,
      Provider<AuthNetworkClient> networkClientProvider) {
    instance.networkClient = networkClientProvider.get();
  }

  public static void injectFavoriteTabsSyncManager(
      AccountAndSettingsActivity instance,
      Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider) {
    instance.favoriteTabsSyncManager = favoriteTabsSyncManagerProvider.get();
  }

  public static void injectPersonalTabsSyncManager(
      AccountAndSettingsActivity instance,
      Provider<PersonalTabsSyncManager> personalTabsSyncManagerProvider) {
    instance.personalTabsSyncManager = personalTabsSyncManagerProvider.get();
  }

  public static void injectSettingsNetworkClient(
      AccountAndSettingsActivity instance,
      Provider<SettingsNetworkClient> settingsNetworkClientProvider) {
    instance.settingsNetworkClient = settingsNetworkClientProvider.get();
  }
}
