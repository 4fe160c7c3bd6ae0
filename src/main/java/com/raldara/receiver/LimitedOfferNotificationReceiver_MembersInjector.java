/*
 * Dagger members injector that sets LimitedOfferNotificationReceiver.manager from a Provider.
 * injectMembers rejects a null target and asks the provider each time. The static injectManager
 * does the same assignment with a provider the caller passes in, and does not check for null.
 */
package com.raldara.receiver;

import com.raldara.manager.notification.INotificationHandlerManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LimitedOfferNotificationReceiver_MembersInjector implements MembersInjector<LimitedOfferNotificationReceiver> {
  private final Provider<INotificationHandlerManager> managerProvider;

  public LimitedOfferNotificationReceiver_MembersInjector(Provider<INotificationHandlerManager> managerProvider) {  
    // The assert runs only when the JVM has assertions enabled; otherwise a null provider is
    // accepted here.
    assert managerProvider != null;
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<LimitedOfferNotificationReceiver> create(Provider<INotificationHandlerManager> managerProvider) {  
      return new LimitedOfferNotificationReceiver_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(LimitedOfferNotificationReceiver instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    
    // The provider is asked again on each injection, so whether receivers share one manager
    // depends on how the provider is scoped.
    instance.manager = managerProvider.get();
    
  }

  public static void injectManager(LimitedOfferNotificationReceiver instance, Provider<INotificationHandlerManager> managerProvider) {
    instance.manager = managerProvider.get();
  }
}
