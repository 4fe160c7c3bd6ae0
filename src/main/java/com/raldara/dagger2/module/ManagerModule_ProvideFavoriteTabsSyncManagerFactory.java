/*
 * Produces a FavoriteTabsSyncManager from four collaborators: a favorite-tab client, a general API
 * client, a settings client and the music global-state manager. Each is held as a Provider and
 * resolved only inside get(), then passed in that order to
 * ManagerModule.provideFavoriteTabsSyncManager. The result is also one of the dependencies the
 * launch-prepare factory in this package asks for.
 */
package com.raldara.dagger2.module;

import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.favorite.FavoriteTabNetworkClient;
import com.raldara.rest.api.settings.SettingsNetworkClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvideFavoriteTabsSyncManagerFactory implements Factory<FavoriteTabsSyncManager> {
  private final ManagerModule module;

  private final Provider<FavoriteTabNetworkClient> favoriteTabNetworkClientProvider;

  private final Provider<NewApiNetworkClient> newApiNetworkClientProvider;

  private final Provider<SettingsNetworkClient> settingsNetworkClientProvider;

  private final Provider<IMusicGlobalStateManager> musicGlobalStateManagerProvider;

  public ManagerModule_ProvideFavoriteTabsSyncManagerFactory(
      ManagerModule module,
      Provider<FavoriteTabNetworkClient> favoriteTabNetworkClientProvider,
      Provider<NewApiNetworkClient> newApiNetworkClientProvider,
      Provider<SettingsNetworkClient> settingsNetworkClientProvider,
      Provider<IMusicGlobalStateManager> musicGlobalStateManagerProvider) {
    // Each assert guards one constructor argument before it is stored. The checks execute only
    // with assertions enabled, so they are not a runtime guarantee.
    assert module != null;
    this.module = module;
    assert favoriteTabNetworkClientProvider != null;
    this.favoriteTabNetworkClientProvider = favoriteTabNetworkClientProvider;
    assert newApiNetworkClientProvider != null;
    this.newApiNetworkClientProvider = newApiNetworkClientProvider;
    assert settingsNetworkClientProvider != null;
    this.settingsNetworkClientProvider = settingsNetworkClientProvider;
    assert musicGlobalStateManagerProvider != null;
    this.musicGlobalStateManagerProvider = musicGlobalStateManagerProvider;
  }

  @Override
  public FavoriteTabsSyncManager get() {
    // The four providers are called left to right in parameter order. If, say, the settings client
    // provider throws, the two clients before it have already been resolved but the module method
    // and the global-state provider are never called. A null from the module becomes a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideFavoriteTabsSyncManager(favoriteTabNetworkClientProvider.get(), newApiNetworkClientProvider.get(), settingsNetworkClientProvider.get(), musicGlobalStateManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shortcut for the constructor, taking the same five arguments in the same order.
   */
  public static Factory<FavoriteTabsSyncManager> create(
      ManagerModule module,
      Provider<FavoriteTabNetworkClient> favoriteTabNetworkClientProvider,
      Provider<NewApiNetworkClient> newApiNetworkClientProvider,
      Provider<SettingsNetworkClient> settingsNetworkClientProvider,
      Provider<IMusicGlobalStateManager> musicGlobalStateManagerProvider) {
    return new ManagerModule_ProvideFavoriteTabsSyncManagerFactory(module, favoriteTabNetworkClientProvider, newApiNetworkClientProvider, settingsNetworkClientProvider, musicGlobalStateManagerProvider);
  }
}
