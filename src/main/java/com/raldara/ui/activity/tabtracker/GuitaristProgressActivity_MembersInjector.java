/*
 * Fills the injected fields of a GuitaristProgressActivity from seven Dagger providers. The
 * constructor, or create(), stores the providers in a fixed argument order. injectMembers then
 * calls get() on each provider and assigns the result, including productManager and
 * featureManager, which the activity inherits and onCreate reads. The static inject methods each
 * set a single field and cover only the five fields declared on the activity itself. Whether get()
 * returns a shared or a fresh instance depends on how each provider is bound.
 */
package com.raldara.ui.activity.tabtracker;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.guitaristprogress.IProgressChordsManager;
import com.raldara.manager.guitaristprogress.IProgressTabCanPlayManager;
import com.raldara.manager.guitaristprogress.IProgressTechniquesManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Implements MembersInjector so that the component's inject call, made from the activity's
 * injectActivity, can populate an activity that already exists.
 */
public final class GuitaristProgressActivity_MembersInjector implements MembersInjector<GuitaristProgressActivity> {
  /**
   * Providers for the two inherited fields; the activity reads productManager in onCreate to
   * decide whether to show anything.
   */
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<IProgressTechniquesManager> techniquesManagerProvider;

  private final Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider;

  private final Provider<IProgressTabCanPlayManager> tabsCanPlayManagerProvider;

  private final Provider<IProgressChordsManager> progressChordsManagerProvider;

  private final Provider<TabDataNetworkClient> tabDataNetworkClientProvider;

  /**
   * The argument order matches create() and the seven provider fields one to one.
   */
  public GuitaristProgressActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<IProgressTechniquesManager> techniquesManagerProvider,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider,
      Provider<IProgressTabCanPlayManager> tabsCanPlayManagerProvider,
      Provider<IProgressChordsManager> progressChordsManagerProvider,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider) {  
    // These null checks run only when Java assertions are enabled; otherwise a null provider
    // surfaces as a NullPointerException in injectMembers.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert techniquesManagerProvider != null;
    this.techniquesManagerProvider = techniquesManagerProvider;
    assert guitarProgressNetworkClientProvider != null;
    this.guitarProgressNetworkClientProvider = guitarProgressNetworkClientProvider;
    assert tabsCanPlayManagerProvider != null;
    this.tabsCanPlayManagerProvider = tabsCanPlayManagerProvider;
    assert progressChordsManagerProvider != null;
    this.progressChordsManagerProvider = progressChordsManagerProvider;
    assert tabDataNetworkClientProvider != null;
    this.tabDataNetworkClientProvider = tabDataNetworkClientProvider;
  }

  /**
   * Static factory that passes its arguments to the constructor in the same order.
   */
  public static MembersInjector<GuitaristProgressActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<IProgressTechniquesManager> techniquesManagerProvider,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider,
      Provider<IProgressTabCanPlayManager> tabsCanPlayManagerProvider,
      Provider<IProgressChordsManager> progressChordsManagerProvider,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider) {
    return new GuitaristProgressActivity_MembersInjector(
        productManagerProvider, 
        featureManagerProvider, 
        techniquesManagerProvider, 
        guitarProgressNetworkClientProvider, 
        tabsCanPlayManagerProvider, 
        progressChordsManagerProvider, 
        tabDataNetworkClientProvider);
  }

  @Override
  public void injectMembers(GuitaristProgressActivity instance) {
    // Rejects a null target with a message before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Every call pulls a value from each provider again, so injecting twice reassigns all seven
    // fields.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.techniquesManager = techniquesManagerProvider.get();
    instance.guitarProgressNetworkClient = guitarProgressNetworkClientProvider.get();
    instance.tabsCanPlayManager = tabsCanPlayManagerProvider.get();
    instance.progressChordsManager = progressChordsManagerProvider.get();
    instance.tabDataNetworkClient = tabDataNetworkClientProvider.get();
  }

  /**
   * Sets only techniquesManager; each static method below follows the same one-field pattern.
   */
  public static void injectTechniquesManager(GuitaristProgressActivity instance,
      Provider<IProgressTechniquesManager> techniquesManagerProvider) {
    instance.techniquesManager = techniquesManagerProvider.get();
  }

  public static void injectGuitarProgressNetworkClient(GuitaristProgressActivity instance,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider) {
    instance.guitarProgressNetworkClient = guitarProgressNetworkClientProvider.get();
  }

  public static void injectTabsCanPlayManager(GuitaristProgressActivity instance,
      Provider<IProgressTabCanPlayManager> tabsCanPlayManagerProvider) {
    instance.tabsCanPlayManager = tabsCanPlayManagerProvider.get();
  }

  public static void injectProgressChordsManager(GuitaristProgressActivity instance,
      Provider<IProgressChordsManager> progressChordsManagerProvider) {
    instance.progressChordsManager = progressChordsManagerProvider.get();
  }

  public static void injectTabDataNetworkClient(GuitaristProgressActivity instance,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider) {
    instance.tabDataNetworkClient = tabDataNetworkClientProvider.get();
  }
}
