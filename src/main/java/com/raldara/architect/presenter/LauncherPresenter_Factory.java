/*
 * Builds LauncherPresenter instances for dependency injection. It holds one provider per
 * constructor argument plus a members injector. Each get() call pulls a value from every provider,
 * constructs a new presenter and runs member injection on it before returning it.
 */
package com.raldara.architect.presenter;

import android.app.Activity;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.launch.ILaunchCounterManager;
import com.raldara.manager.launch.LaunchPrepareManager;
import com.raldara.manager.notification.INotificationHandlerManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.rest.api.tab.TabDataNetworkClient;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class LauncherPresenter_Factory implements Factory<LauncherPresenter> {
  /**
   * Applied to each newly constructed presenter in get(); MembersInjectors.injectMembers returns
   * that same presenter.
   */
  private final MembersInjector<LauncherPresenter> launcherPresenterMembersInjector;
  private final Provider<TabDataNetworkClient> tabDataNetworkClientProvider;
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<ILaunchCounterManager> launchCounterManagerProvider;
  private final Provider<INotificationHandlerManager> notificationHandlerManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;
  private final Provider<LaunchPrepareManager> launchPrepareManagerProvider;
  private final Provider<MarketingManager> marketingManagerProvider;
  private final Provider<Activity> activityProvider;

  public LauncherPresenter_Factory(
      MembersInjector<LauncherPresenter> launcherPresenterMembersInjector,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider,
      Provider<IProductManager> productManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider,
      Provider<INotificationHandlerManager> notificationHandlerManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<LaunchPrepareManager> launchPrepareManagerProvider,
      Provider<MarketingManager> marketingManagerProvider,
      Provider<Activity> activityProvider) {
    // These assertions run only when assertions are enabled; otherwise a null is stored and fails
    // later when get() calls it.
    assert launcherPresenterMembersInjector != null;
    this.launcherPresenterMembersInjector = launcherPresenterMembersInjector;
    assert tabDataNetworkClientProvider != null;
    this.tabDataNetworkClientProvider = tabDataNetworkClientProvider;
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert launchCounterManagerProvider != null;
    this.launchCounterManagerProvider = launchCounterManagerProvider;
    assert notificationHandlerManagerProvider != null;
    this.notificationHandlerManagerProvider = notificationHandlerManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert launchPrepareManagerProvider != null;
    this.launchPrepareManagerProvider = launchPrepareManagerProvider;
    assert marketingManagerProvider != null;
    this.marketingManagerProvider = marketingManagerProvider;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public LauncherPresenter get() {
    // Arguments are passed in the constructor's parameter order. Each call creates a new
    // presenter, and whether dependencies are shared between presenters depends on what the
    // providers return.
    return MembersInjectors.injectMembers(launcherPresenterMembersInjector, new LauncherPresenter(tabDataNetworkClientProvider.get(), productManagerProvider.get(), launchCounterManagerProvider.get(), notificationHandlerManagerProvider.get(), featureManagerProvider.get(), launchPrepareManagerProvider.get(), marketingManagerProvider.get(), activityProvider.get()));
  }

  /**
   * Static entry point that does the same as the constructor and returns the result typed as the
   * Factory interface.
   */
  public static Factory<LauncherPresenter> create(
      MembersInjector<LauncherPresenter> launcherPresenterMembersInjector,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider,
      Provider<IProductManager> productManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider,
      Provider<INotificationHandlerManager> notificationHandlerManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<LaunchPrepareManager> launchPrepareManagerProvider,
      Provider<MarketingManager> marketingManagerProvider,
      Provider<Activity> activityProvider) {
    return new LauncherPresenter_Factory(launcherPresenterMembersInjector, tabDataNetworkClientProvider, productManagerProvider, launchCounterManagerProvider, notificationHandlerManagerProvider, featureManagerProvider, launchPrepareManagerProvider, marketingManagerProvider, activityProvider);
  }
}
