package com.raldara.architect.presenter.texttab;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.architect.BasePresenter;
import com.raldara.architect.view.texttab.TextTabTonebridgeView;
import com.raldara.core.HostApplication;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.ui.dialog.texttab.TonebridgeDialog;
import com.raldara.utils.AppUtils;

public class TextTabTonebridgePresenter extends BasePresenter<TextTabTonebridgeView> {

    private TabDescriptor tabDescriptor;
    private Context context;

    public TextTabTonebridgePresenter(Context context, final TabDescriptor tabDescriptor) {
        this.tabDescriptor = tabDescriptor;
        this.context = context;
    }

    public void openPreset() {
        if (AppUtils.isTonebridgeInstalled(context)) {
            HostApplication.getInstance().analytics.logCLick(AnalyticNames.TONEBRIDGE_OPEN_INSTALLED);
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tonebridge://openPreset/" + tabDescriptor.preset_id)));
            } catch (Exception e) {
                e.printStackTrace();
                new TonebridgeDialog(context, tabDescriptor.preset_id).show();
            }
        } else {
            HostApplication.getInstance().analytics.logCLick(AnalyticNames.TONEBRIDGE_OPEN_DIALOG);
            new TonebridgeDialog(context, tabDescriptor.preset_id).show();
        }
    }

    @Override
    public void attachView(TextTabTonebridgeView view) {
        // The base class receives the view before this method decides whether to hide it.
        super.attachView(view);

        // Hide the view when there is no preset or Tonebridge is not compatible
        if(tabDescriptor.preset_id == 0 || !AppUtils.isTonebridgeCompatible()){
            view.setVisibility(View.GONE);
        }
    }
}
