/*
 * Fills the five injected fields of UsersVideoFragment from providers, calling each provider's get
 * at injection time. create and the constructor only store the providers, and the asserts check
 * them for null only when Java assertions are enabled. injectMembers sets all five fields,
 * including productManager, which tryRecordVideo reads, so it must run before the fragment uses
 * them. The static inject methods each set one of the three fields the fragment itself declares
 * with @Inject.
 */
package com.raldara.ui.fragment.guitaristprogress;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.guitaristprogress.IProgressVideoManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UsersVideoFragment_MembersInjector implements MembersInjector<UsersVideoFragment> {
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;
  private final Provider<IProgressVideoManager> videoManagerProvider;
  private final Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider;
  private final Provider<MarketingManager> marketingManagerProvider;

  public UsersVideoFragment_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<IProgressVideoManager> videoManagerProvider,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider,
      Provider<MarketingManager> marketingManagerProvider) {
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert videoManagerProvider != null;
    this.videoManagerProvider = videoManagerProvider;
    assert guitarProgressNetworkClientProvider != null;
    this.guitarProgressNetworkClientProvider = guitarProgressNetworkClientProvider;
    assert marketingManagerProvider != null;
    this.marketingManagerProvider = marketingManagerProvider;
  }

  public static MembersInjector<UsersVideoFragment> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<IProgressVideoManager> videoManagerProvider,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider,
      Provider<MarketingManager> marketingManagerProvider) {
    return new UsersVideoFragment_MembersInjector(
        productManagerProvider,
        featureManagerProvider,
        videoManagerProvider,
        guitarProgressNetworkClientProvider,
        marketingManagerProvider);
  }

  @Override
  public void injectMembers(UsersVideoFragment instance) {
    // A null target fails at once with a NullPointerException, before any provider is asked for an
    // instance.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Every call asks each provider again, so whether the fragment shares an instance with other
    // objects depends on how that provider is scoped.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.videoManager = videoManagerProvider.get();
    instance.guitarProgressNetworkClient = guitarProgressNetworkClientProvider.get();
    instance.marketingManager = marketingManagerProvider.get();
  }

  /**
   * Sets only videoManager and leaves the other fields untouched; unlike injectMembers, it does
   * not check instance for null.
   */
  public static void injectVideoManager(
      UsersVideoFragment instance, Provider<IProgressVideoManager> videoManagerProvider) {
    instance.videoManager = videoManagerProvider.get();
  }

  public static void injectGuitarProgressNetworkClient(
      UsersVideoFragment instance,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider) {
    instance.guitarProgressNetworkClient = guitarProgressNetworkClientProvider.get();
  }

  public static void injectMarketingManager(
      UsersVideoFragment instance, Provider<MarketingManager> marketingManagerProvider) {
    instance.marketingManager = marketingManagerProvider.get();
  }
}
