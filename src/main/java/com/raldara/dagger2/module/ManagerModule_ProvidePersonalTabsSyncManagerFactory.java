/*
 * Builds a PersonalTabsSyncManager on demand for the Dagger graph by handing four dependencies,
 * each pulled from its own Provider, to ManagerModule.providePersonalTabsSyncManager. The
 * constructor or the static create stores the module and the providers. Every get() then asks each
 * provider anew and calls the module method again, since this class caches nothing. The module
 * method must not return null: get() turns a null result into a NullPointerException rather than
 * passing it on.
 */
package com.raldara.dagger2.module;

import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.manager.personal.PersonalTabsSyncManager;
import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.personal.PersonalTabNetworkClient;
import com.raldara.rest.api.settings.SettingsNetworkClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvidePersonalTabsSyncManagerFactory implements Factory<PersonalTabsSyncManager> {
  private final ManagerModule module;

  private final Provider<PersonalTabNetworkClient> personalTabNetworkClientProvider;

  private final Provider<NewApiNetworkClient> newApiNetworkClientProvider;

  private final Provider<SettingsNetworkClient> settingsNetworkClientProvider;

  private final Provider<IMusicGlobalStateManager> musicGlobalStateManagerProvider;

  public ManagerModule_ProvidePersonalTabsSyncManagerFactory(
      ManagerModule module,
      Provider<PersonalTabNetworkClient> personalTabNetworkClientProvider,
      Provider<NewApiNetworkClient> newApiNetworkClientProvider,
      Provider<SettingsNetworkClient> settingsNetworkClientProvider,
      Provider<IMusicGlobalStateManager> musicGlobalStateManagerProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null module or
    // provider is stored silently and fails at the first get().
    assert module != null;
    this.module = module;
    assert personalTabNetworkClientProvider != null;
    this.personalTabNetworkClientProvider = personalTabNetworkClientProvider;
    assert newApiNetworkClientProvider != null;
    this.newApiNetworkClientProvider = newApiNetworkClientProvider;
    assert settingsNetworkClientProvider != null;
    this.settingsNetworkClientProvider = settingsNetworkClientProvider;
    assert musicGlobalStateManagerProvider != null;
    this.musicGlobalStateManagerProvider = musicGlobalStateManagerProvider;
  }

  @Override
  public PersonalTabsSyncManager get() {
    // Java evaluates the arguments left to right, so the providers run in this order: personal tab
    // client, new API client, settings client, then the global state manager. If one of them
    // throws, the later ones are not asked.
    return Preconditions.checkNotNull(
        module.providePersonalTabsSyncManager(personalTabNetworkClientProvider.get(), newApiNetworkClientProvider.get(), settingsNetworkClientProvider.get(), musicGlobalStateManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PersonalTabsSyncManager> create(
      ManagerModule module,
      Provider<PersonalTabNetworkClient> personalTabNetworkClientProvider,
      Provider<NewApiNetworkClient> newApiNetworkClientProvider,
      Provider<SettingsNetworkClient> settingsNetworkClientProvider,
      Provider<IMusicGlobalStateManager> musicGlobalStateManagerProvider) {
    return new ManagerModule_ProvidePersonalTabsSyncManagerFactory(module, personalTabNetworkClientProvider, newApiNetworkClientProvider, settingsNetworkClientProvider, musicGlobalStateManagerProvider);
  }
}
