/*
 * Declares what screens call to open tabs, the metronome and the editor, to handle taps on locked
 * or unlocked tools, and to get product ids and start purchases. DefaultFeatureManager is the
 * implementation that picks each intent's target screen and decides when it starts.
 */
package com.raldara.manager.feature;

import android.app.Activity;
import android.content.Intent;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.entity.AbTest;
import com.raldara.entity.NewTabSettings;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.product.IProductManager;

public interface IFeatureManager
{
    /**
     * In DefaultFeatureManager, the tab-open methods fill the caller's intent with a target class
     * and extras before starting it, and requestCode comes back in the caller's result handler.
     */
    void onChooseProTab(Activity activity,
                        TabDescriptor descriptor,
                        AnalyticNames creationCause,
                        int requestCode,
                        Intent intent);

    void onChooseTextTab(Activity activity,
                         TabDescriptor descriptor,
                         AnalyticNames creationCause,
                         int requestCode,
                         Intent intent);

    void onChooseTab(Activity activity,
                     TabDescriptor descriptor,
                     AnalyticNames creationCause,
                     int requestCode,
                     Intent intent);

    /**
     * Takes no requestCode: in DefaultFeatureManager the new screen replaces the calling one
     * instead of returning a result.
     */
    void smoothOpenNewTab(Activity activity,
                          TabDescriptor descriptor,
                          AnalyticNames creationCause,
                          Intent intent);

    void onLockedToolsClick(Activity activity, AnalyticNames creationCause, Intent intent);

    void onRequestOpenMetronome(Activity activity, AnalyticNames creationCause, int requestCode, Intent intent, NewTabSettings tabSettings);

    void onRequestOpenEdit(Activity activity, Intent intent);

    void onLockedChordVariationPlayClick(Activity activity, AnalyticNames creationCause, int requestCode, Intent intent);

    /**
     * In DefaultFeatureManager, noteFullIndexes go straight to the chord sound manager.
     */
    void onChordVariationPlayClick(Activity activity, int[] noteFullIndexes);

    void onLockedTabToolClick(Activity activity, AnalyticNames creationCause, int requestCode, Intent intent);

    void stopMetronomeFromTextTab(Activity activity);

    IProductManager getProductManager();

    String getProPackProduct();

    String getLifetimeProduct();

    String getSubscriptionProduct();

    /**
     * May return null: DefaultFeatureManager returns null outside the UGTC and Tab Pro variants,
     * and getGuitarProgressProduct returns null in every variant.
     */
    String getPremiumProduct();

    String getGuitarProgressProduct();

    /**
     * creationCause and purchaseFeature are both AnalyticNames, so swapping them still compiles;
     * check the order at each call.
     */
    void requestUnlockFeature(String productId, AnalyticNames creationCause, AnalyticNames purchaseFeature, AbTest abTest);
}
