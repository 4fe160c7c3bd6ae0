/*
 * Supplies UserVideosModel instances. get() takes a network client from the provider, constructs
 * the model with it and runs member injection before returning it, so each call yields a new
 * model.
 */
package com.raldara.architect.model.tabtracker;

import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class UserVideosModel_Factory implements Factory<UserVideosModel> {
  private final MembersInjector<UserVideosModel> userVideosModelMembersInjector;
  private final Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider;

  public UserVideosModel_Factory(
      MembersInjector<UserVideosModel> userVideosModelMembersInjector,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider) {
    // These null checks run only with assertions enabled in the JVM.
    assert userVideosModelMembersInjector != null;
    this.userVideosModelMembersInjector = userVideosModelMembersInjector;
    assert guitarProgressNetworkClientProvider != null;
    this.guitarProgressNetworkClientProvider = guitarProgressNetworkClientProvider;
  }

  @Override
  public UserVideosModel get() {
    return MembersInjectors.injectMembers(
        userVideosModelMembersInjector,
        new UserVideosModel(guitarProgressNetworkClientProvider.get()));
  }

  /**
   * A static entry point equivalent to the constructor. It stores the injector and provider
   * without calling either.
   */
  public static Factory<UserVideosModel> create(
      MembersInjector<UserVideosModel> userVideosModelMembersInjector,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider) {
    return new UserVideosModel_Factory(
        userVideosModelMembersInjector, guitarProgressNetworkClientProvider);
  }
}
