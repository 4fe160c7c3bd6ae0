/*
 * Dagger members injector that fills the fields of an EditContentActivity from four providers.
 * injectMembers sets productManager, featureManager, personalTabsSyncManager and
 * tabDataNetworkClient in one pass and calls get() on each provider for every injection. The two
 * static methods set one field each. create is a factory over the same constructor.
 */
package com.raldara.ui.activity.texttab;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.personal.PersonalTabsSyncManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.rest.api.tab.TabDataNetworkClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditContentActivity_MembersInjector implements MembersInjector<EditContentActivity> {
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;
  private final Provider<PersonalTabsSyncManager> personalTabsSyncManagerProvider;
  private final Provider<TabDataNetworkClient> tabDataNetworkClientProvider;

  public EditContentActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<PersonalTabsSyncManager> personalTabsSyncManagerProvider,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider) {
    // Java assertions run only when enabled; with them off, a null provider is stored and fails
    // only when injectMembers calls get() on it.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert personalTabsSyncManagerProvider != null;
    this.personalTabsSyncManagerProvider = personalTabsSyncManagerProvider;
    assert tabDataNetworkClientProvider != null;
    this.tabDataNetworkClientProvider = tabDataNetworkClientProvider;
  }

  public static MembersInjector<EditContentActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<PersonalTabsSyncManager> personalTabsSyncManagerProvider,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider) {
    return new EditContentActivity_MembersInjector(
        productManagerProvider,
        featureManagerProvider,
        personalTabsSyncManagerProvider,
        tabDataNetworkClientProvider);
  }

  @Override
  public void injectMembers(EditContentActivity instance) {
    // A null target fails at once with a message, before any field write is attempted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether each get() returns a shared or a new instance depends on how the provider is bound.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.personalTabsSyncManager = personalTabsSyncManagerProvider.get();
    instance.tabDataNetworkClient = tabDataNetworkClientProvider.get();
  }

  /**
   * Sets only this one field and leaves the others as they are; the provider's get() is called on
   * every use.
   */
  public static void injectPersonalTabsSyncManager(
      EditContentActivity instance,
      Provider<PersonalTabsSyncManager> personalTabsSyncManagerProvider) {
    instance.personalTabsSyncManager = personalTabsSyncManagerProvider.get();
  }

  public static void injectTabDataNetworkClient(
      EditContentActivity instance, Provider<TabDataNetworkClient> tabDataNetworkClientProvider) {
    instance.tabDataNetworkClient = tabDataNetworkClientProvider.get();
  }
}
