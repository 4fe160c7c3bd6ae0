/*
 * Dagger members injector for SingleLessonActivity. The constructor or create keeps six providers,
 * and injectMembers takes one value from each and writes it into the activity's fields.
 * productManager and featureManager are assigned directly. The fields the billing and pinterest
 * base activities declare go through those bases' static inject helpers. feedbackManager is set
 * last. injectFeedbackManager sets only that one field from a provider and leaves every other
 * field as it is.
 */
package com.raldara.ui.activity.lesson;

import com.raldara.manager.billing.UgBillingManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.feedback.IFeedbackManager;
import com.raldara.manager.launch.ILaunchCounterManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.ui.activity.billing.UgBillingManagerActivity_MembersInjector;
import com.raldara.ui.activity.splash.BaseAbstractPinterestActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields of SingleLessonActivity: those of its billing and pinterest bases,
 * then its feedbackManager.
 */
public final class SingleLessonActivity_MembersInjector implements MembersInjector<SingleLessonActivity> {
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;
  private final Provider<UgBillingManager> billingManagerProvider;
  private final Provider<ILaunchCounterManager> launchCounterManagerProvider;
  private final Provider<MarketingManager> marketingManagerProvider;
  private final Provider<IFeedbackManager> feedbackManagerProvider;

  public SingleLessonActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<UgBillingManager> billingManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider,
      Provider<MarketingManager> marketingManagerProvider,
      Provider<IFeedbackManager> feedbackManagerProvider) {
    // These asserts run only when Java assertions are enabled. Otherwise a null provider is stored
    // and fails only when injectMembers calls get on it.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert billingManagerProvider != null;
    this.billingManagerProvider = billingManagerProvider;
    assert launchCounterManagerProvider != null;
    this.launchCounterManagerProvider = launchCounterManagerProvider;
    assert marketingManagerProvider != null;
    this.marketingManagerProvider = marketingManagerProvider;
    assert feedbackManagerProvider != null;
    this.feedbackManagerProvider = feedbackManagerProvider;
  }

  public static MembersInjector<SingleLessonActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<UgBillingManager> billingManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider,
      Provider<MarketingManager> marketingManagerProvider,
      Provider<IFeedbackManager> feedbackManagerProvider) {
    // A plain factory over the constructor: each call returns a new injector that holds the same
    // six providers.
    return new SingleLessonActivity_MembersInjector(productManagerProvider, featureManagerProvider, billingManagerProvider, launchCounterManagerProvider, marketingManagerProvider, feedbackManagerProvider);
  }

  @Override
  public void injectMembers(SingleLessonActivity instance) {
    // A null activity is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    // The base-class helpers take the provider itself rather than a value, and the order runs from
    // the billing base, through the pinterest base, to this class's own field.
    UgBillingManagerActivity_MembersInjector.injectBillingManager(instance, billingManagerProvider);
    UgBillingManagerActivity_MembersInjector.injectLaunchCounterManager(instance, launchCounterManagerProvider);
    UgBillingManagerActivity_MembersInjector.injectMarketingManager(instance, marketingManagerProvider);
    // Both base helpers receive the same marketing provider. Whether the two fields end up sharing
    // one instance depends on how that provider scopes its values.
    BaseAbstractPinterestActivity_MembersInjector.injectMarketingManager(instance, marketingManagerProvider);
    instance.feedbackManager = feedbackManagerProvider.get();
  }

  /**
   * Unlike injectMembers, this has no null check on the activity, so a null instance fails on the
   * field write.
   */
  public static void injectFeedbackManager(SingleLessonActivity instance,
      Provider<IFeedbackManager> feedbackManagerProvider) {
    instance.feedbackManager = feedbackManagerProvider.get();
  }
}
