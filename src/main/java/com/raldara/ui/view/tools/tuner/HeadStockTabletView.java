/*
 * Builds the base headstock view, then loads the Roboto-Thin.ttf font from the app's assets and
 * applies it to every label in both inherited lists, mNoteLabels and mActiveNoteLabels.
 */
package com.raldara.ui.view.tools.tuner;

import android.content.Context;
import android.graphics.Typeface;

public class HeadStockTabletView extends HeadStockView {

    public HeadStockTabletView(Context context) {
        super(context);
        Typeface robotoThinTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Thin.ttf");
        int cnt;
        cnt = mNoteLabels.size();
        for (int i = 0; i < cnt; i++) {
            mNoteLabels.get(i).setTypeface(robotoThinTypeface);
        }
        cnt = mActiveNoteLabels.size();
        for (int i = 0; i < cnt; i++) {
            mActiveNoteLabels.get(i).setTypeface(robotoThinTypeface);
        }
    }
}
