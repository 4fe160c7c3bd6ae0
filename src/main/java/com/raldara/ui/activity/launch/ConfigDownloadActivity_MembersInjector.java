package com.raldara.ui.activity.launch;

import com.raldara.architect.presenter.LauncherPresenter;
import com.raldara.architect.view.launcher.LauncherViewImpl;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConfigDownloadActivity_MembersInjector implements MembersInjector<ConfigDownloadActivity> {
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<LauncherPresenter> presenterProvider;

  private final Provider<LauncherViewImpl> launcherViewProvider;

  public ConfigDownloadActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<LauncherPresenter> presenterProvider,
      Provider<LauncherViewImpl> launcherViewProvider) {
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert launcherViewProvider != null;
    this.launcherViewProvider = launcherViewProvider;
  }

  public static MembersInjector<ConfigDownloadActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<LauncherPresenter> presenterProvider,
      Provider<LauncherViewImpl> launcherViewProvider) {
    return new ConfigDownloadActivity_MembersInjector(
        productManagerProvider, featureManagerProvider, presenterProvider, launcherViewProvider);
  }

  @Override
  public void injectMembers(ConfigDownloadActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.presenter = presenterProvider.get();
    instance.launcherView = launcherViewProvider.get();
  }
}
