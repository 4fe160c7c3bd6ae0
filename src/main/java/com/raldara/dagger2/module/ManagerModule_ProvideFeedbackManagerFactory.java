/*
 * Supplies an IFeedbackManager by handing the Context from the stored provider to
 * ManagerModule.provideFeedbackManager on every get(). The Context is resolved per call rather
 * than at construction.
 */
package com.raldara.dagger2.module;

import android.content.Context;

import com.raldara.manager.feedback.IFeedbackManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvideFeedbackManagerFactory implements Factory<IFeedbackManager> {
  private final ManagerModule module;

  private final Provider<Context> contextProvider;

  public ManagerModule_ProvideFeedbackManagerFactory(
      ManagerModule module,
      Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public IFeedbackManager get() {
    // Throws NullPointerException with this message if the module returns null. Otherwise the
    // module's object is returned unchanged.
    return Preconditions.checkNotNull(
        module.provideFeedbackManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IFeedbackManager> create(
      ManagerModule module,
      Provider<Context> contextProvider) {
    return new ManagerModule_ProvideFeedbackManagerFactory(module, contextProvider);
  }
}
