/*
 * Fills the injected fields of a DetailedVideoActivity from five providers. create and the
 * constructor store the providers, asserting that each is non-null. injectMembers then takes one
 * value from each provider and writes it into the instance, including the productManager and
 * featureManager fields, which the activity does not declare itself. The three static inject
 * methods each set a single field from a provider passed in.
 */
package com.raldara.ui.activity.video;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.guitaristprogress.IProgressVideoManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DetailedVideoActivity_MembersInjector implements MembersInjector<DetailedVideoActivity> {
  /**
   * One provider per injected field, held for the injector's lifetime and asked again on every
   * injection.
   */
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider;

  private final Provider<IProgressVideoManager> videoManagerProvider;

  private final Provider<MarketingManager> marketingManagerProvider;

  public DetailedVideoActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider,
      Provider<IProgressVideoManager> videoManagerProvider,
      Provider<MarketingManager> marketingManagerProvider) {
    // These asserts only check anything when the runtime has assertions enabled. Otherwise a null
    // provider fails later, in injectMembers.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert guitarProgressNetworkClientProvider != null;
    this.guitarProgressNetworkClientProvider = guitarProgressNetworkClientProvider;
    assert videoManagerProvider != null;
    this.videoManagerProvider = videoManagerProvider;
    assert marketingManagerProvider != null;
    this.marketingManagerProvider = marketingManagerProvider;
  }

  public static MembersInjector<DetailedVideoActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider,
      Provider<IProgressVideoManager> videoManagerProvider,
      Provider<MarketingManager> marketingManagerProvider) {
    return new DetailedVideoActivity_MembersInjector(
        productManagerProvider,
        featureManagerProvider,
        guitarProgressNetworkClientProvider,
        videoManagerProvider,
        marketingManagerProvider);
  }

  @Override
  public void injectMembers(DetailedVideoActivity instance) {
    // A null instance is rejected before any provider is asked, so no value is created for
    // nothing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call takes a value from the provider, so whether instances are shared between
    // activities depends on how each provider is bound.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.guitarProgressNetworkClient = guitarProgressNetworkClientProvider.get();
    instance.videoManager = videoManagerProvider.get();
    instance.marketingManager = marketingManagerProvider.get();
  }

  /**
   * Sets a single field without touching the others, calling get on the given provider once per
   * call.
   */
  public static void injectGuitarProgressNetworkClient(
      DetailedVideoActivity instance,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider) {
    instance.guitarProgressNetworkClient = guitarProgressNetworkClientProvider.get();
  }

  public static void injectVideoManager(
      DetailedVideoActivity instance, Provider<IProgressVideoManager> videoManagerProvider) {
    instance.videoManager = videoManagerProvider.get();
  }

  public static void injectMarketingManager(
      DetailedVideoActivity instance, Provider<MarketingManager> marketingManagerProvider) {
    instance.marketingManager = marketingManagerProvider.get();
  }
}
