/*
 * Dagger factory that builds an ExploreVideosModel by passing the network client from its provider
 * to the constructor, then running the members injector on the new instance.
 */
package com.raldara.architect.model.tabtracker;

import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ExploreVideosModel_Factory implements Factory<ExploreVideosModel> {
  private final MembersInjector<ExploreVideosModel> exploreVideosModelMembersInjector;
  private final Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider;

  public ExploreVideosModel_Factory(MembersInjector<ExploreVideosModel> exploreVideosModelMembersInjector, Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider) {  
    // These asserts run only when Java assertions are enabled.
    assert exploreVideosModelMembersInjector != null;
    this.exploreVideosModelMembersInjector = exploreVideosModelMembersInjector;
    assert guitarProgressNetworkClientProvider != null;
    this.guitarProgressNetworkClientProvider = guitarProgressNetworkClientProvider;
  }

  @Override
  public ExploreVideosModel get() {  
    // The client provider and the injector are both used on each get call, so every call yields a
    // new model; whether the client is shared depends on that provider.
    return MembersInjectors.injectMembers(exploreVideosModelMembersInjector, new ExploreVideosModel(guitarProgressNetworkClientProvider.get()));
  }

  public static Factory<ExploreVideosModel> create(MembersInjector<ExploreVideosModel> exploreVideosModelMembersInjector, Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider) {  
      return new ExploreVideosModel_Factory(exploreVideosModelMembersInjector, guitarProgressNetworkClientProvider);
  }
}
