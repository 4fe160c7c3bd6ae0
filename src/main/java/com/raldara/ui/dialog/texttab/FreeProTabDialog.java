/*
 * Dialog offering to open a pro tab for free, titled with the tab's name. Close only dismisses it.
 * The try button sets a preference flag, hands the tab to the feature manager, and dismisses.
 */
package com.raldara.ui.dialog.texttab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.tabs.R;
import com.raldara.utils.AppUtils;

public class FreeProTabDialog extends Dialog {

    private Activity activity;
    private IFeatureManager featureManager;
    private TabDescriptor tabDescriptor;

    public FreeProTabDialog(IFeatureManager featureManager, TabDescriptor tab, Activity activity) {
        super(activity);
        this.featureManager = featureManager;
        tabDescriptor = tab;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_free_pro_tab);
        ((TextView) findViewById(R.id.title_free)).setText(activity.getResources().getString(R.string.having_problems, tabDescriptor.name));
        findViewById(R.id.closeBtn).setOnClickListener(v -> dismiss());

        findViewById(R.id.try_free_btn).setOnClickListener(v -> {
            // apply() writes to disk asynchronously, but the in-memory value is already set before
            // onChooseProTab runs.
            AppUtils.getApplicationPreferences().edit().putBoolean("PRO_TAB_WAS_SHOWN", true).apply();
            // Passes the analytics source name, a zero argument and a new empty Intent to the
            // feature manager.
            featureManager.onChooseProTab(activity, tabDescriptor, AnalyticNames.TEXT_TAB_PRO_FREE, 0, new Intent());
            dismiss();
        });
    }
}
