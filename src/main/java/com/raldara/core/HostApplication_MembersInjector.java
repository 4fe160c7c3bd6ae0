/*
 * Fills HostApplication's five injected fields from the providers it was built with; create and
 * the constructor do the same thing. injectMembers pulls one value from each provider per call, so
 * whether repeated injections share instances depends on how those providers are scoped.
 */
package com.raldara.core;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.raldara.analytics.base.AnalyticsEventsCreator;
import com.raldara.bus.BusProvider;
import com.raldara.manager.collections.CollectionsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HostApplication_MembersInjector implements MembersInjector<HostApplication> {
  private final Provider<LruCache> picassoCacheProvider;

  private final Provider<Picasso> picassoProvider;

  private final Provider<AnalyticsEventsCreator> analyticsProvider;

  private final Provider<BusProvider> busProvider;

  private final Provider<CollectionsManager> collectionsManagerProvider;

  public HostApplication_MembersInjector(
      Provider<LruCache> picassoCacheProvider,
      Provider<Picasso> picassoProvider,
      Provider<AnalyticsEventsCreator> analyticsProvider,
      Provider<BusProvider> busProvider,
      Provider<CollectionsManager> collectionsManagerProvider) {
    // These asserts check only when assertions are enabled; otherwise a null provider surfaces
    // later as a NullPointerException inside injectMembers.
    assert picassoCacheProvider != null;
    this.picassoCacheProvider = picassoCacheProvider;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert collectionsManagerProvider != null;
    this.collectionsManagerProvider = collectionsManagerProvider;
  }

  public static MembersInjector<HostApplication> create(
      Provider<LruCache> picassoCacheProvider,
      Provider<Picasso> picassoProvider,
      Provider<AnalyticsEventsCreator> analyticsProvider,
      Provider<BusProvider> busProvider,
      Provider<CollectionsManager> collectionsManagerProvider) {
    return new HostApplication_MembersInjector(
        picassoCacheProvider, picassoProvider, analyticsProvider, busProvider, collectionsManagerProvider);
  }

  @Override
  public void injectMembers(HostApplication instance) {
    // A null target fails at once with its own message instead of at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // picassoCache is assigned before picasso; with AppModule's providers both refer to the same
    // memory cache.
    instance.picassoCache = picassoCacheProvider.get();
    instance.picasso = picassoProvider.get();
    instance.analytics = analyticsProvider.get();
    instance.busProvider = busProvider.get();
    instance.collectionsManager = collectionsManagerProvider.get();
  }
}
