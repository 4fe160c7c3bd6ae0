/*
 * Injects dependencies into a StatisticsFragment: the constructor stores one Provider per
 * dependency, and injectMembers pulls a value from each and writes it into the fragment's fields.
 * It differs from the feed fragment's injector in that a single chords-manager provider fills two
 * fields, chordsManager and progressChordsManager, and it adds a progress network client. create
 * is a static factory matching the constructor, and the static inject methods each set one field.
 */
package com.raldara.ui.fragment.guitaristprogress;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.guitaristprogress.IProgressChordsManager;
import com.raldara.manager.guitaristprogress.IProgressTabCanPlayManager;
import com.raldara.manager.guitaristprogress.IProgressTechniquesManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StatisticsFragment_MembersInjector implements MembersInjector<StatisticsFragment> {
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  /**
   * One provider backs two fields, so both are filled from the same binding.
   */
  private final Provider<IProgressChordsManager> chordsManagerAndProgressChordsManagerProvider;

  private final Provider<IProgressTechniquesManager> techniquesManagerProvider;

  /**
   * Supplies the guitarProgressNetworkClient field; the feed fragment's injector has no
   * counterpart.
   */
  private final Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider;

  private final Provider<IProgressTabCanPlayManager> tabsCanPlayManagerProvider;

  private final Provider<TabDataNetworkClient> tabDataNetworkClientProvider;

  public StatisticsFragment_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<IProgressChordsManager> chordsManagerAndProgressChordsManagerProvider,
      Provider<IProgressTechniquesManager> techniquesManagerProvider,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider,
      Provider<IProgressTabCanPlayManager> tabsCanPlayManagerProvider,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider) {
    // Active only when Java assertions are enabled; otherwise a null provider surfaces as a
    // failure when injectMembers calls get.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert chordsManagerAndProgressChordsManagerProvider != null;
    this.chordsManagerAndProgressChordsManagerProvider = chordsManagerAndProgressChordsManagerProvider;
    assert techniquesManagerProvider != null;
    this.techniquesManagerProvider = techniquesManagerProvider;
    assert guitarProgressNetworkClientProvider != null;
    this.guitarProgressNetworkClientProvider = guitarProgressNetworkClientProvider;
    assert tabsCanPlayManagerProvider != null;
    this.tabsCanPlayManagerProvider = tabsCanPlayManagerProvider;
    assert tabDataNetworkClientProvider != null;
    this.tabDataNetworkClientProvider = tabDataNetworkClientProvider;
  }

  public static MembersInjector<StatisticsFragment> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<IProgressChordsManager> chordsManagerAndProgressChordsManagerProvider,
      Provider<IProgressTechniquesManager> techniquesManagerProvider,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider,
      Provider<IProgressTabCanPlayManager> tabsCanPlayManagerProvider,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider) {
    return new StatisticsFragment_MembersInjector(
        productManagerProvider,
        featureManagerProvider,
        chordsManagerAndProgressChordsManagerProvider,
        techniquesManagerProvider,
        guitarProgressNetworkClientProvider,
        tabsCanPlayManagerProvider,
        tabDataNetworkClientProvider);
  }

  @Override
  public void injectMembers(StatisticsFragment instance) {
    // Checked explicitly so a null target fails even when assertions are off.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    // get is called separately here and for progressChordsManager below, so the two fields refer
    // to the same object only if the provider's binding returns a shared instance.
    instance.chordsManager = chordsManagerAndProgressChordsManagerProvider.get();
    instance.techniquesManager = techniquesManagerProvider.get();
    instance.guitarProgressNetworkClient = guitarProgressNetworkClientProvider.get();
    instance.tabsCanPlayManager = tabsCanPlayManagerProvider.get();
    instance.progressChordsManager = chordsManagerAndProgressChordsManagerProvider.get();
    instance.tabDataNetworkClient = tabDataNetworkClientProvider.get();
  }

  /**
   * Each static setter calls get once and overwrites only its own field; the others are unchanged.
   */
  public static void injectChordsManager(StatisticsFragment instance,
      Provider<IProgressChordsManager> chordsManagerProvider) {
    instance.chordsManager = chordsManagerProvider.get();
  }

  public static void injectTechniquesManager(StatisticsFragment instance,
      Provider<IProgressTechniquesManager> techniquesManagerProvider) {
    instance.techniquesManager = techniquesManagerProvider.get();
  }

  public static void injectGuitarProgressNetworkClient(StatisticsFragment instance,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider) {
    instance.guitarProgressNetworkClient = guitarProgressNetworkClientProvider.get();
  }

  public static void injectTabsCanPlayManager(StatisticsFragment instance,
      Provider<IProgressTabCanPlayManager> tabsCanPlayManagerProvider) {
    instance.tabsCanPlayManager = tabsCanPlayManagerProvider.get();
  }

  /**
   * Takes its own provider argument, so progressChordsManager can be set independently of
   * chordsManager, unlike in injectMembers where both come from one provider.
   */
  public static void injectProgressChordsManager(StatisticsFragment instance,
      Provider<IProgressChordsManager> progressChordsManagerProvider) {
    instance.progressChordsManager = progressChordsManagerProvider.get();
  }

  public static void injectTabDataNetworkClient(StatisticsFragment instance,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider) {
    instance.tabDataNetworkClient = tabDataNetworkClientProvider.get();
  }
}
