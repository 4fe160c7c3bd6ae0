/*
 * Injects dependencies into a ProgressFeedFragment: it holds one Provider per injected field, and
 * injectMembers pulls a value from each and assigns it to the matching field of the given
 * fragment. create is a static factory equivalent to the constructor, and the static inject
 * methods set a single field from a supplied provider.
 */
package com.raldara.ui.fragment.guitaristprogress;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.guitaristprogress.IProgressChordsManager;
import com.raldara.manager.guitaristprogress.IProgressTabCanPlayManager;
import com.raldara.manager.guitaristprogress.IProgressTechniquesManager;
import com.raldara.manager.guitaristprogress.IProgressVideoManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.rest.api.tab.TabDataNetworkClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProgressFeedFragment_MembersInjector implements MembersInjector<ProgressFeedFragment> {
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<IProgressChordsManager> chordsManagerProvider;

  private final Provider<IProgressTechniquesManager> techniquesManagerProvider;

  private final Provider<IProgressVideoManager> videoManagerProvider;

  private final Provider<IProgressTabCanPlayManager> canPlayTabsManagerProvider;

  private final Provider<TabDataNetworkClient> tabDataNetworkClientProvider;

  public ProgressFeedFragment_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<IProgressChordsManager> chordsManagerProvider,
      Provider<IProgressTechniquesManager> techniquesManagerProvider,
      Provider<IProgressVideoManager> videoManagerProvider,
      Provider<IProgressTabCanPlayManager> canPlayTabsManagerProvider,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider) {
    // These assert statements run only when Java assertions are enabled; otherwise a null provider
    // is stored and fails later when injectMembers calls get on it.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert chordsManagerProvider != null;
    this.chordsManagerProvider = chordsManagerProvider;
    assert techniquesManagerProvider != null;
    this.techniquesManagerProvider = techniquesManagerProvider;
    assert videoManagerProvider != null;
    this.videoManagerProvider = videoManagerProvider;
    assert canPlayTabsManagerProvider != null;
    this.canPlayTabsManagerProvider = canPlayTabsManagerProvider;
    assert tabDataNetworkClientProvider != null;
    this.tabDataNetworkClientProvider = tabDataNetworkClientProvider;
  }

  public static MembersInjector<ProgressFeedFragment> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<IProgressChordsManager> chordsManagerProvider,
      Provider<IProgressTechniquesManager> techniquesManagerProvider,
      Provider<IProgressVideoManager> videoManagerProvider,
      Provider<IProgressTabCanPlayManager> canPlayTabsManagerProvider,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider) {
    return new ProgressFeedFragment_MembersInjector(
        productManagerProvider,
        featureManagerProvider,
        chordsManagerProvider,
        techniquesManagerProvider,
        videoManagerProvider,
        canPlayTabsManagerProvider,
        tabDataNetworkClientProvider);
  }

  @Override
  public void injectMembers(ProgressFeedFragment instance) {
    // Checked explicitly so a null target fails even when assertions are off.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // productManager and featureManager are also set here, though no single-field static setter
    // exists for them; each get call may return a shared or a new object depending on how the
    // provider is bound.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.chordsManager = chordsManagerProvider.get();
    instance.techniquesManager = techniquesManagerProvider.get();
    instance.videoManager = videoManagerProvider.get();
    instance.canPlayTabsManager = canPlayTabsManagerProvider.get();
    instance.tabDataNetworkClient = tabDataNetworkClientProvider.get();
  }

  /**
   * Each static setter calls get once on the provider it is given and overwrites only that field,
   * leaving the others untouched.
   */
  public static void injectChordsManager(
      ProgressFeedFragment instance, Provider<IProgressChordsManager> chordsManagerProvider) {
    instance.chordsManager = chordsManagerProvider.get();
  }

  public static void injectTechniquesManager(
      ProgressFeedFragment instance, Provider<IProgressTechniquesManager> techniquesManagerProvider) {
    instance.techniquesManager = techniquesManagerProvider.get();
  }

  public static void injectVideoManager(
      ProgressFeedFragment instance, Provider<IProgressVideoManager> videoManagerProvider) {
    instance.videoManager = videoManagerProvider.get();
  }

  public static void injectCanPlayTabsManager(
      ProgressFeedFragment instance,
      Provider<IProgressTabCanPlayManager> canPlayTabsManagerProvider) {
    instance.canPlayTabsManager = canPlayTabsManagerProvider.get();
  }

  /**
   * The network client set here is the one passed to chord rows' click actions in the feed.
   */
  public static void injectTabDataNetworkClient(
      ProgressFeedFragment instance,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider) {
    instance.tabDataNetworkClient = tabDataNetworkClientProvider.get();
  }
}
