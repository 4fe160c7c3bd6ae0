/*
 * Translucent prompt with two buttons. The later button closes it, and the other logs a click and
 * opens a store page while leaving the dialog open.
 */
package com.raldara.ui.dialog.texttab;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.tabs.R;
import com.raldara.utils.AppUtils;

public class TonebridgeDialog extends Dialog {

    int presetId;

    public TonebridgeDialog(Context context, int presetId) {
        super(context, android.R.style.Theme_Translucent);
        // Requested before setContentView, because window features must be set before the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tonebridge_dialog);
        this.presetId = presetId;
        setClickListeners();
    }

    private void setClickListeners() {
        findViewById(R.id.later_btn).setOnClickListener(v -> dismiss());

        findViewById(R.id.get_for_free_btn).setOnClickListener(v -> {
            HostApplication.getInstance().analytics.logCLick(AnalyticNames.TONEBRIDGE_OPEN_DIALOG_MARKET);
            AppUtils.showTonebridgePlayMarketPage(getContext());
        });
    }
}
