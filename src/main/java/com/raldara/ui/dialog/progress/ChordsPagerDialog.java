/*
 * Shows chord variations in a full-screen translucent dialog that closes when the root layout is
 * tapped. The pager view's listen button plays the shown chord through the feature manager. When a
 * product manager is supplied, playback sits behind a purchase check, and locked users see a
 * marketing splash instead. setData feeds the pager either one instrument's chords or both lists,
 * always with the left-handed setting given at construction.
 */
package com.raldara.ui.dialog.progress;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.entity.entities.Chord;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.tabs.R;
import com.raldara.ui.view.texttab.ChordVariationPagerView;

import java.util.ArrayList;
import java.util.List;

public class ChordsPagerDialog extends Dialog {

    private ChordVariationPagerView chordVariationPagerView;
    private Activity activity;
    private boolean isLeftHanded;
    private AnalyticNames analyticScreen;

    public ChordsPagerDialog(Activity activity, final IFeatureManager featureManager, final IProductManager productManager, final MarketingManager marketingManager, boolean isLeftHanded, AnalyticNames analyticsScreen) {
        super(activity, android.R.style.Theme_Translucent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Kept for playback and for the marketing splash, both of which need the hosting activity.
        this.activity = activity;
        this.isLeftHanded = isLeftHanded;
        analyticScreen = analyticsScreen;
        setContentView(R.layout.chordspager_dialog);

        // Any tap that reaches the root layout closes the dialog.
        findViewById(R.id.root_layout).setOnClickListener(v -> dismiss());

        initChordVariationPagerView(featureManager, productManager, marketingManager);
    }

    private void initChordVariationPagerView(final IFeatureManager featureManager, final IProductManager productManager, MarketingManager marketingManager) {
        chordVariationPagerView = (ChordVariationPagerView) findViewById(R.id.chords_variation_pager_view);
        chordVariationPagerView.setEventListener(new ChordVariationPagerView.EventListener() {
            @Override
            public void onArrowClick(ChordVariationPagerView sender, int dir) {

            }

            @Override
            public void onListenButtonClick(ChordVariationPagerView sender, int[] noteFullIndexes) {

                // A null product manager means no gate and no analytics: playback starts at once.
                if (productManager == null) {
                    featureManager.onChordVariationPlayClick(activity, noteFullIndexes);
                } else {
                    HostApplication.getInstance().analytics.logCLick(analyticScreen,
                            AnalyticNames.FEATURE_CHORD_LISTEN);
                    // Unlocked guitar tools allow playback; otherwise the click, already logged,
                    // leads to the special-offer splash for the same screen and feature.
                    boolean productUnlocked = productManager.isGuitarToolsUnlocked();
                    if (productUnlocked) {
                        featureManager.onChordVariationPlayClick(activity, noteFullIndexes);
                    } else {
                        marketingManager.showMarketingSplash(activity, analyticScreen, AnalyticNames.FEATURE_CHORD_LISTEN, "special_offer.html");
                    }
                }
            }
        });
    }

    public void setData(boolean isUkulele, List<Chord> chords, String chordName, String tuningName) {
        if (isUkulele) {
            chordVariationPagerView.setChordTypeUkulele();
        } else {
            chordVariationPagerView.setChordTypeGuitar();
        }
        // The single list goes into the guitar or ukulele slot and the other slot gets an empty
        // list, e.g. isUkulele true gives setChord(empty, chords, ...).
        chordVariationPagerView.setChord(
                (isUkulele ? new ArrayList<Chord>() : chords),
                (isUkulele ? chords : new ArrayList<Chord>()),
                chordName,
                isLeftHanded,
                false,
                tuningName);
    }

    /**
     * Overload for callers that hold both guitar and ukulele variations; it leaves the pager's
     * chord type as it was.
     */
    public void setData(List<Chord> chords, List<Chord> ukuChords, String chordName, String tuningName) {
        chordVariationPagerView.setChord(chords, ukuChords, chordName, isLeftHanded, false, tuningName);
    }
}
