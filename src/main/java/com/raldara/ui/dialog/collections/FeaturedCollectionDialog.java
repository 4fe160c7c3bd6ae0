/*
 * Shows a full-screen translucent promo dialog only until a stored preference flag is set, and on
 * the button press opens the first collection pack through the injected CollectionsManager. show()
 * checks canShow() and writes the flag before showing, so once the flag is stored, later show()
 * calls do nothing.
 */
package com.raldara.ui.dialog.collections;

import android.content.Context;
import android.view.View;
import android.view.Window;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.dagger2.DaggerDialog;
import com.raldara.dagger2.component.DialogComponent;
import com.raldara.manager.collections.CollectionsManager;
import com.raldara.tabs.R;
import com.raldara.utils.AppUtils;

import javax.inject.Inject;

public class FeaturedCollectionDialog extends DaggerDialog {

    private static final String KEY_PREF_SHOWN = "com.raldara.ui.dialog.featurerating.FeaturedCollectionDialog.show";

    @Inject
    CollectionsManager collectionsManager;

    public FeaturedCollectionDialog(Context context) {
        super(context, android.R.style.Theme_Translucent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.featured_collections_dialog);

        View button = findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearComponent();
                dismiss();
                // collectionsManager is set only by injectDialog, so that must have run before
                // this click, or the field is still null.
                collectionsManager.openPack(0, AnalyticNames.COLLECTIONS, context);
            }
        });
    }

    @Override
    public void injectDialog(DialogComponent dialogComponent) {
        dialogComponent.inject(this);
    }

    @Override
    public void show() {
        if (canShow()) {
            // commit() writes synchronously, so the flag is stored before the dialog appears.
            AppUtils.getApplicationPreferences().edit().putBoolean(KEY_PREF_SHOWN, true).commit();
            super.show();
        }
    }


    public static boolean canShow() {
        return !AppUtils.getApplicationPreferences().getBoolean(KEY_PREF_SHOWN, false);
    }
}
